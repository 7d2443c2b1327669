/*
 * Connects the options fragment's view fields to the views under a given root, and later releases
 * them. The constructor looks up each id in the source view and assigns it to the matching field,
 * and for label fields it also checks that the view is a TextView. ButterKnife's lookup fails with
 * an exception when an id is missing and names the field in the message. unbind() nulls every
 * field and the stored target, and calling it a second time throws because the target is already
 * cleared.
 */
package briralix.lyn.accentudate.mixers.attendees.options;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import briralix.lyn.accentudate.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class AttendeesOptionFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind; unbind uses a null value as its
   * already-cleared marker.
   */
  private AttendeesOptionFragment target;

  @UiThread
  public AttendeesOptionFragment_ViewBinding(AttendeesOptionFragment target, View source) {
    this.target = target;

    // The string argument only labels the error raised when the id is absent from source.
    target.btnReportPost = Utils.findRequiredView(source, R.id.btn_report_post, "field 'btnReportPost'");
    target.btnReport = Utils.findRequiredView(source, R.id.btn_report, "field 'btnReport'");
    // The AsType lookup also checks that the view found is a TextView before assigning it.
    target.lblReport = Utils.findRequiredViewAsType(source, R.id.lbl_report, "field 'lblReport'", TextView.class);
    target.btnBlock = Utils.findRequiredView(source, R.id.btn_block, "field 'btnBlock'");
    target.lblBlock = Utils.findRequiredViewAsType(source, R.id.lbl_block, "field 'lblBlock'", TextView.class);
    target.btnSendMessage = Utils.findRequiredView(source, R.id.btn_send_message, "field 'btnSendMessage'");
    target.lblSendMessage = Utils.findRequiredViewAsType(source, R.id.lbl_send_message, "field 'lblSendMessage'", TextView.class);
    target.btnFavorite = Utils.findRequiredView(source, R.id.btn_favorite, "field 'btnFavorite'");
    target.lblFavorite = Utils.findRequiredViewAsType(source, R.id.lbl_favorite, "field 'lblFavorite'", TextView.class);
    target.btnViewProfile = Utils.findRequiredView(source, R.id.btn_view_profile, "field 'btnViewProfile'");
    target.lblViewProfile = Utils.findRequiredViewAsType(source, R.id.lbl_view_profile, "field 'lblViewProfile'", TextView.class);
    target.btnFilterUserName = Utils.findRequiredView(source, R.id.btn_filter_user_name, "field 'btnFilterUserName'");
    target.lblFilterUserName = Utils.findRequiredViewAsType(source, R.id.lbl_filter_user_name, "field 'lblFilterUserName'", TextView.class);
    target.btnRemovePost = Utils.findRequiredView(source, R.id.btn_remove_post, "field 'btnRemovePost'");
    target.btnKickOut = Utils.findRequiredView(source, R.id.btn_kick_out, "field 'btnKickOut'");
    target.lblKickOut = Utils.findRequiredViewAsType(source, R.id.lbl_kick_out, "field 'lblKickOut'", TextView.class);
    target.btnBan = Utils.findRequiredView(source, R.id.btn_ban, "field 'btnBan'");
    target.lblBan = Utils.findRequiredViewAsType(source, R.id.lbl_ban, "field 'lblBan'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AttendeesOptionFragment target = this.target;
    // A second unbind reaches this check with target already null and throws instead of clearing
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a repeated call fails at the check above.
    this.target = null;

    // Nulling each field drops the fragment's references to the views, so they cannot be used
    // after unbinding.
    target.btnReportPost = null;
    target.btnReport = null;
    target.lblReport = null;
    target.btnBlock = null;
    target.lblBlock = null;
    target.btnSendMessage = null;
    target.lblSendMessage = null;
    target.btnFavorite = null;
    target.lblFavorite = null;
    target.btnViewProfile = null;
    target.lblViewProfile = null;
    target.btnFilterUserName = null;
    target.lblFilterUserName = null;
    target.btnRemovePost = null;
    target.btnKickOut = null;
    target.lblKickOut = null;
    target.btnBan = null;
    target.lblBan = null;
  }
}
