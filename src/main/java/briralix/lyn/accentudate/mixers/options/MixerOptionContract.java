/*
 * Declares the presenter and view pair for one mixer's options sheet. The presenter has one action
 * per option, and the view opens screens, shows messages and sets which options are visible.
 * Presenter extends BasePresenter, and View receives its presenter through BaseView.
 */
package briralix.lyn.accentudate.mixers.options;

import briralix.lyn.accentudate.base.BasePresenter;
import briralix.lyn.accentudate.base.BaseView;
import briralix.lyn.accentudate.data.Mixer;

public class MixerOptionContract {
    interface Presenter extends BasePresenter {

        void presentMixerInfo();

        void follow();

        void presentAttendees();

        void presentInvitees();

        void presentInviteFriends();

        void shareMixer();

        void leaveMixer();

        void presentReportMixer();

        //only for owner
        void editMixer();

        void presentBannedUsers();
    }

    interface View extends BaseView<Presenter> {

        void showMixerInfo(Mixer mixer);

        void updateFollowButton(boolean isFollowing);

        void showMixerFollowed(Mixer mixer);

        void showToastError(String msg);

        void showMixerLeft(Mixer mixer);

        /**
         * type carries the presenter's category number and is passed unchanged to the attendees
         * screen.
         */
        void showAttendees(String userId, String userIdentifier, Mixer mixer, int type);

        void showInviteFriends(String userId, String userIdentifier, Mixer mixer);

        void showShareMixer(String name, String webUrl);

        void showEditMixer(String userId, String userIdentifier, Mixer mixer);

        /**
         * The three visibility methods only show or hide an option; the presenter sets them from
         * start.
         */
        void showEditMixerOption(boolean show);

        void showReportOptions(String userId, String userIdentifier, Mixer mixer);

        void showInviteeOption(boolean show);

        void showBanUsersOption(boolean show);
    }
}
