/*
 * Defines the two sides of the date list screen. The View is driven by the presenter with
 * progress, results, errors and navigation requests. The Presenter is called by the view for
 * loading, filtering and the per-row favorite, ignore, request and profile actions.
 * DatesListFragment implements View, and DatesListPresenter implements Presenter and attaches
 * itself through setPresenter.
 */
package briralix.lyn.accentudate.date.list;

import briralix.lyn.accentudate.base.BasePresenter;
import briralix.lyn.accentudate.base.BaseView;
import briralix.lyn.accentudate.data.DateFilter;
import briralix.lyn.accentudate.data.DateRequest;
import briralix.lyn.accentudate.data.ToDate;

import java.util.List;

public interface DatesListContract {

    interface View extends BaseView<Presenter> {
        /**
         * The only list type the presenter loads, and the only type for which the adapter binds a
         * favorite state.
         */
        int TYPE_DATES = 1;

        void showProgress(boolean show);

        void showFilteredDates(List<ToDate> dates);

        void showRetryFilterError(String errorMsg);

        void updateEmptyView();

        void onFavorited(boolean favorite, ToDate date);

        void onDateIgnoreSuccess(String result);

        void showToastError(String errorMsg);

        void showSendDateRequest(String user, int userId, ToDate toDate);

        void showProfile(String userIdentifier, String userId, String dateRequestId);

        void updateDateRequestSent(boolean isEdit, DateRequest dateRequest);

        void removeDate(ToDate date);
    }

    interface Presenter extends BasePresenter {
        void reload();

        void filterDates(DateFilter dateFilter);

        void favorite(ToDate date);

        void ignore(ToDate date);

        void request(ToDate date);

        void presentProfile(ToDate toDate);

        void handleDateRequestSent(boolean isEdit, DateRequest dateRequest);
    }

}
