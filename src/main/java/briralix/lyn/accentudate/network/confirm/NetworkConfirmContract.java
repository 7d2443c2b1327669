package briralix.lyn.accentudate.network.confirm;

import android.support.annotation.NonNull;

import briralix.lyn.accentudate.base.BasePresenter;
import briralix.lyn.accentudate.base.BaseView;
import briralix.lyn.accentudate.data.NetworkRequest;

import java.util.Calendar;
import java.util.Date;

/**
 * Contract of the network request confirm screen: the presenter holds the chosen location, date
 * and time, the view only shows them.
 */
public interface NetworkConfirmContract {
    interface View extends BaseView<Presenter> {

        void showDatePicker(@NonNull Calendar calendar);

        void showTimePicker(@NonNull Calendar calendar);

        void showLocationPicker();

        void showAddCustomLocationDialog();

        void showToastError(String error);

        void requestSendSuccess(boolean isEdit, NetworkRequest networkRequest);

        void showSelectLocation();

        void showSelectDate();

        void showSelectTime();

        /**
         * A null time or date clears the field.
         */
        void updateTime(Date time);

        void updateDate(Date date);

        void updateLocation(String location);

        void setProfilePic(String profilePicUrl);

        void updateUserNameLabels(String userFirstName);

        void showProgress(boolean show);
    }

    interface Presenter extends BasePresenter {

        void selectLocation();

        void selectDate();

        void selectTime();

        void sendRequest();

        void timeSet(int hourOfDay, int minute);

        /**
         * monthOfYear is zero-based (January is 0), as Calendar.MONTH.
         */
        void dateSet(int year, int monthOfYear, int dayOfMonth);

        /**
         * Locations typed by the user arrive with both coordinates at -180.
         */
        void updateLocation(double latitude, double longitude, String locationName);

        void openAddCustomLocationDialog();
    }
}
