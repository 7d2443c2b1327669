/*
 * Declares the pair of interfaces linking the mixer detail screen to its presenter, tied together
 * through BaseView<Presenter>. View holds display actions: post lists, empty states, dialogs and
 * popups described by title and message strings, banners, errors, sharing and dismissal. Presenter
 * holds user-driven actions: adding text or image posts, filtering, liking, sharing, replying,
 * option menus, invites, profiles, reload, and updates to the mixer or a user.
 */
package briralix.lyn.accentudate.mixers.detail;

import android.support.annotation.Nullable;

import briralix.lyn.accentudate.base.BasePresenter;
import briralix.lyn.accentudate.base.BaseView;
import briralix.lyn.accentudate.data.BaseUser;
import briralix.lyn.accentudate.data.Mixer;
import briralix.lyn.accentudate.data.Post;
import briralix.lyn.accentudate.data.PostFilter;

import java.util.List;

public interface MixerDetailContract {

    interface View extends BaseView<Presenter> {

        void showPosts(List<Post> posts);

        void updatePost(Post post);

        void updateUser(BaseUser user);

        void showAddPostOptions(String title, String message);

        void showAddImagePopup(String title, String message);

        void showPostAdded();

        void showNoPostsAdded();

        void showNoPostsForFilter();

        void showAddTextPopup(String title, String hint, String message, String positiveText);

        void showFilter(String title, String message, Mixer mixer, PostFilter filter);

        void showMoreOptions(String title, String message, Mixer mixer);

        void showPostMoreOptions(String title, String message, Mixer mixer, Post post);

        void showInviteUserList(String title, String message, Mixer mixer);

        void showProfile(String title, String message, BaseUser user);

        void showBanner(boolean b, @Nullable String message);

        void showPostLikedSuccessfully(boolean liked);

        void showReloadError(String message);

        void showListBanner(boolean show, String message);

        void showToastError(String s);

        void sharePost(String title, String message, Post post);

        void dismiss();
    }

    interface Presenter extends BasePresenter {

        void presentAddTextPost(String title, String hint);

        void postImage(String imagePath);

        void addPost();

        void updateMixer(Mixer mixer);

        void updateUser(BaseUser user);

        void presentAddImagePost(String title, String message);

        void presentFilter();

        void applyFilter(PostFilter filter);

        void presentMoreOptions();

        /**
         * Overload taking a Post; View likewise has showMoreOptions for the mixer and
         * showPostMoreOptions, which also carries a Post.
         */
        void presentMoreOptions(Post post);

        void presentInviteUsers();

        void presentProfile(BaseUser user);

        void reload();

        void likePost(Post post);

        void sharePost(Post post);

        PostFilter getPostFilter();

        void updateNameFilter(String filter);

        void replyToPost(Post post);

        void onMixerLeft(Mixer mixer);
    }


}
