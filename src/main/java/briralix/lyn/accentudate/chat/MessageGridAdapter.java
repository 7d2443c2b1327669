/*
 * Backs the inbox list, where each MessageGridItem becomes a card with the sender photo, name,
 * received date and a new-message marker. getView reuses row views through a ViewHolder kept in
 * the view's tag. It also stores the row position in the tags of the photo area and the message
 * area. onClick uses that position to post a ShowProfileEvent or ShowMessageEvent on the Otto bus.
 */
package briralix.lyn.accentudate.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import briralix.lyn.accentudate.R;
import briralix.lyn.accentudate.events.ShowMessageEvent;
import briralix.lyn.accentudate.events.ShowProfileEvent;
import briralix.lyn.accentudate.util.BusProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.koushikdutta.ion.Ion;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class MessageGridAdapter extends BaseAdapter implements View.OnClickListener {
	private List<MessageGridItem> mItems = new ArrayList<MessageGridItem>();
	private Context mContext;
	
	static class ViewHolder {
		@BindView(R.id.profile_photo) ImageView mProfilePhoto;
		@BindView(R.id.imageLayout) RelativeLayout mImageLayout;
		@BindView(R.id.is_new) TextView mIsNew;
		@BindView(R.id.profile_name) TextView mProfileName;
		@BindView(R.id.date_time) TextView mDateTime;
		@BindView(R.id.messageLayout) RelativeLayout mMessageLayout;
		
		ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}

	public MessageGridAdapter(Context context) {
		mContext = context;
	}

	public void addItem(MessageGridItem item) {
		mItems.add(item);
		notifyDataSetChanged();
	}
	
	public void addItems(List<MessageGridItem> items) {
		mItems.addAll(items);
		notifyDataSetChanged();
	}
	
	/**
	 * The given list itself is kept, and no notifyDataSetChanged is sent, unlike addItem and
	 * addItems.
	 */
	public void setListItems(List<MessageGridItem> items) {
		mItems = items;
	}
	
	public List<MessageGridItem> getItems() {
		return mItems;
	}
	/**
	 * Empties the current list in place, so a list passed to setListItems is emptied too; the view
	 * is not notified.
	 */
	public void removeAllItems() {
		Iterator<MessageGridItem> iter = mItems.iterator();
		
		while (iter.hasNext()) {
			iter.next();
			iter.remove();
		}
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

    public boolean areAllItemsSelectable() { return false; }
    
    /**
     * Out-of-range positions count as not selectable instead of throwing.
     */
    public boolean isSelectable(int position)
    {
        try { return mItems.get(position).isSelectable(); }
        catch (IndexOutOfBoundsException ex) { return false; }
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		if (convertView != null) {
			// A recycled row already carries its holder in its tag, set when it was first
			// inflated.
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.profile_card_inbox, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		
		// Date and time
		Long registrationTime = mItems.get(position).getReceivedTime();
		
		SimpleDateFormat sdf = new SimpleDateFormat("MMM d", Locale.getDefault());
		// receivedTime is in seconds: 86,400 becomes 86,400,000 ms, one day after the epoch, shown
		// as month and day in the device's default time zone.
		Date date = (Date) new Date(registrationTime * 1000);

		holder.mDateTime.setText(convertView.getResources().getString(R.string.inbox_date) + " " + sdf.format(date));			
		holder.mDateTime.setTag(position);

		// Title
		holder.mProfileName.setText(mItems.get(position).getUsername());

		// Both branches are needed because a reused row may still show the marker from its
		// previous item.
		if (mItems.get(position).getIsNew()) {
			holder.mIsNew.setVisibility(View.VISIBLE);
		} else {
			holder.mIsNew.setVisibility(View.GONE);
		}
		
		// Tags are refreshed on every bind so a recycled row reports its current position when
		// clicked.
		holder.mImageLayout.setTag(position);
		holder.mImageLayout.setOnClickListener(this);

		holder.mMessageLayout.setTag(position);
		holder.mMessageLayout.setOnClickListener(this);

		// Set the image URL for the image view
		String url = mItems.get(position).getImageURL();
		
		Ion.with(holder.mProfilePhoto)
		.placeholder(R.drawable.loading_450_white)
		.error(R.drawable.loading_450_white)
		.load(url);	
		
		return convertView;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}


	@Override
	public void onClick(View v) {
		final int viewId = v.getId();
		
		int position = -1;
		
		// A view without an Integer tag yields position -1; any view other than imageLayout, such
		// as messageLayout, opens the message.
		if (v.getTag() instanceof Integer) {
			position = ((Integer) v.getTag());
		}

		switch (viewId) {
		case R.id.imageLayout:
			BusProvider.getInstance().post(new ShowProfileEvent(position));
			break;
		default:
			BusProvider.getInstance().post(new ShowMessageEvent(position));
			break;
		}	
		
	}
}
