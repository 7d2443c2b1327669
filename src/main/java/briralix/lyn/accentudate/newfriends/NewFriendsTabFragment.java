/*
 * Hosts the new-friends tab, where a radio group switches among three stacked containers holding
 * the nearby list and the pending and confirmed request lists. Every user action, activity result,
 * permission result and child-list callback is forwarded to the presenter built in onCreate. The
 * presenter answers by toggling container visibility, replacing child fragments or asking for the
 * device location. This class turns the location outcome (success, missing permission, resolvable
 * settings or anything else) back into presenter calls. The presenter must exist before
 * onViewCreated checks the nearby button, because that check reaches the presenter through
 * onCheckedChanged.
 */
package briralix.lyn.accentudate.newfriends;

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
import briralix.lyn.accentudate.data.NewFriendsFilter;
import briralix.lyn.accentudate.data.NewFriendsRequest;
import briralix.lyn.accentudate.data.source.ProfileRepository;
import briralix.lyn.accentudate.data.source.callback.Callback;
import briralix.lyn.accentudate.data.source.local.ProfileLocalDataSource;
import briralix.lyn.accentudate.data.source.remote.ProfileRemoteDataSource;
import briralix.lyn.accentudate.newfriends.filter.NewFriendsFilterContainerActivity;
import briralix.lyn.accentudate.newfriends.list.NewFriendsListFragment;
import briralix.lyn.accentudate.newfriends.requestlist.NewFriendsRequestListFragment;
import briralix.lyn.accentudate.util.LocationUtils;
import briralix.lyn.accentudate.util.PreferenceHelper;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.common.api.ResolvableApiException;
import com.santalu.emptyview.EmptyView;

import io.nlopez.smartlocation.SmartLocation;

public class NewFriendsTabFragment extends Fragment implements
    RadioGroup.OnCheckedChangeListener, NewFriendsTabContract.View,
    NewFriendsListFragment.DateListFragmentCallback,
    NewFriendsRequestListFragment.DateRequestListFragmentCallback {

  /**
   * Bundle key under which the presenter's filter is saved and later restored in onCreate.
   */
  private static final String EXTRA_FILTER = "extra_filter";
  private static final String ARG_USER_IDENTIFIER = "user_identifier";
  private static final String ARG_USER_ID = "user_id";
  /**
   * Request codes that let onActivityResult and onRequestPermissionsResult tell the filter screen,
   * the location permission prompt and the location settings resolution apart.
   */
  private static final int REQ_DATE_FILTER = 1001;
  private static final int REQ_PERMISSION_LOCATION = 1002;
  private static final int REQ_RESOLVE_LOCATION_SETTINGS = 1003;
  /**
   * Failure value compared with equals in getLocation and showRetryFilterError; a match leads to a
   * location permission request rather than the settings alert.
   */
  private static final String ERROR_PERMISSION = "101-ERROR_PERMISSION";
  /**
   * List types handed to the child list fragments' newInstance so each knows which list it shows.
   */
  private static final int TYPE_NEAR_BY = 1;
  private static final int TYPE_PENDING_REQUEST = 2;
  private static final int TYPE_CONFIRMED = 3;
  /**
   * Assigned when ButterKnife.bind runs in onCreateView, so methods that touch these views only
   * work once the view exists.
   */
  @BindView(R.id.container_nearby) FrameLayout mContainerNearby;
  @BindView(R.id.container_pending) FrameLayout mContainerPending;
  @BindView(R.id.container_confirmed) FrameLayout mContainerConfirmed;
  @BindView(R.id.btn_group_dates) RadioGroup mRadioGroup;
  @BindView(R.id.empty_view) EmptyView mEmptyView;
  private NewFriendsTabContract.Presenter mPresenter;

  private LocationUtils mLocationUtils;

  /**
   * The userId string is stored as an int, so it must be a decimal integer: "42" becomes 42, while
   * a non-numeric value makes Integer.parseInt throw NumberFormatException.
   */
  public static NewFriendsTabFragment newInstance(String userId, String userIdentifier) {
    NewFriendsTabFragment fragment = new NewFriendsTabFragment();
    Bundle args = new Bundle();
    args.putString(ARG_USER_IDENTIFIER, userIdentifier);
    args.putInt(ARG_USER_ID, Integer.parseInt(userId));
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    final Bundle bundle = getArguments();
    // Arguments are required, since both ids passed to the presenter are read from them;
    // newInstance is what sets them.
    if (null == bundle) throw new IllegalArgumentException(
        NewFriendsTabFragment.class.getName() + " should initialize with \"" + ARG_USER_ID
            + "\" as argument");
    mLocationUtils = new LocationUtils();
    mLocationUtils.onCreate(getContext());
    final int userId = bundle.getInt(ARG_USER_ID);
    final String userIdentifier = bundle.getString(ARG_USER_IDENTIFIER);
    // A filter saved in onSaveInstanceState is reused after recreation; on first creation a fresh
    // filter is used instead.
    final NewFriendsFilter dateFilter =
        (null != savedInstanceState ? savedInstanceState.<NewFriendsFilter>getParcelable(
            EXTRA_FILTER) : null);
    // The presenter's constructor calls setPresenter on this fragment, so mPresenter is assigned
    // by this line even though the new object is not kept. The constructor also overwrites the
    // type and intention of whichever filter is passed.
    new NewFriendsTabPresenter(userIdentifier, userId, dateFilter == null ? new NewFriendsFilter() : dateFilter, ProfileRepository.getInstance(
        ProfileLocalDataSource.getInstance(PreferenceHelper.getInstance(getContext())),
        ProfileRemoteDataSource.getInstance()), this);
    // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called for this fragment.
    setHasOptionsMenu(true);
  }

  @Nullable @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      Bundle savedInstanceState) {
    final View rootView = inflater.inflate(R.layout.newfriends_tab, container, false);
    ButterKnife.bind(this, rootView);
    return rootView;
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    mRadioGroup.setOnCheckedChangeListener(this);
    // Clearing first makes the following check a real change, so onCheckedChanged fires and shows
    // the nearby container even when that button was already checked. The cleared state reports
    // -1, which matches no case.
    mRadioGroup.clearCheck();
    mRadioGroup.check(R.id.btn_nearby);
  }

  @Override
  public void onStart() {
    super.onStart();
    // The presenter loads here only on its first start or while the filter still has no location,
    // so returning to the tab does not refetch the lists.
    mPresenter.start();
  }

  @Override
  public void onStop() {
    super.onStop();
    // Stops SmartLocation's location updates when the fragment leaves the screen.
    SmartLocation.with(getContext()).location().stop();
  }

  @Override
  public void onSaveInstanceState(@NonNull Bundle outState) {
    // Saves the current filter, including any coordinates and gender set by the presenter, for
    // restoration in onCreate.
    outState.putParcelable(EXTRA_FILTER, mPresenter.getDateFilter());
    super.onSaveInstanceState(outState);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    inflater.inflate(R.menu.date_menu, menu);
    // The shared menu also holds a search item, which is hidden on this tab; only the filter item
    // is handled.
    final MenuItem searchItem = menu.findItem(R.id.action_search);
    if (searchItem != null) {
      searchItem.setVisible(false);
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.action_filter:
        mPresenter.openFilters();
        break;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
      case REQ_DATE_FILTER:
        if (resultCode == Activity.RESULT_OK) {
          final NewFriendsFilter dateFilter =
              NewFriendsFilterContainerActivity.resolveFilterIntent(data);
          mPresenter.filterDates(dateFilter);
        }
        break;
      // After the user resolves location settings, reload runs load again, which asks for the
      // location once more if the filter still lacks one. A cancel leads to the go-to-filter
      // alert, and any other result code is ignored.
      case REQ_RESOLVE_LOCATION_SETTINGS:
        if (resultCode == Activity.RESULT_OK) {
          mPresenter.reload();
        } else if (resultCode == Activity.RESULT_CANCELED) {
          mPresenter.onLocationSettingsUnhandled();
        }
        break;
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    switch (requestCode) {
      case REQ_PERMISSION_LOCATION:
        // An empty result array, as when the request is interrupted, counts as a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          mPresenter.reload();
        } else {
          mPresenter.onLocationPermissionDenied();
        }
        break;
    }
  }

  @Override
  public void setPresenter(NewFriendsTabContract.Presenter presenter) {
    mPresenter = presenter;
  }

  @Override
  public void onCheckedChanged(RadioGroup group, int checkedId) {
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

  /**
   * Only makes the nearby container visible again; no list is rebuilt.
   */
  public void reloadMeetmeTab() {
    mPresenter.openNearByDates();
  }

  @Override
  public void showFilters() {
    NewFriendsFilterContainerActivity.startActivity(this, mPresenter.getDateFilter(),
        REQ_DATE_FILTER);
  }

  @Override
  public void showNearBy() {
    // INVISIBLE keeps the hidden containers laid out, with their child fragments still attached.
    mContainerConfirmed.setVisibility(View.INVISIBLE);
    mContainerPending.setVisibility(View.INVISIBLE);
    mContainerNearby.setVisibility(View.VISIBLE);
  }

  @Override
  public void showPending() {
    mContainerConfirmed.setVisibility(View.INVISIBLE);
    mContainerNearby.setVisibility(View.INVISIBLE);
    mContainerPending.setVisibility(View.VISIBLE);

    // The pending list is reloaded each time it is shown, but only once populatePendingDates has
    // placed a fragment there; before that, the lookup returns null.
    getFragmentById(R.id.container_pending);
    final NewFriendsRequestListFragment f =
        (NewFriendsRequestListFragment) getFragmentById(R.id.container_pending);
    if(f != null) {
      f.reload();
    }
  }

  @Nullable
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
  public void showRetryFilterError(String error) {
    // Only the permission error triggers anything and other errors are dropped here; error must be
    // non-null, since equals is called on it.
    if (error.equals(ERROR_PERMISSION)) {
      mLocationUtils.requestPermissions(this, REQ_PERMISSION_LOCATION);
    }
  }

  @Override
  public void populateFilteredDates(String userId, int identifier, NewFriendsFilter filter) {
    // Each filter change builds a new nearby list fragment rather than updating the existing one.
    replaceFragment(R.id.container_nearby,
        NewFriendsListFragment.newInstance(userId, identifier, filter,
            TYPE_NEAR_BY));
  }

  @Override
  public void populatePendingDates(String userId, int identifier) {
    // Request lists take no filter.
    replaceFragment(R.id.container_pending,
        NewFriendsRequestListFragment.newInstance(userId, identifier, null,
            TYPE_PENDING_REQUEST));
  }

  @Override
  public void populateConfirmedDates(String userId, int identifier) {
    replaceFragment(R.id.container_confirmed,
        NewFriendsRequestListFragment.newInstance(userId, identifier, null,
            TYPE_CONFIRMED));
  }

  @Override
  public void showProgress(boolean b) {
    // EmptyView switches between its loading state and the real content.
    if (b) {
      mEmptyView.showLoading();
    } else {
      mEmptyView.showContent();
    }
  }

  @Override
  public void updateDateRequest(boolean isLike, NewFriendsRequest data) {
    // Forwards a sent request to the pending list only if that fragment exists and is attached;
    // otherwise the event is dropped.
    NewFriendsRequestListFragment f = ((NewFriendsRequestListFragment) getChildFragmentManager().findFragmentById(R.id.container_pending));
    if(f != null && f.isAdded()) {
      f.addDateRequest(isLike, data);
    }
  }

  @Override
  public void updateDateAccepted(NewFriendsRequest data) {
    // Same guard as updateDateRequest, but for the confirmed list.
    NewFriendsRequestListFragment f = ((NewFriendsRequestListFragment) getChildFragmentManager().findFragmentById(R.id.container_confirmed));
    if(f != null && f.isAdded()) {
      f.addNewDateRequestSent(data);
    }
  }

  @Override
  public void showGoToFilterAlert() {
    // The alert needs a Context and an attached fragment, and it is reached from asynchronous
    // location and settings results; when detached, nothing is shown.
    if(getContext() != null && isAdded()) {
      new AlertDialog.Builder(getContext()).setMessage(R.string.msg_enable_location)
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
          .create()
          .show();
    }
  }

  @Override
  public void showLocationSettings() {
    mLocationUtils.goToLocationSettings(this);
  }

  @Override
  public void getLocation() {
    // Skipped when detached, because starting a permission request or startIntentSenderForResult
    // from a fragment requires it to be attached.
    if(!isAdded())
      return;
    showProgress(true);
    mLocationUtils.getLocationAfterCheckingPermission(this,
        new Callback.CallbackWithError<Location, Object>() {
          @Override
          public void onSuccess(Location location) {
            // The coordinates are stored in the filter before reload, so the load that follows
            // finds a location and moves on to the gender and the lists.
            mPresenter.updateLocation(location.getLatitude(), location.getLongitude());
            showProgress(false);
            mPresenter.reload();
          }

          @Override
          public void onFailure(Object error) {
            // Failures branch three ways. The permission error string requests the permission. A
            // ResolvableApiException launches its settings dialog, whose outcome returns through
            // onActivityResult with REQ_RESOLVE_LOCATION_SETTINGS. Everything else, including
            // other strings, other types or a failed launch, falls through to the go-to-filter
            // alert.
            if (error instanceof String) {
              if (error.equals(ERROR_PERMISSION)) {
                mLocationUtils.requestPermissions(NewFriendsTabFragment.this,
                    REQ_PERMISSION_LOCATION);
                return;
              }
            } else if (error instanceof ResolvableApiException) {
              try {
                PendingIntent pendingIntent = ((ResolvableApiException) error).getResolution();
                NewFriendsTabFragment.this.startIntentSenderForResult(pendingIntent.getIntentSender(), REQ_RESOLVE_LOCATION_SETTINGS, null, 0, 0, 0, null);
                return;
              } catch (IntentSender.SendIntentException e) {
              } // Ignore the error.
            }
            mPresenter.onLocationSettingsUnhandled();
          }
        });
  }

  @Override
  public void showGettingUserPreference(boolean isGettingUserPreference) {
    // Fetching the user's preference reuses the ordinary progress indicator.
    showProgress(isGettingUserPreference);
  }

  @Override
  public void showGoToFilterOrPermissionAlert() {
    // Opens the app's permission settings directly, with no dialog.
    mLocationUtils.goToAppPermissionSettings(this);
  }

  private void replaceFragment(int container, Fragment fragment) {
    // commit only schedules the replacement, so a findFragmentById right after may still see the
    // previous fragment or null. Committing after the state has been saved throws
    // IllegalStateException.
    getChildFragmentManager().beginTransaction()
        .replace(container, fragment)
        .commit();
  }

  @Override
  public void onDateFilterClicked() {
    mPresenter.openFilters();
  }

  @Override
  public void onDateRequestSent(boolean isLike, NewFriendsRequest data) {
    mPresenter.handleDateRequestSent(isLike, data);
  }

  @Override
  public void onDateAccepted(NewFriendsRequest data) {
    mPresenter.handleDateAccepted(data);
  }
}
