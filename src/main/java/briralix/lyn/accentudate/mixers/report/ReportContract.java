/*
 * Defines the presenter and view roles for the report dialog. The view carries the type codes
 * USER, MIXER and POST, sets its title for each type, and is told about a successful report or an
 * error message.
 */
package briralix.lyn.accentudate.mixers.report;

import briralix.lyn.accentudate.base.BasePresenter;
import briralix.lyn.accentudate.base.BaseView;

public interface ReportContract {

    interface Presenter extends BasePresenter {

        void cancel();

        void report(CharSequence reason);
    }

    interface View extends BaseView<Presenter> {


        int USER = 0;
        int MIXER = 1;
        int POST = 2;

        void updateTitleToUser();

        void updateTitleToMixer();

        void updateTitleToPost();

        void goBack();

        void onSuccessfullyReported(int type);

        void showToastError(String message);
    }
}
