/*
 * Connects a ProfileFeedAdapter.CommentViewHolder to the views of one new-post row using Butter
 * Knife. The constructor finds each view by id inside the source view and stores it in the
 * matching holder field. unbind later clears the same fields so the holder no longer keeps the
 * row's views.
 */
package briralix.lyn.accentudate.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import briralix.lyn.accentudate.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ProfileFeedAdapter$CommentViewHolder_ViewBinding implements Unbinder {
  private ProfileFeedAdapter.CommentViewHolder target;

  @UiThread
  public ProfileFeedAdapter$CommentViewHolder_ViewBinding(ProfileFeedAdapter.CommentViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, if the id is absent from source or the view
    // has another type, so a layout lacking any of these six ids cannot be bound.
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'mTextView'", TextView.class);
    target.mTxtChat = Utils.findRequiredViewAsType(source, R.id.txtChat, "field 'mTxtChat'", EditText.class);
    target.mBtnSend = Utils.findRequiredViewAsType(source, R.id.btnSend, "field 'mBtnSend'", Button.class);
    target.photoButton = Utils.findRequiredViewAsType(source, R.id.photoAction, "field 'photoButton'", ImageButton.class);
    target.imagePhoto = Utils.findRequiredViewAsType(source, R.id.imagePhoto, "field 'imagePhoto'", ImageView.class);
    target.imageLayout = Utils.findRequiredViewAsType(source, R.id.imageLayout, "field 'imageLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileFeedAdapter.CommentViewHolder target = this.target;
    // A null target means unbind already ran, so a second call fails here instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextView = null;
    target.mTxtChat = null;
    target.mBtnSend = null;
    target.photoButton = null;
    target.imagePhoto = null;
    target.imageLayout = null;
  }
}
