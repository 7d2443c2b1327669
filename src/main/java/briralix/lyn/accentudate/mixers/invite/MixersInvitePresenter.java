/*
 * Drives the invite screen. It loads a mixer's users from MixersDataSource, invites single users,
 * builds share requests from the mixer URL and title, and forwards profile requests. It registers
 * itself with the view in its constructor, reports each result back through that view, and shows
 * progress around each load.
 */
package briralix.lyn.accentudate.mixers.invite;

import briralix.lyn.accentudate.data.BaseUser;
import briralix.lyn.accentudate.data.Mixer;
import briralix.lyn.accentudate.data.source.MixersDataSource;
import briralix.lyn.accentudate.data.source.callback.Callback;

import java.util.List;

public class MixersInvitePresenter implements MixersInviteContract.Presenter {

    private final String userId;

    private final String userIdentifier;

    private final Mixer mixer;

    private final MixersDataSource mixersDataSource;

    private final MixersInviteContract.View view;

    /**
     * Set when the first load is requested, so later start calls do not reload the list.
     */
    private boolean init;

    MixersInvitePresenter(String userId,
                          String userIdentifier,
                          Mixer mixer,
                          MixersDataSource mixersDataSource,
                          MixersInviteContract.View view) {

        this.userId = userId;

        this.userIdentifier = userIdentifier;

        this.mixer = mixer;

        this.mixersDataSource = mixersDataSource;

        this.view = view;

        this.init = false;

        this.view.setPresenter(this);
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

        // Unlike start, reload always fetches, whatever the value of init.
        load();
    }

    @Override
    public void inviteUser(final BaseUser user) {

        mixersDataSource.inviteMixerUser(userId, userIdentifier, user.getId(),
                mixer.getId(), new Callback.CallbackOne<Boolean>() {

                    @Override
                    public void onSuccess(Boolean result) {

                        // On success the invited user leaves the list and a confirmation appears;
                        // on failure the list stays as it is and the error text is shown as a
                        // message.
                        view.removeUser(user);

                        view.showInviteSuccessful();
                    }

                    @Override
                    public void onFailure(String error) {

                        view.showToastError(error);
                    }
                });
    }

    @Override
    public void inviteFacebookUsers() {

        // Each share method passes the mixer URL from the data source and the mixer title; the
        // view decides how to share them.
        view.shareInviteToFb(mixersDataSource.getMixerUrl(mixer.getId()), mixer.getTitle());
    }

    @Override
    public void inviteInstagramUsers() {

        view.shareInviteToInstagram(mixersDataSource.getMixerUrl(mixer.getId()), mixer.getTitle());
    }

    @Override
    public void inviteMailUsers() {

        view.shareInviteByMail(mixersDataSource.getMixerUrl(mixer.getId()), mixer.getTitle());
    }

    @Override
    public void inviteTwitterUsers() {

        view.shareInviteToTwitter(mixersDataSource.getMixerUrl(mixer.getId()), mixer.getTitle());
    }

    @Override
    public void presentProfile(BaseUser user) {

        view.showProfile(userId, userIdentifier, user);
    }

    private void load() {

        // Progress is shown before the request and hidden in both callbacks, so every load ends in
        // a list, an empty state or a retry error.
        view.showProgress(true);

        mixersDataSource.getMixerUsers(userId, userIdentifier, mixer.getId(), new Callback.CallbackOne<List<BaseUser>>() {

            @Override
            public void onSuccess(List<BaseUser> users) {

                view.showProgress(false);

                // An empty result shows the no-users state with a reload button instead of an
                // empty list.
                if (users.isEmpty()) {

                    view.showUsersNotAvailable();
                } else {

                    view.showUsers(users);
                }
            }

            @Override
            public void onFailure(String error) {

                view.showProgress(false);

                view.showRetryError(error);
            }
        });
    }
}
