/*
 * Connects one attendee row's views to the holder's fields by id, and later disconnects them. The
 * constructor looks up each id in the row view and assigns the result to the matching holder
 * field. unbind clears those fields and can run only once per binding.
 */
package briralix.lyn.accentudate.mixers.attendees;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import briralix.lyn.accentudate.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MixersAttendeesAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MixersAttendeesAdapter.ViewHolder target;

  @UiThread
  public MixersAttendeesAdapter$ViewHolder_ViewBinding(MixersAttendeesAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredView throws if the id is absent from the row layout, so the layout must contain
    // every one of these six ids. The AsType variants also check the view's class.
    target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
    target.fieldName = Utils.findRequiredViewAsType(source, R.id.field_name, "field 'fieldName'", TextView.class);
    target.fieldLocation = Utils.findRequiredViewAsType(source, R.id.field_location, "field 'fieldLocation'", TextView.class);
    target.icStatusOnline = Utils.findRequiredViewAsType(source, R.id.status_online, "field 'icStatusOnline'", ImageView.class);
    target.imgProfile = Utils.findRequiredViewAsType(source, R.id.img_profile, "field 'imgProfile'", ImageView.class);
    target.btnMoreOptions = Utils.findRequiredView(source, R.id.btn_more, "field 'btnMoreOptions'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MixersAttendeesAdapter.ViewHolder target = this.target;
    // A second unbind call fails here, because target was set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.fieldName = null;
    target.fieldLocation = null;
    target.icStatusOnline = null;
    target.imgProfile = null;
    target.btnMoreOptions = null;
  }
}
