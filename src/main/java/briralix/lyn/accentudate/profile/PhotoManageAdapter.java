/*
 * Feeds a photo grid from a list of ImageData and keeps one extra entry at its end, whose imageUrl
 * and filename are both "upload", to serve as the upload cell. Each cell is a PhotoManageGrid that
 * reports clicks to this adapter, which passes them on to the listeners set through setListener
 * and setUpListener. Those listeners must be set before the first click. The mark list from
 * setCheckList must also be set before the grid first draws. addImage and deleteImage change the
 * list in place, so callers must notify the grid afterwards.
 */
package briralix.lyn.accentudate.profile;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import briralix.lyn.accentudate.common.ImageData;
import briralix.lyn.accentudate.grid.PhotoManageGrid;
import briralix.lyn.accentudate.listener.OnNewPhotoUploadListener;
import briralix.lyn.accentudate.listener.OnPhotoClickedListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PhotoManageAdapter extends BaseAdapter implements OnPhotoClickedListener, OnNewPhotoUploadListener {
	private List<ImageData> imageUrls;
	private Context mContext;
	private OnPhotoClickedListener listener;
	private OnNewPhotoUploadListener upListener;
	// The owner's marks for deletion, by position (the upload cell may have none); a redrawn cell
	// shows its own.
	private List<Boolean> checkList;

	/**
	 * Works on the caller's list itself. For example, [a, b] gains the upload entry and becomes
	 * [a, b, upload]. A last entry with a null filename is replaced by the upload entry. A list
	 * that already ends in "upload" is left as it is, so the upload entry is never doubled. A null
	 * or empty list is swapped for a new list that the caller never sees.
	 */
	PhotoManageAdapter(Context context, List<ImageData> imageUrls) {
		mContext = context;
		this.imageUrls = imageUrls;
		ImageData lastImage = null;
		if( imageUrls != null && imageUrls.size() > 0 ) {
			lastImage = imageUrls.get(imageUrls.size() - 1);
			ImageData data = new ImageData();
			data.imageUrl = "upload";
			data.filename = "upload";
			if( lastImage.filename == null ) {
				this.imageUrls.remove(imageUrls.size() - 1);
				this.imageUrls.add(data);
			} else {
				if( !lastImage.filename.equals("upload") ) {
					this.imageUrls.add(data);
				}
			}
		} else {
			this.imageUrls = new ArrayList<ImageData>();
			ImageData data = new ImageData();
			data.imageUrl = "upload";
			data.filename = "upload";
			this.imageUrls.add(data);
		}
	}

	@Override
	public void onPhotoClicked(int pos, boolean checked) {
		listener.onPhotoClicked(pos, checked);
	}

	@Override
	public void onPhotoModify(ImageData data) {
		listener.onPhotoModify(data);
	}

	@Override
	public void onPhotoClicked() {
		upListener.onPhotoClicked();
	}

	public void setListener(OnPhotoClickedListener listener) {
		this.listener = listener;
	}

	public void setUpListener(OnNewPhotoUploadListener upListener) {
		this.upListener = upListener;
	}

	public void setCheckList(List<Boolean> checkList) {
		this.checkList = checkList;
	}

	public void addImage(ImageData photo) {
		// Inserting at size minus one keeps the upload entry last, so [a, upload] becomes [a,
		// photo, upload].
		imageUrls.add(imageUrls.size() - 1, photo);
	}

	@Override
	public int getCount() {
		return imageUrls.size();
	}

	@Override
	public Object getItem(int position) {
		return imageUrls.get(position);
	}

	/**
	 * Compares by filename and removes every matching entry, not only the first one.
	 */
	public void deleteImage(ImageData data) {
		for(Iterator<ImageData> iterator = imageUrls.iterator(); iterator.hasNext();) {
			ImageData image = iterator.next();
			if( image.filename.equals(data.filename) )
				iterator.remove();
		}
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it changes whenever entries move.
		return position;
	}

	// create a new grid cell for each item referenced by the Adapter
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only new cells are wired to this adapter; recycled cells keep the listeners they already
		// have.
		if( convertView == null ) {
			convertView = new PhotoManageGrid(mContext);
			PhotoManageGrid grid = (PhotoManageGrid)convertView;
			grid.setListener(this);
			grid.setUpListener(this);
		}

		PhotoManageGrid grid = (PhotoManageGrid)convertView;
		ImageData data = imageUrls.get(position);
		// A position past the end of the mark list is drawn unmarked.
		grid.setImageData(data, position < checkList.size() && checkList.get(position));
		grid.setTag(position);

		return convertView;
	}
}
