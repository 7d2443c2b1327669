/*
 * Declares the presenter and view roles for a tab listing nearby, pending and confirmed dates,
 * with location handling and filtering. The presenter takes user actions, location results,
 * permission outcomes and changes to date requests. The view switches between the three lists,
 * loads pages of each for a consumer id, and shows progress, alerts, the filter screen and a
 * retryable filter error.
 */
package briralix.lyn.accentudate.network;

import briralix.lyn.accentudate.base.BasePresenter;
import briralix.lyn.accentudate.base.BaseView;
import briralix.lyn.accentudate.data.NetworkFilter;
import briralix.lyn.accentudate.data.NetworkRequest;

public interface NetworkTabContract {

    interface Presenter extends BasePresenter {

        void openLocationSettings();

        void openPendingDates();

        void openConfirmedDates();

        void openNearByDates();

        void handleDateRequestSent(boolean add, NetworkRequest networkRequest);

        void handleDateAccepted(NetworkRequest networkRequest);

        void onLocationSettingsUnhandled();

        void onLocationPermissionDenied();

        /**
         * Takes the coordinates as plain latitude and longitude in degrees, not as a location
         * object.
         */
        void updateLocation(double latitude, double longitude);

        void filterDates(NetworkFilter filter);

        void reload();

        boolean beforeGetLocation();

        /**
         * Exposes the current NetworkFilter, the same type that filterDates accepts and
         * populateFilteredDates receives.
         */
        NetworkFilter getDateFilter();

        void openFilters();
    }

    interface View extends BaseView<Presenter> {

        void showNearBy();

        void getLocation();

        void showGoToFilterAlert();

        void showLocationSettings();

        void showGoToFilterOrPermissionAlert();

        void showConfirmed();

        void showPending();

        void showProgress(boolean show);

        /**
         * All three populate methods load by consumer id and page number. Only the filtered list
         * also takes a NetworkFilter.
         */
        void populateFilteredDates(String consumerId, int page, NetworkFilter filter);

        void populateConfirmedDates(String consumerId, int page);

        void populatePendingDates(String consumerId, int page);

        void updateDateRequest(boolean add, NetworkRequest networkRequest);

        void updateDateAccepted(NetworkRequest networkRequest);

        void showGettingUserPreference(boolean myPreference);

        void showFilters();

        void showRetryFilterError(String networkErrorMessage);
    }
}
