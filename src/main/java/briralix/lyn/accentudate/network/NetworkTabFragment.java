/*
 * Hosts a tab with three stacked child-fragment containers (nearby, pending and confirmed) that a
 * radio group switches between, and serves as the view half of a presenter pair. onCreate builds
 * the presenter, which registers itself back through setPresenter and then drives the screen
 * through the show and populate methods here. Location comes from LocationUtils. Permission
 * results, settings-resolution results and filter-activity results return through
 * onRequestPermissionsResult and onActivityResult and go to the presenter. The child list
 * fragments report events through the two callback interfaces, which are routed through the
 * presenter back into the pending or confirmed child.
 */
package briralix.lyn.accentudate.network;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import briralix.lyn.accentudate.R;
import briralix.lyn.accentudate.data.NetworkFilter;
import briralix.lyn.accentudate.data.NetworkRequest;
import briralix.lyn.accentudate.data.source.ProfileRepository;
import briralix.lyn.accentudate.data.source.callback.Callback;
import briralix.lyn.accentudate.data.source.local.ProfileLocalDataSource;
import briralix.lyn.accentudate.data.source.remote.ProfileRemoteDataSource;
import briralix.lyn.accentudate.network.filter.NetworkFilterContainerActivity;
import briralix.lyn.accentudate.network.list.NetworkListFragment;
import briralix.lyn.accentudate.network.requestlist.NetworkRequestListFragment;
import briralix.lyn.accentudate.util.LocationUtils;
import briralix.lyn.accentudate.util.PreferenceHelper;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.common.api.ResolvableApiException;
import com.santalu.emptyview.EmptyView;

import io.nlopez.smartlocation.SmartLocation;

public class NetworkTabFragment extends Fragment implements RadioGroup.OnCheckedChangeListener, NetworkTabContract.View, NetworkListFragment.DateListFragmentCallback, NetworkRequestListFragment.DateRequestListFragmentCallback {

    /**
     * Key under which the current filter is saved in onSaveInstanceState and read back in
     * onCreate.
     */
    private static final String EXTRA_FILTER = "extra_filter";
    private static final String ARG_USER_ID = "user_id";
    private static final String ARG_USER_IDENTIFIER = "user_identifier";
    /**
     * Request codes that tell results apart in onActivityResult and onRequestPermissionsResult, so
     * they must stay distinct from each other.
     */
    private static final int REQ_DATE_FILTER = 1001;
    private static final int REQ_PERMISSION_LOCATION = 1002;
    private static final int REQ_RESOLVE_LOCATION_SETTINGS = 1003;
    @BindView(R.id.btn_group_dates)
    RadioGroup mRadioGroup;
    @BindView(R.id.container_nearby)
    FrameLayout mContainerNearby;
    @BindView(R.id.container_pending)
    FrameLayout mContainerPending;
    @BindView(R.id.container_confirmed)
    FrameLayout mContainerConfirmed;
    @BindView(R.id.empty_view)
    EmptyView mEmptyView;
    /**
     * Assigned only by setPresenter, which the presenter constructor calls during onCreate, so it
     * is null before then.
     */
    private NetworkTabContract.Presenter mPresenter;
    private LocationUtils mLocationUtils;

    /**
     * Integer.parseInt throws NumberFormatException when userId is null or not a decimal integer,
     * so callers must pass a numeric id string.
     */
    public static NetworkTabFragment newInstance(String userId, String userIdentifier) {
        NetworkTabFragment fragment = new NetworkTabFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_USER_IDENTIFIER, userIdentifier);
        bundle.putInt(ARG_USER_ID, Integer.parseInt(userId));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);


        // Without arguments the user identity cannot be read, so creation fails here rather than
        // later.
        Bundle arguments = getArguments();
        if (arguments == null) {
            throw new IllegalArgumentException(NetworkTabFragment.class.getName() + " should initialize with \"" + ARG_USER_ID + "\" as argument");
        }

        mLocationUtils = new LocationUtils();
        mLocationUtils.onCreate(getContext());

        int userId = arguments.getInt(ARG_USER_ID);
        String userIdentifier = arguments.getString(ARG_USER_IDENTIFIER);

        // Restores the filter the user had before the fragment was recreated, or starts from an
        // empty one. The presenter overwrites its type and intention in both cases.
        NetworkFilter filter = null;
        if (bundle != null) {
            filter = bundle.getParcelable(EXTRA_FILTER);
        }
        if (filter == null) {
            filter = new NetworkFilter();
        }
        ProfileRepository mProfileRepository = ProfileRepository.getInstance(ProfileLocalDataSource.getInstance(PreferenceHelper.getInstance(getContext())), ProfileRemoteDataSource.getInstance());
        // The instance isn't kept here because its constructor calls setPresenter on this
        // fragment, which is how mPresenter gets set.
        new NetworkTabPresenter(userIdentifier, userId, filter, mProfileRepository, this);

        // Needed so onCreateOptionsMenu and onOptionsItemSelected are called for this fragment.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.network_tab, container, false);
        // Fills the @BindView fields. onViewCreated relies on mRadioGroup being set by this point.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRadioGroup.setOnCheckedChangeListener(this);
        // RadioGroup.check does nothing when the id is already checked, so clearing first makes
        // onCheckedChanged fire for btn_nearby every time. The clear itself reports -1, which
        // matches no case.
        mRadioGroup.clearCheck();
        mRadioGroup.check(R.id.btn_nearby);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The presenter loads only on its first start, or while the filter still has no location.
        mPresenter.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops SmartLocation updates so location work does not keep running while the fragment is
        // not visible.
        SmartLocation.with(getContext()).location().stop();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putParcelable(EXTRA_FILTER, mPresenter.getDateFilter());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.date_menu, menu);
        MenuItem menuItem = menu.findItem(R.id.action_search);
        // The search action from the shared menu resource is hidden on this tab.
        if (menuItem != null)
            menuItem.setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_filter) {
            mPresenter.openFilters();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_DATE_FILTER:
                if (resultCode == Activity.RESULT_OK) {
                    // A filter returned from the filter activity replaces the presenter's filter
                    // and rebuilds the nearby list.
                    NetworkFilter filter = NetworkFilterContainerActivity.resolveFilterIntent(data);
                    mPresenter.filterDates(filter);
                }
                break;

            case REQ_RESOLVE_LOCATION_SETTINGS:
                // OK means the user accepted the location-settings resolution, so reloading
                // retries getting a location. Cancel falls back to the alert that offers settings
                // or filters.
                if (resultCode == Activity.RESULT_OK) {
                    mPresenter.reload();
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    mPresenter.onLocationSettingsUnhandled();
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[],
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQ_PERMISSION_LOCATION:
                // An empty grantResults array, which happens when the request is interrupted, is
                // treated as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mPresenter.reload();
                } else {
                    mPresenter.onLocationPermissionDenied();
                }
                break;
        }
    }

    @Override
    public void setPresenter(NetworkTabContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Ids outside these three, including -1 from clearCheck, are ignored.
        switch (checkedId) {
            case R.id.btn_nearby:
                mPresenter.openNearByDates();
                break;
            case R.id.btn_pending:
                mPresenter.openPendingDates();
                break;
            case R.id.btn_confirmed:
                mPresenter.openConfirmedDates();
                break;
        }
    }

    @Override
    public void showFilters() {
        NetworkFilterContainerActivity.startActivity(this, mPresenter.getDateFilter(), REQ_DATE_FILTER);
    }

    @Override
    public void showNearBy() {
        // INVISIBLE leaves the hidden containers and their child fragments in place, so switching
        // tabs does not rebuild the lists.
        mContainerConfirmed.setVisibility(View.INVISIBLE);
        mContainerPending.setVisibility(View.INVISIBLE);
        mContainerNearby.setVisibility(View.VISIBLE);
    }

    @Override
    public void showPending() {
        mContainerConfirmed.setVisibility(View.INVISIBLE);
        mContainerNearby.setVisibility(View.INVISIBLE);
        mContainerPending.setVisibility(View.VISIBLE);

        getFragmentById(R.id.container_pending);
        // findFragmentById returns null until populatePendingDates has committed a child, and the
        // null check skips the reload in that case.
        NetworkRequestListFragment pendingFragment = (NetworkRequestListFragment) getFragmentById(R.id.container_pending);
        if (pendingFragment != null) {
            pendingFragment.reload();
        }
    }

    public Fragment getFragmentById(int id) {
        return getChildFragmentManager().findFragmentById(id);
    }

    @Override
    public void showConfirmed() {
        mContainerPending.setVisibility(View.INVISIBLE);
        mContainerNearby.setVisibility(View.INVISIBLE);
        mContainerConfirmed.setVisibility(View.VISIBLE);
    }

    @Override
    public void showRetryFilterError(String errorWithCode) {
        // Only this exact error code triggers a permission request. Any other code leaves the
        // screen as it is.
        if (errorWithCode.equals("101-ERROR_PERMISSION")) {
            mLocationUtils.requestPermissions(this, REQ_PERMISSION_LOCATION);
        }
    }

    @Override
    public void populateFilteredDates(String userIdentifier, int userId, NetworkFilter filter) {
        // Each call commits a new child list that replaces the previous one. The final argument is
        // the only thing that differs between the three lists.
        replaceFragment(R.id.container_nearby, NetworkListFragment.newInstance(userIdentifier, userId, filter, 1));
    }

    @Override
    public void populateConfirmedDates(String userIdentifier, int userId) {
        replaceFragment(R.id.container_confirmed, NetworkRequestListFragment.newInstance(userIdentifier, userId, null, 3));
    }

    @Override
    public void populatePendingDates(String userIdentifier, int userId) {
        replaceFragment(R.id.container_pending, NetworkRequestListFragment.newInstance(userIdentifier, userId, null, 2));
    }

    @Override
    public void showProgress(boolean show) {
        // Loading and content states are both shown on the single EmptyView.
        if (show) {
            mEmptyView.showLoading();
        } else {
            mEmptyView.showContent();
        }
    }

    @Override
    public void updateDateRequest(boolean dateSent, NetworkRequest dateRequest) {
        // Casting null is allowed, and the isAdded check skips the update when no pending child is
        // attached yet.
        Fragment fragment = (NetworkRequestListFragment) getChildFragmentManager().findFragmentById(R.id.container_pending);
        if (fragment != null && fragment.isAdded()) {
            NetworkRequestListFragment dateRequestListFragment = (NetworkRequestListFragment) fragment;
            dateRequestListFragment.addDateRequest(dateSent, dateRequest);
        }
    }

    @Override
    public void updateDateAccepted(NetworkRequest dateRequest) {
        // The accepted request is added to the confirmed list's child, if one is attached.
        Fragment confirmedFragment = (NetworkRequestListFragment) getChildFragmentManager().findFragmentById(R.id.container_confirmed);
        Fragment fragment = confirmedFragment;
        if (fragment != null && fragment.isAdded()) {
            NetworkRequestListFragment dateRequestListFragment = (NetworkRequestListFragment) fragment;
            dateRequestListFragment.addNewDateRequestSent(dateRequest);
        }
    }

    @Override
    public void showGoToFilterAlert() {
        // The alert can be requested from an async callback after the fragment is detached, when
        // no dialog can be shown.
        if (getContext() == null || !isAdded()) return;

        new AlertDialog.Builder(getContext())
                .setMessage(R.string.msg_enable_location)
                .setPositiveButton(R.string.go_to_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Both buttons dismiss explicitly after handing the choice to the
                        // presenter.
                        mPresenter.openLocationSettings();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.go_to_filter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mPresenter.openFilters();
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    @Override
    public void showLocationSettings() {
        mLocationUtils.goToLocationSettings(this);
    }

    @Override
    public void getLocation() {
        if (!isAdded()) return;
        showProgress(true);
        // LocationUtils checks the permission before asking for a location and reports the outcome
        // through this callback.
        mLocationUtils.getLocationAfterCheckingPermission(this, new Callback.CallbackWithError<Location, Object>() {
            @Override
            public void onSuccess(Location location) {
                // updateLocation stores the coordinates and calls start. After the first start
                // init is already false, so start does not load, and the reload call here is what
                // loads with the new location.
                mPresenter.updateLocation(location.getLatitude(), location.getLongitude());
                showProgress(false);
                mPresenter.reload();
            }

            @Override
            public void onFailure(Object object) {
                if (object instanceof String) {
                    if (object.equals("101-ERROR_PERMISSION")) { // permission is denied/not granted
                        // Returns so that a permission request does not also show the fallback
                        // alert.
                        mLocationUtils.requestPermissions(NetworkTabFragment.this, REQ_PERMISSION_LOCATION);
                        return;
                    }
                } else if (object instanceof ResolvableApiException) { // settings service
                    ResolvableApiException exception = (ResolvableApiException) object;
                    try {
                        PendingIntent resolution = exception.getResolution();
                        // Shows the system dialog that enables location. Calling the fragment's
                        // own startIntentSenderForResult routes the result to this fragment's
                        // onActivityResult under REQ_RESOLVE_LOCATION_SETTINGS.
                        startIntentSenderForResult(
                                resolution.getIntentSender()
                                , REQ_RESOLVE_LOCATION_SETTINGS
                                , null
                                , 0
                                , 0
                                , 0
                                , null);
                        return;
                    } catch (IntentSender.SendIntentException e) {
                    }
                }
                // Reached for any other failure object, for any string other than the permission
                // code, or when sending the resolution intent fails.
                mPresenter.onLocationSettingsUnhandled();
            }
        });
    }

    @Override
    public void showGettingUserPreference(boolean show) {
        showProgress(show);
    }

    @Override
    public void showGoToFilterOrPermissionAlert() {
        // Used after a permission denial and sends the user to this app's permission settings.
        mLocationUtils.goToAppPermissionSettings(this);
    }

    private void replaceFragment(int containerId, Fragment fragment) {
        // commit is asynchronous, so findFragmentById sees the new child only after the
        // transaction runs. The support library throws IllegalStateException if it is called after
        // the state has been saved.
        getChildFragmentManager()
                .beginTransaction()
                .replace(containerId, fragment)
                .commit();
    }

    @Override
    public void onDateFilterClicked() {
        // The list fragments' callbacks go through the presenter, which calls back into the
        // matching container's child.
        mPresenter.openFilters();
    }

    @Override
    public void onDateRequestSent(boolean dateSent, NetworkRequest dateRequest) {
        mPresenter.handleDateRequestSent(dateSent, dateRequest);
    }

    @Override
    public void onDateAccepted(NetworkRequest dateRequest) {
        mPresenter.handleDateAccepted(dateRequest);
    }
}
