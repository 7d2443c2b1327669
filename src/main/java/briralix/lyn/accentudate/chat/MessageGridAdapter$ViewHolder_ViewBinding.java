/*
 * Connects a MessageGridAdapter.ViewHolder to the views inside one inbox row. The constructor
 * looks up six views by id and stores them in the holder's fields, and unbind clears them again.
 * findRequiredViewAsType throws an exception naming the field when a view is missing or of another
 * type.
 */
package briralix.lyn.accentudate.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import briralix.lyn.accentudate.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MessageGridAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MessageGridAdapter.ViewHolder target;

  @UiThread
  public MessageGridAdapter$ViewHolder_ViewBinding(MessageGridAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mProfilePhoto = Utils.findRequiredViewAsType(source, R.id.profile_photo, "field 'mProfilePhoto'", ImageView.class);
    target.mImageLayout = Utils.findRequiredViewAsType(source, R.id.imageLayout, "field 'mImageLayout'", RelativeLayout.class);
    target.mIsNew = Utils.findRequiredViewAsType(source, R.id.is_new, "field 'mIsNew'", TextView.class);
    target.mProfileName = Utils.findRequiredViewAsType(source, R.id.profile_name, "field 'mProfileName'", TextView.class);
    target.mDateTime = Utils.findRequiredViewAsType(source, R.id.date_time, "field 'mDateTime'", TextView.class);
    target.mMessageLayout = Utils.findRequiredViewAsType(source, R.id.messageLayout, "field 'mMessageLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageGridAdapter.ViewHolder target = this.target;
    // unbind works once; a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the holder's references to the row's views.
    target.mProfilePhoto = null;
    target.mImageLayout = null;
    target.mIsNew = null;
    target.mProfileName = null;
    target.mDateTime = null;
    target.mMessageLayout = null;
  }
}
