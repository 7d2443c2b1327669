/*
 * Declares the two sides of the dates tab. View covers switching between the nearby, pending and
 * confirmed sections and filling them with lists, progress and location-related prompts. Presenter
 * receives tab selections, filter results, location outcomes and events reported by the child
 * lists.
 */
package briralix.lyn.accentudate.date;

import briralix.lyn.accentudate.base.BasePresenter;
import briralix.lyn.accentudate.base.BaseView;
import briralix.lyn.accentudate.data.DateFilter;
import briralix.lyn.accentudate.data.DateRequest;

/**
 * Specifies the contract between the view and the presenter.
 */
public interface DatesTabContract {
    interface View extends BaseView<Presenter> {

        void showFilters();

        void showNearBy();

        void showPending();

        void showConfirmed();

        void showRetryFilterError(String error);

        /**
         * Only the nearby list takes a filter; the pending and confirmed lists are built from the
         * user alone.
         */
        void populateFilteredDates(String userIdentifier, int userId, DateFilter dateFilter);

        void populateConfirmedDates(String userIdentifier, int userId);

        void populatePendingDates(String userIdentifier, int userId);

        void showProgress(boolean show);

        /**
         * message is passed on unchanged to the pending list together with the request.
         */
        void updateDateRequest(boolean message, DateRequest dateRequest);

        void updateDateAccepted(DateRequest dateRequest);

        void showGoToFilterAlert();

        void getLocation();

        void showGettingUserPreference(boolean gettinPreference);

        void showGoToFilterOrPermissionAlert();

        void showLocationSettings();
    }

    interface Presenter extends BasePresenter {

        void handleDateRequestSent(boolean message, DateRequest dateRequest);

        void handleDateAccepted(DateRequest dateRequest);

        void openFilters();

        void openNearByDates();

        void openPendingDates();

        void openConfirmedDates();

        void filterDates(DateFilter dateFilter);

        DateFilter getDateFilter();

        void reload();

        boolean beforeGetLocation();

        /**
         * Called with the device's coordinates once a location fix succeeds; the fragment then
         * calls reload.
         */
        void updateLocation(double latitude, double longitude);

        void onLocationPermissionDenied();

        void openLocationSettings();

        /**
         * Called when the location-settings prompt is canceled or when a location failure has no
         * other handling.
         */
        void onLocationSettingsUnhandled();
    }
}
