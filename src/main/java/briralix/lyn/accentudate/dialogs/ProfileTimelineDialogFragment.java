/*
 * Shows one user's profile feed as a list, and turns feed actions arriving on the event bus into
 * dialogs or server calls. onCreateView reads the profile id and builds a fresh adapter, then
 * readUserFeed asynchronously fetches the profile's messages and appends each one as a FeedItem.
 * While resumed, the fragment listens on the bus: comment, view-comment and like-list events open
 * dialogs, while like, report and new-comment events post to the same endpoint and then update the
 * row or show a Crouton. Like and comment replies find their row by the index the event carries,
 * so those indices must match the adapter's current order.
 */
package briralix.lyn.accentudate.dialogs;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import briralix.lyn.accentudate.Global;
import briralix.lyn.accentudate.R;
import briralix.lyn.accentudate.ResponsiveUIActivity;
import briralix.lyn.accentudate.adapter.ProfileFeedAdapter;
import briralix.lyn.accentudate.events.AppendCommentEvent;
import briralix.lyn.accentudate.events.LikeUserEvent;
import briralix.lyn.accentudate.events.LikeUserViewEvent;
import briralix.lyn.accentudate.events.NewCommentEvent;
import briralix.lyn.accentudate.events.ReportCommentEvent;
import briralix.lyn.accentudate.events.ShowCommentDialogEvent;
import briralix.lyn.accentudate.events.ViewCommentEvent;
import briralix.lyn.accentudate.item.FeedItem;
import briralix.lyn.accentudate.util.BusProvider;
import briralix.lyn.accentudate.util.JsonHelper;
import briralix.lyn.accentudate.views.ActivityFeedFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.squareup.otto.Subscribe;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.util.ArrayList;
import java.util.HashMap;

public class ProfileTimelineDialogFragment extends Fragment {

    /**
     * Replaced on every onCreateView; holds the feed items in the order the server returned them,
     * and event indices refer to positions in it.
     */
    private ProfileFeedAdapter mAdapter;
    /**
     * Bundle key under which newInstance stores the profile id that onCreateView reads back.
     */
    private static String ARG_ID = "ARG_ID";
    private String userID;

    /**
     * The id goes into the arguments Bundle rather than a field, so it is still there when the
     * system recreates the fragment.
     */
    public static ProfileTimelineDialogFragment newInstance(String id) {
        ProfileTimelineDialogFragment f = new ProfileTimelineDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ID, id);
        f.setArguments(args);
        return f;
    }

    @BindView(R.id.listView)
    ListView mListView;

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed, so the subscribers below, which open dialogs through
        // getFragmentManager, run only in the foreground; register and unregister must stay paired
        // with onPause.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter made in onCreateView registered itself on the bus; it leaves with the view.
        BusProvider.getInstance().unregister(mAdapter);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.generic_list_view, container, false);
        // Requires arguments set by newInstance; a fragment built any other way has no arguments
        // Bundle to read.
        userID = getArguments().getString(ARG_ID);
        ButterKnife.bind(this, view);
        // Created before readUserFeed runs, because the request callback appends straight into
        // this adapter.
        mAdapter = new ProfileFeedAdapter(getActivity());
        mListView.setAdapter(mAdapter);

        // The request is asynchronous, so the returned view starts with an empty list that fills
        // when the reply arrives.
        readUserFeed();
        return view;
    }

    private void readUserFeed() {
        // Sends the session id and identifier with profile_id; start and filter are sent empty.
        Ion.with(getActivity())
                .load(Global.SITE_URL + "/functions/social_functions.php")
                .setBodyParameter("f", "getprofile")
                .setBodyParameter("user_id", Global.g_strMySessionID)
                .setBodyParameter("identifier", Global.g_userIdentifier)
                .setBodyParameter("profile_id", userID)
                .setBodyParameter("start", "")
                .setBodyParameter("filter", "")
                .asJsonObject().setCallback(new FutureCallback<JsonObject>() {
            public void onCompleted(Exception e, JsonObject result) {
                // The exception is not inspected; a null result leaves the list empty and shows no
                // message.
                if (result != null){
                    HashMap<String, Object> ret = JsonHelper.parseJson(result);
                    // Expects a "messages" object holding a "list" array; if either level is
                    // missing, nothing is added and nothing is shown.
                    HashMap<String , Object>messages = (HashMap<String, Object>) ret.get("messages");
                    if (messages != null) {
                        ArrayList<HashMap<String, Object>> item_list = (ArrayList<HashMap<String, Object>>) messages.get("list");
                        if (item_list != null) {
                            for (HashMap<String, Object> map : item_list) {
                                // Uses ActivityFeedFragment's static mapper, so profile rows are
                                // built the same way as main-feed rows.
                                FeedItem item = ActivityFeedFragment.createFeedItem(map);
                                mAdapter.addItem(item);
                                // Notifies after every appended item, so the list refreshes once
                                // per row.
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }


            }
        });
    }


    @Subscribe
    public void onShowCommentDialogEvent(ShowCommentDialogEvent event){

        // "Comment" is the dialog title; the message id and row index travel through it, so the
        // resulting NewCommentEvent can find the row to update.
        NewCommentDialog newFragment = NewCommentDialog.newInstance("Comment", event.getMsgId(), event.getIndex());
        // All three dialog launchers here use the same "dialog" tag.
        newFragment.show(getFragmentManager(), "dialog");
    }

    @Subscribe
    public void onViewCommentEvent(ViewCommentEvent event){
        CommentViewDialog newFragment = CommentViewDialog.newInstance(event.getMessageID(), event.getIndex());
        newFragment.show(getFragmentManager(), "dialog");
    }

    @Subscribe
    public void onLikeUserViewEvent(LikeUserViewEvent event){
        LikeUserViewDialogFragment likeUserViewDialogFragment = LikeUserViewDialogFragment.newInstance(event.getMessageID());
        likeUserViewDialogFragment.show(getFragmentManager(), "dialog");
    }

    @Subscribe
    public void onLikeEvent(LikeUserEvent event){
        // Asks the server to apply the action named by the event's type to message id; a
        // successful reply carries the new like state and count.
        Ion.with(getActivity())
                .load(Global.SITE_URL + "/functions/social_functions.php")
                .setBodyParameter("f", "getactions")
                .setBodyParameter("user_id", Global.g_strMySessionID)
                .setBodyParameter("identifier", Global.g_userIdentifier)
                .setBodyParameter("id", event.getMessageID())
                .setBodyParameter("type", event.getType()).asJsonObject().setCallback(new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {
                // When an exception occurred nothing is shown; the failure Crouton appears only
                // for a null result, or for a success value other than "true".
                if (e == null) {
                    if (result != null){
                        JsonElement success = result.get("success");
                        if (success != null){
                            // getAsString turns both the JSON string "true" and the boolean true
                            // into "true".
                            if (success.getAsString().equals("true")){

                                // The row is looked up by the index captured when the event was
                                // posted, so the adapter must not have been reordered in the
                                // meantime.
                                FeedItem item = (FeedItem)mAdapter.getItem(event.getIndex());
                                HashMap<String, Object>actions = (HashMap<String, Object>) JsonHelper.parseJson(result).get("actions");
                                // Both "state" and "likes" are read as strings and stored on the
                                // item unchanged.
                                String like_success = (String)actions.get("state");
                                String likes = (String)actions.get("likes");
                                item.setLikeStatus(like_success);
                                item.setLikeCount(likes);
                                mAdapter.notifyDataSetChanged();


                            }else {
                                Crouton.makeText(getActivity(), "Failed to like comment.", ResponsiveUIActivity.CROUTON_ERROR_STYLE).show();
                            }
                        }
                    }else {
                        Crouton.makeText(getActivity(), "Failed to like comment.", ResponsiveUIActivity.CROUTON_ERROR_STYLE).show();
                    }
                }
            }
        });
    }


    @Subscribe
    public void onReportCommentEvent(ReportCommentEvent event){
        // Same endpoint and parameters as the like call, with f set to "report"; no row is
        // changed, and only a message is shown.
        Ion.with(getActivity())
                .load(Global.SITE_URL + "/functions/social_functions.php")
                .setBodyParameter("f", "report")
                .setBodyParameter("user_id", Global.g_strMySessionID)
                .setBodyParameter("identifier", Global.g_userIdentifier)
                .setBodyParameter("id", event.getMessageID())
                .setBodyParameter("type", event.getType()).asJsonObject().setCallback(new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {
                // Here the branches differ from onLikeEvent: an exception shows the failure
                // Crouton, while a null result or a missing success field shows nothing.
                if (e == null){
                    if (result != null){
                        JsonElement success = result.get("success");
                        if (success != null){
                            if (success.getAsString().equals("true")){
                                Crouton.makeText(getActivity(), "The comment was reported.", ResponsiveUIActivity.CROUTON_INFO_STYLE).show();
                            }else {
                                Crouton.makeText(getActivity(), "Failed to report comment.", ResponsiveUIActivity.CROUTON_ERROR_STYLE).show();
                            }
                        }
                    }
                }else {
                    Crouton.makeText(getActivity(), "Failed to report comment.", ResponsiveUIActivity.CROUTON_ERROR_STYLE).show();
                }
            }
        });
    }


    @Subscribe
    public void onNewCommentEvent(NewCommentEvent event){
        // Posts the comment text against message id; the event's index is kept for the reply.
        Ion.with(getActivity())
                .load(Global.SITE_URL + "/functions/social_functions.php")
                .setBodyParameter("f", "postcomment")
                .setBodyParameter("user_id", Global.g_strMySessionID)
                .setBodyParameter("identifier", Global.g_userIdentifier)
                .setBodyParameter("comment", event.getMessage())
                .setBodyParameter("id", event.getMsgId())
                .asJsonObject().setCallback(new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {
                if (e == null){
                    if (result != null){
                        JsonElement success = result.get("success");
                        if (success != null){
                            if (success.getAsString().equals("true")){

                                FeedItem item = (FeedItem)mAdapter.getItem(event.getIndex());
                                // Raises the row's comment count by one locally, e.g. 4 becomes 5,
                                // instead of reloading the feed.
                                item.setCommentCount(item.getCommentCount() + 1);
                                mAdapter.notifyDataSetChanged();
                                // The new comment is re-posted as an AppendCommentEvent, so any
                                // subscriber showing this thread can add it without fetching.
                                JsonObject obj = result.get("comment").getAsJsonObject();

                                HashMap<String,Object>comment_item = JsonHelper.parseJson(obj);
                                BusProvider.getInstance().post(new AppendCommentEvent(comment_item));

                            }else {
                                Crouton.makeText(getActivity(), "Failed to send comment.", ResponsiveUIActivity.CROUTON_ERROR_STYLE).show();
                            }
                        }
                    }else {
                        Crouton.makeText(getActivity(), "Failed to send comment.", ResponsiveUIActivity.CROUTON_ERROR_STYLE).show();
                    }
                }
            }
        });
    }

}
