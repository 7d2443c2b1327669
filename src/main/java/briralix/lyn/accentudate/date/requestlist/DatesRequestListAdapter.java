/*
 * Feeds a RecyclerView with DateRequest rows for one list type, pending or confirmed, fixed at
 * construction. That type is returned as every row's view type, so onCreateViewHolder inflates a
 * single layout and onBindViewHolder can cast holders to match it. The sent flag then switches
 * pending rows between the sender's and the receiver's buttons and captions. Taps travel from a
 * holder's buttons to an OnDateClickListener built per holder, which maps the adapter position
 * back to a DateRequest and hands it to the OnDateAdapterCallBack supplied by the owner. The owner
 * changes the shared list through removeDate, addNewDateRequest, updateDateRequest and clear, each
 * followed by the matching RecyclerView notification.
 */
package briralix.lyn.accentudate.date.requestlist;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import briralix.lyn.accentudate.R;
import briralix.lyn.accentudate.data.DateRequest;
import briralix.lyn.accentudate.data.Location;
import briralix.lyn.accentudate.util.AppDateTimeFormatter;
import briralix.lyn.accentudate.util.Utils;

import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class DatesRequestListAdapter extends RecyclerView.Adapter<DatesRequestListAdapter.ViewHolder> {

    /**
     * Row captions are read once from the fragment's resources here and reused on every bind
     * instead of being resolved per row.
     */
    private final String msgRequestSent;
    private final String msgRequestReceived;
    private final String msgConfirmedDate;
    private Fragment mFragment;
    private RequestOptions mRequestOptions;
    /**
     * Held by reference: setDateRequests stores the caller's list itself, and the edit methods
     * below change that same list in place, so it has to accept add, remove and set.
     */
    private List<DateRequest> mDatesRequests;
    /**
     * One of the contract's TYPE_PENDING or TYPE_CONFIRMED values; it decides both the row layout
     * and which bind branch runs.
     */
    private int mType;
    /**
     * True when the pending list shows requests this user sent, false for received ones; only the
     * pending bind branch reads it.
     */
    private boolean mSentRequests;
    private AppDateTimeFormatter mDateTimeFormatter;
    private OnDateAdapterCallBack mDateAdapterCallBack;

    /**
     * Built in the fragment's onCreate, when the fragment is already attached, so getString can
     * reach its resources. The list starts empty, so getItemCount is 0 and the edit methods have a
     * list to work on before the first setDateRequests.
     */
    DatesRequestListAdapter(Fragment fragment, int type, OnDateAdapterCallBack dateAdapterCallBack) {
        mType = type;
        mFragment = fragment;
        mDateAdapterCallBack = dateAdapterCallBack;

        msgRequestSent = fragment.getString(R.string.msg_request_send);
        msgRequestReceived = fragment.getString(R.string.msg_received_req);
        msgConfirmedDate = fragment.getString(R.string.msg_confirmed_date_with);

        mRequestOptions = Utils.createProfileRequestOption();
        mDatesRequests = new ArrayList<>();
        mDateTimeFormatter = AppDateTimeFormatter.getInstance();
    }

    /**
     * Replaces the whole list and redraws every row.
     */
    void setDateRequests(List<DateRequest> datesRequests) {
        mDatesRequests = datesRequests;
        notifyDataSetChanged();
    }

    /**
     * Every visible row is rebound because the flag changes the buttons, labels and captions of
     * each pending row.
     */
    public void setSentRequests(boolean sentRequests) {
        mSentRequests = sentRequests;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return mType;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Both branches build an identical listener; what differs is the layout and holder class,
        // and the confirm holder never calls onAcceptClicked. Any type other than TYPE_CONFIRMED
        // falls through to the pending layout.
        switch (viewType) {
            case DatesRequestListContract.View.TYPE_CONFIRMED:
                View viewConfirm = inflater.inflate(R.layout.date_list_confirm_row, parent, false);
                return new DateConfirmViewHolder(viewConfirm, new OnDateClickListener() {
                    @Override
                    public void onAcceptClicked(int position) {
                        // getAdapterPosition yields NO_POSITION when the row was removed or the
                        // data changed before layout caught up, so the tap is dropped instead of
                        // indexing the list with -1.
                        if (position == RecyclerView.NO_POSITION) return;
                        mDateAdapterCallBack.onAcceptDateRequest(mDatesRequests.get(position));
                    }

                    @Override
                    public void onRejectClicked(int position) {
                        if (position == RecyclerView.NO_POSITION) return;
                        mDateAdapterCallBack.onRejectDateRequest(mDatesRequests.get(position));
                    }

                    @Override
                    public void onEditDateClicked(int position) {
                        if (position == RecyclerView.NO_POSITION) return;
                        mDateAdapterCallBack.onEditDateRequest(mDatesRequests.get(position));
                    }

                    @Override
                    public void onRowClicked(int position) {
                        if (position == RecyclerView.NO_POSITION) return;
                        mDateAdapterCallBack.onRowClicked(mDatesRequests.get(position));
                    }
                });

            case DatesRequestListContract.View.TYPE_PENDING:
            default:
                View viewPending = inflater.inflate(R.layout.date_list_pending_row, parent, false);
                return new DatePendingViewHolder(viewPending, new OnDateClickListener() {
                    @Override
                    public void onAcceptClicked(int position) {
                        if (position == RecyclerView.NO_POSITION) return;
                        mDateAdapterCallBack.onAcceptDateRequest(mDatesRequests.get(position));
                    }

                    @Override
                    public void onRejectClicked(int position) {
                        if (position == RecyclerView.NO_POSITION) return;
                        mDateAdapterCallBack.onRejectDateRequest(mDatesRequests.get(position));
                    }

                    @Override
                    public void onEditDateClicked(int position) {
                        if (position == RecyclerView.NO_POSITION) return;
                        mDateAdapterCallBack.onEditDateRequest(mDatesRequests.get(position));
                    }

                    @Override
                    public void onRowClicked(int position) {
                        if (position == RecyclerView.NO_POSITION) return;
                        mDateAdapterCallBack.onRowClicked(mDatesRequests.get(position));
                    }
                });
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Fields shared by both layouts are bound first, then the type-specific part. nameAndAge
        // joins name and age with a comma, so a name of Mia and an age of 30 give "Mia, 30".
        DateRequest dateRequest = mDatesRequests.get(position);
        final String name = dateRequest.getName();
        final String nameAndAge = name + ", " + dateRequest.getAge();
        Location location = dateRequest.getLocation();

        holder.mNameView.setText(nameAndAge);
        holder.mLocationView.setText(location.getLocationName());
        holder.mDateTimeView.setText(mDateTimeFormatter.getRowDateTime(dateRequest.getDate()));

        // One RequestOptions, built once in the constructor, is reused for every row's profile
        // image.
        Utils.showImage(mFragment, mRequestOptions, holder.mProfileImageView, dateRequest.getProfilePicUrl());

        // The cast holds because onCreateViewHolder built the holder from this same mType. With
        // mSentRequests true the row shows Edit, hides Accept, and turns the remove control into
        // Cancel with the cancel icon and the sent caption; with false it hides Edit, shows
        // Accept, and uses Reject with the reject icon and the received caption.
        if (mType == DatesRequestListContract.View.TYPE_PENDING) {
            DatePendingViewHolder pendingViewHolder = (DatePendingViewHolder) holder;
            pendingViewHolder.btnEdit.setVisibility(mSentRequests ? View.VISIBLE : View.GONE);
            pendingViewHolder.btnAccept.setVisibility(mSentRequests? View.GONE : View.VISIBLE);
            pendingViewHolder.mLabelRemoveRequest.setText(mSentRequests? R.string.cancel: R.string.reject);
            pendingViewHolder.mIconRemoveRequest.setImageResource(mSentRequests?
                    R.drawable.ic_cancel_white : R.drawable.ic_reject_white);
            holder.mFieldDateRequest.setText(mSentRequests ? msgRequestSent : msgRequestReceived);
        }
        else if (mType == DatesRequestListContract.View.TYPE_CONFIRMED) {

            // With a name, the caption is the confirmed prefix, a space and the name; an empty or
            // null name falls back to a caption that carries no name.
            if(!TextUtils.isEmpty(name)) {
                String text = msgConfirmedDate + " " + name;
                holder.mFieldDateRequest.setText(text);
            }
            else {
                holder.mFieldDateRequest.setText(R.string.msg_confirmed_date_only);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list from setDateRequests counts as zero rows.
        return mDatesRequests == null? 0 : mDatesRequests.size();
    }

    /**
     * Finds the row with indexOf, so matching uses DateRequest.equals; a request that is not in
     * the list leaves everything unchanged. notifyItemRemoved animates just that row instead of
     * redrawing them all.
     */
    public void removeDate(DateRequest dateRequest) {
        int pos = mDatesRequests.indexOf(dateRequest);

        if(pos == -1) return;

        mDatesRequests.remove(pos);
        notifyItemRemoved(pos);
    }

    /**
     * New requests go on top at position 0, and only that insertion is announced.
     */
    public void addNewDateRequest(DateRequest newDateRequest) {
        mDatesRequests.add(0, newDateRequest);
        notifyItemInserted(0);
    }

    /**
     * Looks up the old entry through equals and puts the edited object at the same position, so
     * the row keeps its place; when nothing matches, the edit is dropped.
     */
    public void updateDateRequest(DateRequest editedDateRequest) {
        int pos = mDatesRequests.indexOf(editedDateRequest);

        if(pos == -1) return;

        mDatesRequests.set(pos, editedDateRequest);
        notifyItemChanged(pos);
    }

    /**
     * Empties the shared list in place, so the list the owner passed to setDateRequests becomes
     * empty too.
     */
    public void clear() {
        mDatesRequests.clear();
        notifyDataSetChanged();
    }

    /**
     * Implemented by the owner to act on a whole DateRequest once a tapped row's position has been
     * resolved.
     */
    interface OnDateAdapterCallBack {
        void onAcceptDateRequest(DateRequest dateRequest);

        void onRejectDateRequest(DateRequest dateRequest);

        void onEditDateRequest(DateRequest dateRequest);

        void onRowClicked(DateRequest dateRequest);
    }

    /**
     * Position-level events fired by the holders; the adapter's listeners turn those positions
     * into DateRequest objects.
     */
    interface OnDateClickListener {
        void onAcceptClicked(int position);
        void onRejectClicked(int position);
        void onEditDateClicked(int position);
        void onRowClicked(int position);
    }

    /**
     * Holds the views both layouts have. mIconRemoveRequest and mLabelRemoveRequest are filled
     * only by DatePendingViewHolder and stay null in confirm rows, which is why onBindViewHolder
     * touches them only in the pending branch.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView mIconRemoveRequest;
        TextView mLabelRemoveRequest;
        private TextView mFieldDateRequest;
        private TextView mNameView;
        private ImageView mProfileImageView;
        private TextView mLocationView;
        private TextView mDateTimeView;

        public ViewHolder(View itemView) {
            super(itemView);
            mNameView = itemView.findViewById(R.id.field_name);
            mProfileImageView = itemView.findViewById(R.id.profile_photo);
            mLocationView = itemView.findViewById(R.id.field_location);
            mDateTimeView = itemView.findViewById(R.id.field_date_time);
            mFieldDateRequest = itemView.findViewById(R.id.field_request);
        }
    }

    /**
     * Pending row: Accept, Edit, Reject or Cancel, and a tap on the whole row each report the
     * holder's adapter position. That position is read at click time, so it stays correct after
     * inserts and removals.
     */
    class DatePendingViewHolder extends ViewHolder {

        private View btnReject;
        private View btnEdit;
        private View btnAccept;
        private OnDateClickListener mDateClickListener;

        DatePendingViewHolder(View root, OnDateClickListener dateClickListener) {
            super(root);
            mDateClickListener = dateClickListener;

            btnReject = root.findViewById(R.id.btn_reject);
            btnEdit = root.findViewById(R.id.btn_edit_request);
            btnAccept = root.findViewById(R.id.btn_accept_request);
            mLabelRemoveRequest = root.findViewById(R.id.lbl_btn_reject);
            mIconRemoveRequest = root.findViewById(R.id.ic_reject);

            btnAccept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDateClickListener.onAcceptClicked(getAdapterPosition());
                }
            });

            btnEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDateClickListener.onEditDateClicked(getAdapterPosition());
                }
            });

            btnReject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDateClickListener.onRejectClicked(getAdapterPosition());
                }
            });

            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDateClickListener.onRowClicked(getAdapterPosition());
                }
            });
        }
    }

    /**
     * Confirmed row: it has no Accept button, and its Remove button reports through
     * onRejectClicked, so removing a confirmed date reaches the owner as onRejectDateRequest.
     */
    class DateConfirmViewHolder extends ViewHolder {

        private View btnRemove;
        private View btnEdit;
        private OnDateClickListener mDateClickListener;

        DateConfirmViewHolder(View root, OnDateClickListener dateClickListener) {
            super(root);
            mDateClickListener = dateClickListener;

            btnEdit = root.findViewById(R.id.btn_edit_request);
            btnRemove = root.findViewById(R.id.btn_remove);

            btnEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDateClickListener.onEditDateClicked(getAdapterPosition());
                }
            });

            btnRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDateClickListener.onRejectClicked(getAdapterPosition());
                }
            });

            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDateClickListener.onRowClicked(getAdapterPosition());
                }
            });
        }
    }
}
