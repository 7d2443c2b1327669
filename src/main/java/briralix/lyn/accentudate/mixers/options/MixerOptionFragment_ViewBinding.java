/*
 * Binds and unbinds the option sheet's views for MixerOptionFragment. The constructor finds each
 * required view by id in the inflated layout and stores it in the matching fragment field. unbind
 * sets those fields back to null. ButterKnife.bind in onCreateView returns an instance of this
 * Unbinder.
 */
package briralix.lyn.accentudate.mixers.options;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import briralix.lyn.accentudate.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MixerOptionFragment_ViewBinding implements Unbinder {
  private MixerOptionFragment target;

  @UiThread
  public MixerOptionFragment_ViewBinding(MixerOptionFragment target, View source) {
    this.target = target;

    // findRequiredView throws when the id is not in the layout, naming the field in its message,
    // so a missing button fails at bind time rather than on first use.
    target.btnMixerInfo = Utils.findRequiredView(source, R.id.btn_mixer_info, "field 'btnMixerInfo'");
    target.btnFollow = Utils.findRequiredView(source, R.id.btn_follow, "field 'btnFollow'");
    // The follow label must also be a TextView, because the fragment sets its text.
    target.lblBtnFollow = Utils.findRequiredViewAsType(source, R.id.lbl_follow, "field 'lblBtnFollow'", TextView.class);
    target.btnAttendees = Utils.findRequiredView(source, R.id.btn_attendees, "field 'btnAttendees'");
    target.btnInvitees = Utils.findRequiredView(source, R.id.btn_invitees, "field 'btnInvitees'");
    target.btnInviteFriends = Utils.findRequiredView(source, R.id.btn_invite_friends, "field 'btnInviteFriends'");
    target.btnShare = Utils.findRequiredView(source, R.id.btn_share, "field 'btnShare'");
    target.btnEditMixer = Utils.findRequiredView(source, R.id.btn_edit_mixer, "field 'btnEditMixer'");
    target.btnBannedUsers = Utils.findRequiredView(source, R.id.btn_banned_users, "field 'btnBannedUsers'");
    target.btnLeave = Utils.findRequiredView(source, R.id.btn_leave_mixer, "field 'btnLeave'");
    target.btnReport = Utils.findRequiredView(source, R.id.btn_report, "field 'btnReport'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MixerOptionFragment target = this.target;
    // A second unbind throws instead of clearing again; target is nulled first, so any later call
    // reaches this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnMixerInfo = null;
    target.btnFollow = null;
    target.lblBtnFollow = null;
    target.btnAttendees = null;
    target.btnInvitees = null;
    target.btnInviteFriends = null;
    target.btnShare = null;
    target.btnEditMixer = null;
    target.btnBannedUsers = null;
    target.btnLeave = null;
    target.btnReport = null;
  }
}
