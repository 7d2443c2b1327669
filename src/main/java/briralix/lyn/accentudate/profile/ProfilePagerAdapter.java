/*
 * Feeds a ViewPager with one ImageView per ImageData in a list the adapter shares with its caller.
 * Each page loads its imageUrl through Ion, and the loading drawable serves as both placeholder
 * and error image. A tap either posts a LaunchGalleryPagerEvent carrying the whole list and the
 * message ID, or, when clicks are disabled, asks the owning ProfileFullViewPager to close. The
 * list is held by reference, so addItem and outside edits change getCount, and PagerAdapter
 * expects notifyDataSetChanged() after such a change.
 */
package briralix.lyn.accentudate.profile;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import briralix.lyn.accentudate.R;
import briralix.lyn.accentudate.common.ImageData;
import briralix.lyn.accentudate.events.LaunchGalleryPagerEvent;
import briralix.lyn.accentudate.util.BusProvider;

import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import java.util.ArrayList;

public class ProfilePagerAdapter extends PagerAdapter{

    private Context context;
    private ArrayList<ImageData> urls;
    private ProfileFullViewPager parent;
    private boolean disableClick;
    private String messageID;

    /**
     * Leaves parent null, so if disableClick is true a tap does nothing at all.
     */
    public ProfilePagerAdapter(Context context, ArrayList<ImageData> urls, boolean disableClick, String messageID) {
        this.parent = null;
        this.messageID = null;
        this.context = context;
        this.urls = urls;
        this.disableClick = disableClick;
        this.messageID = messageID;
    }

    /**
     * Leaves messageID null, so any event posted from this adapter carries a null ID.
     */
    public ProfilePagerAdapter(ProfileFullViewPager profileFullViewPager, Context context, ArrayList<ImageData> arrayList, boolean disableClick) {
        this.parent = null;
        this.messageID = null;
        this.context = context;
        this.urls = arrayList;
        this.parent = profileFullViewPager;
        this.disableClick = disableClick;
    }

    /**
     * Starts with an empty list and clicks disabled, so pages arrive only through addItem and
     * every tap closes the parent.
     */
    public ProfilePagerAdapter(ProfileFullViewPager parent, Context context) {
        this.parent = null;
        this.messageID = null;
        this.parent = parent;
        this.context = context;
        this.urls = new ArrayList<>();
        this.disableClick = true;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        ImageView imageView = new ImageView(this.context);
        // -2 is WRAP_CONTENT for both width and height; FIT_CENTER then scales the image to fit
        // without cropping.
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(-2, -2));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ((Builders.IV.F) ((Builders.IV.F) Ion.with(imageView).placeholder(R.drawable.loading_450_white)).error(R.drawable.loading_450_white)).load(this.urls.get(position).imageUrl);
        // Index 0 puts the new page in front of existing children; the pager tells pages apart
        // through isViewFromObject, not by child order.
        container.addView(imageView, 0);
        imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (!disableClick) {
                    BusProvider.getInstance().post(new LaunchGalleryPagerEvent(urls,messageID));
                }else {
                    if (parent != null) {
                        parent.closeWindow();
                    }
                }
            }
        });
        return imageView;
    }

    /**
     * The cast holds because instantiateItem always returns the ImageView itself as the page key.
     */
    public void destroyItem(ViewGroup container, int position, Object view) {
        container.removeView((ImageView) view);
    }

    public int getCount() {
        return this.urls.size();
    }

    public void addItem(ImageData data) {
        this.urls.add(data);
    }

    /**
     * The page view doubles as its own key, so identity comparison is enough.
     */
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
