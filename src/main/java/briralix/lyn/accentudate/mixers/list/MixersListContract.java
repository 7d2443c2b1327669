package briralix.lyn.accentudate.mixers.list;

import briralix.lyn.accentudate.base.BasePresenter;
import briralix.lyn.accentudate.base.BaseView;
import briralix.lyn.accentudate.data.Mixer;
import briralix.lyn.accentudate.data.MixerFilter;

import java.util.List;

/**
 * To be used for all mixer related screens that displays mixers
 */
public interface MixersListContract {

    /**
     * The TYPE constants are the type values the fragment passes to the adapter and presenter.
     */
    interface View extends BaseView<Presenter> {

        int TYPE_INVITED = 1;
        int TYPE_ATTENDING = 2;
        int TYPE_EXPLORE = 3;

        void showProgress(boolean show);

        /**
         * Displays the given mixers.
         */
        void showFilteredMixers(List<Mixer> mixers);

        /**
         * Present the error as a message
         */
        void showToastError(String error);

        /**
         * Present the error with a "Retry" CTA
         */
        void showRetryFilterError(String error);

        /**
         * Present "@string/msg_no_mixers_found_filter", "Adjust filter" CTA
         */
        void showFilterEmpty();

        /**
         * Present "@string/msg_not_joined_mixers" empty message screen
         */
        void showAttendingEmpty();

        /**
         * Present "@string/msg_not_invited_mixers" empty message screen
         */
        void showInvitedEmpty();

        /**
         * Open the mixer detail screen
         */
        void showMixerDetail(String userId, String identifier, Mixer mixer);

        /**
         * Alert "@string/msg_join_to_view" with "Join" CTA
         */
        void showJoinMixerToView(String userId, String identifier, Mixer mixer);
        /**
         * Alert "@string/msg_join_mixer_confirm" with "Join" CTA
         */
        void showJoinMixerConfirmation(String userId, String identifier, Mixer mixer);

        /**
         * Present "@string/msg_mixer_join_success" message
         */
        void showJoinedMixerSuccessfully(Mixer mixer);

        /**
         * Update the specific card mixer display info
         */
        void updateMixer(Mixer mixer);

        /**
         * Reload the mixers
         */
        void refresh();

        /**
         * Present the options for the mixer
         */
        void showMoreOptionsForMixer(String userId, String identifier, Mixer mixer);

        void showMoreOptionsForInvitation(String userId, String identifier, Mixer mixer);

        /**
         * Open the screen for inviting users to the mixer
         */
        void showInviteUsers(String userId, String identifier, Mixer mixer);
    }

    /**
     * The fragment calls these methods from row clicks, dialog buttons and retry actions.
     */
    interface Presenter extends BasePresenter {
        void filterMixers(MixerFilter filter);

        void presentMixerDetails(Mixer mixer);

        /**
         * The fragment passes true when the join prompt came from trying to view a mixer, and
         * false when it came from the join button's confirmation.
         */
        void joinMixer(Mixer mixer, boolean showMixerDetail);

        /**
         * Triggered by a row's join button.
         */
        void confirmJoinMixer(Mixer mixer);

        void presentInviteUsers(Mixer mixer);

        void presentMoreOptions(Mixer mixer);

        /**
         * Triggered by the retry button and by refresh().
         */
        void reload();
    }
}
