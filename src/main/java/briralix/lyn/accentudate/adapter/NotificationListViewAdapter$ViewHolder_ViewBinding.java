/*
 * Connects the six view fields of a NotificationListViewAdapter.ViewHolder to child views of a
 * row, looked up by id when the binding is constructed, and clears them again on unbind.
 * Construction must come before unbind, and each binding can be unbound only once.
 */
package briralix.lyn.accentudate.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import briralix.lyn.accentudate.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class NotificationListViewAdapter$ViewHolder_ViewBinding implements Unbinder {
  private NotificationListViewAdapter.ViewHolder target;

  @UiThread
  public NotificationListViewAdapter$ViewHolder_ViewBinding(NotificationListViewAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws, naming the field, if its id is missing or the view has a different type,
    // so a layout lacking any of these six ids cannot be bound.
    target.mProfilePhoto = Utils.findRequiredViewAsType(source, R.id.profile_photo, "field 'mProfilePhoto'", ImageView.class);
    target.mImageLayout = Utils.findRequiredViewAsType(source, R.id.imageLayout, "field 'mImageLayout'", RelativeLayout.class);
    target.mNotificationText = Utils.findRequiredViewAsType(source, R.id.notification_text, "field 'mNotificationText'", TextView.class);
    target.mMessageLayout = Utils.findRequiredViewAsType(source, R.id.messageLayout, "field 'mMessageLayout'", RelativeLayout.class);
    target.mActionDelete = Utils.findRequiredViewAsType(source, R.id.action_delete, "field 'mActionDelete'", ImageButton.class);
    target.mCancelLayout = Utils.findRequiredViewAsType(source, R.id.cancelLayout, "field 'mCancelLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationListViewAdapter.ViewHolder target = this.target;
    // Because target is cleared just below, a second unbind finds it null and throws here instead
    // of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProfilePhoto = null;
    target.mImageLayout = null;
    target.mNotificationText = null;
    target.mMessageLayout = null;
    target.mActionDelete = null;
    target.mCancelLayout = null;
  }
}
