/*
 * Loads and updates the network requests of one user and drives the view through
 * NetworkRequestListContract.View. The type fixed at construction picks the list: 2 loads pending
 * requests and shows the sent/received toggle, 3 loads confirmed ones, and other types load
 * nothing. Remote results come back through callbacks that set the progress, rows, empty or error
 * state. Accept and reject go to the data source and remove the row once they succeed.
 * mSentRequests is state shared with the view: the view and every pending load set it, and later
 * results and empty states are shown according to it.
 */
package briralix.lyn.accentudate.network.requestlist;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import briralix.lyn.accentudate.data.NetworkFilter;
import briralix.lyn.accentudate.data.NetworkRequest;
import briralix.lyn.accentudate.data.source.NetworkDataSource;
import briralix.lyn.accentudate.data.source.callback.Callback;
import briralix.lyn.accentudate.data.source.remote.UsersRemoteDataSource;

import java.util.List;

public class NetworkRequestListPresenter implements NetworkRequestListContract.Presenter {
    private final NetworkRequestListContract.View mView;
    /**
     * Holds the pending list the view is showing, sent or received; it also decides whether new
     * sent requests are shown and is passed negated to the profile screen.
     */
    private boolean mSentRequests;
    private NetworkFilter mDateFilter;
    private final int mType;
    /**
     * True from construction until the first start, so start loads only once.
     */
    private boolean init;
    private final UsersRemoteDataSource mUsersRemoteDataSource;
    private final NetworkDataSource mDatesRemoteDataSource;
    private final String mUserIdentifier;
    private final int mUserId;

    NetworkRequestListPresenter(String userIdentifier, int userId, int type, @Nullable NetworkFilter dateFilter,
                                @NonNull UsersRemoteDataSource usersRemoteDataSource,
                                @NonNull NetworkDataSource datesRemoteDataSource,
                                @NonNull NetworkRequestListContract.View view) {
        mDateFilter = dateFilter;
        this.mUserIdentifier = userIdentifier;
        this.mUserId = userId;
        mType = type;
        mUsersRemoteDataSource = usersRemoteDataSource;
        mDatesRemoteDataSource = datesRemoteDataSource;
        mView = view;
        // The view receives its only presenter reference here, during construction.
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
    public void populatePendingDates(boolean sentRequests) {
        // Clearing before the fetch keeps rows from the other list from showing while the new one
        // loads.
        mView.clear(); // clear adapter always when filter is updated
        mView.showProgress(true);
        // Stored before the request so the callbacks and later calls see the new choice.
        mSentRequests = sentRequests;
        mDatesRemoteDataSource.getPendingDates(mUserId, sentRequests, new Callback.CallbackOne<List<NetworkRequest>>() {
            @Override
            public void onSuccess(List<NetworkRequest> networkRequests) {
                // For a null or empty result, the empty view replaces the loading state, so there
                // is no separate showProgress(false).
                if (networkRequests == null || networkRequests.isEmpty()) {
                    mView.showEmptyView(mType, mSentRequests);
                    return;
                }

                mView.showProgress(false);
                mView.showDateRequests(mType, mSentRequests, networkRequests);
            }

            @Override
            public void onFailure(String message) {
                mView.showProgress(false);
                mView.showRetryFilterError(message);
            }
        });
    }

    @Override
    public void populateConfirmedDates() {
        mView.showProgress(true);
        // Unlike the pending load, existing rows are not cleared first.
        mDatesRemoteDataSource.getConfirmedDates(mUserId, new Callback.CallbackOne<List<NetworkRequest>>() {
            @Override
            public void onSuccess(List<NetworkRequest> networkRequests) {
                if (networkRequests == null || networkRequests.isEmpty()) {
                    mView.showEmptyView(mType, mSentRequests);
                    return;
                }

                mView.showDateRequests(mType, mSentRequests, networkRequests);
                mView.showProgress(false);
            }

            @Override
            public void onFailure(String message) {
                mView.showProgress(false);
                mView.showRetryFilterError(message);
            }
        });
    }

    @Override
    public void setSentRequests(boolean mSentRequests) {
        this.mSentRequests = mSentRequests;
    }

    @Override
    public void reject(NetworkRequest networkRequest) {
        acceptDateRequest(networkRequest, false);
    }

    @Override
    public void accept(NetworkRequest networkRequest) {
        acceptDateRequest(networkRequest, true);
    }

    @Override
    public void edit(NetworkRequest networkRequest) {
        mView.showEditDateRequest(mUserIdentifier, mUserId, networkRequest);
    }

    @Override
    public void presentProfile(NetworkRequest networkRequest) {
        // The user id and the request's id are passed as strings; the request id goes into the
        // fbAuthCat parameter. mSentRequests marks the list of requests others sent (requesttype 1),
        // so the profile's "sent by me" is its opposite.
        mView.showProfile(mUserIdentifier, String.valueOf(mUserId), String.valueOf(networkRequest.getId()), networkRequest, !mSentRequests);
    }

    @Override
    public void handleDateRequestSent(boolean isEdit, NetworkRequest networkRequest) {
        // A new or edited request is shown only on the sent list or on the confirmed list; for
        // example, type 2 showing received requests (mSentRequests false) ignores it.
        if (mSentRequests || mType == 3) {
            if (isEdit) {
                mView.updateDateRequestSent(networkRequest);
            } else {
                mView.addNewDateRequestSent(networkRequest);
            }
            mView.updateConfirmedEmptyView();
        }
    }

    @Override
    public void handleDateRequestAccepted(NetworkRequest networkRequest) {
        // remove networkRequest from current list
        mView.removeDate(networkRequest);
        // The empty-state rule follows the list type: confirmed for 3, pending for any other type.
        if (mType == 3) {
            mView.updateConfirmedEmptyView();
        } else {
            mView.updatePendingEmptyView(mSentRequests);
        }
        mView.updateDateRequestAccepted(networkRequest);
    }

    @Override
    public void request(NetworkRequest networkRequest) {
        mView.showSendDateRequest(mUserIdentifier, mUserId, networkRequest);
    }

    /**
     * Accept or reject date requests
     * @param dateRequest date request from other users
     * @param accept true if accept, otherwise false
     */
    private void acceptDateRequest(final NetworkRequest dateRequest, final boolean accept) {
        // The server is addressed by getNetworkingid, not getId. On failure the row stays and only
        // an error toast is shown.
        mDatesRemoteDataSource.updateDateRequest(mUserIdentifier, mUserId, dateRequest.getNetworkingid(), accept, new Callback.CallbackOne<String>() {
            @Override
            public void onSuccess(String message) {
                mView.removeDate(dateRequest);
                mView.showSuccessToast(message);
                if (mType == 3) {
                    mView.updateConfirmedEmptyView();
                } else {
                    mView.updatePendingEmptyView(mSentRequests);
                }
                // Only an accept is reported on to the host; a reject just removes the row.
                if (accept) {
                    mView.updateDateRequestAccepted(dateRequest);
                }
            }

            @Override
            public void onFailure(String message) {
               mView.showToastError(message);
            }
        });
    }

    private void load() {
        // Type 2 shows the toggle and loads with the current mSentRequests, which the view set
        // from its radio button before start.
        if (mType == 2) {
            // call sent / received switch UI
            mView.showSentReceived();
            populatePendingDates(mSentRequests);
        } else if (mType == 3) {
            populateConfirmedDates();
        }
    }
}
