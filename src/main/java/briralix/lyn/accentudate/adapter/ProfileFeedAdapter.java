/*
 * Shows a profile feed in a list. The first row is a form for writing a new post with text and an
 * optional photo, and each later row is a card for one FeedItem with author, time, HTML status
 * text, an image pager, a YouTube thumbnail and like, comment, delete and report controls. The
 * adapter registers itself on the shared Otto bus when built, and every click comes back to
 * onClick, which turns the view id and the item index stored in the view's tag into an event
 * posted on that bus. A chosen photo arrives as a PhotoSelectedEvent, is previewed in the new-post
 * row, and its path is sent with the next post.
 */
package briralix.lyn.accentudate.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import briralix.lyn.accentudate.R;
import briralix.lyn.accentudate.events.DeleteCommentEvent;
import briralix.lyn.accentudate.events.LaunchVideoEvent;
import briralix.lyn.accentudate.events.LikeUserEvent;
import briralix.lyn.accentudate.events.LikeUserViewEvent;
import briralix.lyn.accentudate.events.NewFeedCommentEvent;
import briralix.lyn.accentudate.events.PhotoChooserEvent;
import briralix.lyn.accentudate.events.PhotoSelectedEvent;
import briralix.lyn.accentudate.events.ReportCommentEvent;
import briralix.lyn.accentudate.events.ShowCommentDialogEvent;
import briralix.lyn.accentudate.events.UserSelectedEvent;
import briralix.lyn.accentudate.events.ViewCommentEvent;
import briralix.lyn.accentudate.item.FeedItem;
import briralix.lyn.accentudate.profile.ProfilePagerAdapter;
import briralix.lyn.accentudate.util.BusProvider;
import briralix.lyn.accentudate.util.URLImageParser;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.pagercontainer.PagerContainer;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;
import com.koushikdutta.ion.Ion;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProfileFeedAdapter extends BaseAdapter implements View.OnClickListener, YouTubeThumbnailView.OnInitializedListener {

    private Context mContext;
    /**
     * Items in display order; list row n shows item n - 1, because row 0 is the new-post form.
     */
    List<FeedItem> feedItems = new ArrayList<>();

    /**
     * Holder of the new-post row, set when that row is first inflated; onPhotoSelectedEvent writes
     * the photo preview into it.
     */
    private CommentViewHolder commentViewHolder;

    /**
     * YouTube thumbnail loaders keyed by the thumbnail view they were initialised for, so a reused
     * card can switch videos without initialising again.
     */
    private Map<View, YouTubeThumbnailLoader> loaders;
    /**
     * Path of the photo picked for the next post; set in onPhotoSelectedEvent and cleared once the
     * send button posts it.
     */
    private String imageURI;

    public ProfileFeedAdapter(Context context) {
        this.mContext = context;
        // Registering here is what lets onPhotoSelectedEvent receive photo selections from the
        // bus.
        BusProvider.getInstance().register(this);
        loaders = new HashMap<>();
    }

    public void addItem(FeedItem item) {
        this.feedItems.add(item);
        notifyDataSetChanged();
    }

    /**
     * Inserting at index 0 puts the user's new post directly under the new-post row.
     */
    public void pushUserPost(FeedItem item) {
        this.feedItems.add(0,item);
        notifyDataSetChanged();
    }

    /**
     * index is a list index, not a row position; the row showing it is one higher.
     */
    public void removeItem(int index) {
        this.feedItems.remove(index);
        notifyDataSetChanged();
    }

    /**
     * The new-post row comes first, then one row per item.
     */
    @Override
    public int getCount() {
        // For example, three items give four rows, and an empty feed still shows the new-post row.
        return feedItems.size() + 1;
    }

    @Override
    public Object getItem(int location) {
        return feedItems.get(location);
    }

    /**
     * The list is cleared without notifying, so the view keeps its old rows until the next
     * notifyDataSetChanged.
     */
    public void removeItems() {
        this.feedItems.clear();
    }


    @Override
    public View getView(int position, View rowView, ViewGroup parent) {
        FeedHolder feedHolder;

        // Position 0 is the new-post row; its photo and send buttons are tagged with its holder.
        if (getItemViewType(position) == 0) {
            // Only a freshly inflated row is set up; a reused view of type 0 already carries its
            // holder and listeners.
            if (rowView == null) {
                rowView = LayoutInflater.from(mContext).inflate(R.layout.feed_post, parent, false);
                commentViewHolder = new CommentViewHolder(rowView);
                commentViewHolder.photoButton.setTag(commentViewHolder);
                commentViewHolder.photoButton.setOnClickListener(this);
                commentViewHolder.mBtnSend.setTag(commentViewHolder);
                commentViewHolder.mBtnSend.setOnClickListener(this);
            }
            return rowView;
        }
        // The rows below it show the items, and their tags hold item indexes.
        position--;

        // create a new view
        if (rowView == null) {
            // From here position is a feedItems index: list row 3 shows item 2.
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.feed_card, parent, false);
            // Listeners are attached once at inflation, while the index tags are refreshed on
            // every bind below, so a reused card reports the item it now shows.
            if (rowView != null) {
                feedHolder = new FeedHolder();
                feedHolder.image = (ImageView) rowView.findViewById(R.id.imageView);
                feedHolder.image.setOnClickListener(this);
                feedHolder.userName = (TextView) rowView.findViewById(R.id.userName);
                feedHolder.userName.setOnClickListener(this);
                feedHolder.dateTime = (TextView) rowView.findViewById(R.id.time);
                feedHolder.statusMessage = (TextView) rowView.findViewById(R.id.statusMessage);
                feedHolder.deleteButton = (ImageView) rowView.findViewById(R.id.deleteAction);
                feedHolder.deleteButton.setOnClickListener(this);
                feedHolder.reportButton = (ImageView) rowView.findViewById(R.id.reportAction);
                feedHolder.reportButton.setOnClickListener(this);

                feedHolder.likeButton = (TextView) rowView.findViewById(R.id.likeAction);
                feedHolder.likeButton.setOnClickListener(this);
                feedHolder.commentButton = (TextView) rowView.findViewById(R.id.commentAction);
                feedHolder.commentButton.setOnClickListener(this);
                feedHolder.viewCommentsIcon = (ImageView) rowView.findViewById(R.id.viewCommentsIcon);
                feedHolder.viewCommentsIcon.setOnClickListener(this);
                feedHolder.viewCommentsIcon.setTag(position);
                feedHolder.viewComments = (TextView) rowView.findViewById(R.id.viewComments);
                feedHolder.viewComments.setOnClickListener(this);
                feedHolder.viewComments.setTag(position);

                feedHolder.likeCount = (TextView) rowView.findViewById(R.id.likeCount);
                feedHolder.likeCount.setOnClickListener(this);
                feedHolder.likeIcon = (ImageView) rowView.findViewById(R.id.likeIcon);
                feedHolder.likeIcon.setOnClickListener(this);

                feedHolder.displayImageLayout = (RelativeLayout) rowView.findViewById(R.id.displayImageLayout);
                feedHolder.mPagerContainer = (PagerContainer) rowView.findViewById(R.id.pager_container);

                feedHolder.youTubeThumbnailView = (YouTubeThumbnailView) rowView.findViewById(R.id.youtube_view);
                feedHolder.youTubeThumbnailView.setTag(position);
                // onInitializationSuccess reads the tag set just before this call to decide which
                // item's video to load.
                feedHolder.youTubeThumbnailView.initialize("YOUR_YOUTUBE_API_KEY", this);
                feedHolder.youTubeThumbnailView.setVisibility(View.VISIBLE);
                feedHolder.youTubeThumbnailView.setOnClickListener(this);

                // Storing the holder as the row's tag lets later binds of this reused card skip
                // the id lookups.
                rowView.setTag(feedHolder);
            } else {
                feedHolder = null;
            }

        } else {

            feedHolder = (FeedHolder) rowView.getTag();
        }

        if (feedHolder != null) {

            // Ion loads the author image asynchronously, showing the loading drawable both while
            // waiting and on failure.
            Ion.with(feedHolder.image).placeholder(R.drawable.loading_450_white)
                    .error(R.drawable.loading_450_white).load(feedItems.get(position).getImageURL());
            feedHolder.image.setTag(position);
            feedHolder.userName.setText(feedItems.get(position).getUserName());
            feedHolder.userName.setTag(position);
            feedHolder.dateTime.setText(feedItems.get(position).getDateTime());

            // URLImageParser acts as the ImageGetter, so img tags in the status HTML are drawn
            // into statusMessage.
            URLImageParser urlParser = new URLImageParser(feedHolder.statusMessage, mContext);
            Spanned spanned = Html.fromHtml(feedItems.get(position).getStatusMessage(), urlParser, null);
            feedHolder.statusMessage.setText(spanned);
            if (feedItems.get(position).isDeleteStatus()) {
                feedHolder.deleteButton.setVisibility(View.VISIBLE);
                // The index tag is refreshed only when the button is shown; a hidden button cannot
                // be clicked, so its older tag is not read.
                feedHolder.deleteButton.setTag(position);
            } else {
                feedHolder.deleteButton.setVisibility(View.INVISIBLE);
            }
            if (feedItems.get(position).isReportStatus()) {
                feedHolder.reportButton.setVisibility(View.VISIBLE);
                feedHolder.reportButton.setTag(position);
            } else {
                feedHolder.reportButton.setVisibility(View.INVISIBLE);
            }
            feedHolder.likeButton.setText(feedItems.get(position).getLikeStatus());
            feedHolder.likeButton.setTag(position);
            // The view-comments icon and label appear only for items with at least one comment;
            // GONE frees their space otherwise.
            if (feedItems.get(position).getCommentCount() > 0) {
                feedHolder.viewCommentsIcon.setTag(position);
                feedHolder.viewCommentsIcon.setVisibility(View.VISIBLE);
                feedHolder.viewComments.setTag(position);
                feedHolder.viewComments.setVisibility(View.VISIBLE);
            } else {
                feedHolder.viewCommentsIcon.setVisibility(View.GONE);
                feedHolder.viewComments.setVisibility(View.GONE);
            }
            feedHolder.likeCount.setText(feedItems.get(position).getLikeCount());
            feedHolder.likeCount.setTag(position);

            feedHolder.likeIcon.setTag(position);
            feedHolder.commentButton.setTag(position);
            if (feedItems.get(position).isDisplayImage()) {
                feedHolder.displayImageLayout.setVisibility(View.VISIBLE);

                ViewPager pager = feedHolder.mPagerContainer.getViewPager();
                // A new pager adapter is built on every bind from the item's image list and
                // message id; the third argument is true when that list is empty.
                ProfilePagerAdapter adapter = new
                        ProfilePagerAdapter(mContext, feedItems.get(position).getImageDataArrayList(),
                        feedItems.get(position).getImageDataArrayList().size() == 0, feedItems.get(position).getMessageID());
                pager.setAdapter(adapter);
                // An offscreen limit equal to the page count keeps every image page alive, so
                // swiping does not rebuild pages.
                pager.setOffscreenPageLimit(adapter.getCount());
                pager.setPageMargin(1);

            } else {
                feedHolder.displayImageLayout.setVisibility(View.GONE);
            }

            if (feedItems.get(position).getVideoID() != null) {
                feedHolder.youTubeThumbnailView.setVisibility(View.VISIBLE);
                // A loader exists for this view only after onInitializationSuccess has stored one.
                YouTubeThumbnailLoader loader = loaders.get(feedHolder.youTubeThumbnailView);
                if (loader == null) {
                    // Without a loader, initialisation is requested and the tag tells the callback
                    // which item's video to load.
                    feedHolder.youTubeThumbnailView.initialize("YOUR_YOUTUBE_API_KEY", this);
                    feedHolder.youTubeThumbnailView.setTag(position);
                } else {
                    // With a loader, the placeholder covers the previous video's thumbnail until
                    // setVideo loads the new one.
                    feedHolder.youTubeThumbnailView.setImageResource(R.drawable.loading_450_white);
                    loader.setVideo(feedItems.get(position).getVideoID());
                }
            } else {
                feedHolder.youTubeThumbnailView.setVisibility(View.GONE);
            }
        }
        return rowView;
    }

    @Override
    public void onClick(View v) {
        // Stays -1 for views whose tag is not an Integer, such as the new-post buttons, which are
        // tagged with their CommentViewHolder.
        int index = -1;
        int track = v.getId();
        if (v.getTag() instanceof Integer) {
            index = (Integer)v.getTag();
        }

        // Each case maps the clicked view's id to one bus event; the item cases use the index tag
        // set in getView.
        switch (track)
        {
            case R.id.imageView:
            case R.id.userName:
                BusProvider.getInstance().post(new UserSelectedEvent(
                        feedItems.get(index).getUserID()
                ));
                break;
            case R.id.deleteAction:
                // The list index travels with the event, in the same form that removeItem takes.
                BusProvider.getInstance().post(new DeleteCommentEvent(
                        feedItems.get(index).getMessageID(), "1",
                        index

                ));
                break;
            case R.id.reportAction:
                BusProvider.getInstance().post(new ReportCommentEvent(
                        feedItems.get(index).getMessageID(),
                        "1",
                        index));
                break;
            case R.id.likeAction:
                // The button's current text picks the action: exactly "Like" sends "1", any other
                // text sends "2".
                TextView likeText = (TextView) v;
                String actionType;
                if (likeText.getText().toString().equals("Like")) {
                    actionType = "1";
                } else {
                    actionType = "2";
                }
                BusProvider.getInstance().post(new LikeUserEvent(
                        index, actionType,
                        feedItems.get(index).getMessageID()));


                break;
            case R.id.viewComments: {
                BusProvider.getInstance().post(new ViewCommentEvent(
                        feedItems.get(index).getMessageID(), index));
                break;
            }
            case R.id.viewCommentsIcon:
                BusProvider.getInstance().post(new ViewCommentEvent(
                        feedItems.get(index).getMessageID(), index));

                break;
            case R.id.likeCount:
            case R.id.likeIcon:
                // The like count is held as a string and parsed here; the likers view is requested
                // only for a count above zero, so "0" posts nothing.
                if (Integer.parseInt(feedItems.get(index).getLikeCount())>0) {
                    BusProvider.getInstance().post(new LikeUserViewEvent(
                            feedItems.get(index).getMessageID()
                    ));
                }
                break;
            case R.id.commentAction: {
                BusProvider.getInstance().post(new ShowCommentDialogEvent(
                        feedItems.get(index).getMessageID(),
                        index
                ));
            }
            break;
            case R.id.youtube_view: {
                BusProvider.getInstance().post(new LaunchVideoEvent(
                        feedItems.get(index).getVideoID()
                ));
            }
            break;
            case R.id.photoAction: {
                CommentViewHolder holder = (CommentViewHolder) v.getTag();
                if (holder != null) {
                    // The event carries the id of the preview ImageView; the chosen photo comes
                    // back through onPhotoSelectedEvent.
                    BusProvider.getInstance().post(new PhotoChooserEvent(holder.imagePhoto.getId()));
                }
            }
            break;
            case R.id.btnSend: {
                CommentViewHolder holder = (CommentViewHolder) v.getTag();
                if (holder.mTxtChat.getText() != null) {
                    String mMessage = holder.mTxtChat.getText().toString();

                    // The current imageURI goes with the message, then it and the form are cleared
                    // so the next post starts with no text or photo.
                    BusProvider.getInstance().post(new NewFeedCommentEvent(mMessage, imageURI));
                    imageURI = null;
                    holder.mTxtChat.setText("");
                    // Resource id 0 removes the preview image, and GONE hides its frame.
                    holder.imagePhoto.setImageResource(0);
                    holder.imageLayout.setVisibility(View.GONE);
                }
            }
            break;
        }

    }

    /**
     * Delivered by the Otto bus because the constructor registered this adapter.
     */
    @Subscribe
    public void onPhotoSelectedEvent(PhotoSelectedEvent photoSelectedEvent) {
        commentViewHolder.imageLayout.setVisibility(View.VISIBLE);
        // The assignment inside the argument stores the path for the next send while decoding a
        // preview scaled down toward 300 by 300.
        commentViewHolder.imagePhoto.setImageBitmap(getScaledBitmap(imageURI = photoSelectedEvent.getImagePath(), 300, 300));
    }

    /**
     * Reads the file twice: the first pass only measures it, the second decodes the pixels
     * subsampled by the factor worked out from that size.
     */
    private Bitmap getScaledBitmap(String filePath,int reqWidth,int reqHeight) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile fills outWidth and outHeight without allocating
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath,options);

        int inSampleSize = calculateInSampleSize(options,reqWidth,reqHeight);

        // Decode bitmap with inSample size set
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        return BitmapFactory.decodeFile(filePath,options);

    }

    /**
     * Gives 1 when the image already fits; otherwise each side divided by its requested size,
     * rounded to the nearest whole number, and the smaller of the two. For a 1200 by 900 image and
     * 300 by 300, the ratios are 4 and 3, so 3 is used and the decode is 400 by 300.
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth , int reqHeight){
        final  int height = options.outHeight;
        final  int width = options.outWidth;
        int inSampleSize = 1;

        if(height > reqHeight || width > reqWidth) {
            final  int halfHeight = Math.round((float) height /(float) reqHeight);
            final int halfWidth = Math.round((float) width /(float) reqWidth);
            inSampleSize = halfHeight < halfWidth ? halfHeight : halfWidth;

        }
        return inSampleSize;
    }

    @Override
    public void onInitializationSuccess(YouTubeThumbnailView view, YouTubeThumbnailLoader loader) {
        // The tag holds the feedItems index set in getView before initialize, or the index from a
        // later bind of the same view.
        Integer index = (Integer) view.getTag();
        // Stored even when no video is set now, so later binds of this view can call setVideo
        // directly.
        loaders.put(view,loader);
        // Guards against a missing tag, an index beyond the list after items were removed, and an
        // item with no video.
        if (index != null && index < feedItems.size() && feedItems.get(index).getVideoID() != null) {
            loader.setVideo(feedItems.get(index).getVideoID());
        }
    }

    @Override
    public void onInitializationFailure(YouTubeThumbnailView view, YouTubeInitializationResult fail) {
        // No loader is stored on failure, so the next bind of this view with a video requests
        // initialisation again.
        System.out.println(fail);

    }

    /**
     * Caches the views of one feed card so each id is looked up once per inflated card.
     */
    static class FeedHolder {
        ImageView image,deleteButton,reportButton, viewCommentsIcon;
        TextView userName, dateTime,statusMessage,likeButton, commentButton, likeCount, viewComments;
        RelativeLayout displayImageLayout;
        PagerContainer mPagerContainer;
        ImageView likeIcon;
        YouTubeThumbnailView youTubeThumbnailView;
    }


    /**
     * Views of the new-post row, bound by Butter Knife through the matching ViewBinding class.
     */
    static class CommentViewHolder {
        @BindView(R.id.textView)
        TextView mTextView;
        @BindView(R.id.txtChat)
        EditText mTxtChat;
        @BindView(R.id.btnSend)
        Button mBtnSend;
        @BindView(R.id.photoAction)
        ImageButton photoButton;
        @BindView(R.id.imagePhoto)
        ImageView imagePhoto;
        @BindView(R.id.imageLayout)
        LinearLayout imageLayout;

        CommentViewHolder(View v) {
            ButterKnife.bind(this,v);
        }
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        int VIEW_TYPE_USERS = 0;
        int VIEW_TYPE_FAB = 1;
        // Row 0 gets type 0, the new-post form, and every other row type 1, a feed card, so the
        // list reuses a view only for a row of the same kind.
        return position == 0 ? VIEW_TYPE_USERS : VIEW_TYPE_FAB;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }
}
