/*
 * Defines the two-way contract for the network filter screen. The view receives limits, subject
 * lists and selections to display. User edits travel back through the presenter methods as string
 * pin values, subject keys and coordinates.
 */
package briralix.lyn.accentudate.network.filterlist;

import briralix.lyn.accentudate.base.BasePresenter;
import briralix.lyn.accentudate.base.BaseView;
import briralix.lyn.accentudate.data.MaxMin;

import java.util.HashMap;

public interface NetworkFilterContract {

    interface View extends BaseView<Presenter> {

        void setupOrientation(HashMap<String, String> subjects, HashMap<String, Boolean> mOrientationSelection);

        void setAgeLimit(MaxMin maxMin);

        void setHeightLimit(MaxMin maxMin);

        void setDistanceLimit(MaxMin maxMin);

        void onSelectionUpdated(HashMap<String, Boolean> selection);

        void showLocationSearch();

        void onDistanceSelection(String val);

        void updateAgeSelection(String start, String end);

        void updateHeightSelection(String start, String end);

        void updateLocation(double latitude, double longitude, String city);

        void showError(String text);

        void showProgress(boolean show);

        void showToastError(String text);
    }

    interface Presenter extends BasePresenter {

        String KEY_CASUAL = "4";
        /**
         * Subject keys are compared as strings. An entry keyed KEY_INVALID gets no checkbox row
         * when the fragment builds its subject list.
         */
        String KEY_INVALID = "-1";

        void searchLocation();

        /**
         * Only coordinates are passed in; the fragment calls this after a place has been picked.
         */
        void updateLocation(double latitude, double longitude);

        void handlePreferenceSelection(String subjectId, boolean isSelected);

        void onAgeChanged(String start, String end);

        void onHeightChanged(String start, String end);

        void onDistanceChanged(String start);
    }
}
