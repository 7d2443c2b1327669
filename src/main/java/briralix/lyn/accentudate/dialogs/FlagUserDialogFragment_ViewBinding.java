/*
 * Binds a FlagUserDialogFragment to its layout. The constructor fills the fragment's Spinner and
 * TextView fields from views under the root, and unbind clears the stored target and both fields,
 * so each binding can be unbound only once.
 */
package briralix.lyn.accentudate.dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import briralix.lyn.accentudate.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class FlagUserDialogFragment_ViewBinding implements Unbinder {
  private FlagUserDialogFragment target;

  @UiThread
  public FlagUserDialogFragment_ViewBinding(FlagUserDialogFragment target, View source) {
    this.target = target;

    // Each lookup throws instead of leaving the field null, so a layout lacking either view fails
    // at bind time.
    target.mSpinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'mSpinner'", Spinner.class);
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'mTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FlagUserDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSpinner = null;
    target.mTextView = null;
  }
}
