/*
 * Defines the contract between the new-friends filter presenter and its view. The view forwards
 * checkbox, range-bar and location-field events to the Presenter methods, and the presenter
 * answers by calling the View methods that draw limits, echo selections and show resolved
 * locations.
 */
package briralix.lyn.accentudate.newfriends.filterlist;

import briralix.lyn.accentudate.base.BasePresenter;
import briralix.lyn.accentudate.base.BaseView;
import briralix.lyn.accentudate.data.MaxMin;

import java.util.HashMap;

public interface NewFriendsFilterContract
{

    interface Presenter extends BasePresenter
    {
        /**
         * Both keys are removed from the orientation map in the presenter's start, and the view
         * also skips KEY_INVALID when building rows, so neither one gets a checkbox.
         */
        String KEY_INVALID = "-1";
        String KEY_CASUAL = "4";

        void handlePreferenceSelection(String selection, boolean isChecked);

        void onAgeChanged(String left, String right);

        void onHeightChanged(String left, String right);

        void onDistanceChanged(String right);

        void searchLocation();

        void updateLocation(final double latitude, final double longitude);
    }

    interface View extends BaseView<Presenter>
    {

        void setupOrientation(HashMap<String, String> orientations, HashMap<String, Boolean> selections);

        void setAgeLimit(MaxMin ageMaxMin);

        void setHeightLimit(MaxMin heightMaxMin);

        void setDistanceLimit(MaxMin distanceMaxMin);

        void onSelectionUpdated(HashMap<String, Boolean> selection);

        void updateAgeSelection(String left, String right);

        void updateHeightSelection(String left, String right);

        void onDistanceSelection(String right);

        void showLocationSearch();

        void updateLocation(double latitude, double longitude, String location);

        void showError(String error);

        void showProgress(boolean active);

        void showToastError(String message);
    }
}
