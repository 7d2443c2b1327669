/*
 * Declares the two sides of the profile screen. The presenter receives user actions such as
 * reloading, chat, mixers, gallery, favouriting, sharing and sending or modifying a request. The
 * view receives what it should render: profile fields, location, picture, gallery count, mixer
 * list and posts, favourite state, which request button to show, and separate progress and error
 * states for the profile, the mixers and request modification.
 */
package briralix.lyn.accentudate.network.profile;

import briralix.lyn.accentudate.base.BasePresenter;
import briralix.lyn.accentudate.base.BaseView;
import briralix.lyn.accentudate.common.ImageData;
import briralix.lyn.accentudate.data.Mixer;
import briralix.lyn.accentudate.data.NetworkRequest;
import briralix.lyn.accentudate.data.Profile;
import briralix.lyn.accentudate.data.ToDateNetwork;

import java.util.ArrayList;

public interface NetworkProfileContract
{
    interface Presenter extends BasePresenter
    {
        void reload();

        void presentChat();

        void presentMixer(int mixerId);

        void openGallery(int position);

        void presentSendDateRequest();

        void modifyDate();

        void favUser();

        void presentShareProfile();

        void reloadMixer();

        /**
         * Takes the same edit flag and request pair that the view's updateDateRequestModified
         * carries.
         */
        void handleDateRequestModified(boolean isEditedDate, NetworkRequest networkRequest);
    }

    interface View extends BaseView<Presenter>
    {
        void showProgress(boolean isLoading);

        void showRetryError(String error);

        void updateProfile(String fName, int age, String loc, String job, String c, String fChoice, String lChoice);

        void updateOnlineStatus(boolean isOnlineStatusVisible);

        void showToastError(String error);

        void showSendDateRequest(String identifier, String userId,
                                 ToDateNetwork toDateNetwork, NetworkRequest dateRequest);

        /**
         * Three alternative buttons, one each for accepting, sending and editing a request.
         */
        void setupAcceptDateButton();

        void setupDateRequestButton();

        void setupEditDateRequestButton();

        void showFavoriteSuccess(boolean isFav);

        void shareProfile(String identifier, String text);

        void showChat(String identifier, Profile profile);

        void addMixer(int position, String content);

        void showMixers();

        void updateLocation(String loc, String distance);

        void showProfilePic(String url);

        /**
         * Signals an accepted or a modified request with the request attached.
         */
        void updateDateRequestAccepted(NetworkRequest dateRequest);

        void updateDateRequestModified(boolean isDateEdited, NetworkRequest dateRequest);

        void showGalleryItemAt(int position, ArrayList<ImageData> imageDatas);

        void updateFav(boolean isFav);

        void showMixerEmpty();

        void showMixerPosts(String id, String title, Mixer mixer);

        void showRetryMixerError(String error);

        void updateGallery(int count);

        /**
         * Progress for the mixer section and for request modification is separate from the main
         * showProgress.
         */
        void showMixerProgress(boolean isLoading);

        void showDateModifyProgress(boolean isLoading);
    }
}
