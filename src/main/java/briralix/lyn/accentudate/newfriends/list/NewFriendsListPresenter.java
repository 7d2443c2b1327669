/*
 * Shows a filtered list of people for one user and passes the user's actions on each entry to the
 * data sources and then to the view. The dates source fetches the list, ignores entries and sends
 * direct requests. The users source toggles favourites. Every remote result arrives through a
 * CallbackOne whose onSuccess or onFailure drives the view, so the view registered in the
 * constructor receives all outcomes. A load runs only when a filter was supplied and the type is
 * 1. start loads on its first call only, and reload loads on every call.
 */
package briralix.lyn.accentudate.newfriends.list;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import briralix.lyn.accentudate.data.NewFriendsFilter;
import briralix.lyn.accentudate.data.NewFriendsRequest;
import briralix.lyn.accentudate.data.ToDateNewFriends;
import briralix.lyn.accentudate.data.source.NewFriendsDataSource;
import briralix.lyn.accentudate.data.source.callback.Callback;
import briralix.lyn.accentudate.data.source.remote.UsersRemoteDataSource;

import java.util.List;

public class NewFriendsListPresenter implements NewFriendsListContract.Presenter{
    private final String mUserIdentifier;
    private final int mUserId;
    private final int mType;

    private final NewFriendsListContract.View mView;
    private final UsersRemoteDataSource mUsersRemoteDataSource;
    private final NewFriendsDataSource mDatesRemoteDataSource;

    @Nullable
    private NewFriendsFilter mDateFilter;
    /**
     * One-shot flag set in the constructor and cleared by start, so a repeated start (for example
     * after the view resumes) does not fetch the list again.
     */
    private boolean init;

    NewFriendsListPresenter(String userIdentifier, int userId, int type, @Nullable NewFriendsFilter dateFilter,
                        @NonNull UsersRemoteDataSource usersRemoteDataSource,
                        @NonNull NewFriendsDataSource datesRemoteDataSource, @NonNull NewFriendsListContract.View view){
        mDateFilter = dateFilter;
        mUserIdentifier = userIdentifier;
        mUserId = userId;
        mType = type;

        mUsersRemoteDataSource = usersRemoteDataSource;
        mDatesRemoteDataSource = datesRemoteDataSource;
        mView = view;
        // The view gets its presenter here, before start can be called, so view events already
        // have a presenter to call.
        mView.setPresenter(this);
        init = true;
    }

    @Override
    public void start() {
        if(init){
            load();
            init = false;
        }
    }

    @Override
    public void reload() {
        load();
    }

    @Override
    public void filterDates(NewFriendsFilter filter) {
        // The spinner is shown before the request, and both callback branches hide it, so it stops
        // whether the call succeeds or fails.
        mView.showProgress(true);

        // The filter passed in is used for this call only; mDateFilter is not changed, so a later
        // reload still applies the filter given to the constructor.
        mDatesRemoteDataSource.getDates(mUserId, filter, new Callback.CallbackOne<List<ToDateNewFriends>>() {
            @Override
            public void onSuccess(List<ToDateNewFriends> dates) {
                mView.showProgress(false);
                mView.showFilteredDates(dates);
            }

            @Override
            public void onFailure(String message) {
                mView.showProgress(false);
                mView.showRetryFilterError(message);
            }
        });
    }

    @Override
    public void favorite(final ToDateNewFriends date) {
        // The target state is the inverse of the current one, e.g. an entry with isFavorite true
        // is sent as false. The entry itself changes only in onSuccess, so a failed call leaves it
        // as it was.
        final boolean favorite = !date.isFavorite();
        mUsersRemoteDataSource.favorite(mUserIdentifier, String.valueOf(mUserId),
                String.valueOf(date.getId()), favorite, new Callback.CallbackOne<Boolean>() {
                    @Override
                    public void onSuccess(Boolean data) {
                        date.setFavourite(favorite);
                        mView.onFavorited(favorite, date);
                    }

                    @Override
                    public void onFailure(String message) {
                        mView.showToastError(message);
                    }
                });
    }

    @Override
    public void ignore(final ToDateNewFriends date) {
        // On success the entry leaves the view first, the server message is shown, and the empty
        // view is refreshed last, after the removal.
        mDatesRemoteDataSource.ignoreDateRequest(mUserId, date.getId(), new Callback.CallbackOne<String>() {
            @Override
            public void onSuccess(String message) {
                mView.removeDate(date);
                mView.onDateIgnoreSuccess(message);
                mView.updateEmptyView();
            }

            @Override
            public void onFailure(String message) {
                mView.showToastError(message);
            }
        });
    }

    @Override
    public void onDirectSendRequestClicked(final ToDateNewFriends date) {
        // Success is handled exactly as in ignore, including the same onDateIgnoreSuccess message
        // callback; failures only show a toast.
        mDatesRemoteDataSource.onDirectSendRequestClicked(mUserId, date.getId(), new Callback.CallbackOne<String>() {
            @Override
            public void onSuccess(String message) {
                mView.removeDate(date);
                mView.onDateIgnoreSuccess(message);
                mView.updateEmptyView();
            }

            @Override
            public void onFailure(String message) {
                mView.showToastError(message);
            }
        });
    }

    @Override
    public void request(ToDateNewFriends date) {
        // No network call here: the view opens the request form with this user's identifier and id
        // and the chosen entry.
        mView.showSendDateRequest(mUserIdentifier, mUserId, date);
    }

    @Override
    public void presentProfile(ToDateNewFriends toDate) {
        mView.showProfile(mUserIdentifier, String.valueOf(mUserId), String.valueOf(toDate.getId()));
    }

    @Override
    public void handleDateRequestSent(boolean isEdited, NewFriendsRequest request) {
        mView.updateDateRequestSent(isEdited, request);
    }

    /**
     * Needs both a non-null constructor filter and type 1; otherwise start and reload do nothing.
     */
    private void load(){
        if(mDateFilter != null && mType == 1){
            filterDates(mDateFilter);
        }
    }
}
