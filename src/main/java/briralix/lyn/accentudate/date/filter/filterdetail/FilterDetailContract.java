/*
 * Contract between the filter detail page and its presenter: the view shows checkable options and
 * reports check changes, while the presenter keeps the selection and hands it back when the user
 * is done.
 */
package briralix.lyn.accentudate.date.filter.filterdetail;

import briralix.lyn.accentudate.base.BasePresenter;
import briralix.lyn.accentudate.base.BaseView;

import java.util.HashMap;

public interface FilterDetailContract {

    interface Presenter extends BasePresenter {
        void setupView(HashMap<String, String> data, boolean multiCheck, HashMap<String, Boolean> selection);
        void onCheckChanged(String tag, boolean isChecked);
        void filtersSet();
    }

    interface View extends BaseView<Presenter> {
        void populateView(HashMap<String, String> data, boolean multiCheck, HashMap<String, Boolean> selection);
        /**
         * Clears every checkbox except the one with this key; it is used by single-check pages.
         */
        void uncheckOthers(String tag);
        void returnToList(String type, HashMap<String, Boolean> selection);
        void updateTitle(String title);
    }
}
