/*
 * Declares the two sides of the new-friends list screen. The fragment implements View and is
 * handed its Presenter through the BaseView setPresenter contract. User actions go to the
 * Presenter, and the Presenter reports results back through the View methods, which update the
 * list, the empty state or show messages.
 */
package briralix.lyn.accentudate.newfriends.list;

import briralix.lyn.accentudate.base.BasePresenter;
import briralix.lyn.accentudate.base.BaseView;
import briralix.lyn.accentudate.data.NewFriendsFilter;
import briralix.lyn.accentudate.data.NewFriendsRequest;
import briralix.lyn.accentudate.data.ToDateNewFriends;

import java.util.List;

public interface NewFriendsListContract {

    interface Presenter extends BasePresenter {

        void reload();

        void filterDates(NewFriendsFilter date);

        /**
         * edit tells an updated request apart from a newly sent one; the fragment calls this with
         * the result returned by the confirm or profile screen.
         */
        void handleDateRequestSent(boolean edit, NewFriendsRequest date);

        void favorite(ToDateNewFriends selectedDate);

        void ignore(ToDateNewFriends selectedDate);

        void request(ToDateNewFriends selectedDate);

        void onDirectSendRequestClicked(ToDateNewFriends selectedDate);

        void presentProfile(ToDateNewFriends selectedDate);

    }

    interface View extends BaseView<Presenter> {

        /**
         * Type value that enables binding the favorite state in the adapter; the type is passed in
         * through the fragment's arguments.
         */
        int TYPE_DATES = 1;

        void showProgress(boolean b);

        void showFilteredDates(List<ToDateNewFriends> response);

        void showRetryFilterError(String errorMsg);

        void showToastError(String errorMsg);

        void removeDate(ToDateNewFriends selectedDate);

        void onFavorited(boolean selected, ToDateNewFriends selectedDate);

        void showSendDateRequest(String userIdentifier, int userId, ToDateNewFriends selectedDate);

        void onDateIgnoreSuccess(String loginId);

        void onDirectSendRequestClickedSuccess(String loginId);

        void showProfile(String loginId, String picUrl, String name);

        /**
         * The fragment drops the matching row from its adapter, whatever edit is.
         */
        void updateDateRequestSent(boolean edit, NewFriendsRequest date);

        void updateEmptyView();

    }
}
