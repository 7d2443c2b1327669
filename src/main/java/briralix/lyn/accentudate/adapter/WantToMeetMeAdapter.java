/*
 * Lists people who want to meet the user and sends the user's yes or no for each of them to the
 * server. getView binds one card per item and tags both buttons with that item's position, with
 * the adapter itself as their click listener. onClick reads the tag back and posts the answer
 * through userClickedButton. It drops the item from the list only when the server reports success,
 * so the card disappears after a successful answer and stays in place after a failed one.
 */
package briralix.lyn.accentudate.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import briralix.lyn.accentudate.Global;
import briralix.lyn.accentudate.R;
import briralix.lyn.accentudate.ResponsiveUIActivity;
import briralix.lyn.accentudate.item.WantToMeetMeItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.koushikdutta.ion.Ion;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class WantToMeetMeAdapter extends BaseAdapter implements View.OnClickListener {
    private List<WantToMeetMeItem> mItems;
    /**
     * Used for inflating and for the Ion request. On a server error it is cast to Activity to show
     * a Crouton, so it has to be an Activity for that path.
     */
    private Context mContext;

    static class ViewHolder {
        @BindView(R.id.profile_photo)ImageView mProfilePhoto;
        @BindView(R.id.imageLayout)RelativeLayout mImageLayout;
        @BindView(R.id.meet_me_heading)TextView mMeetMeHeading;
        @BindView(R.id.question)TextView mQuestion;
        @BindView(R.id.info)TextView mInfo;
        @BindView(R.id.noButton)Button mNoButton;
        @BindView(R.id.yesButton)Button mYesButton;
        @BindView(R.id.messageLayout)RelativeLayout mMessageLayout;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }

    public WantToMeetMeAdapter(Context context) {
        mContext = context;
        mItems = new ArrayList<WantToMeetMeItem>();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    public void addItem(WantToMeetMeItem item) {
        mItems.add(item);
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            LayoutInflater inflator = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View localView = inflator.inflate(R.layout.meet_me_want_to_meet, parent, false);
            convertView = localView;
            if (localView != null) {
                holder = new ViewHolder(localView);
                localView.setTag(holder);
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (holder != null) {
            holder.mInfo.setText(mItems.get(position).getInfo());
            holder.mMeetMeHeading.setText(mItems.get(position).getHeading());
            holder.mQuestion.setText(mItems.get(position).getQuestion());
            // The position is rewritten on every bind, so a recycled button always carries the
            // position of the item it currently shows.
            holder.mNoButton.setTag(position);
            holder.mYesButton.setTag(position);
            holder.mNoButton.setOnClickListener(this);
            holder.mYesButton.setOnClickListener(this);

            Ion.with(holder.mProfilePhoto)
                    .placeholder(R.drawable.loading_450_white)
                    .error(R.drawable.loading_450_white)
                    .load(mItems.get(position).getImageUrl());
        }

        return convertView;
    }

    private boolean userClickedButton(String value, String userId) {
        boolean success = false;

        try {
            // get() waits on the calling thread for the request to finish and returns the parsed
            // JSON body. The identifier and session id come from Global.
            JsonObject json = Ion.with(mContext)
                    .load(Global.SITE_URL + "/" + "functions/social_functions.php")
                    .setBodyParameter("f", "addconnection")
                    .setBodyParameter("identifier", Global.g_userIdentifier)
                    .setBodyParameter("user_id", Global.g_strMySessionID)
                    .setBodyParameter("event", "meetme")
                    .setBodyParameter("value", value)
                    .setBodyParameter("id", userId)
                    .asJsonObject().get();
            JsonElement jsonSuccess = json.get("success");
            if (jsonSuccess != null) {
                // Only the string "true" counts as success. Any other value, or a missing success
                // field, leaves the result false.
                if (jsonSuccess.getAsString().equals("true")) {
                    success = true;
                } else {
                    JsonElement jsonError = json.get("error");
                    if (jsonError != null) {
                        Crouton.makeText((Activity) mContext, jsonError.getAsString(), ResponsiveUIActivity.CROUTON_ERROR_STYLE).show();
                    }
                }
            }
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }

        return success;
    }

    @Override
    public void onClick(View v) {
        boolean success = false;
        int id = v.getId();
        // The tag set in getView is the item's position. For example, tapping Yes on the third
        // card gives pos 2 and posts value "1" with that item's user id.
        int pos = (Integer)v.getTag();
        WantToMeetMeItem item = mItems.get(pos);
        if (null != item) {
            switch(id) {
                case R.id.noButton:
                    success = userClickedButton("0", item.getUserId());
                    break;
                case R.id.yesButton:
                    success = userClickedButton("1", item.getUserId());
                    break;
                default:
                    break;
            }
        }

        // Removing by position shifts later items down by one, and notifyDataSetChanged rebinds
        // the cards so their button tags match the new positions.
        if (success) {
            mItems.remove(pos);
            notifyDataSetChanged();
        }
    }
}
