/*
 * Contract that pairs a list view with its presenter. The presenter calls View methods to show
 * entries, progress, errors and navigation. The view calls Presenter methods for user actions and
 * for results coming back from other screens.
 */
package briralix.lyn.accentudate.network.list;

import briralix.lyn.accentudate.base.BasePresenter;
import briralix.lyn.accentudate.base.BaseView;
import briralix.lyn.accentudate.data.NetworkFilter;
import briralix.lyn.accentudate.data.NetworkRequest;
import briralix.lyn.accentudate.data.ToDateNetwork;

import java.util.List;

public interface NetworkListContract {

    interface View extends BaseView<Presenter> {

        /**
         * The only list type for which the presenter loads and the adapter shows the favorite
         * state; each compares it with the type it was constructed with.
         */
        int TYPE_DATES = 1;

        void showFilteredDates(List<ToDateNetwork> dates);

        void showRetryFilterError(String message);

        void showToastError(String message);

        void showProgress(boolean show);

        void onFavorited(boolean favorited, ToDateNetwork date);

        void removeDate(ToDateNetwork date);

        void onDateIgnoreSuccess(String data);

        void onDirectSendRequest_Network_ClickedSuccess(String data);

        void updateEmptyView();

        /**
         * Opened by the presenter's request(). The view reports the result back through
         * Presenter.handleDateRequestSent.
         */
        void showSendDateRequest(String id, int dateType, ToDateNetwork toDate);

        void showProfile(String id, String dateType, String dateId);

        void updateDateRequestSent(boolean sent, NetworkRequest request);
    }

    interface Presenter extends BasePresenter {

        void filterDates(NetworkFilter filter);

        void favorite(ToDateNetwork date);

        void ignore(ToDateNetwork date);

        void onDirectSend_Network_RequestClicked(ToDateNetwork date);

        /**
         * Loads again with the stored filter, unlike start(), which loads only once.
         */
        void reload();

        void request(ToDateNetwork date);

        void presentProfile(ToDateNetwork date);

        void handleDateRequestSent(boolean sent, NetworkRequest request);
    }


}
