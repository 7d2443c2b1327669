/*
 * Loads a user's blocked users from a user data source, drives the view through its states, and
 * unblocks single users. The constructor registers the presenter with the view. start loads only
 * once, guarded by a flag, while reload always loads again.
 */
package briralix.lyn.accentudate.blockuser;

import briralix.lyn.accentudate.data.BaseUser;
import briralix.lyn.accentudate.data.source.UserDataSource;
import briralix.lyn.accentudate.data.source.callback.Callback;

import java.util.List;

public class BlockUserPresenter implements BlockUserContract.Presenter {

    private final BlockUserContract.View mView;
    private final UserDataSource userDataSource;

    private final String userId;
    private final String userIdentifier;

    private boolean init;

    BlockUserPresenter(String userId, String userIdentifier,
                       UserDataSource userDataSource,
                       BlockUserContract.View mView) {

        this.userId = userId;
        this.userIdentifier = userIdentifier;
        this.userDataSource = userDataSource;
        this.mView = mView;
        this.mView.setPresenter(this);
        init = false;
    }

    @Override
    public void start() {
        if (!init) {
            load();
            init = true;
        }
    }

    @Override
    public void reload() {
        load();
    }

    @Override
    public void users() {

    }

    @Override
    public void unblockUser(final BaseUser user) {
        // Calls blockUser with the flag false for the chosen user. On success the row is removed
        // and a confirmation is shown; on failure only a toast appears and the list is unchanged.
        userDataSource.blockUser(userId, userIdentifier, user.getId(), false, new Callback.CallbackOne<Boolean>() {
            @Override
            public void onSuccess(Boolean model) {
                mView.removeUser(user);
                mView.showUserUnblocked();
            }

            @Override
            public void onFailure(String message) {
                mView.showToastError(message);
            }
        });
    }

    private void load() {
        // Progress is shown before the request, so the empty view stays in loading until a
        // callback replaces it.
        mView.showProgress(true);

        userDataSource.getBlockedUsers(userId, userIdentifier, new Callback.CallbackOne<List<BaseUser>>() {
            @Override
            public void onSuccess(List<BaseUser> model) {
                // An empty result shows the no-users message instead of an empty list.
                if (model.isEmpty()) mView.showNoBlockedUsers();
                else mView.showBlockedUsers(model);
            }

            @Override
            public void onFailure(String message) {
                mView.showRetryError(message);
            }
        });
    }
}
