package briralix.lyn.accentudate.profile;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import briralix.lyn.accentudate.R;
import briralix.lyn.accentudate.common.ImageData;

import butterknife.ButterKnife;

import com.koushikdutta.ion.Ion;

import java.util.ArrayList;

/**
 * One photo of a profile's photo strip. A tap opens all the profile's photos full screen at this
 * one. Its context must be the hosting FragmentActivity.
 */
public class ProfileImageView extends FrameLayout {

    ImageView mImageView;

    private ArrayList<ImageData> mImages;
    private int mPosition;

    public ProfileImageView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.profile_image_view, this, true);
        ButterKnife.bind(this);
    }

    /**
     * Shows images[position], by its thumbnail where there is one.
     */
    public void setImage(ArrayList<ImageData> images, int position) {
        mImages = images;
        mPosition = position;
        ImageData image = images.get(position);
        Ion.with(mImageView)
                .placeholder(R.drawable.loading_450_white)
                .error(R.drawable.loading_450_white)
                .load(image.thumbUrl != null ? image.thumbUrl : image.imageUrl);
    }

    void onClick() {
        if (mImages == null) {
            return;
        }
        ProfileFullViewPager pager = ProfileFullViewPager.newInstance(mImages, mPosition, null);
        pager.show(((FragmentActivity) getContext()).getSupportFragmentManager(), "dialog");
    }
}
