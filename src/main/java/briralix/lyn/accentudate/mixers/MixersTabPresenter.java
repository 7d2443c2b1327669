/*
 * Drives the mixers tabs: it keeps the user id, identifier and current filter, and turns view
 * events into show or populate calls on the view. Only the explore list depends on the filter;
 * invited and attending take just the user.
 */
package briralix.lyn.accentudate.mixers;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import briralix.lyn.accentudate.data.MixerFilter;

public class MixersTabPresenter implements MixersTabContract.Presenter {

    private final String mUserId;
    private final String mUserIdentifier;
    private final MixersTabContract.View mView;
    /**
     * Replaced by filterMixers, but mutated in place by search, so the object the fragment saves
     * sees the new name.
     */
    private MixerFilter mMixersFilter;


    /**
     * False until the first start has populated every tab.
     */
    private boolean init;

    public MixersTabPresenter(@NonNull String userId, @NonNull String userIdentifier, @Nullable MixerFilter defaultMixerFilter, @NonNull MixersTabContract.View view) {

        mUserId = userId;
        mUserIdentifier = userIdentifier;
        mView = view;
        mMixersFilter = defaultMixerFilter;

        // Hands this presenter to the view; the fragment relies on this instead of storing the
        // constructed instance itself.
        mView.setPresenter(this);

        init = false;
    }

    @Override
    public void start() {

        // The first start fills all three tabs; later starts rebuild only explore with the filter
        // held now.
        if (!init) {

            load();
            init = true;

        } else {

            filterMixers(mMixersFilter);
        }
    }

    @Override
    public void openMixersFilter() {

        mView.showMixersFilter(mMixersFilter);
    }

    @Override
    public void openExploreMixers() {

        mView.showExplore();
    }

    @Override
    public void openInvitedMixers() {

        mView.showInvited();
    }

    @Override
    public void openAttendingMixers() {

        mView.showAttending();
    }

    @Override
    public void openCreateMixer() {

        mView.showCreateMixer(mUserId, mUserIdentifier);
    }

    @Override
    public void onMixerCreated() {

        mView.showMixerCreated();

        mView.populateExploreMixers(mUserId, mUserIdentifier, mMixersFilter);
        mView.populateAttendingMixers(mUserId, mUserIdentifier);
    }

    @Override
    public MixerFilter getMixerFilter() {

        return mMixersFilter;
    }

    @Override
    public void filterMixers(MixerFilter mixerFilter) {

        // Only explore is rebuilt; invited and attending do not take a filter.
        mMixersFilter = mixerFilter;
        mView.populateExploreMixers(mUserId, mUserIdentifier, mMixersFilter);
    }

    @Override
    public void openSearch() {
        mView.showSearch(mMixersFilter.getName());
    }

    @Override
    public void search(String query) {
        // TextUtils.equals treats two nulls as equal, so for example a repeated query "jazz"
        // against name "jazz" returns without reloading.
        if (TextUtils.equals(query, mMixersFilter.getName())) {
            return;
        }
        mMixersFilter.setName(query);
        mView.populateExploreMixers(mUserId, mUserIdentifier, mMixersFilter);
    }

    private void load() {

        mView.populateExploreMixers(mUserId, mUserIdentifier, mMixersFilter);
        mView.populateInvitedMixers(mUserId, mUserIdentifier);
        mView.populateAttendingMixers(mUserId, mUserIdentifier);
    }
}
