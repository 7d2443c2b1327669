/*
 * Lists users as LikeUserItem rows that show an avatar and a name. Tapping a row posts a
 * LikeUserProfileViewEvent with that user's profile id. Each bind stores the row position as the
 * tag of the row's layout, and the click listener attached once per new row reads it back to find
 * the item.
 */
package briralix.lyn.accentudate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import briralix.lyn.accentudate.R;
import briralix.lyn.accentudate.events.LikeUserProfileViewEvent;
import briralix.lyn.accentudate.item.LikeUserItem;
import briralix.lyn.accentudate.util.BusProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.List;

public class LikeUserListAdapter extends BaseAdapter {

	private List<LikeUserItem> items = new ArrayList<LikeUserItem>();
	private Context mContext;

	public LikeUserListAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Unlike addItem in the comment adapter, this does not notify the list; any refresh is left to
	 * the caller.
	 */
	public void addItem(final LikeUserItem item) {
		items.add(item);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int i) {
		return items.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {

		LikeUserViewHolder holder = null;
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.like_user_detail, viewGroup,
					false);
			if (view != null) {
				holder = new LikeUserViewHolder(view);
				// Created once per inflated row, the listener reads the position from the tag at
				// click time rather than capturing it, because the row is later recycled for other
				// positions.
				holder.mRelLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view_) {
						int position = (Integer) view_.getTag();
						String profile_id = (String) items.get(position).getProfileID();
						BusProvider.getInstance().post(
								new LikeUserProfileViewEvent(profile_id));
					}
				});
				view.setTag(holder);
			}
		} else {
			holder = (LikeUserViewHolder) view.getTag();
		}

		if (holder != null) {
			// Must be rewritten on every bind so that a recycled row reports its current item.
			holder.mRelLayout.setTag(position);
			Ion.with(holder.mImageView)
					.placeholder(R.drawable.loading_450_white)
					.error(R.drawable.loading_450_white)
					.load(items.get(position).getImageURL());
			holder.mTextView.setText(items.get(position).getUserName());
		}

		return view;
	}

	static class LikeUserViewHolder {
		@BindView(R.id.imageView) ImageView mImageView;
		@BindView(R.id.textView) TextView mTextView;
		@BindView(R.id.relativeLayout) RelativeLayout mRelLayout;

		LikeUserViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}
}
