/*
 * Defines the two sides of the filter screen. The presenter receives checkbox changes by type id.
 * The view builds the option rows, clears the other checkboxes in a group and passes the combined
 * selection outward.
 */
package briralix.lyn.accentudate.mixers.filter.filterlist;

import briralix.lyn.accentudate.base.BasePresenter;
import briralix.lyn.accentudate.base.BaseView;
import briralix.lyn.accentudate.mixers.filter.MixerFilterCollection;

public interface MixerFilterContract {

    interface View extends BaseView<Presenter> {
        void uncheckOthersSortBy(int id);

        void uncheckOthersNearMe(int id);

        void onFilterUpdated(boolean isNearBy, int filterSelection);

        void setupFilterNearMe(MixerFilterCollection.MixerFilterType[] filterItem, int select);

        void setupSortBy(MixerFilterCollection.MixerFilterType[] filterItem, int select);
    }

    interface Presenter extends BasePresenter {
        void onSortByChanged(int id, boolean isSelected);

        void onNearByChanged(int id, boolean isSelected);
    }
}
