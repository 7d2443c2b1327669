/*
 * Attaches a NewCommentDialog to its layout by storing the view with id textView, typed as
 * EditText, in the dialog's mTextView field; unbind releases it and throws if called twice.
 */
package briralix.lyn.accentudate.dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import briralix.lyn.accentudate.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class NewCommentDialog_ViewBinding implements Unbinder {
  private NewCommentDialog target;

  @UiThread
  public NewCommentDialog_ViewBinding(NewCommentDialog target, View source) {
    this.target = target;

    // The view must be an EditText, not just a TextView, or the typed lookup fails.
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'mTextView'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewCommentDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextView = null;
  }
}
