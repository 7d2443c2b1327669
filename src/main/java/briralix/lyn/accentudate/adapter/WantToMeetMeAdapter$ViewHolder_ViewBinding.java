/*
 * Connects the eight view fields of a WantToMeetMeAdapter.ViewHolder to a meet-me card layout and
 * releases them. Binding happens in the constructor, once per inflated view, and unbind clears all
 * eight fields and must not be called twice.
 */
package briralix.lyn.accentudate.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import briralix.lyn.accentudate.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class WantToMeetMeAdapter$ViewHolder_ViewBinding implements Unbinder {
  private WantToMeetMeAdapter.ViewHolder target;

  @UiThread
  public WantToMeetMeAdapter$ViewHolder_ViewBinding(WantToMeetMeAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Every lookup is by id with a type check. The layout must contain each of these ids with a
    // matching view class, or construction fails at this point.
    target.mProfilePhoto = Utils.findRequiredViewAsType(source, R.id.profile_photo, "field 'mProfilePhoto'", ImageView.class);
    target.mImageLayout = Utils.findRequiredViewAsType(source, R.id.imageLayout, "field 'mImageLayout'", RelativeLayout.class);
    target.mMeetMeHeading = Utils.findRequiredViewAsType(source, R.id.meet_me_heading, "field 'mMeetMeHeading'", TextView.class);
    target.mQuestion = Utils.findRequiredViewAsType(source, R.id.question, "field 'mQuestion'", TextView.class);
    target.mInfo = Utils.findRequiredViewAsType(source, R.id.info, "field 'mInfo'", TextView.class);
    target.mNoButton = Utils.findRequiredViewAsType(source, R.id.noButton, "field 'mNoButton'", Button.class);
    target.mYesButton = Utils.findRequiredViewAsType(source, R.id.yesButton, "field 'mYesButton'", Button.class);
    target.mMessageLayout = Utils.findRequiredViewAsType(source, R.id.messageLayout, "field 'mMessageLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WantToMeetMeAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before clearing the fields marks the binding as released, which is what the
    // check above tests on a repeated call.
    this.target = null;

    target.mProfilePhoto = null;
    target.mImageLayout = null;
    target.mMeetMeHeading = null;
    target.mQuestion = null;
    target.mInfo = null;
    target.mNoButton = null;
    target.mYesButton = null;
    target.mMessageLayout = null;
  }
}
