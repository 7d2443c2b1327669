/*
 * Binds PhotoModifyFragment's views the way ButterKnife does. The constructor finds the crop view
 * and three buttons in source, stores them in the fragment's fields and sends button taps to its
 * rotate and crop methods. The three View fields keep the tapped views so that unbind can remove
 * their listeners. unbind may run only once; after it, the fragment's bound fields are null.
 */
package briralix.lyn.accentudate.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import briralix.lyn.accentudate.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.edmodo.cropper.CropImageView;

/**
 * Binds PhotoModifyFragment's crop view and its rotate and crop buttons (ButterKnife.bind looks
 * this class up by name).
 */
public class PhotoModifyFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a second unbind call finds null and throws.
   */
  private PhotoModifyFragment target;

  private View rotateLeft;
  private View rotateRight;
  private View crop;

  @UiThread
  public PhotoModifyFragment_ViewBinding(final PhotoModifyFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws when the id is missing from source, and the description string names the
    // field in that error.
    target.mCropImageView = Utils.findRequiredViewAsType(source, R.id.cropImageView, "field 'mCropImageView'", CropImageView.class);
    view = Utils.findRequiredView(source, R.id.rotateLeft, "field 'mRotateLeft' and method 'onRotateLeft'");
    target.mRotateLeft = Utils.castView(view, R.id.rotateLeft, "field 'mRotateLeft'", ImageButton.class);
    rotateLeft = view;
    // The debouncing listener drops further taps until the current one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onRotateLeft();
      }
    });
    view = Utils.findRequiredView(source, R.id.rotateRight, "field 'mRotateRight' and method 'onRotateRight'");
    target.mRotateRight = Utils.castView(view, R.id.rotateRight, "field 'mRotateRight'", ImageButton.class);
    rotateRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onRotateRight();
      }
    });
    view = Utils.findRequiredView(source, R.id.crop, "field 'mCrop' and method 'onCropAndUpload'");
    target.mCrop = Utils.castView(view, R.id.crop, "field 'mCrop'", Button.class);
    crop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onCropAndUpload();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PhotoModifyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so a repeated unbind fails at once instead of clearing twice.
    this.target = null;

    target.mCropImageView = null;
    target.mRotateLeft = null;
    target.mRotateRight = null;
    target.mCrop = null;

    // The anonymous listeners capture the fragment; removing them stops the views from holding it
    // after unbind.
    rotateLeft.setOnClickListener(null);
    rotateLeft = null;
    rotateRight.setOnClickListener(null);
    rotateRight = null;
    crop.setOnClickListener(null);
    crop = null;
  }
}
