/*
 * Connects a ProfileGridAdapter.ViewHolder to the views of one profile card using Butter Knife.
 * The constructor finds each view by id in source and stores it in the holder, and unbind clears
 * those fields again.
 */
package briralix.lyn.accentudate.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import briralix.lyn.accentudate.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ProfileGridAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ProfileGridAdapter.ViewHolder target;

  @UiThread
  public ProfileGridAdapter$ViewHolder_ViewBinding(ProfileGridAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing from the card layout or the view
    // has another type.
    target.mLinearLayout = Utils.findRequiredViewAsType(source, R.id.cardLayout, "field 'mLinearLayout'", LinearLayout.class);
    target.mProfilePhoto = Utils.findRequiredViewAsType(source, R.id.profile_photo, "field 'mProfilePhoto'", ImageView.class);
    target.mProfileName = Utils.findRequiredViewAsType(source, R.id.profile_name, "field 'mProfileName'", TextView.class);
    target.mAgeGenderText = Utils.findRequiredViewAsType(source, R.id.age_gender_text, "field 'mAgeGenderText'", TextView.class);
    target.mLocationText = Utils.findRequiredViewAsType(source, R.id.location_text, "field 'mLocationText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileGridAdapter.ViewHolder target = this.target;
    // A null target means unbind already ran, so a repeated call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLinearLayout = null;
    target.mProfilePhoto = null;
    target.mProfileName = null;
    target.mAgeGenderText = null;
    target.mLocationText = null;
  }
}
