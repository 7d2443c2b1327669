/*
 * Loads a mixer's posts through a MixersDataSource and tells its view what to show. It holds two
 * pieces of changeable state, the current mixer (replaced by updateMixer) and the post filter
 * (replaced by applyFilter or edited by updateNameFilter); every load uses both. A load picks one
 * of four outcomes: the post list, a no-posts-for-filter prompt, a no-posts prompt, or a reload
 * error. Likes and image posts change the view only from their data-source callbacks, while the
 * remaining present methods pass the stored ids and mixer straight to matching view calls.
 */
package briralix.lyn.accentudate.mixers.detail;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import briralix.lyn.accentudate.data.BaseUser;
import briralix.lyn.accentudate.data.Mixer;
import briralix.lyn.accentudate.data.Post;
import briralix.lyn.accentudate.data.PostFilter;
import briralix.lyn.accentudate.data.source.MixersDataSource;
import briralix.lyn.accentudate.data.source.callback.Callback;

import java.io.File;
import java.util.List;

public class MixerDetailPresenter implements MixerDetailContract.Presenter {

    private final String mUserId;
    private final String mUserIdentifier;
    private final MixerDetailContract.View mView;

    /**
     * Stays false until the first start, so only that call loads posts and sets the banner.
     */
    private boolean init;
    private final MixersDataSource mMixersDataSource;

    private PostFilter mPostFilter;
    private Mixer mMixer;

    MixerDetailPresenter(
            @NonNull String userId,
            @NonNull String userIdentifier,
            @NonNull Mixer mixer,
            @NonNull PostFilter postFilter,
            @NonNull MixersDataSource mixersDataSource,
            @NonNull MixerDetailContract.View mixerDetailView) {

        mUserId = userId;
        mUserIdentifier = userIdentifier;
        mMixer = mixer;
        mMixersDataSource = mixersDataSource;
        mView = mixerDetailView;

        // Registering with the view here is what fills the fragment's mPresenter, so the presenter
        // has to be built before any fragment handler runs.
        mView.setPresenter(this);
        mPostFilter = postFilter;
        init = false;
    }

    @Override
    public void start() {
        // The fragment calls start on every onStart, and this guard makes only the first call
        // load; later refreshes go through reload, applyFilter or a posted image.
        if (!init) {
            load();
            updateBanner(null);
            init = true;
        }
    }

    @Override
    public void reload() {
        load();
    }

    @Override
    public void addPost() {
        // A null user name marks a new post rather than a reply; replyToPost passes the author's
        // name instead.
        mView.showAddPostOptions(mMixer.getId(), null);
    }

    @Override
    public void likePost(final Post post) {
        // The request asks for the opposite of the current state. For example, a liked post with 5
        // likes sends like=false, and on success it becomes unliked with 4.
        final boolean like = !post.isLiked();
        mMixersDataSource.likeMixerPost(mUserId, mUserIdentifier, mMixer.getId(), post.getId(), like, new Callback.CallbackOne<Boolean>() {
            @Override
            public void onSuccess(Boolean isSuccess) {
                // The post is changed only after the server accepts, so a failure leaves the row
                // as it was and shows only a toast.
                post.setLiked(like);
                post.setLikeNo(like ? post.getLikeNo() + 1 : post.getLikeNo() - 1);

                mView.updatePost(post);
                mView.showPostLikedSuccessfully(like);
            }

            @Override
            public void onFailure(String reason) {
                mView.showToastError(reason);
            }
        });
    }


    @Override
    public void replyToPost(Post post) {
        mView.showAddPostOptions(mMixer.getId(), post.getUser().getName());
    }

    @Override
    public void sharePost(Post post) {
        mView.sharePost(mMixer.getTitle(), mMixersDataSource.getMixerUrl(mMixer.getId()), post);
    }


    @Override
    public void presentAddTextPost(String mixerId, String userName) {
        mView.showAddTextPopup(mUserId, mUserIdentifier, mixerId, userName);
    }

    @Override
    public void presentAddImagePost(String mixerId, String userName) {
        mView.showAddImagePopup(mixerId, userName);
    }

    @Override
    public void presentFilter() {
        mView.showFilter(mUserId, mUserIdentifier, mMixer, mPostFilter);
    }

    @Override
    public void presentInviteUsers() {
        mView.showInviteUserList(mUserId, mUserIdentifier, mMixer);
    }


    @Override
    public void presentMoreOptions() {
        mView.showMoreOptions(mUserId, mUserIdentifier, mMixer);
    }


    @Override
    public void updateMixer(Mixer mixer) {
        mMixer = mixer;
        updateBanner(null);
    }

    @Override
    public void postImage(String imagePath) {
        File file = new File(imagePath);

        // On success the whole list is fetched again, so the new image post appears in the place
        // the server gives it under the current filter.
        mMixersDataSource.createMixerPost(mUserId, mUserIdentifier, mMixer.getId(), file, 1, "", new Callback.CallbackOne<Boolean>() {
            @Override
            public void onSuccess(Boolean isSuccess) {
                mView.showPostAdded();
                load();
            }

            @Override
            public void onFailure(String reason) {
                mView.showToastError(reason);
            }
        });
    }


    @Override
    public void presentMoreOptions(Post post) {
        mView.showPostMoreOptions(mUserId, mUserIdentifier, mMixer, post);
    }


    @Override
    public void updateNameFilter(String name) {
        // Edits the existing filter object in place, so its other criteria stay set, and then
        // reloads through applyFilter.
        mPostFilter.setName(name);
        applyFilter(mPostFilter);
    }


    @Override
    public void updateUser(BaseUser baseUser) {
        mView.updateUser(baseUser);
    }

    @Override
    public void applyFilter(PostFilter postFilter) {
        // The given filter becomes the one saved in instance state and used by every later load.
        mPostFilter = postFilter;
        load();
    }

    @Override
    public PostFilter getPostFilter() {
        return mPostFilter;
    }

    @Override
    public void presentProfile(BaseUser baseUser) {
        mView.showProfile(mUserId, mUserIdentifier, baseUser);
    }

    @Override
    public void onMixerLeft(Mixer mixer) {
        mView.dismiss();
    }

    private void updateBanner(List<Post> posts) {
        // The banner shows only when the mixer has a nonempty cover URL; a null or empty URL gives
        // showBanner(false, url).
        String url = mMixer.getCoverUrl();
        mView.showBanner(!TextUtils.isEmpty(url), url);
    }


    /**
     * Each call starts a new fetch for the current mixer id and filter, and the result replaces
     * whatever the view was showing.
     */
    private void load() {
        mMixersDataSource.getMixersPost(
                mUserId, mUserIdentifier, mMixer.getId(), mPostFilter,
                new Callback.CallbackOne<List<Post>>() {
                    @Override
                    public void onSuccess(List<Post> posts) {
                        updateBanner(posts);
                        if (posts.isEmpty()) {
                            // An empty result with a filter set prompts the user to adjust the
                            // filter; without a filter it prompts to add the first post.
                            if (mPostFilter.isFilterSet()) {
                                mView.showNoPostsForFilter();
                            } else {
                                mView.showNoPostsAdded();
                            }
                        } else {
                            mView.showPosts(posts);
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        System.out.println("MixerDetailPresenter.onFailure===" + errorMsg);
                        // The error view's button calls reload, which runs this same load again.
                        mView.showReloadError(errorMsg);
                    }
                });
    }
}
