/*
 * Wires the views of a NewUserStep1 layout into the fields of a NewUserStep1 object and later
 * detaches them. The constructor looks up thirteen views by resource id under the given root view
 * and assigns each one to its matching field. unbind then sets every one of those fields back to
 * null. The constructor expects a fully inflated layout on the UI thread, and unbind may run only
 * once per instance.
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

public class NewUserStep1_ViewBinding implements Unbinder {
  /**
   * Set only from construction until unbind and null afterwards, which is how a repeated unbind is
   * detected.
   */
  private NewUserStep1 target;

  @UiThread
  public NewUserStep1_ViewBinding(NewUserStep1 target, View source) {
    this.target = target;

    // Each lookup must find a view of the stated type under source. Otherwise ButterKnife's
    // findRequiredViewAsType throws an exception that quotes the field description, and any fields
    // assigned before that point stay set.
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
    target.mUsername = Utils.findRequiredViewAsType(source, R.id.username, "field 'mUsername'", EditText.class);
    target.mUsernameCheckbox = Utils.findRequiredViewAsType(source, R.id.usernameCheckbox, "field 'mUsernameCheckbox'", CheckBox.class);
    target.mEmail = Utils.findRequiredViewAsType(source, R.id.email, "field 'mEmail'", EditText.class);
    target.mEmailCheckbox = Utils.findRequiredViewAsType(source, R.id.emailCheckbox, "field 'mEmailCheckbox'", CheckBox.class);
    target.mPassword = Utils.findRequiredViewAsType(source, R.id.password, "field 'mPassword'", EditText.class);
    target.mPasswordCheckbox = Utils.findRequiredViewAsType(source, R.id.passwordCheckbox, "field 'mPasswordCheckbox'", CheckBox.class);
    target.mGenderSpinner = Utils.findRequiredViewAsType(source, R.id.genderSpinner, "field 'mGenderSpinner'", Spinner.class);
    target.mGenderCheckbox = Utils.findRequiredViewAsType(source, R.id.genderCheckbox, "field 'mGenderCheckbox'", CheckBox.class);
    target.mBirthday = Utils.findRequiredViewAsType(source, R.id.birthday, "field 'mBirthday'", EditText.class);
    target.mBirthdayCheckbox = Utils.findRequiredViewAsType(source, R.id.birthdayCheckbox, "field 'mBirthdayCheckbox'", CheckBox.class);
    target.mLocation = Utils.findRequiredViewAsType(source, R.id.location, "field 'mLocation'", EditText.class);
    target.mLocationCheckbox = Utils.findRequiredViewAsType(source, R.id.locationCheckbox, "field 'mLocationCheckbox'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewUserStep1 target = this.target;
    // The target is copied to a local and cleared before the fields are nulled, so a second call
    // throws instead of touching the object again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressBar = null;
    target.mUsername = null;
    target.mUsernameCheckbox = null;
    target.mEmail = null;
    target.mEmailCheckbox = null;
    target.mPassword = null;
    target.mPasswordCheckbox = null;
    target.mGenderSpinner = null;
    target.mGenderCheckbox = null;
    target.mBirthday = null;
    target.mBirthdayCheckbox = null;
    target.mLocation = null;
    target.mLocationCheckbox = null;
  }
}
