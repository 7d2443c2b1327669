/*
 * Adapts a list of ToDate items into RecyclerView rows inflated from date_list_row, showing name
 * and age, intention, city, distance and a profile image. Each row holder turns taps on its
 * favorite, ignore and send-request buttons and on its root into position callbacks. The adapter
 * maps that position to the ToDate at the same index of mDates and forwards it to the
 * OnDateAdapterCallBack given at construction. setDates must run before rows can bind or be
 * clicked, since both index mDates directly. update and removeDate then patch single rows in place
 * and notify only that index.
 */
package briralix.lyn.accentudate.date.list;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import briralix.lyn.accentudate.R;
import briralix.lyn.accentudate.data.BaseDate;
import briralix.lyn.accentudate.data.Location;
import briralix.lyn.accentudate.data.ToDate;
import briralix.lyn.accentudate.util.Utils;

import com.bumptech.glide.request.RequestOptions;

import java.util.List;
import java.util.Locale;

@SuppressWarnings("WeakerAccess")
public class DatesListAdapter extends RecyclerView.Adapter<DatesListAdapter.ViewHolder> {

    /**
     * Item-level events for the host, already resolved from a row position to the ToDate shown
     * there.
     */
    interface OnDateAdapterCallBack {
        void onFavoriteClicked(ToDate date);

        void onIgnoreClicked(ToDate date);

        void onSendRequestClicked(ToDate date);

        void onRowClicked(ToDate date);
    }

    /**
     * Backing list, null until setDates is called, and getItemCount reports 0 in that state. The
     * adapter keeps the caller's list reference itself, so update and removeDate change that same
     * list.
     */
    private List<ToDate> mDates;
    /**
     * Single view type reported for every position; it also decides whether the favorite button
     * state is bound.
     */
    private int mType;
    private Fragment mFragment;
    private OnDateAdapterCallBack mDateAdapterCallBack;
    /**
     * Built once and reused for every profile image load.
     */
    private RequestOptions mRequestOptions;
    /**
     * Unit suffix appended to the formatted distance. It is read from the fragment's resources in
     * the constructor, so the fragment must be attached by then.
     */
    private String distanceUnit;

    DatesListAdapter(Fragment fragment, int type, OnDateAdapterCallBack dateAdapterCallBack) {
        mType = type;
        mFragment = fragment;
        mDateAdapterCallBack = dateAdapterCallBack;
        mRequestOptions = Utils.createProfileRequestOption();
        distanceUnit = fragment.getString(R.string.distance_unit);
    }

    void setDates(List<ToDate> dates) {
        mDates = dates;
        notifyDataSetChanged();
    }

    /**
     * Every row returns mType, so all rows share one view type and onCreateViewHolder does not
     * consult its viewType argument.
     */
    @Override
    public int getItemViewType(int position) {
        return mType;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.date_list_row, parent, false);
        // Every holder is a DateViewHolder. Its listener looks the position up in mDates at click
        // time, so a recycled row reports the item currently at that position.
        return new DateViewHolder(view, new OnDateClickListener() {
            @Override
            public void onFavoriteClicked(int position) {
                mDateAdapterCallBack.onFavoriteClicked(mDates.get(position));
            }

            @Override
            public void onIgnoreClicked(int position) {
                mDateAdapterCallBack.onIgnoreClicked(mDates.get(position));
            }

            @Override
            public void onSendRequestClicked(int position) {
                mDateAdapterCallBack.onSendRequestClicked(mDates.get(position));
            }

            @Override
            public void onRowClicked(int position) {
                mDateAdapterCallBack.onRowClicked(mDates.get(position));
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Name and age are joined with a bare comma, e.g. name Ana and age 27 give "Ana,27".
        ToDate date = mDates.get(position);
        String nameAndAge = date.getName() + "," + date.getAge();
        // Locale.US keeps a dot as the decimal separator, and %.2f rounds to two places, e.g.
        // 3.456 miles gives "3.46" followed by the unit string.
        String distance = String.format(Locale.US, "%.2f", date.getDistanceMiles()) + distanceUnit;
        Location location = date.getLocation();
        holder.mNameView.setText(nameAndAge);
        holder.mIntentionView.setText(date.getIntention());
        holder.mLocationView.setText(location.getCity());
        holder.mDistanceView.setText(distance);
        Utils.showImage(mFragment, mRequestOptions, holder.mProfileImageView, date.getProfilePicUrl());

        // The cast holds because onCreateViewHolder only creates DateViewHolder. The button's
        // selected state mirrors the date's favorite flag.
        if (mType == DatesListContract.View.TYPE_DATES)
            ((DateViewHolder) holder).btnFavorite.setSelected(date.isFavorite());
    }

    @Override
    public int getItemCount() {
        return mDates == null ? 0 : mDates.size();
    }

    /**
     * Finds the row with indexOf, so matching relies on equals, then stores the given object and
     * rebinds only that row. A date not in the list is ignored.
     */
    public void update(ToDate updatingDate) {
        int index = mDates.indexOf(updatingDate);
        if (index != -1) {
            mDates.set(index, updatingDate);
            notifyItemChanged(index);
        }
    }

    /**
     * Removes the first entry equal to the given date and notifies just that removal, and an
     * absent date changes nothing. It takes any BaseDate, which lets the fragment pass a
     * DateRequest here.
     */
    public void removeDate(BaseDate date) {
        int index = mDates.indexOf(date);
        if (index != -1) {
            mDates.remove(index);
            notifyItemRemoved(index);
        }
    }

    /**
     * Looks up the text and image views once per holder, so binding does no findViewById calls.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mNameView, mLocationView, mDistanceView, mIntentionView;
        private ImageView mProfileImageView;

        public ViewHolder(View view) {
            super(view);
            mNameView = view.findViewById(R.id.field_name);
            mProfileImageView = view.findViewById(R.id.profile_photo);
            mLocationView = view.findViewById(R.id.field_location);
            mIntentionView = view.findViewById(R.id.field_intention);
            mDistanceView = view.findViewById(R.id.field_distance);
        }
    }

    /**
     * Position-based clicks raised by a row holder, which the adapter translates into
     * OnDateAdapterCallBack calls.
     */
    interface OnDateClickListener {
        void onFavoriteClicked(int position);

        void onIgnoreClicked(int position);

        void onSendRequestClicked(int position);

        void onRowClicked(int position);
    }

    /**
     * Adds the three action buttons and the root click target, wiring each to the listener once
     * when the holder is created.
     */
    class DateViewHolder extends ViewHolder {
        private View root, btnIgnore, btnSendRequest;
        private ImageView btnFavorite;
        private OnDateClickListener mDateClickListener;

        DateViewHolder(View view, OnDateClickListener listener) {
            super(view);
            root = view.findViewById(R.id.root);
            btnFavorite = view.findViewById(R.id.btn_favorite);
            btnIgnore = view.findViewById(R.id.btn_ignore);
            btnSendRequest = view.findViewById(R.id.btn_send_request);
            mDateClickListener = listener;
            btnFavorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition returns NO_POSITION while a row is detached from the
                    // adapter data, for example during removal. Such taps are dropped so that
                    // mDates is never read with an invalid index.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION)
                        mDateClickListener.onFavoriteClicked(getAdapterPosition());
                }
            });

            btnIgnore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() != RecyclerView.NO_POSITION)
                        mDateClickListener.onIgnoreClicked(getAdapterPosition());
                }
            });

            btnSendRequest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() != RecyclerView.NO_POSITION)
                        mDateClickListener.onSendRequestClicked(getAdapterPosition());
                }
            });

            // Root taps go to onRowClicked behind the same position guard.
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() != RecyclerView.NO_POSITION)
                        mDateClickListener.onRowClicked(getAdapterPosition());
                }
            });

        }
    }


}
