/*
 * Fragment that shows one filter attribute as a list of checkbox rows. newInstance packs the type,
 * title, option map, check mode and optional selection into the arguments. onCreate builds the
 * presenter, which registers itself, and onViewCreated hands the map, mode and selection to it so
 * it calls populateView. Check changes go to the presenter, and the done menu item makes it call
 * returnToList, which forwards the type and selection to the host activity's
 * OnFilterSelectListener.
 */
package briralix.lyn.accentudate.date.filter.filterdetail;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import briralix.lyn.accentudate.R;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.HashMap;
import java.util.Map;

public class FilterDetailFragment extends Fragment
        implements FilterDetailContract.View, CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private static final String ARG_TYPE = "arg_type";
    private static final String ARG_DATA = "arg_data";
    private static final String ARG_SELECTION = "arg_selection";
    private static final String ARG_MULTICHECK = "arg_multicheck";
    private static final String ARG_TITLE = "arg_title";

    /**
     * Option key whose row is never shown.
     */
    private static final String EMPTY_INDEX = "-1";

    @BindView(R.id.layout_inner) LinearLayout layoutInner;

    private FilterDetailContract.Presenter mPresenter;
    private OnFilterSelectListener mFilterSelectListener;

    public static FilterDetailFragment newInstance(String type, String title,
                                                   HashMap<String, String> data,
                                                   boolean isMulticheck,
                                                   @Nullable HashMap<String, Boolean> selection) {
        FilterDetailFragment fragment = new FilterDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TYPE, type);
        args.putString(ARG_TITLE, title);
        args.putSerializable(ARG_DATA, data);
        args.putBoolean(ARG_MULTICHECK, isMulticheck);
        // The selection is omitted when null, so onViewCreated, which tests containsKey, gets
        // null.
        if(selection != null) {
            args.putSerializable(ARG_SELECTION, selection);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host must implement OnFilterSelectListener; otherwise attach fails with a
            // ClassCastException that names the activity class.
            mFilterSelectListener = (OnFilterSelectListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException("The activity " + context.getClass().getName()
                    + " must implement OnFilterSelectListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        String type = "";
        String title = "";
        // Missing arguments fall back to an empty type and title.
        if(args != null) {
            type = args.getString(ARG_TYPE, "");
            title = args.getString(ARG_TITLE, "");
        }
        // the presenter registers itself with this view
        new FilterDetailPresenter(type, title, this);
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.date_filter_detail, container, false);
        // Binds layoutInner, which populateView fills and uncheckOthers walks.
        ButterKnife.bind(this,view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        // Arguments must be present here because args is dereferenced; multi-check defaults to
        // true when its key is absent.
        HashMap data = (HashMap<String,String>) args.getSerializable(ARG_DATA);
        boolean isMulticheck = args.getBoolean(ARG_MULTICHECK, true);
        HashMap<String,Boolean> selection = args.containsKey(ARG_SELECTION) ?
                (HashMap<String,Boolean>) args.getSerializable(ARG_SELECTION) : null;
        // mPresenter was set when the presenter's constructor called setPresenter during onCreate,
        // which runs before this method.
        mPresenter.setupView(data, isMulticheck, selection);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The presenter sets the activity title on each start.
        mPresenter.start();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.date_filter_detail, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The done item hands the current selection back through the presenter.
        if(item.getItemId() == R.id.action_done) {
            mPresenter.filtersSet();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setPresenter(FilterDetailContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void populateView(HashMap<String, String> data,boolean isMultiCheck, HashMap<String, Boolean> selection) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View row;
        CheckBox checkBox;
        TextView textView;
        // Rows appear in the map's iteration order, which for a HashMap is unspecified.
        for (Map.Entry<String, String> entry : data.entrySet()) {
            String key = entry.getKey();
            // skip unwanted data
            if(key.equals(EMPTY_INDEX)) continue;
            row = inflater.inflate(R.layout.date_filter_detail_row, layoutInner, false);
            textView = (TextView) row.findViewById(R.id.text);
            textView.setText(entry.getValue());
            checkBox = (CheckBox) row.findViewById(R.id.checkbox);
            // A null selection leaves every box unchecked.
            boolean isChecked = selection != null && selection.containsKey(key);
            checkBox.setChecked(isChecked);
            // The listener is attached after setChecked, so the initial checked state is not
            // reported to the presenter.
            checkBox.setOnCheckedChangeListener(this);
            // The checkbox tag holds the option key, which onCheckedChanged and uncheckOthers read
            // back; the row tag holds a ViewHolder for onClick.
            checkBox.setTag(key);

            row.setOnClickListener(this);
            row.setTag(new ViewHolder(textView, checkBox));
            layoutInner.addView(row);
        }
    }

    @Override
    public void uncheckOthers(String key) {
        int childCount = layoutInner.getChildCount();
        // Each child must be a row built by populateView with a ViewHolder tag. Unchecking a box
        // that was checked fires onCheckedChanged with false, so the presenter drops that key;
        // boxes already unchecked fire nothing.
        for (int i = 0; i < childCount; i++) {
            ViewHolder holder = (ViewHolder) layoutInner.getChildAt(i).getTag();
            CheckBox checkBox = holder.mCheckBox;
            String tag = (String) checkBox.getTag();
            if(!tag.equals(key)) {
                checkBox.setChecked(false);
            }
        }
    }

    @Override
    public void returnToList(String type, HashMap<String, Boolean> selection) {
        mFilterSelectListener.onFilterSelected(type, selection);
    }

    @Override
    public void updateTitle(String title) {
        Activity activity = getActivity();
        // The activity is null when the fragment is detached, and the title is then left alone.
        if(activity == null) return;
        activity.setTitle(title);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        String tag = (String) buttonView.getTag();
        mPresenter.onCheckChanged(tag, isChecked);
    }

    @Override
    public void onClick(View v) {
        ViewHolder holder = (ViewHolder) v.getTag();
        CheckBox checkBox = holder.mCheckBox;
        // Toggling through setChecked fires onCheckedChanged, so a tap on the row reaches the
        // presenter the same way as a tap on the checkbox.
        checkBox.setChecked(!checkBox.isChecked());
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
     * Implemented by the host activity to receive the chosen type and selection when done is
     * pressed.
     */
    public interface OnFilterSelectListener {
        void onFilterSelected(String type, HashMap<String, Boolean> selection);
    }
}
