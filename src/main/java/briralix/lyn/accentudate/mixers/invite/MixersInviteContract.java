/*
 * Declares what the invite presenter can ask its view to show: the user list, empty and error
 * states, progress, invite results, share targets and profiles. It also declares the actions the
 * view forwards to the presenter: reload, single-user invites, four share channels and opening a
 * profile.
 */
package briralix.lyn.accentudate.mixers.invite;

import briralix.lyn.accentudate.base.BasePresenter;
import briralix.lyn.accentudate.base.BaseView;
import briralix.lyn.accentudate.data.BaseUser;

import java.util.List;

public interface MixersInviteContract {

    interface View extends BaseView<Presenter> {

        void showUsers(List<BaseUser> users);

        void showUsersNotAvailable();

        void showRetryError(String error);

        void showProgress(boolean show);

        void showInviteSuccessful();

        void removeUser(BaseUser user);

        void showToastError(String error);

        void shareInviteToFb(String url, String title);

        void shareInviteToInstagram(String url, String title);

        void shareInviteByMail(String url, String title);

        void shareInviteToTwitter(String url, String title);

        /**
         * Receives the inviting user's id and identifier together with the chosen user.
         */
        void showProfile(String userId, String userIdentifier, BaseUser user);
    }

    interface Presenter extends BasePresenter {

        void reload();

        void inviteUser(BaseUser user);

        void inviteFacebookUsers();

        void inviteInstagramUsers();

        void inviteMailUsers();

        void inviteTwitterUsers();

        void presentProfile(BaseUser user);
    }
}
