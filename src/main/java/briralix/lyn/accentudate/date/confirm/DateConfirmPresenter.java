/*
 * Drives a screen that confirms a date invitation. Picker results arrive through timeSet, dateSet
 * and updateLocation, which fill the mutable time, date and location fields. sendRequest checks
 * those three fields before sending through the remote data source. The person shown comes from
 * the date request when one was passed in, otherwise from the user date. A present request also
 * seeds the three fields in start, and since start only fills fields that are still null, choices
 * made before a later start call are kept.
 */
package briralix.lyn.accentudate.date.confirm;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import briralix.lyn.accentudate.data.BaseDate;
import briralix.lyn.accentudate.data.DateRequest;
import briralix.lyn.accentudate.data.Location;
import briralix.lyn.accentudate.data.ToDate;
import briralix.lyn.accentudate.data.source.callback.Callback;
import briralix.lyn.accentudate.data.source.remote.DatesRemoteDataSource;

import java.util.Calendar;
import java.util.Date;

public class DateConfirmPresenter implements DateConfirmContract.Presenter {

    private final String mUserIdentifier;
    private final int mUserId;
    /**
     * Either this or mDateRequest supplies the other person; start and sendRequest both prefer
     * mDateRequest when it is non-null.
     */
    @Nullable
    private final ToDate mUserDate;
    @Nullable
    private final DateRequest mDateRequest;
    /**
     * Null until seeded by start or set by a picker; only its hour and minute are used when
     * sending.
     */
    private Date mTime;
    /**
     * Null until seeded or picked; only its calendar day is used when sending, and the clock part
     * comes from mTime.
     */
    private Date mDate;
    private Location mLocation;
    @NonNull
    private final DateConfirmContract.View mView;

    private final DatesRemoteDataSource mDateRemoteDataSource;

    DateConfirmPresenter(String userIdentifier,
                         int userId,
                         @Nullable ToDate userDate,
                         @Nullable DateRequest dateRequest,
                         @NonNull DatesRemoteDataSource dateRemoteDataSource,
                         @NonNull DateConfirmContract.View view) {
        mUserIdentifier = userIdentifier;
        mUserId = userId;
        mUserDate = userDate;
        mDateRequest = dateRequest;
        mDateRemoteDataSource = dateRemoteDataSource;
        mView = view;
        // Registering comes last, so every field is already set if the view calls back into the
        // presenter right away.
        mView.setPresenter(this);
    }

    @Override
    public void start() {

        BaseDate date = mDateRequest != null ? mDateRequest : mUserDate;
        mView.setProfilePic(date.getProfilePicUrl());
        mView.updateUserNameLabels(date.getName());

        if (mDateRequest != null) {
            if (mDate == null) {
                mDate = mDateRequest.getDate();
            }
            if (mTime == null) {
                // The request's single timestamp seeds both date and time; getDateTime later takes
                // the day from one and the hour and minute from the other.
                mTime = mDateRequest.getDate();
            }
            if (mLocation == null) {
                mLocation = mDateRequest.getLocation();
            }
            mView.updateLocation(mLocation.getLocationName());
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
        Calendar calendar = Calendar.getInstance();
        if (mDate != null) {
            calendar.setTime(mDate);
        }
        mView.showDatePicker(calendar);
    }

    @Override
    public void selectTime() {
        Calendar calendar = Calendar.getInstance();
        if (mTime != null) {
            calendar.setTime(mTime);
        }
        mView.showTimePicker(calendar);
    }

    @Override
    public void sendRequest() {

        // The checks run in this order, so only the first missing value is reported, and nothing
        // is sent until all three are set.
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
        // Same preference as start: the request's id when a request exists, otherwise the user
        // date's id, narrowed to int for the call.
        long to = mDateRequest == null ? mUserDate.getId() : mDateRequest.getId();
        mDateRemoteDataSource.sendDateRequest(mUserIdentifier, mUserId, (int) to, mLocation, getDateTime(mDate, mTime), true, new Callback.CallbackOne<Long>() {
            @Override
            public void onSuccess(Long requestId) {
                mView.showProgress(false);
                // isNew is true when no user date was passed in, and the result is then built from
                // the request instead.
                boolean isNew = mUserDate == null;
                DateRequest date = new DateRequest(isNew ? mDateRequest : mUserDate, requestId, mDate, mTime);
                date.setLocation(mLocation);
                mView.requestSendSuccess(isNew, date);
            }

            @Override
            public void onFailure(String message) {
                mView.showProgress(false);
                mView.showToastError(message);
            }
        });
    }

    /**
     * Merges the day of date with the hour and minute of time and zeroes seconds and milliseconds.
     * For example, day D at any clock time plus a time of 18:30:42 gives day D at 18:30:00.000.
     */
    private Date getDateTime(Date date, Date time) {
        Calendar mDateCal = Calendar.getInstance();
        mDateCal.setTime(date);

        Calendar mTimeCal = Calendar.getInstance();
        mTimeCal.setTime(time);

        mDateCal.set(Calendar.HOUR_OF_DAY, mTimeCal.get(Calendar.HOUR_OF_DAY));
        mDateCal.set(Calendar.MINUTE, mTimeCal.get(Calendar.MINUTE));
        mDateCal.set(Calendar.SECOND, 0);
        mDateCal.set(Calendar.MILLISECOND, 0);

        return mDateCal.getTime();
    }

    @Override
    public void timeSet(int hourOfDay, int minutes) {
        // Starting from now leaves today's day and the current seconds in mTime; only the hour and
        // minute matter later, because getDateTime drops the rest.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minutes);
        mTime = calendar.getTime();
        mView.updateTime(mTime);
    }

    @Override
    public void dateSet(int year, int month, int day) {
        // month goes straight into Calendar.MONTH, so it must be zero-based (0 for January); the
        // current clock time stays in mDate and is replaced when sending.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        mDate = calendar.getTime();
        mView.updateDate(mDate);
    }

    @Override
    public void updateLocation(double latitude, double longitude, String locationName) {
        mLocation = new Location(latitude, longitude, locationName);
        mView.updateLocation(locationName);
    }

    @Override
    public void openAddCustomLocationDialog() {
        mView.showAddCustomLocationDialog();
    }
}
