/*
 * Connects a MixersListAdapter.ViewHolder to the views of one inflated row and later disconnects
 * it. The constructor finds each required child by id and stores it in the holder's fields, and
 * unbind clears those fields again; an instance serves one holder and can be unbound once.
 */
package briralix.lyn.accentudate.mixers.list;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import briralix.lyn.accentudate.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MixersListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MixersListAdapter.ViewHolder target;

  @UiThread
  public MixersListAdapter$ViewHolder_ViewBinding(MixersListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredView throws an exception naming the field if the id is absent from source, so
    // the row layout must contain every id listed here; the AsType variants also cast to the given
    // class.
    target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
    target.btnMoreOption = Utils.findRequiredView(source, R.id.btn_more, "field 'btnMoreOption'");
    target.fieldName = Utils.findRequiredViewAsType(source, R.id.field_name, "field 'fieldName'", TextView.class);
    target.layoutUserProfiles = Utils.findRequiredViewAsType(source, R.id.layout_attendees, "field 'layoutUserProfiles'", LinearLayout.class);
    target.fieldCommentNo = Utils.findRequiredViewAsType(source, R.id.field_comment_count, "field 'fieldCommentNo'", TextView.class);
    target.fieldAttendeesNo = Utils.findRequiredViewAsType(source, R.id.field_attendees_count, "field 'fieldAttendeesNo'", TextView.class);
    target.btnInvite = Utils.findRequiredView(source, R.id.btn_invite, "field 'btnInvite'");
    target.btnJoin = Utils.findRequiredView(source, R.id.btn_join, "field 'btnJoin'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MixersListAdapter.ViewHolder target = this.target;
    // Clearing target first makes a second unbind call throw instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.btnMoreOption = null;
    target.fieldName = null;
    target.layoutUserProfiles = null;
    target.fieldCommentNo = null;
    target.fieldAttendeesNo = null;
    target.btnInvite = null;
    target.btnJoin = null;
  }
}
