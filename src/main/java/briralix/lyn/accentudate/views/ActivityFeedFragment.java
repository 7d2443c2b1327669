/*
 * A list fragment that shows a paged social feed from the server and turns bus events from feed
 * rows and dialogs into server requests, dialogs and adapter updates. readFeed sends the current
 * profileStart cursor, and its callback passes the JSON to processFeed, which advances the cursor,
 * turns each entry into a FeedItem through createFeedItem and appends it to the adapter. The
 * endless scroll listener and pull-to-refresh both call readFeed; refresh first resets the cursor
 * and empties the adapter. The fragment and its adapter are on the bus only between onResume and
 * onPause, so events posted while paused are not handled here. A new post is sent directly, or
 * after a photo upload, and both paths hand the returned post to the adapter through
 * CommentFutureTask.
 */
package briralix.lyn.accentudate.views;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;

import briralix.lyn.accentudate.Global;
import briralix.lyn.accentudate.R;
import briralix.lyn.accentudate.ResponsiveUIActivity;
import briralix.lyn.accentudate.adapter.ProfileFeedAdapter;
import briralix.lyn.accentudate.common.ImageData;
import briralix.lyn.accentudate.dialogs.CommentViewDialog;
import briralix.lyn.accentudate.dialogs.LikeUserViewDialogFragment;
import briralix.lyn.accentudate.dialogs.NewCommentDialog;
import briralix.lyn.accentudate.events.AppendCommentEvent;
import briralix.lyn.accentudate.events.DeleteCommentEvent;
import briralix.lyn.accentudate.events.LaunchGalleryPagerEvent;
import briralix.lyn.accentudate.events.LaunchVideoEvent;
import briralix.lyn.accentudate.events.LikeUserEvent;
import briralix.lyn.accentudate.events.LikeUserViewEvent;
import briralix.lyn.accentudate.events.NewCommentEvent;
import briralix.lyn.accentudate.events.NewFeedCommentEvent;
import briralix.lyn.accentudate.events.PhotoChooserEvent;
import briralix.lyn.accentudate.events.ReportCommentEvent;
import briralix.lyn.accentudate.events.ShowCommentDialogEvent;
import briralix.lyn.accentudate.events.ViewCommentEvent;
import briralix.lyn.accentudate.item.FeedItem;
import briralix.lyn.accentudate.listener.EndlessScrollListener;
import briralix.lyn.accentudate.profile.ProfileFullViewPager;
import briralix.lyn.accentudate.util.BusProvider;
import briralix.lyn.accentudate.util.JsonHelper;
import briralix.lyn.accentudate.widgets.SwipeRefreshListFragment;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.squareup.otto.Subscribe;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class ActivityFeedFragment extends SwipeRefreshListFragment {

	/**
	 * Set in onAttach, which Android runs before onCreate, so onCreate can cast it to read the
	 * host's title.
	 */
	private Activity mContext;

	/**
	 * Holds every row shown; the indices carried by like, comment and delete events are positions
	 * in this adapter.
	 */
	private ProfileFeedAdapter adapter;
	/**
	 * Taken from the hosting ResponsiveUIActivity in onCreate and put back on the activity in each
	 * onResume. The cast throws if the host is any other activity.
	 */
	private String currentTitle;

	private EndlessScrollListener listener;
	/**
	 * Paging cursor sent as "start" by readFeed. "0" asks for the first page, and each response's
	 * load_more.start replaces it, so the next call fetches the following page.
	 */
	private String profileStart = "0";
	
	/**
	 * Request codes that tell onActivityResult whether the image picker or the video player
	 * returned.
	 */
	private static final int PICK_IMAGE = 1;
	private static final int REQ_START_STANDALONE_PLAYER = 2;

	/**
	 * Kept in a field so the upload callback, which runs later, can dismiss it.
	 */
	private ProgressDialog mProgressDialog;
	/**
	 * Set from the PhotoChooserEvent when the picker is opened.
	 */
	private int commentFeedImageViewID;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The first page request starts before the adapter exists. The request is asynchronous, so
		// its callback reaches processFeed, which uses adapter, only after the response arrives.
		readFeed();
		adapter = new ProfileFeedAdapter(getActivity());
		// The adapter registered itself on the bus; like this screen, it is on it only while resumed.
		BusProvider.getInstance().unregister(adapter);
		// onLoadMore ignores offset and totalItemsCount. The page fetched is chosen solely by
		// profileStart, which the previous response set.
		listener = new EndlessScrollListener(2) {
			
			@Override
			public void onLoadMore(int offset, int totalItemsCount) {
				readFeed();
			}
			
		};
		
		// Throws ClassCastException unless the host is a ResponsiveUIActivity; mContext is already
		// set because onAttach has run.
		currentTitle = ((ResponsiveUIActivity)mContext).getmTitle().toString();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getListView().setOnScrollListener(listener);
		getListView().setDividerHeight(0);
		getListView().setDivider(null);
		// Lets focusable views inside feed rows take focus, not just the row itself.
		getListView().setItemsCanFocus(true);
		getListView().setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		// Changes the soft input mode of the whole host window, not only this fragment.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setColorScheme(R.color.color_scheme_2_1, R.color.color_scheme_2_2,
				R.color.color_scheme_2_3, R.color.color_scheme_2_4);
		setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				initiateRefresh();

			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With the instance retained, a configuration change keeps the adapter, listener and
		// cursor and does not run onCreate again, so the feed is not fetched a second time.
		setRetainInstance(true);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		getActivity().setTitle(currentTitle);
		// Registering both here and dropping both in onPause keeps the two subscriptions in step.
		// The adapter's own registration was undone in onCreate for the same reason.
		BusProvider.getInstance().register(this);
		BusProvider.getInstance().register(adapter);
	}

	@Override
	public void onPause() {
		super.onPause();
		BusProvider.getInstance().unregister(this);
		BusProvider.getInstance().unregister(adapter);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	/**
	 * Order matters here. profileStart goes back to "0" and the adapter is emptied before readFeed
	 * runs, so the first page fills an empty list.
	 */
	public void initiateRefresh() {

		setRefreshing(true);
		// Hides the list behind its progress view; processFeed shows it again when the first page
		// arrives or fails.
		setListShown(false);
		profileStart = "0";
		adapter.removeItems();
		adapter.notifyDataSetChanged();
		readFeed();
	}

	/**
	 * Called with null by readFeed on every failure. The parse step is skipped, but the adapter is
	 * still attached and the refresh spinner is still stopped, so the screen never stays in its
	 * loading state.
	 */
	private void processFeed(JsonObject jsonObj) {
		if (jsonObj != null) {
			HashMap<String, Object> jsonFeedUserMap = JsonHelper.parseJson(jsonObj);

			int nMoreFlag = 0;
			HashMap<String, String> mapData = (HashMap<String, String>) jsonFeedUserMap.get("load_more");
			if (mapData != null) {
				if (mapData.containsKey("start")) {
					// The cursor moves forward even when "more" is 0, so a later scroll asks the
					// server for the page after the last one.
					profileStart = mapData.get("start");
				}
				if (mapData.containsKey("more")) {
					nMoreFlag = Integer.parseInt(mapData.get("more"));
				}
			}
			// Items are appended whatever "more" says: the last page says "0" and still holds
			// rows. A non-numeric "more" value makes parseInt throw.
			HashMap<String, Object> messageData = (HashMap<String, Object>) jsonFeedUserMap.get("messages");
			if (messageData != null) {
				ArrayList<HashMap<String, Object>> mapList = (ArrayList<HashMap<String, Object>>) messageData.get("list");
				if (mapList != null) {
					for (HashMap<String, Object> objData : mapList) {

						FeedItem newItem = createFeedItem(objData);
						adapter.addItem(newItem);
						// Notifying after each item redraws once per row; a single call after the
						// loop would give the same final list.
						adapter.notifyDataSetChanged();
					}
				}
			}
		}

		// The adapter is attached only when the first response, good or failed, is handled, so
		// until then the list shows its progress view.
		if (getListAdapter() == null && adapter != null) {
			setListAdapter(adapter);
		}
		setRefreshing(false);

		// setListShown needs the content view, and the response may arrive before the view is
		// created or after it has been destroyed.
		if (getView() != null) {
			setListShown(true);
		}
	}

	/**
	 * Shared by feed loading and CommentFutureTask. Preconditions: "action" must be present or
	 * equals throws; "type.value" must be present whenever "type.data" is non-empty;
	 * "total_comments" must be a numeric string unless "comments" is a string.
	 */
	public static FeedItem createFeedItem(HashMap<String, Object> objData) {
		FeedItem newItem = new FeedItem();
		String userId = (String) objData.get("user_id");
		newItem.setUserID(userId);
		newItem.setImageURL((String) objData.get("avatar"));
		newItem.setUserName((String) objData.get("user_name"));
		newItem.setStatusMessage((String) objData.get("message"));
		newItem.setDateTime((String) objData.get("time"));
		String actionType = (String) objData.get("action");
		String actionFlag = (String) objData.get("action_flag");
		String messageID = (String) objData.get("id");

		// Only "delete" and "report" set a status, and only an action_flag of exactly "1" makes it
		// true; any other action leaves both at their defaults.
		if (actionType.equals("delete")) {
			newItem.setDeleteStatus("1".equals(actionFlag) ? true : false);
		} else if (actionType.equals("report")) {
			newItem.setReportStatus("1".equals(actionFlag) ? true : false);
		}
		// The "actions" map gives both the like state here and the like count further down.
		HashMap<String, String> mapData = (HashMap<String, String>) objData
				.get("actions");
		if (mapData != null) {
			String str = mapData.get("state");
			if (str != null) {
				newItem.setLikeStatus(str);
			}
		}

		HashMap<String, Object> mapData2 = (HashMap<String, Object>) objData
				.get("type");
		if (mapData2 != null) {
			String imageData = (String) mapData2.get("data");
			// A missing or empty "data" means a text-only post: no images and no video ID are set.
			if (imageData != null && imageData.length() > 0) {

				String typeValue = (String)mapData2.get("value");
				
				if (typeValue.equals("picture")) {
					newItem.setDisplayImage(true);
					
					// Image names are comma separated with no trimming, so a space after a comma
					// stays in the file name and in the URL.
					String[] imageList = imageData.split(",");
					ArrayList<ImageData> imageDataList = new ArrayList<ImageData>(imageList.length);
					for (int index = 0; index < imageList.length; index++) {
						ImageData newImageData = new ImageData();
						// For example, user_id "12" and data "a.jpg,b.jpg" give two entries. The
						// first is SITE_URL + "/photos/thumb/12/l/a.jpg?w=600&h=300".
						newImageData.imageUrl = Global.SITE_URL + "/photos/thumb/" + userId + "/l/" + imageList[index] + "?w=600&h=300";
						imageDataList.add(newImageData);
					}

					newItem.setImageDataArrayList(imageDataList);
				} else if (typeValue.equals("video")) {
					// Only links containing "youtube" get a video ID; for example
					// ".../embed/abc123" gives "abc123". Any other video link leaves the item
					// without one.
					if (imageData.contains("youtube")) {
						// the video id is the last path segment of the link
						String videoId = imageData.substring(imageData.lastIndexOf('/') + 1);
						newItem.setVideoID(videoId);
					}
				}
 
			}
		}
		
				
		// null is not an instance of String, so when "comments" is absent total_comments is still
		// parsed. Only a string "comments" value leaves the count at its default.
		Object userComment = objData.get("comments");
		if(!(userComment instanceof String)) {
			newItem.setCommentCount(Integer.parseInt((String)objData.get("total_comments")));
		}
		
		if(mapData != null && mapData.containsKey("likes")) {
			// The like count is stored as the server's string, not parsed.
			newItem.setLikeCount(mapData.get("likes"));
		}

		newItem.setMessageID(messageID);
		return newItem;

	}

	/**
	 * The keyboard is hidden using the focused view's window token, so with nothing focused there
	 * is no token to use and the method returns without action.
	 */
	private void closeKeyboard() {
		InputMethodManager inputManager = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// check if no view has focus:
		View view = getActivity().getCurrentFocus();
		if (view == null) {
			return;
		}
		inputManager
				.hideSoftInputFromWindow(view.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Subscribe
	public void onLaunchGalleryPagerEvent(LaunchGalleryPagerEvent galleryPagerEvent) {
		
		// The pager opens at index 0, the first URL of the post.
		ProfileFullViewPager new_picture_dialog = ProfileFullViewPager.newInstance(galleryPagerEvent.getUrls(),0, galleryPagerEvent.getMessageID());
		new_picture_dialog.show(getFragmentManager(), "dialog");
	}
	
	@Subscribe
	public void onNewFeedCommentEvent(NewFeedCommentEvent newFeedEvent) {
		closeKeyboard();
		String commentMessage = newFeedEvent.getUserComment();

		// params is itself a query string sent as one body field. Uri.encode keeps "&" and "=" in
		// the text from splitting it: "a&b" gives "message=a%26b&privacy=1&value=".
		String dataParams = "message=" + Uri.encode(commentMessage) + "&privacy=1&value=";
		
		// A null image URI means a text-only post; otherwise the photo must be uploaded first and
		// the message is sent from the upload's callback.
		if(newFeedEvent.getImageURI() == null) {
			Ion.with(getActivity())
			.load(Global.SITE_URL + "/functions/social_functions.php")
			.setBodyParameter("f", "postmessage")
			.setBodyParameter("user_id", Global.g_strMySessionID)
			.setBodyParameter("identifier", Global.g_userIdentifier)
			.setBodyParameter("params", dataParams)
			.asJsonObject().setCallback(new CommentFutureTask());
		} else {
			uploadPhoto(newFeedEvent);
		}
	}

	/**
	 * Two requests in sequence: a multipart upload to photo_functions.php, then a postmessage that
	 * names the uploaded file. The second request is made only when the upload reply has a "photo"
	 * object with no "error".
	 */
	private void uploadPhoto(final NewFeedCommentEvent newFeedEvent) {
		mProgressDialog = new ProgressDialog(getActivity());
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setMessage("Uploading image");
		mProgressDialog.setCancelable(true);
		mProgressDialog.show();

		// This ProgressBar is given to Ion to track upload progress.
		ProgressBar mbar = new ProgressBar(getActivity());
		// The listener does nothing, so cancelling only closes the dialog. The upload keeps
		// running and its callback still fires.
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
			}

		});

		// upload the photo first, then post the message that refers to it
		Ion.with(getActivity())
				.load(Global.SITE_URL + "/functions/photo_functions.php")
				.uploadProgressDialog(mProgressDialog)
				.uploadProgressBar(mbar).setTimeout(60 * 1000)
				.setMultipartParameter("f", "mobileupload")
				.setMultipartParameter("identifier", Global.g_userIdentifier)
				.setMultipartParameter("user_id", Global.g_strMySessionID)
				.setMultipartFile("photo1", new File(newFeedEvent.getImageURI()))
				.asJsonObject().setCallback(new FutureCallback<JsonObject>() {

							@Override
							public void onCompleted(Exception e, JsonObject result) {
								// A null result covers both network errors and replies that are
								// not JSON; only then is the failure message shown.
								if (result != null) {
									try {

										// Dismiss can throw once the dialog's window is gone, for
										// example after the activity has closed, so the exception
										// is swallowed.
										if (mProgressDialog != null
												&& mProgressDialog.isShowing()) {
											mProgressDialog.dismiss();
										}
									} catch (Exception ex) {
									}
									// A reply without a "photo" object shows nothing and posts
									// nothing.
									JsonElement jsonValue = result.getAsJsonObject("photo");

									if (jsonValue != null) {
										HashMap<String, Object> jsonPhoto = JsonHelper.parseJson(jsonValue.getAsJsonObject());
										String error = (String) jsonPhoto.get("error");
										if (error != null) {
											Crouton.makeText(getActivity(), error, ResponsiveUIActivity.CROUTON_ERROR_STYLE).show();
										} else {
											String imageURL = (String) jsonPhoto.get("name");
											String commentMessage = newFeedEvent.getUserComment();
											// The server's file name is added unencoded. With
											// message "hi" and name "x.jpg", params becomes
											// "message=hi&privacy=1&value=&type=image&image=x.jpg".
											String dataParams = "message=" + Uri.encode(commentMessage) + "&privacy=1&value=&type=image&image=" + imageURL;
											Ion.with(getActivity())
													.load(Global.SITE_URL + "/functions/social_functions.php")
													.setBodyParameter("f", "postmessage")
													.setBodyParameter("user_id", Global.g_strMySessionID)
													.setBodyParameter("identifier", Global.g_userIdentifier)
													.setBodyParameter("params", dataParams)
													.asJsonObject().setCallback(new CommentFutureTask());
										}
									}
								} else {
									try {
										if (mProgressDialog != null
												&& mProgressDialog.isShowing()) {
											mProgressDialog.dismiss();
										}
									} catch (Exception ex) {
									}
									Crouton.makeText(getActivity(), "Failed to upload image.", ResponsiveUIActivity.CROUTON_ERROR_STYLE).show();
								}
							}
						});
	}

	@Subscribe
	public void onShowCommentDialogEvent(ShowCommentDialogEvent showCommentEvent) {
		// The row index goes into the dialog so the later NewCommentEvent can say which row to
		// update.
		NewCommentDialog new_comment_dialog = NewCommentDialog.newInstance("Comment", showCommentEvent.getMsgId(), showCommentEvent.getIndex());
		new_comment_dialog.show(getFragmentManager(), "dialog");
	}

	/**
	 * Posts the comment. On success it adds one to the row's comment count and sends the server's
	 * comment object on the bus as an AppendCommentEvent. Every failure path shows a message.
	 */
	@Subscribe
	public void onNewCommentEvent(final NewCommentEvent newCommentEvent) {
		String messageBody = newCommentEvent.getMessage();

		Ion.with(getActivity())
				.load(Global.SITE_URL + "/functions/social_functions.php")
				.setBodyParameter("f", "postcomment")
				.setBodyParameter("user_id", Global.g_strMySessionID)
				.setBodyParameter("identifier", Global.g_userIdentifier)
				.setBodyParameter("comment", messageBody)
				.setBodyParameter("id", newCommentEvent.getMsgId())
				.asJsonObject()
				.setCallback(new FutureCallback<JsonObject>() {

					@Override
					public void onCompleted(Exception ex, JsonObject resultObj) {
						if (ex == null) {
							if (resultObj != null) {
								JsonElement successElement = resultObj.get("success");
								if (successElement != null) {

									String successValue = successElement.getAsString();
									if (successValue.equals("true")) {
										// The index is the adapter position from when the dialog
										// opened, and the row at that position now is the one
										// updated.
										FeedItem theFeedItem = (FeedItem) adapter.getItem(newCommentEvent.getIndex());
										theFeedItem.setCommentCount(theFeedItem.getCommentCount() + 1);
										
										adapter.notifyDataSetChanged();
										// A "true" reply must also hold a "comment" object, or
										// getAsJsonObject throws here.
										HashMap<String, Object> lastCommentElement = JsonHelper.parseJson(resultObj.get("comment").getAsJsonObject());
										AppendCommentEvent appendComment = new AppendCommentEvent(lastCommentElement);
										BusProvider.getInstance().post(appendComment);
									} else {
										Crouton.makeText(getActivity(), "Failed to send comment.", ResponsiveUIActivity.CROUTON_ERROR_STYLE).show();
									}

								}
							} else {
								Crouton.makeText(getActivity(), "Failed to send comment.", ResponsiveUIActivity.CROUTON_ERROR_STYLE).show();
							}
						} else {
							Crouton.makeText(getActivity(), "Failed to send comment.", ResponsiveUIActivity.CROUTON_ERROR_STYLE).show();
						}

					}
				});

	}

	@Subscribe
	public void onDeleteCommentEvent(final DeleteCommentEvent deleteCommentEvent) {
		// A comment (type "0") is deleted by the CommentViewDialog that lists it; its index is
		// the comment's, not the post's.
		if (!deleteCommentEvent.getType().equals("1")) {
			return;
		}

		Ion.with(getActivity())
				.load(Global.SITE_URL + "/functions/social_functions.php")
				.setBodyParameter("f", "delete")
				.setBodyParameter("user_id", Global.g_strMySessionID)
				.setBodyParameter("identifier", Global.g_userIdentifier)
				.setBodyParameter("id", deleteCommentEvent.getMessageID())
				.setBodyParameter("type", deleteCommentEvent.getType())
				.asJsonObject().setCallback(new FutureCallback<JsonObject>() {
					
					@Override
					public void onCompleted(Exception ex, JsonObject resultObj) {
						if (ex == null) {
							if (resultObj != null) {
								JsonElement successElement = resultObj.get("success");
								if (successElement != null) {
									
									String successValue = successElement.getAsString();
									if (successValue.equals("true")) {
										// type "1" removes the whole post, otherwise one of its comments
										if(deleteCommentEvent.getType().equals("1")) {
											// Removes the post at the event's adapter position;
											// rows after it move up by one.
											adapter.removeItem(deleteCommentEvent.getIndex());
										} else {
											FeedItem theFeedItem = (FeedItem) adapter.getItem(deleteCommentEvent.getIndex());
											theFeedItem.setCommentCount(theFeedItem.getCommentCount() - 1);
											theFeedItem.getCommentCount();
										}
										
										adapter.notifyDataSetChanged();
									} else {
										Crouton.makeText(getActivity(), "Failed to delete comment.", ResponsiveUIActivity.CROUTON_ERROR_STYLE).show();
									}
									
								}
							}
						} else {
							Crouton.makeText(getActivity(), "Failed to delete comment.", ResponsiveUIActivity.CROUTON_ERROR_STYLE).show();
						}
					}
				});
	}

	@Subscribe
	public void onReportCommentEvent(ReportCommentEvent reportCommentEvent) {

		// The event's type is passed on unchanged, and the row is not changed; only a message is
		// shown.
		Ion.with(getActivity())
				.load(Global.SITE_URL + "/functions/social_functions.php")
				.setBodyParameter("f", "report")
				.setBodyParameter("user_id", Global.g_strMySessionID)
				.setBodyParameter("identifier", Global.g_userIdentifier)
				.setBodyParameter("id", reportCommentEvent.getMessageID())
				.setBodyParameter("type", reportCommentEvent.getType())
				.asJsonObject().setCallback(new FutureCallback<JsonObject>() {
					
					@Override
					public void onCompleted(Exception ex, JsonObject resultObj) {
						if (ex == null) {
							if (resultObj != null) {
								JsonElement successElement = resultObj.get("success");
								if (successElement != null) {
									
									String successValue = successElement.getAsString();
									if (successValue.equals("true")) {
										Crouton.makeText(getActivity(), "The comment was reported.", ResponsiveUIActivity.CROUTON_INFO_STYLE).show();
									} else {
										Crouton.makeText(getActivity(), "Failed to report comment.", ResponsiveUIActivity.CROUTON_ERROR_STYLE).show();
									}
									
								}
							}
						} else {
							Crouton.makeText(getActivity(), "Failed to report comment.", ResponsiveUIActivity.CROUTON_ERROR_STYLE).show();
						}
					}
				});
	}

	@Subscribe
	public void onViewCommentEvent(ViewCommentEvent viewCommentEvent) {
		// The post's row index goes with it so that comments deleted there carry the comment's own
		// index.
		CommentViewDialog comment_view_dialog = CommentViewDialog.newInstance(viewCommentEvent.getMessageID(), viewCommentEvent.getIndex());
		comment_view_dialog.show(getFragmentManager(), "dialog");
	}

	@Subscribe
	public void onLikeUserViewEvent(LikeUserViewEvent likeUserViewEvent) {
		LikeUserViewDialogFragment like_user_view_dialog = LikeUserViewDialogFragment.newInstance(likeUserViewEvent.getMessageID());
		like_user_view_dialog.show(getFragmentManager(), "dialog");

	}

	@Subscribe
	public void onLikeEvent(final LikeUserEvent likeEvent) {

		// The server's reply is used as-is: the row takes its like state and like count from
		// "actions", not from a local toggle.
		Ion.with(getActivity())
				.load(Global.SITE_URL + "/functions/social_functions.php")
				.setBodyParameter("f", "getactions")
				.setBodyParameter("user_id", Global.g_strMySessionID)
				.setBodyParameter("identifier", Global.g_userIdentifier)
				.setBodyParameter("id", likeEvent.getMessageID())
				.setBodyParameter("type", likeEvent.getType())
				.asJsonObject().setCallback(new FutureCallback<JsonObject>() {

					@Override
					public void onCompleted(Exception ex, JsonObject resultObj) {
						if(ex == null) {
							if (resultObj != null) {
								JsonElement successElement = resultObj.get("success");
								if (successElement != null) {

									String successValue = successElement.getAsString();
									if (successValue.equals("true")) {
										FeedItem theFeedItem = (FeedItem) adapter.getItem(likeEvent.getIndex());

										HashMap<String, Object> mapData2 = (HashMap<String, Object>)JsonHelper.parseJson(resultObj);
										// A "true" reply must contain an "actions" map, or the get
										// on the next line throws.
										HashMap<String, String> actionType = (HashMap<String, String>)mapData2.get("actions");
										String status2 = actionType.get("state");
										String likeCount = actionType.get("likes");
										theFeedItem.setLikeStatus(status2);
										theFeedItem.setLikeCount(likeCount);

										adapter.notifyDataSetChanged();
									} else {
										Crouton.makeText(getActivity(), "Failed to like comment.", ResponsiveUIActivity.CROUTON_ERROR_STYLE).show();
									}

								}
							} else {
								Crouton.makeText(getActivity(), "Failed to like comment.", ResponsiveUIActivity.CROUTON_ERROR_STYLE).show();
							}
						}
					}
				});
	}

	@Subscribe
	public void onPhotoChooserEvent(PhotoChooserEvent photoEvent) {
		Intent intent = new Intent();
		// Show only images, no videos or anything else
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		commentFeedImageViewID = photoEvent.getImageViewID();
		// Always show the chooser (if there are multiple options available)
		startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE);
	}

	@Subscribe
	public void onLaunchVideoEvent(LaunchVideoEvent launchVideoEvent) {
		
		
		// Failure to start the player is reported in onActivityResult under
		// REQ_START_STANDALONE_PLAYER.
		startActivityForResult(YouTubeStandalonePlayer.createVideoIntent(getActivity(), "YOUR_YOUTUBE_API_KEY", launchVideoEvent.getVideoID()),REQ_START_STANDALONE_PLAYER);
	}
	
	/**
	 * For a picked image, the content is copied into the cache directory and its path goes to
	 * PhotoModifyFeedFragment. For the video player, only a failed start is handled.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
		
		super.onActivityResult(requestCode, resultCode, returnedIntent);
		if (requestCode == PICK_IMAGE) {
			
			if (resultCode == Activity.RESULT_OK) {
				if (returnedIntent != null) {
					Uri imgUri = returnedIntent.getData();
					if (imgUri != null) {
						String path = null;
						
						// Only the display name is asked for; it names the cache copy.
						Cursor returnCursor =  getActivity().getContentResolver().query(imgUri, new String[] {OpenableColumns.DISPLAY_NAME}, null, null, null);
						
						if (returnCursor != null && returnCursor.moveToFirst()) {
							// copy the picked content into the cache dir so it can be read as a file
							int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
							returnCursor.moveToFirst();
							// getName drops any directory part, so "a/b.jpg" becomes "b.jpg".
							// Together with the "." and ".." check, the copy lands directly in the
							// cache directory. A null name turns into the literal "null".
							String name = new File(String.valueOf(returnCursor.getString(nameIndex))).getName();
							if (name.length() > 0 && !name.equals(".") && !name.equals("..")) {
								// Built the same way as tempFile, so the path handed on is the
								// file just written.
								path = getActivity().getCacheDir() + "/" + name;
								File cacheDir = getActivity().getCacheDir();
								File tempFile = new File(cacheDir, name);
								FileOutputStream fos;
								try {
									InputStream is = getActivity().getContentResolver().openInputStream(returnedIntent.getData());
									fos = new FileOutputStream(tempFile);
									Global.copyFile(is, fos);
									
								} catch (FileNotFoundException e) {
									// A failed open or copy clears the path, which leads to the
									// error message below.
									path = null;
								} catch (IOException e) {
									path = null;
								}
							}
							
							
							returnCursor.close();
							
						} else if (imgUri.toString().startsWith("file")
								|| imgUri.toString().startsWith("http")) {
							
							
							
							path = imgUri.getPath();
						}
						// Also closes a cursor that existed but had no first row, since the branch
						// above closes only cursors it read.
						if (returnCursor != null && !returnCursor.isClosed()) {
							returnCursor.close();
						}
						
						
						if(path != null) {
							// Only the local path is passed; both other arguments are null.
							PhotoModifyFeedFragment photoModifyFragment = PhotoModifyFeedFragment.newInstance(path, null, null);
							photoModifyFragment.show(getFragmentManager(), "dialog");
						} else {
							Crouton.makeText(mContext, "Failed to load image selected.", ResponsiveUIActivity.CROUTON_ERROR_STYLE).show();
						}
					}
				}
			}
		} else if(requestCode == REQ_START_STANDALONE_PLAYER) {
			// A recoverable error gets the player's own dialog; any other error is only printed.
			if (resultCode != Activity.RESULT_OK) {
				YouTubeInitializationResult errorReason = YouTubeStandalonePlayer.getReturnedInitializationResult(returnedIntent);
				if (errorReason.isUserRecoverableError()) {
					errorReason.getErrorDialog(getActivity(), 0).show();
				} else {
					System.out.println(errorReason.toString());
				}
			}
		}
	}
	
	/**
	 * Fetches one page with the current profileStart and an empty filter. Every handled failure
	 * still goes through processFeed(null) so the list and spinner leave their loading state.
	 */
	private void readFeed() {
		Ion.with(getActivity())
				.load(Global.SITE_URL + "/functions/social_functions.php")
				.setBodyParameter("f", "geteveryonesfeed")
				.setBodyParameter("user_id", Global.g_strMySessionID)
				.setBodyParameter("identifier", Global.g_userIdentifier)
				.setBodyParameter("start", profileStart)
				.setBodyParameter("filter", "").asJsonObject()
				.setCallback(new FutureCallback<JsonObject>() {

					@Override
					public void onCompleted(Exception ex, JsonObject resultObj) {
						// Any failure shows a message and still ends the refresh state.
						if (ex == null) {
							if (resultObj != null) {
								JsonElement successElement = resultObj.get("success");
								if (successElement != null) {

									String successValue = successElement.getAsString();
									if (successValue.equals("true")) {
										// Only the exact string "true" counts as success.
										processFeed(resultObj);
									} else {
										Crouton.makeText(getActivity(), "Failed to process timeline.", ResponsiveUIActivity.CROUTON_ERROR_STYLE).show();
										processFeed(null);
									}

								}
							} else {
								Crouton.makeText(getActivity(), "Failed to process timeline.", ResponsiveUIActivity.CROUTON_ERROR_STYLE).show();
								processFeed(null);
							}
						} else {
							Crouton.makeText(getActivity(), "Failed to process timeline.", ResponsiveUIActivity.CROUTON_ERROR_STYLE).show();
							processFeed(null);
						}

					}
				});
	}
	
	/**
	 * Shared callback for text posts and for the second step of photo posts. On success each entry
	 * of "messages.list" becomes a FeedItem through createFeedItem and is handed to
	 * adapter.pushUserPost.
	 */
	class CommentFutureTask implements FutureCallback<JsonObject> {

		@Override
		public void onCompleted(Exception ex, JsonObject resultObj) {
			if (ex == null) {
				if (resultObj != null) {
					JsonElement successElement = resultObj.get("success");
					if (successElement != null) {

						String successValue = successElement.getAsString();
						if (successValue.equals("true")) {
							// A "true" reply must carry a "messages" object, or getAsJsonObject
							// throws.
							HashMap<String, Object> userElement = JsonHelper.parseJson(resultObj.get("messages").getAsJsonObject());
							
							if (userElement != null) {
								ArrayList<HashMap<String, Object>> mapList = (ArrayList<HashMap<String, Object>>)userElement.get("list");
								if (mapList != null) {
									for (HashMap<String, Object> objData : mapList) {
										FeedItem newItem = createFeedItem(objData);
										adapter.pushUserPost(newItem);
										adapter.notifyDataSetChanged();
									}
								}
							}
						} else {
							Crouton.makeText(getActivity(), "Failed to send comment.", ResponsiveUIActivity.CROUTON_ERROR_STYLE).show();
						}

					}
				} else {
					Crouton.makeText(getActivity(), "Failed to send comment.", ResponsiveUIActivity.CROUTON_ERROR_STYLE).show();
				}
			}
		}

	}
}
