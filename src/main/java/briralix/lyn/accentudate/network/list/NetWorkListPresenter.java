/*
 * Presenter for a list of network entries. It fetches entries through a NetworkDataSource with a
 * stored filter and routes each row action either to a remote call or straight to the view. Remote
 * calls report back through one-method callbacks. On success the view is told to change or remove
 * the row and refresh its empty state. Failures show as toast errors, except filtering, which
 * shows a retry error. Loading happens once on start() and again on each reload(), but only for a
 * non-null filter with the TYPE_DATES list type.
 */
package briralix.lyn.accentudate.network.list;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import briralix.lyn.accentudate.data.NetworkFilter;
import briralix.lyn.accentudate.data.NetworkRequest;
import briralix.lyn.accentudate.data.ToDateNetwork;
import briralix.lyn.accentudate.data.source.NetworkDataSource;
import briralix.lyn.accentudate.data.source.callback.Callback;
import briralix.lyn.accentudate.data.source.remote.UsersRemoteDataSource;

import java.util.List;

public class NetWorkListPresenter implements NetworkListContract.Presenter {

    private final String mUserIdentifier;
    /**
     * Holds the drawerItemId constructor argument. It is sent as an int in the data-source calls
     * and as a string in favorite and showProfile.
     */
    private final int mUserId;
    private final int mType;
    private NetworkFilter mDateFilter;

    private final UsersRemoteDataSource mUsersRemoteDataSource;
    private final NetworkDataSource mDatesRemoteDataSource;
    private final NetworkListContract.View mView;

    /**
     * Guards start() so that the first load happens only once; reload() bypasses it.
     */
    private boolean init;

    NetWorkListPresenter(String userId, int drawerItemId, int type,
                         @Nullable NetworkFilter filter,
                         @NonNull UsersRemoteDataSource usersRemoteDataSource,
                         @NonNull NetworkDataSource datesRemoteDataSource,
                         @NonNull NetworkListContract.View view) {

        mDateFilter = filter;
        mUserIdentifier = userId;
        mUserId = drawerItemId;
        mType = type;
        mUsersRemoteDataSource = usersRemoteDataSource;
        mDatesRemoteDataSource = datesRemoteDataSource;
        mView = view;

        mView.setPresenter(this);

        init = true;
    }

    @Override
    public void start() {
        if (init) {
            load();
            init = false;
        }
    }

    @Override
    public void reload() {
        load();
    }

    @Override
    public void filterDates(final NetworkFilter dateFilter) {
        // Progress is shown before the request and hidden in both callback branches, so a failed
        // call does not leave it showing.
        mView.showProgress(true);
        mDatesRemoteDataSource.getDates(mUserId, dateFilter, new Callback.CallbackOne<List<ToDateNetwork>>() {
            @Override
            public void onSuccess(List<ToDateNetwork> dates) {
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
    public void favorite(final ToDateNetwork date) {
        // The new state is computed up front but applied to the entry only after the server
        // accepts it. For example, an entry that is a favorite sends false, and it stays a
        // favorite if the call fails.
        final boolean favorite = !date.isFavorite();

        mUsersRemoteDataSource.favorite(mUserIdentifier, String.valueOf(mUserId), String.valueOf(date.getId()), favorite, new Callback.CallbackOne<Boolean>() {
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
    public void ignore(final ToDateNetwork date) {
        mDatesRemoteDataSource.ignoreDateRequest(mUserId, date.getId(), new Callback.CallbackOne<String>() {
            @Override
            public void onSuccess(String data) {
                // The order matters: the row is removed before updateEmptyView runs, so the empty
                // view reflects the shortened list.
                mView.removeDate(date);
                mView.onDateIgnoreSuccess(data);
                mView.updateEmptyView();
            }

            @Override
            public void onFailure(String message) {
                mView.showToastError(message);
            }
        });
    }

    @Override
    public void onDirectSend_Network_RequestClicked(final ToDateNetwork date) {
        mDatesRemoteDataSource.onDirectSend_Network_RequestClicked(mUserId, date.getId(), new Callback.CallbackOne<String>() {
            @Override
            public void onSuccess(String data) {
                // Same sequence as ignore: remove the row, report the server's message, then
                // refresh the empty view.
                mView.removeDate(date);
                mView.onDirectSendRequest_Network_ClickedSuccess(data);
                mView.updateEmptyView();
            }

            @Override
            public void onFailure(String message) {
                mView.showToastError(message);
            }
        });
    }

    @Override
    public void request(ToDateNetwork date) {
        // No remote call happens here. The view opens its own send-request flow, whose outcome
        // returns through handleDateRequestSent.
        mView.showSendDateRequest(mUserIdentifier, mUserId, date);
    }

    @Override
    public void presentProfile(ToDateNetwork date) {
        mView.showProfile(mUserIdentifier, String.valueOf(mUserId), String.valueOf(date.getId()));
    }

    @Override
    public void handleDateRequestSent(boolean sent, NetworkRequest request) {
        mView.updateDateRequestSent(sent, request);
    }

    private void load() {
        // Loading is skipped when no filter was given or the list type is not TYPE_DATES, and the
        // view is left untouched.
        if (mDateFilter == null || mType != NetworkListContract.View.TYPE_DATES) {
            return;
        }

        filterDates(mDateFilter);
    }
}
