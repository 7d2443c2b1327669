/*
 * Connects the invite fragment's four share buttons, user list and empty view to views in a
 * layout, and clears those references on unbind.
 */
package briralix.lyn.accentudate.mixers.invite;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import briralix.lyn.accentudate.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.santalu.emptyview.EmptyView;

public class MixersInviteFragment_ViewBinding implements Unbinder {
  private MixersInviteFragment target;

  @UiThread
  public MixersInviteFragment_ViewBinding(MixersInviteFragment target, View source) {
    this.target = target;

    // Share buttons are found as plain Views; the list and empty view must match their types or
    // the lookup throws, as it also does for any missing id.
    target.btnInviteMail = Utils.findRequiredView(source, R.id.btn_mail, "field 'btnInviteMail'");
    target.btnInviteFacebook = Utils.findRequiredView(source, R.id.btn_facebook, "field 'btnInviteFacebook'");
    target.btnInviteTwitter = Utils.findRequiredView(source, R.id.btn_twitter, "field 'btnInviteTwitter'");
    target.btnInviteInstagram = Utils.findRequiredView(source, R.id.btn_instagram, "field 'btnInviteInstagram'");
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", EmptyView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MixersInviteFragment target = this.target;
    // A second unbind throws because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once these are nulled, the fragment can no longer use the bound views without a
    // NullPointerException.
    target.btnInviteMail = null;
    target.btnInviteFacebook = null;
    target.btnInviteTwitter = null;
    target.btnInviteInstagram = null;
    target.mRecyclerView = null;
    target.emptyView = null;
  }
}
