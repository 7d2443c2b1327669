/*
 * Drives the dates list. It loads dates for the stored filter through the date data source,
 * toggles favorites through the user data source, ignores dates, and turns the request and profile
 * actions into navigation calls on the view. Each remote call reports through a callback that
 * updates the view on success or shows the error message on failure. The constructor registers
 * this presenter with the view, and start performs the first load only once; reload and
 * filterDates fetch again on demand.
 */
package briralix.lyn.accentudate.date.list;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import briralix.lyn.accentudate.data.DateFilter;
import briralix.lyn.accentudate.data.DateRequest;
import briralix.lyn.accentudate.data.ToDate;
import briralix.lyn.accentudate.data.source.DateDataSource;
import briralix.lyn.accentudate.data.source.callback.Callback;
import briralix.lyn.accentudate.data.source.remote.UsersRemoteDataSource;

import java.util.List;

@SuppressWarnings("WeakerAccess")
public class DatesListPresenter implements DatesListContract.Presenter {

    /**
     * The current user's numeric id, sent with each remote call and passed to the request screen.
     */
    private final int mUserId;
    private final String mUserIdentifier;
    @NonNull
    private final UsersRemoteDataSource mUsersRemoteDataSource;
    @NonNull
    private final DateDataSource mDatesRemoteDataSource;
    @NonNull
    private final DatesListContract.View mView;
    @Nullable
    private DateFilter mDateFilter;
    private final int mType;

    /**
     * True until the first start, so repeated starts do not reload the list.
     */
    private boolean init;

    DatesListPresenter(String mUserIdentifier, int mUserId, int type, @Nullable DateFilter dateFilter,
                       @NonNull UsersRemoteDataSource mUsersRemoteDataSource, @NonNull DateDataSource mDatesRemoteDataSource, @NonNull DatesListContract.View view) {
        this.mDateFilter = dateFilter;
        this.mUserIdentifier = mUserIdentifier;
        this.mUserId = mUserId;
        this.mType = type;
        this.mUsersRemoteDataSource = mUsersRemoteDataSource;
        this.mDatesRemoteDataSource = mDatesRemoteDataSource;
        this.mView = view;
        // Registering here means the view holds a presenter as soon as this object exists.
        view.setPresenter(this);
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
    public void filterDates(DateFilter dateFilter) {
        // Progress is shown before the request and hidden in both callbacks, so a reply never
        // leaves the view loading.
        mView.showProgress(true);
        mDatesRemoteDataSource.getDates(mUserId, dateFilter, new Callback.CallbackOne<List<ToDate>>() {
            @Override
            public void onSuccess(List<ToDate> result) {
                mView.showProgress(false);
                mView.showFilteredDates(result);
            }

            @Override
            public void onFailure(String errorMsg) {
                mView.showProgress(false);
                mView.showRetryFilterError(errorMsg);
            }
        });
    }

    @Override
    public void favorite(final ToDate date) {
        // Sends the inverse of the current flag, and the local flag changes only on success. For
        // example, a date with favorite false sends true and becomes true on success, but stays
        // false on failure.
        final boolean favorite = !date.isFavorite();
        mUsersRemoteDataSource.favorite(mUserIdentifier, String.valueOf(mUserId), String.valueOf(date.getId()), favorite, new Callback.CallbackOne<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                date.setFavourite(favorite);
                mView.onFavorited(favorite, date);
            }

            @Override
            public void onFailure(String errorMsg) {
                mView.showToastError(errorMsg);
            }

        });
    }

    @Override
    public void ignore(final ToDate date) {
        // On success the row is removed first, so updateEmptyView sees the shortened list.
        mDatesRemoteDataSource.ignoreDateRequest(mUserId, date.getId(), new Callback.CallbackOne<String>() {

            @Override
            public void onSuccess(String result) {
                mView.removeDate(date);
                mView.onDateIgnoreSuccess(result);
                mView.updateEmptyView();
            }

            @Override
            public void onFailure(String errorMsg) {
                mView.showToastError(errorMsg);
            }
        });
    }

    @Override
    public void request(ToDate date) {
        // No remote call is made; the view opens the request screen with the current user and the
        // chosen date.
        mView.showSendDateRequest(mUserIdentifier, mUserId, date);
    }

    @Override
    public void presentProfile(ToDate toDate) {
        // Ids are passed as strings, e.g. user 42 and date 7 become "42" and "7".
        mView.showProfile(mUserIdentifier, String.valueOf(mUserId), String.valueOf(toDate.getId()));
    }

    @Override
    public void handleDateRequestSent(boolean isEdit, DateRequest dateRequest) {
        mView.updateDateRequestSent(isEdit, dateRequest);
    }

    /**
     * Loads only when a filter was supplied and the type is TYPE_DATES; otherwise start and reload
     * do nothing.
     */
    private void load() {
        if (mDateFilter != null) {
            if (mType == DatesListContract.View.TYPE_DATES) {
                filterDates(mDateFilter);
            }
        }
    }

}
