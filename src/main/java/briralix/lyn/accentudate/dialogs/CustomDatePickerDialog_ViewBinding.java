/*
 * Connects a CustomDatePickerDialog to its layout. The constructor looks up the DatePicker under
 * the given root view and stores it in the dialog's field, and unbind drops that reference.
 */
package briralix.lyn.accentudate.dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.DatePicker;

import briralix.lyn.accentudate.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class CustomDatePickerDialog_ViewBinding implements Unbinder {
  private CustomDatePickerDialog target;

  @UiThread
  public CustomDatePickerDialog_ViewBinding(CustomDatePickerDialog target, View source) {
    this.target = target;

    target.mDatePicker = Utils.findRequiredViewAsType(source, R.id.datePicker, "field 'mDatePicker'", DatePicker.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomDatePickerDialog target = this.target;
    // The stored target is cleared before the field, so a second unbind call finds null and throws
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDatePicker = null;
  }
}
