/*
 * Keeps the current sort type id and a near-me flag, starting from the constructor arguments. Each
 * selection stores the new value, has the view clear the group's other boxes, and then reports
 * both values together. Deselect events change nothing.
 */
package briralix.lyn.accentudate.mixers.filter.filterlist;

import android.support.annotation.NonNull;

import briralix.lyn.accentudate.mixers.filter.MixerFilterCollection;

public class MixerFilterPresenter implements MixerFilterContract.Presenter {
    private final MixerFilterCollection.MixerFilterType[] mFilterSort;
    private final MixerFilterCollection.MixerFilterType[] mFilterNearMe;

    private final MixerFilterContract.View mView;

    private boolean mNearMeSelection;
    private int mFilterSelection;

    /**
     * Start is called on every onStart of the view, and this flag limits adding rows to once per
     * presenter.
     */
    private boolean isInit;

    MixerFilterPresenter(boolean isSelectedNearMe, int filterSelection,
                         @NonNull MixerFilterCollection.MixerFilterType[] filterSort,
                         @NonNull MixerFilterCollection.MixerFilterType[] filterNearMe,
                         @NonNull MixerFilterContract.View view) {
        mFilterSelection = filterSelection;
        mNearMeSelection = isSelectedNearMe;
        mFilterSort = filterSort;
        mFilterNearMe = filterNearMe;

        mView = view;
        // Registering here gives the view its presenter before the view calls start.
        mView.setPresenter(this);

        isInit = false;
    }

    @Override
    public void start() {
        if (!isInit) {
            mView.setupSortBy(mFilterSort, mFilterSelection);
            // 6 is the "near me" type id, 5 is "everywhere"
            mView.setupFilterNearMe(mFilterNearMe, mNearMeSelection ? 6 : 5);
            isInit = true;
        }
    }

    @Override
    public void onSortByChanged(int id, boolean isSelected) {
        if (isSelected) {
            mFilterSelection = id;
            mView.uncheckOthersSortBy(id);
            mView.onFilterUpdated(mNearMeSelection, mFilterSelection);
        }
    }

    @Override
    public void onNearByChanged(int id, boolean isSelected) {
        if (isSelected) {
            // Any id other than 6 counts as not near me. For example, id 5 sets false and the
            // report carries false with the current sort id.
            mNearMeSelection = id == 6;
            mView.uncheckOthersNearMe(id);
            mView.onFilterUpdated(mNearMeSelection, mFilterSelection);
        }
    }
}
