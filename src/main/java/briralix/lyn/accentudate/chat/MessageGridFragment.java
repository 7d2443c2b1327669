/*
 * Shows a list of received messages fetched from a server, and opens a message thread or a
 * sender's profile from it. onCreateView inflates the list and starts a JsonListTask with the URL
 * and request map taken from the arguments. The task calls back onLoadComplete, which turns each
 * returned map into a MessageGridItem, fills the adapter and hides the progress view. Row taps and
 * bus events both read the item at an adapter position and hand a new fragment to the hosting
 * ResponsiveUIActivity. Bus events reach this fragment only between onResume and onPause, while it
 * is registered.
 */
package briralix.lyn.accentudate.chat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import briralix.lyn.accentudate.AccentudateApplication;
import briralix.lyn.accentudate.Global;
import briralix.lyn.accentudate.JsonListTask;
import briralix.lyn.accentudate.R;
import briralix.lyn.accentudate.ResponsiveUIActivity;
import briralix.lyn.accentudate.common.ProfileArrayListData;
import briralix.lyn.accentudate.events.ShowMessageEvent;
import briralix.lyn.accentudate.events.ShowProfileEvent;
import briralix.lyn.accentudate.listener.OnLoadDataListener;
import briralix.lyn.accentudate.profile.ProfileScrollViewFragment;
import briralix.lyn.accentudate.util.BusProvider;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MessageGridFragment extends Fragment implements AdapterView.OnItemClickListener, OnLoadDataListener {

    /**
     * Bundle keys used for both the creation arguments and the saved instance state, so both paths
     * restore the same two values.
     */
    private static String ARG_URL = "ARG_URL";
    private static String ARG_HM = "ARG_HM";
    private String urlString;
    private HashMap<String,String> hm;
    View mProgressView = null;
    ListView mListView = null;
    TextView mProgressText = null;
    private Activity mContext;
    private MessageGridAdapter mAdapter;
    private int shortAnimTime;
    private String currentTitle;


    /**
     * Packs the request URL and the request parameter map into the arguments bundle; the map goes
     * in as a Serializable and is read back in onCreate.
     */
    public static MessageGridFragment newInstance(String urlString, HashMap<String,String> hm)  {
        MessageGridFragment fragment = new MessageGridFragment();

        Bundle args = new Bundle();
        args.putString(ARG_URL, urlString);
        args.putSerializable(ARG_HM, hm);
        fragment.setArguments(args);
        return fragment;
    }


    public MessageGridFragment() {}


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are absent only when the fragment was built without newInstance; then
        // urlString and hm stay null and onCreateView starts no load.
        Bundle args = getArguments();
        if(args != null) {
            urlString = args.getString(ARG_URL);
            hm = (HashMap)args.getSerializable(ARG_HM);
        }

        // Get tracker.
        Tracker t = AccentudateApplication.getTracker(
                AccentudateApplication.TrackerName.APP_TRACKER, mContext.getApplication());
        // mContext was set in onAttach, which the framework calls before onCreate; the hit records
        // this screen under the path /Inbox.
        t.setScreenName("/Inbox");
        t.send(new HitBuilders.ScreenViewBuilder().build());

        // Retrieve and cache the system's default "short" animation time.
        shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

        // The host activity must be a ResponsiveUIActivity; its current title is kept so that
        // onResume can set it again each time this fragment resumes.
        currentTitle = ((ResponsiveUIActivity)mContext).getmTitle().toString();

    }


    @Override
	public void onResume() {
		super.onResume();
        getActivity().setTitle(currentTitle);
        // Registering here and unregistering in onPause limits the Subscribe handlers below to the
        // resumed state.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click position indexes the adapter directly; the item's sender number and message id
        // select the conversation to open.
        MessageGridItem item = (MessageGridItem) mAdapter.getItem(position);
        Fragment nextFragment = MessageBubbleFragment.newInstance(item.getProfileNumber(), item.getMessageId());
        ((ResponsiveUIActivity)getActivity()).switchContent(nextFragment, true);
    }

    @Subscribe
    public void onShowMessageEvent(ShowMessageEvent event) {
        // The event carries an adapter position rather than an item, so it must name a row loaded
        // by onLoadComplete; mAdapter stays null until the first load completes.
        MessageGridItem item = (MessageGridItem) mAdapter.getItem(event.getMessageIndex());
        Fragment nextFragment = MessageBubbleFragment.newInstance(item.getProfileNumber(), item.getMessageId());
        ((ResponsiveUIActivity)getActivity()).switchContent(nextFragment, true);

    }

    @Subscribe
    public void onShowProfileEvent(ShowProfileEvent event) {
        MessageGridItem item = (MessageGridItem) mAdapter.getItem(event.getMessageIndex());

        // Request parameters for the profile fragment: the sender's id, the global user identifier
        // and the function name getprofile, sent to the profile functions path.
        HashMap<String,String> pageHashMap = new HashMap<String,String>();
        pageHashMap.put("user_id", item.getProfileNumber());
        pageHashMap.put("identifier", Global.g_userIdentifier);
        pageHashMap.put("f", "getprofile");

        Fragment nextFragment = ProfileScrollViewFragment.newInstance("/functions/profile_functions.php", pageHashMap);
        ((ResponsiveUIActivity) getActivity()).switchContent(nextFragment, true);

    }


    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.list, container, false);

        mListView = (ListView) view.findViewById(android.R.id.list);
        mProgressView = view.findViewById(R.id.progress_layout);
        mProgressText = (TextView) view.findViewById(R.id.progress_status_message);

        TextView emptyView = (TextView) view.findViewById(android.R.id.empty);
        mListView.setEmptyView(emptyView);


        // A saved state overrides the arguments, so after recreation the same URL and map are
        // requested again.
        if (savedInstanceState != null) {
            hm = (HashMap)savedInstanceState.getSerializable(ARG_HM);
            urlString = savedInstanceState.getString(ARG_URL);
        }

        mProgressText.setText(R.string.progress_loading);

        // The adapter outlives view recreation; clearing it stops a reload from appending new rows
        // after the old ones.
        if (mAdapter != null) {
			mAdapter.removeAllItems();
		}
		
        // The spinner stays up until onLoadComplete calls showProgress(false); when hm is null no
        // task starts, so nothing hides it.
        showProgress(true);

		if(hm != null)
			getCurrentProfiles();


        return view;
    }


    private void getCurrentProfiles() {
        JsonListTask getProfileTask = new JsonListTask();
        // The task gets the URL, the map and the string messages, and reports back through
        // onLoadComplete via the listener set next.
        getProfileTask.setArgs(getActivity(), urlString, hm, "messages");
        getProfileTask.setListener(this);
        getProfileTask.execute();
    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgress(final boolean show) {
        // On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
        // for very easy animations. If available, use these APIs to fade-in
        // the progress spinner.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // The view is made visible first so that a fade-in can be seen. Alpha then animates to
            // 1 or 0 over shortAnimTime, and only after a fade-out ends is the view set to GONE;
            // for example, show false fades from the current alpha to 0 and then removes the view
            // from layout.
            mProgressView.setVisibility(View.VISIBLE);
            mProgressView.animate().setDuration(shortAnimTime).alpha(
                    show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mProgressView.setVisibility(show ? View.VISIBLE
                            : View.GONE);
                }
            });
        } else {
            // The ViewPropertyAnimator APIs are not available, so simply show
            // and hide the relevant UI components.
            mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
    

	@Override
	public void onLoadComplete(ProfileArrayListData profileData) {

        // A null result skips the list update but still hides the spinner below.
        if (profileData != null) {
            ArrayList<HashMap<String,Object>> profileList = profileData.getProfileList();

            if (mAdapter == null) {
                mAdapter = new MessageGridAdapter(getActivity());
            }

            List<MessageGridItem> items = new ArrayList<>();
            // Each map holds strings under fixed server keys. timestamp must parse as a long and
            // is_read as an int, otherwise parsing throws; is_read 0 marks the item new, and any
            // other number marks it read.
            for(HashMap<String,Object> profile: profileList) {
                String imageUrl = (String)profile.get("photo_l_url");
                String timestamp = (String)profile.get("timestamp");
                String senderId = (String)profile.get("sender_id");
                String msg_id = (String)profile.get("msg_id");
                String age = (String)profile.get("age");
                String name = (String)profile.get("username");
                String gender = (String)profile.get("gender");
                String content = (String)profile.get("content");
                String isRead = (String)profile.get("is_read");
                // A message is new while it has not been read yet
                boolean isNew = (Integer.parseInt(isRead) == 0);
                MessageGridItem item = new MessageGridItem();
                item.setReceivedTime(Long.parseLong(timestamp));
                item.setProfileNumber(senderId);
                item.setMessageId(msg_id);
                item.setAge(age);
                item.setUsername(name);
                item.setGender(gender);
                item.setContent(content);
                item.setImageURL(imageUrl);
                item.setIsNew(isNew);
                items.add(item);
                mAdapter.addItem(item);
            }

            // Setting the adapter after filling it also covers an empty result, in which case the
            // list shows its empty view.
            mListView.setAdapter(mAdapter);
        }

        showProgress(false);

	}


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the two values under the argument keys so that onCreateView and
        // onViewStateRestored can read them back.
        outState.putString(ARG_URL, urlString);
        outState.putSerializable(ARG_HM, hm);
    }



    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Runs after onCreateView, so it refreshes the fields but does not start another fetch.
        if (savedInstanceState != null) {
            hm = (HashMap)savedInstanceState.getSerializable(ARG_HM);
            urlString = savedInstanceState.getString(ARG_URL);
        }
    }

}
