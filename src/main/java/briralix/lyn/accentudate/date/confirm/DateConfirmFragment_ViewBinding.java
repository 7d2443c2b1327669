/*
 * Assigns each @BindView field of DateConfirmFragment the view with its id from the inflated
 * layout, and sets them all back to null on unbind. The constructor does the binding when
 * ButterKnife.bind is called, and unbind undoes it once.
 */
package briralix.lyn.accentudate.date.confirm;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import briralix.lyn.accentudate.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class DateConfirmFragment_ViewBinding implements Unbinder {
  private DateConfirmFragment target;

  @UiThread
  public DateConfirmFragment_ViewBinding(DateConfirmFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type; the quoted field name appears in that error.
    target.mFieldLocation = Utils.findRequiredViewAsType(source, R.id.field_location, "field 'mFieldLocation'", TextView.class);
    target.mFieldDate = Utils.findRequiredViewAsType(source, R.id.field_date, "field 'mFieldDate'", TextView.class);
    target.mFieldTime = Utils.findRequiredViewAsType(source, R.id.field_time, "field 'mFieldTime'", TextView.class);
    // Button fields are declared as plain View, so no type cast is checked.
    target.mBtnSendRequest = Utils.findRequiredView(source, R.id.btn_send_request, "field 'mBtnSendRequest'");
    target.mProfileImageView = Utils.findRequiredViewAsType(source, R.id.profile_photo, "field 'mProfileImageView'", ImageView.class);
    target.mLabelMeet = Utils.findRequiredViewAsType(source, R.id.label_meet, "field 'mLabelMeet'", TextView.class);
    target.mFieldDateTitle = Utils.findRequiredViewAsType(source, R.id.field_date_title, "field 'mFieldDateTitle'", TextView.class);
    target.mBtnAddCustomLocation = Utils.findRequiredView(source, R.id.btn_add_custom_location, "field 'mBtnAddCustomLocation'");
  }

  @Override
  @CallSuper
  public void unbind() {
    DateConfirmFragment target = this.target;
    // A second unbind throws, because the target reference was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields are, so any later unbind fails at the check above.
    this.target = null;

    target.mFieldLocation = null;
    target.mFieldDate = null;
    target.mFieldTime = null;
    target.mBtnSendRequest = null;
    target.mProfileImageView = null;
    target.mLabelMeet = null;
    target.mFieldDateTitle = null;
    target.mBtnAddCustomLocation = null;
  }
}
