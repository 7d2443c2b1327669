package briralix.lyn.accentudate.mixers.detail.createoptions;

import briralix.lyn.accentudate.base.BasePresenter;
import briralix.lyn.accentudate.base.BaseView;

/**
 * Contract for the bottom sheet where the user picks a text post or a photo post for a mixer.
 */
public class PostCreateOptionContract {

    /**
     * Both show methods get the mixer id and mention exactly as the presenter holds them.
     */
    interface View extends BaseView<Presenter> {
        /**
         * show add text post
         * @param mixerId id
         * @param mention optional
         */
        void showAddTextPost(String mixerId, String mention);

        /**
         * show add photo post
         * @param mixerId id
         * @param mention optional
         */
        void showAddPicturePost(String mixerId, String mention);
    }

    interface Presenter extends BasePresenter {
        /**
         * when user click btn create text post
         */
        void openAddTextPost();

        /**
         * when user click btn create photo post
         */
        void openAddPicturePost();
    }
}
