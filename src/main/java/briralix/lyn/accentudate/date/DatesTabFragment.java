/*
 * Hosts the dates tab as the view of a DatesTabPresenter. A radio group picks one of three stacked
 * containers (nearby, pending, confirmed), and the presenter answers each pick by showing that
 * container and filling it with a child list fragment. onCreate reads the user arguments, restores
 * or creates the DateFilter and builds the presenter; mPresenter is assigned only in setPresenter,
 * so the presenter must hand itself back that way before onStart uses it. Location is fetched
 * through LocationUtils, and permission and settings prompts come back through
 * onRequestPermissionsResult and onActivityResult, which lead to reload or a fallback. Events from
 * the child lists are forwarded to the presenter, which can push updates into the other lists.
 */
package briralix.lyn.accentudate.date;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.IdRes;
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
import briralix.lyn.accentudate.data.DateFilter;
import briralix.lyn.accentudate.data.DateRequest;
import briralix.lyn.accentudate.data.source.ProfileRepository;
import briralix.lyn.accentudate.data.source.callback.Callback;
import briralix.lyn.accentudate.data.source.local.ProfileLocalDataSource;
import briralix.lyn.accentudate.data.source.remote.ProfileRemoteDataSource;
import briralix.lyn.accentudate.date.filter.DateFilterContainerActivity;
import briralix.lyn.accentudate.date.list.DatesListFragment;
import briralix.lyn.accentudate.date.requestlist.DatesRequestListFragment;
import briralix.lyn.accentudate.util.LocationUtils;
import briralix.lyn.accentudate.util.PreferenceHelper;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.common.api.ResolvableApiException;
import com.santalu.emptyview.EmptyView;

import io.nlopez.smartlocation.SmartLocation;

public class DatesTabFragment extends Fragment implements RadioGroup.OnCheckedChangeListener,
        DatesTabContract.View, DatesListFragment.DateListFragmentCallback,
        DatesRequestListFragment.DateRequestListFragmentCallback {

    /**
     * Request codes that tell apart the filter screen, the location permission prompt and the
     * location-settings resolution when their results come back.
     */
    private static final int REQ_DATE_FILTER = 1001;
    private static final int REQ_PERMISSION_LOCATION = 1002;
    private static final int REQ_RESOLVE_LOCATION_SETTINGS = 1003;
    private static final String ARG_USER_ID = "user_id";
    private static final String ARG_USER_IDENTIFIER = "user_identifier";
    /**
     * Bundle key under which the current filter survives recreation; it is written in
     * onSaveInstanceState and read in onCreate.
     */
    private static final String EXTRA_FILTER = "extra_filter";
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
     * Assigned only through setPresenter; the lifecycle and click handlers below dereference it.
     */
    private DatesTabContract.Presenter mPresenter;
    private LocationUtils mLocationUtils;

    public DatesTabFragment() {
        // Required empty public constructor
    }

    /**
     * userId arrives as a string and is parsed here, so a non-numeric value throws
     * NumberFormatException when the fragment is created.
     */
    public static DatesTabFragment newInstance(String userId, String userIdentifier) {
        DatesTabFragment fragment = new DatesTabFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_USER_IDENTIFIER, userIdentifier);
        bundle.putInt(ARG_USER_ID, Integer.parseInt(userId));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // The arguments say whose dates to show, so the fragment refuses to run without them.
        if (bundle == null) {
            throw new IllegalArgumentException(DatesTabFragment.class.getName() + " should initialize with \"" +
                    ARG_USER_ID + "\" as argument");
        }
        mLocationUtils = new LocationUtils();
        mLocationUtils.onCreate(getContext());
        // getInt gives 0 if the key is absent.
        int userId = bundle.getInt(ARG_USER_ID);
        String userIdentifier = bundle.getString(ARG_USER_IDENTIFIER);
        DateFilter dateFilter = null;
        // A filter saved before recreation wins over a fresh default, so the user's choice
        // survives, e.g., a rotation.
        if (savedInstanceState != null) {
            dateFilter = savedInstanceState.getParcelable(EXTRA_FILTER);
        }
        if (dateFilter == null) {
            dateFilter = new DateFilter();
        }
        ProfileRepository profileRepository = ProfileRepository.getInstance(
                ProfileLocalDataSource.getInstance(PreferenceHelper.getInstance(getContext())),
                ProfileRemoteDataSource.getInstance()
        );
        // The presenter is not stored here; it reaches mPresenter through setPresenter.
        new DatesTabPresenter(userIdentifier, userId, dateFilter, profileRepository, this);
        // Lets onCreateOptionsMenu add the filter action.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dates_tab, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRadioGroup.setOnCheckedChangeListener(this);
        // RadioGroup.check does nothing when the id is already checked. Clearing first makes the
        // listener fire and the presenter open the nearby section even when nearby was checked
        // before. The clear itself reports -1, which onCheckedChanged ignores.
        mRadioGroup.clearCheck();
        mRadioGroup.check(R.id.btn_nearby); // Select Nearby as first
    }

    @Override
    public void onStart() {
        super.onStart();
        // presenter.start runs again each time the fragment comes back from being stopped.
        mPresenter.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops any SmartLocation location request for this context while the fragment is stopped.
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
        MenuItem searchItem = menu.findItem(R.id.action_search);
        // The inflated menu may contain a search action; this tab hides it.
        if (searchItem != null) {
            searchItem.setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_filter) {
            mPresenter.openFilters();
        }
        // The super result is returned even for the filter action, so the item is not reported as
        // consumed.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_DATE_FILTER:
                // Only a confirmed filter screen applies its filter; a canceled one leaves the
                // current filter in place.
                if (resultCode == Activity.RESULT_OK) {
                    DateFilter dateFilter = DateFilterContainerActivity.resolveFilterIntent(data);
                    mPresenter.filterDates(dateFilter);
                }
                break;
            case REQ_RESOLVE_LOCATION_SETTINGS:
                // After the location-settings dialog, RESULT_OK retries with reload,
                // RESULT_CANCELED hands over to the presenter's fallback, and other result codes
                // do nothing.
                if (resultCode == Activity.RESULT_OK) {
                    mPresenter.reload();
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    mPresenter.onLocationSettingsUnhandled();
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQ_PERMISSION_LOCATION:
                // An empty grantResults array, which the platform delivers when the request is
                // interrupted, counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mPresenter.reload();
                } else {
                    mPresenter.onLocationPermissionDenied();
                }
                break;
        }
    }

    @Override
    public void setPresenter(DatesTabContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Ids outside the three buttons, such as -1 from clearCheck, fall through with no action.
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
        DateFilterContainerActivity.startActivity(this, mPresenter.getDateFilter(), REQ_DATE_FILTER);
    }

    @Override
    public void showNearBy() {
        // INVISIBLE rather than GONE keeps all three containers in the layout with their child
        // fragments attached; only the chosen one is shown.
        mContainerConfirmed.setVisibility(View.INVISIBLE);
        mContainerPending.setVisibility(View.INVISIBLE);
        mContainerNearby.setVisibility(View.VISIBLE);
    }

    @Override
    public void showPending() {
        mContainerConfirmed.setVisibility(View.INVISIBLE);
        mContainerNearby.setVisibility(View.INVISIBLE);
        mContainerPending.setVisibility(View.VISIBLE);
    }

    @Override
    public void showConfirmed() {
        mContainerPending.setVisibility(View.INVISIBLE);
        mContainerNearby.setVisibility(View.INVISIBLE);
        mContainerConfirmed.setVisibility(View.VISIBLE);
    }

    @Override
    public void showRetryFilterError(String error) {
        // Only the permission error code leads to action: a runtime permission request whose
        // answer arrives in onRequestPermissionsResult. Any other error is not shown.
        if (error.equals("101-ERROR_PERMISSION")) {
            mLocationUtils.requestPermissions(this, REQ_PERMISSION_LOCATION);
        }
    }

    @Override
    public void populateFilteredDates(String userIdentifier, int userId, DateFilter dateFilter) {
        // Each section gets a new list fragment with its own trailing int: 1 here, 2 for pending,
        // 3 for confirmed. Only this one takes the filter.
        replaceFragment(R.id.container_nearby, DatesListFragment.newInstance(userIdentifier, userId, dateFilter, 1));
    }

    @Override
    public void populateConfirmedDates(String userIdentifier, int userId) {
        replaceFragment(R.id.container_confirmed, DatesRequestListFragment.newInstance(userIdentifier, userId, null, 3));
    }

    @Override
    public void populatePendingDates(String userIdentifier, int userId) {
        replaceFragment(R.id.container_pending, DatesRequestListFragment.newInstance(userIdentifier, userId, null, 2));
    }

    @Override
    public void showProgress(boolean show) {
        if (show) {
            mEmptyView.showLoading();
        } else {
            mEmptyView.showContent();
        }
    }

    @Override
    public void updateDateRequest(boolean message, DateRequest dateRequest) {
        // The pending list is looked up by its container; if it has not been added yet, or has
        // been detached, the update is dropped rather than queued.
        DatesRequestListFragment fragment = (DatesRequestListFragment) getChildFragmentManager().findFragmentById(R.id.container_pending);
        if (fragment == null || !fragment.isAdded()) return;
        fragment.addDateRequest(message, dateRequest);
    }

    @Override
    public void updateDateAccepted(DateRequest dateRequest) {
        // Same lookup against the confirmed container; accepted requests are added to that list.
        DatesRequestListFragment fragment = (DatesRequestListFragment) getChildFragmentManager().findFragmentById(R.id.container_confirmed);
        if (fragment == null || !fragment.isAdded()) return;
        fragment.addNewDateRequestSent(dateRequest);
    }

    @Override
    public void showGoToFilterAlert() {
        // Building a dialog needs a live context, so a detached fragment shows nothing.
        if (getContext() == null || !isAdded()) {
            return;
        }
        // Both buttons dismiss after handing the choice to the presenter: settings through
        // openLocationSettings, filter through openFilters.
        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setMessage(R.string.msg_enable_location)
                .setPositiveButton(R.string.go_to_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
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
                .create();
        dialog.show();
    }

    @Override
    public void showLocationSettings() {
        mLocationUtils.goToLocationSettings(this);
    }

    @Override
    public void getLocation() {
        // The permission requests and dialogs below need an attached fragment, so a detached one
        // skips the whole fetch.
        if (!isAdded()) return;
        showProgress(true);

        mLocationUtils.getLocationAfterCheckingPermission(this, new Callback.CallbackWithError<Location, Object>() {
            @Override
            public void onSuccess(Location value) {
                // Order matters: the coordinates are stored in the presenter before reload is
                // called, and progress is hidden in between.
                mPresenter.updateLocation(value.getLatitude(), value.getLongitude());
                showProgress(false);
                mPresenter.reload();
            }

            @Override
            public void onFailure(Object error) {
                // Failures are sorted by type. A permission error string triggers a permission
                // request, and a ResolvableApiException opens the system's settings resolution.
                // Everything else, including a resolution that fails to launch, falls to the
                // presenter's fallback.
                if (error instanceof String) {
                    if (error.equals("101-ERROR_PERMISSION")) {
                        mLocationUtils.requestPermissions(DatesTabFragment.this, REQ_PERMISSION_LOCATION);
                        return;
                    }
                } else if (error instanceof ResolvableApiException) {
                    try {
                        // Show the resolution dialog; the result arrives in onActivityResult().
                        ResolvableApiException resolvable = (ResolvableApiException) error;
                        PendingIntent pendingIntent = resolvable.getResolution();
                        startIntentSenderForResult(pendingIntent.getIntentSender(), REQ_RESOLVE_LOCATION_SETTINGS, null, 0, 0, 0, null);
                        return;
                    } catch (IntentSender.SendIntentException sendEx) {
                        // Ignore the error.
                    }
                }
                mPresenter.onLocationSettingsUnhandled();
            }
        });
    }

    @Override
    public void showGettingUserPreference(boolean gettinPreference) {
        // Loading the user's preference reuses the same empty-view loading state.
        showProgress(gettinPreference);
    }

    @Override
    public void showGoToFilterOrPermissionAlert() {
        // No alert is built here; the call goes straight to the app permission settings through
        // LocationUtils.
        mLocationUtils.goToAppPermissionSettings(this);
    }

    private void replaceFragment(@IdRes int container, Fragment fragment) {
        // replace removes whatever list the container held, so each populate call starts a fresh
        // list. commit is asynchronous, so the new fragment cannot be found by updateDateRequest
        // until the transaction runs.
        getChildFragmentManager().beginTransaction().replace(container, fragment).commit();
    }

    /**
     * The three callbacks below come from the child list fragments and are forwarded unchanged to
     * the presenter.
     */
    @Override
    public void onDateFilterClicked() {
        mPresenter.openFilters();
    }

    @Override
    public void onDateRequestSent(boolean message, DateRequest dateRequest) {
        mPresenter.handleDateRequestSent(message, dateRequest);
    }

    @Override
    public void onDateAccepted(DateRequest dateRequest) {
        mPresenter.handleDateAccepted(dateRequest);
    }
}
