/*
 * Shows new-friend date requests in a RecyclerView, as pending or confirmed rows depending on the
 * type fixed at construction. The adapter holds the request list and binds name, age, intention,
 * location, formatted date, profile photo and distance from the viewer's current location into a
 * shared ViewHolder; pending rows are also styled by whether they are sent requests. Each holder
 * turns button and row taps into adapter positions and passes them to an OnDateClickListener. That
 * listener looks up the request in the list and forwards it to the OnDateAdapterCallBack supplied
 * by the owning fragment, while confirmed rows open a send-message dialog themselves.
 */
package briralix.lyn.accentudate.newfriends.requestlist;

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
import briralix.lyn.accentudate.data.NewFriendsRequest;
import briralix.lyn.accentudate.data.UserLocation;
import briralix.lyn.accentudate.dialogs.SendMessageDialog;
import briralix.lyn.accentudate.util.AppDateTimeFormatterNewFriends;
import briralix.lyn.accentudate.util.Utils;

import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.maps.model.LatLng;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NewFriendsRequestListAdapter extends RecyclerView.Adapter<NewFriendsRequestListAdapter.ViewHolder> {


    /**
     * Fixed for the adapter's life and returned as the view type of every row, so all rows share
     * one layout and one holder class.
     */
    private int mType;
    /**
     * Switches the pending-row styling in onBindViewHolder; changing it through setSentRequests
     * rebinds every row.
     */
    private boolean mSentRequests;
    /**
     * These texts are read once from the fragment's resources so that binding does not look them
     * up for each row.
     */
    private final String msgRequestSent;
    private final String msgRequestReceived;
    private final String msgConfirmedDate;
    private OnDateAdapterCallBack mDateAdapterCallBack;
    private RequestOptions mRequestOptions;
    private Fragment mFragment;
    private AppDateTimeFormatterNewFriends mDateTimeFormatter;
    /**
     * This is the caller's list from setDateRequests, not a copy, so removeDate,
     * addNewDateRequest, updateDateRequest and clear change that same list.
     */
    private List<NewFriendsRequest> mDatesRequests;
    private String distanceUnit;
    /**
     * Viewer position used for the distance field; while it is null, every row's distance text is
     * cleared.
     */
    private LatLng currentlocation;

    public LatLng getCurrentlocation() {
        return currentlocation;
    }

    /**
     * Rebinds all current rows so their distance text follows the new position.
     */
    public void setCurrentlocation(LatLng currentlocation) {
        this.currentlocation = currentlocation;
        notifyItemRangeChanged(0, getItemCount());

    }

    /**
     * The fragment must be attached to a context because string resources are read here; the list
     * starts empty until setDateRequests is called.
     */
    NewFriendsRequestListAdapter(Fragment fragment, int type, OnDateAdapterCallBack dateAdapterCallBack) {
        mType = type;
        mFragment = fragment;
        mDateAdapterCallBack = dateAdapterCallBack;
        msgRequestSent = fragment.getString(R.string.wants_to_meet_you);
        msgRequestReceived = fragment.getString(R.string.msg_friends_request_send);
        msgConfirmedDate = fragment.getString(R.string.msg_confirmed_date_with);
        mRequestOptions = Utils.createProfileRequestOption();
        mDatesRequests = new ArrayList<>();
        mDateTimeFormatter = AppDateTimeFormatterNewFriends.getInstance();
        distanceUnit = fragment.getString(R.string.distance_unit);
    }

    /**
     * getItemCount accepts a null list and reports zero rows. notifyDataSetChanged redraws
     * everything because the new list may share nothing with the old one.
     */
    void setDateRequests(List<NewFriendsRequest> newFriendsRequestArrayList) {
        mDatesRequests = newFriendsRequestArrayList;
        notifyDataSetChanged();
    }

    public void setSentRequests(boolean sentRequests) {
        mSentRequests = sentRequests;
        notifyDataSetChanged();
    }

    /**
     * Every position returns the same value, so onCreateViewHolder picks the layout for the whole
     * list from mType.
     */
    @Override
    public int getItemViewType(int position) {
        return mType;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Any type other than TYPE_CONFIRMED, including TYPE_PENDING, gets the pending layout and
        // holder.
        if (viewType != NewFriendsRequestListContract.View.TYPE_CONFIRMED) {
            View view = inflater.inflate(R.layout.newfriends_list_pending_row, parent, false);
            // The listener resolves the position against mDatesRequests at tap time, so the
            // callback receives whatever request is at that index at that moment.
            return new DatePendingViewHolder(view, new OnDateClickListener() {
                @Override
                public void onAcceptClicked(int adapterPosition) {
                    mDateAdapterCallBack.onAcceptDateRequest(mDatesRequests.get(adapterPosition));
                }

                @Override
                public void onRejectClicked(int adapterPosition) {
                    mDateAdapterCallBack.onRejectDateRequest(mDatesRequests.get(adapterPosition));
                }

                @Override
                public void onEditDateClicked(int adapterPosition) {
                    mDateAdapterCallBack.onEditDateRequest(mDatesRequests.get(adapterPosition));
                }

                @Override
                public void onRowClicked(int adapterPosition) {
                    mDateAdapterCallBack.onRowClicked(mDatesRequests.get(adapterPosition));

                }

                @Override
                public void onSendRequestClicked(int adapterPosition) {
                    mDateAdapterCallBack.onSendRequestClicked( mDatesRequests.get(adapterPosition));

                }

            });
        } else {
            View view = inflater.inflate(R.layout.new_friends_list_confirm_row, parent, false);
            // Forwards events the same way as the pending listener; the confirmed holder sends
            // edit, remove (as reject), favorite, row and date-time taps through it.
            return new DateConfirmViewHolder(view, new OnDateClickListener() {

                @Override
                public void onAcceptClicked(int adapterPosition) {
                    mDateAdapterCallBack.onAcceptDateRequest(mDatesRequests.get(adapterPosition));
                }

                @Override
                public void onRejectClicked(int adapterPosition) {
                    mDateAdapterCallBack.onRejectDateRequest(mDatesRequests.get(adapterPosition));
                }

                @Override
                public void onEditDateClicked(int adapterPosition) {
                    mDateAdapterCallBack.onEditDateRequest(mDatesRequests.get(adapterPosition));
                }

                @Override
                public void onRowClicked(int adapterPosition) {
                    mDateAdapterCallBack.onRowClicked(mDatesRequests.get(adapterPosition));

                }

                @Override
                public void onSendRequestClicked(int adapterPosition) {
                    mDateAdapterCallBack.onSendRequestClicked( mDatesRequests.get(adapterPosition));

                }

            });
        }
    }

    /**
     * Location.distanceBetween writes the distance in metres into result[0], and multiplying by
     * 0.000621371 converts it to miles. Locale.US keeps the decimal separator a dot whatever the
     * device locale. Example: 1609.34 m becomes "1.00 Mi", and 500 m becomes "0.31 Mi".
     */
    private String getDistance(@NonNull LatLng currentlocation, @NonNull UserLocation location) {
        float[] result = new float[1];
        Location.distanceBetween(currentlocation.latitude, currentlocation.longitude,
                location.getLatitute(), location.getLongitude(), result);
        return String.format(Locale.US, "%.02f Mi", result[0] * 0.000621371F);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Every field below is either set or explicitly cleared, because holders are recycled and
        // would otherwise keep another request's text.
        NewFriendsRequest request = mDatesRequests.get(position);
        String name = request.getName();
        String uName=name+", "+request.getAge();
        request.getLocation();
        holder.mNameView.setText(uName);
        String intention=request.getIntention();
        UserLocation userLocation=request.getUserLocation();

        // A distance appears only when both the viewer's and the request's coordinates are known.
        if (currentlocation!=null&&userLocation!=null) {
            String distance = getDistance(currentlocation, userLocation);
            holder.mDistanceView.setText(distance);
        }else {
            holder.mDistanceView.setText(null);
        }

        // Any exception while setting the intention is ignored, and the field is left as it was.
        try {
            if(intention!=null){
                holder.mIntentionView.setText(request.getIntention());
            } else {
                holder.mIntentionView.setText(null);
            }
        }catch (Exception e){

        }
        if (userLocation != null) {
            holder.mLocationView.setText(userLocation.getLocationname());
        } else {
            holder.mLocationView.setText(null);
        }
        // If the formatter throws for this request's date, the field is cleared so the bind still
        // completes.
        try {
            holder.mDateTimeView.setText(mDateTimeFormatter.getRowDateTime(request.getDate()));
        } catch (Exception e) {
            holder.mDateTimeView.setText(null);
        }
        // Photo loading is delegated to Utils with the fragment and the options built once in the
        // constructor.
        Utils.showImage(mFragment, mRequestOptions, holder.mProfileImageView, request.getProfilePicUrl());
        // The cast holds because mType also chose the holder in onCreateViewHolder, where
        // TYPE_PENDING always produces a DatePendingViewHolder.
        if (mType == NewFriendsRequestListContract.View.TYPE_PENDING) {
            DatePendingViewHolder datePendingViewHolder = (DatePendingViewHolder) holder;
            datePendingViewHolder.btnEdit.setVisibility(mSentRequests ? View.GONE : View.GONE);
            // Accept is shown only for sent requests. The remove label, the header text, its
            // colour and the chat icon also switch on mSentRequests: red for sent requests, green
            // otherwise.
            datePendingViewHolder.btnAccept.setVisibility(mSentRequests ? View.VISIBLE : View.GONE);
            datePendingViewHolder.mLabelRemoveRequest.setText(mSentRequests
                    ? R.string.ignore : R.string.cancel_meet_request);
            datePendingViewHolder.mIconRemoveRequest.setImageResource(mSentRequests
                    ? R.drawable.ic_ignore_white : R.drawable.ic_ignore_white);
            holder.mFieldDateRequest.setText(mSentRequests ? msgRequestSent : msgRequestReceived);
            holder.mFieldDateRequest.setTextColor(mSentRequests ? mFragment.getResources().getColor(R.color.color_red) : mFragment.getResources().getColor(R.color.color_green));
            holder.ic_field_request.setImageResource(mSentRequests ? R.drawable.ic_chat_red : R.drawable.ic_chat_green);

        } else if (mType == NewFriendsRequestListContract.View.TYPE_CONFIRMED) {
            // Confirmed rows name the other person when a name exists; TextUtils.isEmpty treats a
            // null name as missing as well and uses the generic text.
            if (!TextUtils.isEmpty(name)) {
                holder.mFieldDateRequest.setText(msgConfirmedDate + " " + name);
            } else {
                holder.mFieldDateRequest.setText(R.string.msg_confirmed_date_only);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mDatesRequests == null ? 0 : mDatesRequests.size();
    }

    /**
     * indexOf matches by NewFriendsRequest.equals. When nothing matches, the list and the view are
     * left as they are; otherwise notifyItemRemoved animates only that row.
     */
    public void removeDate(NewFriendsRequest newFriendsRequest) {
        int position = mDatesRequests.indexOf(newFriendsRequest);
        if (position != -1) {
            mDatesRequests.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * New requests go to the top, and notifyItemInserted(0) shifts the existing rows down by one.
     */
    public void addNewDateRequest(NewFriendsRequest newFriendsRequest) {
        int position = 0;
        mDatesRequests.add(position, newFriendsRequest);
        notifyItemInserted(position);
    }

    /**
     * Replaces the element equal to the given request with the given instance, so changed fields
     * show after the rebind; requests not in the list are ignored.
     */
    public void updateDateRequest(NewFriendsRequest newFriendsRequest) {
        int position = mDatesRequests.indexOf(newFriendsRequest);
        if (position != -1) {
            mDatesRequests.set(position, newFriendsRequest);
            notifyItemChanged(position);
        }
    }

    /**
     * Empties the shared list in place, so the list passed to setDateRequests becomes empty as
     * well.
     */
    public void clear() {
        mDatesRequests.clear();
        notifyDataSetChanged();
    }

    /**
     * Pending row, where accept, edit, reject, favorite and the whole row each report a position
     * to the listener.
     */
    class DatePendingViewHolder extends ViewHolder {
        private View btnReject;
        private View btnEdit;
        private View btnAccept;
        private OnDateClickListener mDateClickListener;
        private ImageView btnFavorite;


        DatePendingViewHolder(View itemView, OnDateClickListener onDateClickListener) {
            super(itemView);
            mDateClickListener = onDateClickListener;
            btnReject = itemView.findViewById(R.id.btn_reject);
            btnEdit = itemView.findViewById(R.id.btn_edit_request);
            btnAccept = itemView.findViewById(R.id.btn_accept_request);
            btnFavorite=itemView.findViewById(R.id.btn_favorite);
            // These two fields belong to the base ViewHolder but are looked up only here, since
            // onBindViewHolder changes the remove label and icon only on pending rows.
            mLabelRemoveRequest = itemView.findViewById(R.id.lbl_btn_reject);
            mIconRemoveRequest = itemView.findViewById(R.id.ic_reject);


            // Favorite taps are reported as row clicks.
            btnFavorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION means the row is being removed or the data changed before a new
                    // layout pass; forwarding it would index the list with -1.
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
     * Confirmed row: remove is reported as a reject, favorite and row taps as row clicks, and the
     * date-time area as a send-request click.
     */
    class DateConfirmViewHolder extends ViewHolder {
        private View btnRemove;
        private View btnEdit;
        private OnDateClickListener mDateClickListener;
        private ImageView btnFavorite;
        private View btnSendmessage;
        private LinearLayout layout_date_time;

        DateConfirmViewHolder(View itemView, OnDateClickListener onDateClickListener) {
            super(itemView);
            mDateClickListener = onDateClickListener;

            btnEdit = itemView.findViewById(R.id.btn_edit_request);
            btnRemove = itemView.findViewById(R.id.btn_remove);
            btnFavorite=itemView.findViewById(R.id.btn_favorite);
            btnSendmessage=itemView.findViewById(R.id.btn_send_message);
            layout_date_time=itemView.findViewById(R.id.layout_date_time);

            // Opens the message dialog here, without going through the callback, using the request
            // at the tapped position.
            btnSendmessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    String getheadername = mFragment.getString(R.string.send_message);
                    // getActivity() is dereferenced, so the fragment must be attached when the
                    // button is tapped.
                    FragmentManager fragmentManager = mFragment.getActivity().getSupportFragmentManager();
                    SendMessageDialog sendMessageDialog = new SendMessageDialog();
                    // Age and id are converted to strings, and the dialog is shown under the tag
                    // "fragment_alert".
                    sendMessageDialog.newInstance(getheadername
                            , mDatesRequests.get(position).getProfilePicUrl(), mDatesRequests.get(position).getName()
                            , String.valueOf(mDatesRequests.get(position).getAge()), ""
                            , ""
                            , String.valueOf(mDatesRequests.get(position).getId())
                    ).show(fragmentManager, "fragment_alert");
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

            // In the shown holders, this is the only view that raises onSendRequestClicked.
            layout_date_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    mDateClickListener.onSendRequestClicked(getAdapterPosition());

                }
            });
        }

    }


    /**
     * Holds the views that onBindViewHolder fills for both layouts; mLabelRemoveRequest and
     * mIconRemoveRequest stay unset here and are filled only by DatePendingViewHolder.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView mNameView;
        ImageView ic_field_request;
        private TextView mLocationView;
        private TextView mDateTimeView;
        private CircleImageView mProfileImageView;
        private TextView mFieldDateRequest;
        private TextView mIntentionView;
        private TextView mDistanceView;
        TextView mLabelRemoveRequest;
        ImageView mIconRemoveRequest;

        public ViewHolder(View itemView) {
            super(itemView);
            mNameView = itemView.findViewById(R.id.field_name);
            mProfileImageView = itemView.findViewById(R.id.profile_photo);
            mLocationView = itemView.findViewById(R.id.field_location);
            mDateTimeView = itemView.findViewById(R.id.field_date_time);
            mFieldDateRequest = itemView.findViewById(R.id.field_request);
            mIntentionView=itemView.findViewById(R.id.field_intention);
            ic_field_request= itemView.findViewById(R.id.ic_field_request);
            mDistanceView = itemView.findViewById(R.id.field_distance);


        }
    }

    /**
     * Position-based events from a holder; the adapter's implementations turn each position into
     * the request at that index.
     */
    interface OnDateClickListener {
        void onAcceptClicked(int adapterPosition);

        void onEditDateClicked(int adapterPosition);

        void onRejectClicked(int adapterPosition);

        void onRowClicked(int adapterPosition);

        void onSendRequestClicked(int adapterPosition);
    }

    /**
     * Implemented by the adapter's owner to act on the request behind a tapped row or button.
     */
    interface OnDateAdapterCallBack {
        void onRejectDateRequest(NewFriendsRequest newFriendsRequest);

        void onEditDateRequest(NewFriendsRequest newFriendsRequest);

        void onAcceptDateRequest(NewFriendsRequest newFriendsRequest);

        void onRowClicked(NewFriendsRequest newFriendsRequest);

        void onSendRequestClicked(NewFriendsRequest newFriendsRequest);
    }

}
