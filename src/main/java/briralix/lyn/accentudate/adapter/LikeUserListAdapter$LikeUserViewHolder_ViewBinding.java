/*
 * Wires a liked-user row's layout, avatar and name views into a
 * LikeUserListAdapter.LikeUserViewHolder by id and clears them again in unbind. unbind throws if
 * it is called a second time, because the target is already null.
 */
package briralix.lyn.accentudate.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import briralix.lyn.accentudate.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class LikeUserListAdapter$LikeUserViewHolder_ViewBinding implements Unbinder {
  private LikeUserListAdapter.LikeUserViewHolder target;

  @UiThread
  public LikeUserListAdapter$LikeUserViewHolder_ViewBinding(LikeUserListAdapter.LikeUserViewHolder target, View source) {
    this.target = target;

    // Each lookup throws with the field name when the id is missing under source or the view has a
    // different class, so an incomplete layout fails as soon as the holder is created.
    target.mRelLayout = Utils.findRequiredViewAsType(source, R.id.relativeLayout, "field 'mRelLayout'", RelativeLayout.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'mImageView'", ImageView.class);
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'mTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LikeUserListAdapter.LikeUserViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRelLayout = null;
    target.mImageView = null;
    target.mTextView = null;
  }
}
