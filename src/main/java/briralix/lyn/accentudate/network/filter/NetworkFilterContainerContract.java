/*
 * Declares the contract between the filter screen and its presenter. The activity implements View
 * and receives rendering calls; NetworkFilterContainerPresenter implements Presenter and receives
 * the user's edits. Detail pages are addressed by string anchors, which both sides must spell
 * alike.
 */
package briralix.lyn.accentudate.network.filter;

import android.os.Parcelable;
import android.support.annotation.Nullable;

import briralix.lyn.accentudate.base.BasePresenter;
import briralix.lyn.accentudate.base.BaseView;
import briralix.lyn.accentudate.data.MaxMin;

import java.util.HashMap;

public interface NetworkFilterContainerContract {

    /**
     * Calls the presenter makes on the screen: loading and error states, the two pages, and
     * closing a detail page.
     */
    interface View extends BaseView<Presenter> {
        void showError(String message);

        void showProgress(boolean show);

        /**
         * list holds the choices to show; selectedMap holds the keys already chosen and may be
         * null when nothing is chosen.
         */
        void showFilterDetailPage(String anchor,
                                  boolean multipleSelection,
                                  HashMap<String, String> list,
                                  HashMap<String, Boolean> selectedMap);

        /**
         * The MaxMin ranges carry both the allowed bounds and the values already chosen, so
         * sliders can start at the saved positions.
         */
        void showDateFilterList(double latitude,
                                double longitude,
                                String locationName,
                                HashMap<String, String> orientation,
                                HashMap<String, Boolean> preference,
                                MaxMin age, MaxMin height,
                                MaxMin distance);

        /**
         * Closes the current detail page once a selection has been stored.
         */
        void goBack();
    }

    /**
     * Each present method opens one attribute's detail page. The update methods write user edits
     * into the filter.
     */
    interface Presenter extends BasePresenter {
        void presentSign();

        void presentIncome();

        void presentEthnicity();

        void presentGender();

        void presentInterests();

        void presentReligion();

        void presentEyeColor();

        void presentHairColor();

        void presentSchool();

        void presentChildren();

        void presentSmoke();

        void presentDrinks();

        void presentBodyType();

        void presentIntention();

        /**
         * Returns the filter being edited, for saving state and for the screen's result.
         */
        @Nullable
        Parcelable getDateFilter();

        /**
         * Writes a selection under the given anchor and leaves the current page open.
         */
        void updateDateFilter(String anchor, HashMap<String, Boolean> selectionMap);

        /**
         * Writes a selection and then asks the view to go back.
         */
        void updateFilterSelection(String anchor, HashMap<String, Boolean> selectionMap);

        void updateAgeFilter(String agefrom, String ageto);

        void updateHeightFilter(String heightFrom, String heightTo);

        void updateDistanceFilter(String distance);

        void updateLocation(double latitude, double longitude, String locationName);
    }

}
