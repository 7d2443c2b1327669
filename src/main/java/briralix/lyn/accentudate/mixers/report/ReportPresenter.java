/*
 * Drives the report dialog for one reported user, mixer or post. It holds the ids and type code
 * given at construction and registers itself with its view at once. start sets the title from the
 * type. report sends the chosen reason to MixersDataSource as either a post report or a user
 * report, and the view then receives either the success with the type or the failure status.
 */
package briralix.lyn.accentudate.mixers.report;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import briralix.lyn.accentudate.data.source.MixersDataSource;
import briralix.lyn.accentudate.data.source.callback.Callback;

public class ReportPresenter implements ReportContract.Presenter {

    private final String mUserId;
    private final String mUserIdentifier;
    private final String mMixerId;
    private final String mReportUserId;
    private final String mPostId;
    private final MixersDataSource mMixersDataSource;
    private final int mType;
    private final ReportContract.View mView;

    /**
     * Ends with setPresenter(this), so building the presenter is enough to wire it to the view.
     * The view must therefore be ready to store a presenter before this constructor runs.
     */
    ReportPresenter(@NonNull String userId,
                    @NonNull String userIdentifier,
                    @NonNull String mixerId,
                    @NonNull String reportUserId,
                    @Nullable String postId,
                    @NonNull MixersDataSource mixersDataSource,
                    int type,
                    @NonNull ReportContract.View view) {
        mUserId = userId;
        mUserIdentifier = userIdentifier;
        mMixerId = mixerId;
        mReportUserId = reportUserId;
        mPostId = postId;
        mMixersDataSource = mixersDataSource;
        mType = type;
        mView = view;
        mView.setPresenter(this);
    }

    /**
     * Any type code other than MIXER or POST, USER included, gets the user title.
     */
    @Override
    public void start() {
        switch (mType) {
            case ReportContract.View.MIXER:
                mView.updateTitleToMixer();
                break;
            case ReportContract.View.POST:
                mView.updateTitleToPost();
                break;
            default:
                mView.updateTitleToUser();
        }
    }

    @Override
    public void cancel() {
        mView.goBack();
    }

    /**
     * Only POST calls the post endpoint. USER, MIXER and any unknown code all go through
     * reportUser; for a mixer report, for example, the request carries mMixerId and mReportUserId
     * just as a user report does.
     */
    @Override
    public void report(CharSequence reason) {
        switch (mType) {
            case ReportContract.View.POST:
                reportMixerPost(reason);
                break;
            default:
                reportUser(reason);
        }
    }

    /**
     * The reason is converted to a String because the data source takes text, not the button's
     * CharSequence. On success the view gets mType back, so the host learns which kind of report
     * finished.
     */
    private void reportUser(CharSequence reason) {
        mMixersDataSource.reportMixerUser(mUserId, mUserIdentifier, mReportUserId, mMixerId, reason.toString(),
                new Callback.CallbackOne<Boolean>() {
                    @Override
                    public void onSuccess(Boolean data) {
                        mView.onSuccessfullyReported(mType);
                    }

                    @Override
                    public void onFailure(String status) {
                        mView.showToastError(status);
                    }
                });
    }

    /**
     * Sends the same ids as reportUser plus mPostId. The value is passed on as given, even if it
     * is null.
     */
    private void reportMixerPost(CharSequence reason) {
        mMixersDataSource.reportMixerPost(mUserId, mUserIdentifier, mReportUserId, mMixerId, mPostId, reason.toString(),
            new Callback.CallbackOne<Boolean>() {
                @Override
                public void onSuccess(Boolean data) {
                    mView.onSuccessfullyReported(mType);
                }

                @Override
                public void onFailure(String status) {
                    mView.showToastError(status);
                }
            });
    }
}
