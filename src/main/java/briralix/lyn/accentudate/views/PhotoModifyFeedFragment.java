package briralix.lyn.accentudate.views;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import briralix.lyn.accentudate.Global;
import briralix.lyn.accentudate.R;
import briralix.lyn.accentudate.events.PhotoSelectedEvent;
import briralix.lyn.accentudate.util.BusProvider;

import com.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Dialog to rotate and crop a picture picked for a feed post. "Use photo" writes the cropped
 * picture to a file in the cache directory and posts its path in a PhotoSelectedEvent; the upload
 * happens when the post is sent.
 */
public class PhotoModifyFeedFragment extends DialogFragment {
    private static String ARGS_PATH = "ARGS_PATH";

    private CropImageView mCropImageView;
    private String photoPath;

    /**
     * Same arguments as PhotoModifyFragment.newInstance. imageId and filename name a photo on the
     * server to replace; a feed post always brings a new picture, so they are null and unused.
     *
     * @param path file path of the picked picture
     */
    public static PhotoModifyFeedFragment newInstance(String path, String imageId, String filename) {
        PhotoModifyFeedFragment fragment = new PhotoModifyFeedFragment();
        Bundle args = new Bundle();
        args.putString(ARGS_PATH, path);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomDialog);
        photoPath = getArguments().getString(ARGS_PATH);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_modify_feed, container, false);

        mCropImageView = (CropImageView) view.findViewById(R.id.cropImageView);
        mCropImageView.setImageBitmap(Global.getScaledBitmap(photoPath, 1024, 1024));

        view.findViewById(R.id.rotateLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCropImageView.rotateImage(270);
            }
        });
        view.findViewById(R.id.rotateRight).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCropImageView.rotateImage(90);
            }
        });
        view.findViewById(R.id.crop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCrop();
            }
        });
        return view;
    }

    private void onCrop() {
        String croppedPath = writeTempFile(mCropImageView.getCroppedImage());
        if (croppedPath == null) {
            return;
        }
        // The preview goes to the imagePhoto view of the feed's new-post row.
        BusProvider.getInstance().post(new PhotoSelectedEvent(croppedPath, R.id.imagePhoto, true));
        dismiss();
    }

    /**
     * @return the path of the written file, or null when writing failed
     */
    private String writeTempFile(Bitmap bitmap) {
        try {
            File tempFile = File.createTempFile("feed", ".jpg", getActivity().getCacheDir());
            FileOutputStream outStream = new FileOutputStream(tempFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outStream);
            outStream.close();
            return tempFile.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
