/*
 * Connects a post row's views to the fields of MixerDetailAdapter.ViewHolder. The constructor
 * finds each view in the row by resource ID and stores it in the matching holder field, and unbind
 * later sets every one of those fields back to null. The binding keeps the holder it filled, so
 * unbind may run only once; a second call finds that reference already null and throws.
 */
package briralix.lyn.accentudate.mixers.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import briralix.lyn.accentudate.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.curioustechizen.ago.RelativeTimeTextView;

public class MixerDetailAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder that receives the views; unbind sets it to null, which is how a repeated unbind is
   * detected.
   */
  private MixerDetailAdapter.ViewHolder target;

  @UiThread
  public MixerDetailAdapter$ViewHolder_ViewBinding(MixerDetailAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws an exception that includes the quoted field description when the ID is
    // missing from the row or the view is not of the given class, so a layout change fails as soon
    // as a row is bound.
    target.imgProfile = Utils.findRequiredViewAsType(source, R.id.img_profile, "field 'imgProfile'", ImageView.class);
    target.fieldTitle = Utils.findRequiredViewAsType(source, R.id.field_name, "field 'fieldTitle'", TextView.class);
    target.fieldLocation = Utils.findRequiredViewAsType(source, R.id.field_location, "field 'fieldLocation'", TextView.class);
    target.fieldComment = Utils.findRequiredViewAsType(source, R.id.field_comment, "field 'fieldComment'", TextView.class);
    target.fieldLike = Utils.findRequiredViewAsType(source, R.id.field_like_no, "field 'fieldLike'", TextView.class);
    // Buttons are kept as plain View, so no type check is made for them.
    target.btnLike = Utils.findRequiredView(source, R.id.btn_like, "field 'btnLike'");
    target.icLike = Utils.findRequiredViewAsType(source, R.id.ic_like, "field 'icLike'", ImageView.class);
    target.fieldCommentNo = Utils.findRequiredViewAsType(source, R.id.field_comment_no, "field 'fieldCommentNo'", TextView.class);
    target.btnComment = Utils.findRequiredView(source, R.id.btn_comment, "field 'btnComment'");
    target.btnMore = Utils.findRequiredView(source, R.id.btn_more, "field 'btnMore'");
    target.btnShare = Utils.findRequiredView(source, R.id.btn_share, "field 'btnShare'");
    target.imgContent = Utils.findRequiredViewAsType(source, R.id.img_content, "field 'imgContent'", ImageView.class);
    target.layoutTime = Utils.findRequiredView(source, R.id.layout_time, "field 'layoutTime'");
    target.fieldDateTime = Utils.findRequiredViewAsType(source, R.id.field_time, "field 'fieldDateTime'", RelativeTimeTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MixerDetailAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgProfile = null;
    target.fieldTitle = null;
    target.fieldLocation = null;
    target.fieldComment = null;
    target.fieldLike = null;
    target.btnLike = null;
    target.icLike = null;
    target.fieldCommentNo = null;
    target.btnComment = null;
    target.btnMore = null;
    target.btnShare = null;
    target.imgContent = null;
    target.layoutTime = null;
    target.fieldDateTime = null;
  }
}
