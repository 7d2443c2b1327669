/*
 * Binds the comment dialog's list, image, text field and send button from the inflated layout, and
 * routes the button's clicks to submit. unbind nulls those fields and removes the click listener,
 * and it may run only once.
 */
package briralix.lyn.accentudate.dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import briralix.lyn.accentudate.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CommentViewDialog_ViewBinding implements Unbinder {
  private CommentViewDialog target;

  /**
   * Keeps the send button so unbind can remove its listener after the dialog's field has been
   * nulled.
   */
  private View view2131296356;

  @UiThread
  public CommentViewDialog_ViewBinding(final CommentViewDialog target, View source) {
    this.target = target;

    View view;
    target.mListView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'mListView'", ListView.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'mImageView'", ImageView.class);
    target.mTxtChat = Utils.findRequiredViewAsType(source, R.id.txtChat, "field 'mTxtChat'", EditText.class);
    // Fetched as a plain view first because the same view serves both the button field and the
    // submit click handler.
    view = Utils.findRequiredView(source, R.id.btnSend, "field 'mBtnSend' and method 'submit'");
    target.mBtnSend = Utils.castView(view, R.id.btnSend, "field 'mBtnSend'", Button.class);
    view2131296356 = view;
    // ButterKnife's debouncing listener filters out repeated clicks in quick succession, so one
    // tap triggers submit once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.submit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentViewDialog target = this.target;
    // A second unbind throws, because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mImageView = null;
    target.mTxtChat = null;
    target.mBtnSend = null;

    view2131296356.setOnClickListener(null);
    view2131296356 = null;
  }
}
