/*
 * Builds a search form from Global.searchDataFields, first loading those fields in a background
 * AsyncTask if they are still null, with the search button disabled until the form exists. The
 * search button collects the chosen option keys into a basicsearch request sent by JsonListTask,
 * and onLoadComplete turns each returned profile into a grid item. mSpinners and mOptionKeys are
 * filled together in buildForm and read together in search, so a spinner's position indexes its
 * field's key list. Tapping a grid cell posts a UserSelectedEvent with that profile's user id on
 * the shared bus.
 */
package briralix.lyn.accentudate.views;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import briralix.lyn.accentudate.Global;
import briralix.lyn.accentudate.JsonListTask;
import briralix.lyn.accentudate.R;
import briralix.lyn.accentudate.adapter.SearchGridAdapter;
import briralix.lyn.accentudate.common.ProfileArrayListData;
import briralix.lyn.accentudate.events.UserSelectedEvent;
import briralix.lyn.accentudate.item.SearchGridItem;
import briralix.lyn.accentudate.listener.OnLoadDataListener;
import briralix.lyn.accentudate.util.BusProvider;
import briralix.lyn.accentudate.util.SearchDataFields;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The search screen: one spinner for each basic search option (Global.searchDataFields, from
 * search_functions getbasicsearchoptions) and a grid of the profiles that search_functions
 * basicsearch finds for the chosen values.
 */
public class SearchViewFragment extends Fragment implements OnLoadDataListener {

    private LinearLayout mFieldsLayout;
    private Button mSearchButton;
    private TextView mEmptyView;
    private View mProgressView;
    private SearchGridAdapter mAdapter;

    /** The spinner of each search field, by field name. */
    private final Map<String, Spinner> mSpinners = new LinkedHashMap<>();
    /** The option keys of each field, in the order of its spinner's entries. */
    private final Map<String, List<String>> mOptionKeys = new HashMap<>();

    public SearchViewFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_view, container, false);

        mFieldsLayout = (LinearLayout) view.findViewById(R.id.search_fields);
        mSearchButton = (Button) view.findViewById(R.id.search_button);
        mEmptyView = (TextView) view.findViewById(android.R.id.empty);
        mProgressView = view.findViewById(R.id.progress_layout);
        GridView gridView = (GridView) view.findViewById(R.id.search_grid);

        mAdapter = new SearchGridAdapter(getActivity());
        gridView.setAdapter(mAdapter);
        // The grid shows mEmptyView in its place whenever the adapter is empty; search blanks that
        // text, so an empty grid shows nothing while loading.
        gridView.setEmptyView(mEmptyView);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SearchGridItem item = (SearchGridItem) mAdapter.getItem(position);
                BusProvider.getInstance().post(new UserSelectedEvent(item.getUserId()));
            }
        });

        mSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });

        if (Global.searchDataFields == null) {
            // SearchDataFields blocks on the network, so it is loaded off the main thread.
            mSearchButton.setEnabled(false);
            // The background task gets the application context rather than the activity, so it
            // holds no reference to the activity while it runs.
            final Context context = getActivity().getApplicationContext();
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    // The object itself is dropped; buildForm then reads Global.searchDataFields
                    // and builds no rows if it is still null.
                    new SearchDataFields(context);
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    // onCreateView's inflater parameter isn't captured in this anonymous class, so
                    // an inflater is made from the fields layout's context.
                    buildForm(LayoutInflater.from(mFieldsLayout.getContext()));
                    mSearchButton.setEnabled(true);
                }
            }.execute();
        } else {
            buildForm(inflater);
        }

        return view;
    }

    /**
     * One row (meet_me_spinner) for each field whose options are a map of whole-number keys to
     * labels, e.g. ethnicity {"0":"Any","1":"Asian","2":"Black",...}: the entries in key order, the
     * lowest ("0", any) first.
     */
    private void buildForm(LayoutInflater inflater) {
        // Cleared first so that a second call, as when the view is created again, doesn't add rows
        // twice or keep the keys of an earlier form.
        mFieldsLayout.removeAllViews();
        mSpinners.clear();
        mOptionKeys.clear();
        if (Global.searchDataFields == null) {
            return;
        }
        for (Map.Entry<String, Object> field : Global.searchDataFields.entrySet()) {
            // Fields whose value isn't a HashMap of options get no row and are never sent.
            if (!(field.getValue() instanceof HashMap)) {
                continue;
            }
            HashMap<String, Object> options = (HashMap<String, Object>) field.getValue();
            List<String> keys = new ArrayList<>(options.keySet());
            // Keys are compared as integers, so "0", "2", "10" stay in that order instead of the
            // string order "0", "10", "2"; a key that isn't a whole number makes parseInt throw
            // NumberFormatException.
            Collections.sort(keys, new Comparator<String>() {
                @Override
                public int compare(String a, String b) {
                    return Integer.compare(Integer.parseInt(a), Integer.parseInt(b));
                }
            });
            List<String> labels = new ArrayList<>();
            for (String key : keys) {
                labels.add(String.valueOf(options.get(key)));
            }

            View row = inflater.inflate(R.layout.meet_me_spinner, mFieldsLayout, false);
            ((TextView) row.findViewById(R.id.textView)).setText(fieldTitle(field.getKey()));
            Spinner spinner = (Spinner) row.findViewById(R.id.spinner);
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(inflater.getContext(),
                    android.R.layout.simple_spinner_item, labels);
            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(arrayAdapter);
            mFieldsLayout.addView(row);

            // The labels were built by walking the sorted keys, so entry n of the spinner
            // corresponds to keys.get(n).
            mSpinners.put(field.getKey(), spinner);
            mOptionKeys.put(field.getKey(), keys);
        }
    }

    /** The string resource named like the field (e.g. "ethnicity"), or the field name itself. */
    private String fieldTitle(String fieldName) {
        Context context = mFieldsLayout.getContext();
        int id = context.getResources().getIdentifier(fieldName, "string", context.getPackageName());
        // getIdentifier returns 0 when no such string resource exists, and then the raw field name
        // is shown.
        return id != 0 ? context.getString(id) : fieldName;
    }

    /** Sends the chosen option key of every field not left at its first entry (any), under the field's name. */
    private void search() {
        HashMap<String, String> map = new HashMap<>();
        map.put("f", "basicsearch");
        map.put("user_id", Global.g_strMySessionID);
        map.put("identifier", Global.g_userIdentifier);
        for (Map.Entry<String, Spinner> field : mSpinners.entrySet()) {
            int position = field.getValue().getSelectedItemPosition();
            // Example: ethnicity keys sorted to ["0","1","2",...] with the spinner at position 2
            // sends ethnicity=2; position 0 and the no-selection value -1 add no parameter.
            if (position > 0) {
                map.put(field.getKey(), mOptionKeys.get(field.getKey()).get(position));
            }
        }

        // Earlier results are removed before the new request, and the grid is told at once so that
        // it empties while loading.
        mAdapter.removeAllItems();
        mAdapter.notifyDataSetChanged();
        mEmptyView.setText("");
        mProgressView.setVisibility(View.VISIBLE);

        JsonListTask task = new JsonListTask();
        task.setArgs(getActivity(), "/functions/search_functions.php", map, "profiles");
        task.setListener(this);
        task.execute();
    }

    /**
     * Each element: user_id, username, photo_l_url, age, gender, city, state.
     */
    @Override
    public void onLoadComplete(ProfileArrayListData data) {
        if (data != null) {
            for (HashMap<String, Object> profile : data.getProfileList()) {
                SearchGridItem item = new SearchGridItem();
                item.setUserId((String) profile.get("user_id"));
                item.setProfileName((String) profile.get("username"));
                item.setImageURL((String) profile.get("photo_l_url"));
                // String concatenation turns a missing age or gender into the text "null".
                item.setAgeGender(profile.get("age") + " " + profile.get("gender"));
                item.setLocation(mEmptyView.getContext().getString(R.string.format_location,
                        profile.get("city"), profile.get("state")));
                mAdapter.addItem(item);
            }
            // Called once after the loop rather than once per added item.
            mAdapter.notifyDataSetChanged();
        }
        // Set after every load, but seen only when the grid is empty, since the grid shows its
        // empty view only then.
        mEmptyView.setText(R.string.search_no_results);
        mProgressView.setVisibility(View.GONE);
    }
}
