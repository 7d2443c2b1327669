/*
 * Fills the view fields of a NewUserStep5 from an inflated layout and clears them again. The
 * constructor looks up each widget by its id under the given root view and assigns it to the
 * matching field, so it must run after that layout exists. unbind() nulls the same fields and
 * drops the stored target, so a second call throws.
 */
package briralix.lyn.accentudate.wizard;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;

import briralix.lyn.accentudate.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class NewUserStep5_ViewBinding implements Unbinder {
  private NewUserStep5 target;

  @UiThread
  public NewUserStep5_ViewBinding(NewUserStep5 target, View source) {
    this.target = target;

    // Each required lookup throws if the id is absent or the view is not of the requested class;
    // the quoted string names the field in that error.
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
    target.mEducationSpinner = Utils.findRequiredViewAsType(source, R.id.educationSpinner, "field 'mEducationSpinner'", Spinner.class);
    target.mEducationCheckbox = Utils.findRequiredViewAsType(source, R.id.educationCheckbox, "field 'mEducationCheckbox'", CheckBox.class);
    target.mIncomeSpinner = Utils.findRequiredViewAsType(source, R.id.incomeSpinner, "field 'mIncomeSpinner'", Spinner.class);
    target.mIncomeCheckbox = Utils.findRequiredViewAsType(source, R.id.incomeCheckbox, "field 'mIncomeCheckbox'", CheckBox.class);
    target.mOccupationText = Utils.findRequiredViewAsType(source, R.id.occupationText, "field 'mOccupationText'", EditText.class);
    target.mAboutMeText = Utils.findRequiredViewAsType(source, R.id.aboutMeText, "field 'mAboutMeText'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewUserStep5 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the stored target before the fields makes any later unbind() hit the check above.
    this.target = null;

    target.mProgressBar = null;
    target.mEducationSpinner = null;
    target.mEducationCheckbox = null;
    target.mIncomeSpinner = null;
    target.mIncomeCheckbox = null;
    target.mOccupationText = null;
    target.mAboutMeText = null;
  }
}
