/*
 * Drives the new-friends tab by holding the filter and populating the three lists only once the
 * filter has both a location and a gender. Until then it asks the view for the location, or
 * fetches the user's default preference from the repository, and re-enters load when that step
 * completes. Apart from that chain and updating the filter, each method forwards straight to the
 * matching view method.
 */
package briralix.lyn.accentudate.newfriends;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import briralix.lyn.accentudate.data.DefaultDateFilter;
import briralix.lyn.accentudate.data.NewFriendsFilter;
import briralix.lyn.accentudate.data.NewFriendsRequest;
import briralix.lyn.accentudate.data.ProfileOptions;
import briralix.lyn.accentudate.data.source.ProfileRepository;
import briralix.lyn.accentudate.data.source.callback.Callback;

import java.util.ArrayList;
import java.util.List;

public class NewFriendsTabPresenter implements NewFriendsTabContract.Presenter {

  private final ProfileRepository mProfileRepository;
  private final NewFriendsTabContract.View mView;
  private NewFriendsFilter mDateFilter;
  private final String mUserIdentifier;
  private final int mUserId;
  /**
   * True from construction until the first start has loaded.
   */
  private boolean init;

  NewFriendsTabPresenter(String userIdentifier, int userId, @NonNull NewFriendsFilter dateFilter,
      @NonNull ProfileRepository profileRepository, @NonNull NewFriendsTabContract.View view) {
    mUserIdentifier = userIdentifier;
    mUserId = userId;
    mProfileRepository = profileRepository;
    mView = view;
    // Registers itself with the view so the view's callbacks reach this instance.
    mView.setPresenter(this);
    mDateFilter = dateFilter;
    // The type and intention list are overwritten on every filter given here, including one
    // restored from saved state.
    mDateFilter.setType("1");
    List<String> intention = new ArrayList<>();
    intention.add("1");
    intention.add("2");
    intention.add("4");
    mDateFilter.setIntention(intention);
    init = true;
  }

  @Override
  public void start() {
    // Later starts load only while the filter has no location, so an already populated tab is not
    // reloaded.
    if(init || !mDateFilter.isLocationSet()) {
      load();
      init = false;
    }
  }

  @Override
  public void reload() {
    load();
  }

  @Override
  public NewFriendsFilter getDateFilter() {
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
  public void filterDates(NewFriendsFilter dateFilter) {
    // The new filter replaces the stored one, so later saves and filter screens start from it.
    mDateFilter = dateFilter;
    mView.populateFilteredDates(mUserIdentifier, mUserId, dateFilter);
  }

  @Override
  public void updateLocation(double latitude, double longitude) {
    mDateFilter.setLatitude(latitude);
    mDateFilter.setLongitude(longitude);
    mView.showProgress(false);
    // After the first start init is false, so this start loads only if the filter still reports no
    // location.
    start();
  }

  @Override
  public boolean beforeGetLocation() {
    if (init) {
      mView.showProgress(true);
    }
    return init;
  }

  @Override
  public void handleDateRequestSent(boolean isLike, NewFriendsRequest data) {
    mView.updateDateRequest(isLike, data);
  }

  @Override
  public void handleDateAccepted(NewFriendsRequest data) {
    mView.updateDateAccepted(data);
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
    // On first run with no location, the view is asked for one. With a location but an empty
    // gender, the default preference is fetched, and its callback calls load again, which then
    // populates the nearby, pending and confirmed lists.
    if (mDateFilter.isLocationSet()) {
      if(TextUtils.isEmpty(mDateFilter.getGender())) {
        populateUserGender();
      } else {
        filterDates(mDateFilter);
        mView.populatePendingDates(mUserIdentifier, mUserId);
        mView.populateConfirmedDates(mUserIdentifier, mUserId);
      }
    } else {
      mView.getLocation();
    }
  }

  private void populateUserGender() {
    mView.showGettingUserPreference(true);
    mProfileRepository.getOptionsWithDefault(mUserIdentifier, String.valueOf(mUserId),
        new Callback.CallbackTwo<DefaultDateFilter,ProfileOptions>() {
          @Override
          public void onSuccess(DefaultDateFilter defaultDateFilter, ProfileOptions options) {
            int interestedIn = defaultDateFilter.getInterestedIn();
            mDateFilter.setGender(interestedIn);
            mView.showGettingUserPreference(false);
            load();
          }

          @Override
          public void onFailure(String error) {
            // On failure progress is hidden and the view decides what the error means; it acts
            // only on the permission error.
            mView.showRetryFilterError(error);
            mView.showGettingUserPreference(false);
          }
        });
  }
}
