/*
 * Connects the view fields of NewUserActivityIOS to the views in its layout and disconnects them
 * again. The constructor looks up each checkbox and spinner by resource id under a root view and
 * stores it in the matching field of the activity. unbind drops the activity reference and nulls
 * those same 34 fields, and may run only once. A binding must therefore be built after the
 * activity's layout is set, as onPreLoad does by calling setContentView before ButterKnife.bind.
 */
package briralix.lyn.accentudate;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class NewUserActivityIOS_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null is how unbind detects a repeated call.
   */
  private NewUserActivityIOS target;

  /**
   * Uses the window's decor view as the search root, so the content view must already be set or
   * every required lookup fails.
   */
  @UiThread
  public NewUserActivityIOS_ViewBinding(NewUserActivityIOS target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Must run on the UI thread. source is the root searched for every id.
   */
  @UiThread
  public NewUserActivityIOS_ViewBinding(NewUserActivityIOS target, View source) {
    this.target = target;

    // Each lookup finds the view by id and casts it to the given class. A missing id or a wrong
    // type throws, with the quoted text naming the field in the message. Assignments are
    // independent, so their order, which differs from the field declarations, does not matter.
    target.mGenderSpinner = Utils.findRequiredViewAsType(source, R.id.genderSpinner, "field 'mGenderSpinner'", Spinner.class);
    target.mGenderCheckbox = Utils.findRequiredViewAsType(source, R.id.genderCheckbox, "field 'mGenderCheckbox'", CheckBox.class);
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
    target.mEducationSpinner = Utils.findRequiredViewAsType(source, R.id.educationSpinner, "field 'mEducationSpinner'", Spinner.class);
    target.mEducationCheckbox = Utils.findRequiredViewAsType(source, R.id.educationCheckbox, "field 'mEducationCheckbox'", CheckBox.class);
    target.mIncomeSpinner = Utils.findRequiredViewAsType(source, R.id.incomeSpinner, "field 'mIncomeSpinner'", Spinner.class);
    target.mIncomeCheckbox = Utils.findRequiredViewAsType(source, R.id.incomeCheckbox, "field 'mIncomeCheckbox'", CheckBox.class);
    // This pair mixes the orientSpinner and orientationCheckbox ids, matching the activity's
    // @BindView annotations.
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
  }

  @Override
  @CallSuper
  public void unbind() {
    NewUserActivityIOS target = this.target;
    // A second unbind, or one after the reference is cleared, fails here instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are nulled, so this binding no longer holds the
    // activity.
    this.target = null;

    // Nulls exactly the 34 view fields set in the constructor. The activity's @ContextVariable
    // ints and its id and flag fields are not touched.
    target.mGenderSpinner = null;
    target.mGenderCheckbox = null;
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
    target.mEducationSpinner = null;
    target.mEducationCheckbox = null;
    target.mIncomeSpinner = null;
    target.mIncomeCheckbox = null;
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
  }
}
