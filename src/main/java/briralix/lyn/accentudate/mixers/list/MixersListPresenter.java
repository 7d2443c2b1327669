/*
 * Drives one list screen of mixers. It loads either a filtered search or a typed list from the
 * data source, and turns empty, non-empty and failed answers into view calls, with the progress
 * indicator on for the length of each request. The constructor hands this presenter to the view.
 * start loads only on its first call, while reload loads every time. Taps on a mixer lead to a
 * join prompt or to details, depending on whether the user has joined it. A successful join marks
 * the mixer joined in place before the view is updated.
 */
package briralix.lyn.accentudate.mixers.list;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import briralix.lyn.accentudate.data.Mixer;
import briralix.lyn.accentudate.data.MixerFilter;
import briralix.lyn.accentudate.data.source.MixersDataSource;
import briralix.lyn.accentudate.data.source.callback.Callback;

import java.util.List;

public class MixersListPresenter implements MixersListContract.Presenter {

    private final MixersDataSource mMixersDataSource;
    private MixersListContract.View mView;
    private final String userId, userIdentifier;
    private final int mType;
    /**
     * Set after the first start so that starting the screen again does not refetch; reload ignores
     * it.
     */
    private boolean isInit;
    /**
     * Read only by load, and only when mType is 3; when it is null, load falls back to getMixers
     * even for type 3.
     */
    private MixerFilter mMixerFilter;


    MixersListPresenter(int type, @NonNull String userId,
                        @NonNull String userIdentifier,
                        @Nullable MixerFilter mixerFilter,
                        @NonNull MixersDataSource mixersDataSource,
                        @NonNull MixersListContract.View view) {
        this.userId = userId;
        this.userIdentifier = userIdentifier;
        mType = type;
        mMixerFilter = mixerFilter;
        this.mMixersDataSource = mixersDataSource;
        mView = view;
        this.mView.setPresenter(this);
        isInit = false;

    }

    @Override
    public void start() {
        // isInit is set as soon as the request is sent, not when its answer arrives, so a second
        // start before the answer still does not reload.
        if (!isInit) {
            reload();
            isInit = true;
        }
    }

    @Override
    public void reload() {
        load();
    }

    @Override
    public void filterMixers(MixerFilter filter) {
        // Both callback branches hide the progress indicator, so any request that gets an answer
        // ends with it hidden.
        mView.showProgress(true);
        mMixersDataSource.exploreMixers(userId, userIdentifier, filter, new Callback.CallbackOne<List<Mixer>>() {
            @Override
            public void onSuccess(List<Mixer> mixers) {
                mView.showProgress(false);
                if (mixers.isEmpty()) {
                    mView.showFilterEmpty();
                } else {
                    mView.showFilteredMixers(mixers);
                }
            }

            @Override
            public void onFailure(String msg) {
                mView.showProgress(false);
                // type 3 is the filtered list
                if (mType == 3) {
                    mView.showRetryFilterError(msg);
                }
            }
        });
    }

    @Override
    public void presentMixerDetails(Mixer mixer) {
        // An unjoined mixer goes to the join prompt. joinMixer, called with navigatingToDetails
        // true, then opens details after a successful join.
        if (!mixer.isJoined()) {
            mView.showJoinMixerToView(userId, userIdentifier, mixer);
        } else {
            mView.showMixerDetail(userId, userIdentifier, mixer);
        }
    }

    @Override
    public void joinMixer(final Mixer mixer, final boolean navigatingToDetails) {
        mMixersDataSource.joinMixer(userId, userIdentifier, mixer.getId(), true, new Callback.CallbackOne<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                // The passed mixer is changed in place, so updateMixer receives that same instance
                // with its joined flag set.
                mixer.setIsJoined(true);
                mView.updateMixer(mixer);
                if (navigatingToDetails) {
                    mView.showMixerDetail(userId, userIdentifier, mixer);
                } else {
                    mView.showJoinedMixerSuccessfully(mixer);
                }
            }

            @Override
            public void onFailure(String msg) {
                mView.showToastError(msg);
            }
        });
    }

    @Override
    public void confirmJoinMixer(Mixer mixer) {
        mView.showJoinMixerConfirmation(userId, userIdentifier, mixer);
    }

    @Override
    public void presentMoreOptions(Mixer mixer) {
        mView.showMoreOptionsForMixer(userId, userIdentifier, mixer);
    }

    @Override
    public void presentInviteUsers(Mixer mixer) {
        mView.showInviteUsers(userId, userIdentifier, mixer);
    }

    private void load() {
        // Example: type 3 with a non-null filter runs filterMixers; type 3 with a null filter, or
        // type 2, runs getMixers(mType).
        if (mMixerFilter != null && mType == 3) {
            filterMixers(mMixerFilter);
        } else {
            getMixers(mType);
        }
    }

    private void getMixers(final int type) {
        mView.showProgress(true);
        mMixersDataSource.getMixers(userId, userIdentifier, type, new Callback.CallbackOne<List<Mixer>>() {
            @Override
            public void onSuccess(List<Mixer> mixers) {
                mView.showProgress(false);
                // Example: an empty type 2 list shows the attending empty state, while an empty
                // list of any other type, including type 3 without a filter, shows the invited
                // empty state.
                if (mixers.isEmpty()) {
                    // type 2 is the attending list
                    if (type == 2) {
                        mView.showAttendingEmpty();
                    } else {
                        mView.showInvitedEmpty();
                    }
                } else {
                    mView.showFilteredMixers(mixers);
                }
            }

            @Override
            public void onFailure(String msg) {
                mView.showProgress(false);
                // Typed-list failures show the same retry error as filter failures, whatever the
                // type.
                mView.showRetryFilterError(msg);
            }
        });
    }
}
