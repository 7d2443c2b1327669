/*
 * Shows a list of profiles fetched by JsonListTask, using the URL, request map and JSON label
 * passed in as arguments. The first time onCreateView runs, it creates the adapter, shows the
 * progress layout and requests the current page. Later view recreations reattach the existing
 * adapter and its items. The task reports through onLoadComplete(ProfileArrayListData), which
 * reads the pagination fields and may pass the profile list to the list overload. That overload
 * turns each profile map into a WantToMeetMeItem and then fades the progress layout out.
 */
package briralix.lyn.accentudate.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import briralix.lyn.accentudate.AccentudateApplication;
import briralix.lyn.accentudate.JsonListTask;
import briralix.lyn.accentudate.R;
import briralix.lyn.accentudate.adapter.WantToMeetMeAdapter;
import briralix.lyn.accentudate.common.ProfileArrayListData;
import briralix.lyn.accentudate.item.WantToMeetMeItem;
import briralix.lyn.accentudate.listener.OnLoadDataListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class WantToMeetMeFragment extends Fragment implements OnLoadDataListener {
	/**
	 * Assigned by ButterKnife.bind in onCreateView and null before that.
	 */
	@BindView(R.id.progress_status_message) TextView mProgressStatusMessage;
	@BindView(R.id.progress_layout) LinearLayout mProgressLayout;
	@BindView(android.R.id.list) ListView mList;
	@BindView(android.R.id.empty) TextView mEmpty;
	private Activity mActivity;
	private WantToMeetMeAdapter mAdapter;
	private int shortAnimTime;
	private static String ARG_URL = "ARG_URL";
	private static String ARG_HM = "ARG_HM";
	private static String ARG_JSON = "ARG_JSON";
	private int profileArrayIndex = 0;
	private String jsonData;
	private String urlString;
	private HashMap<String,String> hm;
	/**
	 * Starts at 1, is sent as the "page" parameter, and is replaced by the page number the server
	 * reports.
	 */
	private int currentPage = 1;
	private int totalProfileCount;

	/**
	 * hm must not be null, because getCurrentProfiles writes the page number into it.
	 */
	public static WantToMeetMeFragment newInstance(String urlString, HashMap<String,String> hm, String jsonData) {
		WantToMeetMeFragment fragment = new WantToMeetMeFragment();
		Bundle args = new Bundle();
		args.putString(ARG_URL, urlString);
		args.putSerializable(ARG_HM, hm);
		args.putString(ARG_JSON, jsonData);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * The framework recreates fragments through this no-argument constructor, restoring state from
	 * the arguments Bundle.
	 */
	public WantToMeetMeFragment() {
		// empty constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle arguments = getArguments();

		if (arguments != null) {
			urlString 	= arguments.getString(ARG_URL);
			hm 		= (HashMap<String,String>) arguments.getSerializable(ARG_HM);
			jsonData 	= arguments.getString(ARG_JSON);
		}

		shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

		// onAttach runs before onCreate, so mActivity is already set here. The screen name
		// includes the jsonData label.
		Tracker tracker = AccentudateApplication.getTracker(AccentudateApplication.TrackerName.APP_TRACKER, mActivity.getApplication());
		tracker.setScreenName("/ProfileGridFragment-" + jsonData);
		tracker.send(new HitBuilders.AppViewBuilder().build());
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.list, container, false);
		ButterKnife.bind(this, rootView);

		// The adapter is a field that outlives the view, so a recreated view shows the loaded
		// items without a new request.
		if (mAdapter == null) {
			mAdapter = new WantToMeetMeAdapter(mActivity);
			showProgress(true);
			getCurrentProfiles();
		} else {
			mList.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
		}

		return rootView;
	}

	private void getCurrentProfiles() {
		JsonListTask t = new JsonListTask();
		// This writes into the argument map itself, so the first request sends page=1 and later
		// ones send whatever currentPage holds.
		hm.put("page", String.valueOf(currentPage));
		t.setArgs(mActivity, urlString,hm, jsonData);
		t.setListener(this);
		t.execute();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	private void showProgress(final boolean show) {
		// The layout is made visible before a fade-in can be seen, and it is set to GONE only
		// after a fade-out ends so it stops taking space. Older platforms just toggle visibility.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			mProgressLayout.setVisibility(View.VISIBLE);
			mProgressLayout.animate()
					.setDuration(shortAnimTime)
					.alpha(show ? 1 : 0)
					.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							mProgressLayout.setVisibility(show ? View.VISIBLE : View.GONE);
						}
					});
		} else {
			mProgressLayout.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onLoadComplete(ProfileArrayListData profileArrayListData) {
		// Nothing happens without pagination data or a "page" entry. total_items, page and
		// total_pages must be numeric strings.
		if (profileArrayListData != null && profileArrayListData.getPaginationData() != null) {
			HashMap<String, Object> hm = profileArrayListData.getPaginationData();
			if (hm.containsKey("page")) {
				totalProfileCount = Integer.parseInt((String) hm.get("total_items"));
				currentPage = Integer.parseInt((String) hm.get("page"));
				if (profileArrayListData.getProfileList().size() > 0) {
					System.out.println("currentPage = " + currentPage + " - profile count = " + profileArrayListData.getProfileList().get(0).size());
				} else {
					System.out.println("currentPage = " + currentPage + " - profile count = 0");
					showProgress(false);
				}
				int totalPages = Integer.parseInt((String) hm.get("total_pages"));
				// For example, page 2 of 2 with 10 adapter items and total_items 10 forwards
				// nothing. Page 1 of 3 forwards the list.
				if (currentPage < totalPages || mAdapter.getCount() < totalProfileCount) {
					onLoadComplete(profileArrayListData.getProfileList());
				}
			}
		}
	}

	/**
	 * Each outer map's values are profile maps, and each non-null value becomes one item. The info
	 * line joins age, city and state, so 30, Austin and TX give "30 Austin, TX". The adapter is
	 * attached to the list on the first data.
	 */
	public void onLoadComplete(ArrayList<HashMap<String, Object>> profileList) {
		WantToMeetMeItem item;

		if (mList.getAdapter() == null) mList.setAdapter(mAdapter);
		for (HashMap<String,Object> profile : profileList) {
			for (Map.Entry<String, Object> entry : profile.entrySet()) {
				HashMap<String, Object> thtmp = (HashMap<String, Object>) entry.getValue();
				if (thtmp != null) {
					String heading = (String) thtmp.get("headline");
					String imageUrl = (String) thtmp.get("photo_l_url");
					String info = thtmp.get("age") + " " + thtmp.get("city") + ", " + thtmp.get("state");
					String userId = (String) thtmp.get("user_id");

					item = new WantToMeetMeItem();
					item.setHeading(heading);
					item.setImageUrl(imageUrl);
					item.setQuestion("Are you interested?"); // TODO hardcoded!! fix
					item.setInfo(info);
					item.setUserId(userId);
					mAdapter.addItem(item);
					mAdapter.notifyDataSetChanged();
				}
			}
		}
		// Runs once after all items are added, even when the list is empty.
		showProgress(false);
	}
}
