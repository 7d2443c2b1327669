/*
 * Turns a list of Message objects into chat rows for a ListView. Status messages become small
 * centered lines with no photo or bubble. Other messages use a right-hand row when isMine() is
 * true and a left-hand row otherwise, with the sender photo loaded by Ion. Messages are appended
 * through addItem, which refreshes the list, and getView inflates a new row on each call instead
 * of reusing convertView.
 */
package briralix.lyn.accentudate.chat;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import briralix.lyn.accentudate.R;

import com.koushikdutta.ion.Ion;

import java.util.ArrayList;

public class MessageBubbleAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<Message> mMessages;
	private ImageView mPhoto;
	/**
	 * These hold the views of whichever row getView built last; each call overwrites them, so they
	 * are not tied to any one position.
	 */
	private TextView textMessage;   
	/*************** Profile Picture ****************/
	
	private String imageUrl;

	public MessageBubbleAdapter(Context context) {
		mContext = context;
		mMessages = new ArrayList<Message>();
	}
	
	public MessageBubbleAdapter(Context context, ArrayList<Message> messages) {
		mContext = context;
		// The caller's list itself is kept, so items added here through addItem also appear in
		// that list.
		mMessages = messages;
	}

	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	
	public void addItem(final Message item){
		mMessages.add(item);
		notifyDataSetChanged();
	}
 
 	@Override
	public int getCount() {
		return mMessages.size();
	}
 
	@Override
	public Object getItem(int position) {
		return mMessages.get(position);
	}
 
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Message message = (Message)this.getItem(position);
		View rowView = null;
		
		if (message.isStatusMessage()) {
			// Status line: centered text without photo or bubble
			rowView = LayoutInflater.from(mContext).inflate(R.layout.sms_row_left_frame, parent, false);
			mPhoto = (ImageView) rowView.findViewById(R.id.profile_photo);
			textMessage = (TextView) rowView.findViewById(R.id.message_text);
			mPhoto.setVisibility(View.GONE);
			// Removing the background and hiding the photo is what sets a status line apart, since
			// it reuses the left-hand row layout.
			textMessage.setBackgroundDrawable(null);
			textMessage.setText(message.getMessage());
			textMessage.setTextColor(mContext.getResources().getColor(R.color.textFieldColor));
			textMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			
			// The cast assumes message_text's parent is a FrameLayout; the params are changed in
			// place before the new row is first laid out.
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) textMessage.getLayoutParams();
			params.gravity = Gravity.CENTER_HORIZONTAL;
			
			textMessage.setGravity(Gravity.CENTER);
		
		} else {
	
			Boolean myMsg = message.isMine();
			if (myMsg) {
				rowView = LayoutInflater.from(mContext).inflate(R.layout.sms_row_right_frame, parent, false);
			} else { 
				rowView = LayoutInflater.from(mContext).inflate(R.layout.sms_row_left_frame, parent, false);
			}
			mPhoto = (ImageView) rowView.findViewById(R.id.profile_photo);
			textMessage = (TextView) rowView.findViewById(R.id.message_text);
			textMessage.setText(message.getMessage());
			textMessage.setTextColor(mContext.getResources().getColor(R.color.textFieldColor));
			
			if (!myMsg) {
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) textMessage.getLayoutParams();
				params.gravity = Gravity.TOP | Gravity.LEFT;
				textMessage.setLayoutParams(params);
				
			}
			
			// Placeholder and error image are the same drawable, so a slow load and a failed one
			// look alike; the URL comes from the message, not from imageUrl.
			Ion.with(mPhoto)
			.placeholder(R.drawable.loading_450_white)
			.error(R.drawable.loading_450_white)
			.load(message.imageUrl);	
			
		}
		
		return rowView;
	}


}
