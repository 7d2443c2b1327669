/*
 * Drives the options sheet for one user, mBaseUser, inside a mixer, shown either as attendee
 * options (type 0) or as post options (type 1). The constructor stores its collaborators and
 * registers itself with the view. start() then picks the option set and pushes the label, favorite
 * state, host privilege and filter visibility to the view. Each action either calls a view method
 * directly or calls a data source, whose callback reports success to the view or passes the
 * failure message to showToastError. mBaseUser is shared mutable state: the favorite and ban
 * actions change its flags only after the data source reports success.
 */
package briralix.lyn.accentudate.mixers.attendees.options;

import briralix.lyn.accentudate.data.BaseUser;
import briralix.lyn.accentudate.data.Mixer;
import briralix.lyn.accentudate.data.Post;
import briralix.lyn.accentudate.data.Profile;
import briralix.lyn.accentudate.data.source.MixersDataSource;
import briralix.lyn.accentudate.data.source.ProfileDataSource;
import briralix.lyn.accentudate.data.source.UserDataSource;
import briralix.lyn.accentudate.data.source.callback.Callback;

class AttendeesOptionPresenter implements AttendeesOptionContract.Presenter {

    /**
     * Picks the option set in start(): 0 for attendee options, 1 for post options; any other value
     * sets up neither.
     */
    private final int type;

    /**
     * Sent with every data source call, and compared with the ids of mBaseUser and the mixer host
     * to decide own-post and host privileges.
     */
    private final String mUserId;

    private final String mUserIdentifier;

    private final BaseUser mBaseUser;

    private final AttendeesOptionContract.View mView;

    private final UserDataSource mUserDataSource;

    private final ProfileDataSource mProfileDataSource;

    private final MixersDataSource mMixersDataSource;

    private final Mixer mMixer;

    private final boolean mShowFilter;

    private final Post mPost;

    AttendeesOptionPresenter(int type, String userId, String userIdentifier, BaseUser baseUser, Mixer mixer,
                             Post post, boolean showFilter, MixersDataSource mixersDataSource,
                             UserDataSource userDataSource, ProfileDataSource profileDataSource,
                             AttendeesOptionContract.View view) {
        this.type = type;
        mUserId = userId;
        mUserIdentifier = userIdentifier;
        mBaseUser = baseUser;
        mMixer = mixer;
        mPost = post;
        mShowFilter = showFilter;
        mUserDataSource = userDataSource;
        mMixersDataSource = mixersDataSource;
        mProfileDataSource = profileDataSource;
        mView = view;
        // Hands the view its presenter during construction, so a new presenter needs no separate
        // wiring call.
        mView.setPresenter(this);
    }


    @Override
    public void start() {
        // Delete starts hidden so it appears only in the own-post branch below; for type 0 it
        // stays hidden.
        mView.showDeletePost(false);
        switch (type) {
            // attendee options
            case 0:
                mView.setupAttendeesView();
                break;
            // post options
            case 1:
                // When mUserId equals mBaseUser's id, the options are for the user's own post:
                // deletion is offered, and hideOwnView runs instead of setupPostsView.
                if (mUserId.equals(mBaseUser.getId())) {
                    mView.showDeletePost(true);
                    mView.hideOwnView();
                } else {
                    mView.setupPostsView();
                }
                break;
        }
        mView.updateLabel(mBaseUser.getName(), mBaseUser.isBannedInMixer());
        mView.updateFavoriteButton(mBaseUser.isFavorite(), mBaseUser.getName());

        BaseUser host = mMixer.getHost();
        // A mixer without a host gives false (host null means isHost false), so admin privileges
        // are withheld.
        boolean isHost = host != null && mUserId.equals(host.getId());

        mView.updateAdminPrivilege(isHost);
        mView.showFilter(mShowFilter);
    }

    @Override
    public void blockUser() {
        mUserDataSource.blockUser(mUserId, mUserIdentifier, mBaseUser.getId(), true, new Callback.CallbackOne<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                // The Boolean result is ignored; any success shows the blocked confirmation for
                // mBaseUser.
                mView.showBlockedSuccessfully(mBaseUser);
            }

            @Override
            public void onFailure(String message) {
                mView.showToastError(message);
            }
        });
    }

    @Override
    public void sendMessageToUser() {
        // The profile is fetched first so the message screen gets it along with the user id; if
        // the fetch fails, no message screen opens.
        mProfileDataSource.getProfile(mUserIdentifier, mBaseUser.getId(), new Callback.CallbackOne<Profile>() {
            @Override
            public void onSuccess(Profile data) {
                mView.showSendMessage(mBaseUser.getId(), data);
            }

            @Override
            public void onFailure(String message) {
                mView.showToastError(message);
            }
        });
    }

    @Override
    public void favoriteAttendee() {
        // The target state is fixed before the request: isFavorite false gives fav true. The local
        // flag changes only in onSuccess, so a failed request leaves mBaseUser as it was.
        final boolean fav = !mBaseUser.isFavorite();
        mUserDataSource.favorite(mUserIdentifier, mUserId, mBaseUser.getId(), fav, new Callback.CallbackOne<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                mBaseUser.setIsFavorite(fav);
                mView.showFavoritedUser(mBaseUser, fav);
            }

            @Override
            public void onFailure(String message) {
                mView.showToastError(message);
            }
        });
    }

    @Override
    public void presentUserProfile() {
        mView.showUserProfile(mUserId, mUserIdentifier, mBaseUser);
    }

    @Override
    public void reportUser() {
        mView.showReportOptions(mUserId, mUserIdentifier, "-1", mBaseUser);
    }

    @Override
    public void onUserReported() {
        mView.showUserReportedSuccessfully();
    }

    @Override
    public void reportPost() {
        // Needs both mMixer and mPost, unlike reportUser, which passes no mixer or post to the
        // view.
        mView.showReportUser(mUserId, mUserIdentifier, mBaseUser.getId(), mMixer.getId(), mPost.getId());
    }

    @Override
    public void onPostReported() {
        mView.showPostReportedSuccessfully();
    }

    @Override
    public void filterByUserName() {
        mView.applyUserNameFilter(mBaseUser);
    }

    @Override
    public void removePost() {
        mMixersDataSource.removeMixerPost(mUserId, mUserIdentifier, mMixer.getId(), mPost.getId(), new Callback.CallbackOne<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                mView.onPostRemovedSuccessfully(mPost);
            }

            @Override
            public void onFailure(String message) {
                mView.showToastError(message);
            }
        });
    }

    @Override
    public void confirmPostRemoval() {
        // Only asks the view to confirm; removePost is the method that sends the removal request.
        mView.showPostRemovalConfirmation();
    }

    @Override
    public void banUser() {
        // Toggles the ban: a user who is currently banned gives ban false, which sends an unban.
        final boolean ban = !mBaseUser.isBannedInMixer();
        mMixersDataSource.banUser(mUserId, mUserIdentifier, mMixer.getId(), mBaseUser.getId(), ban, new Callback.CallbackOne<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                // The view is notified before the flag is updated, so mBaseUser still holds the
                // previous ban state while onUserAddedToBan runs; the ban argument carries the new
                // state.
                mView.onUserAddedToBan(mBaseUser, ban);
                mBaseUser.setBannedInMixer(ban);
            }

            @Override
            public void onFailure(String message) {
                mView.showToastError(message);
            }
        });
    }

    @Override
    public void kickOutUser() {
        // Unlike banUser, this leaves mBaseUser unchanged on success; the view is only told which
        // user was removed.
        mMixersDataSource.kickOutUser(mUserId, mUserIdentifier, mMixer.getId(), mBaseUser.getId(), new Callback.CallbackOne<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                mView.onUserKickedOut(mBaseUser);
            }

            @Override
            public void onFailure(String message) {
                mView.showToastError(message);
            }
        });
    }
}
