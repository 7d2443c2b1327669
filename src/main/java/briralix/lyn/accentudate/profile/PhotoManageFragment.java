/*
 * Shows the user's photos in a grid with an upload cell, lets the user mark photos and delete them
 * on the server, and starts the flow to pick, crop and upload a photo. The photo list comes from
 * the arguments or from saved state. onCreateView wraps it in PhotoManageAdapter and builds a
 * Boolean mark list that it shares with the adapter. A picked image is copied to the cache and
 * handed to PhotoModifyFragment. Upload and delete results come back as ImageUploadEvent and
 * ImageDeleteEvent on the bus, which this fragment receives only between onResume and onPause.
 * DeletePhotoTask makes one server request per marked photo on a background thread.
 */
package briralix.lyn.accentudate.profile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;

import briralix.lyn.accentudate.Global;
import briralix.lyn.accentudate.R;
import briralix.lyn.accentudate.common.ImageData;
import briralix.lyn.accentudate.events.ImageDeleteEvent;
import briralix.lyn.accentudate.events.ImageUploadEvent;
import briralix.lyn.accentudate.listener.OnNewPhotoUploadListener;
import briralix.lyn.accentudate.listener.OnPhotoClickedListener;
import briralix.lyn.accentudate.listener.OnPhotoUploadListener;
import briralix.lyn.accentudate.util.BugFragment;
import briralix.lyn.accentudate.util.BusProvider;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.koushikdutta.ion.Ion;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.ExecutionException;

public class PhotoManageFragment extends BugFragment implements OnPhotoClickedListener, OnNewPhotoUploadListener {
	private GridView mGridView = null;

	/**
	 * When the list is non-empty, the adapter keeps this same list object, so the adapter's
	 * inserts and removals show up here, and indexes into it line up with grid positions.
	 */
	private ArrayList<ImageData> imageUrls = null;

	private PhotoManageAdapter mAdapter = null;
	private OnPhotoUploadListener mPhotoUploadListener;
	private ProgressDialog mProgressDialog;
	private Activity mActivity;

	// Check list for delete
	private List<Boolean> checkList;

	// Delete button
	private Button mDeletePhotos = null;

	/**
	 * The request code that onActivityResult matches to recognise the picker's result.
	 */
	private static final int PICK_IMAGE = 1; // Pick image flag

	private static String ARG_ITEMS = "ARG_ITEMS";

	/**
	 * The list travels as a Serializable argument, and onCreate reads it back.
	 */
	public static PhotoManageFragment newInstance(ArrayList<ImageData> items) {
		PhotoManageFragment fragment = new PhotoManageFragment();
		Bundle args = new Bundle();
		args.putSerializable(ARG_ITEMS, items);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();
		if (bundle != null) {
			imageUrls = (ArrayList<ImageData>) bundle.getSerializable(ARG_ITEMS);
		}
	}

	// Inflate view methods
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.photo_manage_gridview, container, false);

		// get view instance
		mGridView = (GridView)rootView.findViewById(R.id.gridView);

		// set adapter
		if (savedInstanceState != null) {
			// Restores the list and session id saved in onSaveInstanceState.
			imageUrls = (ArrayList<ImageData>) savedInstanceState.getSerializable("imageUrls");
			// onAttach runs before onCreateView, so mActivity is already set here.
			mAdapter = new PhotoManageAdapter(mActivity, imageUrls);
			Global.g_strMySessionID = savedInstanceState.getString("user_id");
		} else {
			mAdapter = new PhotoManageAdapter(mActivity, imageUrls); // create instance of photomanage adapter
		}
		mGridView.setAdapter(mAdapter); // set adapter

		mAdapter.setListener(this); // Photo click listener
		mAdapter.setUpListener(this); // Photo upload listener

		// Build check boxes for deleting
		checkList = new ArrayList<Boolean>(imageUrls.size()); // Initialize array list
		// initialize with all false value
		for (int i = 0; i < imageUrls.size(); i++) {
			// The adapter constructor has already appended the upload entry, so the mark list has
			// one entry per grid cell; two photos give three false marks.
			checkList.add(i, false);
		}
		// The list is shared, not copied, so marks set by onPhotoClicked are what getView draws.
		mAdapter.setCheckList(checkList);

		// Set delete photo button
		mDeletePhotos = (Button)rootView.findViewById(R.id.deleteButton);
		// Listener method
		mDeletePhotos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { // When a button is clicked
				ArrayList<ImageData> photosToDelete = new ArrayList<ImageData>(); // create array for deleting images photo

				// Iterate over checkList and if photo is checked add it to delete array
				for (int i = 0; i < checkList.size(); i++) {
					if (checkList.get(i)) {
						photosToDelete.add(imageUrls.get(i));
					}
				}

				// No request is sent when nothing is marked.
				if( photosToDelete.size() > 0 ) {
					DeletePhotoTask task = new DeletePhotoTask();
					task.setImageData(photosToDelete);
					task.execute();
				}
			}
		});

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registering here and unregistering in onPause means events posted while the fragment is
		// paused are not delivered to it.
		BusProvider.getInstance().register(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		BusProvider.getInstance().unregister(this);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		mActivity = activity;
	}

	public OnPhotoUploadListener getPhotoUploadListener() {
		return mPhotoUploadListener;
	}

	public void setPhotoUploadListener(OnPhotoUploadListener listener) {
		this.mPhotoUploadListener = listener;
	}

	@Override
	public void onPhotoClicked(int pos, boolean checked) {
		// pos is the grid position that the cell reported, which is also the index into the mark
		// list.
		checkList.set(pos, checked);
	}

	/**
	 * Sets every mark to false and keeps the list's length.
	 */
	public void clearCheckList() {
		for( ListIterator<Boolean> iterator = checkList.listIterator(); iterator.hasNext(); ) {
			iterator.next();
			iterator.set(false);
		}
	}

	@Override
	public void onPhotoClicked() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE);
	}

	@Override
	public void onPhotoModify(ImageData data) {
		// Passing the photo's id and filename makes the upload replace this photo instead of
		// adding a new one.
		PhotoModifyFragment fragment = PhotoModifyFragment.newInstance(data.imageUrl, data.imageID, data.filename);
		fragment.show(getFragmentManager(), "dialog");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Acts only when the picker returned a Uri.
		if( requestCode == PICK_IMAGE && data != null && data.getData() != null ) {
			Uri _uri = data.getData();

			//User had pick an image.
			Cursor cursor = mActivity.getContentResolver().query(_uri, new String[]{ MediaStore.Images.ImageColumns.DISPLAY_NAME }, null, null, null);

			//Link to the image
			File imageFile = null;
			if( cursor != null && cursor.moveToFirst() ) {
				int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME);
				cursor.moveToFirst();
				// getName strips any directory parts of the display name, so "a/b.jpg" becomes
				// "b.jpg". The empty name, "." and ".." are then rejected, which keeps the copy
				// directly inside the cache directory.
				String imageName = new File(cursor.getString(index)).getName();
				if( !imageName.isEmpty() && !imageName.equals(".") && !imageName.equals("..") ) {
					imageFile = new File(mActivity.getCacheDir(), imageName);
					try {
						InputStream iStream = mActivity.getContentResolver().openInputStream(data.getData());
						FileOutputStream fOutStream = new FileOutputStream(imageFile);
						Global.copyFile(iStream, fOutStream);
					} catch (IOException e) {
						e.printStackTrace();
						// A failed copy removes the partial file and leaves imageFile null, so the
						// code falls back to the Uri check below.
						imageFile.delete();
						imageFile = null;
					}
				}
				cursor.close();
			} else if( _uri.toString().startsWith("file") ) {
				imageFile = new File(_uri.getPath());
			}
			// Closes the cursor when moveToFirst failed and the branch above did not close it.
			if( cursor != null && !cursor.isClosed() ) {
				cursor.close();
			}

			String imagePath = null;

			ImageData image = new ImageData();
			// With no local file, the Uri string is kept only if it starts with "http", and it is
			// then loaded as a remote image. Otherwise no dialog opens.
			if( imageFile == null ) {
				imagePath = _uri.toString();
				if( !imagePath.startsWith("http") ) {
					imagePath = null;
				}
			} else {
				try {
					imagePath = imageFile.getAbsolutePath();
				} catch (Exception e) {
					e.printStackTrace();
					imagePath = null;
				}
			}
			if( imagePath != null ) {
				image.imageUrl = imagePath;

				// A null id and filename mark this as a new photo rather than a replacement.
				PhotoModifyFragment fragment = PhotoModifyFragment.newInstance(image.imageUrl, null, null);
				fragment.show(getFragmentManager(), "dialog");
			}
		}
	}

	/**
	 * A non-null imageID means the upload replaced an existing photo. The old entry with that id
	 * is removed first, then the new photo goes in before the upload cell and one unmarked entry
	 * is appended to the mark list.
	 */
	@Subscribe
	public void onImageUpload(ImageUploadEvent event) {
		if( event.imageID != null ) {
			for (ImageData image : imageUrls) {
				if (image != null && image.imageID != null) {
					if (image.imageID.equals(event.imageID)) {
						mAdapter.deleteImage(image);
						clearCheckList();
						// Besides stopping after the first match, break ends the loop right after
						// deleteImage has changed the shared list that this loop is iterating.
						break;
					}
				}
			}
			mAdapter.addImage(event.photo);
			// Makes the grid redraw every cell from the changed list.
			mAdapter.notifyDataSetInvalidated();
			checkList.add(false);
			return;
		}

		mAdapter.addImage(event.photo);
		mAdapter.notifyDataSetInvalidated();
		checkList.add(false);
	}

	@Subscribe
	public void onImageDelete(ImageDeleteEvent event) {
		for( int i = 0; i < event.resultList.size(); i++ ) {
			if( event.resultList.get(i) ) {
				ImageData data = event.data.get(i);
				mAdapter.deleteImage(data);
				clearCheckList();
			}
		}

		mAdapter.notifyDataSetInvalidated();
		clearCheckList();
	}

	/**
	 * setImageData must be called before execute. On success, the results are handed back to the
	 * UI thread through an ImageDeleteEvent.
	 */
	class DeletePhotoTask extends AsyncTask<Void, Void, String> {
		private ProgressDialog progressDialog;
		ArrayList<ImageData> data;
		ArrayList<Boolean> resultList;
		ArrayList<HashMap<String, Object>> valuesListMap;

		public void setImageData(ArrayList<ImageData> data) {
			this.data = data;
		}

		@Override
		protected void onPreExecute()
		{
			progressDialog = new ProgressDialog(mActivity);
			progressDialog.setMessage("Deleting images...");
			if (progressDialog != null) {
				progressDialog.show();
			}
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// cancel(true) interrupts the background work, and a cancelled AsyncTask skips
					// onPostExecute, so no delete event is posted in that case.
					cancel(true);
				}
			});
		}

		@Override
		protected String doInBackground(Void... params) {
			resultList = new ArrayList<Boolean>();

			// Each get() blocks until its response arrives, so the photos are deleted one after
			// another.
			for( ImageData image : data ) {
				JsonObject obj = null;
				int sizeBefore = resultList.size();
				try {
					obj = Ion.with(mActivity)
								.load(Global.SITE_URL + "/functions/photo_functions.php")
								.progressDialog(mProgressDialog)
								.setBodyParameter("f", "deletephoto")
								.setBodyParameter("identifier", Global.g_userIdentifier)
								.setBodyParameter("user_id", Global.g_strMySessionID)
								.setBodyParameter("img_id", image.imageID)
								.setBodyParameter("filename", image.filename)
								.asJsonObject().get();

					if( obj != null ) {
						JsonElement result = obj.getAsJsonObject("result");
						if( result != null ) {
							JsonObject resultsObj = result.getAsJsonObject();
							// toString on a Gson JSON boolean true gives "true", but a JSON string
							// "true" gives "\"true\"" with its quotes, which does not match.
							String success = resultsObj.get("success").toString();

							if( success.equals("true") ) {
								// An image whose response lacks "result" or fails is recorded as
								// false after the request, so resultList stays parallel to data.
								resultList.add(true);
							} else {
								resultList.add(false);
							}
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				}
				if( resultList.size() == sizeBefore ) {
					resultList.add(false);
				}
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String resultString) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			// Posts the same list that was sent, together with its parallel results, so
			// onImageDelete can pair them by index.
			BusProvider.getInstance().post(new ImageDeleteEvent(data, resultList));
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The session id is saved alongside the list and written back into Global on restore.
		outState.putParcelableArrayList("imageUrls", imageUrls);
		outState.putString("user_id", Global.g_strMySessionID);
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState)
	{
		super.onViewStateRestored(savedInstanceState);
		if( savedInstanceState != null ) {
			imageUrls = (ArrayList<ImageData>) savedInstanceState.get("imageUrls");
			Global.g_strMySessionID = savedInstanceState.getString("user_id");
		}
	}
}
