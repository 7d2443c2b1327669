/*
 * Shows the users who liked one message in a title-less dialog, and opens a tapped user's profile.
 * newInstance stores the message id in the arguments, and onCreateView reads it, binds the list to
 * a LikeUserListAdapter and calls readLikes. readLikes sends an asynchronous Ion POST that either
 * fills the adapter or dismisses the dialog with an error crouton. While resumed, the fragment is
 * registered on the shared Otto bus, so a LikeUserProfileViewEvent closes the dialog and hands a
 * profile fragment to the host activity.
 */
package briralix.lyn.accentudate.dialogs;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import briralix.lyn.accentudate.Global;
import briralix.lyn.accentudate.R;
import briralix.lyn.accentudate.ResponsiveUIActivity;
import briralix.lyn.accentudate.adapter.LikeUserListAdapter;
import briralix.lyn.accentudate.events.LikeUserProfileViewEvent;
import briralix.lyn.accentudate.item.LikeUserItem;
import briralix.lyn.accentudate.profile.ProfileScrollViewFragment;
import briralix.lyn.accentudate.util.BusProvider;
import briralix.lyn.accentudate.util.JsonHelper;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.squareup.otto.Subscribe;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * LikeUserViewDialogFragment is a DialogFragment which is a popup view which shows a list of like
 * users for a message. It can show like user list and handle clicks of each item.
 */
public class LikeUserViewDialogFragment extends DialogFragment {
    /**
     * Filled by ButterKnife.bind in onCreateView; null before that.
     */
    @BindView(R.id.listView) ListView mListView;
    private LikeUserListAdapter mAdapter;
    /**
     * The host activity, set in onAttach; used as the Ion context and cast to Activity for
     * croutons.
     */
    private Context mContext;
    /**
     * Read from the arguments under ARG_ID in onCreateView and sent as the id body parameter of
     * the like-list request.
     */
    private String messageID;

    private static String ARG_ID = "ARG_ID";

    /**
     * The id travels in the arguments Bundle, which the platform restores when it recreates the
     * fragment.
     */
    public static LikeUserViewDialogFragment newInstance(String id) {
        LikeUserViewDialogFragment fragment = new LikeUserViewDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ID, id);
        fragment.setArguments(args);
        return fragment;
    }

    public LikeUserViewDialogFragment() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration lasts only while resumed and is matched by unregister in onPause, so
        // profile events are handled only while the dialog is visible.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE removes the dialog's title area; theme 0 keeps the default theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.generic_list_view, container, false);

        getDialog().setCanceledOnTouchOutside(true);
        // Requires the fragment to have been created through newInstance, so that the arguments
        // hold ARG_ID.
        messageID = getArguments().getString(ARG_ID);
        ButterKnife.bind(this, view);

        mAdapter = new LikeUserListAdapter(getActivity());
        mListView.setAdapter(mAdapter);

        // A new request is sent each time the view is created, and it fills the fresh, empty
        // adapter.
        readLikes();

        return view;
    }

    @Subscribe
    public void onLikeUserProfileViewEvent(LikeUserProfileViewEvent event) {
        // The dialog is closed first so the profile appears without the list over it.
        getDialog().dismiss();

        // Start friend profile fragment
        HashMap<String, String> parameters = new HashMap<>();
        // These pairs go to ProfileScrollViewFragment with the profile_functions.php path, and f
        // is set to getprofile just as readLikes sets f to getalllikes.
        parameters.put("user_id", event.getProfileID());
        parameters.put("identifier", Global.g_userIdentifier);
        parameters.put("f", "getprofile");

        ProfileScrollViewFragment fragment = ProfileScrollViewFragment.newInstance("/functions/profile_functions.php", parameters);

        ((ResponsiveUIActivity)getActivity()).switchContent(fragment, true);
    }

    private void readLikes() {
        String url = Global.SITE_URL + "/functions/social_functions.php";

        // POSTs f=getalllikes, the session id, the identifier and the message id as form fields to
        // the social functions endpoint.
        Builders.Any.U builder = Ion.with(mContext)
                .load(url)
                .setBodyParameter("f", "getalllikes")
                .setBodyParameter("user_id", Global.g_strMySessionID)
                .setBodyParameter("identifier", Global.g_userIdentifier)
                .setBodyParameter("id", messageID);

        Future<JsonObject> future = builder.asJsonObject();
        future.setCallback(new FutureCallback<JsonObject>() {
            @SuppressWarnings("unchecked")
            @Override
            public void onCompleted(Exception exception, JsonObject result) {

                // If errors, crouton error message and dismiss the dialog
                if (result == null) {
                    errorCrouton();
                    dismiss();
                    return;
                }

                JsonElement success = result.get("success");

                // A reply without a success field is ignored, and the dialog stays open with an
                // empty list.
                if (success == null) {
                    return;
                }

                // If success(Got user like list), show like user list in ListView
                if (success.getAsString().equals("true")) {
                    HashMap<String, Object> jsonDecoder = JsonHelper.parseJson(result);

                    Object likesObj = jsonDecoder.get("likes");


                    // Only an array of likes fills the list; any other value, including a missing
                    // key, closes the dialog with no message. Example: a reply with success "true"
                    // and likes holding one object with avatar, user_name "a" and user_id "7" adds
                    // one row.
                    if (likesObj instanceof ArrayList) {
                        ArrayList<HashMap<String, Object>> likesList = (ArrayList<HashMap<String, Object>>) jsonDecoder.get("likes");

                        for (HashMap<String, Object> map : likesList) {
                            // Each entry must hold string values for avatar, user_name and
                            // user_id; a value of another type makes the cast throw.
                            String avatarUrl = (String)map.get("avatar");
                            String userName = (String)map.get("user_name");
                            String userID = (String)map.get("user_id");

                            LikeUserItem item = new LikeUserItem(avatarUrl, userName, userID);
                            mAdapter.addItem(item);
                        }
                        // Notified once after the loop, so the ListView refreshes a single time
                        // for the whole batch.
                        mAdapter.notifyDataSetChanged();

                    } else {    // No like list, dismiss the dialog
                        dismiss();
                    }
                } else {    // Error, get like user list fail, crouton error message and dismiss the dialog.
                    // Any success value other than the string "true", such as "false", counts as
                    // failure.
                    errorCrouton();
                    dismiss();
                }
            }
        });
    }

    // Error, get like user list fail, crouton message.
    private void errorCrouton() {
        // Shown on the host activity with the shared error style from ResponsiveUIActivity.
        Crouton.makeText((Activity)mContext, "Error retrieving like list.", ResponsiveUIActivity.CROUTON_ERROR_STYLE).show();
    }
}
