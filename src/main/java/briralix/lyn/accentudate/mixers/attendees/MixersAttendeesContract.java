/*
 * Defines the contract between the attendee-list view and its presenter. The presenter drives
 * loading, empty, error and list states through View. Reload, more-options and profile requests
 * travel back through Presenter.
 */
package briralix.lyn.accentudate.mixers.attendees;

import briralix.lyn.accentudate.base.BasePresenter;
import briralix.lyn.accentudate.base.BaseView;
import briralix.lyn.accentudate.data.Attendee;
import briralix.lyn.accentudate.data.BaseUser;
import briralix.lyn.accentudate.data.Mixer;

import java.util.List;

public interface MixersAttendeesContract {

    /**
     * Exactly one of the three setup methods is expected to configure the loading and empty texts
     * for the list kind.
     */
    interface View extends BaseView<Presenter> {
        void showNoAttendees();
        void showAttendees(List<Attendee> attendees);
        void showRetryError(String error);
        void showProgress(boolean isShown);
        void showMoreOption(String userId, String userIdentifier, Mixer mixer, Attendee attendee);
        void setAttendeesSelectable(boolean selectable);
        void showProfile(String profile, String userId, BaseUser attendee);
        void setupAttendeeView();
        void setupBannedAttendeeView();
        void setupInviteeView();
    }

    interface Presenter extends BasePresenter {
        void reload();
        void presentMoreOptions(Attendee attendee);
        void presentProfile(BaseUser user);
    }
}
