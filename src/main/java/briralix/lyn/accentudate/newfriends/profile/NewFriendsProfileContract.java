/*
 * Defines the two sides of the new-friends profile screen. Presenter lists the actions the view
 * passes on from user input: favorite, chat, share, gallery, mixer and date-request taps, plus
 * reloads after an error. View lists the calls the presenter makes back to render the profile,
 * gallery count, online and favorite state, mixer tags, the request button, and the progress and
 * error states. Control runs from view to presenter on a tap, and results come back from presenter
 * to view.
 */
package briralix.lyn.accentudate.newfriends.profile;

import briralix.lyn.accentudate.base.BasePresenter;
import briralix.lyn.accentudate.base.BaseView;
import briralix.lyn.accentudate.common.ImageData;
import briralix.lyn.accentudate.data.Mixer;
import briralix.lyn.accentudate.data.NewFriendsRequest;
import briralix.lyn.accentudate.data.Profile;
import briralix.lyn.accentudate.data.ToDateNewFriends;

import java.util.ArrayList;

public interface NewFriendsProfileContract {
	interface Presenter extends BasePresenter {
		void favUser();

		void presentChat();

		void presentSendDateRequest();

        /**
         * Receives the edit flag and request read from the confirm screen's result; the fragment
         * calls it only when that result is RESULT_OK.
         */
        void handleDateRequestModified(boolean edited, NewFriendsRequest dateRequest);

		void presentShareProfile();

		void openGallery(int position);

		void reload();

		void presentMixer(int position);

		void reloadMixer();

		/**
		 * Fired by the single request button, whose label and look are chosen through the View's
		 * three setup*Button calls.
		 */
		void modifyDate();
	}

	interface View extends BaseView<Presenter> {

		void showProgress(boolean show);

		void updateProfile(String name,
		                   int age,
		                   String gender,
		                   String ethnicity,
		                   String intention,
		                   String eyeColor,
		                   String height);

		void showRetryError(String message);

		void updateLocation(String city, String state);

		void shareProfile(String name, String userName);

		void showFavoriteSuccess(boolean favorite);

		void showToastError(String error);

		void showChat(String userName, Profile profile);

		/**
		 * Either profile or dateRequest may be null; the fragment uses profile when it is present
		 * and falls back to dateRequest otherwise.
		 */
		void showSendDateRequest(String userName,
		                         String encodedUserName,
		                         ToDateNewFriends profile,
		                         NewFriendsRequest dateRequest);

		void updateGallery(int count);

		void updateOnlineStatus(boolean online);

		void updateFav(boolean fav);

		void showGalleryItemAt(int position, ArrayList<ImageData> galleryUrls);

		/**
		 * position is where the tag is inserted, and the same index comes back through
		 * presentMixer when the tag is tapped.
		 */
		void addMixer(int position, String mixerName);

		void showMixerPosts(String mixerId, String mixerName, Mixer item);

		void showMixerProgress(boolean show);

		void showMixerEmpty();

		void showMixers();

		void showRetryMixerError(String message);

        void setupEditDateRequestButton();

        void setupAcceptDateButton();

        void setupDateRequestButton();

        void updateDateRequestAccepted(NewFriendsRequest dateRequest);

        void updateDateRequestModified(boolean edited, NewFriendsRequest dateRequest);

        void showDateModifyProgress(boolean show);

        void showProfilePic(String url);
    }
}
