/*
 * Supplies a mixer's title, its first listed user as host, and its date to the view when started;
 * the presenter registers itself with the view in its constructor.
 */
package briralix.lyn.accentudate.mixers.info;

import android.support.annotation.NonNull;

import briralix.lyn.accentudate.data.BaseUser;
import briralix.lyn.accentudate.data.Mixer;

import java.util.ArrayList;

public class MixerInfoPresenter implements MixerInfoContract.Presenter {

    private final Mixer mMixer;

    private final MixerInfoContract.View mView;

    MixerInfoPresenter(@NonNull Mixer mixer,
                       @NonNull MixerInfoContract.View view) {

        mMixer = mixer;
        mView = view;
        mView.setPresenter(this);
    }

    @Override
    public void start() {

        final ArrayList<BaseUser> users = mMixer.getUsers();

        // The first user counts as the host; a null or empty user list yields an empty host name
        // instead of an error.
        final String hostedBy = users != null && !users.isEmpty() ? users.get(0).getName() : "";

        mView.update(mMixer.getTitle(), hostedBy, mMixer.getDate());
    }
}
