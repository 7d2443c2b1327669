/*
 * Shows a bottom sheet with gallery and cancel buttons. Gallery starts an ACTION_GET_CONTENT pick
 * for any image type, and onActivityResult receives the answer. There the returned Uri is copied
 * by copyToCache into a new cache file, and its absolute path goes to onImageSelected. A missing
 * Uri or a failed copy calls onError, and a cancelled pick calls neither. The sheet dismisses
 * itself after any result for its request.
 */
package briralix.lyn.accentudate.imagepicker;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;

import briralix.lyn.accentudate.Global;
import briralix.lyn.accentudate.R;
import briralix.lyn.accentudate.util.FragmentUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Bottom sheet that lets the user pick an image from the gallery. The picked image is copied to a
 * file in the cache dir, whose path goes to the host (activity, else parent fragment).
 */
public class ImagePickerFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    /**
     * Lets onActivityResult ignore results of any other request.
     */
    private static final int REQ_PICK_IMAGE = 1001;

    private View mBtnGallery;

    private View mBtnCancel;

    private ImagePickerCallBack mCallback;

    public static ImagePickerFragment newInstance() {
        return new ImagePickerFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Resolved once on attach and used later by onActivityResult to deliver the path or the
        // error.
        mCallback = FragmentUtils.castToCallback(context, this, ImagePickerCallBack.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.image_picker, container, false);
        mBtnGallery = view.findViewById(R.id.btn_gallery);
        mBtnCancel = view.findViewById(R.id.btn_cancel);
        mBtnGallery.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnGallery) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            // Started from the fragment, so the result arrives in this fragment's
            // onActivityResult.
            startActivityForResult(intent, REQ_PICK_IMAGE);
        } else if (v == mBtnCancel) {
            dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQ_PICK_IMAGE) return;
        // A cancelled pick only closes the sheet.
        if (resultCode == Activity.RESULT_OK) {
            // A null Intent or a null Uri leaves file null, which leads to onError.
            File file = data != null && data.getData() != null ? copyToCache(data.getData()) : null;
            if (file != null) {
                mCallback.onImageSelected(file.getAbsolutePath());
            } else {
                mCallback.onError();
            }
        }
        // Runs after success, error and cancel alike, so the sheet never stays open after a pick
        // returns.
        dismiss();
    }

    /**
     * Returns the copy, or null when the content cannot be read or written.
     */
    @Nullable
    private File copyToCache(Uri uri) {
        // requireContext throws when the fragment is not attached.
        Context context = requireContext();
        ContentResolver resolver = context.getContentResolver();
        // Takes the extension from the MIME type the provider reports; for example, image/png
        // gives "png".
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri));
        // Falls back to "jpg" when no extension is known. The millisecond timestamp keeps separate
        // picks in separate files.
        File file = new File(context.getCacheDir(),
                "picked_" + System.currentTimeMillis() + "." + (extension != null ? extension : "jpg"));
        // Both streams are closed on every exit, including returns and exceptions.
        try (InputStream in = resolver.openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            // A null stream counts as unreadable content.
            if (in == null) return null;
            Global.copyFile(in, out);
            return file;
        } catch (IOException e) {
            // Any read or write failure yields null, which onActivityResult turns into onError.
            return null;
        }
    }

    /**
     * Implemented by the host of the picker.
     */
    public interface ImagePickerCallBack {
        void onImageSelected(String imagePath);

        void onError();
    }
}
