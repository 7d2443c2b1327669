/*
 * Keeps the place, day and time of day picked for a date request and sends them to the remote data
 * source once all three are set. The view passes picker results to dateSet, timeSet and
 * updateLocation, which store each value and show it again. The select methods only ask the view
 * to open a picker that starts from the stored value. start fills the header from the request
 * being edited, or else from the listed person; when editing, it also seeds the three values
 * without overwriting ones already picked. sendRequest merges day and time into one Date and, on
 * success, builds the NetworkRequest handed back to the view.
 */
package briralix.lyn.accentudate.network.confirm;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import briralix.lyn.accentudate.data.BaseDateNetwork;
import briralix.lyn.accentudate.data.Location;
import briralix.lyn.accentudate.data.NetworkRequest;
import briralix.lyn.accentudate.data.ToDateNetwork;
import briralix.lyn.accentudate.data.source.callback.Callback;
import briralix.lyn.accentudate.data.source.remote.NetworkRemoteDataSource;

import java.util.Calendar;
import java.util.Date;

/**
 * Holds the location, date and time chosen on the network confirm screen and sends the network
 * request once all three are set.
 */
public class NetworkConfirmPresenter implements NetworkConfirmContract.Presenter {

    private final String mUserIdentifier;
    private final int mUserId;
    /**
     * The person a new request goes to. Null means an existing request is being edited, and the
     * success path of sendRequest reads it that way.
     */
    @Nullable private final ToDateNetwork mNetwork;
    @Nullable private final NetworkRequest mNetworkRequest;
    private final NetworkRemoteDataSource mNetworkRemoteDataSource;
    private final NetworkConfirmContract.View mView;

    /**
     * These stay null until picked or seeded by start; sendRequest will not send while any of the
     * three is null.
     */
    private Location mLocation;
    private Date mDate;
    private Date mTime;

    NetworkConfirmPresenter(String userIdentifier, int userId, @Nullable ToDateNetwork network,
                            @Nullable NetworkRequest networkRequest, @NonNull NetworkRemoteDataSource networkApi,
                            @NonNull NetworkConfirmContract.View confirmView) {
        mUserIdentifier = userIdentifier;
        mUserId = userId;
        mNetwork = network;
        mNetworkRequest = networkRequest;
        mNetworkRemoteDataSource = networkApi;
        mView = confirmView;
        // Registers this presenter with the view as soon as it is built; the screen is filled only
        // when start runs.
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        // Either the request (edit) or the person (new request) is set; the request wins.
        BaseDateNetwork base = mNetworkRequest != null ? mNetworkRequest : mNetwork;
        mView.setProfilePic(base.getProfilePicUrl());
        mView.updateUserNameLabels(base.getName());

        // This runs only for an edit. Each value is copied only while still null, so one the user
        // picked before start runs again is kept.
        if (mNetworkRequest != null) {
            // Date and time both start from the request's single Date.
            if (mDate == null) {
                mDate = mNetworkRequest.getDate();
            }
            if (mTime == null) {
                mTime = mNetworkRequest.getDate();
            }
            if (mLocation == null) {
                mLocation = mNetworkRequest.getLocation();
            }

            // An empty string clears the label when the request has no place.
            mView.updateLocation(mLocation != null ? mLocation.getLocationName() : "");
            mView.updateDate(mDate);
            mView.updateTime(mTime);
        }
    }

    @Override
    public void selectLocation() {
        mView.showLocationPicker();
    }

    @Override
    public void selectDate() {
        // The picker opens at the current moment when no day is stored, otherwise at the stored
        // day; the same holds for the time picker.
        Calendar c = Calendar.getInstance();
        if (mDate != null) {
            c.setTime(mDate);
        }
        mView.showDatePicker(c);
    }

    @Override
    public void selectTime() {
        Calendar c = Calendar.getInstance();
        if (mTime != null) {
            c.setTime(mTime);
        }
        mView.showTimePicker(c);
    }

    @Override
    public void sendRequest() {
        // Only the first missing field is reported.
        if (mLocation == null) {
            mView.showSelectLocation();
            return;
        }

        if (mDate == null) {
            mView.showSelectDate();
            return;
        }

        if (mTime == null) {
            mView.showSelectTime();
            return;
        }

        mView.showProgress(true);

        // The other user's id: from the request when editing, otherwise from the listed person.
        int profileId = (int) (mNetworkRequest == null ? mNetwork.getId() : mNetworkRequest.getId());
        // The merged Date carries the day of mDate and the hour and minute of mTime. The trailing
        // true is passed to the data source unchanged.
        mNetworkRemoteDataSource.sendDateRequest(mUserIdentifier, mUserId, profileId, mLocation, getDateTime(mDate, mTime), true, new Callback.CallbackOne<Long>() {
            @Override
            public void onSuccess(Long id) {
                mView.showProgress(false);
                // Started with a request and no person means an edit of that request.
                boolean isEdit = mNetwork == null;
                // For an edit the new object is built from the old request, otherwise from the
                // person. Either way it gets the server's id and the day and time as picked.
                NetworkRequest networkRequest = new NetworkRequest(isEdit ? mNetworkRequest : mNetwork, id, mDate, mTime);
                networkRequest.setLocation(mLocation);
                mView.requestSendSuccess(isEdit, networkRequest);
            }

            @Override
            public void onFailure(String errorMessage) {
                mView.showProgress(false);
                mView.showToastError(errorMessage);
            }
        });
    }

    @Override
    public void timeSet(int hourOfDay, int minute) {
        Calendar calendar = Calendar.getInstance();
        // Day, seconds and milliseconds come from the current moment. getDateTime reads only hour
        // and minute from mTime, so they never reach the server.
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        mTime = calendar.getTime();
        mView.updateTime(mTime);
    }

    @Override
    public void dateSet(int year, int monthOfYear, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        // monthOfYear is zero-based as Calendar.MONTH is, so 0 is January. The time of day left
        // from now is replaced later in getDateTime.
        calendar.set(Calendar.MONTH, monthOfYear);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        mDate = calendar.getTime();
        mView.updateDate(mDate);
    }

    @Override
    public void updateLocation(double latitude, double longitude, String address) {
        mLocation = new Location(latitude, longitude, address);
        mView.updateLocation(address);
    }

    @Override
    public void openAddCustomLocationDialog() {
        mView.showAddCustomLocationDialog();
    }

    // The day of date with the hour and minute of time, seconds zeroed.
    private Date getDateTime(Date date, Date time) {
        // For example, a date of the 5th at 09:12:45 and a time of 18:30:07 give the 5th at
        // 18:30:00.000.
        Calendar dateCalendar = Calendar.getInstance();
        dateCalendar.setTime(date);
        Calendar timeCalendar = Calendar.getInstance();
        timeCalendar.setTime(time);
        dateCalendar.set(Calendar.HOUR_OF_DAY, timeCalendar.get(Calendar.HOUR_OF_DAY));
        dateCalendar.set(Calendar.MINUTE, timeCalendar.get(Calendar.MINUTE));
        dateCalendar.set(Calendar.SECOND, 0);
        dateCalendar.set(Calendar.MILLISECOND, 0);
        return dateCalendar.getTime();
    }
}
