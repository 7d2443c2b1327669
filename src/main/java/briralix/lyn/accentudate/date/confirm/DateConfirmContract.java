/*
 * Pairs the presenter actions for composing a date request (choosing place, day and time, then
 * sending) with the view calls that show pickers and prompts and display the chosen values. The
 * view forwards user input to the presenter, and the presenter answers through the View methods.
 */
package briralix.lyn.accentudate.date.confirm;

import android.support.annotation.NonNull;

import briralix.lyn.accentudate.base.BasePresenter;
import briralix.lyn.accentudate.base.BaseView;
import briralix.lyn.accentudate.data.DateRequest;

import java.util.Calendar;
import java.util.Date;

public interface DateConfirmContract {

    interface Presenter extends BasePresenter {

        void selectLocation();

        void selectDate();

        void selectTime();

        void openAddCustomLocationDialog();

        /**
         * Called with the values chosen in the date picker.
         */
        void dateSet(int year, int monthOfYear, int dayOfMonth);

        void timeSet(int hourOfDay, int minute);

        void sendRequest();

        /**
         * The fragment passes -180 for both coordinates when the user typed a custom place name.
         */
        void updateLocation(double latitude, double longitude, String name);

    }

    interface View extends BaseView<Presenter> {

        void showDatePicker(@NonNull Calendar calendar);

        void showTimePicker(@NonNull Calendar calendar);

        void showLocationPicker();

        void showAddCustomLocationDialog();

        void showToastError(String message);

        void showSelectLocation();

        void showSelectDate();

        void showSelectTime();

        void updateTime(Date time);

        void updateDate(Date date);

        void updateLocation(String name);

        /**
         * Hands the sent request to the view, which passes it on to the host activity.
         */
        void requestSendSuccess(boolean isEdit, DateRequest dateRequest);

        void showProgress(boolean show);

        void setProfilePic(String url);

        void updateUserNameLabels(String name);

    }

}
