/*
 * Shows one conversation thread and lets the user reply to, block, report or delete it.
 * onCreateView builds the adapter and starts a JsonListTask with this fragment as listener.
 * onLoadComplete turns the returned rows into MessageDetail objects and adds a separator row
 * before each message, then hides the progress view. Replies, deletion and blocking post to the
 * site's PHP endpoints through Ion and wait for the JSON answer, while reporting returns as a
 * FlagUserEvent on the Otto bus, received only between onResume and onPause. senderId starts as
 * the recipient argument but is replaced by the other party's id from loaded messages.
 */
package briralix.lyn.accentudate.chat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import briralix.lyn.accentudate.Global;
import briralix.lyn.accentudate.JsonListTask;
import briralix.lyn.accentudate.R;
import briralix.lyn.accentudate.ResponsiveUIActivity;
import briralix.lyn.accentudate.common.ProfileArrayListData;
import briralix.lyn.accentudate.data.source.callback.Callback;
import briralix.lyn.accentudate.data.source.remote.MixersRemoteDataSource;
import briralix.lyn.accentudate.dialogs.FlagUserDialogFragment;
import briralix.lyn.accentudate.events.FlagUserEvent;
import briralix.lyn.accentudate.listener.OnLoadDataListener;
import briralix.lyn.accentudate.profile.ProfileScrollViewFragment;
import briralix.lyn.accentudate.util.BusProvider;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.koushikdutta.ion.Ion;
import com.squareup.otto.Subscribe;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

public class MessageBubbleFragment extends android.support.v4.app.ListFragment implements OnLoadDataListener {
	private static String ARG_SENDER = "ARG_SENDER";
	private static String ARG_MESSAGE = "ARG_MESSAGE";

	private Activity mContext;
	private MessageBubbleAdapter mAdapter;
	EditText text;
	Button sendButton;
	
	private View mProgressView = null;
	
	private int shortAnimTime;
	private RelativeLayout mRelativeLayout;
	
	/**
	 * Time of the last message given a separator row in onLoadComplete; it is reset to null in
	 * onCreateView so the first loaded message always gets a full date.
	 */
	Date lastDate = null;
	
	private String imageUrl;
	private String selfImageUrl;
	/**
	 * Id of the other user, used as recipient, block target, report target and profile id;
	 * onLoadComplete overwrites it.
	 */
	private String senderId = null;
	private String msgId = null;

	/**
	 * recipient and threadId land in senderId and msgId during onCreate; without arguments both
	 * stay null.
	 */
	public static MessageBubbleFragment newInstance(final String recipient, final String threadId) {
		Bundle args = new Bundle();
		args.putString(ARG_SENDER, recipient);
		args.putString(ARG_MESSAGE, threadId);
		
		MessageBubbleFragment fragment = new MessageBubbleFragment();
		fragment.setArguments(args);
		
		return fragment;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Keeps this fragment instance and fields such as senderId and msgId across activity
		// recreation; onCreateView still runs again and reloads the conversation.
		setRetainInstance(true);
		getListView().setScrollbarFadingEnabled(false);
		// Always-scroll transcript mode moves the list to its end whenever the adapter adds rows,
		// as both loading and sending do.
		getListView().setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		
		shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
		
		Bundle args = getArguments();
		if (args != null) {
			senderId = args.getString(ARG_SENDER);
			msgId = args.getString(ARG_MESSAGE);
		}
	}
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View output = inflater.inflate(R.layout.chat_window, container, false);
		
		mProgressView = output.findViewById(R.id.progress_layout);
		mRelativeLayout = (RelativeLayout) output.findViewById(R.id.relativeLayout);
		
		text = (EditText) output.findViewById(R.id.text);
		text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		
		sendButton = (Button) output.findViewById(R.id.send_btn);
		sendButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				closeKeyboard();
				sendMessage(v);							
			}
		});
		
		// setup to show progresss
		showProgress(true);
		
		// Initialize adapter and assign to list
		mAdapter = new MessageBubbleAdapter(mContext);
		// Cleared together with the new adapter so the separator logic starts fresh for this load.
		lastDate = null;
		this.setListAdapter(mAdapter);
		
		// load conversation
		JsonListTask task = new JsonListTask();
		HashMap<String, String> args = new HashMap<String, String>();
		// Request parameters for the conversation fetch; msg_id is the thread id from the
		// arguments and may be null when none were given.
		args.put("user_id", Global.g_strMySessionID);
		args.put("identifier", Global.g_userIdentifier);
		args.put("f", "getconversation");
		args.put("msg_id", msgId);
		args.put("sort", "nu");
		
		task.setArgs(this.mContext, "/functions/message_functions.php", args, "conversation");	
		// This fragment is the OnLoadDataListener whose onLoadComplete receives the result and
		// ends the progress display.
		task.setListener(this);
		task.execute();
		
		
		
		return output;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Registration is limited to the resumed state, so a FlagUserEvent posted while paused is
		// not delivered here.
		BusProvider.getInstance().register(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		BusProvider.getInstance().unregister(this);
	}

	/**
	 * The report of FlagUserDialogFragment goes out as a member report outside any mixer ("-1").
	 */
	@Subscribe
	public void onFlagUserEvent(FlagUserEvent event) {
		MixersRemoteDataSource.getInstance().reportMixerUser(Global.g_strMySessionID, Global.g_userIdentifier, senderId, "-1",
				event.getFlagReason(), new Callback.CallbackOne<Boolean>() {
			@Override
			public void onSuccess(Boolean reported) {
				Crouton.makeText(mContext, "Successfully reported user.", ResponsiveUIActivity.CROUTON_SUCCESS_STYLE).show();
			}

			@Override
			public void onFailure(String error) {
				Crouton.makeText(mContext, error, ResponsiveUIActivity.CROUTON_ERROR_STYLE).show();
			}
		});
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		// mContext is set to the attaching activity before onCreateView, which needs it for the
		// adapter, the task and later Ion calls.
		mContext = activity;
	}
	
	/**
	 * Cross-fades between the progress view and the conversation layout. Both views are made
	 * visible first so the fade can be seen, and each end listener then sets the final state. With
	 * show true, the progress view ends VISIBLE at alpha 1 and the layout GONE at alpha 0; with
	 * false it is the reverse. Before Ice Cream Sandwich the visibilities are switched directly.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	private void showProgress(final boolean show) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {				
			mProgressView.setVisibility(View.VISIBLE);
			mProgressView.animate().setDuration(shortAnimTime).alpha(
					show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
				}
			});
			
			mRelativeLayout.setVisibility(View.VISIBLE);
			mRelativeLayout.animate().setDuration(shortAnimTime).alpha(
				show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					mRelativeLayout.setVisibility(show ? View.GONE : View.VISIBLE);
				}
			});
		} else {			
			mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
			mRelativeLayout.setVisibility(show ? View.GONE : View.VISIBLE);
		}
	}
	
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.inbox_grid_action_bar, menu);
	}
	
	/**
	 * Only viewProfile returns directly; the other handled items break and still return whatever
	 * the superclass gives.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.viewProfile:
			HashMap<String, String> args2 = new HashMap<String, String>();
			args2.put("user_id", senderId);
			args2.put("f", "getprofile");
			// Here profile_id carries the session id and user_id the other user, the reverse of
			// the other requests in this class.
			args2.put("profile_id", Global.g_strMySessionID);
			
			ProfileScrollViewFragment newView = ProfileScrollViewFragment.newInstance("/functions/profile_functions.php", args2);
			
			((ResponsiveUIActivity) mContext).switchContent(newView, true);
			
			return true;
		case R.id.deleteThread:
			try {
				// get() blocks until the JSON answer arrives; the screen is closed with popStack
				// only when success is exactly "true", and any other answer shows nothing.
				JsonObject result = Ion.with(mContext)
						.load(Global.SITE_URL + "/functions/message_functions.php")
						.setBodyParameter("f", "deleteconversation")
						.setBodyParameter("identifier", Global.g_userIdentifier)
						.setBodyParameter("user_id", Global.g_strMySessionID)
						.setBodyParameter("msg_ids", msgId)
						.asJsonObject()
						.get();
				
				JsonElement jsonElement = result.get("success");
				if (jsonElement != null && jsonElement.getAsString().equals("true")) {
					((ResponsiveUIActivity) mContext).popStack();
				}
				
			} catch (InterruptedException e) {
				e.printStackTrace();
				Crouton.makeText(mContext, "Failed to delete conversation.", ResponsiveUIActivity.CROUTON_ERROR_STYLE).show();
			} catch (ExecutionException e) {
				e.printStackTrace();
				Crouton.makeText(mContext, "Failed to delete conversation.", ResponsiveUIActivity.CROUTON_ERROR_STYLE).show();
			}
			
			break;
		case R.id.blockUser:
			try {
				// This is the same blocking request as deletion; a missing success field shows no
				// message, and exceptions are only logged.
				JsonObject result = Ion.with(mContext)
						.load(Global.SITE_URL + "/functions/profile_functions.php")
						.setBodyParameter("f", "blockuser")
						.setBodyParameter("identifier", Global.g_userIdentifier)
						.setBodyParameter("user_id", Global.g_strMySessionID)
						.setBodyParameter("profile_id", senderId)
						.asJsonObject()
						.get();
				
				JsonElement jsonElement = result.get("success");
				String msg = null;
				
				if (jsonElement != null) {
					msg = jsonElement.getAsString();
					
					if (msg.equals("true")) {
						Crouton c = Crouton.makeText(mContext, "Successfully blocked user.", ResponsiveUIActivity.CROUTON_SUCCESS_STYLE);
						c.show();
					} else {
						Crouton c = Crouton.makeText(mContext, "Failed to block user.", ResponsiveUIActivity.CROUTON_ERROR_STYLE);
						c.show();
					}
				}
			} catch (InterruptedException | ExecutionException e) {
				e.printStackTrace();
			}
			break;
		case R.id.reportUser:
			// The report itself is sent from onFlagUserEvent once a FlagUserEvent arrives on the
			// bus.
			FlagUserDialogFragment flagUserDialog = FlagUserDialogFragment.newInstance("Report User");
			flagUserDialog.show(getFragmentManager(), "dialog");
			break;
		default:
			break;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		scrollMyListViewToBottom();
	}
	
	private void closeKeyboard() {
		InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(text.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	/*
	 * Send a message
	 */
	public void sendMessage(View v) {
		// The text is trimmed, so an empty or whitespace-only entry sends nothing and leaves the
		// field as it was.
		String message = text.getText().toString().trim();
		
		if (message.length() > 0) {
			// The field is cleared before the request runs, and the bubble is added only when
			// sendMessage(String) returns true.
			text.setText("");
			if (sendMessage(message)) {
				addNewMessage(new Message(message, true, this.getSelfImageUrl()));
			}
		}	
	}
	
	/**
	 * Adds a row with the current clock time (for example "03:15 PM" in an English locale) from
	 * the two-argument Message constructor, then the message, then scrolls; unlike onLoadComplete
	 * it never shows a date.
	 */
	void addNewMessage(Message m) {	    
	    SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aaa", Locale.getDefault());
	    Date date = new Date();
	    
	    mAdapter.addItem(new Message(true, sdf.format(date)));
	    mAdapter.addItem(m);
	    
	    scrollMyListViewToBottom();
	}
	
	/*
	 * Send a message
	 */
	private boolean sendMessage(String message) {
		// Returns true only when the JSON field success reads "true"; on another value the error
		// field, or a default text, is shown, and a missing success field returns false with no
		// message.
		boolean success = false;
		
		try {
			// Blocks until the server answers, on the thread that called sendMessage, which here
			// is the click handler.
			JsonObject result = Ion.with(mContext)
			.load(Global.SITE_URL + "/functions/message_functions.php")
			.setBodyParameter("f", "sendmessage")
			.setBodyParameter("identifier", Global.g_userIdentifier)
			.setBodyParameter("user_id", Global.g_strMySessionID)
			.setBodyParameter("msg", message)
			.setBodyParameter("recipient", senderId)
			.asJsonObject()
			.get();
			
			JsonElement jsonElement = result.get("success");
			
			String msg = null;
			
			if (jsonElement != null) {
				msg = jsonElement.getAsString();
				
				if (msg.equals("true")) {
					Crouton c = Crouton.makeText(mContext, "Successfully sent message.", ResponsiveUIActivity.CROUTON_SUCCESS_STYLE);
					c.show();
					
					success = true;				
				} else {
					if ((jsonElement = result.get("error")) != null) {
						msg = jsonElement.getAsString();
					} else {
						msg = "Failed to send message.";
					}
					
					Crouton c = Crouton.makeText(mContext, msg, ResponsiveUIActivity.CROUTON_ERROR_STYLE);
					c.show();
				}
			}	
		} catch (InterruptedException | ExecutionException e) {
				e.printStackTrace();
				Crouton.makeText(mContext, "Failed to send message.", ResponsiveUIActivity.CROUTON_ERROR_STYLE).show();
		}
		return success;
	}

	/*************** Picture Handling ****************/
	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	
	public String getSelfImageUrl() {
		return selfImageUrl;
	}

	public void setSelfImageUrl(String file) {
		selfImageUrl = file;
	}
	
	/**
	 * One parsed conversation row; timestamp is in seconds, since onLoadComplete multiplies it by
	 * 1000 to build a Date.
	 */
	class MessageDetail {
		Long timestamp;
		String sender_id;
		String content;
		String photoUrl;
		
		MessageDetail(Long date, String sender_id_tmp, String content_tmp, String photoUrl_tmp) {
			timestamp = date;
			sender_id = sender_id_tmp;
			content = content_tmp;
			photoUrl = photoUrl_tmp;
		}
	}
	
	private void scrollMyListViewToBottom() {
		try {
			// Posting runs the selection later on the list's message queue, after the current
			// work, so getCount includes rows just added; both try blocks drop failures such as a
			// list that no longer exists.
			getListView().post(new Runnable() {
			    @Override
			    public void run() {
			    	try {
			    		getListView().setSelection(getListView().getCount());
			    	} catch (IllegalStateException e) {
			    		// ignore error
			    	}
			    }
			});
		} catch (Exception e) {
		}
	}

	@Override
	public void onLoadComplete(ProfileArrayListData json) {
		String sender_id = null;
		
		if (json != null) {
		
			ArrayList<MessageDetail> messages = new ArrayList<MessageDetail>();
			
			// The first pass converts each row map into a MessageDetail; a missing or non-numeric
			// timestamp makes Long.parseLong throw NumberFormatException.
			for(HashMap<String, Object> item : json.getProfileList()) {
				Long timestamp = Long.parseLong((String) item.get("timestamp"));
				String content = null;
				
				sender_id = (String) (item.get("sender_id"));
				content = (String) (item.get("content"));
				String photoUrl = null;
				photoUrl = (String) (item.get("photo_m_url"));
				
				messages.add(new MessageDetail(timestamp, sender_id, content, photoUrl));
			}
			
			for(MessageDetail messageDetail : messages) {
				// Every message gets a separator row first, showing a clock time when it is under
				// 24 hours (86,400,000 ms) after the previous message and a full date otherwise.
				// After a message at 1,000 s, a next one at 4,600 s is 3,600,000 ms later and
				// shows "hh:mm aaa". A next one at 91,000 s would be 90,000,000 ms later and show
				// "MMM d, yyyy".
				if (lastDate != null) {
					SimpleDateFormat sdf;
					Date currentDate = new Date(messageDetail.timestamp.longValue() * 1000);
					if (currentDate.getTime() - lastDate.getTime() < (24 * 3600 * 1000)) {
						sdf = new SimpleDateFormat("hh:mm aaa", Locale.getDefault());
					} else {
						sdf = new SimpleDateFormat("MMM d, yyyy", Locale.getDefault());
					}
					
					mAdapter.addItem(new Message(true, sdf.format(currentDate)));
					
					lastDate = currentDate;					
				} else {
					// The first message after a reset always shows the full date.
					lastDate = new Date(messageDetail.timestamp.longValue() * 1000);
					SimpleDateFormat sdf = new SimpleDateFormat("MMM d, yyyy", Locale.getDefault());
					
					mAdapter.addItem(new Message(true, sdf.format(lastDate)));
				}
				// Right Side
				boolean isMine = true;
				// Own messages go on the right and update selfImageUrl; any other sender becomes
				// senderId and imageUrl, so later replies, blocks and reports go to the last other
				// sender seen in the thread.
				if (messageDetail.sender_id.equals(Global.g_strMySessionID)) {
					setSelfImageUrl(messageDetail.photoUrl);
				} else {
					// Left Side
					senderId = messageDetail.sender_id;
					setImageUrl(messageDetail.photoUrl);
					isMine = false;
				}
				
				mAdapter.addItem(new Message(messageDetail.content, isMine, messageDetail.photoUrl));
			}
			
			scrollMyListViewToBottom();
		}
		// Runs even when json is null, so a failed load still reveals the empty conversation.
		showProgress(false);	
	}
}
