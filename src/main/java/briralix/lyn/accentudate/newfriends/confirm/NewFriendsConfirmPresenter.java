/*
 * Keeps the place, day and time chosen for a friend request to one user and sends it through
 * NewFriendsRemoteDataSource. An existing request, when given, seeds the fields and marks the send
 * as an edit; otherwise the given date supplies the picture, name and id. The view forwards clicks
 * and picker results here, and each change is stored and echoed back through the matching update
 * method. The constructor registers itself with the view, so it runs before the view calls in.
 */
package briralix.lyn.accentudate.newfriends.confirm;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import briralix.lyn.accentudate.data.BaseDateNewFriends;
import briralix.lyn.accentudate.data.Location;
import briralix.lyn.accentudate.data.NewFriendsRequest;
import briralix.lyn.accentudate.data.ToDateNewFriends;
import briralix.lyn.accentudate.data.source.callback.Callback;
import briralix.lyn.accentudate.data.source.remote.NewFriendsRemoteDataSource;

import java.util.Calendar;
import java.util.Date;

public class NewFriendsConfirmPresenter implements NewFriendsConfirmContract.Presenter {

    private final String mUserIdentifier;
    private final int mUserId;
    @Nullable
    private final ToDateNewFriends mUserDate;
    @Nullable private final NewFriendsRequest mDateRequest;
    private final NewFriendsRemoteDataSource mDateRemoteDataSource;
    private final NewFriendsConfirmContract.View mView;

    /**
     * Current picks; each is null until chosen or seeded from the existing request, and all three
     * must be set before sendRequest contacts the server.
     */
    private Location mLocation;
    private Date mDate;
    private Date mTime;

    NewFriendsConfirmPresenter(String userIdentifier, int userId, @Nullable ToDateNewFriends date,
                    @Nullable NewFriendsRequest dateRequest, @NonNull NewFriendsRemoteDataSource dateApi,
                    @NonNull NewFriendsConfirmContract.View confirmView) {
        mUserIdentifier = userIdentifier;
        mUserId = userId;
        mUserDate = date;
        mDateRequest = dateRequest;
        mDateRemoteDataSource = dateApi;
        mView = confirmView;
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        // The existing request takes precedence over the date for the profile picture and name.
        BaseDateNewFriends baseDate = mDateRequest != null ? mDateRequest : mUserDate;
        mView.setProfilePic(baseDate.getProfilePicUrl());
        mView.updateUserNameLabels(baseDate.getName());

        if (mDateRequest != null) {
            // Seeding only empty fields lets picks survive repeated start calls from onStart. Both
            // mDate and mTime take the request's full date; later the day is read from one and the
            // hour and minute from the other.
            if (mDate == null) {
                mDate = mDateRequest.getDate();
            }
            if (mTime == null) {
                mTime = mDateRequest.getDate();
            }
            if (mLocation == null) {
                mLocation = mDateRequest.getLocation();
            }

            if (mLocation != null)
                mView.updateLocation(mLocation.getLocationName());
            else {
                mView.updateLocation("");
            }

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
        // Opens on the picked day, or on now when none is set.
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
        // Checks run in the order place, day, time, and only the first missing one is reported.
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

        // The id of the existing request when there is one, otherwise the id of the date.
        int dateId = (int) (mDateRequest == null ? mUserDate.getId() : mDateRequest.getId());
        mDateRemoteDataSource.sendDateRequest(mUserIdentifier, mUserId, dateId, mLocation, getDateTime(mDate, mTime), true, new Callback.CallbackOne<Long>() {
            @Override
            public void onSuccess(Long id) {
                mView.showProgress(false);
                // No date is given only on the edit path, so isEdit is true exactly when mUserDate
                // is null. The returned request is built from whichever source was given, plus the
                // new id and the picks.
                boolean isEdit = mUserDate == null;
                NewFriendsRequest newFriendsRequest = new NewFriendsRequest(isEdit ? mDateRequest : mUserDate, id, mDate, mTime);
                newFriendsRequest.setLocation(mLocation);
                mView.requestSendSuccess(isEdit, newFriendsRequest);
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
        // Starts from now and replaces only hour and minute; getDateTime later zeroes seconds and
        // milliseconds and ignores this day.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        mTime = calendar.getTime();
        mView.updateTime(mTime);
    }

    @Override
    public void dateSet(int year, int monthOfYear, int dayOfMonth) {
        // Starts from now and replaces year, month and day; the clock part kept here is ignored
        // because getDateTime takes hour and minute from mTime.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, monthOfYear);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        mDate = calendar.getTime();
        mView.updateDate(mDate);
    }

    @Override
    public void updateLocation(double latitude, double longitude, String address) {
        // Replaces any earlier place; the address also serves as the shown label.
        mLocation = new Location(latitude, longitude, address);
        mView.updateLocation(address);
    }

    @Override
    public void openAddCustomLocationDialog() {
        mView.showAddCustomLocationDialog();
    }

    // Combines the day of the first date with the hour and minute of the second
    private Date getDateTime(Date date, Date time) {
        // Example: a date whose clock reads 09:30:15 and a time reading 18:45:59 give the date's
        // day at 18:45:00.000.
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
