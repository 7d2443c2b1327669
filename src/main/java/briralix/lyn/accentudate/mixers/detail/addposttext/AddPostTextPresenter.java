/*
 * Validates and sends a text post for AddPostTextFragment. It keeps the ids, mention, data source
 * and view given at construction. In createPost it trims the text, puts the mention in front of it
 * when there is one, and hands the message to the data source, which reports back asynchronously
 * through the view.
 */
package briralix.lyn.accentudate.mixers.detail.addposttext;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import briralix.lyn.accentudate.data.source.MixersDataSource;
import briralix.lyn.accentudate.data.source.callback.Callback;

public class AddPostTextPresenter implements AddPostTextContract.Presenter {
    private final String mUserId;
    private final String mUserIdentifier;
    private final String mMixerId;
    private final String mMention;

    private final MixersDataSource mMixersDataSource;
    private final AddPostTextContract.View mView;

    /**
     * All strings must be non-null; the fragment supplies empty strings for missing arguments.
     */
    AddPostTextPresenter(@NonNull String userId,
                         @NonNull String userEmail,
                         @NonNull String mixerId,
                         @NonNull String mention,
                         @NonNull MixersDataSource mixersDataSource,
                         @NonNull AddPostTextContract.View view) {
        mUserId = userId;
        mUserIdentifier = userEmail;
        mMixerId = mixerId;
        mMention = mention;
        mMixersDataSource = mixersDataSource;
        mView = view;

        // Registering with the view is how the view obtains its presenter.
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        // nothing to start
    }

    @Override
    public void createPost(CharSequence text) {
        // Null text and whitespace-only text both end in the same prompt, and no request is sent.
        if (text == null) {
            mView.showEnterComment();
            return;
        }
        String comment = text.toString().trim();
        if (TextUtils.isEmpty(comment)) {
            mView.showEnterComment();
            return;
        }

        String message;
        // Example: the text "  hi there " with mention "m1" gives "@m1 hi there"; with an empty
        // mention it gives "hi there".
        if (!TextUtils.isEmpty(mMention)) {
            message = "@" + mMention + " " + comment;
        } else {
            message = comment;
        }

        // The two fixed arguments are passed as null and 0 for every post from this screen.
        mMixersDataSource.createMixerPost(mUserId,
                mUserIdentifier,
                mMixerId,
                null,
                0,
                message,
                new Callback.CallbackOne<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        // The Boolean result is not inspected; any onSuccess counts as the post
                        // being created.
                        mView.postCreatedSuccessfully();
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        mView.showToastError(errMsg);
                    }
                });
    }

    @Override
    public void cancel() {
        // No request is made; the view only closes.
        mView.goBack();
    }
}
