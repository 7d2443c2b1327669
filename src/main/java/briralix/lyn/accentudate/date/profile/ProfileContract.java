/*
 * Defines the presenter/view pair for the profile screen. The View side only displays what it is
 * told and opens other screens. The Presenter side receives user actions and lifecycle calls from
 * the view and pushes profile, gallery, favourite, date request and mixer state back through the
 * View methods.
 */
package briralix.lyn.accentudate.date.profile;

import briralix.lyn.accentudate.base.BasePresenter;
import briralix.lyn.accentudate.base.BaseView;
import briralix.lyn.accentudate.common.ImageData;
import briralix.lyn.accentudate.data.DateRequest;
import briralix.lyn.accentudate.data.Mixer;
import briralix.lyn.accentudate.data.Profile;
import briralix.lyn.accentudate.data.ToDate;

import java.util.ArrayList;

public interface ProfileContract {

    interface Presenter extends BasePresenter {
        void reload();

        void favUser();

        void presentShareProfile();

        void presentChat();

        void presentSendDateRequest();

        /**
         * The position is an index into the profile's gallery images. The fragment passes 0 for
         * the photo and the count badge.
         */
        void openGallery(int position);

        void modifyDate();

        /**
         * Receives the outcome of the date confirmation screen. isEdit distinguishes updating an
         * existing request from sending a new one.
         */
        void handleDateRequestModified(boolean isEdit, DateRequest dateRequest);

        /**
         * The position is the index of the clicked tag, in the order the tags were added through
         * addMixer.
         */
        void presentMixer(int position);

        void reloadMixer();
    }

    interface View extends BaseView<Presenter> {

        void showProgress(boolean show);

        void showRetryError(String message);

        void updateProfile(String fullname, int age, String gender, String ethnicity, String intention, String eyeColor, String height);

        void updateLocation(String city, String country);

        void shareProfile(String profileUrl, String fullname);

        void showFavoriteSuccess(boolean isSuccess);

        void showToastError(String message);

        void showChat(String userId, Profile profile);

        void showSendDateRequest(String chatUserId, String eligibleId, ToDate date, DateRequest dateRequest);

        void updateGallery(int size);

        void updateOnlineStatus(boolean online);

        void updateFav(boolean fav);

        void showGalleryItemAt(int position, ArrayList<ImageData> images);

        void setupEditDateRequestButton();

        void setupAcceptDateButton();

        void setupDateRequestButton();

        void updateDateRequestAccepted(DateRequest dateRequest);

        /**
         * Reports a successful send or edit, which the fragment forwards to its host.
         */
        void updateDateRequestModified(boolean isEdit, DateRequest dateRequest);

        void showDateModifyProgress(boolean visible);

        void showProfilePic(String avatarUrl);

        void addMixer(int position, String name);

        void showMixerProgress(boolean visible);

        void showMixerEmpty();

        void showMixers();

        void showRetryMixerError(String message);

        void showMixerPosts(String mixerName, String mixerDescription, Mixer mixer);
    }
}
