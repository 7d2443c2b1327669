/*
 * Wires the six views of one comment row into a CommentListViewAdapter.ButterknifeViewHolder and
 * later releases them. The constructor finds each view by id under the row's root and stores it in
 * the holder. unbind clears those fields and works only once: a second call finds the target
 * already null and throws.
 */
package briralix.lyn.accentudate.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import briralix.lyn.accentudate.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class CommentListViewAdapter$ButterknifeViewHolder_ViewBinding implements Unbinder {
  private CommentListViewAdapter.ButterknifeViewHolder target;

  @UiThread
  public CommentListViewAdapter$ButterknifeViewHolder_ViewBinding(CommentListViewAdapter.ButterknifeViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is absent under source or the view is not of the given class,
    // naming the field in the message. A layout missing one of these views therefore fails when
    // the holder is built, not later on first use.
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'mImageView'", ImageView.class);
    target.mDeleteAction = Utils.findRequiredViewAsType(source, R.id.deleteAction, "field 'mDeleteAction'", ImageView.class);
    target.mReportAction = Utils.findRequiredViewAsType(source, R.id.reportAction, "field 'mReportAction'", ImageView.class);
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.userName, "field 'mUserName'", TextView.class);
    target.mStatusMessage = Utils.findRequiredViewAsType(source, R.id.statusMessage, "field 'mStatusMessage'", TextView.class);
    target.mTime = Utils.findRequiredViewAsType(source, R.id.time, "field 'mTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentListViewAdapter.ButterknifeViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageView = null;
    target.mDeleteAction = null;
    target.mReportAction = null;
    target.mUserName = null;
    target.mStatusMessage = null;
    target.mTime = null;
  }
}
