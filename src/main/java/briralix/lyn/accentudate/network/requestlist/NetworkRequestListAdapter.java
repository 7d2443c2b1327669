/*
 * Adapts a list of NetworkRequest items into RecyclerView rows whose layout depends on one type
 * fixed at construction: pending rows or confirmed rows. The owning fragment supplies the list and
 * the viewer's current location, and can switch pending rows between sent and received wording;
 * each setter triggers a rebind. Row taps reach a holder, which resolves its adapter position and
 * passes it to an OnDateClickListener. The listeners created in onCreateViewHolder look the
 * position up in the shared list at click time and forward the item to the fragment's
 * OnDateAdapterCallBack. The one exception is the confirmed row's send-message button, which opens
 * SendMessageDialog directly.
 */
package briralix.lyn.accentudate.network.requestlist;

import android.location.Location;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import briralix.lyn.accentudate.R;
import briralix.lyn.accentudate.data.NetworkRequest;
import briralix.lyn.accentudate.data.UserLocation;
import briralix.lyn.accentudate.dialogs.SendMessageDialog;
import briralix.lyn.accentudate.util.AppDateTimeFormatterNetwork;
import briralix.lyn.accentudate.util.Utils;

import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.maps.model.LatLng;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * RecyclerView Adapter to show {@link briralix.lyn.accentudate.data.NetworkRequest} request.
 */
public class NetworkRequestListAdapter extends RecyclerView.Adapter<NetworkRequestListAdapter.ViewHolder> {

    /**
     * Chosen once in the constructor and returned by getItemViewType for every row, so one adapter
     * instance only ever creates one kind of holder.
     */
    private int mType;
    private Fragment mFragment;
    private OnDateAdapterCallBack mDateAdapterCallBack;
    /**
     * Resolved once from the fragment's resources in the constructor, so onBindViewHolder builds
     * row text without a resource lookup per row.
     */
    private final String msgRequestSent, msgRequestReceived, msgConfirmedDate;
    private RequestOptions mRequestOptions;
    /**
     * Held by reference, not copied. removeDate, addNewDateRequest, updateDateRequest and clear
     * change the list passed to setDateRequests in place.
     */
    private List<NetworkRequest> mDatesRequests;
    private AppDateTimeFormatterNetwork mDateTimeFormatter;
    private String distanceUnit;
    private boolean mSentRequests;
    /**
     * Stays null until setCurrentlocation is called; while it is null, every row's distance text
     * is cleared.
     */
    private LatLng currentlocation;

    public LatLng getCurrentlocation() {
        return currentlocation;
    }

    /**
     * Rebinds every current row so each row recomputes its distance from the new location.
     */
    public void setCurrentlocation(LatLng currentlocation) {
        this.currentlocation = currentlocation;
          notifyItemRangeChanged(0, this.getItemCount());
    }

    /**
     * Takes its strings, image options and date formatter once, here, from the fragment and
     * utility classes; the fragment must therefore be attached to a context when the adapter is
     * built.
     */
    NetworkRequestListAdapter(Fragment fragment, int type, OnDateAdapterCallBack callBack) {
        mType = type;
        mFragment = fragment;
        mDateAdapterCallBack = callBack;
        msgRequestSent = fragment.getString(R.string.wants_to_meet_you);
        msgRequestReceived = fragment.getString(R.string.msg_friends_request_send);
        msgConfirmedDate = fragment.getString(R.string.msg_confirmed_date_with);
        mRequestOptions = Utils.createProfileRequestOption();
        mDatesRequests = new ArrayList<>();
        mDateTimeFormatter = AppDateTimeFormatterNetwork.getInstance();
        distanceUnit = fragment.getString(R.string.distance_unit);
    }

    /**
     * Swaps in the caller's list and redraws everything. A null list shows zero rows, because
     * getItemCount checks for null.
     */
    void setDateRequests(List<NetworkRequest> datesRequests) {
        mDatesRequests = datesRequests;
        notifyDataSetChanged();
    }

    /**
     * Only pending rows read this flag. When it is true, the accept button shows and the row uses
     * the red, sent wording; when it is false, accept hides and the row uses the green wording.
     */
    public void setSentRequests(boolean sentRequests) {
        mSentRequests = sentRequests;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return mType;
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        View dateRow;
        // Any type other than TYPE_CONFIRMED, not only TYPE_PENDING, gets the pending layout and
        // holder.
        if (viewType != NetworkRequestListContract.View.TYPE_CONFIRMED) { //pending
            dateRow = layoutInflater.inflate(R.layout.network_list_pending_row, parent, false);
            // Each listener method turns a position into the NetworkRequest at that index of the
            // current list when the click happens, so taps follow inserts and removals made after
            // the holder was created.
            return new DatePendingViewHolder(dateRow, new OnDateClickListener() {
                @Override
                public void onAcceptClicked(int position) {
                    NetworkRequest dateRequest = mDatesRequests.get(position);
                    mDateAdapterCallBack.onAcceptDateRequest(dateRequest);
                }

                @Override
                public void onRejectClicked(int position) {
                    NetworkRequest dateRequest = mDatesRequests.get(position);
                    mDateAdapterCallBack.onRejectDateRequest(dateRequest);
                }

                @Override
                public void onEditDateClicked(int position) {
                    NetworkRequest dateRequest = mDatesRequests.get(position);
                    mDateAdapterCallBack.onEditDateRequest(dateRequest);
                }

                @Override
                public void onRowClicked(int position) {
                    NetworkRequest date = mDatesRequests.get(position);
                    mDateAdapterCallBack.onRowClicked(date);
                }

                @Override
                public void onSendRequestClicked(int position) {
                    NetworkRequest date = mDatesRequests.get(position);
                    mDateAdapterCallBack.onSendRequestClicked(date);
                }
            });
        } else { // confirmed
            dateRow = layoutInflater.inflate(R.layout.network_list_confirm_row, parent, false);
            // Same position-to-item forwarding as the pending listener. The confirmed holder never
            // calls onAcceptClicked, so only the other four methods are reached from here.
            return new DateConfirmViewHolder(dateRow, new OnDateClickListener() {
                @Override
                public void onAcceptClicked(int position) {
                    NetworkRequest dateRequest = mDatesRequests.get(position);
                    mDateAdapterCallBack.onAcceptDateRequest(dateRequest);
                }

                @Override
                public void onRejectClicked(int position) {
                    NetworkRequest dateRequest = mDatesRequests.get(position);
                    mDateAdapterCallBack.onRejectDateRequest(dateRequest);
                }

                @Override
                public void onEditDateClicked(int position) {
                    NetworkRequest dateRequest = mDatesRequests.get(position);
                    mDateAdapterCallBack.onEditDateRequest(dateRequest);
                }

                @Override
                public void onRowClicked(int position) {
                    NetworkRequest date = mDatesRequests.get(position);
                    mDateAdapterCallBack.onRowClicked(date);
                }

                @Override
                public void onSendRequestClicked(int position) {
                    NetworkRequest date = mDatesRequests.get(position);
                    mDateAdapterCallBack.onSendRequestClicked(date);
                }
            });
        }
    }

    /**
     * Location.distanceBetween writes the distance in metres into distance[0], and the result is
     * scaled to miles. For example, 1609.34 m × 0.000621371 ≈ 1.00, giving "1.00 Mi". Locale.US
     * keeps the decimal separator a dot on every device.
     */
    private String getDistance(@NonNull LatLng myLocation, @NonNull UserLocation userLocation) {
        float[] distance = new float[1];
        Location.distanceBetween(
                myLocation.latitude,
                myLocation.longitude,
                userLocation.getLatitute(),
                userLocation.getLongitude(),
                distance);
        // metres to miles
        return String.format(Locale.US, "%.02f", distance[0] * 0.000621371f) + " Mi";
    }

    @Override
    public void onBindViewHolder(@NonNull NetworkRequestListAdapter.ViewHolder viewHolder, int pos) {

        // Holders are recycled, so each field below is either set or cleared explicitly; otherwise
        // an earlier row's text would show through.
        NetworkRequest dateRequest = mDatesRequests.get(pos);
        String dateRequestInitiatedBy = dateRequest.getName();
        String nameAndAge = dateRequestInitiatedBy + ", " + dateRequest.getAge();

        dateRequest.getLocation();
        viewHolder.mNameView.setText(nameAndAge);

        // The view named for location is filled with the request's occupation value.
        String date_place = dateRequest.getOccupation();
        String intention = dateRequest.getIntention();
        UserLocation mlocation = dateRequest.getUserLocation();
        viewHolder.mLocationView.setText(date_place);
        // Distance needs both the viewer's location and the request's user location; if either is
        // missing, the text is cleared.
        if (currentlocation != null && mlocation != null) {
            viewHolder.mDistanceView.setText(getDistance(currentlocation, mlocation));
        }else{
            viewHolder.mDistanceView.setText(null);
        }
        if (intention != null) {
            try {
                viewHolder.mIntentionView.setText(dateRequest.getIntention());
            } catch (Exception e) {

            }
        } else {
            viewHolder.mIntentionView.setText(null);
        }
                // When the date cannot be formatted, the row shows an empty date and time instead
                // of failing the bind.
                try {
                    viewHolder.mDateTimeView.setText(mDateTimeFormatter.getRowDateTime(dateRequest.getDate()));
                }catch (Exception e)
                {
                    viewHolder.mDateTimeView.setText(null);
                }
        Utils.showImage(mFragment, mRequestOptions, viewHolder.mProfileImageView, dateRequest.getProfilePicUrl());

        String requestText = null;
        // Only DatePendingViewHolder assigns mLabelRemoveRequest and mIconRemoveRequest, so they
        // are used only inside this branch. The cast holds because TYPE_PENDING rows are always
        // created as pending holders.
        if (mType == NetworkRequestListContract.View.TYPE_PENDING) {

            // request pending
            DatePendingViewHolder pendingView = (DatePendingViewHolder) viewHolder;

            // Edit is always hidden on pending rows, and accept shows only in sent mode.
            pendingView.btnEdit.setVisibility(View.GONE);
            pendingView.btnAccept.setVisibility(mSentRequests ? View.VISIBLE : View.GONE);

            pendingView.mLabelRemoveRequest.setText(mSentRequests ? R.string.ignore : R.string.cancel_meet_request);
            pendingView.mIconRemoveRequest.setImageResource(mSentRequests ? R.drawable.ic_ignore_white : R.drawable.ic_ignore_white);
            viewHolder.mFieldDateRequest.setText(mSentRequests ? msgRequestSent : msgRequestReceived);
            viewHolder.mFieldDateRequest.setTextColor(mSentRequests ? mFragment.getResources().getColor(R.color.color_red) : mFragment.getResources().getColor(R.color.color_green));
            viewHolder.ic_field_request.setImageResource(mSentRequests ? R.drawable.ic_connect_red : R.drawable.ic_connect_green);
        } else if (mType == NetworkRequestListContract.View.TYPE_CONFIRMED) {
            // request accepted
            if (!TextUtils.isEmpty(dateRequestInitiatedBy)) {
                requestText = msgConfirmedDate + " " + dateRequestInitiatedBy;
                viewHolder.mFieldDateRequest.setText(requestText);
            } else
                viewHolder.mFieldDateRequest.setText(R.string.msg_confirmed_date_only);
        }
    }

    @Override
    public int getItemCount() {
        return mDatesRequests == null ? 0 : mDatesRequests.size();
    }

    /**
     * Finds the item with indexOf, so matching uses NetworkRequest.equals; an item not in the list
     * leaves the adapter unchanged. notifyItemRemoved lets the other rows keep their state instead
     * of all being redrawn.
     */
    public void removeDate(NetworkRequest date) {
        int position = mDatesRequests.indexOf(date);
        if (position != -1) {
            mDatesRequests.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * New requests go to the top, index 0, and only that insertion is announced.
     */
    public void addNewDateRequest(NetworkRequest date) {
        mDatesRequests.add(0, date);
        notifyItemInserted(0);
    }

    /**
     * Replaces the element that equals the argument with the argument itself, so the row shows the
     * new object's fields. Does nothing when no element matches.
     */
    public void updateDateRequest(NetworkRequest date) {
        int position = mDatesRequests.indexOf(date);
        if (position != -1) {
            mDatesRequests.set(position, date);
            notifyItemChanged(position);
        }
    }

    /**
     * Empties the same list given to setDateRequests, which the caller also holds.
     */
    public void clear() {
        mDatesRequests.clear();
        notifyDataSetChanged();
    }

    /**
     * View Holder class for network cards.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Shared by both row layouts; the ids looked up in the constructor must exist in both
         * network_list_pending_row and network_list_confirm_row.
         */
        private TextView mNameView, mDateTimeView, mLocationView, mFieldDateRequest,mIntentionView,mDistanceView;
        private CircleImageView mProfileImageView;
        ImageView ic_field_request;
        /**
         * Left unset here; only DatePendingViewHolder fills these two.
         */
        ImageView mIconRemoveRequest;
        TextView mLabelRemoveRequest;

        public ViewHolder(View itemView) {
            super(itemView);
            mNameView = itemView.findViewById(R.id.field_name);
            mProfileImageView = itemView.findViewById(R.id.profile_photo);
            mLocationView = itemView.findViewById(R.id.field_location);
            mDateTimeView = itemView.findViewById(R.id.field_date_time);
            mFieldDateRequest = itemView.findViewById(R.id.field_request);
            mIntentionView = itemView.findViewById(R.id.field_intention);
            mDistanceView = itemView.findViewById(R.id.field_distance);
            ic_field_request = itemView.findViewById(R.id.ic_field_request);

        }
    }

    /**
     * Interface for event notification from {@link NetworkRequestListAdapter}.
     */
    interface OnDateAdapterCallBack {
        void onRejectDateRequest(NetworkRequest dateRequest);

        void onAcceptDateRequest(NetworkRequest dateRequest);

        void onEditDateRequest(NetworkRequest dateRequest);

        void onRowClicked(NetworkRequest date);

        void onSendRequestClicked(NetworkRequest date);

    }

    /**
     * Interface for event notification from {@link NetworkRequestListAdapter.ViewHolder}.
     */
    interface OnDateClickListener {
        void onRejectClicked(int position);

        void onAcceptClicked(int position);

        void onEditDateClicked(int position);

        void onRowClicked(int position);

        void onSendRequestClicked(int position);
    }

    /**
     * View Holder class responsible for pending request option.
     */
    class DatePendingViewHolder extends ViewHolder {

        private View btnReject, btnAccept, btnEdit;
        private ImageView btnFavorite;
        private OnDateClickListener mDateClickListener;

        /**
         * Each click handler returns early on NO_POSITION, which getAdapterPosition reports for a
         * row being removed or not yet laid out; this keeps an invalid index out of
         * mDatesRequests.get.
         */
        DatePendingViewHolder(View itemView, final OnDateClickListener dateClickListener) {
            super(itemView);
            mDateClickListener = dateClickListener;
            btnReject = itemView.findViewById(R.id.btn_reject);
            btnEdit = itemView.findViewById(R.id.btn_edit_request);
            btnAccept = itemView.findViewById(R.id.btn_accept_request);
            btnFavorite=itemView.findViewById(R.id.btn_favorite);
            mLabelRemoveRequest = itemView.findViewById(R.id.lbl_btn_reject);
            mIconRemoveRequest=itemView.findViewById(R.id.ic_reject);

            // The favorite button forwards to onRowClicked, the same as tapping the whole row.
            btnFavorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    mDateClickListener.onRowClicked(getAdapterPosition());
                }
            });

            btnAccept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    mDateClickListener.onAcceptClicked(getAdapterPosition());
                }
            });

            btnEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    mDateClickListener.onEditDateClicked(getAdapterPosition());
                }
            });

            btnReject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    mDateClickListener.onRejectClicked(getAdapterPosition());
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    mDateClickListener.onRowClicked(getAdapterPosition());
                }
            });
        }
    }

    /**
     * View Holder class responsible for confirmed request option.
     */
    class DateConfirmViewHolder extends ViewHolder {

        private View  btnEdit, btnRemove,btnSendmessage;
        private ImageView btnFavorite;

        private OnDateClickListener mDateClickListener;
        private LinearLayout layout_date_time;
        /**
         * Wires the confirmed layout: edit, remove (reported as a reject), favorite and row taps
         * go through the listener, while the date-time area is reported as a send-request tap.
         */
        DateConfirmViewHolder(View itemView, final OnDateClickListener dateClickListener) {
            super(itemView);
            mDateClickListener = dateClickListener;

            btnEdit = itemView.findViewById(R.id.btn_edit_request);
            btnRemove = itemView.findViewById(R.id.btn_remove);
            btnFavorite = itemView.findViewById(R.id.btn_favorite);
            btnSendmessage=itemView.findViewById(R.id.btn_send_message);

            layout_date_time=itemView.findViewById(R.id.layout_date_time);

            // Handled here rather than through the callback. It opens SendMessageDialog on the
            // hosting activity's fragment manager using the row's picture URL, name, age and id.
            // This needs the fragment to still be attached, or getActivity returns null.
            btnSendmessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    String title = mFragment.getString(R.string.send_message);
                    FragmentManager fm = mFragment.getActivity().getSupportFragmentManager();
                    SendMessageDialog sendMessageDialog = SendMessageDialog.newInstance(title, mDatesRequests.get(position).getProfilePicUrl(),
                            mDatesRequests.get(position).getName(), String.valueOf(mDatesRequests.get(position).getAge()),
                            "", "", String.valueOf(mDatesRequests.get(position).getId()));
                    sendMessageDialog.show(fm, "fragment_alert");
                }
            });
            btnFavorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    mDateClickListener.onRowClicked(getAdapterPosition());
                }
            });
            btnEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    mDateClickListener.onEditDateClicked(getAdapterPosition());
                }
            });

            btnRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    mDateClickListener.onRejectClicked(getAdapterPosition());
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    mDateClickListener.onRowClicked(getAdapterPosition());
                }
            });
            // A tap on the date and time block is reported as onSendRequestClicked.
            layout_date_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    mDateClickListener.onSendRequestClicked(getAdapterPosition());
                }
            });
        }
    }
}
