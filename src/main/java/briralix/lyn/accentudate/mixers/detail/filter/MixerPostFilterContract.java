/*
 * Defines the two sides of the post-filter bottom sheet. The presenter receives the sheet's toggle
 * and remove actions and the user picked from the attendee list. The view renders which filters
 * are on, opens that list, reports a repeated selection, and hands the updated PostFilter back.
 */
package briralix.lyn.accentudate.mixers.detail.filter;

import android.support.annotation.Nullable;

import briralix.lyn.accentudate.base.BasePresenter;
import briralix.lyn.accentudate.base.BaseView;
import briralix.lyn.accentudate.data.Attendee;
import briralix.lyn.accentudate.data.Mixer;
import briralix.lyn.accentudate.data.PostFilter;

public interface MixerPostFilterContract {

    interface Presenter extends BasePresenter {
        void presentUsersList();

        void filterPostsByMen();

        void filterPostsByWomen();

        void filterPostsByPhotos();

        void filterPostsByUser(Attendee attendee);

        void removeUsernameFilter();

        void removeMenFilter();

        void removeWomenFilter();

        void removePhotosFilter();
    }

    interface View extends BaseView<Presenter> {
        /**
         * Codes for showFilterSelected: the fragment names women, men and photos, and any other
         * code, FILTER_USER included, gives an empty name.
         */
        int FILTER_USER = 1;
        int FILTER_FEMALE = 2;
        int FILTER_MALE = 3;
        int FILTER_PHOTOS = 4;

        void setUserFilterSelected(boolean selected);

        void setMaleFilterSelected(boolean selected);

        void setFemaleFilterSelected(boolean selected);

        void setPhotoFilterSelected(boolean selected);

        void applyFilter(PostFilter newFilter);

        void showPostedUsersList(String userId, String userIdentifier, Mixer mixer, int listMode);

        void setFilterName(@Nullable String name);

        void showFilterSelected(int filterType);
    }
}
