/*
 * Shows two tabbed pages of profile grids in a ViewPager that is linked to a PagerSlidingTabStrip.
 * newInstance stores the starting page in the arguments, onCreate reads it into pageNumber, and
 * onCreateView builds the adapter on the child fragment manager, opens that page and links the tab
 * strip to the pager. The inner adapter keeps a map from position to fragment: instantiateItem
 * fills it and destroyItem clears it. onPageSelected uses that map to make the selected grid
 * reload its profiles. Both pages pass the same path string, session id and identifier, and differ
 * only in the "f" value and the tag given to the grid.
 */
package briralix.lyn.accentudate.tabs;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import briralix.lyn.accentudate.Global;
import briralix.lyn.accentudate.R;
import briralix.lyn.accentudate.profile.ProfileGridFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.astuetz.PagerSlidingTabStrip;

import java.util.HashMap;

public class FavoritesTabView extends Fragment implements ViewPager.OnPageChangeListener {

    @BindView(R.id.pager) ViewPager mPager;
    @BindView(R.id.tabs) PagerSlidingTabStrip mTabs;
    private FavoritesPagerAdapter mAdapter;

    /**
     * Bundle key for the starting page; newInstance writes it and onCreate reads it.
     */
    private static String ARG_PAGE = "ARG_PAGE";

    /**
     * Index of the page shown first. It stays 0 when the fragment has no arguments.
     */
    private int pageNumber = 0;

    public static FavoritesTabView newInstance(int position) {
        Bundle arguments = new Bundle();
        arguments.putInt(ARG_PAGE, position);
        FavoritesTabView chatsTabView = new FavoritesTabView();
        chatsTabView.setArguments(arguments);
        return chatsTabView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // The default of 0 also covers a bundle that lacks the key.
            pageNumber = getArguments().getInt(ARG_PAGE, 0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.favorite_tabs, container, false);
        ButterKnife.bind(this, v);
        // The retained instance keeps pageNumber across configuration changes, but the view is
        // rebuilt each time, so a new adapter is created on every call.
        setRetainInstance(true);
        // With the child manager, the page fragments belong to this fragment rather than to the
        // activity.
        mAdapter = new FavoritesPagerAdapter(getChildFragmentManager());
        mPager.setAdapter(mAdapter);
        // This must run after setAdapter, because an adapterless pager has no pages to select. For
        // example, newInstance(1) opens "Favorited Me".
        mPager.setCurrentItem(pageNumber);
        // The strip reads the page count and titles from the pager's adapter, so the adapter must
        // be set first.
        mTabs.setViewPager(mPager);
        // Page changes reach onPageSelected through the strip, which forwards them to this
        // listener.
        mTabs.setOnPageChangeListener(this);
        mAdapter.notifyDataSetChanged();
        return v;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if(mAdapter!= null) {
            // Null if instantiateItem never ran for this page or destroyItem dropped it. No
            // refresh runs then.
            Fragment fragmentPost = mAdapter.getFragment(position);
            if (fragmentPost != null) {
                ((ProfileGridFragment) fragmentPost).refreshProfiles(getActivity());
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public class FavoritesPagerAdapter extends FragmentPagerAdapter {

        /**
         * The array length gives getCount, so its order must match the cases in getItem.
         */
        private final String[] TITLES = {"My Favorites", "Favorited Me"};
        /**
         * Holds the fragments of instantiated pages, keyed by position.
         */
        private SparseArray<Fragment> fragMap = new SparseArray<Fragment>();

        public FavoritesPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * The indexOfKey check makes an unknown position return null rather than throw.
         */
        public Fragment getFragment(int position) {
            if(fragMap.indexOfKey(position) >= 0){
                return fragMap.get(position);
            }
            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Only positions 0 and 1 exist here. The pager asks only for positions below getCount.
            return TITLES[position];
        }
        @Override
        public Fragment getItem(int position) {
            Fragment tempFrag = null;
            switch (position) {
                case 0: {
                    // The grid gets this map together with the path string; "f" selects what is
                    // loaded.
                    HashMap<String, String> data = new HashMap<>();
                    data.put("user_id", Global.g_strMySessionID);
                    data.put("identifier", Global.g_userIdentifier);
                    data.put("f","getmyfavorites");
                    tempFrag = ProfileGridFragment.newInstance("/functions/profile_functions.php", data, "favorites");
                    break;
                }
                case 1: {
                    HashMap<String, String> data = new HashMap<>();
                    data.put("user_id", Global.g_strMySessionID);
                    data.put("identifier", Global.g_userIdentifier);
                    data.put("f","getfavoredme");
                    tempFrag = ProfileGridFragment.newInstance("/functions/profile_functions.php", data, "favoredme");
                    break;
                }
            }
            // instantiateItem overwrites this entry with the fragment the base class actually
            // returns.
            fragMap.put(position,tempFrag);
            return tempFrag;
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The super call returns either the fragment already tagged in the child manager or a
            // new one from getItem. Storing its result keeps the map correct in both cases.
            Object item = super.instantiateItem(container, position);
            fragMap.put(position, (Fragment) item);
            return item;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // FragmentPagerAdapter only detaches the fragment. Reattaching finds it by tag without
            // calling getItem, and instantiateItem puts it back in fragMap.
            fragMap.remove(position);
            super.destroyItem(container, position, object);
        }
    }
}
