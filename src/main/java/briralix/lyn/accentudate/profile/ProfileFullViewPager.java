/*
 * Shows a list of photos full screen in a swipeable pager, opened at a chosen index. newInstance
 * packs the list, the start index and a message id into the fragment arguments; onCreate applies
 * the full-screen style and reads the list and index back; onCreateView hands them to a
 * ProfilePagerAdapter together with this fragment and moves the pager to the index. closeWindow is
 * the public way to dismiss the dialog.
 */
package briralix.lyn.accentudate.profile;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import briralix.lyn.accentudate.R;
import briralix.lyn.accentudate.common.ImageData;

import java.util.ArrayList;

/**
 * Full-screen pager over a list of photos, opened at one of them. A tap on a photo closes it.
 */
public class ProfileFullViewPager extends DialogFragment {

    private static final String ARG_IMAGES = "ARG_IMAGES";
    private static final String ARG_POSITION = "ARG_POSITION";
    private static final String ARG_MESSAGE_ID = "ARG_MESSAGE_ID";

    private ArrayList<ImageData> mImages;
    private int mPosition;

    /**
     * messageID names the feed post the photos belong to; null for a profile's photos.
     */
    public static ProfileFullViewPager newInstance(ArrayList<ImageData> images, int position, String messageID) {
        // Values travel in the arguments bundle rather than in fields, because the framework
        // recreates a fragment with its empty constructor and restores only its arguments.
        ProfileFullViewPager fragment = new ProfileFullViewPager();
        Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_IMAGES, images);
        args.putInt(ARG_POSITION, position);
        args.putString(ARG_MESSAGE_ID, messageID);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is created, which is why it sits in onCreate and
        // not in onCreateView.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        Bundle args = getArguments();
        if (args != null) {
            mImages = args.getParcelableArrayList(ARG_IMAGES);
            // getInt gives 0 for a missing key, so a fragment without a position opens at the
            // first photo.
            mPosition = args.getInt(ARG_POSITION);
        }
        // A missing or null list becomes an empty one, so the adapter is never handed null.
        if (mImages == null) {
            mImages = new ArrayList<>();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.profile_full_view_pager, container, false);
        ViewPager pager = (ViewPager) view.findViewById(R.id.pager);
        // Clicks disabled: a tap on a page closes this window.
        pager.setAdapter(new ProfilePagerAdapter(this, getActivity(), mImages, true));
        pager.setCurrentItem(mPosition);
        return view;
    }

    public void closeWindow() {
        dismiss();
    }
}
