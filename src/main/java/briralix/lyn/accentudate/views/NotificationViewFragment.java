/*
 * Loads the signed-in user's notifications with one JsonListTask started from onCreateView, and
 * fills a RecyclerView through NotificationListViewAdapter when onLoadComplete is called back.
 * While the request runs only the progress view shows; afterwards the empty text appears whenever
 * the adapter holds no items. The empty text is kept in step both after loading and on later
 * whole-list changes reported by the adapter.
 */
package briralix.lyn.accentudate.views;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import briralix.lyn.accentudate.Global;
import briralix.lyn.accentudate.JsonListTask;
import briralix.lyn.accentudate.R;
import briralix.lyn.accentudate.adapter.NotificationListViewAdapter;
import briralix.lyn.accentudate.common.ProfileArrayListData;
import briralix.lyn.accentudate.item.NotificationItem;
import briralix.lyn.accentudate.listener.OnLoadDataListener;

import java.util.HashMap;

/**
 * The user's notifications (social_functions getnotifications), listed with
 * NotificationListViewAdapter, which reads, deletes and opens them. Must be shown in
 * ResponsiveUIActivity, which the adapter switches screens in.
 */
public class NotificationViewFragment extends Fragment implements OnLoadDataListener {

    private NotificationListViewAdapter mAdapter;
    private TextView mEmptyView;
    private View mProgressView;

    public static NotificationViewFragment newInstance() {
        return new NotificationViewFragment();
    }

    public NotificationViewFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.notification_view, container, false);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.notification_list);
        mEmptyView = (TextView) view.findViewById(android.R.id.empty);
        mProgressView = view.findViewById(R.id.progress_layout);

        mAdapter = new NotificationListViewAdapter(getActivity());
        // The adapter removes rows that are read or deleted; the empty text follows the count.
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // Only notifyDataSetChanged reaches onChanged; item-range notifications go to the
                // other observer methods, which keep their default empty bodies here.
                mEmptyView.setVisibility(mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(mAdapter);

        mEmptyView.setText(R.string.notifications_empty);
        // Begins in the loading state, with the empty text hidden and the progress view shown,
        // until onLoadComplete switches them.
        mEmptyView.setVisibility(View.GONE);
        mProgressView.setVisibility(View.VISIBLE);
        loadNotifications();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on each resume rather than once, so the title comes back whenever the fragment
        // returns to the foreground.
        getActivity().setTitle(getString(R.string.title_notifications));
    }

    private void loadNotifications() {
        HashMap<String, String> map = new HashMap<>();
        map.put("f", "getnotifications");
        // The server's user_id parameter carries the session ID from Global, sent together with
        // the user identifier.
        map.put("user_id", Global.g_strMySessionID);
        map.put("identifier", Global.g_userIdentifier);

        JsonListTask task = new JsonListTask();
        task.setArgs(getActivity(), "/functions/social_functions.php", map, "notifications");
        task.setListener(this);
        task.execute();
    }

    /**
     * Each element: id, from_user_id, avatar (image URL), notification (text), action.
     */
    @Override
    public void onLoadComplete(ProfileArrayListData data) {
        // Null data adds no rows, but the steps after the loop still run, so the screen leaves the
        // loading state either way.
        if (data != null) {
            for (HashMap<String, Object> notification : data.getProfileList()) {
                NotificationItem item = new NotificationItem();
                item.setNotificationId((String) notification.get("id"));
                item.setFromUserId((String) notification.get("from_user_id"));
                item.setImageUrl((String) notification.get("avatar"));
                item.setNotification((String) notification.get("notification"));
                item.setAction((String) notification.get("action"));
                mAdapter.addItem(item);
            }
        }
        // Decided from the adapter's count, so with no rows, whether from null data or an empty
        // list, the empty text appears.
        mEmptyView.setVisibility(mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        mProgressView.setVisibility(View.GONE);
    }
}
