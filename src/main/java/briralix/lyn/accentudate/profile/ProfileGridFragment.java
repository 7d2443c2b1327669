/*
 * Shows a grid of user cards loaded from one backend list, and can reload it on request. The path,
 * form fields and reply key travel in the arguments. onCreateView builds the grid, sizes its cards
 * after the first layout and starts a JsonListTask, whose result comes back to onLoadComplete
 * because this fragment is the task's listener. onLoadComplete rebuilds the adapter, and
 * onItemClick posts the chosen user on the event bus. onDestroyView clears the view fields, and
 * refreshProfiles and onLoadComplete check them, so a load that finishes after the view is gone
 * changes nothing.
 */
package briralix.lyn.accentudate.profile;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import briralix.lyn.accentudate.JsonListTask;
import briralix.lyn.accentudate.R;
import briralix.lyn.accentudate.adapter.ProfileGridAdapter;
import briralix.lyn.accentudate.common.ProfileArrayListData;
import briralix.lyn.accentudate.events.UserSelectedEvent;
import briralix.lyn.accentudate.item.IconTextGridItem;
import briralix.lyn.accentudate.listener.OnLoadDataListener;
import briralix.lyn.accentudate.util.BusProvider;

import java.util.HashMap;

/**
 * Grid of profiles loaded from one backend list (connections, views, winks, favorites …). A tap
 * on a profile posts a UserSelectedEvent, which opens that profile.
 */
public class ProfileGridFragment extends Fragment implements OnLoadDataListener, AdapterView.OnItemClickListener {

    /**
     * Keys of the arguments bundle; they only need to differ from one another.
     */
    private static final String ARG_PATH = "ARG_PATH";
    private static final String ARG_PARAMS = "ARG_PARAMS";
    private static final String ARG_LIST_KEY = "ARG_LIST_KEY";

    private String mPath;
    private HashMap<String, String> mParams;
    private String mListKey;

    private GridView mGridView;
    private View mProgressView;
    private TextView mEmptyView;
    private ProfileGridAdapter mAdapter;

    /**
     * @param path the backend file, such as "/functions/profile_functions.php"
     * @param postParams the form fields, "f" among them
     * @param listKey the key of the reply that holds the profiles
     */
    public static ProfileGridFragment newInstance(String path, HashMap<String, String> postParams, String listKey) {
        ProfileGridFragment fragment = new ProfileGridFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PATH, path);
        // HashMap is Serializable, so the form fields are stored whole and come back in onCreate
        // through an unchecked cast.
        args.putSerializable(ARG_PARAMS, postParams);
        args.putString(ARG_LIST_KEY, listKey);
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mPath = args.getString(ARG_PATH);
            mParams = (HashMap<String, String>) args.getSerializable(ARG_PARAMS);
            mListKey = args.getString(ARG_LIST_KEY);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.profile_grid, container, false);
        mGridView = (GridView) view.findViewById(R.id.gridView);
        mProgressView = view.findViewById(R.id.progress_layout);
        ((TextView) view.findViewById(R.id.progress_status_message)).setText(R.string.progress_loading);
        mEmptyView = (TextView) view.findViewById(android.R.id.empty);
        // The empty text is prepared here but attached to the grid only in onLoadComplete.
        mEmptyView.setText(R.string.msg_no_users);

        mAdapter = new ProfileGridAdapter(getActivity());
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(this);

        // Once the grid knows its columns, every card gets the column width and a third more for
        // its text.
        final GridView gridView = mGridView;
        // This listener runs on every layout pass and stays registered until a pass reports at
        // least one column; before the grid has been measured the column count is not positive.
        gridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int numColumns = gridView.getNumColumns();
                if (numColumns > 0) {
                    // Usable width minus the gaps between columns, split evenly; for example width
                    // 1080, padding 16 on each side, spacing 8 and 3 columns give (1080 - 32 - 16)
                    // / 3 = 344, and a card height of 344 * 4 / 3 = 458.
                    int columnWidth = (gridView.getWidth() - gridView.getPaddingLeft() - gridView.getPaddingRight()
                            - gridView.getHorizontalSpacing() * (numColumns - 1)) / numColumns;
                    mAdapter.setNumColumns(numColumns);
                    mAdapter.setItemHeight(columnWidth * 4 / 3);
                    // Removed after the first pass with columns, so later layout changes do not
                    // resize the cards.
                    gridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        // loadProfiles uses mProgressView, so it can only run once the layout has been inflated.
        loadProfiles(getActivity());
        return view;
    }

    /**
     * Loads the list again, replacing the profiles shown.
     */
    public void refreshProfiles(FragmentActivity activity) {
        // mGridView is null before onCreateView and after onDestroyView; a refresh in either state
        // is dropped instead of touching missing views.
        if (mGridView == null || activity == null) {
            return;
        }
        loadProfiles(activity);
    }

    private void loadProfiles(FragmentActivity activity) {
        // The spinner stays up until onLoadComplete hides it.
        mProgressView.setVisibility(View.VISIBLE);
        JsonListTask task = new JsonListTask();
        task.setArgs(activity, mPath, mParams, mListKey);
        task.setListener(this);
        task.execute();
    }

    /**
     * Each profile of the list: user_id, username, age, gender, city, state, photo_l_url.
     */
    @Override
    public void onLoadComplete(ProfileArrayListData data) {
        // The view was destroyed while the task ran, so there is nothing left to fill.
        if (mGridView == null) {
            return;
        }
        // Old cards are cleared first so a refresh replaces the list rather than appending to it;
        // null data leaves the grid empty and shows the empty text.
        mAdapter.removeAllItems();
        if (data != null) {
            for (HashMap<String, Object> profile : data.getProfileList()) {
                String ageAndGender = getString(R.string.prof_format_age_gender, profile.get("age"), profile.get("gender"));
                String location = getString(R.string.format_location, profile.get("city"), profile.get("state"));
                // user_id, username and photo_l_url are cast to String, so any other value type
                // there throws ClassCastException; a missing key simply gives null.
                mAdapter.addItem(new IconTextGridItem((String) profile.get("user_id"), (String) profile.get("username"),
                        ageAndGender, location, (String) profile.get("photo_l_url")));
            }
        }
        // One notify for the whole batch rather than one per card.
        mAdapter.notifyDataSetChanged();
        mProgressView.setVisibility(View.GONE);
        // The empty text shows only once a load has finished.
        mGridView.setEmptyView(mEmptyView);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        IconTextGridItem item = (IconTextGridItem) mAdapter.getItem(position);
        // The grid does not open the profile itself; whichever subscriber listens for
        // UserSelectedEvent on the bus does that.
        BusProvider.getInstance().post(new UserSelectedEvent(item.getUserId()));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so the null checks in refreshProfiles and onLoadComplete notice the view is
        // gone; mAdapter is kept and refilled by the next onCreateView.
        mGridView = null;
        mProgressView = null;
        mEmptyView = null;
    }
}
