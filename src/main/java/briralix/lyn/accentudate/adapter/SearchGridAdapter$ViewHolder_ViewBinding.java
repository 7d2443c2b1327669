/*
 * Fills the view fields of a SearchGridAdapter.ViewHolder from a card layout and clears them
 * again. The constructor runs when ButterKnife.bind is called on a holder, and unbind drops the
 * same five references and may be called only once.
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

public class SearchGridAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SearchGridAdapter.ViewHolder target;

  @UiThread
  public SearchGridAdapter$ViewHolder_ViewBinding(SearchGridAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup searches the source view tree by id and checks the view's type. A missing or
    // mistyped view makes the binding fail here rather than at first use.
    target.mLinearLayout = Utils.findRequiredViewAsType(source, R.id.cardLayout, "field 'mLinearLayout'", LinearLayout.class);
    target.mProfilePhoto = Utils.findRequiredViewAsType(source, R.id.profile_photo, "field 'mProfilePhoto'", ImageView.class);
    target.mProfileName = Utils.findRequiredViewAsType(source, R.id.profile_name, "field 'mProfileName'", TextView.class);
    target.mAgeGenderText = Utils.findRequiredViewAsType(source, R.id.age_gender_text, "field 'mAgeGenderText'", TextView.class);
    target.mLocationText = Utils.findRequiredViewAsType(source, R.id.location_text, "field 'mLocationText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchGridAdapter.ViewHolder target = this.target;
    // Clearing target first makes a second unbind call fail with this exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLinearLayout = null;
    target.mProfilePhoto = null;
    target.mProfileName = null;
    target.mAgeGenderText = null;
    target.mLocationText = null;
  }
}
