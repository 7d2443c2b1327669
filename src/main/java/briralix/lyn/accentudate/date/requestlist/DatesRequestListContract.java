/*
 * Pairs the passive list screen with the presenter that loads and changes date requests. The View
 * renders lists, empty states, errors and navigation, while the Presenter receives taps, tab
 * switches and results that come back from other screens.
 */
package briralix.lyn.accentudate.date.requestlist;

import briralix.lyn.accentudate.base.BasePresenter;
import briralix.lyn.accentudate.base.BaseView;
import briralix.lyn.accentudate.data.DateRequest;

import java.util.List;

public interface DatesRequestListContract {

    interface View extends BaseView<Presenter> {

         /**
          * These two values serve as the list type, the adapter's row view type, and the state the
          * fragment reads back from the profile screen.
          */
         int TYPE_PENDING = 2;
         int TYPE_CONFIRMED = 3;

        void showProgress(boolean isLoading);

        void showRetryFilterError(String error);

        void showToastError(String message);

        void showDateRequests(int type, boolean isSent, List<DateRequest> dateRequests);

        void showSuccessToast(String s);

        void showSentReceived();

        void showEditDateRequest(String friendId, int type, DateRequest dateRequest);

        void removeDate(DateRequest dateRequest);

        void showEmptyView(int type, boolean sentRequests);

        void showProfile(String userId, String name, String photoUrl, DateRequest dateRequest, boolean isGift);

        void updateDateRequestSent(DateRequest dateRequest);

        void updateDateRequestAccepted(DateRequest dateRequest);

        void addNewDateRequestSent(DateRequest newDateRequest);

        void clear();

        void updatePendingEmptyView(boolean sent);

        void updateConfirmedEmptyView();
    }

    interface Presenter extends BasePresenter {

        /**
         * True selects the requests this user sent, false the ones received; the fragment derives
         * it from the checked radio button.
         */
        void setSentRequests(boolean sentReceived);

        void reload();

        void edit(DateRequest dateRequest);

        void accept(DateRequest dateRequest);

        void reject(DateRequest dateRequest);

        void handleDateRequestSent(boolean isEdit, DateRequest dateRequest);

        void handleDateRequestAccepted(DateRequest dateRequest);

        void populatePendingDates(boolean sentRequests);

        void populateConfirmedDates();

        void presentProfile(DateRequest dateRequest);
    }
}
