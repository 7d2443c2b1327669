/*
 * Pairs a view that shows a mixer's title, host name and date with a presenter that supplies those
 * values.
 */
package briralix.lyn.accentudate.mixers.info;

import briralix.lyn.accentudate.base.BasePresenter;
import briralix.lyn.accentudate.base.BaseView;

import java.util.Date;

public interface MixerInfoContract {

    interface View extends BaseView<Presenter>{

        void update(String title, String hostedName, Date date);
    }

    interface Presenter extends BasePresenter{

    }
}
