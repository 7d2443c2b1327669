/*
 * Shows a list of comments held as string-keyed maps and turns taps on a row into bus events.
 * addItem and removeItem change the backing list and refresh the list view. getView fills a new or
 * recycled row and stores the row position as the tag of each clickable view; onClick reads that
 * tag back to find the map. Avatar and name taps post a user selection and then a dismiss event.
 * Delete and report taps first show a yes/no dialog and post their event only on yes.
 */
package briralix.lyn.accentudate.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import briralix.lyn.accentudate.Global;
import briralix.lyn.accentudate.R;
import briralix.lyn.accentudate.events.DeleteCommentEvent;
import briralix.lyn.accentudate.events.DismissCommentViewEvent;
import briralix.lyn.accentudate.events.ReportCommentEvent;
import briralix.lyn.accentudate.events.UserSelectedEvent;
import briralix.lyn.accentudate.util.BusProvider;
import briralix.lyn.accentudate.util.URLImageParser;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CommentListViewAdapter extends BaseAdapter implements
		View.OnClickListener {

	/**
	 * Each map needs String values under "user_name", "avatar", "comment", "action",
	 * "action_flag", "server_time" and "comment_time"; onClick also reads "user_id" and "id".
	 * getView casts every value to String and parses both times, so a missing action or a missing
	 * or non-numeric time throws.
	 */
	private List<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
	private Context mContext;

	public CommentListViewAdapter(Context context) {
		mContext = context;
	}

	public void addItem(final HashMap<String, Object> item) {
		items.add(item);
		notifyDataSetChanged();
	}

	public void removeItem(int position) {
		items.remove(position);
		notifyDataSetChanged();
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
		// The position doubles as the id, so ids shift when removeItem drops an earlier row.
		return i;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {

		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// A new row is inflated, gets its holder and is wired to listeners once. A recycled row
		// reuses the holder kept in its tag, so the listeners set at creation stay attached.
		ButterknifeViewHolder holder = null;
		if (view == null) {
			view = inflater.inflate(R.layout.comment_feed, viewGroup, false);
			if (view != null) {
				holder = new ButterknifeViewHolder(view);
				// All four listeners are this adapter; onClick tells the views apart by their view
				// id.
				holder.mDeleteAction.setOnClickListener(this);
				holder.mReportAction.setOnClickListener(this);
				holder.mImageView.setOnClickListener(this);
				holder.mUserName.setOnClickListener(this);
				view.setTag(holder);
			}
		} else {
			holder = (ButterknifeViewHolder) view.getTag();
		}

		if (holder != null) {
			// set data here
			HashMap<String, Object> map = items.get(position);

			String userName = (String) map.get("user_name");
			String imageURL = (String) map.get("avatar");
			String msg = (String) map.get("comment");
			String action = (String) map.get("action");
			String actionFlag = (String) map.get("action_flag");
			String server_time = (String) map.get("server_time");
			String comment_time = (String) map.get("comment_time");

			Ion.with(holder.mImageView).placeholder(R.drawable.loading_450_white).error(R.drawable.loading_450_white).load(imageURL);
			// Position tags are rewritten on every bind because a recycled row may now show a
			// different item, and onClick depends on them.
			holder.mImageView.setTag(position);
			holder.mUserName.setText(userName);
			holder.mUserName.setTag(position);

			// Parse the HTML for possible images
			Spanned commentMessage = Html.fromHtml(msg,
					new URLImageParser(holder.mStatusMessage, mContext), null);
			holder.mStatusMessage.setText(commentMessage);
			// Both times are seconds since the epoch and are scaled to milliseconds for Date; for
			// example, "1500000000" becomes 1500000000000.
			final Long server_time_l = Long.parseLong(server_time);
			final Date servertime = new Date(server_time_l * 1000L);

			final Long comment_time_l = Long.parseLong(comment_time);
			final Date dateMsg = new Date(comment_time_l * 1000L);

			final String time = Global.getDateDifference(dateMsg, servertime);
			holder.mTime.setText(time);

			// At most one action button shows. With "delete", report is hidden and delete shows
			// only when action_flag is "1"; "report" is the mirror case. Any other action leaves
			// both buttons as the recycled row last set them. A hidden button keeps its old tag,
			// but it cannot be tapped while GONE.
			if (action.equals("delete")) {

				if ("1".equals(actionFlag)) {
					holder.mDeleteAction.setVisibility(View.VISIBLE);
					holder.mDeleteAction.setTag(position);
				} else {
					holder.mDeleteAction.setVisibility(View.GONE);
				}
				holder.mReportAction.setVisibility(View.GONE);
			} else if (action.equals("report")) {
				if ("1".equals(actionFlag)) {
					holder.mReportAction.setVisibility(View.VISIBLE);
					holder.mReportAction.setTag(position);
				} else {
					holder.mReportAction.setVisibility(View.GONE);
				}
				holder.mDeleteAction.setVisibility(View.GONE);
			}
		}

		return view;
	}

	@Override
	public void onClick(View view) {
		final int id = view.getId();
		// Every clickable view gets an Integer position tag in getView, so index is normally a
		// valid row; -1 remains only for an untagged view.
		int index = -1;
		if (view.getTag() instanceof Integer) {
			index = (Integer) view.getTag();
		}
		switch (id) {
		case R.id.imageView:
		// Avatar and name share one branch. The selected user's id is posted before the dismiss
		// event.
		case R.id.userName: {
			final HashMap<String, Object> item = items.get(index);
			final String user_id = (String) item.get("user_id");
			BusProvider.getInstance().post(new UserSelectedEvent(user_id));
			BusProvider.getInstance().post(new DismissCommentViewEvent());
			break;
		}

		case R.id.deleteAction: {
			final HashMap<String, Object> item = items.get(index);
			final String message_id = (String) item.get("id");
			// The comment id and row index are captured for the yes-listener and travel together
			// in the event. This adapter never removes the row itself; removal has to come from
			// outside through removeItem.
			final int finalIndex = index;
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle(R.string.on_back_button_title);
			builder.setMessage(R.string.confirm_post_delete);
			builder.setPositiveButton(R.string.yes,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							BusProvider.getInstance().post(
									new DeleteCommentEvent(message_id, "0",
											finalIndex));
						}
					});

			// The negative button does nothing on click
			builder.setNegativeButton(R.string.no,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});

			final AlertDialog alert = builder.create();
			alert.show();
			break;
		}

		// Same confirm-then-post flow as delete, with the report message and a ReportCommentEvent.
		case R.id.reportAction: {
			final HashMap<String, Object> item = items.get(index);
			final String message_id = (String) item.get("id");
			final int finalIndex = index;
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle(R.string.on_back_button_title);
			builder.setMessage(R.string.confirm_report_comment);
			builder.setPositiveButton(R.string.yes,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							BusProvider.getInstance().post(
									new ReportCommentEvent(message_id, "0",
											finalIndex));
						}
					});

			// The negative button does nothing on click
			builder.setNegativeButton(R.string.no,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});

			final AlertDialog alert = builder.create();
			alert.show();
			break;
		}
		}

	}

    /**
     * Holds one row's views. ButterKnife.bind fills the package-private fields in the constructor,
     * so they are non-null once the holder exists.
     */
    static class  ButterknifeViewHolder
    {
        @BindView(R.id.imageView) ImageView mImageView;
        @BindView(R.id.deleteAction) ImageView mDeleteAction;
        @BindView(R.id.reportAction) ImageView mReportAction;
        @BindView(R.id.userName) TextView mUserName;
        @BindView(R.id.statusMessage) TextView mStatusMessage;
        @BindView(R.id.time) TextView mTime;

        ButterknifeViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
