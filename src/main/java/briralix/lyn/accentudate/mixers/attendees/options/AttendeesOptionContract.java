/*
 * Declares the two sides of the attendee options sheet: a view interface with screen updates and
 * result notices, and a presenter interface with user actions. The view's two type constants
 * choose between a sheet about an attendee and a sheet about a post; the fragment stores one of
 * them as its type argument and passes it to the presenter. Taps in the fragment call the
 * presenter's actions, and outcomes come back through the view methods, for example a success
 * notice after a report, a ban or a kick-out.
 */
package briralix.lyn.accentudate.mixers.attendees.options;

import briralix.lyn.accentudate.base.BasePresenter;
import briralix.lyn.accentudate.base.BaseView;
import briralix.lyn.accentudate.data.BaseUser;
import briralix.lyn.accentudate.data.Post;
import briralix.lyn.accentudate.data.Profile;

public class AttendeesOptionContract {
    interface View extends BaseView<Presenter> {
        /**
         * TYPE_ATTENDEES is written by the attendee factory of AttendeesOptionFragment and
         * TYPE_POST by its post factory.
         */
        int TYPE_ATTENDEES = 0;
        int TYPE_POST = 1;

        /**
         * In the fragment, banned switches the ban label between the ban wording and the
         * remove-ban wording.
         */
        void updateLabel(String userName, boolean banned);

        void showSendMessage(String userId, Profile profile);

        void showBlockedSuccessfully(BaseUser blockedUser);

        void showFavoritedUser(BaseUser attendee, boolean favorited);

        void showUserProfile(String userId, String userIdentifier, BaseUser attendee);

        void showReportOptions(String userId, String userIdentifier, String mixerId, BaseUser attendee);

        void showUserReportedSuccessfully();

        void showReportUser(String userId, String userIdentifier, String attendeeId, String postsId, String mixerId);

        void showPostReportedSuccessfully();

        void setupAttendeesView();

        void setupPostsView();

        void applyUserNameFilter(BaseUser attendee);

        void hideOwnView();

        void onPostRemovedSuccessfully(Post post);

        void showDeletePost(boolean visible);

        void showFilter(boolean visible);

        void onUserAddedToBan(BaseUser user, boolean banned);

        void onUserKickedOut(BaseUser user);

        void updateAdminPrivilege(boolean admin);

        void showPostRemovalConfirmation();

        void updateFavoriteButton(boolean favorite, String userName);

        void showToastError(String errorMessage);
    }

    interface Presenter extends BasePresenter{
        void sendMessageToUser();

        void blockUser();

        void favoriteAttendee();

        void presentUserProfile();

        void reportUser();

        void reportPost();

        /**
         * The fragment calls these two after the child report sheet signals submission, with
         * report type 0 for a user and 2 for a post.
         */
        void onUserReported();

        void onPostReported();

        void filterByUserName();

        void removePost();

        void banUser();

        void kickOutUser();

        /**
         * The fragment calls this on the remove-post tap, and calls removePost only from the Yes
         * button of the confirmation dialog.
         */
        void confirmPostRemoval();
    }
}
