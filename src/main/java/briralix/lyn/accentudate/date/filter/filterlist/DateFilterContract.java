package briralix.lyn.accentudate.date.filter.filterlist;

import briralix.lyn.accentudate.base.BasePresenter;
import briralix.lyn.accentudate.base.BaseView;
import briralix.lyn.accentudate.data.MaxMin;

import java.util.HashMap;

/**
 * Contract between the filter list screen and its presenter. Each side talks to the other only
 * through these methods.
 */
public interface DateFilterContract {

    interface View extends BaseView<Presenter> {

        /**
         * Shows whether progress bar is showing or not
         *
         * @param show - show progress or not
         */
        void showProgress(boolean show);

        /**
         * Receives the error message when the reverse location lookup fails.
         */
        void showError(String error);

        void showToastError(String error);

        /**
         * Shows all the available orientations with the preference for the currently selected
         * orientation checked.
         *
         * @param preferences - list of available orientations
         * @param selected    - currently saved selections
         */
        void setupOrientation(HashMap<String, String> preferences, HashMap<String, Boolean> selected);

        /**
         * Shows the age entry starting with min to max
         *
         * @param ageMaxMin - age min and max entries
         */
        void setAgeLimit(MaxMin ageMaxMin);

        /**
         * Shows the currently selected age range
         */
        void updateAgeSelection(String min, String max);

        /**
         * Shows both the min and max height
         *
         * @param maxMin - height min and max entries
         */
        void setHeightLimit(MaxMin maxMin);

        /**
         * Shows the currently selected height range
         */
        void updateHeightSelection(String min, String max);


        /**
         * Sets the distance entries starting with min to give max entry
         *
         * @param maxMin - maximum and min distance
         */
        void setDistanceLimit(MaxMin maxMin);

        /**
         * Informs the view that a certain distance has been selected
         *
         * @param distance - selected distance
         */
        void onDistanceSelection(String distance);

        /**
         * Informs the view that the selections have changed.
         *
         * @param selections - list of current selections
         */
        void onSelectionUpdated(HashMap<String, Boolean> selections);

        /**
         * Opens the search place
         */
        void showLocationSearch();

        /**
         * Updates location with the provided lat longs and the name
         *
         * @param latitude  - latitude
         * @param longitude - longitude
         * @param location  - location name
         */
        void updateLocation(double latitude, double longitude, String location);
    }

    /**
     * Keeps the filter state and turns range, checkbox and location events into view updates.
     */
    interface Presenter extends BasePresenter {

        /**
         * Orientation keys that are removed from the orientation map before rows are built. The
         * view also skips any KEY_INVALID row it meets.
         */
        String KEY_INVALID = "-1";
        String KEY_CASUAL = "4";

        /**
         * Is called when age changes from low to high
         *
         * @param min - age min
         * @param max - age max
         */
        void onAgeChanged(String min, String max);

        /**
         * Is called when height changes from low to high
         *
         * @param min - height min
         * @param max - height max
         */
        void onHeightChanged(String min, String max);

        /**
         * Is called when distance changes. It is one value instead of a range from min to max.
         *
         * @param distance - max distance
         */
        void onDistanceChanged(String distance);

        /**
         * @param key      - orientation key
         * @param selected - whether it is newly selected or un-selected
         */
        void handlePreferenceSelection(String key, boolean selected);

        /**
         * Opens the place search fragment
         */
        void searchLocation();

        /**
         * Looks up the location name for the given coordinates and shows it
         */
        void updateLocation(double latitude, double longitude);
    }
}
