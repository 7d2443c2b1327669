/*
 * Shows a list of notifications in a RecyclerView and reacts to taps on its rows. Rows are bound
 * from an in-memory list filled through addItem and insert; each clickable child gets its row
 * position as its tag and the adapter as its listener, and onClick reads that tag back to find the
 * item. Tapping the message area marks the notification read on the server and opens a screen
 * chosen by the item's action, tapping the image opens the sender's profile, and delete asks the
 * server to delete it; a successful server call removes the row. Server calls block until the
 * reply arrives, and mContext must be a ResponsiveUIActivity.
 */
package briralix.lyn.accentudate.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import briralix.lyn.accentudate.Global;
import briralix.lyn.accentudate.R;
import briralix.lyn.accentudate.ResponsiveUIActivity;
import briralix.lyn.accentudate.chat.MessageGridFragment;
import briralix.lyn.accentudate.item.NotificationItem;
import briralix.lyn.accentudate.profile.ProfileScrollViewFragment;
import briralix.lyn.accentudate.tabs.FavoritesTabView;
import briralix.lyn.accentudate.tabs.MeetMeTabView;
import briralix.lyn.accentudate.tabs.WinksTabView;
import briralix.lyn.accentudate.views.ActivityFeedFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class NotificationListViewAdapter extends RecyclerView.Adapter<NotificationListViewAdapter.ViewHolder> implements View.OnClickListener{

    /**
     * Backing list for all rows; changes go through addItem, insert or remove so the view is
     * refreshed each time.
     */
    List<NotificationItem> mItems;
    Context mContext;

    public NotificationListViewAdapter(Context context){
        mContext = context;
        mItems = new ArrayList<>();
    }

    public void addItem(NotificationItem item) {
        mItems.add(item);
        notifyDataSetChanged();
    }

    /**
     * As with List.add(int, E), a position outside 0..size throws IndexOutOfBoundsException; the
     * whole list is redrawn rather than only the new row.
     */
    public void insert(int position, NotificationItem item) {
        mItems.add(position, item);
        notifyDataSetChanged();
    }

    /**
     * Removing shifts later items down by one; notifyDataSetChanged rebinds the visible rows,
     * which rewrites their position tags so later clicks find the right item.
     */
    public void remove(int position) {
        mItems.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.notification_list_item, viewGroup, false);
        // The row root also reports clicks to onClick, but its tag is the view type rather than a
        // position.
        view.setOnClickListener(this);
        view.setTag(viewType);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        final NotificationItem item = mItems.get(position);

        // Ion fills the image view asynchronously and shows the same loading drawable both while
        // loading and on failure.
        Ion.with(viewHolder.mProfilePhoto)
                .placeholder(R.drawable.loading_450_white)
                .error(R.drawable.loading_450_white)
                .load(item.getImageUrl());

        viewHolder.mNotificationText.setText(item.getNotification());
        // Positions are stored as tags at bind time, and onClick relies on them, so they stay
        // correct only while every list change triggers a rebind.
        viewHolder.mActionDelete.setTag(position);
        viewHolder.mImageLayout.setTag(position);
        viewHolder.mMessageLayout.setTag(position);
        viewHolder.mImageLayout.setOnClickListener(this);
        viewHolder.mMessageLayout.setOnClickListener(this);
        viewHolder.mActionDelete.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when rows above it are removed.
        return position;
    }
    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.profile_photo)
        ImageView mProfilePhoto;
        @BindView(R.id.imageLayout)
        RelativeLayout mImageLayout;
        @BindView(R.id.notification_text)
        TextView mNotificationText;
        @BindView(R.id.messageLayout)
        RelativeLayout mMessageLayout;
        @BindView(R.id.action_delete)
        ImageButton mActionDelete;
        @BindView(R.id.cancelLayout)
        RelativeLayout mCancelLayout;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Posts a readnotification request carrying the session globals and waits on get(), so the
     * calling thread is blocked for the whole round trip. Returns true only when the reply's
     * success field reads as the string "true". A missing field, any other value, an interrupt or
     * a failed request all give false. Only when the reply also carries an error field is that
     * text shown in a Crouton, which requires mContext to be an Activity.
     */
    public boolean acknowledgeNotification(String notificationId){
        boolean returnValue = false;
        try {
            JsonObject json = Ion.with(mContext)
                    .load(Global.SITE_URL +"/functions/social_functions.php")
                    .setBodyParameter("f", "readnotification")
                    .setBodyParameter("identifier", Global.g_userIdentifier)
                    .setBodyParameter("user_id", Global.g_strMySessionID)
                    .setBodyParameter("id", notificationId)
                    .asJsonObject()
                    .get();
            JsonElement error = json.get("success");

            if (error != null){

                String results = error.getAsString();

                if(results.equals("true")){
                    returnValue = true;
                }else{
                    // show error
                    JsonElement errorJson = json.get("error");
                    if (errorJson != null) {
                        Crouton.makeText(((Activity) mContext), errorJson.getAsString(), ResponsiveUIActivity.CROUTON_ERROR_STYLE).show();
                        return returnValue;
                    }
                }
            }

        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return returnValue;
    }

    /**
     * Same request shape and result rules as acknowledgeNotification, but calls the
     * deletenotification function instead.
     */
    boolean deleteNotification(String notificationId){
        boolean returnValue = false;
        try {
            JsonObject json = Ion.with(mContext)
                    .load(Global.SITE_URL +"/functions/social_functions.php")
                    .setBodyParameter("f", "deletenotification")
                    .setBodyParameter("identifier", Global.g_userIdentifier)
                    .setBodyParameter("user_id", Global.g_strMySessionID)
                    .setBodyParameter("id", notificationId)
                    .asJsonObject()
                    .get();
            JsonElement error = json.get("success");

            if (error != null){

                String results = error.getAsString();

                if(results.equals("true")){
                    returnValue = true;
                }else{
                    // show error
                    JsonElement errorJson = json.get("error");
                    if (errorJson != null) {
                        Crouton.makeText(((Activity) mContext), errorJson.getAsString(), ResponsiveUIActivity.CROUTON_ERROR_STYLE).show();
                        return returnValue;
                    }
                }
            }

        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return returnValue;
    }

    @Override
    public void onClick(View view) {
        ResponsiveUIActivity currentActivity = (ResponsiveUIActivity)mContext;
        // A view whose tag is not an Integer yields -1; the cases below use this value directly as
        // an index into mItems.
        final int itemPosition = (view.getTag() instanceof Integer) ? (int) view.getTag() : -1;
        switch (view.getId()) {
            case R.id.profile_photo :
            case R.id.imageLayout: {

                // Opens the sender's profile by passing profile_functions.php and these post
                // parameters to a new profile fragment, which becomes the activity's content.
                HashMap<String, String> postDataParams = new HashMap<String, String>();
                postDataParams.put("user_id", mItems.get(itemPosition).getFromUserId());
                postDataParams.put("identifier", Global.g_userIdentifier);
                postDataParams.put("f", "getprofile");

                currentActivity.switchContent(ProfileScrollViewFragment.newInstance("/functions/profile_functions.php", postDataParams), true);
                break;
            }
            case R.id.notification_text :
            case R.id.messageLayout:{

                int index = -1;
                // The action is read before the acknowledge call because a successful acknowledge
                // removes the item, after which itemPosition would point at another row or past
                // the end.
                String action = mItems.get(itemPosition).getAction();

                // Navigation below happens whether or not the server accepted the acknowledge;
                // only the row removal depends on the result.
                if(acknowledgeNotification(mItems.get(itemPosition).getNotificationId())){
                    remove(itemPosition);
                }

                // Maps the action string to a screen number; for example, "wink" gives 1 and opens
                // WinksTabView. An action not listed here leaves index at -1, so no screen opens.
                switch (action){
                    case "favorite":
                        index = 0;
                        break;
                    case "wink":
                        index = 1;
                        break;
                    case "meet_me":
                        index = 2;
                        break;
                    case "message":
                        index = 3;
                        break;
                    case "feed_comment":
                        index = 4;
                        break;
                }
                switch(index){
                    case 0:
                        FavoritesTabView favoritesTabView = FavoritesTabView.newInstance(1);

                        // update the main content by replacing fragments
                        currentActivity.setTitle("Favorites");
                        currentActivity.switchContent(favoritesTabView, true);
                        break;
                    case 1:
                        WinksTabView winksTabView = new WinksTabView();

                        // update the main content by replacing fragments
                        currentActivity.setTitle("Winks");
                        currentActivity.switchContent(winksTabView, true);
                        break;
                    case 2:
                        MeetMeTabView meetMeTabView = MeetMeTabView.newInstance(1);

                        // update the main content by replacing fragments
                        currentActivity.setTitle("Meet Me");
                        currentActivity.switchContent(meetMeTabView, true);
                        break;
                    case 3:
                        // The inbox fragment is given message_functions.php and these parameters,
                        // tied to the current session user.
                        HashMap<String, String> postDataParams = new HashMap<String, String>();
                        postDataParams.put("user_id", Global.g_strMySessionID);
                        postDataParams.put("f", "getalluserswhosentmessage");
                        postDataParams.put("identifier", Global.g_userIdentifier);
                        MessageGridFragment messageGridFragment = MessageGridFragment.newInstance("/functions/message_functions.php", postDataParams);

                        // update the main content by replacing fragments
                        currentActivity.setTitle("Inbox");
                        currentActivity.switchContent(messageGridFragment, true);
                        break;
                    case 4:
                        currentActivity.setTitle("Feed");
                        currentActivity.switchContent(new ActivityFeedFragment(), true);
                        break;
                }

                break;
            }
            case R.id.action_delete:
            case R.id.cancelLayout:
                // The row is removed only after the server confirms the delete, so a failed
                // request leaves it in place.
                if(deleteNotification(mItems.get(itemPosition).getNotificationId())){
                    remove(itemPosition);
                }
                break;

        }
    }
}
