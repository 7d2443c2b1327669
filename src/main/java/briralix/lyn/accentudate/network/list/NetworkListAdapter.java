/*
 * RecyclerView adapter that shows network entries as rows built from one layout. It binds name,
 * age, intention, occupation, distance and a profile image, and turns taps into calls on an
 * OnDateAdapterCallBack. Each holder click reports its adapter position through an
 * OnDateClickListener that the adapter builds; that listener looks the entry up in the current
 * list and passes the entry itself to the callback. The list given to setDates is kept and edited
 * in place by update and removeDate, with matching per-item notifications so only the affected row
 * is rebound.
 */
package briralix.lyn.accentudate.network.list;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import briralix.lyn.accentudate.R;
import briralix.lyn.accentudate.data.BaseDateNetwork;
import briralix.lyn.accentudate.data.ToDateNetwork;
import briralix.lyn.accentudate.util.Utils;

import com.bumptech.glide.request.RequestOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;
import java.util.Locale;

public class NetworkListAdapter extends RecyclerView.Adapter<NetworkListAdapter.ViewHolder> {

    /**
     * Null until setDates runs. getItemCount reports 0 while it is null, so no row is bound or
     * clicked before then.
     */
    private List<ToDateNetwork> mDates;
    private Fragment mFragment;
    private int mType;
    private RequestOptions mRequestOptions;
    private OnDateAdapterCallBack mDateAdapterCallBack;
    /**
     * Resolved once from the fragment's string resources and appended to each formatted distance.
     */
    private String distanceUnit;

    NetworkListAdapter(Fragment fragment, int type, OnDateAdapterCallBack callBack) {
        mType = type;
        mFragment = fragment;
        mDateAdapterCallBack = callBack;
        mRequestOptions = Utils.createProfileRequestOption();
        distanceUnit = fragment.getString(R.string.distance_unit);
    }

    void setDates(List<ToDateNetwork> datesListResponse) {
        mDates = datesListResponse;
        // Refreshes the whole list, because no comparison with the previous list is made.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row reports the adapter-wide type, so all rows share one view type.
        return mType;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.network_list_row, parent, false);

        // Every holder is a DateViewHolder whatever the viewType is, which is why the cast in
        // onBindViewHolder holds. The listener looks positions up in mDates at click time, so a
        // row reports the entry currently at its position.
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
            public void onDirectSend_Network_RequestClicked(int position) {
                mDateAdapterCallBack.onDirectSend_Network_RequestClicked(mDates.get(position));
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
        final ToDateNetwork date = mDates.get(position);
        String nameAndAge = date.getName() + "," + date.getAge();
        // Locale.US keeps a dot as the decimal separator. For example, 3.14159 formats as "3.14",
        // and the unit string follows with no space added.
        String distance = String.format(Locale.US, "%.2f", date.getDistanceMiles()) + distanceUnit;

        date.getLocation();

        holder.mNameView.setText(nameAndAge);
        holder.mIntentionView.setText(date.getIntention());
        holder.mLocationView.setText(date.getOccupation());
        holder.mDistanceView.setText(distance);

        Utils.showImage(mFragment, mRequestOptions, holder.mProfileImageView, date.getProfilePicUrl());

        // Only the TYPE_DATES type reflects the favorite state on the button. The state is set on
        // every bind because holders are reused across entries.
        if (mType == NetworkListContract.View.TYPE_DATES) {
            DateViewHolder dateViewHolder = (DateViewHolder) holder;
            dateViewHolder.btnFavorite.setSelected(date.isFavorite());
        }
    }

    @Override
    public int getItemCount() {
        return mDates == null ? 0 : mDates.size();
    }

    public void update(ToDateNetwork toDate) {
        // indexOf relies on ToDateNetwork equality. An entry that is not in the list is ignored,
        // with no notification.
        int index = mDates.indexOf(toDate);
        if (index != -1) {
            mDates.set(index, toDate);
            notifyItemChanged(index);
        }
    }

    public void removeDate(BaseDateNetwork date) {
        int index = mDates.indexOf(date);

        if (index != -1) {
            // The entry is removed by its found index, then notifyItemRemoved lets RecyclerView
            // shift the later rows.
            mDates.remove(index);
            notifyItemRemoved(index);
        }
    }

    /**
     * Receives the entry rather than the position, so implementers do not handle list indices.
     */
    interface OnDateAdapterCallBack {
        void onFavoriteClicked(ToDateNetwork date);

        void onIgnoreClicked(ToDateNetwork date);

        void onDirectSend_Network_RequestClicked(ToDateNetwork date);

        void onSendRequestClicked(ToDateNetwork date);

        void onRowClicked(ToDateNetwork date);
    }


    /**
     * Row holder with favorite, ignore and send-request buttons plus a clickable root. Each click
     * forwards the holder's current adapter position.
     */
    class DateViewHolder extends ViewHolder {

        private View root;
        private View btnIgnore;
        private View btnSendRequest;
        private ImageView btnFavorite;
        private OnDateClickListener mDateClickListener;

        DateViewHolder(View view, OnDateClickListener listener) {
            super(view);
            root = view.findViewById(R.id.root);
            btnFavorite = (ImageView) view.findViewById(R.id.btn_favorite);
            btnIgnore = view.findViewById(R.id.btn_ignore);
            btnSendRequest = view.findViewById(R.id.btn_send_request);
            mDateClickListener = listener;

            btnFavorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition returns NO_POSITION when the row has been removed or is
                    // waiting for layout. Skipping that case avoids calling mDates.get(-1).
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        mDateClickListener.onFavoriteClicked(getAdapterPosition());
                    }
                }
            });

            btnIgnore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        mDateClickListener.onIgnoreClicked(getAdapterPosition());
                    }
                }
            });

            // The send-request button reports onDirectSend_Network_RequestClicked, not
            // onSendRequestClicked.
            btnSendRequest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        mDateClickListener.onDirectSend_Network_RequestClicked(getAdapterPosition());
                    }
                }
            });

            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        mDateClickListener.onRowClicked(getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * Base holder that looks up the text and image views present in every row of the row layout.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView mProfileImageView;
        private TextView mNameView;
        private TextView mLocationView;
        private TextView mIntentionView;
        private TextView mDistanceView;

        public ViewHolder(View view) {
            super(view);

            mNameView = (TextView) view.findViewById(R.id.field_name);
            mProfileImageView = (CircleImageView) view.findViewById(R.id.profile_photo);
            mLocationView = (TextView) view.findViewById(R.id.field_location);
            mIntentionView = (TextView) view.findViewById(R.id.field_intention);
            mDistanceView = (TextView) view.findViewById(R.id.field_distance);
        }
    }

    /**
     * Click interface based on positions; the adapter's implementation maps each position to its
     * entry.
     */
    interface OnDateClickListener {
        void onFavoriteClicked(int position);

        void onIgnoreClicked(int position);

        void onDirectSend_Network_RequestClicked(int position);

        void onSendRequestClicked(int position);

        void onRowClicked(int position);
    }
}
