/*
 * Connects the eight annotated view fields of NewFriendsConfirmFragment to views in an inflated
 * layout, and clears them again. The constructor looks each view up by id in source and assigns it
 * to the fragment's field; unbind nulls those fields and forgets the fragment, so each binding can
 * be cleared once.
 */
package briralix.lyn.accentudate.newfriends.confirm;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import briralix.lyn.accentudate.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class NewFriendsConfirmFragment_ViewBinding implements Unbinder {
  private NewFriendsConfirmFragment target;

  @UiThread
  public NewFriendsConfirmFragment_ViewBinding(NewFriendsConfirmFragment target, View source) {
    this.target = target;

    // Required lookups fail with an error naming the field when the id is missing or, for typed
    // lookups, the view is not of the given class.
    target.mFieldLocation = Utils.findRequiredViewAsType(source, R.id.field_location, "field 'mFieldLocation'", TextView.class);
    target.mFieldDate = Utils.findRequiredViewAsType(source, R.id.field_date, "field 'mFieldDate'", TextView.class);
    target.mFieldTime = Utils.findRequiredViewAsType(source, R.id.field_time, "field 'mFieldTime'", TextView.class);
    target.mBtnSendRequest = Utils.findRequiredView(source, R.id.btn_send_request, "field 'mBtnSendRequest'");
    target.mProfileImageView = Utils.findRequiredViewAsType(source, R.id.profile_photo, "field 'mProfileImageView'", ImageView.class);
    target.mLabelMeet = Utils.findRequiredViewAsType(source, R.id.label_meet, "field 'mLabelMeet'", TextView.class);
    target.mFieldDateTitle = Utils.findRequiredViewAsType(source, R.id.field_date_title, "field 'mFieldDateTitle'", TextView.class);
    target.mBtnAddCustomLocation = Utils.findRequiredView(source, R.id.btn_add_custom_location, "field 'mBtnAddCustomLocation'");
  }

  @Override
  @CallSuper
  public void unbind() {
    NewFriendsConfirmFragment target = this.target;
    // Clearing target first marks the binding as used, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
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
