/*
 * Loads the three lists of the dates tab (filtered nearby dates, pending and confirmed) into the
 * view, but only once the filter holds both a location and a gender. A load first asks the view
 * for a location if the filter has none, then fetches the user's preferred gender from the
 * repository if that is empty, and only then fills the lists. The view reports the location back
 * through updateLocation, which writes it into the shared filter and calls start again. The init
 * flag is shared by start and beforeGetLocation and marks the first load.
 */
package briralix.lyn.accentudate.date;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import briralix.lyn.accentudate.data.DateFilter;
import briralix.lyn.accentudate.data.DateRequest;
import briralix.lyn.accentudate.data.DefaultDateFilter;
import briralix.lyn.accentudate.data.ProfileOptions;
import briralix.lyn.accentudate.data.source.ProfileRepository;
import briralix.lyn.accentudate.data.source.callback.Callback;

public class DatesTabPresenter implements DatesTabContract.Presenter {

  private final int mUserId;

  private final String mUserIdentifier;

  private final ProfileRepository mProfileRepository;

  private final DatesTabContract.View mView;

  private DateFilter mDateFilter;

  /**
   * True from construction until the first start call runs load; beforeGetLocation reads it so
   * that progress is shown only for the first location lookup.
   */
  private boolean init;

  DatesTabPresenter(String userIdentifier,
                           int userId,
                           @NonNull DateFilter dateFilter,
                           @NonNull ProfileRepository profileRepository,
                           @NonNull DatesTabContract.View view) {

    this.mUserIdentifier = userIdentifier;
    this.mUserId = userId;
    mProfileRepository = profileRepository;
    mView = view;
    // The presenter registers itself with the view at construction, so the view can call it before
    // start runs.
    mView.setPresenter(this);
    mDateFilter = dateFilter;
    init = true;
  }

  @Override
  public void start() {
    // The first call always loads; later calls load again only while the filter still has no
    // location. init is cleared even when load only asked the view for a location.
    if (init || !mDateFilter.isLocationSet()) {
      load();
      init = false;
    }
  }

  @Override
  public void reload() {
    load();
  }

  @Override
  public DateFilter getDateFilter() {
    return mDateFilter;
  }

  @Override
  public void openFilters() {
    mView.showFilters();
  }

  @Override
  public void openNearByDates() {
    mView.showNearBy();
  }

  @Override
  public void openPendingDates() {
    mView.showPending();
  }

  @Override
  public void openConfirmedDates() {
    mView.showConfirmed();
  }

  @Override
  public void filterDates(DateFilter dateFilter) {
    mDateFilter = dateFilter;
    // Replaces the shared filter, so later location and gender updates are written into this new
    // object.
    mView.populateFilteredDates(mUserIdentifier, mUserId, dateFilter);
  }

  @Override
  public void updateLocation(double latitude, double longitude) {
    mDateFilter.setLatitude(latitude);
    mDateFilter.setLongitude(longitude);
    mView.showProgress(false);
    // start reloads here only if init is still set or the filter still reports no location.
    start();
  }

  @Override
  public boolean beforeGetLocation() {
    if (init) {
      mView.showProgress(true);
    }
    // Tells the caller whether this lookup belongs to the first load.
    return init;
  }

  @Override
  public void handleDateRequestSent(boolean isEdit, DateRequest dateRequest) {
    mView.updateDateRequest(isEdit, dateRequest);
  }

  @Override
  public void handleDateAccepted(DateRequest dateRequest) {
    mView.updateDateAccepted(dateRequest);
  }

  @Override
  public void onLocationSettingsUnhandled() {
    mView.showGoToFilterAlert();
  }

  @Override
  public void openLocationSettings() {
    mView.showLocationSettings();
  }

  @Override
  public void onLocationPermissionDenied() {
    mView.showGoToFilterOrPermissionAlert();
  }

  private void load() {
    if (mDateFilter.isLocationSet()) {
      // A null or empty gender triggers a repository lookup; its success handler calls load again,
      // which then reaches the else branch.
      if (TextUtils.isEmpty(mDateFilter.getGender())) {
        populateUserGender();
      } else {
        filterDates(mDateFilter);
        // Pending and confirmed lists take only the user and ignore the filter.
        mView.populatePendingDates(mUserIdentifier, mUserId);
        mView.populateConfirmedDates(mUserIdentifier, mUserId);
      }
    } else {
      // The view obtains a location and answers through updateLocation, which leads back to start.
      mView.getLocation();
    }
  }

  private void populateUserGender() {
    mView.showGettingUserPreference(true);
    mProfileRepository.getOptionsWithDefault(mUserIdentifier, String.valueOf(mUserId), new Callback.CallbackTwo<DefaultDateFilter, ProfileOptions>() {
      @Override
      public void onSuccess(DefaultDateFilter defaultFilter, ProfileOptions profileOptions) {
        // The interestedIn value of the user's default filter becomes the gender used for
        // filtering.
        int gender = defaultFilter.getInterestedIn();
        mDateFilter.setGender(gender);
        mView.showGettingUserPreference(false);
        load();
      }

      @Override
      public void onFailure(String message) {
        // On failure load is not run again, so the lists stay empty until the view offers a retry.
        mView.showRetryFilterError(message);
        mView.showGettingUserPreference(false);
      }
    });

  }
}
