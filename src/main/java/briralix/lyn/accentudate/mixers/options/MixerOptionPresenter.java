/*
 * Holds one mixer and the current user's ids for the options sheet, and turns each sheet action
 * into a view call or a data-source request. start decides from the mixer's host and invited flag
 * which owner-only and invitee options are visible. Follow and leave send a request and, only on
 * success, update the shared mixer object before telling the view. The view's success handlers
 * therefore see the new state.
 */
package briralix.lyn.accentudate.mixers.options;

import briralix.lyn.accentudate.data.BaseUser;
import briralix.lyn.accentudate.data.Mixer;
import briralix.lyn.accentudate.data.source.MixersDataSource;
import briralix.lyn.accentudate.data.source.callback.Callback;

class MixerOptionPresenter implements MixerOptionContract.Presenter {

    private final Mixer mMixer;
    private final MixersDataSource mMixerDataSource;
    private final String mUserId, mUserIdentifier;
    private final MixerOptionContract.View mView;

    MixerOptionPresenter(String userId, String userIdentifier,
                         Mixer mixer,
                         MixersDataSource mixerDataSource,
                         MixerOptionContract.View view) {
        mUserId = userId;
        mUserIdentifier = userIdentifier;
        mMixer = mixer;
        mMixerDataSource = mixerDataSource;
        mView = view;
        mView.setPresenter(this);
    }


    @Override
    public void start() {
        // There is no guard here, so every start call applies these settings again.
        mView.updateFollowButton(mMixer.isFollowing());
        BaseUser host = mMixer.getHost();
        //we check for 2 things,
        // if user is creator.
        // if user was invited
        boolean edit = false;
        // Example: when the host's id equals mUserId, edit and banned users are shown and invitees
        // is hidden. With a null host or a different id, edit and banned users are hidden, and
        // invitees is shown only if the mixer is invited.
        if (host != null && mUserId.equals(host.getId())) {
            edit = true;
        }
        mView.showEditMixerOption(edit);
        mView.showBanUsersOption(edit);
        mView.showInviteeOption(!edit && mMixer.isInvited());
    }

    @Override
    public void presentMixerInfo() {
        mView.showMixerInfo(mMixer);
    }

    @Override
    public void follow() {
        // The request asks for the opposite of the current state. Example: isFollowing false sends
        // true, and on success isFollowing becomes true.
        final boolean follow = !mMixer.isFollowing();
        mMixerDataSource.followMixer(mUserId, mUserIdentifier, mMixer.getId(), follow, new Callback.CallbackOne<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                mMixer.setIsFollowing(follow);
                mView.showMixerFollowed(mMixer);

            }

            @Override
            public void onFailure(String msg) {
                mView.showToastError(msg);
            }
        });
    }

    @Override
    public void presentAttendees() {
        showAttendees(0);
    }

    @Override
    public void presentInviteFriends() {
        mView.showInviteFriends(mUserId, mUserIdentifier, mMixer);
    }

    @Override
    public void shareMixer() {
        // The data source builds the link from the mixer id, and the view puts the title and link
        // into its share message.
        mView.showShareMixer(mMixer.getTitle(), mMixerDataSource.getMixerUrl(mMixer.getId()));
    }

    @Override
    public void leaveMixer() {
        // Leaving reuses joinMixer with false; on failure the mixer keeps its joined flag and only
        // a toast is shown.
        mMixerDataSource.joinMixer(mUserId, mUserIdentifier, mMixer.getId(), false, new Callback.CallbackOne<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                mMixer.setIsJoined(false);
                mView.showMixerLeft(mMixer);
            }

            @Override
            public void onFailure(String msg) {
                mView.showToastError(msg);
            }
        });
    }

    @Override
    public void presentReportMixer() {
        mView.showReportOptions(mUserId, mUserIdentifier, mMixer);
    }

    @Override
    public void editMixer() {
        mView.showEditMixer(mUserId, mUserIdentifier, mMixer);
    }

    @Override
    public void presentInvitees() {
        showAttendees(2);
    }

    @Override
    public void presentBannedUsers() {
        showAttendees(1);
    }

    /**
     * Category values come from the callers: 0 from presentAttendees, 1 from presentBannedUsers
     * and 2 from presentInvitees.
     */
    private void showAttendees(int category) {
        mView.showAttendees(mUserId, mUserIdentifier, mMixer, category);
    }
}
