/*
 * Pairs the blocked-users view and presenter interfaces. The view offers display states for
 * loading, errors, an empty list, the list itself and unblocking, and the presenter loads, reloads
 * and unblocks.
 */
package briralix.lyn.accentudate.blockuser;

import briralix.lyn.accentudate.base.BasePresenter;
import briralix.lyn.accentudate.base.BaseView;
import briralix.lyn.accentudate.data.BaseUser;

import java.util.List;

public interface BlockUserContract {

    interface View extends BaseView<BlockUserContract.Presenter> {

        void dismiss();

        void showProgress(boolean show);

        void showRetryError(String message);

        void showNoBlockedUsers();

        void showBlockedUsers(List<BaseUser> users);

        void showUserUnblocked();

        void removeUser(BaseUser user);

        void showToastError(String message);
    }

    interface Presenter extends BasePresenter {
        void reload();

        void unblockUser(BaseUser user);

        void users();

    }
}
