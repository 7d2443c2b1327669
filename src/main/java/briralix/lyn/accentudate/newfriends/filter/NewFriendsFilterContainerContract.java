/*
 * Declares the presenter and view pair for the filter screen. The View forwards user edits and row
 * taps to the Presenter. The Presenter answers by calling the View to show progress, an error, the
 * filter list or a detail page. Each side knows the other only through these interfaces.
 */
package briralix.lyn.accentudate.newfriends.filter;

import android.os.Parcelable;

import briralix.lyn.accentudate.base.BasePresenter;
import briralix.lyn.accentudate.base.BaseView;
import briralix.lyn.accentudate.data.MaxMin;

import java.util.HashMap;

public interface NewFriendsFilterContainerContract {

    interface Presenter extends BasePresenter {

        /**
         * Returned as Parcelable, so the view can put it straight into a Bundle or an Intent.
         */
        Parcelable getDateFilter();

        void presentIntention();

        void presentInterests();

        void presentBodyType();

        void presentDrinks();

        /**
         * In this package's presenter, this saves the selection and then calls View.goBack;
         * updateDateFilter only saves.
         */
        void updateFilterSelection(String type, HashMap<String, Boolean> selection);

        void updateDateFilter(String type, HashMap<String, Boolean> selection);

        void presentSmoke();

        void presentChildren();

        void presentSchool();

        void presentHairColor();

        void presentEyeColor();

        void presentReligion();

        void presentIncome();

        void presentEthnicity();

        void presentSign();

        void updateAgeFilter(String fromAge, String toAgeString);

        void updateHeightFilter(String fromHeight, String toHeight);

        void updateDistanceFilter(String measureString);

        void updateLocation(double latitude, double longitude, String locationName);

        void presentGender();
    }

    interface View extends BaseView<Presenter> {

        void showError(String errorMessage);

        void showProgress(boolean show);

        /**
         * isMulti tells the detail page whether several options may be chosen; selection holds the
         * current choices as keys, or is null when there are none.
         */
        void showFilterDetailPage(String type, boolean isMulti, HashMap<String, String> filterOptions,
                                  HashMap<String, Boolean> selection);

        void showDateFilterList(double latitude, double longitude, String locationName, HashMap<String,
                String>orientation, HashMap<String, Boolean> interestsSelection, MaxMin age, MaxMin height, MaxMin
                                        maxDistance);

        /**
         * Asks the view to leave the current detail page; the activity does this through its back
         * handling.
         */
        void goBack();
    }
}
