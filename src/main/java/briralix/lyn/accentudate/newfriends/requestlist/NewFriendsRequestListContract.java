/*
 * Defines the view and presenter pair for the new-friends request list. The presenter loads
 * pending or confirmed requests and acts on accept, reject, edit, profile and send actions, and
 * the view shows the resulting lists, empty states, progress, toasts and errors.
 */
package briralix.lyn.accentudate.newfriends.requestlist;

import briralix.lyn.accentudate.base.BasePresenter;
import briralix.lyn.accentudate.base.BaseView;
import briralix.lyn.accentudate.data.NewFriendsRequest;

import java.util.List;

public interface NewFriendsRequestListContract {

    interface View extends BaseView<Presenter> {

        /**
         * These are the list categories. The adapter returns its category as the view type of
         * every row, inflating the confirmed layout for TYPE_CONFIRMED and the pending layout for
         * any other value.
         */
        int TYPE_PENDING = 2;
        int TYPE_CONFIRMED = 3;

        void showDateRequests(int type, boolean sentRequests, List<NewFriendsRequest> newFriendsRequestArrayList);

        void showEmptyView(int currentCategory, boolean sentRequests);

        void removeDate(NewFriendsRequest newFriendsRequest);

        void showEditDateRequest(String male, int category, NewFriendsRequest newFriendsRequest);

        void showProfile(String userId, String mGender, String birthday, NewFriendsRequest newFriendsRequest, boolean sentRequests);

        void showRetryFilterError(String error);

        void showToastError(String error);

        void showProgress(boolean loading);

        void updatePendingEmptyView(boolean isPendingEmpty);

        void updateConfirmedEmptyView();

        void reload();

        void updateDateRequestSent(NewFriendsRequest newFriendsRequest);

        void addNewDateRequestSent(NewFriendsRequest newFriendsRequest);

        void updateDateRequestAccepted(NewFriendsRequest newFriendsRequest);

        void showSentReceived();

        void showSendDateRequest(String male, int category, NewFriendsRequest newFriendsRequest);

        void clear();

        void showSuccessToast(String successMessage);
    }

    interface Presenter extends BasePresenter {

        void populatePendingDates(boolean sentRequests);

        void populateConfirmedDates();

        void setSentRequests(boolean value);

        void edit(NewFriendsRequest newFriendsRequest);

        void reject(NewFriendsRequest newFriendsRequest);

        void accept(NewFriendsRequest newFriendsRequest);

        void presentProfile(NewFriendsRequest newFriendsRequest);

        void reload();

        void handleDateRequestSent(boolean editMode, NewFriendsRequest newFriendsRequest);

        void handleDateRequestAccepted(NewFriendsRequest newFriendsRequest);

        void request(NewFriendsRequest newFriendsRequest);
    }
}
