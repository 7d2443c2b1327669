/*
 * Shows attendees as RecyclerView rows: name, optional "city,state" line, online or offline icon,
 * profile picture and a more-options button. Each row's clicks carry the holder's current adapter
 * position. A listener built in onCreateViewHolder maps that position back to an Attendee and
 * forwards it to the callback. setAttendees stores the caller's list itself. update and removeUser
 * then change that same list in place and notify only the affected row.
 */
package briralix.lyn.accentudate.mixers.attendees;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import briralix.lyn.accentudate.R;
import briralix.lyn.accentudate.data.Attendee;
import briralix.lyn.accentudate.data.BaseUser;
import briralix.lyn.accentudate.data.Location;
import briralix.lyn.accentudate.util.Utils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class MixersAttendeesAdapter extends RecyclerView.Adapter<MixersAttendeesAdapter.ViewHolder> {

    /**
     * Stays null until setAttendees is called, and getItemCount reports 0 meanwhile. Because the
     * list is held by reference, update and removeUser change the caller's list too.
     */
    private List<Attendee> attendees;
    private Fragment fragment;
    private MixersAttendeesAdapterCallback callback;
    private RequestOptions requestOptions;
    private String userId;
    /**
     * When true, whole rows become clickable for selection and the more-options button is hidden.
     */
    private boolean onAttendeeClickable;

    /**
     * The fragment is passed to Utils.showImage on each bind. Rows start in non-selectable mode.
     */
    MixersAttendeesAdapter(Fragment fragment, String userId, MixersAttendeesAdapterCallback callback) {
        this.fragment = fragment;
        this.callback = callback;
        this.requestOptions = Utils.createProfileRequestOption();
        this.userId = userId;
        this.onAttendeeClickable = false;
    }

    public void setAttendees(List<Attendee> attendees) {
        this.attendees = attendees;
        notifyDataSetChanged();
    }

    /**
     * Rebinding updates the more-options visibility. The row click listener, however, is attached
     * only when a holder is created, so existing holders keep the clickability they were built
     * with.
     */
    public void setOnAttendeeClickable(boolean onAttendeeClickable) {
        this.onAttendeeClickable = onAttendeeClickable;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.mixer_attendees_list_row, parent, false);
        // The listener resolves positions against the current list at click time, not against the
        // list at bind time.
        return new ViewHolder(v, onAttendeeClickable, new OnViewHolderClickListener() {
            @Override
            public void onMoreOptionsClicked(int position) {
                // NO_POSITION means the holder no longer maps to an item, for example while it is
                // being removed, so the click is dropped instead of indexing the list with -1.
                if (position == RecyclerView.NO_POSITION) return;
                callback.onMoreOptionsClicked(attendees.get(position));
            }

            @Override
            public void onAttendeeClicked(int position) {
                if (position == RecyclerView.NO_POSITION) return;
                callback.onAttendeeClicked(attendees.get(position));
            }

            @Override
            public void onProfilePicClicked(int position) {
                if (position == RecyclerView.NO_POSITION) return;
                callback.onProfileClicked(attendees.get(position));
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Attendee attendee = attendees.get(position);
        Location location = attendee.getLocation();
        holder.fieldName.setText(attendee.getName());
        if (location != null) {
            // A city "Austin" and state "TX" give "Austin,TX", with no space after the comma.
            String locationStr = location.getCity() + "," + location.getState();
            holder.fieldLocation.setText(locationStr);
            holder.fieldLocation.setVisibility(View.VISIBLE);
        } else {
            holder.fieldLocation.setVisibility(View.GONE);
        }
        // The button appears only outside selection mode and never on the viewer's own row. For
        // example, a userId of "u1" hides it on the attendee whose id is "u1".
        boolean showMenuMore = !onAttendeeClickable && !userId.equals(attendee.getId());
        holder.btnMoreOptions.setVisibility(showMenuMore? View.VISIBLE : View.GONE);
        holder.icStatusOnline.setImageResource(attendee.isOnline()?
                R.drawable.ic_status_online : R.drawable.ic_status_offline);
        // The image is reloaded on every bind because holders are reused for different attendees.
        Utils.showImage(fragment, requestOptions, holder.imgProfile, attendee.getImgUrl());
    }

    @Override
    public int getItemCount() {
        return attendees == null? 0 : attendees.size();
    }

    /**
     * Finds the matching entry with indexOf, so this relies on the equals method of the list's
     * elements. It then merges the user's data into that stored Attendee and redraws only that
     * row. An unmatched user changes nothing.
     */
    public void update(BaseUser user) {
        int index = attendees.indexOf(user);
        if (index != -1) {
            Attendee attendee = attendees.get(index);
            attendee.update(user);
            attendees.set(index, attendee);
            notifyItemChanged(index);
        }
    }

    /**
     * The index is taken before removal so notifyItemRemoved can animate the right row. A user not
     * in the list is ignored.
     */
    public void removeUser(BaseUser user) {
        int index = attendees.indexOf(user);
        if (index != -1) {
            attendees.remove(user);
            notifyItemRemoved(index);
        }
    }

    /**
     * Implemented by the hosting fragment. It receives attendees already resolved from row
     * positions.
     */
    interface MixersAttendeesAdapterCallback {
        void onMoreOptionsClicked(Attendee attendee);
        void onAttendeeClicked(Attendee attendee);
        void onProfileClicked(BaseUser user);
    }

    /**
     * Internal bridge from holder clicks, which know only positions, to the adapter, which owns
     * the list.
     */
    interface OnViewHolderClickListener {
        void onMoreOptionsClicked(int position);
        void onProfilePicClicked(int position);
        void onAttendeeClicked(int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.root)
        View root;

        @BindView(R.id.field_name)
        TextView fieldName;

        @BindView(R.id.field_location)
        TextView fieldLocation;

        @BindView(R.id.status_online)
        ImageView icStatusOnline;

        @BindView(R.id.img_profile)
        ImageView imgProfile;

        @BindView(R.id.btn_more)
        View btnMoreOptions;

        /**
         * getAdapterPosition is read at click time, so clicks stay correct after earlier rows are
         * removed.
         */
        public ViewHolder(View itemView, boolean attendeeClickable, OnViewHolderClickListener clickListener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            btnMoreOptions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onMoreOptionsClicked(getAdapterPosition());
                }
            });
            // The root listener is attached only in selection mode, so rows in normal mode ignore
            // taps outside the button and picture.
            if (attendeeClickable) {
                root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickListener.onAttendeeClicked(getAdapterPosition());
                    }
                });
            }
            imgProfile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onProfilePicClicked(getAdapterPosition());
                }
            });
        }
    }
}
