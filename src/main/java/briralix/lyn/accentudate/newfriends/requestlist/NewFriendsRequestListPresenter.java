/*
 * Loads pending or confirmed friend requests for one user from the remote data source and drives
 * the list view through the contract interface. The list type is fixed at construction and picks
 * the flow: type 2 shows the sent/received switch and fetches pending requests for the current
 * side, and type 3 fetches confirmed ones. Accept and reject go to the server first and change the
 * view only on success. Edit, send and profile actions ask the view to open other screens, whose
 * results come back through handleDateRequestSent and handleDateRequestAccepted. mSentRequests is
 * set by the view and by populatePendingDates, and the callbacks read it later.
 */
package briralix.lyn.accentudate.newfriends.requestlist;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import briralix.lyn.accentudate.data.NewFriendsFilter;
import briralix.lyn.accentudate.data.NewFriendsRequest;
import briralix.lyn.accentudate.data.source.NewFriendsDataSource;
import briralix.lyn.accentudate.data.source.callback.Callback;
import briralix.lyn.accentudate.data.source.remote.UsersRemoteDataSource;

import java.util.List;

public class NewFriendsRequestListPresenter implements NewFriendsRequestListContract.Presenter {

    private final NewFriendsRequestListContract.View mView;

    private final UsersRemoteDataSource mUsersRemoteDataSource;
    private final NewFriendsDataSource mDatesRemoteDataSource;

    private NewFriendsFilter mDateFilter;
    private final String mUserIdentifier;
    private final int mUserId;
    private final int mType;
    private boolean mSentRequests;
    /**
     * True until the first start, so start loads only once while reload loads every time.
     */
    private boolean init;

    NewFriendsRequestListPresenter(String userIdentifier, int userId, int type,
                                   @Nullable NewFriendsFilter dateFilter,
                                   @NonNull UsersRemoteDataSource usersRemoteDataSource,
                                   @NonNull NewFriendsDataSource datesRemoteDataSource,
                                   @NonNull NewFriendsRequestListContract.View view) {
        mDateFilter = dateFilter;
        mUserIdentifier = userIdentifier;
        mUserId = userId;
        mType = type;
        mUsersRemoteDataSource = usersRemoteDataSource;
        mDatesRemoteDataSource = datesRemoteDataSource;
        mView = view;
        // The view gets its presenter as part of construction, so the constructor must run before
        // the view calls any presenter method.
        mView.setPresenter(this);
        init = true;
    }

    @Override public void start() {
        if (init) {
            load();
            init = false;
        }
    }

    @Override public void reload() {
        load();
    }

    @Override public void populatePendingDates(boolean sentRequests) {
        mView.clear();
        mView.showProgress(true);
        // Stored before the request goes out; the callbacks read this field when they run, not the
        // argument. A null or empty result shows the empty view in place of the list.
        mSentRequests = sentRequests;
        mDatesRemoteDataSource
                .getPendingDates(mUserId, sentRequests, new Callback.CallbackOne<List<NewFriendsRequest>>() {

                    @Override public void onSuccess(List<NewFriendsRequest> newFriendsRequests) {
                        if (newFriendsRequests == null || newFriendsRequests.isEmpty()) {
                            mView.showEmptyView(mType, mSentRequests);
                        } else {
                            mView.showProgress(false);
                            mView.showDateRequests(mType, mSentRequests, newFriendsRequests);
                        }
                    }

                    @Override public void onFailure(String error) {
                        mView.showProgress(false);
                        mView.showRetryFilterError(error);
                    }
                });

    }

    /**
     * Unlike the pending path, this does not clear the view before fetching.
     */
    @Override public void populateConfirmedDates() {
        mView.showProgress(true);
        mDatesRemoteDataSource
                .getConfirmedDates(mUserId, new Callback.CallbackOne<List<NewFriendsRequest>>() {
                    @Override public void onSuccess(List<NewFriendsRequest> newFriendsRequests) {
                        if (newFriendsRequests == null || newFriendsRequests.isEmpty()) {
                            mView.showEmptyView(mType, mSentRequests);
                        } else {
                            mView.showDateRequests(mType, mSentRequests, newFriendsRequests);
                            mView.showProgress(false);
                        }
                    }

                    @Override public void onFailure(String error) {
                        mView.showProgress(false);
                        mView.showRetryFilterError(error);
                    }
                });
    }

    @Override public void setSentRequests(boolean sentRequests) {
        mSentRequests = sentRequests;
    }

    @Override public void reject(NewFriendsRequest dateRequest) {
        acceptDateRequest(dateRequest, false);
    }

    @Override public void accept(NewFriendsRequest dateRequest) {
        acceptDateRequest(dateRequest, true);
    }

    @Override public void edit(NewFriendsRequest dateRequest) {
        mView.showEditDateRequest(mUserIdentifier, mUserId, dateRequest);
    }

    @Override public void presentProfile(NewFriendsRequest dateRequest) {
        // mSentRequests marks the list of requests others sent (requesttype 1), so the profile's
        // "sent by me" is its opposite.
        mView.showProfile(mUserIdentifier, String.valueOf(mUserId), String.valueOf(dateRequest.getId()),
                dateRequest, !mSentRequests);
    }

    @Override public void request(NewFriendsRequest dateRequest) {
        mView.showSendDateRequest(mUserIdentifier, mUserId, dateRequest);
    }

    /**
     * Accept and reject share one server call, and the flag chooses between them. Example: accept
     * true on a pending list removes the row, shows the server's text, runs the pending empty
     * check for the current side and then calls updateDateRequestAccepted. On failure only a toast
     * appears and the row stays.
     */
    private void acceptDateRequest(final NewFriendsRequest dateRequest, final boolean accept) {
        mDatesRemoteDataSource
                .updateDateRequest(mUserIdentifier, mUserId, dateRequest.getMeetmeId(), accept,
                        new Callback.CallbackOne<String>() {
                            @Override public void onSuccess(String success) {
                                mView.removeDate(dateRequest);
                                mView.showSuccessToast(success);
                                if (mType == 3) {
                                    mView.updateConfirmedEmptyView();
                                } else {
                                    mView.updatePendingEmptyView(mSentRequests);
                                }
                                if (accept) {
                                    mView.updateDateRequestAccepted(dateRequest);
                                }
                            }

                            @Override public void onFailure(String error) {
                                mView.showToastError(error);
                            }
                        });
    }

    // type 2: pending requests, type 3: confirmed requests
    private void load() {
        // Types other than 2 and 3 load nothing.
        if (mType == 2) {
            mView.showSentReceived();
            populatePendingDates(mSentRequests);
        } else if (mType == 3) {
            populateConfirmedDates();
        }
    }

    @Override public void handleDateRequestSent(boolean edit, NewFriendsRequest dateRequest) {
        // Only the sent-requests list or the confirmed list take the request. For example, with
        // mSentRequests false and mType 2 nothing happens. If edit is true the existing row is
        // updated, otherwise a new row is added, and both list types then run the confirmed empty
        // check.
        if (mSentRequests || mType == 3) {
            if (edit) {
                mView.updateDateRequestSent(dateRequest);
            } else {
                mView.addNewDateRequestSent(dateRequest);
            }
            mView.updateConfirmedEmptyView();
        }
    }

    @Override public void handleDateRequestAccepted(NewFriendsRequest dateRequest) {
        // No server call is made here. The row is removed, the empty state is updated by list
        // type, and the acceptance is then reported to the view.
        mView.removeDate(dateRequest);
        if (mType == 3) {
            mView.updateConfirmedEmptyView();
        } else {
            mView.updatePendingEmptyView(mSentRequests);
        }
        mView.updateDateRequestAccepted(dateRequest);
    }


}
