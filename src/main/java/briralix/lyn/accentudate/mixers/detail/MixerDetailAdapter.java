/*
 * Shows a mixer's posts in a RecyclerView, one row per post, and turns row clicks into calls on
 * MixerDetailAdapterCallback. Taps travel from ViewHolder listeners as adapter positions to a
 * ViewHolderCallback made in onCreateViewHolder, which looks up the Post at that position when the
 * click happens. The adapter owns a private copy of the posts given to setPosts; update,
 * removePost and updateUser edit that copy and refresh only the rows they change, and they use the
 * list directly, so setPosts must run first. One reaction popup, built in the constructor, is
 * shared by all rows.
 */
package briralix.lyn.accentudate.mixers.detail;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import briralix.lyn.accentudate.R;
import briralix.lyn.accentudate.data.BaseUser;
import briralix.lyn.accentudate.data.Location;
import briralix.lyn.accentudate.data.Mixer;
import briralix.lyn.accentudate.data.Post;
import briralix.lyn.accentudate.data.Reaction;
import briralix.lyn.accentudate.util.Utils;
import briralix.lyn.accentudate.widgets.reactionpopup.LinearReactionAdapter;
import briralix.lyn.accentudate.widgets.reactionpopup.ReactionAdapter;
import briralix.lyn.accentudate.widgets.reactionpopup.ReactionPopup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.request.RequestOptions;
import com.github.curioustechizen.ago.RelativeTimeTextView;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MixerDetailAdapter extends RecyclerView.Adapter<MixerDetailAdapter.ViewHolder>{

    private Fragment fragment;
    private MixerDetailAdapterCallback callback;

    private RequestOptions requestOptions;
    /**
     * Host of the mixer; rows whose user ID equals its ID get hostLabel added to the name. When
     * null, no row is marked.
     */
    private BaseUser mHost;
    private String hostLabel;
    /**
     * User's position, used only for distance text; when null, rows show the place name alone.
     */
    private LatLng mCurrentPosition;
    /**
     * Null until setPosts is called; getItemCount reports zero until then.
     */
    private ArrayList<Post> posts;

    /**
     * One popup and one reaction adapter for all rows, so opening it for a row replaces the
     * previous row's listener.
     */
    private ReactionPopup mReactionPopup;
    private LinearReactionAdapter<Reaction> mReactionAdapter;



    /**
     * Needs a non-null mixer; its host is read once here, so a different host set on the mixer
     * later is not picked up.
     */
    MixerDetailAdapter(Fragment fragment, Mixer mixer, @Nullable LatLng currentPosition, MixerDetailAdapterCallback callback) {
        this.fragment = fragment;
        this.callback = callback;
        this.requestOptions = Utils.createProfileRequestOption();
        this.mHost = mixer.getHost();
        this.hostLabel = fragment.getString(R.string.host);
        this.mCurrentPosition = currentPosition;
        initReactionPopup(fragment.getContext());
    }

    public void setPosts(final List<Post> posts) {
        // Copying keeps later changes to the caller's list out of the adapter and lets update and
        // removePost change this list without touching the caller's.
        this.posts = new ArrayList<>(posts);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mixer_post_list_row, parent, false);
        // Each method turns the position into a Post only when the click fires, so a recycled row
        // reports the post now at its position.
        ViewHolderCallback viewHolderCallback = new ViewHolderCallback() {
            @Override public void onLikeClicked(int position) {
                callback.onLikeClicked(posts.get(position));
            }

            @Override
            public void onReactionClicked(Reaction reaction, int position) {
                callback.onReactionClicked(reaction, posts.get(position));
            }

            @Override public void onCommentClicked(int position) {
                callback.onCommentClicked(posts.get(position));
            }

            @Override public void onShareClicked(int position) {
                callback.onShareClicked(posts.get(position));
            }

            @Override public void onMoreOptionsClicked(int position) {
                callback.onMoreOptionsClicked(posts.get(position));
            }

            @Override public void onProfileImageClicked(int position) {
                Post post = posts.get(position);
                BaseUser user = post.getUser();
                // Profile clicks on a post without a user are dropped.
                if(user!=null) callback.onProfileImageClicked(user);
            }
        };

        return new ViewHolder(view, viewHolderCallback);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Post post = posts.get(position);
        BaseUser user = post.getUser();
        System.out.println("MixerDetailAdapter.onBindViewHolder==="+user);
        String userName = user.getName();

        // With matching IDs the title becomes the user's name, a space, then the host string
        // resource.
        if(mHost!=null && TextUtils.equals(user.getId(), mHost.getId())) {
            userName = userName+" "+ hostLabel;
        }

        holder.fieldTitle.setText(userName);

        int likeImageRes = post.isLiked() ? R.drawable.ic_like_new_selected :  R.drawable.ic_like_new;
        holder.icLike.setImageResource(likeImageRes);

        holder.fieldComment.setText(post.getCaption());
        Utils.showImage(fragment, requestOptions, holder.imgProfile, user.getImgUrl());
        // Type 1 posts show the attachment image in place of the caption; every other type shows
        // the caption. Both branches set both visibilities because a recycled row keeps whatever
        // the previous post set.
        if(post.getType()==1) {
            Utils.showImage(fragment, holder.imgContent, post.getAttachment());
            holder.imgContent.setVisibility(View.VISIBLE);
            holder.fieldComment.setVisibility(View.GONE);
        } else {
            holder.fieldComment.setVisibility(View.VISIBLE);
            holder.imgContent.setVisibility(View.GONE);
        }

        Date postTime = post.getUtcDateTime();
        boolean showTime = postTime!=null;
        // INVISIBLE rather than GONE keeps the time area's space, so rows line up whether or not a
        // time is known.
        holder.layoutTime.setVisibility(showTime ? View.VISIBLE : View.INVISIBLE);
        if(showTime) {
            holder.fieldDateTime.setReferenceTime(postTime.getTime());
        }

        // At zero likes the count is hidden but its text is still set. %02d pads to two digits: 5
        // gives "05 Likes", 120 gives "120 Likes".
        boolean hasLikes = post.getLikeNo()!=0;
        holder.fieldLike.setVisibility(hasLikes ? View.VISIBLE : View.GONE);
        holder.fieldLike.setText(String.format(Locale.US, "%02d Likes", post.getLikeNo()));

        boolean hasComments = post.getCommentNo()!=0;
        // The comment count is emptied at zero rather than hidden; 3 gives "03 Comments".
        holder.fieldCommentNo.setText(hasComments ? String.format(Locale.US, "%02d Comments", post.getCommentNo()) : "");

        // Location comes from the poster, not the post. The text is the place name plus, when the
        // user's position is known, the distance, such as "Austin,TX 3.11 Mi".
        Location location = post.getUser().getLocation();
        if (location!=null){
            String place = getPlaceName(location);
            if(mCurrentPosition!=null){
                String distance = getDistance(mCurrentPosition,location);
                if(!TextUtils.isEmpty(distance)) {
                    place = place + " " + distance;
                }
            }
            holder.fieldLocation.setText(place);
            holder.fieldLocation.setVisibility(View.VISIBLE);
        }else {
            holder.fieldLocation.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return (posts==null) ? 0 : posts.size();
    }

    /**
     * Finds the slot with Post's equals, so an object equal to the stored one but carrying new
     * data replaces it; a post not in the list is ignored.
     */
    public void update(Post post) {
        int i = posts.indexOf(post);
        if(i!=-1) {
            posts.set(i, post);
            notifyItemChanged(i);
        }
    }

    public void removePost(Post post) {
        // The index is taken before removal because notifyItemRemoved needs the old position.
        int i = posts.indexOf(post);
        if(i!=-1) {
            posts.remove(post);
            notifyItemRemoved(i);
        }
    }

    /**
     * Calls update with the given user on each post author that equals it and refreshes each of
     * those rows, so several posts by one user all change; other rows are untouched.
     */
    public void updateUser(final BaseUser user) {
        for (int i=0; i<posts.size(); i++) {
            Post post = posts.get(i);
            BaseUser updateUser = post.getUser();
            if(updateUser.equals(user)) {
                updateUser.update(user);
                notifyItemChanged(i);
            }
        }
    }

    /**
     * Views are bound once by ButterKnife and listeners are attached once here, each reading the
     * row's position only when an event fires. Each listener skips NO_POSITION, which a row
     * reports while it is being removed or before its change is laid out.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.img_profile) ImageView imgProfile;
        @BindView(R.id.field_name) TextView fieldTitle;
        @BindView(R.id.field_location) TextView fieldLocation;
        @BindView(R.id.field_comment) TextView fieldComment;
        @BindView(R.id.field_like_no) TextView fieldLike;
        @BindView(R.id.btn_like) View btnLike;
        @BindView(R.id.ic_like) ImageView icLike;
        @BindView(R.id.field_comment_no) TextView fieldCommentNo;
        @BindView(R.id.btn_comment) View btnComment;
        @BindView(R.id.btn_more) View btnMore;
        @BindView(R.id.btn_share) View btnShare;
        @BindView(R.id.img_content) ImageView imgContent;
        @BindView(R.id.layout_time) View layoutTime;
        @BindView(R.id.field_time) RelativeTimeTextView fieldDateTime;

        public ViewHolder(View itemView, ViewHolderCallback callback) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // Long press opens the shared popup above the like button; returning true consumes the
            // press so the plain click listener does not also run.
            btnLike.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showPopUp(btnLike, new ReactionAdapter.OnReactionClickListener<Reaction>() {
                        @Override
                        public void onReactionClicked(Reaction reaction) {
                            // The position is read again when a reaction is picked, since the list
                            // may have changed while the popup was open.
                            if (getAdapterPosition() != RecyclerView.NO_POSITION) callback.onReactionClicked(reaction,getAdapterPosition());
                        }
                    });
                    return true;
                }
            });

            btnLike.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) callback.onLikeClicked(getAdapterPosition());
                }
            });

            btnComment.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) callback.onCommentClicked(getAdapterPosition());
                }
            });

            btnShare.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) callback.onShareClicked(getAdapterPosition());
                }
            });

            btnMore.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) callback.onMoreOptionsClicked(getAdapterPosition());
                }
            });
            imgProfile.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) callback.onProfileImageClicked(getAdapterPosition());
                }
            });
        }
    }

    public void updateStackLayout(ViewGroup viewGroup, int[] ints) {

    }

    /**
     * Row events reported by adapter position; the adapter maps them to posts.
     */
    interface ViewHolderCallback {
        void onLikeClicked(int i);
        void onCommentClicked(int i);
        void onShareClicked(int i);
        void onReactionClicked(Reaction reaction, int i);
        void onMoreOptionsClicked(int adapterPosition);
        void onProfileImageClicked(int adapterPosition);
    }


    /**
     * Events passed out of the adapter with the Post or user they concern, implemented by whoever
     * creates the adapter.
     */
    interface MixerDetailAdapterCallback {
        void onCommentClicked(Post post);
        void onShareClicked(Post post);
        void onReactionClicked(Reaction reaction, Post post);
        void onLikeClicked(Post post);
        void onMoreOptionsClicked(Post post);
        void onProfileImageClicked(BaseUser user);
    }

    /**
     * Builds "city,state"; an empty city falls back to "state,country", so an empty city with
     * state Ontario and country Canada gives "Ontario,Canada".
     */
    private String getPlaceName(Location location){
        String city = location.getCity();
        String region = location.getState();
        if(TextUtils.isEmpty(city)) {
            city = location.getState();
            region = location.getCountry();
        }
        return city+","+region;
    }

    /**
     * distanceBetween writes metres into distance[0]; the factor turns that into miles, so 5000 m
     * gives 3.106855 and the text "3.11 Mi".
     */
    private String getDistance(@NonNull LatLng from,@NonNull Location to ){
        float[] distance = new float[1];
        android.location.Location.distanceBetween(from.latitude, from.longitude, to.getLatitude(), to.getLongitude(), distance);
        // metres to miles
        return String.format(Locale.US, "%.02f Mi", distance[0]*0.000621371f);
    }

    /**
     * Dismisses any open popup first, then places it by screen coordinates: TOP|LEFT gravity at
     * the button's left edge and its top minus the popup's height, so it sits just above the
     * button. The listener is set afterwards, replacing the previous row's.
     */
    private void showPopUp(View view, ReactionAdapter.OnReactionClickListener<Reaction> listener) {
        mReactionPopup.dismiss();
        Rect drawingRect = new Rect();
        view.getGlobalVisibleRect(drawingRect);
        mReactionPopup.showAtLocation(view, Gravity.TOP | Gravity.LEFT, drawingRect.left, drawingRect.top - mReactionPopup.getRealHeight());
        mReactionPopup.setOnReactionClickListener(listener);
    }

    private void initReactionPopup(Context context){
        mReactionAdapter = new LinearReactionAdapter<>(getReactions());
        mReactionPopup = new ReactionPopup(context, mReactionAdapter);
    }

    /**
     * Reaction IDs 1 to 6, each paired with its drawable; getReactionImage uses the same
     * numbering.
     */
    private List<Reaction> getReactions(){
        return Arrays.asList(new Reaction(1,R.drawable.ic_reaction_like),
                new Reaction(2,R.drawable.ic_reaction_love),
                new Reaction(3,R.drawable.ic_reaction_happy),
                new Reaction(4,R.drawable.ic_reaction_sad),
                new Reaction(5,R.drawable.ic_reaction_wow),
                new Reaction(6,R.drawable.ic_reaction_angry));
    }

    /**
     * Maps a reaction ID back to its drawable with the numbering from getReactions; any other ID
     * gives -1.
     */
    @DrawableRes
    private int getReactionImage(int id){
        switch (id){
            case 1:
                return R.drawable.ic_reaction_like;
            case 2:
                return R.drawable.ic_reaction_love;
            case 3:
                return R.drawable.ic_reaction_happy;
            case 4:
                return R.drawable.ic_reaction_sad;
            case 5:
                return R.drawable.ic_reaction_wow;
            case 6:
                return R.drawable.ic_reaction_angry;
            default:
                return -1;
        }
    }

}
