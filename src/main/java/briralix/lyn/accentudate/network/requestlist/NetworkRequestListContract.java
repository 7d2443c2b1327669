/*
 * Declares how the request-list screen's presenter and view talk to each other. The presenter
 * takes user actions on a NetworkRequest and load or reload requests. The view shows lists, empty
 * states, progress, errors and single-item changes. TYPE_PENDING and TYPE_CONFIRMED identify the
 * two list kinds, and NetworkRequestListAdapter uses them as its row view type.
 */
package briralix.lyn.accentudate.network.requestlist;

import briralix.lyn.accentudate.base.BasePresenter;
import briralix.lyn.accentudate.base.BaseView;
import briralix.lyn.accentudate.data.NetworkRequest;

import java.util.List;

/**
 * Specifies the contract between the view and the presenter.
 */
public interface NetworkRequestListContract {

    interface Presenter extends BasePresenter {
        /**
         * The sentRequests flag selects sent or received pending requests, matching the wording
         * switch in the adapter's setSentRequests.
         */
        void setSentRequests(boolean sentRequests);

        void request(NetworkRequest dateRequest);

        void edit(NetworkRequest dateRequest);

        void accept(NetworkRequest dateRequest);

        void reject(NetworkRequest dateRequest);

        void presentProfile(NetworkRequest dateRequest);

        void reload();

        void populatePendingDates(boolean sentRequests);

        void populateConfirmedDates();

        void handleDateRequestSent(boolean sentRequests, NetworkRequest dateRequest);

        void handleDateRequestAccepted(NetworkRequest dateRequest);
    }

    interface View extends BaseView<Presenter> {

        /**
         * Used both as the adapter's constructor type and as the RecyclerView view type;
         * NetworkRequestListAdapter inflates the confirmed layout only for TYPE_CONFIRMED.
         */
        int TYPE_PENDING = 2;
        int TYPE_CONFIRMED = 3;

        void showProgress(boolean visible);

        void showRetryFilterError(String errorMessage);

        void clear();

        void updatePendingEmptyView(boolean sentRequests);

        void updateConfirmedEmptyView();

        void showSentReceived();

        void showSendDateRequest(String addDateMessage, int dateType, NetworkRequest dateRequest);

        void showEditDateRequest(String editDateError, int dateType, NetworkRequest dateRequest);

        /**
         * dateType takes one of the TYPE_ constants; sentDateRequests only matters for pending
         * lists.
         */
        void showDateRequests(int dateType, boolean sentDateRequests, List<NetworkRequest> requests);

        void showEmptyView(int filterType, boolean sent);

        void removeDate(NetworkRequest dateRequest);

        void addNewDateRequestSent(NetworkRequest dateRequest);

        void updateDateRequestSent(NetworkRequest dateRequest);

        void reload();

        void updateDateRequestAccepted(NetworkRequest dateRequest);

        void showProfile(String error, String errorMessage, String errorOwnProfile, NetworkRequest dateRequest, boolean sent);

        void showSuccessToast(String successMessage);

        void showToastError(String errorMessage);
    }
}
