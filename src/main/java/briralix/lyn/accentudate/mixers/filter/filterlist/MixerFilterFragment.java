/*
 * Shows two single-choice groups of checkbox rows, one for sort order and one for location, and
 * keeps each group to one checked item. onCreate reads the filter from the arguments, requires the
 * host activity to implement the callback, and builds a presenter that registers itself through
 * setPresenter. onStart then asks the presenter to fill the rows. Checkbox changes go to the
 * presenter, which tells the fragment to clear the other boxes and forwards both choices to the
 * activity. A tap can only check an item, never uncheck it.
 */
package briralix.lyn.accentudate.mixers.filter.filterlist;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import briralix.lyn.accentudate.R;
import briralix.lyn.accentudate.data.MixerFilter;
import briralix.lyn.accentudate.mixers.filter.MixerFilterCollection;

import butterknife.BindView;
import butterknife.ButterKnife;

public class MixerFilterFragment extends Fragment
        implements MixerFilterContract.View, CompoundButton.OnCheckedChangeListener,
        View.OnClickListener {
    private static final String ARG_MIXER_FILTER = "mixer_filter";

    @BindView(R.id.layout_sort_by)
    protected LinearLayout mLayoutSortBy;
    @BindView(R.id.layout_near_by)
    protected LinearLayout mLayoutNearBy;

    private MixerFilterContract.Presenter mPresenter;
    private MixerFilterFragmentCallback mCallback;

    /**
     * The filter travels in the arguments bundle, which the framework keeps when it recreates the
     * fragment; onCreate rejects a missing bundle or filter.
     */
    public static MixerFilterFragment newInstance(MixerFilter mixerFilter) {
        MixerFilterFragment fragment = new MixerFilterFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_MIXER_FILTER, mixerFilter);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args == null) {
            throw new IllegalArgumentException(MixerFilterFragment.class.getName() + " should pass on arguments");
        }

        MixerFilter mixerFilter = args.getParcelable(ARG_MIXER_FILTER);
        if (mixerFilter == null) {
            throw new IllegalArgumentException(MixerFilterFragment.class.getName() + " should pass on filter arguments");
        }

        // A host that does not implement the callback fails here with a clearer message instead of
        // at the first selection.
        try {
            mCallback = (MixerFilterFragmentCallback) getActivity();
        } catch (ClassCastException cce) {
            throw new ClassCastException("The activity " + getActivity().getClass().getName() + " " +
                    "must implement MixerFilterFragmentCallback");
        }
        // The result is not kept because the presenter's constructor calls setPresenter, which
        // sets mPresenter before onStart uses it.
        new MixerFilterPresenter(mixerFilter.isNearBy(), mixerFilter.getType(),
                MixerFilterCollection.SORT_BY, MixerFilterCollection.NEAR_BY, this);
    }

    @Nullable
    @Override
    public android.view.View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        android.view.View view = inflater.inflate(R.layout.mixer_filter, container, false);
        // Binding must happen before onStart, because the presenter's start fills mLayoutSortBy
        // and mLayoutNearBy.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Called on every onStart; the presenter's own flag limits row building to its first
        // start.
        mPresenter.start();
    }

    @Override
    public void setPresenter(MixerFilterContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void setupSortBy(MixerFilterCollection.MixerFilterType[] filterItem, int select) {
        // The fragment serves as both listeners here, so sort checkbox changes reach
        // onCheckedChanged and row clicks reach onClick.
        addFilterDetailRow(mLayoutSortBy, this, this, filterItem, select);
    }

    @Override
    public void uncheckOthersSortBy(int id) {
        uncheckFilter(mLayoutSortBy, id);
    }

    @Override
    public void setupFilterNearMe(MixerFilterCollection.MixerFilterType[] filterItem, int select) {
        // Location rows need their own change listener because the fragment's onCheckedChanged
        // reports to the sort group. Both read the type id from the checkbox tag.
        addFilterDetailRow(mLayoutNearBy, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int id = (int) buttonView.getTag();
                mPresenter.onNearByChanged(id, isChecked);
            }
        }, this, filterItem, select);
    }

    @Override
    public void uncheckOthersNearMe(int id) {
        uncheckFilter(mLayoutNearBy, id);
    }

    @Override
    public void onFilterUpdated(boolean isNearBy, int filterSelection) {
        mCallback.onFilterUpdated(isNearBy, filterSelection);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The tag is the boxed type id set in addFilterDetailRow. Uncheck events also arrive here,
        // and the presenter ignores them.
        int id = (int) buttonView.getTag();
        mPresenter.onSortByChanged(id, isChecked);
    }

    /**
     * Only ever checks the row's box. Tapping the selected row again leaves it selected, and
     * checking an unchecked box fires the group's change listener.
     */
    @Override
    public void onClick(android.view.View v) {
        ViewHolder viewHolder = (ViewHolder) v.getTag();
        CheckBox checkBox = viewHolder.mCheckBox;
        if (!checkBox.isChecked()) {
            checkBox.setChecked(true);
        }
    }

    /**
     * Unchecking a box fires its listener with false, which the presenter ignores, so this cannot
     * loop. For example, choosing id 3 in the sort group unchecks 1, 2 and 4 and leaves 3 checked.
     */
    private void uncheckFilter(LinearLayout container, int id) {
        int size = container.getChildCount();

        for (int i = 0; i < size; i++) {
            android.view.View childView = container.getChildAt(i);
            ViewHolder viewHolder = (ViewHolder) childView.getTag();
            CheckBox checkBox = viewHolder.mCheckBox;
            int itemId = (int) checkBox.getTag();
            if (itemId != id) {
                checkBox.setChecked(false);
            }
        }
    }

    private void addFilterDetailRow(LinearLayout container,
                                    CompoundButton.OnCheckedChangeListener checkedChangeListener,
                                    android.view.View.OnClickListener clickListener,
                                    MixerFilterCollection.MixerFilterType[] filterItems, int select) {
        LayoutInflater inflater = getLayoutInflater();

        // Adds one row per option in array order, and only the option whose id equals select
        // starts checked. For example, select 4 checks the fourth sort row.
        for (MixerFilterCollection.MixerFilterType filterItem : filterItems) {
            android.view.View row = inflater.inflate(R.layout.mixer_filter_row, container, false);
            TextView textView = (TextView) row.findViewById(R.id.text);
            CheckBox checkBox = (CheckBox) row.findViewById(R.id.checkbox);

            // The initial state is set before the listener is attached, so it is not reported to
            // the presenter as a change.
            checkBox.setChecked(filterItem.getTypeId() == select);
            textView.setText(filterItem.getResTitleId());

            checkBox.setOnCheckedChangeListener(checkedChangeListener);
            checkBox.setTag(filterItem.getTypeId());
            // Touches on the checkbox are routed to the row so selection goes through onClick
            checkBox.setOnTouchListener(new android.view.View.OnTouchListener() {
                @Override
                public boolean onTouch(android.view.View view, MotionEvent motionEvent) {
                    // Returning true consumes every touch, so the checkbox never toggles itself.
                    // Only a release clicks its direct parent, which must be the row, because
                    // onClick casts that view's tag to ViewHolder.
                    if (motionEvent.getActionMasked() == MotionEvent.ACTION_UP) {
                        android.view.View parent = (android.view.View) view.getParent();
                        parent.performClick();
                    }
                    return true;
                }
            });
            row.setOnClickListener(clickListener);

            // onClick and uncheckFilter both read this row tag, while the checkbox keeps its own
            // Integer id tag.
            row.setTag(new ViewHolder(textView, checkBox));

            container.addView(row);
        }
    }

    private class ViewHolder {
        TextView mTextView;
        CheckBox mCheckBox;

        public ViewHolder(TextView textView, CheckBox checkBox) {
            mTextView = textView;
            mCheckBox = checkBox;
        }
    }

    /**
     * The host activity must implement this. It receives both groups' current values together
     * after every selection.
     */
    public interface MixerFilterFragmentCallback {
        void onFilterUpdated(boolean isNearBy, int filterSelection);
    }
}
