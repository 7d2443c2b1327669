/*
 * Looks up the nine form views in SignupActivity's layout by id and assigns them to its fields,
 * then sets them back to null on unbind. The one-argument constructor searches the activity's
 * decor view. unbind works once; a second call throws IllegalStateException.
 */
package briralix.lyn.accentudate;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SignupActivity_ViewBinding implements Unbinder {
  private SignupActivity target;

  @UiThread
  public SignupActivity_ViewBinding(SignupActivity target) {
    // Uses the window's decor view as the root for every id lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignupActivity_ViewBinding(SignupActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing or the view has another type, and names
    // the quoted field in its message.
    target.mFieldNameView = Utils.findRequiredViewAsType(source, R.id.field_username, "field 'mFieldNameView'", EditText.class);
    target.mUserCheckBox = Utils.findRequiredViewAsType(source, R.id.chbox_username, "field 'mUserCheckBox'", CheckBox.class);
    target.mPasswordView = Utils.findRequiredViewAsType(source, R.id.field_password, "field 'mPasswordView'", EditText.class);
    target.mPasswordCheckBox = Utils.findRequiredViewAsType(source, R.id.chbox_password, "field 'mPasswordCheckBox'", CheckBox.class);
    target.mFieldConfirmView = Utils.findRequiredViewAsType(source, R.id.field_confirm_password, "field 'mFieldConfirmView'", EditText.class);
    target.mConfirmPasswordCheckBox = Utils.findRequiredViewAsType(source, R.id.chbox_confirm_password, "field 'mConfirmPasswordCheckBox'", CheckBox.class);
    target.mFieldEmailView = Utils.findRequiredViewAsType(source, R.id.field_email, "field 'mFieldEmailView'", EditText.class);
    target.mEmailCheckBox = Utils.findRequiredViewAsType(source, R.id.chbox_email, "field 'mEmailCheckBox'", CheckBox.class);
    target.mSegmentedGroup = Utils.findRequiredViewAsType(source, R.id.btn_gender_group, "field 'mSegmentedGroup'", RadioGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SignupActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields is what makes a repeated unbind throw at the check above.
    this.target = null;

    target.mFieldNameView = null;
    target.mUserCheckBox = null;
    target.mPasswordView = null;
    target.mPasswordCheckBox = null;
    target.mFieldConfirmView = null;
    target.mConfirmPasswordCheckBox = null;
    target.mFieldEmailView = null;
    target.mEmailCheckBox = null;
    target.mSegmentedGroup = null;
  }
}
