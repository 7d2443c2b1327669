/*
 * Connects AddPostTextFragment's three view fields to views in the inflated layout by id, and
 * clears them again on unbind.
 */
package briralix.lyn.accentudate.mixers.detail.addposttext;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import briralix.lyn.accentudate.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class AddPostTextFragment_ViewBinding implements Unbinder {
  private AddPostTextFragment target;

  @UiThread
  public AddPostTextFragment_ViewBinding(AddPostTextFragment target, View source) {
    this.target = target;

    // Each lookup fails when the id is absent from source, so the layout must hold all three ids,
    // and the comment field must also be an EditText.
    target.mFieldComment = Utils.findRequiredViewAsType(source, R.id.field_comment, "field 'mFieldComment'", EditText.class);
    target.mBtnCreate = Utils.findRequiredView(source, R.id.btn_create_post, "field 'mBtnCreate'");
    target.mBtnCancel = Utils.findRequiredView(source, R.id.btn_cancel, "field 'mBtnCancel'");
  }

  @Override
  @CallSuper
  public void unbind() {
    AddPostTextFragment target = this.target;
    // unbind works only once: target is cleared first, so a second call throws instead of touching
    // a stale fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFieldComment = null;
    target.mBtnCreate = null;
    target.mBtnCancel = null;
  }
}
