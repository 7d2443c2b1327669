/*
 * Builds one fixed-height grid cell. It shows either a photo with a selection check box or, for
 * the entry whose filename is "upload", an upload prompt. The adapter calls setImageData, sets the
 * listeners and tags the cell with its position. Both click handlers read mData and the tag at
 * click time, so they act on whatever was bound last. Photo taps go to onPhotoModify, or to the
 * upload listener on the upload cell. Box taps report the position and the new checked state.
 */
package briralix.lyn.accentudate.grid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import briralix.lyn.accentudate.R;
import briralix.lyn.accentudate.common.ImageData;
import briralix.lyn.accentudate.listener.OnNewPhotoUploadListener;
import briralix.lyn.accentudate.listener.OnPhotoClickedListener;

import com.koushikdutta.ion.Ion;

/**
 * One cell of the photo manage grid. A photo cell shows the photo and a check box that marks it
 * for deletion; tapping the photo opens it for editing. The "upload" cell (filename "upload")
 * opens the picker instead. The cell's position is its tag (setTag(position) from the adapter).
 */
public class PhotoManageGrid extends FrameLayout {

    private static final String UPLOAD = "upload";

    private final ImageView mPhoto;
    private final CheckBox mCheckBox;
    private final TextView mUploadText;

    private ImageData mData;
    private OnPhotoClickedListener mListener;
    private OnNewPhotoUploadListener mUpListener;

    public PhotoManageGrid(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.photo_manage_grid_cell, this, true);
        mPhoto = (ImageView) findViewById(R.id.photo);
        mCheckBox = (CheckBox) findViewById(R.id.checkBox);
        mUploadText = (TextView) findViewById(R.id.uploadText);

        // Converts 120 dp to pixels; for example, density 2.0 gives 240 px. AbsListView params are
        // used because the cell is a child of a list or grid view.
        int size = (int) (120 * getResources().getDisplayMetrics().density);
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));

        mPhoto.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isUploadCell()) {
                    if (mUpListener != null) {
                        mUpListener.onPhotoClicked();
                    }
                } else if (mListener != null) {
                    mListener.onPhotoModify(mData);
                }
            }
        });
        // A click listener, not a checked-change one, so setting the box in setImageData
        // reports nothing.
        mCheckBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A cell without an Integer tag reports no box clicks, so the adapter must tag it
                // first.
                if (mListener != null && getTag() instanceof Integer) {
                    mListener.onPhotoClicked((Integer) getTag(), mCheckBox.isChecked());
                }
            }
        });
    }

    public void setListener(OnPhotoClickedListener listener) {
        mListener = listener;
    }

    public void setUpListener(OnNewPhotoUploadListener upListener) {
        mUpListener = upListener;
    }

    public void setImageData(ImageData data, boolean checked) {
        mData = data;
        // Set for the upload cell too, where the box is hidden, so a reused view does not carry an
        // old checked state.
        mCheckBox.setChecked(checked);
        if (isUploadCell()) {
            // Clears any photo a reused view may still show.
            mPhoto.setImageDrawable(null);
            mCheckBox.setVisibility(View.GONE);
            mUploadText.setVisibility(View.VISIBLE);
        } else {
            mCheckBox.setVisibility(View.VISIBLE);
            mUploadText.setVisibility(View.GONE);
            // The thumbnail is preferred; the full image URL is used only when thumbUrl is null.
            String url = data.thumbUrl != null ? data.thumbUrl : data.imageUrl;
            // The same loading picture serves as placeholder and as the image shown on error.
            Ion.with(mPhoto)
                    .placeholder(R.drawable.loading_450_white)
                    .error(R.drawable.loading_450_white)
                    .load(url);
        }
    }

    private boolean isUploadCell() {
        // A null mData or a null filename makes this a photo cell.
        return mData != null && UPLOAD.equals(mData.filename);
    }
}
