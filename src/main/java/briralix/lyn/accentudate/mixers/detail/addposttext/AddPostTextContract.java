package briralix.lyn.accentudate.mixers.detail.addposttext;

import briralix.lyn.accentudate.base.BasePresenter;
import briralix.lyn.accentudate.base.BaseView;

/**
 * Contract between the add-text-post dialog and its presenter. The presenter reaches the view only
 * through these calls, so the view holds no posting logic.
 */
public interface AddPostTextContract {

    interface View extends BaseView<Presenter> {
        /**
         * show message to inform user to enter comment
         */
        void showEnterComment();

        /**
         * post added successfully
         */
        void postCreatedSuccessfully();

        /**
         * show toast with error message
         * @param errMsg returned by API
         */
        void showToastError(String errMsg);

        /**
         * go back
         */
        void goBack();
    }

    /**
     * The presenter checks the text, adds any mention and sends the post.
     */
    interface Presenter extends BasePresenter {
        /**
         * creating post
         * @param text comment entered by user
         */
        void createPost(CharSequence text);

        /**
         * cancel create post
         */
        void cancel();
    }
}
