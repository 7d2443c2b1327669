/*
 * Shows a photo in a dialog where the user can rotate and crop it, then uploads the cropped result
 * as a PNG. The arguments give the image source (an http address is downloaded in the background,
 * anything else is read as a local path) and, for a replacement, the server id and filename.
 * Cropping writes a temporary PNG and sends it as a multipart request with the session parameters
 * while a progress dialog shows the bytes sent. On success it posts an ImageUploadEvent carrying
 * the new ImageData and the replaced id, then closes; errors are shown as a Crouton message.
 */
package briralix.lyn.accentudate.profile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import briralix.lyn.accentudate.Global;
import briralix.lyn.accentudate.R;
import briralix.lyn.accentudate.ResponsiveUIActivity;
import briralix.lyn.accentudate.common.ImageData;
import briralix.lyn.accentudate.events.ImageUploadEvent;
import briralix.lyn.accentudate.util.BusProvider;
import briralix.lyn.accentudate.util.JsonHelper;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.edmodo.cropper.CropImageView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotoModifyFragment extends DialogFragment {
	private static String ARGS_URL = "ARGS_URL";
	private static String ARGS_IMGID = "ARGS_IMGID";
	private static String ARGS_IMGFILENAME = "ARGS_IMGFILENAME";

	@BindView(R.id.cropImageView) CropImageView mCropImageView;
	@BindView(R.id.rotateLeft) ImageButton mRotateLeft;
	@BindView(R.id.rotateRight) ImageButton mRotateRight;
	@BindView(R.id.crop) Button mCrop;

	private String photoUrl;
	private String imageID;
	private String imageFilename;
	private ProgressDialog mProgressDialog;
	private Activity mActivity;

	/**
	 * A null imageId and filename mean a new photo; both are stored in the Bundle either way.
	 */
	public static PhotoModifyFragment newInstance(String url, String imageId, String filename) {
		PhotoModifyFragment fragment = new PhotoModifyFragment();
		Bundle args = new Bundle();
		args.putString(ARGS_URL, url);
		args.putString(ARGS_IMGID, imageId);
		args.putString(ARGS_IMGFILENAME, filename);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// set dialog style
		setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomDialog);

		Bundle args = getArguments();
		if( args != null ) {
			photoUrl = args.getString(ARGS_URL);
			imageID = args.getString(ARGS_IMGID);
			imageFilename = args.getString(ARGS_IMGFILENAME);
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.photo_modify, container, false);
		ButterKnife.bind(this, view);

		// photoUrl must be set. Remote images are fetched off the main thread, while local files
		// are decoded right here with 1024 by 1024 passed to the scaler.
		if( photoUrl.startsWith("http") ) {
			new GetPhotoBitmap().execute();
		} else {
			Bitmap bitmap = Global.getScaledBitmap(photoUrl, 1024, 1024);
			mCropImageView.setImageBitmap(bitmap);
		}

		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		mActivity = activity;
	}

	@OnClick(R.id.rotateLeft)
	public void onRotateLeft() {
		if( mCropImageView != null ) {
			// 270 degrees turns the image the opposite way from rotateRight's 90.
			mCropImageView.rotateImage(270);
		}
	}

	@OnClick(R.id.rotateRight)
	public void onRotateRight() {
		if( mCropImageView != null ) {
			mCropImageView.rotateImage(90);
		}
	}

	@OnClick(R.id.crop)
	public void onCropAndUpload() {
		if( mCropImageView == null )
			return;

		// If the temporary file cannot be written, the method returns without uploading.
		String fileToUpload = writeTempFile(mCropImageView.getCroppedImage());
		File file = null;
		if( fileToUpload != null ) {
			file = new File(fileToUpload);
		} else {
			return;
		}

		mProgressDialog = new ProgressDialog(mActivity);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setMessage("Uploading image");
		mProgressDialog.setCancelable(true);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.show();
		// The listener is empty, so cancelling only closes the dialog and nothing here stops the
		// request.
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {

			}
		});

		Map<String, List<String>> params = new HashMap<String, List<String>>();
		params.put("identifier", new ArrayList<String>(Arrays.asList(Global.g_userIdentifier)));
		params.put("user_id", new ArrayList<String>(Arrays.asList(Global.g_strMySessionID)));
		// img_id and filename are sent only when replacing a photo, and that is what tells the two
		// cases apart.
		if( imageID != null ) {
			params.put("img_id", new ArrayList<String>(Arrays.asList(imageID)));
			params.put("filename", new ArrayList<String>(Arrays.asList(imageFilename)));
		}
		Ion.with(mActivity)
				.load(Global.SITE_URL + "/functions/photo_functions.php")
				.uploadProgressDialog(mProgressDialog)
				.uploadProgressHandler(new ProgressCallback() {
					@Override
					public void onProgress(long uploaded, long total) {
						// The byte counts are cast to int for the progress bar.
						mProgressDialog.setMax((int)total);
						mProgressDialog.setProgress((int)uploaded);
					}
				})
				.setTimeout(60000)
				.setMultipartParameter("f", "mobileupload")
				.setMultipartParameters(params)
				.setMultipartFile("photo1", file)
				.asJsonObject()
				.setCallback(new FutureCallback<JsonObject>() {
					@Override
					public void onCompleted(Exception ex, JsonObject json) {
						// Dismissing is wrapped in try so that an exception while closing the
						// progress dialog is swallowed and the response below is still handled.
						try {
							if (mProgressDialog.isShowing()) {
								mProgressDialog.dismiss();
							}
						} catch (Exception ex2) {
						}

						// A null response, such as after a network error, shows an error message.
						// A missing "photo" object leaves the dialog open with no message.
						if (json != null) {
							JsonElement photoJson = json.getAsJsonObject("photo");

							if(photoJson != null) {
								//Parse these objects returned by the server
								JsonObject photoObj = photoJson.getAsJsonObject();
								HashMap<String, Object> values = JsonHelper.parseJson(photoObj);

								if (values != null) {
									// An "error" field from the server is shown to the user, and
									// the dialog stays open so the user can retry.
									final String error = (String) values.get("error");
									if (error != null) {
										Crouton.makeText(mActivity, error, ResponsiveUIActivity.CROUTON_ERROR_STYLE).show();
									} else {
										final ImageData image = new ImageData();
										image.imageUrl = (String)values.get("lUrl");
										image.imageID = (String)values.get("id");
										image.filename = (String)values.get("name");

										// The event carries the old imageID so that the grid
										// removes the replaced photo before adding the new one.
										BusProvider.getInstance().post(new ImageUploadEvent(image, imageID));
										dismiss();
									}
								} else {
									Crouton.makeText(mActivity, "Upload failed, please re-try.", ResponsiveUIActivity.CROUTON_ERROR_STYLE).show();
								}
							}
						} else {
							Crouton.makeText(mActivity, "Upload failed, please re-try.", ResponsiveUIActivity.CROUTON_ERROR_STYLE).show();
						}
					}
				});
	}

	/**
	 * Writes into a uniquely named file in the cache directory and returns its absolute path, or
	 * null if an IOException occurs. PNG is lossless, so the quality value of 100 has no effect.
	 */
	public String writeTempFile(Bitmap bitmap) {
		try {
			File tempFile = File.createTempFile("photo", ".png", getActivity().getCacheDir());
			FileOutputStream outStream = new FileOutputStream(tempFile);

			bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
			outStream.flush();
			outStream.close();

			return tempFile.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Downloads the remote image on a background thread and sets it on the crop view back on the
	 * UI thread.
	 */
	class GetPhotoBitmap extends AsyncTask<Void, Void, Void> {
		Bitmap bitmap = null;

		@Override
		protected Void doInBackground(Void... params) {
			bitmap = Global.getBitmapFromURL(photoUrl, 1024, 1024);
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			mCropImageView.setImageBitmap(bitmap);
		}
	}
}
