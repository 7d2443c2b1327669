/*
 * Shows three tabbed pages in a ViewPager linked to a PagerSlidingTabStrip: a MeetMeViewFragment,
 * a WantToMeetMeFragment and a ProfileGridFragment. newInstance puts the starting page in the
 * arguments, onCreate copies it into pageNumber, and onCreateView creates the adapter on the child
 * fragment manager, selects that page and attaches the strip. The adapter tracks live fragments by
 * position, and onPageSelected uses that record to reload a page. Only a page whose fragment is a
 * ProfileGridFragment is reloaded.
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
import briralix.lyn.accentudate.views.MeetMeViewFragment;
import briralix.lyn.accentudate.views.WantToMeetMeFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.astuetz.PagerSlidingTabStrip;

import java.util.HashMap;

public class MeetMeTabView extends Fragment implements ViewPager.OnPageChangeListener {

    @BindView(R.id.pager) ViewPager mPager;
    @BindView(R.id.tabs) PagerSlidingTabStrip mTabs;
    private FavoritesPagerAdapter mAdapter;

    /**
     * Arguments key for the starting page; newInstance and onCreate use it.
     */
    private static String ARG_PAGE = "ARG_PAGE";

    /**
     * Page opened first. It stays 0 without arguments and can be read or set from the same
     * package.
     */
    int pageNumber = 0;

    public static MeetMeTabView newInstance(int position) {
        Bundle arguments = new Bundle();
        arguments.putInt(ARG_PAGE, position);
        MeetMeTabView meetMeTabView = new MeetMeTabView();
        meetMeTabView.setArguments(arguments);
        return meetMeTabView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // A bundle without the key also yields 0.
            pageNumber = getArguments().getInt(ARG_PAGE, 0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.favorite_tabs, container, false);
        ButterKnife.bind(this, v);
        // Only the instance is retained; the view, pager and adapter are created again each time
        // this runs.
        setRetainInstance(true);
        // The child fragment manager owns the page fragments, so they are tied to this fragment's
        // lifecycle.
        mAdapter = new FavoritesPagerAdapter(getChildFragmentManager());
        mPager.setAdapter(mAdapter);
        // The pager needs its adapter before a page can be selected. For example, newInstance(2)
        // opens "I Want To Meet".
        mPager.setCurrentItem(pageNumber);
        // The strip takes its tab count and titles from the adapter already set on the pager.
        mTabs.setViewPager(mPager);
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
            // Null for a page that instantiateItem never returned in this adapter, or one
            // destroyItem removed. Nothing is refreshed then.
            Fragment fragmentPost = mAdapter.getFragment(position);
            if (fragmentPost != null) {
                // The type test skips any page that is not a ProfileGridFragment, so no refresh or
                // notify happens for it.
                if(fragmentPost instanceof ProfileGridFragment) {
                    ((ProfileGridFragment) fragmentPost).refreshProfiles(getActivity());
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public class FavoritesPagerAdapter extends FragmentPagerAdapter {

        /**
         * The three titles fix getCount at 3 and must follow the order of the getItem cases.
         */
        private final String[] TITLES = {"Meet Me", "Want To Meet Me", "I Want To Meet"};
        /**
         * Maps position to the fragment returned by instantiateItem. Entries are removed in destroyItem.
         */
        private SparseArray<Fragment> fragMap = new SparseArray<Fragment>();

        public FavoritesPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Returns null instead of throwing for a position not in the map.
         */
        public Fragment getFragment(int position) {
            if(fragMap.indexOfKey(position) >= 0){
                return fragMap.get(position);
            }
            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Valid positions are 0 to 2, and the pager stays below getCount.
            return TITLES[position];
        }
        @Override
        public Fragment getItem(int position) {
            Fragment tempFrag = null;
            switch (position) {
                case 0: {
                    // This page receives no path string or request map.
                    tempFrag = new MeetMeViewFragment();
                    break;
                }
                case 1: {
                    HashMap<String, String> data = new HashMap<>();
                    data.put("user_id", Global.g_strMySessionID);
                    data.put("identifier", Global.g_userIdentifier);
                    data.put("f","getwanttomeetme");
                    tempFrag = WantToMeetMeFragment.newInstance("/functions/profile_functions.php", data, "wanttomeetme");
                    break;
                }
                case 2: {
                    HashMap<String, String> data = new HashMap<>();
                    data.put("user_id", Global.g_strMySessionID);
                    data.put("identifier", Global.g_userIdentifier);
                    data.put("f","getiwanttomeet");
                    tempFrag = ProfileGridFragment.newInstance("/functions/profile_functions.php", data, "wanttomeet");
                    break;
                }
            }
            // This entry is replaced by the fragment that instantiateItem returns.
            fragMap.put(position,tempFrag);
            return tempFrag;
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The fragment comes either from the child manager by tag or from getItem, and the map
            // records whichever is returned.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragMap.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The fragment is only detached. When it is reattached by tag, getItem is skipped, so
            // instantiateItem puts it back in the map.
            fragMap.remove(position);
            super.destroyItem(container, position, object);
        }
    }
}
