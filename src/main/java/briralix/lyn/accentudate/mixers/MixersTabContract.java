/*
 * Defines the MVP pair for the mixers screen. The view forwards taps on its three tabs (explore,
 * invited, attending), on create, on filter and on search to the presenter. The presenter holds
 * the user id, identifier and current filter, and answers with show or populate calls.
 */
package briralix.lyn.accentudate.mixers;

import briralix.lyn.accentudate.base.BasePresenter;
import briralix.lyn.accentudate.base.BaseView;
import briralix.lyn.accentudate.data.MixerFilter;

public interface MixersTabContract {

    /**
     * Each open method asks the view to show something; filterMixers and search change the filter
     * and refill the explore list.
     */
    interface Presenter extends BasePresenter {

        void openMixersFilter();

        void openExploreMixers();

        void openInvitedMixers();

        void openAttendingMixers();

        void openCreateMixer();

        void onMixerCreated();

        MixerFilter getMixerFilter();

        void filterMixers(MixerFilter filter);

        void openSearch();

        void search(String query);
    }

    /**
     * Show methods switch tabs or open screens; populate methods build a fresh list for one tab.
     */
    interface View extends BaseView<Presenter> {

        void showFilter();

        void showExplore();

        void showInvited();

        void showAttending();

        void showCreateMixer(String userId, String userIdentifier);

        void showMixerCreated();

        void showMixersFilter(MixerFilter mixerFilter);

        void populateExploreMixers(String userId, String userIdentifier, MixerFilter mixerFilter);

        void showSearch(String query);

        void populateInvitedMixers(String userId, String userIdentifier);

        void populateAttendingMixers(String userId, String userIdentifier);
    }
}
