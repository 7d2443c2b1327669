/*
 * Presenter for one filter detail page. It holds the type and title from construction, and the
 * option map, working selection and check mode from setupView. Check changes edit the selection,
 * calling uncheckOthers first on single-check pages, and filtersSet returns the type and selection
 * to the view. setupView must run before onCheckChanged, since mSelection is null until then.
 */
package briralix.lyn.accentudate.date.filter.filterdetail;

import android.support.annotation.NonNull;

import java.util.HashMap;

public class FilterDetailPresenter implements FilterDetailContract.Presenter {

    private final String mType;
    private final String mTitle;
    private HashMap<String, String> mData;
    private HashMap<String, Boolean> mSelection;
    private boolean mIsMultiCheck;

    private FilterDetailContract.View mView;

    FilterDetailPresenter(@NonNull String type, @NonNull String title, @NonNull FilterDetailContract.View view) {
        mType = type;
        mTitle = title;
        mView = view;
        mView.setPresenter(this);
    }
    
    @Override
    public void start() {
        mView.updateTitle(mTitle);
    }

    @Override
    public void setupView(HashMap<String, String> data, boolean isMultiCheck, HashMap<String, Boolean> selection) {
        mData = data;
        if(selection == null) {
            // Null becomes an empty map so that onCheckChanged and filtersSet always have a map;
            // the view still receives the original null.
            mSelection = new HashMap<>();
        } else {
            // The passed map is kept rather than copied, so edits change that same object.
            mSelection = selection;
        }
        mIsMultiCheck = isMultiCheck;
        mView.populateView(mData, isMultiCheck, selection);
    }

    @Override
    public void onCheckChanged(String key, boolean isChecked) {
        // Trace for single check: with "a" held, checking "b" calls uncheckOthers("b"). Unchecking
        // "a" re-enters this method with false and removes "a", and then "b" is put with true. An
        // uncheck for a key that is not held falls to the else branch and stores that key with
        // false.
        if(!isChecked && mSelection.containsKey(key)) {
            mSelection.remove(key);
        } else {
            if(!mIsMultiCheck) {
                mView.uncheckOthers(key);
            }
            mSelection.put(key, isChecked);
        }
    }

    @Override
    public void filtersSet() {
        // Hands back the working map, which may be empty.
        mView.returnToList(mType, mSelection);
    }
}
