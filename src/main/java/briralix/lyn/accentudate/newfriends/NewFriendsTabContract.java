/*
 * Declares the two halves of the new-friends tab. The presenter takes user actions and location or
 * permission outcomes, and answers by calling the view's show, populate and update methods. The
 * view forwards its own events back to the presenter. The view receives its presenter through
 * setPresenter, inherited from BaseView.
 */
package briralix.lyn.accentudate.newfriends;

import briralix.lyn.accentudate.base.BasePresenter;
import briralix.lyn.accentudate.base.BaseView;
import briralix.lyn.accentudate.data.NewFriendsFilter;
import briralix.lyn.accentudate.data.NewFriendsRequest;

public interface NewFriendsTabContract {

  interface View extends BaseView<Presenter> {

    void showNearBy();

    void showPending();

    void showConfirmed();

    void showFilters();

    void showRetryFilterError(String error);

    /**
     * In the shown implementation the String argument receives the presenter's user identifier and
     * the int receives the numeric user id.
     */
    void populateFilteredDates(String userId, int identifier, NewFriendsFilter filter);

    void populatePendingDates(String userId, int identifier);

    void populateConfirmedDates(String userId, int identifier);

    void showProgress(boolean b);

    void updateDateRequest(boolean isLike, NewFriendsRequest data);

    void updateDateAccepted(NewFriendsRequest data);

    void showGoToFilterAlert();

    void getLocation();

    void showLocationSettings();

    void showGettingUserPreference(boolean isGettingUserPreference);

    void showGoToFilterOrPermissionAlert();
  }

  interface Presenter extends BasePresenter {

    NewFriendsFilter getDateFilter();

    void openFilters();

    void openNearByDates();

    void openPendingDates();

    void openConfirmedDates();

    void filterDates(NewFriendsFilter filter);

    void reload();

    void updateLocation(double latitude, double longitude);

    /**
     * The shown presenter returns true only before its first start has loaded, and in that case it
     * also turns progress on.
     */
    boolean beforeGetLocation();

    void handleDateRequestSent(boolean isLike, NewFriendsRequest data);

    void handleDateAccepted(NewFriendsRequest data);

    void onLocationSettingsUnhandled();

    void openLocationSettings();

    void onLocationPermissionDenied();
  }
}
