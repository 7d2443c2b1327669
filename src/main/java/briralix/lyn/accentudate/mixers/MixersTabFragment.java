/*
 * Hosts the three mixer tabs, each a child list fragment in its own container, and the menu
 * actions for create, filter and search. The fragment builds its presenter in onCreate; the
 * presenter's constructor hands itself back through setPresenter. Checking the explore radio
 * button in onViewCreated shows that tab, and onStart then lets the presenter fill every list on
 * the first start or re-apply the filter afterwards. Results from the create and filter screens
 * come back through onActivityResult as request codes. The current filter lives in the presenter
 * and is written to the saved state so a recreated fragment starts from it.
 */
package briralix.lyn.accentudate.mixers;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import briralix.lyn.accentudate.R;
import briralix.lyn.accentudate.data.MixerFilter;
import briralix.lyn.accentudate.data.source.callback.Callback;
import briralix.lyn.accentudate.mixers.create.MixersCreateActivity;
import briralix.lyn.accentudate.mixers.filter.MixerFilterContainerActivity;
import briralix.lyn.accentudate.mixers.list.MixersListFragment;
import briralix.lyn.accentudate.util.LocationUtils;
import briralix.lyn.accentudate.util.Utils;

import butterknife.BindView;
import butterknife.ButterKnife;

public class MixersTabFragment extends Fragment implements MixersTabContract.View, RadioGroup.OnCheckedChangeListener {


    /**
     * Argument keys read back in onCreate; newInstance is the only place that writes them.
     */
    private static final String ARG_USER_ID = "user_id";
    private static final String ARG_USER_IDENTIFIER = "user_identifier";

    /**
     * Saved-state key for the presenter's filter across recreation.
     */
    private static final String EXTRA_MIXERS_FILTER = "mixers_filter";

    /**
     * Request codes that onActivityResult switches on; each screen opened from here must use its
     * own code.
     */
    private static final int REQ_MIXERS_CREATE = 1001;
    private static final int REQ_MIXERS_FILTER = 1002;

    /** Near me looks this many kilometres around the device. */
    private static final int NEAR_ME_RADIUS = 50;

    @BindView(R.id.btn_group_mixers)
    RadioGroup mRadioGroup;

    @BindView(R.id.container_explore)
    protected FrameLayout mContainerExplore;

    @BindView(R.id.container_invited)
    protected FrameLayout mContainerInvited;

    @BindView(R.id.container_attending)
    protected FrameLayout mContainerAttending;

    private SearchView searchView;

    private MixersTabContract.Presenter mPresenter;

    /**
     * Use this factory: onCreate throws when the arguments bundle is absent, so a fragment built
     * with the bare constructor fails there.
     */
    public static MixersTabFragment newInstance(@NonNull String userId, @NonNull String userIdentifier) {

        MixersTabFragment fragment = new MixersTabFragment();
        Bundle args = new Bundle();
        args.putString(ARG_USER_ID, userId);
        args.putString(ARG_USER_IDENTIFIER, userIdentifier);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle args = getArguments();

        // A missing bundle fails at once; a missing single key only falls back to an empty string
        // below.
        if (args == null) {
            throw new IllegalArgumentException("Pass on arguments to " + getClass().getName());
        }

        final String userId = args.getString(ARG_USER_ID, "");
        final String userProfileIdentifier = args.getString(ARG_USER_IDENTIFIER, "");

        MixerFilter mixersFilter;

        // After recreation the filter comes from the saved state, so name, location and other
        // settings survive. Otherwise a fresh, empty filter is used.
        if (savedInstanceState != null) {

            mixersFilter = savedInstanceState.getParcelable(EXTRA_MIXERS_FILTER);

        } else {

            mixersFilter = new MixerFilter();
        }

        // The instance is not kept here: the constructor calls setPresenter(this), which stores it
        // in mPresenter before any later callback runs.
        new MixersTabPresenter(userId, userProfileIdentifier, mixersFilter, this);
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mixers_tab, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Clearing first ensures check() really changes the selection, because RadioGroup ignores
        // a check of the id already checked. The clear fires onCheckedChanged with -1, which
        // matches no case. The check then fires explore, which only toggles visibility; the lists
        // themselves are filled when onStart runs next.
        mRadioGroup.setOnCheckedChangeListener(this);
        mRadioGroup.clearCheck();
        mRadioGroup.check(R.id.btn_explore);
    }

    @Override
    public void onStart() {
        super.onStart();

        // First call loads all three lists; later calls, such as returning from another screen,
        // only rebuild explore with the current filter.
        mPresenter.start();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Stores the presenter's current filter, including any search name or near-me location, so
        // onCreate can restore it.
        outState.putParcelable(EXTRA_MIXERS_FILTER, mPresenter.getMixerFilter());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, final MenuInflater inflater) {
        inflater.inflate(R.menu.mixers_menu, menu);

        // The plain search item is hidden; searching goes through the action view configured
        // below. onOptionsItemSelected still handles the hidden item's id.
        MenuItem meItem = menu.findItem(R.id.action_search);

        if (meItem != null) {
            meItem.setVisible(false);
        }

        configureSearch(menu);
    }

    /**
     * The menu must contain action_search_mixers with a SearchView as its action view, otherwise
     * the cast or the listener calls fail.
     */
    private void configureSearch(Menu menu) {
        MenuItem searchItem = menu.findItem(R.id.action_search_mixers);
        searchView = (SearchView) searchItem.getActionView();

        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expanding the search box asks the presenter for the current filter name, which
                // comes back through showSearch to prefill the field.
                mPresenter.openSearch();
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The presenter ignores a query equal to the current name, so submitting the same
                // text again does not rebuild the list.
                mPresenter.search(query);
                // Keeps the submitted text in the box; false avoids firing another submit.
                // Returning true marks the submit as handled here.
                searchView.setQuery(query, false);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Typing alone never filters; only a submit reaches the presenter.
                return false;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.action_create_mixer:
                mPresenter.openCreateMixer();
                return true;

            case R.id.action_filter:
                mPresenter.openMixersFilter();
                return true;

            case R.id.action_search:
                mPresenter.openSearch();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results, those whose code is not RESULT_OK, change nothing for either request.
        switch (requestCode) {

            case REQ_MIXERS_CREATE:
                if (resultCode == Activity.RESULT_OK) {
                    // The presenter shows a confirmation and rebuilds the explore and attending
                    // lists; invited is left as it was.
                    mPresenter.onMixerCreated();
                }
                break;

            case REQ_MIXERS_FILTER:
                if (resultCode == Activity.RESULT_OK) {
                    final MixerFilter mixerFilter = MixerFilterContainerActivity.resolveMixerFilter(data);
                    // Without near-me the returned filter replaces the presenter's directly, and
                    // this break leaves the switch.
                    if (!mixerFilter.isNearBy()) {
                        mPresenter.filterMixers(mixerFilter);
                        break;
                    }
                    // Near me: the device position and the radius go with the filter.
                    new LocationUtils().getLocationAfterCheckingPermission(this, new Callback.CallbackWithError<Location, Object>() {
                        @Override
                        public void onSuccess(Location location) {
                            mixerFilter.setLat(location.getLatitude());
                            mixerFilter.setLng(location.getLongitude());
                            // For example, a device at 52.5, 13.4 sends lat 52.5, lng 13.4 and
                            // radius 50 with the filter.
                            mixerFilter.setRadius(NEAR_ME_RADIUS);
                            mPresenter.filterMixers(mixerFilter);
                        }

                        @Override
                        public void onFailure(Object error) {
                            Utils.showMessage(getActivity(), getString(R.string.msg_enable_location), false);
                        }
                    });
                }
                break;
        }
    }

    @Override
    public void setPresenter(MixersTabContract.Presenter presenter) {

        mPresenter = presenter;
    }

    @Override
    public void showFilter() {
    }

    @Override
    public void showExplore() {

        // Hidden containers keep their fragments, so switching tabs does not rebuild lists.
        // Explore is not refreshed here, unlike the other two tabs.
        mContainerExplore.setVisibility(View.VISIBLE);
        mContainerAttending.setVisibility(View.INVISIBLE);
        mContainerInvited.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showInvited() {

        mContainerExplore.setVisibility(View.INVISIBLE);
        mContainerAttending.setVisibility(View.INVISIBLE);
        mContainerInvited.setVisibility(View.VISIBLE);

        // Switching to invited or attending asks the existing list to refresh; explore instead
        // changes through populateExploreMixers.
        reloadFragment(R.id.container_invited);
    }

    @Override
    public void showAttending() {

        mContainerExplore.setVisibility(View.INVISIBLE);
        mContainerAttending.setVisibility(View.VISIBLE);
        mContainerInvited.setVisibility(View.INVISIBLE);

        reloadFragment(R.id.container_attending);
    }

    @Override
    public void populateExploreMixers(String userId, String userIdentifier, MixerFilter mixerFilter) {

        // list type 3: explore
        replaceFragment(R.id.container_explore, MixersListFragment.newInstance(3, userId, userIdentifier, mixerFilter));
    }

    @Override
    public void populateInvitedMixers(String userId, String userIdentifier) {

        // list type 1: invited
        replaceFragment(R.id.container_invited, MixersListFragment.newInstance(1, userId, userIdentifier));
    }

    @Override
    public void populateAttendingMixers(String userId, String userIdentifier) {

        // list type 2: attending
        replaceFragment(R.id.container_attending, MixersListFragment.newInstance(2, userId, userIdentifier));
    }

    @Override
    public void showCreateMixer(String userId, String userIdentifier) {

        MixersCreateActivity.startActivity(this, userId, userIdentifier, REQ_MIXERS_CREATE);
    }

    @Override
    public void showMixerCreated() {

        Utils.showMessage(getActivity(), getString(R.string.msg_mixer_created), true);
    }

    @Override
    public void showMixersFilter(MixerFilter mixerFilter) {

        MixerFilterContainerActivity.startActivity(this, mixerFilter, REQ_MIXERS_FILTER);
    }

    @Override
    public void showSearch(String query) {
        // Relies on onCreateOptionsMenu having run, since that is where searchView is assigned.
        searchView.setQuery(query, false);
    }

    private void replaceFragment(@IdRes int id, Fragment fragment) {

        // commit() schedules the transaction rather than running it, so the new fragment is not
        // found by id until the manager executes it.
        getChildFragmentManager()
                .beginTransaction()
                .replace(id, fragment)
                .commit();
    }

    /**
     * The cast assumes the container holds only MixersListFragment. Nothing happens while the
     * container is still empty, such as before its first populate transaction has run.
     */
    private void reloadFragment(@IdRes int id) {

        MixersListFragment fragment = (MixersListFragment) getChildFragmentManager().findFragmentById(id);

        if (fragment != null) {
            fragment.refresh();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, @IdRes int id) {
        // Ids not listed, including the -1 sent when the check is cleared, are ignored.
        switch (id) {
            case R.id.btn_explore:
                mPresenter.openExploreMixers();
                break;
            case R.id.btn_attending:
                mPresenter.openAttendingMixers();
                break;
            case R.id.btn_invited:
                mPresenter.openInvitedMixers();
                break;
        }
    }
}
