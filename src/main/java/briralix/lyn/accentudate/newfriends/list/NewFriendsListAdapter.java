/*
 * A RecyclerView adapter shows a list of ToDateNewFriends rows and turns row taps into item-level
 * callbacks. Every row is inflated from one layout into a DateViewHolder. A holder reports a click
 * with its current adapter position through OnDateClickListener. The adapter maps that position to
 * an item in mDates and forwards the item to OnDateAdapterCallBack, which the hosting fragment
 * implements. setDates swaps the whole list, while update and removeDate change single entries of
 * that same list and notify only the affected row.
 */
package briralix.lyn.accentudate.newfriends.list;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import briralix.lyn.accentudate.R;
import briralix.lyn.accentudate.data.BaseDateNewFriends;
import briralix.lyn.accentudate.data.Location;
import briralix.lyn.accentudate.data.ToDateNewFriends;
import briralix.lyn.accentudate.util.Utils;

import com.bumptech.glide.request.RequestOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;
import java.util.Locale;

public class NewFriendsListAdapter extends RecyclerView.Adapter<NewFriendsListAdapter.ViewHolder> {

    /**
     * Passed to Utils.showImage together with mRequestOptions when a profile picture is loaded.
     */
    private Fragment mFragment;
    /**
     * Returned as the view type for every position, and compared with TYPE_DATES to decide whether
     * the favorite state is bound.
     */
    private int mType;
    /**
     * Held by reference and changed in place by update and removeDate; it is null until setDates,
     * and getItemCount treats that as an empty list.
     */
    private List<ToDateNewFriends> mDates;
    private OnDateAdapterCallBack mDateAdapterCallBack;
    private RequestOptions mRequestOptions;
    /**
     * Read once from resources and appended to every formatted distance.
     */
    private String distanceUnit;

    /**
     * getString needs the fragment attached to a context, which holds when the fragment builds the
     * adapter in its onCreate.
     */
    NewFriendsListAdapter(Fragment fragment, int type, OnDateAdapterCallBack dateAdapterCallBack) {
        mType = type;
        mFragment = fragment;
        mDateAdapterCallBack = dateAdapterCallBack;
        mRequestOptions = Utils.createProfileRequestOption();
        distanceUnit = fragment.getString(R.string.distance_unit);
    }

    /**
     * Replaces the list reference and redraws every row; later removals edit this list object, so
     * the caller's list shrinks too.
     */
    void setDates(List<ToDateNewFriends> dates) {
        mDates = dates;
        notifyDataSetChanged();
    }

    /**
     * Every position reports the same type, so RecyclerView shares one pool of holders for all
     * rows.
     */
    @Override
    public int getItemViewType(int position) {
        return mType;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.newfriends_list_row, parent, false);
        return new DateViewHolder(itemView, new OnDateClickListener() {
            @Override
            public void onFavoriteClicked(int position) {
                // NO_POSITION is reported when the holder's item has been removed or the data
                // changed before layout; returning here avoids mDates.get(-1).
                if (position == RecyclerView.NO_POSITION) return;
                mDateAdapterCallBack.onFavoriteClicked(mDates.get(position));
            }

            @Override
            public void onIgnoreClicked(int position) {
                if (position == RecyclerView.NO_POSITION) return;
                mDateAdapterCallBack.onIgnoreClicked(mDates.get(position));
            }

            @Override
            public void onDirectSendRequestClicked(int position) {
                if (position == RecyclerView.NO_POSITION) return;
                mDateAdapterCallBack.onDirectSendRequestClicked(mDates.get(position));
            }

            @Override
            public void onSendRequestClicked(int position) {
                if (position == RecyclerView.NO_POSITION) return;
                mDateAdapterCallBack.onSendRequestClicked(mDates.get(position));
            }

            @Override
            public void onRowClicked(int position) {
                if (position == RecyclerView.NO_POSITION) return;
                mDateAdapterCallBack.onRowClicked(mDates.get(position));
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // With name "Ann", age 29 and getDistanceMiles() 3.14159, the row reads "Ann,29" and
        // "3.14" followed by distanceUnit. Locale.US keeps the decimal point as a period whatever
        // the device locale is.
        ToDateNewFriends date = mDates.get(position);
        String name = date.getName() + "," + date.getAge();
        String distance = String.format(Locale.US, "%.2f", date.getDistanceMiles()) + distanceUnit;
        Location location = date.getLocation();
        holder.mNameView.setText(name);
        holder.mIntentionView.setText(date.getIntention());
        holder.mLocationView.setText(location.getCity());
        holder.mDistanceView.setText(distance);

        Utils.showImage(mFragment, mRequestOptions,
                holder.mProfileImageView, date.getProfilePicUrl());
        // The favorite button's selected state is set from data on every bind, so a recycled
        // holder does not keep the previous row's state.
        if (mType == NewFriendsListFragment.TYPE_DATES) {
            ((DateViewHolder) holder).btnFavorite.setSelected(date.isFavorite());
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so RecyclerView can query the adapter before setDates
        // is called.
        return mDates == null ? 0 : mDates.size();
    }

    /**
     * indexOf matches with equals, and the passed object replaces the stored one at that index;
     * only that row is redrawn, and nothing happens when there is no match.
     */
    public void update(ToDateNewFriends date) {
        int index = mDates.indexOf(date);
        if (index != -1) {
            mDates.set(index, date);
            notifyItemChanged(index);
        }
    }

    /**
     * Takes the base type, so callers can remove with any object that equals a stored entry; a
     * miss leaves the list and the view untouched.
     */
    public void removeDate(BaseDateNewFriends date) {
        int index = mDates.indexOf(date);
        if (index != -1) {
            mDates.remove(index);
            notifyItemRemoved(index);
        }
    }

    /**
     * Holds the text and image views that every row fills in onBindViewHolder.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView mNameView;
        private CircleImageView mProfileImageView;
        private TextView mDistanceView;
        private TextView mIntentionView;
        private TextView mLocationView;

        public ViewHolder(View itemView) {
            super(itemView);
            mNameView = itemView.findViewById(R.id.field_name);
            mProfileImageView = itemView.findViewById(R.id.profile_photo);
            mLocationView = itemView.findViewById(R.id.field_location);
            mIntentionView = itemView.findViewById(R.id.field_intention);
            mDistanceView = itemView.findViewById(R.id.field_distance);
        }
    }

    /**
     * Adds the clickable views to a row. Each listener reads getAdapterPosition at click time, so
     * the position is current even after earlier rows have been inserted or removed.
     */
    class DateViewHolder extends ViewHolder {

        private View root;
        private ImageView btnFavorite;
        private View btnIgnore;
        private View btnSendRequest;
        private OnDateClickListener mDateClickListener;

        DateViewHolder(View itemView, OnDateClickListener dateClickListener) {
            super(itemView);
            root = itemView.findViewById(R.id.root);
            btnFavorite = itemView.findViewById(R.id.btn_favorite);
            btnIgnore = itemView.findViewById(R.id.btn_ignore);
            btnSendRequest = itemView.findViewById(R.id.btn_send_request);
            mDateClickListener = dateClickListener;

            btnFavorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDateClickListener.onFavoriteClicked(getAdapterPosition());
                }
            });
            btnIgnore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDateClickListener.onIgnoreClicked(getAdapterPosition());
                }
            });
            btnSendRequest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The send-request button reports through the direct-send path, not
                    // onSendRequestClicked.
                    mDateClickListener.onDirectSendRequestClicked(getAdapterPosition());
                }
            });
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mDateClickListener.onRowClicked(getAdapterPosition());
                }
            });
        }
    }

    /**
     * Item-level events delivered to the owner, which the fragment implements; positions are
     * already resolved to items here.
     */
    interface OnDateAdapterCallBack {

        void onFavoriteClicked(ToDateNewFriends date);

        void onIgnoreClicked(ToDateNewFriends date);

        void onDirectSendRequestClicked(ToDateNewFriends date);

        void onSendRequestClicked(ToDateNewFriends date);

        void onRowClicked(ToDateNewFriends date);

    }

    /**
     * Position-level events used between a holder and this adapter, which translates them into
     * OnDateAdapterCallBack calls.
     */
    interface OnDateClickListener {

        void onFavoriteClicked(int position);

        void onIgnoreClicked(int position);

        void onDirectSendRequestClicked(int position);

        void onSendRequestClicked(int position);

        void onRowClicked(int position);
    }
}
