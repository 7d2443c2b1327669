/*
 * Shows two tabbed profile-grid pages in a ViewPager with a PagerSlidingTabStrip. It always opens
 * on the first page, since it takes no arguments. onCreateView creates the adapter on the child
 * fragment manager and links the strip to the pager. The adapter records live fragments by
 * position through instantiateItem and destroyItem, and onPageSelected looks up the selected one
 * to make it reload its profiles. The two pages use one path string and the same session id and
 * identifier, and differ in the "f" value and the tag.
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

public class ViewsTabView extends Fragment implements ViewPager.OnPageChangeListener {

    @BindView(R.id.pager) ViewPager mPager;
    @BindView(R.id.tabs) PagerSlidingTabStrip mTabs;
    private ViewsPagerAdapter mAdapter;

    /**
     * The framework needs a public no-argument constructor to re-create the fragment.
     */
    public ViewsTabView() { }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.favorite_tabs, container, false);
        ButterKnife.bind(this, v);
        // Only the instance is retained; each call still builds a new adapter for the new view.
        setRetainInstance(true);
        // The child manager keeps the page fragments under this fragment rather than the activity.
        mAdapter = new ViewsPagerAdapter(getChildFragmentManager());
        mPager.setAdapter(mAdapter);
        mTabs.setOnPageChangeListener(this);
        // The strip reads its count and titles from the adapter set on the pager just above.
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
            // A page with no map entry, because it was never instantiated or was removed in
            // destroyItem, gives null and no reload.
            Fragment fragmentPost = mAdapter.getFragment(position);
            // getItem creates only ProfileGridFragment pages here, and the fragment is cast to
            // that type.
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
         * The length gives the page count and the order must match the getItem cases.
         */
        private final String[] TITLES = {"Viewed My Profile", "Profiles I Viewed"};
        /**
         * Fragments instantiated or reattached, by position, removed again in destroyItem.
         */
        private SparseArray<Fragment> fragMap = new SparseArray<>();

        public ViewsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * The indexOfKey test returns null for a position that has no entry.
         */
        public Fragment getFragment(int position) {
            if(fragMap.indexOfKey(position) >= 0){
                return fragMap.get(position);
            }
            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions 0 and 1 are the only ones; the pager never asks beyond getCount.
            return TITLES[position];
        }
        @Override
        public Fragment getItem(int position) {
            Fragment tempFrag = null;
            switch (position) {
                case 0: {
                    HashMap<String, String> data = new HashMap<>();
                    data.put("user_id", Global.g_strMySessionID);
                    data.put("f","getviews");
                    data.put("identifier", Global.g_userIdentifier);
                    // The grid gets the path string, the request map and a tag of its own.
                    tempFrag = ProfileGridFragment.newInstance("/functions/profile_functions.php", data, "views");
                    break;
                }
                case 1: {
                    HashMap<String, String> data = new HashMap<>();
                    data.put("user_id", Global.g_strMySessionID);
                    data.put("f","getprofilesviewed");
                    data.put("identifier", Global.g_userIdentifier);
                    tempFrag = ProfileGridFragment.newInstance("/functions/profile_functions.php", data, "profilesviewed");
                    break;
                }
            }
            // instantiateItem replaces this entry with whatever fragment the base class returns.
            fragMap.put(position,tempFrag);
            return tempFrag;
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The super call returns the fragment already tagged in the child manager or a new one
            // from getItem, and the map keeps that result.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragMap.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The base class only detaches the fragment and later reattaches it without getItem,
            // so instantiateItem puts it back into fragMap.
            fragMap.remove(position);
            super.destroyItem(container, position, object);
        }
    }
}
