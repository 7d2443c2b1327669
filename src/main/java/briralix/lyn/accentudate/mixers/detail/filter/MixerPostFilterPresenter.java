/*
 * Holds one PostFilter and edits it in place for each action from the filter sheet. start copies
 * the filter's name, gender and photo flags into the view. Every other action either changes one
 * part of the filter and passes the same instance to applyFilter, or, for presentUsersList, asks
 * the view to open the attendee list.
 */
package briralix.lyn.accentudate.mixers.detail.filter;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import briralix.lyn.accentudate.data.Attendee;
import briralix.lyn.accentudate.data.Mixer;
import briralix.lyn.accentudate.data.PostFilter;

public class MixerPostFilterPresenter implements MixerPostFilterContract.Presenter {
    private String mUserId;
    private String mUserIdentifier;
    private Mixer mMixer;
    /**
     * Passed to the view through applyFilter, so the host receives this same object after each
     * change.
     */
    private PostFilter mPostFilter;

    private MixerPostFilterContract.View mView;

    MixerPostFilterPresenter(@NonNull String userId,
                                    @NonNull String userIdentifier,
                                    @NonNull Mixer mixer,
                                    @NonNull PostFilter postFilter,
                                    MixerPostFilterContract.View view) {
        mUserId = userId;
        mUserIdentifier = userIdentifier;
        mMixer = mixer;
        mPostFilter = postFilter;
        mView = view;
        // Registers with the view during construction, so the view can call start with no other
        // wiring.
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        String filteredName = mPostFilter.getName();
        // A null or empty name counts as no username filter.
        mView.setUserFilterSelected(!TextUtils.isEmpty(filteredName));
        mView.setMaleFilterSelected(mPostFilter.isMaleOnly());
        mView.setFemaleFilterSelected(mPostFilter.isFemaleOnly());
        mView.setPhotoFilterSelected(mPostFilter.getWithPhotos());

        mView.setFilterName(filteredName);
    }

    @Override
    public void presentUsersList() {
        mView.showPostedUsersList(mUserId, mUserIdentifier, mMixer, 0);
    }

    @Override
    public void filterPostsByMen() {
        // Gender lives in the single female-only flag. This toggle writes false to select men, or
        // null if men are already selected; choosing men while women is on just replaces true with
        // false.
        boolean isEnabled = mPostFilter.isMaleOnly();
        // A null gender flag clears the gender filter
        mPostFilter.setFemaleOnly(isEnabled ? null : false);
        mView.applyFilter(mPostFilter);
    }

    @Override
    public void filterPostsByWomen() {
        boolean isEnabled = mPostFilter.isFemaleOnly();
        mPostFilter.setFemaleOnly(isEnabled ? null : true);
        mView.applyFilter(mPostFilter);
    }

    @Override
    public void filterPostsByPhotos() {
        boolean isEnabled = mPostFilter.getWithPhotos();
        mPostFilter.setWithPhotos(!isEnabled);
        mView.applyFilter(mPostFilter);
    }

    @Override
    public void filterPostsByUser(Attendee attendee) {
        mPostFilter.setName(attendee.getName());
        mView.applyFilter(mPostFilter);
    }

    @Override
    public void removeUsernameFilter() {
        mPostFilter.setName(null);
        mView.applyFilter(mPostFilter);
    }

    @Override
    public void removeMenFilter() {
        // Both gender remove actions write null, so either one clears whichever gender is set.
        mPostFilter.setFemaleOnly(null);
        mView.applyFilter(mPostFilter);
    }

    @Override
    public void removeWomenFilter() {
        mPostFilter.setFemaleOnly(null);
        mView.applyFilter(mPostFilter);
    }

    @Override
    public void removePhotosFilter() {
        // Off is stored as false here, whereas the gender flag is cleared with null.
        mPostFilter.setWithPhotos(false);
        mView.applyFilter(mPostFilter);
    }
}
