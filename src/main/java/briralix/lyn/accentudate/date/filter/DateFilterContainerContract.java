/*
 * Defines both sides of the filter screen. The view reports edits and detail taps to the
 * presenter, and the presenter answers by showing the filter list, a detail page, progress or an
 * error.
 */
package briralix.lyn.accentudate.date.filter;

import android.os.Parcelable;

import briralix.lyn.accentudate.base.BasePresenter;
import briralix.lyn.accentudate.base.BaseView;
import briralix.lyn.accentudate.data.MaxMin;

import java.util.HashMap;

public interface DateFilterContainerContract {

    interface Presenter extends BasePresenter {

        void updateLocation(double lat, double lng, String shortName);

        /**
         * Returned as a Parcelable, so the activity can put it straight into a Bundle or an Intent
         * extra.
         */
        Parcelable getDateFilter();

        void updateAgeFilter(String min, String max);

        void updateHeightFilter(String min, String max);

        void updateDistanceFilter(String distance);

        /**
         * Takes a detail page's key and its selections, while updateDateFilter is called by the
         * activity with the fixed key "preference".
         */
        void updateFilterSelection(String preference, HashMap<String, Boolean> filter);

        void updateDateFilter(String preference, HashMap<String, Boolean> selection);

        void presentIntention();

        void presentBodyType();

        void presentEthnicity();

        void presentGender();

        void presentEyeColor();

        void presentSmoke();

        void presentDrinks();

        void presentChildren();

        void presentReligion();

        void presentSchool();

        void presentHairColor();

        void presentIncome();

        void presentSign();

        void presentInterests();
    }

    interface View extends BaseView<Presenter> {

        void showError(String errorText);

        void showProgress(boolean active);

        void showFilterDetailPage(String preference, boolean multiSelect, HashMap<String, String> options, HashMap<String, Boolean> mUserSelected);

        void showDateFilterList(double lat, double lng, String locationName, HashMap<String, String> options, HashMap<String, Boolean> userSelected, MaxMin age, MaxMin height, MaxMin distance);

        void goBack();
    }
}
