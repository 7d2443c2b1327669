/*
 * Connects PostCreateOptionFragment's two button fields to views in the inflated layout by id, and
 * clears them on unbind.
 */
package briralix.lyn.accentudate.mixers.detail.createoptions;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import briralix.lyn.accentudate.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class PostCreateOptionFragment_ViewBinding implements Unbinder {
  private PostCreateOptionFragment target;

  @UiThread
  public PostCreateOptionFragment_ViewBinding(PostCreateOptionFragment target, View source) {
    this.target = target;

    // Each lookup fails if its id is missing from source, so the layout must hold both buttons.
    target.mBtnAddTextPost = Utils.findRequiredView(source, R.id.btn_text, "field 'mBtnAddTextPost'");
    target.mBtnAddPicturePost = Utils.findRequiredView(source, R.id.btn_photo, "field 'mBtnAddPicturePost'");
  }

  @Override
  @CallSuper
  public void unbind() {
    PostCreateOptionFragment target = this.target;
    // Only one unbind is allowed: target is nulled first, so a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnAddTextPost = null;
    target.mBtnAddPicturePost = null;
  }
}
