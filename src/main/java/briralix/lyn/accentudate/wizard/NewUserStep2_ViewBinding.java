/*
 * Connects sixteen views from the NewUserStep2 layout to that fragment's fields and disconnects
 * them on request. The constructor finds each view by id under the root view and casts it to the
 * field's type. That covers the seven spinners, their seven checkboxes, the progress bar and the
 * scroll view. unbind nulls the same sixteen fields, so NewUserStep2's adapter setup, selection
 * listener and bindDataFields depend on binding having run and on unbind not having run yet.
 */
package briralix.lyn.accentudate.wizard;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;

import briralix.lyn.accentudate.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class NewUserStep2_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. The null value marks the bindings as already cleared.
   */
  private NewUserStep2 target;

  @UiThread
  public NewUserStep2_ViewBinding(NewUserStep2 target, View source) {
    this.target = target;

    // Each required lookup throws through ButterKnife when the id is absent or the view has
    // another type, citing the quoted field name. Fields assigned before the failing one stay set.
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
    target.mOrientSpinner = Utils.findRequiredViewAsType(source, R.id.orientSpinner, "field 'mOrientSpinner'", Spinner.class);
    target.mOrientationCheckbox = Utils.findRequiredViewAsType(source, R.id.orientationCheckbox, "field 'mOrientationCheckbox'", CheckBox.class);
    target.mMeetingSpinner = Utils.findRequiredViewAsType(source, R.id.meetingSpinner, "field 'mMeetingSpinner'", Spinner.class);
    target.mMeetingCheckbox = Utils.findRequiredViewAsType(source, R.id.meetingCheckbox, "field 'mMeetingCheckbox'", CheckBox.class);
    target.mRelationshipSpinner = Utils.findRequiredViewAsType(source, R.id.relationshipSpinner, "field 'mRelationshipSpinner'", Spinner.class);
    target.mRelationshipCheckbox = Utils.findRequiredViewAsType(source, R.id.relationshipCheckbox, "field 'mRelationshipCheckbox'", CheckBox.class);
    target.mHereForSpinner = Utils.findRequiredViewAsType(source, R.id.hereForSpinner, "field 'mHereForSpinner'", Spinner.class);
    target.mHereForCheckbox = Utils.findRequiredViewAsType(source, R.id.hereForCheckbox, "field 'mHereForCheckbox'", CheckBox.class);
    target.mHairColorSpinner = Utils.findRequiredViewAsType(source, R.id.hairColorSpinner, "field 'mHairColorSpinner'", Spinner.class);
    target.mHairColorCheckbox = Utils.findRequiredViewAsType(source, R.id.hairColorCheckbox, "field 'mHairColorCheckbox'", CheckBox.class);
    target.mEyeColorSpinner = Utils.findRequiredViewAsType(source, R.id.eyeColorSpinner, "field 'mEyeColorSpinner'", Spinner.class);
    target.mEyeColorCheckbox = Utils.findRequiredViewAsType(source, R.id.eyeColorCheckbox, "field 'mEyeColorCheckbox'", CheckBox.class);
    target.mHeightSpinner = Utils.findRequiredViewAsType(source, R.id.heightSpinner, "field 'mHeightSpinner'", Spinner.class);
    target.mHeightCheckbox = Utils.findRequiredViewAsType(source, R.id.heightCheckbox, "field 'mHeightCheckbox'", CheckBox.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'mScrollView'", ScrollView.class);
  }

  /**
   * Valid at most once per instance, because a second call finds target already null and throws
   * IllegalStateException.
   */
  @Override
  @CallSuper
  public void unbind() {
    NewUserStep2 target = this.target;
    // this.target is cleared before the sixteen fields are nulled, so the guard above rejects any
    // later call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressBar = null;
    target.mOrientSpinner = null;
    target.mOrientationCheckbox = null;
    target.mMeetingSpinner = null;
    target.mMeetingCheckbox = null;
    target.mRelationshipSpinner = null;
    target.mRelationshipCheckbox = null;
    target.mHereForSpinner = null;
    target.mHereForCheckbox = null;
    target.mHairColorSpinner = null;
    target.mHairColorCheckbox = null;
    target.mEyeColorSpinner = null;
    target.mEyeColorCheckbox = null;
    target.mHeightSpinner = null;
    target.mHeightCheckbox = null;
    target.mScrollView = null;
  }
}
