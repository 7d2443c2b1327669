/*
 * Links an ErrorDialogFragment to its inflated layout by storing the TextView found under the root
 * view in the fragment's field; unbind later nulls that field so the fragment no longer holds the
 * view.
 */
package briralix.lyn.accentudate.dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import briralix.lyn.accentudate.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ErrorDialogFragment_ViewBinding implements Unbinder {
  private ErrorDialogFragment target;

  @UiThread
  public ErrorDialogFragment_ViewBinding(ErrorDialogFragment target, View source) {
    this.target = target;

    // The required lookup throws rather than leaving the field null when the view is absent.
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'mTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ErrorDialogFragment target = this.target;
    // A second unbind call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextView = null;
  }
}
