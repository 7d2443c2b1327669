/*
 * Shows two tabbed profile-grid pages in a ViewPager with a PagerSlidingTabStrip. It takes no
 * starting page and so opens on the first. onCreateView makes the adapter on the child fragment
 * manager and links the strip. The adapter's map from position to fragment is filled by
 * instantiateItem and emptied per page by destroyItem. onPageSelected reads that map to reload the
 * selected grid. Both pages send one path string with the session id and identifier and differ in
 * the "f" value and the tag.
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

public class WinksTabView extends Fragment implements ViewPager.OnPageChangeListener {

    @BindView(R.id.pager) ViewPager mPager;
    @BindView(R.id.tabs) PagerSlidingTabStrip mTabs;
    private ViewsPagerAdapter mAdapter;
    /**
     * A public no-argument constructor lets the framework re-create this fragment.
     */
    public WinksTabView() { }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.favorite_tabs, container, false);
        ButterKnife.bind(this, v);
        // The fragment instance survives configuration changes, but this method still runs again
        // and replaces the adapter.
        setRetainInstance(true);
        // Page fragments are added to the child manager, so they live under this fragment.
        mAdapter = new ViewsPagerAdapter(getChildFragmentManager());
        mPager.setAdapter(mAdapter);
        mTabs.setOnPageChangeListener(this);
        // The strip takes its tab count and titles from the adapter already on the pager.
        mTabs.setViewPager(mPager);
        mAdapter.notifyDataSetChanged();
        return v;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if(mAdapter!= null) {
            // Null if the page was not instantiated or was dropped in destroyItem. In that
            // case no refresh occurs.
            Fragment fragmentPost = mAdapter.getFragment(position);
            // Every fragment from getItem here is a ProfileGridFragment, which is the type it is
            // cast to.
            if (fragmentPost != null) {
                ((ProfileGridFragment) fragmentPost).refreshProfiles(getActivity());
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public class ViewsPagerAdapter extends FragmentPagerAdapter {
        /**
         * The title count is the page count, in the same order as the getItem cases.
         */
        private final String[] TITLES = {"Winked At Me", "Profiles I Winked At"};
        /**
         * Position-to-fragment map filled by getItem and instantiateItem and cleared per page in destroyItem.
         */
        private SparseArray<Fragment> fragMap = new SparseArray<>();

        public ViewsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * A position that is not in the map returns null instead of throwing.
         */
        public Fragment getFragment(int position) {
            if(fragMap.indexOfKey(position) >= 0){
                return fragMap.get(position);
            }
            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Only positions 0 and 1 are valid, and the pager requests nothing at or above
            // getCount.
            return TITLES[position];
        }
        @Override
        public Fragment getItem(int position) {
            Fragment tempFrag = null;
            switch (position) {
                case 0: {
                    HashMap<String, String> data = new HashMap<>();
                    data.put("user_id", Global.g_strMySessionID);
                    data.put("f","getwinks");
                    data.put("identifier", Global.g_userIdentifier);
                    // The grid receives the path string, this request map and its own tag.
                    tempFrag = ProfileGridFragment.newInstance("/functions/profile_functions.php", data, "winks");
                    break;
                }
                case 1: {
                    HashMap<String, String> data = new HashMap<>();
                    data.put("user_id", Global.g_strMySessionID);
                    data.put("f","getwinked");
                    data.put("identifier", Global.g_userIdentifier);
                    tempFrag = ProfileGridFragment.newInstance("/functions/profile_functions.php", data, "winked");
                    break;
                }
            }
            // The entry is overwritten by instantiateItem with the fragment actually used.
            fragMap.put(position,tempFrag);
            return tempFrag;
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The result is either a reattached fragment found by tag or a new one from getItem,
            // and it is recorded either way.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragMap.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detached fragments come back by tag without getItem; instantiateItem puts them
            // back in fragMap.
            fragMap.remove(position);
            super.destroyItem(container, position, object);
        }
    }
}
