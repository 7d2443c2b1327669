/*
 * Holds the mixer id and mention for the option sheet, and when a button is chosen it passes both
 * back to the view so the matching post screen can open; it does no other work.
 */
package briralix.lyn.accentudate.mixers.detail.createoptions;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class PostCreateOptionsPresenter implements PostCreateOptionContract.Presenter {
    private final String mixerId;
    private final String mention;

    private final PostCreateOptionContract.View mView;

    /**
     * mention may be null here, but the fragment always passes an empty string instead.
     */
    PostCreateOptionsPresenter(@NonNull String mixerId,
                               @Nullable String mention,
                               @NonNull PostCreateOptionContract.View view) {
        this.mixerId = mixerId;
        this.mention = mention;
        mView = view;

        // Registering with the view is how the fragment obtains this instance.
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        // nothing be implemented
    }

    @Override
    public void openAddTextPost() {
        mView.showAddTextPost(mixerId, mention);
    }

    @Override
    public void openAddPicturePost() {
        mView.showAddPicturePost(mixerId, mention);
    }
}
