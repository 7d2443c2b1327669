/*
 * Connects an invite row's name text, online-status icon, profile image and invite button to the
 * views in a row layout, and clears them again on unbind.
 */
package briralix.lyn.accentudate.mixers.invite;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import briralix.lyn.accentudate.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MixersInviteAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MixersInviteAdapter.ViewHolder target;

  @UiThread
  public MixersInviteAdapter$ViewHolder_ViewBinding(MixersInviteAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.fieldName = Utils.findRequiredViewAsType(source, R.id.field_name, "field 'fieldName'", TextView.class);
    target.icStatusOnline = Utils.findRequiredViewAsType(source, R.id.status_online, "field 'icStatusOnline'", ImageView.class);
    target.imgProfile = Utils.findRequiredViewAsType(source, R.id.img_profile, "field 'imgProfile'", ImageView.class);
    // The invite button is looked up as a plain View, so any view type with this id is accepted,
    // unlike the typed lookups above, which throw on a mismatch.
    target.btnInvite = Utils.findRequiredView(source, R.id.btn_invite, "field 'btnInvite'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MixersInviteAdapter.ViewHolder target = this.target;
    // Unbinding twice throws, since the first call cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fieldName = null;
    target.icStatusOnline = null;
    target.imgProfile = null;
    target.btnInvite = null;
  }
}
