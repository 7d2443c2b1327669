/*
 * Loads one mixer's list of people through the data source and pushes the result to the view. The
 * constructor registers this presenter with the view. start() does one-time view setup and the
 * first load, guarded by the init flag, while reload() repeats the load on demand. Every load
 * shows progress first, and the shared callback either hides it and shows an empty state or the
 * list, or hands the error text to the retry display. Option and profile requests go to the view
 * together with the stored user id, identifier and mixer.
 */
package briralix.lyn.accentudate.mixers.attendees;

import briralix.lyn.accentudate.data.Attendee;
import briralix.lyn.accentudate.data.BaseUser;
import briralix.lyn.accentudate.data.Mixer;
import briralix.lyn.accentudate.data.source.MixersDataSource;
import briralix.lyn.accentudate.data.source.callback.Callback;

import java.util.List;

public class MixersAttendeesPresenter implements MixersAttendeesContract.Presenter {

    private final String mUserId;
    private final String mUserIdentifier;
    private final Mixer mMixer;
    private final boolean mWithPosts;
    private final int mType;
    private final MixersDataSource mMixersDatasource;
    private final MixersAttendeesContract.View mView;
    /**
     * Becomes true after the first start(), so later starts neither rebuild the view nor fetch
     * again; reload() does not check it.
     */
    private boolean init;

    /**
     * Shared by every load() call; on success, progress is cleared before choosing between the
     * empty state and the list.
     */
    private Callback.CallbackOne<List<Attendee>> loadCallback = new Callback.CallbackOne<List<Attendee>>() {
        @Override
        public void onSuccess(List<Attendee> attendees) {
            mView.showProgress(false);
            if (attendees.isEmpty()) mView.showNoAttendees();
            else mView.showAttendees(attendees);
        }

        @Override
        public void onFailure(String error) {
            mView.showRetryError(error);
        }
    };

    MixersAttendeesPresenter(String userId,
                             String userIdentifier,
                             Mixer mixer,
                             boolean withPosts,
                             int type,
                             MixersDataSource mixersDataSource,
                             MixersAttendeesContract.View view) {
        mUserId = userId;
        mUserIdentifier = userIdentifier;
        mMixer = mixer;
        mWithPosts = withPosts;
        mType = type;
        mMixersDatasource = mixersDataSource;
        mView = view;

        // Registering here gives the view its presenter before start() can be called.
        mView.setPresenter(this);
        init = false;
    }

    @Override
    public void start() {
        // Selectability is reapplied on every start, outside the init guard, whereas setup and
        // loading run only once.
        if (mWithPosts) mView.setAttendeesSelectable(true);
        if (!init) {
            setupView();
            load();
            init = true;
        }
    }

    // 0 = attendees, 1 = banned attendees, 2 = invitees
    private void setupView() {
        // A type other than 0, 1 or 2 matches no case, so no setup method runs, but load() still
        // fetches with that type.
        switch (mType) {
            case 0:
                mView.setupAttendeeView();
                break;
            case 1:
                mView.setupBannedAttendeeView();
                break;
            case 2:
                mView.setupInviteeView();
                break;
        }
    }

    @Override
    public void reload() {
        load();
    }

    @Override
    public void presentMoreOptions(Attendee attendee) {
        mView.showMoreOption(mUserId, mUserIdentifier, mMixer, attendee);
    }

    @Override
    public void presentProfile(BaseUser attendee) {
        mView.showProfile(mUserId, mUserIdentifier, attendee);
    }

    /**
     * Passes mType and mWithPosts through unchanged, so the data source decides which list comes
     * back; mMixer must be non-null because its id is read here.
     */
    private void load() {
        mView.showProgress(true);
        mMixersDatasource.getMixerAttendees(mUserId,
                mUserIdentifier,
                mMixer.getId(),
                mWithPosts,
                mType,
                loadCallback);
    }
}
