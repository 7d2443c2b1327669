/*
 * Connects NewUserStep4's BindView fields to views in the inflated layout and disconnects them
 * again. The constructor looks up each id in the given source view and assigns the result to the
 * matching field of the target. unbind clears those fields and the stored target, so a binding can
 * be released only once.
 */
package briralix.lyn.accentudate.wizard;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.Spinner;

import briralix.lyn.accentudate.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class NewUserStep4_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and unbind; unbind uses null to detect a second call.
   */
  private NewUserStep4 target;

  @UiThread
  public NewUserStep4_ViewBinding(NewUserStep4 target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, when the id is absent from source or the
    // view is not of the given class. The layout must therefore contain all fifteen views.
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
    target.mHaveChildrenSpinner = Utils.findRequiredViewAsType(source, R.id.haveChildrenSpinner, "field 'mHaveChildrenSpinner'", Spinner.class);
    target.mHaveChildrenCheckbox = Utils.findRequiredViewAsType(source, R.id.haveChildrenCheckbox, "field 'mHaveChildrenCheckbox'", CheckBox.class);
    target.mReligionSpinner = Utils.findRequiredViewAsType(source, R.id.religionSpinner, "field 'mReligionSpinner'", Spinner.class);
    target.mReligionCheckbox = Utils.findRequiredViewAsType(source, R.id.religionCheckbox, "field 'mReligionCheckbox'", CheckBox.class);
    target.mSmokeSpinner = Utils.findRequiredViewAsType(source, R.id.smokeSpinner, "field 'mSmokeSpinner'", Spinner.class);
    target.mSmokeCheckbox = Utils.findRequiredViewAsType(source, R.id.smokeCheckbox, "field 'mSmokeCheckbox'", CheckBox.class);
    target.mDrinkSpinner = Utils.findRequiredViewAsType(source, R.id.drinkSpinner, "field 'mDrinkSpinner'", Spinner.class);
    target.mDrinkCheckbox = Utils.findRequiredViewAsType(source, R.id.drinkCheckbox, "field 'mDrinkCheckbox'", CheckBox.class);
    target.mTattoosSpinner = Utils.findRequiredViewAsType(source, R.id.tattoosSpinner, "field 'mTattoosSpinner'", Spinner.class);
    target.mTattoosCheckbox = Utils.findRequiredViewAsType(source, R.id.tattoosCheckbox, "field 'mTattoosCheckbox'", CheckBox.class);
    target.mBodyTypeSpinner = Utils.findRequiredViewAsType(source, R.id.bodyTypeSpinner, "field 'mBodyTypeSpinner'", Spinner.class);
    target.mBodyTypeCheckbox = Utils.findRequiredViewAsType(source, R.id.bodyTypeCheckbox, "field 'mBodyTypeCheckbox'", CheckBox.class);
    target.mEthnicitySpinner = Utils.findRequiredViewAsType(source, R.id.ethnicitySpinner, "field 'mEthnicitySpinner'", Spinner.class);
    target.mEthnicityCheckbox = Utils.findRequiredViewAsType(source, R.id.ethnicityCheckbox, "field 'mEthnicityCheckbox'", CheckBox.class);
  }

  /**
   * CallSuper requires any override to call this method.
   */
  @Override
  @CallSuper
  public void unbind() {
    NewUserStep4 target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the fragment's references to the views, so the fields must not be
    // used after unbind.
    target.mProgressBar = null;
    target.mHaveChildrenSpinner = null;
    target.mHaveChildrenCheckbox = null;
    target.mReligionSpinner = null;
    target.mReligionCheckbox = null;
    target.mSmokeSpinner = null;
    target.mSmokeCheckbox = null;
    target.mDrinkSpinner = null;
    target.mDrinkCheckbox = null;
    target.mTattoosSpinner = null;
    target.mTattoosCheckbox = null;
    target.mBodyTypeSpinner = null;
    target.mBodyTypeCheckbox = null;
    target.mEthnicitySpinner = null;
    target.mEthnicityCheckbox = null;
  }
}
