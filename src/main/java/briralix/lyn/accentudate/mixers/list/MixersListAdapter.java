/*
 * Adapts a list of Mixer objects to card rows in a RecyclerView. setMixers installs the list,
 * onBindViewHolder fills a row's title, counts, join or invite button and up to mMaxCount user
 * avatars, and updateMixer swaps one entry in place. A click leaves a ViewHolder as an adapter
 * position through OnViewHolderClickListener. It is resolved to a Mixer from the current list and
 * handed to the owner's MixersListAdapterCallback.
 */
package briralix.lyn.accentudate.mixers.list;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import briralix.lyn.accentudate.R;
import briralix.lyn.accentudate.data.BaseUser;
import briralix.lyn.accentudate.data.Mixer;
import briralix.lyn.accentudate.util.Utils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Displays mixer information. Card row
 */
public class MixersListAdapter extends RecyclerView.Adapter<MixersListAdapter.ViewHolder> {

    private Fragment fragment;
    private Context mContext;
    /**
     * Held by reference, not copied, so updateMixer writes into this same list; it stays null
     * until setMixers is called.
     */
    private List<Mixer> mixers;
    private MixersListAdapterCallback callback;

    private RequestOptions requestOptions;
    private int marginLayout;
    /**
     * Upper bound on avatars shown per row; the fragment passes 6.
     */
    private int mMaxCount;

    MixersListAdapter(Fragment fragment, int type, int maxCount, MixersListAdapterCallback callback) {
        this.fragment = fragment;
        this.mContext = fragment.getContext();
        this.requestOptions = Utils.createProfileRequestOption();
        this.mMaxCount = maxCount;
        this.callback = callback;

        // Right margin placed between neighbouring avatars, in pixels.
        this.marginLayout = fragment.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
    }

    public void setMixers(List<Mixer> mixers) {
        this.mixers = mixers;
        // Full refresh, since the whole list object may have changed.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View cell = LayoutInflater.from(parent.getContext()).inflate(R.layout.mixer_list_row, parent, false);
        // Each holder gets its own listener that calls mixers.get(position) at click time, so it
        // reports the entry currently in the list rather than the one bound when the row was
        // drawn.
        return new ViewHolder(cell, new OnViewHolderClickListener() {
            @Override
            public void onMixerClicked(int position) {
                callback.onMixerClicked(mixers.get(position));
            }

            @Override
            public void onJoinClicked(int position) {
                callback.onJoinClicked(mixers.get(position));
            }

            @Override
            public void onMoreOptionsClicked(int position) {
                callback.onMoreOptionsClicked(mixers.get(position));
            }

            @Override
            public void onInviteClicked(int position) {
                callback.onInviteClicked(mixers.get(position));
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Mixer mixer = mixers.get(position);
        holder.fieldName.setText(mixer.getTitle());
        holder.fieldCommentNo.setText(String.valueOf(mixer.getCommentsNo()));
        holder.fieldAttendeesNo.setText(String.valueOf(mixer.getUserNo()));

        // The invite and join buttons are mutually exclusive: a joined mixer shows only invite,
        // any other shows only join.
        holder.btnInvite.setVisibility(mixer.isJoined() ? View.VISIBLE : View.GONE);
        holder.btnJoin.setVisibility(mixer.isJoined() ? View.GONE : View.VISIBLE);

        addUserProfile(holder.layoutUserProfiles, mixer.getUsers());
    }

    /**
     * Rebuilds the avatar strip for one row; users must not be null, since its size is read
     * directly. The count is the smaller of users.size() and mMaxCount: with 8 users and a limit
     * of 6, six avatars appear; with 3 users, three appear and the first two get the right margin.
     */
    private void addUserProfile(LinearLayout layout, ArrayList<BaseUser> users) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        int num = users.size() < mMaxCount ? users.size() : mMaxCount;
        // Rows are recycled, so the previous mixer's avatars must be removed or they would pile up
        // in front of the new ones.
        layout.removeAllViews();
        for (int i = 0; i < num; i++) {
            // Each row needs its own params so only non-last rows get the right margin
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            BaseUser user = users.get(i);
            View view = inflater.inflate(R.layout.row_user_profile, layout, false);
            TextView name = view.findViewById(R.id.field_name);
            ImageView image = view.findViewById(R.id.img_profile);
            name.setText(user.getName());
            Utils.showImage(fragment, requestOptions, image, user.getImgUrl());

            if (i != num - 1) {
                params.rightMargin = marginLayout;
            }
            layout.addView(view, params);
        }
    }

    @Override
    public int getItemCount() {
        // Reports zero before setMixers has supplied a list, so the adapter can be attached before
        // any data arrives.
        return mixers == null ? 0 : mixers.size();
    }

    /**
     * Replaces the matching mixer in the list and refreshes its row.
     */
    public void updateMixer(Mixer mixer) {
        // Requires setMixers to have run first, since mixers is read directly. indexOf relies on
        // Mixer's equals to find the old entry; when no entry matches, nothing changes.
        int index = mixers.indexOf(mixer);
        if (index != -1) {
            mixers.set(index, mixer);
            notifyItemChanged(index);
        }
    }

    /**
     * Holds the bound child views of one card and wires their clicks to the listener the adapter
     * supplies.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.root)
        View root;

        @BindView(R.id.btn_more)
        View btnMoreOption;

        @BindView(R.id.field_name)
        TextView fieldName;

        @BindView(R.id.layout_attendees)
        LinearLayout layoutUserProfiles;

        @BindView(R.id.field_comment_count)
        TextView fieldCommentNo;

        @BindView(R.id.field_attendees_count)
        TextView fieldAttendeesNo;

        @BindView(R.id.btn_invite)
        View btnInvite;

        @BindView(R.id.btn_join)
        View btnJoin;

        public ViewHolder(View itemView, final OnViewHolderClickListener viewHolderClickListener) {
            super(itemView);
            // Binding must come before the listeners below, because it is what fills root and the
            // buttons.
            ButterKnife.bind(this, itemView);

            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is NO_POSITION while the item is being removed or the
                    // adapter has a pending update; such clicks are dropped so mixers.get never
                    // receives an invalid index.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        viewHolderClickListener.onMixerClicked(getAdapterPosition());
                    }
                }
            });
            btnMoreOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        viewHolderClickListener.onMoreOptionsClicked(getAdapterPosition());
                    }
                }
            });
            btnJoin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        viewHolderClickListener.onJoinClicked(getAdapterPosition());
                    }
                }
            });
            btnInvite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        viewHolderClickListener.onInviteClicked(getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * Position-based hook used only inside the adapter; onCreateViewHolder turns each call into
     * the Mixer-based callback below.
     */
    interface OnViewHolderClickListener {
        void onMixerClicked(int position);
        void onJoinClicked(int position);
        void onMoreOptionsClicked(int position);
        void onInviteClicked(int position);
    }

    /**
     * Implemented by the adapter's owner, which receives the clicked Mixer itself.
     */
    interface MixersListAdapterCallback {
        void onMixerClicked(Mixer mixer);
        void onJoinClicked(Mixer mixer);
        void onMoreOptionsClicked(Mixer mixer);
        void onInviteClicked(Mixer mixer);
    }
}
