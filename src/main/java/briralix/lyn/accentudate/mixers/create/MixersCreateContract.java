package briralix.lyn.accentudate.mixers.create;

import android.support.annotation.Nullable;

import briralix.lyn.accentudate.base.BasePresenter;
import briralix.lyn.accentudate.base.BaseView;
import briralix.lyn.accentudate.data.Mixer;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

/**
 * Contract between the create/edit mixer form and its presenter.
 */
public interface MixersCreateContract {

    interface Presenter extends BasePresenter {
        /**
         * Adds a mixer image to a mixer
         */
        void addMixerImage();

        /**
         * Creates a mixer with the given details.
         *
         * @param title   title of the mixer
         * @param address address of the place
         */
        void createMixer(@Nullable CharSequence title, @Nullable CharSequence address);

        /**
         * Cancels the creation of a mixer
         */
        void cancel();

        /**
         * Displays a date picker dialog
         */
        void openDatePicker();

        /**
         * Updates the date.
         *
         * @param year       year of the date
         * @param month      month of the date
         * @param dayOfMonth day of the date
         */
        void onDateSet(int year, int month, int dayOfMonth);

        /**
         * Updates the time
         *
         * @param hourOfDay hour selected
         * @param minute    minutes selected
         */
        void onTimeSet(int hourOfDay, int minute);

        /**
         * Opens the city list dialog
         */
        void openCityList();

        /**
         * Sets the image the user picked
         */
        void selectImage(String imagePath);

        /**
         * Updates the location details
         *
         * @param latitude  latitude of the selected place
         * @param longitude longitude of the selected place
         * @param address   address display of the place
         */
        void updateLocation(double latitude, double longitude, String address);

        /**
         * Returns the mixer details
         *
         * @return Mixer details
         */
        Mixer getMixer();
    }

    interface View extends BaseView<Presenter> {

        /**
         * Navigates back
         */
        void goBack();

        /**
         * Prompts the user to add an image
         */
        void showAddImagePopup();

        /**
         * Displays the date picker
         */
        void showDatePicker(Calendar minDate, Calendar dateTime);

        /**
         * Displays the time picker
         */
        void showTimePicker(Calendar dateTime);

        /**
         * Updates the date and time field with the given date time.
         *
         * @param dateTime date time value shown in the field
         */
        void updateDateTimeField(Date dateTime);

        /**
         * Disables the field from being updated.
         *
         * @param fieldId id of the field to be disabled
         */
        void disableField(int fieldId);

        /**
         * Shows an error message to the user.
         *
         * @param error message
         */
        void showError(String error);

        /**
         * Shows an error message saying that the user should enter a value
         * for the field which is been mentioned by the given field id.
         *
         * @param fieldId field id which is empty
         */
        void showFillError(int fieldId);

        /**
         * Shows an error message saying that the user should select a value
         * for the field which is been mentioned by the given field id.
         *
         * @param fieldId field id which is empty
         */
        void showSelectError(int fieldId);

        /**
         * Shows a locally picked image file as the banner.
         */
        void displayMixerImage(File file);

        /**
         * Displays the location search box to the user to help him find the place.
         */
        void showLocationPicker();

        /**
         * Updates the city field in the UI
         *
         * @param city city name
         */
        void updateCity(String city);

        /**
         * Updates the address details.
         *
         * @param address address display to the user
         */
        void updateAddress(String address);

        /**
         * Called to notify the fragment if mixer creation was successful.
         */
        void onMixerCreated();

        /**
         * Called to notify the fragment if mixer updating was successful.
         *
         * @param mixer mixer object of the updated mixer
         */
        void onMixerUpdated(Mixer mixer);

        /**
         * Setup the given mixer details in the UI.
         *
         * @param title    title of the mixer
         * @param imageUrl banner image url
         */
        void setupMixer(String title, String imageUrl);

        /**
         * Updates the create button label and icon to edit.
         */
        void updateButtonToEdit();

        /**
         * Field ids used by showFillError, showSelectError and disableField. They must stay
         * distinct and match the cases the view switches on.
         */
        int ID_FIELD_TITLE = 0;

        int ID_FIELD_ADDRESS = 1;

        int ID_FIELD_CITY = 2;

        int ID_FIELD_DATE_TIME = 3;
    }
}
