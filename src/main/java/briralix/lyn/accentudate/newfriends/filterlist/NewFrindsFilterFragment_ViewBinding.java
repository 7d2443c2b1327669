/*
 * Binds the filter screen's views into a NewFrindsFilterFragment and releases them again. The
 * constructor looks up each view by its id in the inflated hierarchy and writes it straight into
 * the fragment's package-visible fields. unbind clears those same fields and the stored target, so
 * it must come after construction and may run only once. Range bars, value labels and the location
 * field are cast to their widget types. The preference rows are kept as plain View references, and
 * no listeners are attached to them here.
 */
package briralix.lyn.accentudate.newfriends.filterlist;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import briralix.lyn.accentudate.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.appyvet.materialrangebar.RangeBar;

public class NewFrindsFilterFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled; it is set to null by unbind, and that null marks the
   * bindings as already cleared.
   */
  private NewFrindsFilterFragment target;

  @UiThread
  public NewFrindsFilterFragment_ViewBinding(NewFrindsFilterFragment target, View source) {
    this.target = target;

    // The AsType variant also casts to the given class, so a layout whose view under this id has
    // another type fails here rather than later in the fragment.
    target.groupPreference = Utils.findRequiredViewAsType(source, R.id.group_preference, "field 'groupPreference'", LinearLayout.class);
    target.ageRangeBar = Utils.findRequiredViewAsType(source, R.id.age_range_bar, "field 'ageRangeBar'", RangeBar.class);
    target.fieldAge = Utils.findRequiredViewAsType(source, R.id.field_age, "field 'fieldAge'", TextView.class);
    target.distanceBar = Utils.findRequiredViewAsType(source, R.id.distance_range_bar, "field 'distanceBar'", RangeBar.class);
    target.fieldDistance = Utils.findRequiredViewAsType(source, R.id.field_distance, "field 'fieldDistance'", TextView.class);
    target.fieldLocation = Utils.findRequiredViewAsType(source, R.id.field_location, "field 'fieldLocation'", EditText.class);
    target.heightBar = Utils.findRequiredViewAsType(source, R.id.height_range_bar, "field 'heightBar'", RangeBar.class);
    target.fieldHeight = Utils.findRequiredViewAsType(source, R.id.field_height, "field 'fieldHeight'", TextView.class);
    // The rows from here on are bound as bare View references, so the fragment can use only
    // View-level calls such as click listeners on them.
    target.btnGender = Utils.findRequiredView(source, R.id.layout_gender, "field 'btnGender'");
    target.btnIntention = Utils.findRequiredView(source, R.id.layout_intention, "field 'btnIntention'");
    target.btnHeight = Utils.findRequiredView(source, R.id.layout_height, "field 'btnHeight'");
    target.btnEthinicity = Utils.findRequiredView(source, R.id.layout_ethnicity, "field 'btnEthinicity'");
    target.btnEyeColor = Utils.findRequiredView(source, R.id.layout_eye_color, "field 'btnEyeColor'");
    target.btnHairColor = Utils.findRequiredView(source, R.id.layout_hair_color, "field 'btnHairColor'");
    target.btnBodyType = Utils.findRequiredView(source, R.id.layout_body_type, "field 'btnBodyType'");
    target.btnInterests = Utils.findRequiredView(source, R.id.layout_interests, "field 'btnInterests'");
    target.btnSchool = Utils.findRequiredView(source, R.id.layout_school, "field 'btnSchool'");
    target.btnOccupation = Utils.findRequiredView(source, R.id.layout_occupation, "field 'btnOccupation'");
    target.btnIncome = Utils.findRequiredView(source, R.id.layout_income, "field 'btnIncome'");
    target.btnChildren = Utils.findRequiredView(source, R.id.layout_children, "field 'btnChildren'");
    target.btnReligion = Utils.findRequiredView(source, R.id.layout_religion, "field 'btnReligion'");
    target.btnSign = Utils.findRequiredView(source, R.id.layout_sign, "field 'btnSign'");
    target.btnSmokes = Utils.findRequiredView(source, R.id.layout_smokes, "field 'btnSmokes'");
    target.btnDrinks = Utils.findRequiredView(source, R.id.layout_drinks, "field 'btnDrinks'");
  }

  @Override
  @CallSuper
  public void unbind() {
    NewFrindsFilterFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field drops the fragment's references to the views, so it no longer
    // holds the view hierarchy that was unbound.
    target.groupPreference = null;
    target.ageRangeBar = null;
    target.fieldAge = null;
    target.distanceBar = null;
    target.fieldDistance = null;
    target.fieldLocation = null;
    target.heightBar = null;
    target.fieldHeight = null;
    target.btnGender = null;
    target.btnIntention = null;
    target.btnHeight = null;
    target.btnEthinicity = null;
    target.btnEyeColor = null;
    target.btnHairColor = null;
    target.btnBodyType = null;
    target.btnInterests = null;
    target.btnSchool = null;
    target.btnOccupation = null;
    target.btnIncome = null;
    target.btnChildren = null;
    target.btnReligion = null;
    target.btnSign = null;
    target.btnSmokes = null;
    target.btnDrinks = null;
  }
}
