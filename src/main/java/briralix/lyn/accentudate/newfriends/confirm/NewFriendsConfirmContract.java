/*
 * Declares the two halves of the request screen: the presenter holds the picked place, day and
 * time and decides what to show, and the view only renders fields, pickers and messages on
 * request. Each picker result is passed back to the matching presenter setter.
 */
package briralix.lyn.accentudate.newfriends.confirm;

import android.support.annotation.NonNull;

import briralix.lyn.accentudate.base.BasePresenter;
import briralix.lyn.accentudate.base.BaseView;
import briralix.lyn.accentudate.data.NewFriendsRequest;

import java.util.Calendar;
import java.util.Date;

public interface NewFriendsConfirmContract {
    /**
     * Implemented by the fragment; every method here is called by the presenter.
     */
    interface View extends BaseView<Presenter> {

        void showDatePicker(@NonNull Calendar calendar);

        void showTimePicker(@NonNull Calendar calendar);

        void showLocationPicker();

        void showAddCustomLocationDialog();

        void showToastError(String error);

        void requestSendSuccess(boolean isEdit,NewFriendsRequest dateRequest);

        void showSelectLocation();

        void showSelectDate();

        void showSelectTime();

        void updateTime(Date time);

        void updateDate(Date date);

        void updateLocation(String location);

        void setProfilePic(String profilePicUrl);

        void updateUserNameLabels(String userFirstName);

        void showProgress(boolean show);
    }

    /**
     * Inputs from the view: clicks, picker results and typed places.
     */
    interface Presenter extends BasePresenter {

        void selectLocation();

        void selectDate();

        void selectTime();

        void sendRequest();

        void timeSet(int hourOfDay, int minute);

        void dateSet(int year, int monthOfYear, int dayOfMonth);

        void updateLocation(double latitude, double longitude, String locationName);

        void openAddCustomLocationDialog();
    }
}
