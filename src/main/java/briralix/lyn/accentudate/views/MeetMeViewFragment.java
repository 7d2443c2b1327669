/*
 * Shows one profile card at a time and lets the user answer yes or no, either with buttons or by
 * dragging the card onto a left or right target; each answer is posted to the server, and once the
 * reply arrives the next card is shown. When the view is created, it loads the saved search
 * settings with a blocking request, builds a one-group expandable list of search fields from the
 * static field maps, and starts an asynchronous profile fetch whose result lands in
 * onLoadComplete. profileList, profileIndex and currentSettings are shared by all these paths.
 * While the fragment is resumed, a MeetMeSearchEvent from the bus replaces the settings and
 * triggers a refetch.
 */
package briralix.lyn.accentudate.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import briralix.lyn.accentudate.AccentudateApplication;
import briralix.lyn.accentudate.Global;
import briralix.lyn.accentudate.JsonListTask;
import briralix.lyn.accentudate.R;
import briralix.lyn.accentudate.ResponsiveUIActivity;
import briralix.lyn.accentudate.adapter.ExpandableListAdapter;
import briralix.lyn.accentudate.common.ProfileArrayListData;
import briralix.lyn.accentudate.events.MeetMeSearchEvent;
import briralix.lyn.accentudate.listener.OnLoadDataListener;
import briralix.lyn.accentudate.profile.ProfileScrollViewFragment;
import briralix.lyn.accentudate.util.BusProvider;
import briralix.lyn.accentudate.util.JsonHelper;
import briralix.lyn.accentudate.util.SearchDataFields;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.squareup.otto.Subscribe;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

/**
 * Implements OnLoadDataListener so the JsonListTask started in getCurrentProfiles can hand its
 * result back to onLoadComplete.
 */
public class MeetMeViewFragment extends Fragment implements
		OnLoadDataListener {

	/**
	 * Stored under "indexType" in each field map below; the spinner fields use INTEGER and the
	 * seekbar fields use STRING.
	 */
	public enum IndexType {
		STRING, INTEGER
	}

	/**
	 * Batch from the last non-null load; it stays null until then, and it survives view recreation
	 * so onCreateView can redraw the current card without refetching.
	 */
	ArrayList<HashMap<String, Object>> profileList;
	/**
	 * Maps a group title to its child field maps, in the shape the adapter takes; LinkedHashMap
	 * keeps the groups in insertion order.
	 */
	Map<String, List<HashMap<String, Object>>> collection;
	private ExpandableListAdapter expListAdapter;
	private AdView mAdView;
	/**
	 * Search values keyed by min_age, max_age, distance, seeking and ethnicity, filled from the
	 * server or from a search event; getCurrentProfiles does nothing while this is null.
	 */
	HashMap<String, Object> currentSettings;
	/**
	 * Cached in onCreate and used as the fade length in showProgress.
	 */
	private int shortAnimTime;

	/**
	 * Position in profileList of the card on screen; onLoadComplete and showNextProfile pull it
	 * back to 0 when it runs past the end.
	 */
	int profileIndex = 0;
	int profileCount = 0;

	/**
	 * These view fields are filled by ButterKnife.bind in onCreateView and must not be touched
	 * before it runs.
	 */
	@BindView(R.id.expandableListView)
	ExpandableListView mExpandableListView;
	@BindView(R.id.yesButton)
	Button mYesButton;
	@BindView(R.id.noButton)
	Button mNoButton;
	@BindView(R.id.profile_photo)
	ImageView mProfilePhoto;
	@BindView(R.id.profile_name)
	TextView mProfileNameAge;
	@BindView(R.id.leftOfCard)
	TextView mLeftOfCard;
	@BindView(R.id.rightOfCard)
	TextView mRightOfCard;
	@BindView(R.id.textQuestion)
	TextView mTextQuestion;
	@BindView(R.id.cardLayout)
	LinearLayout linLayout;
	@BindView(R.id.infoButton)
	ImageButton mInfoButton;
	@BindView(R.id.scrollView)
	ScrollView mScrollView;
	@BindView(R.id.imageLayout)
	RelativeLayout mImageLayout;
	@BindView(R.id.noProfileLayout)
	RelativeLayout mNoProfilesLayout;
	@BindView(R.id.noProfiles)
	TextView mNoProfiles;
	@BindView(R.id.progress_layout)
	View mProgressView;
	@BindView(R.id.progress_status_message)
	TextView mProgressText;
	@BindView(R.id.admobMeetMeLayout)
	LinearLayout mAdmobMeetMeLayout;

	private List<String> groupNames;
	private List<HashMap<String, Object>> childNames;
	/**
	 * Each field map is a set of descriptors read by ExpandableListAdapter; profileTag matches the
	 * currentSettings key that getCurrentProfiles sends, here "ethnicity".
	 */
	static final HashMap<String, Object> ethnicityMap = new HashMap<String, Object>();

	static {
		ethnicityMap.put("webtag", "ethnicity");
		ethnicityMap.put("profileTag", "ethnicity");
		ethnicityMap.put("title", "ethnicity");
		ethnicityMap.put("dataType", Global.DataType.INTEGER);
		ethnicityMap.put("indexType", IndexType.INTEGER);
		ethnicityMap.put("fieldType", Global.FieldType.SPINNER);

		// Stored as the string "true", not a Boolean.
		ethnicityMap.put("startsAtOne", "true");
	}

	static final HashMap<String, Object> seekingMap = new HashMap<String, Object>();

	static {
		seekingMap.put("webtag", "seeking");
		seekingMap.put("profileTag", "seeking");
		seekingMap.put("title", "seeking");
		seekingMap.put("dataType", Global.DataType.INTEGER);
		seekingMap.put("fieldType", Global.FieldType.SPINNER);
		seekingMap.put("indexType", IndexType.INTEGER);
		seekingMap.put("startsAtOne", "true");
	}

	static final HashMap<String, Object> hereForMap = new HashMap<String, Object>();
	static {
		hereForMap.put("webtag", "here_for");
		hereForMap.put("profileTag", "here_for");
		hereForMap.put("title", "here_for");
		hereForMap.put("dataType", Global.DataType.INTEGER);
		hereForMap.put("fieldType", Global.FieldType.SPINNER);
		hereForMap.put("indexType", IndexType.INTEGER);
	}
	/**
	 * Only map with two profile tags; min_age and max_age are both sent in getCurrentProfiles, and
	 * its limits 18 and 100 are strings.
	 */
	static final HashMap<String, Object> ageMap = new HashMap<String, Object>();

	static {
		ageMap.put("profileTag", "min_age");
		ageMap.put("profileTag2", "max_age");
		ageMap.put("webtag", "age");
		ageMap.put("title", "age_range");
		ageMap.put("dataType", Global.DataType.INTEGER);
		ageMap.put("fieldType", Global.FieldType.RANGESEEKBAR);
		ageMap.put("indexType", IndexType.STRING);
		ageMap.put("minValue", "18");
		ageMap.put("maxValue", "100");

	}
	/**
	 * Has a maxValue of "200" but no minValue.
	 */
	static final HashMap<String, Object> milesMap = new HashMap<String, Object>();
	static {
		milesMap.put("webtag", "distance");
		milesMap.put("profileTag", "distance");
		milesMap.put("title", "miles");
		milesMap.put("dataType", Global.DataType.INTEGER);
		milesMap.put("fieldType", Global.FieldType.SEEKBAR);
		milesMap.put("indexType", IndexType.STRING);
		milesMap.put("maxValue", "200");
	}
	
	/**
	 * Carries only a fieldType; it is added last to childNames, so it becomes the final row of the
	 * group.
	 */
	static final HashMap<String, Object> playButtonMap = new HashMap<String, Object>();
	static {
		playButtonMap.put("fieldType", Global.FieldType.BUTTON);
	}

	public MeetMeViewFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		setHasOptionsMenu(true);

		super.onCreate(savedInstanceState);

		// Retrieve and cache the system's default "short" animation time.
		shortAnimTime = getResources().getInteger(
				android.R.integer.config_shortAnimTime);
		// Get tracker.
		Tracker t = AccentudateApplication.getTracker(
				AccentudateApplication.TrackerName.APP_TRACKER,
				getActivity().getApplication());
		// Set screen name. Where path is a String representing the screen name.
		t.setScreenName("/MeetMeViewFragment");
		// Send a screen view.
		t.send(new HitBuilders.AppViewBuilder().build());
		
	}

	/**
	 * On API 14 and up it fades alpha to 1 or 0 over shortAnimTime; older devices just toggle
	 * visibility. setListener replaces any earlier listener, so with quick repeated calls the last
	 * call decides the final visibility.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	private void showProgress(final boolean show) {
		// Where the ViewPropertyAnimator APIs are available, use them to
		// fade the progress spinner in or out.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// Made visible first so a fade-in starting from GONE can actually be seen.
			mProgressView.setVisibility(View.VISIBLE);
			mProgressView.animate().setDuration(shortAnimTime)
					.alpha(show ? 1 : 0)
					.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							// Runs only when the fade finishes; hiding ends at GONE, so the
							// transparent view stops taking space and touches.
							mProgressView.setVisibility(show ? View.VISIBLE
									: View.GONE);
						}
					});
		} else {
			// Otherwise simply show or hide the progress view.
			mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		getActivity().setTitle("Meet Me");
		// Paired with the unregister in onPause, so search events reach this fragment only while
		// it is resumed.
		BusProvider.getInstance().register(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		BusProvider.getInstance().unregister(this);
	}

	@Subscribe
	public void onSearchEvent(MeetMeSearchEvent searchEvent) {
		// The event's map replaces the settings wholesale; profileIndex is not reset here, and
		// onLoadComplete wraps it if the new list is shorter.
		currentSettings = searchEvent.map;
		getCurrentProfiles();
		// collapse views
		int count = expListAdapter.getGroupCount();
		// Collapses every group so the search panel closes once a new search starts.
		for (int index = 0; index < count; index++) {
			mExpandableListView.collapseGroup(index);
		}
	}

	/**
	 * Blocks on the Ion future's get() until the server answers. Only InterruptedException or
	 * ExecutionException cause a retry, at most five attempts in total; a reply without
	 * "meetmesettings" leaves currentSettings unchanged.
	 */
	private void getCurrentSettings() {

		if (Global.searchDataFields == null) {
			new SearchDataFields(getActivity());
		}
		// Retry the request up to five times if it fails
		for (int retrys = 0; retrys < 5; retrys++) {
			try {
				JsonObject response = Ion
						.with(getActivity())
						.load(Global.SITE_URL+"/functions/meetme_functions.php")
						.setBodyParameter("f", "getmeetmesettings")
						.setBodyParameter("user_id", Global.g_strMySessionID)
						.asJsonObject().get();

				JsonElement results = (JsonElement) response
						.get("meetmesettings");
				if (results != null) {
					currentSettings = JsonHelper.parseJson(results.getAsJsonObject());
				}
				// Any completed response ends the retries, even one that carried no settings.
				break;

			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Posts the filter to the endpoint through JsonListTask, which reports back to onLoadComplete
	 * on this fragment; the spinner shown here is hidden there.
	 */
	private void getCurrentProfiles() {
		// Get list of current profiles
		if (currentSettings != null) {
			showProgress(true);
			// Each value is appended as text, so a missing key becomes "null"; e.g.
			// "&min_age=18&max_age=40&distance=50&seeking=1&ethnicity=0".
			String getProfilesURL = "&min_age="
					+ currentSettings.get("min_age") + "&max_age="
					+ currentSettings.get("max_age") + "&distance="
					+ currentSettings.get("distance") + "&seeking="
					+ currentSettings.get("seeking") + "&ethnicity="
					+ currentSettings.get("ethnicity");
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("f", "getprofiles");
			map.put("user_id", Global.g_strMySessionID);
			// The whole filter goes as one "params" value rather than as separate body parameters.
			map.put("params", getProfilesURL);
			JsonListTask task = new JsonListTask();

			task.setArgs(getActivity(), "/functions/meetme_functions.php",
					map, "profiles");
			task.setListener(this);

			task.execute();
		}
	}

	@Override
	public void onLoadComplete(ProfileArrayListData profileData) {
		if (profileData != null) {
			profileList = profileData.getProfileList();
			profileCount = profileList.size();
			if (profileCount == 0) {
				// The isShown checks mean layouts and buttons are toggled only when the list goes
				// from non-empty to empty or back.
				if (mImageLayout.isShown()) {
					mImageLayout.setVisibility(View.GONE);
					mNoProfilesLayout.setVisibility(View.VISIBLE);

					mNoButton.setEnabled(false);
					mInfoButton.setEnabled(false);
					mYesButton.setEnabled(false);
				}
			} else { // >0
				if (!mImageLayout.isShown()) {
					mImageLayout.setVisibility(View.VISIBLE);
					mNoProfilesLayout.setVisibility(View.GONE);
					mNoButton.setEnabled(true);
					mInfoButton.setEnabled(true);
					mYesButton.setEnabled(true);
				}
				// Example: the old list had 5 cards and index 4 was showing; the new list has 3,
				// so 4 >= 3 and the first card is shown.
				if (profileIndex >= profileList.size() && profileList.size()>0){
					profileIndex=0;
				}
				updateProfileCard(profileList.get(profileIndex));

			}
		}

		// Also runs for null data, so the spinner never stays up after a load.
		showProgress(false);

	}

	/**
	 * Example: with 3 profiles and index 2, the index becomes 3, a refetch starts, and the index
	 * goes to 0. Card 0 of the old list shows until the new list arrives in onLoadComplete.
	 */
	private void showNextProfile() {
		profileIndex++;
		if (profileIndex >= profileList.size()) {
			// Ran out of profiles, start over and get new profiles
			getCurrentProfiles();
			profileIndex = 0;
		}
		if (profileList.size() > 0) {
			updateProfileCard(profileList.get(profileIndex));
		}

	}

	/**
	 * Ion shows the loading drawable while l_url loads and if it fails. Resetting the border
	 * clears the red or green tint left by a drag.
	 */
	private void updateProfileCard(HashMap<String, Object> profileData) {
		Ion.with(mProfilePhoto).placeholder(R.drawable.loading_450_white)
				.error(R.drawable.loading_450_white)
				.load((String) profileData.get("l_url"));
		mTextQuestion.setText((String) profileData.get("text"));
		mProfileNameAge.setText(profileData.get("username") + ", "
				+ profileData.get("age"));
		linLayout.setBackgroundResource(R.drawable.card_border);
	}

	/**
	 * Opens the full profile of the card on screen by handing a ProfileScrollViewFragment to the
	 * activity's switchContent.
	 */
	private void userProfileView() {
		// Before any profile has loaded there is none to open.
		if (profileList == null || profileList.size() == 0) {
			return;
		}
		ProfileScrollViewFragment psvf = new ProfileScrollViewFragment();
		HashMap<String, String> argsMap = new HashMap<String, String>();
		// The card's user_id goes under "user_id" and the session id under "profile_id".
		argsMap.put("user_id",
				(String) profileList.get(profileIndex).get("user_id"));
		argsMap.put("f", "getprofile");
		argsMap.put("profile_id", Global.g_strMySessionID);
		psvf.setArgs("/functions/profile_functions.php", argsMap);

		((ResponsiveUIActivity) getActivity()).switchContent(psvf, true);

	}

	/**
	 * Callers pass "1" for yes and "0" for no. It waits for the server's reply, then advances the
	 * card; if the request is interrupted or fails, the same card stays up.
	 */
	private void userClickedButton(String value) {

		try {

			if (profileList != null && profileList.size() > 0) {
				HashMap<String, Object> profile = profileList
						.get(profileIndex);
				JsonObject response = Ion
						.with(getActivity())
						.load(Global.SITE_URL+"/functions/social_functions.php")
						.setBodyParameter("f", "addconnection")
						.setBodyParameter("identifier",
								Global.g_userIdentifier)
						.setBodyParameter("user_id", Global.g_strMySessionID)
						.setBodyParameter("event", "meetme")
						.setBodyParameter("value", value)
						.setBodyParameter("id", (String) profile.get("user_id"))
						.asJsonObject().get();

				// A reply whose success is not "true" shows its error text in a Crouton if it has
				// one; in every case that reaches here, the card still advances.
				JsonElement results = (JsonElement) response.get("success");
				if (results != null) {
					String success = results.getAsString();
					if (!success.equals("true")) {
						JsonElement error = (JsonElement) response.get("error");
						if (error != null) {
							Crouton.makeText(
									getActivity(),
									error.getAsString(),
									ResponsiveUIActivity.CROUTON_ERROR_STYLE)
									.show();
						}
					}

				}
				showNextProfile();
			}

		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}

	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Views must be bound before listeners are attached and before the adapter is built.
		View rootView = inflater.inflate(R.layout.meetme, container, false);
		ButterKnife.bind(this, rootView);

		mYesButton.setOnClickListener(new ButtonClickListener());
		mNoButton.setOnClickListener(new ButtonClickListener());
		mInfoButton.setOnClickListener(new ButtonClickListener());

		// Drag and drop is wired only when SDK_INT is above 11; on older devices only the buttons
		// answer.
		if (Build.VERSION.SDK_INT > 11) {
			linLayout.setOnTouchListener(new MyOnTouchListener());
			mLeftOfCard.setOnDragListener(new MyOnDragListener());
			mRightOfCard.setOnDragListener(new MyOnDragListener());
			linLayout.setOnDragListener(new MyOnDragListener());
		}

		groupNames = new ArrayList<String>();

		groupNames.add("Change Search Parameters");

		childNames = new ArrayList<HashMap<String, Object>>();

		// The order added here is the order of the rows under the group.
		childNames.add(seekingMap);
		childNames.add(ageMap);
		childNames.add(ethnicityMap);
		childNames.add(milesMap);
		childNames.add(playButtonMap);

		collection = new LinkedHashMap<String, List<HashMap<String, Object>>>();

		collection.put(groupNames.get(0), childNames);

		// Must run before the adapter is created, because the adapter receives currentSettings.
		getCurrentSettings();

		if (Global.searchDataFields == null) {
			new SearchDataFields(getActivity());
		}
		
		expListAdapter = new ExpandableListAdapter(getActivity(), groupNames,
				collection, currentSettings, Global.searchDataFields);

		mExpandableListView.setAdapter(expListAdapter);

		// When the view is recreated, profileList is still held, so the current card is redrawn
		// instead of fetched again.
		if (profileList == null || profileList.size() == 0) {
			getCurrentProfiles();
		} else {
			updateProfileCard(profileList.get(profileIndex));
		}

		// AdMob Ad
	    mAdView = new AdView(this.getActivity());
	    mAdView.setAdSize(AdSize.BANNER);
	    mAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

		// Fill width, banner height in pixels
	    Resources r = this.getActivity().getResources();
		float scale = r.getDisplayMetrics().density;
		// Converts the banner's dp height to pixels: a 50 dp banner at density 2.0 gives
		// Math.round(100.0) = 100 px.
		int bannerHeight = Math.round(AdSize.BANNER.getHeight() * scale);

	    mAdView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, bannerHeight));
	    
	    AdRequest adRequest = new AdRequest.Builder().
	    		addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").
	    		addTestDevice("24AE9BC9F55A5220A5DC77C49EDCF00C").
	    		build();

	    // If loadAd throws, the failure is logged and the screen carries on without an ad.
	    try {
	        // Initiate a generic request to load it with an ad
	        mAdView.loadAd(adRequest);
	    }
	    catch (Exception e) {
	      Crashlytics.log(
	        "Caught exception from loadAd");
	    }
	    
	    mAdmobMeetMeLayout.addView(mAdView);		
		
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the AdView created in onCreateView.
		mAdView.destroy();
	}

	// Aid class used for onDrag and onTouch
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public class MyOnTouchListener implements View.OnTouchListener {
		// Start the drag once user has touched the card

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Only ACTION_DOWN starts a drag. The clip data is empty, and the card view itself is
			// passed as local state; returning true consumes the touch.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				ClipData dragData = ClipData.newPlainText("", "");
				View.DragShadowBuilder myShadow = new View.DragShadowBuilder(v);

				v.startDrag(dragData, // the data to be dragged
						myShadow, // the drag shadow builder
						v, // the dragged view as local state
						0 // no flags
				);
				return true;
			}
			return false;
		}

	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public class MyOnDragListener implements View.OnDragListener {
		@Override
		public boolean onDrag(View v, DragEvent event) {

			// It returns true for every action, including ACTION_DRAG_STARTED, so each listening
			// view keeps receiving events for the whole drag.
			final int action = event.getAction();

			switch (action) {
			case DragEvent.ACTION_DRAG_STARTED:
				break;
			case DragEvent.ACTION_DRAG_ENTERED:
				// Entering a target previews the answer by tinting the card; exits are not
				// handled, so the tint stays until another target is entered or the card is
				// redrawn.
				switch (v.getId()) {

				case R.id.leftOfCard:
					linLayout.setBackgroundResource(R.drawable.card_border_red);

					break;

				case R.id.rightOfCard:
					linLayout.setBackgroundResource(R.drawable.card_border_green);

					break;

				case R.id.cardLayout:
					linLayout.setBackgroundResource(R.drawable.card_border);

					break;
				}
				break;
			case DragEvent.ACTION_DRAG_ENDED:
				break;
			case DragEvent.ACTION_DRAG_LOCATION:
				break;
			// Dropping on the left target posts "0", on the right target posts "1", and on the
			// card only resets its border; a drop anywhere else posts nothing.
			case DragEvent.ACTION_DROP:
				switch (v.getId()) {
				case R.id.leftOfCard:
					linLayout.setBackgroundResource(R.drawable.card_border_red);
					userClickedButton("0");
					break;
				case R.id.rightOfCard:
					linLayout.setBackgroundResource(R.drawable.card_border_green);
					userClickedButton("1");
					break;
				case R.id.cardLayout:
					linLayout.setBackgroundResource(R.drawable.card_border);

					break;
				}
				break;
			default:
				break;
			}
			return true;
		}
	}

	/**
	 * One instance is made per button and dispatches on the view id; in each case the action runs
	 * before its analytics event is sent.
	 */
	public class ButtonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Get tracker.
			Tracker t = AccentudateApplication.getTracker(
					AccentudateApplication.TrackerName.APP_TRACKER,
					getActivity().getApplication());
			// Build and send an Event.
			switch (v.getId()) {
			case R.id.infoButton:
				userProfileView();
				t.send(new HitBuilders.EventBuilder()
			    .setCategory("MeetMe")
			    .setAction("UserClickedInfo")
			    .setLabel("Meet Me Profile View")
			    .build());
				break;

			case R.id.yesButton:
				userClickedButton("1");
				// Build and send an Event.
				t.send(new HitBuilders.EventBuilder()
			    .setCategory("MeetMe")
			    .setAction("UserClickedYes")
			    .setLabel("Meet Me Yes")
			    .build());
				break;

			case R.id.noButton:
				userClickedButton("0");
				// Build and send an Event.
				t.send(new HitBuilders.EventBuilder()
			    .setCategory("MeetMe")
			    .setAction("UserClickedNo")
			    .setLabel("Meet Me No")
			    .build());
				break;
			}

		}
	}

}
