/*
 * Presents pending and confirmed date requests for one user: it asks the date data source for
 * lists and passes results, empty states, progress and errors to the view it is created with. The
 * constructor registers the presenter with that view. start loads only once, and reload loads
 * again on demand. mType picks which list load fetches. mSentRequests, set through
 * populatePendingDates or setSentRequests, chooses sent or received pending requests and is passed
 * to every view call that takes it. Accept, reject and the handle methods keep the shown list and
 * its empty view in step after a request changes.
 */
package briralix.lyn.accentudate.date.requestlist;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import briralix.lyn.accentudate.data.DateFilter;
import briralix.lyn.accentudate.data.DateRequest;
import briralix.lyn.accentudate.data.source.DateDataSource;
import briralix.lyn.accentudate.data.source.callback.Callback;
import briralix.lyn.accentudate.data.source.remote.UsersRemoteDataSource;

import java.util.List;

public class DatesRequestListPresenter implements DatesRequestListContract.Presenter
{

  @NonNull
  private final UsersRemoteDataSource mUsersRemoteDataSource;

  @NonNull
  private final DateDataSource mDatesRemoteDataSource;

  @NonNull
  private final DatesRequestListContract.View mView;

  @Nullable
  private DateFilter mDateFilter;

  private final String mUserIdentifier;
  private final int mUserId;

  private final int mType;

  /**
   * True from construction until the first start, so start loads only once and later loads go
   * through reload.
   */
  private boolean init;

  /**
   * Starts false, so the first pending load fetches received requests unless setSentRequests ran
   * before start.
   */
  private boolean mSentRequests;

  DatesRequestListPresenter (
      String userIdentifier,
      int userId,
      int type,
      @Nullable DateFilter dateFilter,
      @NonNull UsersRemoteDataSource usersRemoteDataSource,
      @NonNull DateDataSource datesRemoteDataSource,
      @NonNull DatesRequestListContract.View datesListView) {
    this.mDateFilter = dateFilter;

    mUserIdentifier = userIdentifier;
    mUserId = userId;
    mType = type;

    mUsersRemoteDataSource = usersRemoteDataSource;
    mDatesRemoteDataSource = datesRemoteDataSource;

    mView = datesListView;
    mView.setPresenter(this);
    init = true;
  }

  @Override
  public void start() {
    if ( init ) {
      load();
      init = false;
    }
  }

  @Override
  public void reload() {
    load();
  }

  @Override
  public void populatePendingDates(boolean sent) {
    // Clears the previous rows before the request, so rows from the earlier choice are not shown
    // while the new list loads.
    mView.clear();
    mView.showProgress(true);

    // Stored so the callback and later profile, accept and handle calls use this choice.
    mSentRequests = sent;

    mDatesRemoteDataSource.getPendingDates(mUserId, sent, new Callback.CallbackOne<List<DateRequest>>() {
      @Override
      public void onSuccess(List<DateRequest> dates) {
        // A null list is treated like an empty one and shows the empty view for the current type
        // and sent flag.
        if ( dates == null || dates.isEmpty() ) {
          mView.showEmptyView(mType, mSentRequests);
        } else {
          mView.showProgress(false);
          mView.showDateRequests(mType, mSentRequests, dates);
        }
      }

      @Override
      public void onFailure(String result) {
        mView.showProgress(false);
        mView.showRetryFilterError(result);
      }
    });
  }

  @Override
  public void populateConfirmedDates() {
    mView.showProgress(true);

    mDatesRemoteDataSource.getConfirmedDates(mUserId, new Callback.CallbackOne<List<DateRequest>>() {
      @Override
      public void onSuccess(List<DateRequest> dates) {
        if ( dates == null || dates.isEmpty() ) {
          mView.showEmptyView(mType, mSentRequests);
        } else {
          mView.showDateRequests(mType, mSentRequests, dates);
          mView.showProgress(false);
        }
      }

      @Override
      public void onFailure(String result) {
        mView.showProgress(false);
        mView.showRetryFilterError(result);
      }
    });
  }

  @Override
  public void setSentRequests(boolean sent) {
    mSentRequests = sent;
  }

  @Override
  public void reject(DateRequest dateRequest) {
    acceptDateRequest(dateRequest, false);
  }

  @Override
  public void accept(DateRequest dateRequest) {
    acceptDateRequest(dateRequest, true);
  }

  @Override
  public void edit(DateRequest dateRequest) {
    mView.showEditDateRequest(mUserIdentifier, mUserId, dateRequest);
  }

  @Override
  public void presentProfile(DateRequest dateRequest) {
    // The view receives both ids as strings, and the second one is the request's own id, not its
    // date id.
    mView.showProfile(mUserIdentifier,
        String.valueOf(mUserId), String.valueOf(dateRequest.getId()), dateRequest, mSentRequests);
  }

  @Override
  public void handleDateRequestSent(boolean updated, DateRequest dateRequest) {
    // A new or edited sent request is applied only when the sent list is showing or mType is 3;
    // otherwise nothing changes.
    if ( !mSentRequests && mType != 3 ) return;

    if ( updated ) {
      mView.updateDateRequestSent(dateRequest);
    } else {
      mView.addNewDateRequestSent(dateRequest);
    }

    // Refreshes the confirmed empty view after a row was added or updated.
    mView.updateConfirmedEmptyView();
  }

  @Override
  public void handleDateRequestAccepted(DateRequest dateRequest) {
    // Removes the accepted request from this list, refreshes the empty view that matches mType,
    // and then reports the acceptance to the view.
    mView.removeDate(dateRequest);
    if ( mType == 3 ) {
      mView.updateConfirmedEmptyView();
    } else {
      mView.updatePendingEmptyView(mSentRequests);
    }
    mView.updateDateRequestAccepted(dateRequest);
  }

  /**
   * Shared by accept and reject, and the accept flag goes to the server with the date id. On
   * success the row is removed and the empty view refreshed in both cases, but only an accepted
   * request is also passed to updateDateRequestAccepted. On failure the list stays as it is and
   * the server message is shown.
   */
  private void acceptDateRequest(final DateRequest dateRequest, final boolean accept) {
    mDatesRemoteDataSource.updateDateRequest(
        mUserIdentifier, mUserId, dateRequest.getDateId(), accept,
        new Callback.CallbackOne<String>() {
          @Override
          public void onSuccess(String result) {
            mView.removeDate(dateRequest);
            mView.showSuccessToast(result);
            if ( mType == 3 ) {
              mView.updateConfirmedEmptyView();
            } else {
              mView.updatePendingEmptyView(mSentRequests);
            }
            if ( accept ) {
              mView.updateDateRequestAccepted(dateRequest);
            }
          }

          @Override
          public void onFailure(String result) {
            mView.showToastError(result);
          }
        });
  }

  private void load() {
    // When mType is 2 the sent/received selector is shown and pending requests load for the stored
    // choice, and when it is 3 the confirmed list loads. Any other value loads nothing.
    if ( mType == 2 ) {
      mView.showSentReceived();
      populatePendingDates(mSentRequests);
    } else if ( mType == 3 ) {
      populateConfirmedDates();
    }
  }
}
