/*
 * Binds a list row's name text, profile image and unblock button into the row holder's fields, and
 * fails if a view is missing or has the wrong type. unbind clears those fields again.
 */
package briralix.lyn.accentudate.blockuser;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import briralix.lyn.accentudate.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class BlockUserAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BlockUserAdapter.ViewHolder target;

  @UiThread
  public BlockUserAdapter$ViewHolder_ViewBinding(BlockUserAdapter.ViewHolder target, View source) {
    this.target = target;

    target.fieldName = Utils.findRequiredViewAsType(source, R.id.field_name, "field 'fieldName'", TextView.class);
    target.imgProfile = Utils.findRequiredViewAsType(source, R.id.img_profile, "field 'imgProfile'", ImageView.class);
    target.btnUnblock = Utils.findRequiredView(source, R.id.btn_unblock, "field 'btnUnblock'");
  }

  @Override
  @CallSuper
  public void unbind() {
    BlockUserAdapter.ViewHolder target = this.target;
    // A second unbind call fails here because the first one already nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fieldName = null;
    target.imgProfile = null;
    target.btnUnblock = null;
  }
}
