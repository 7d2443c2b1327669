/*
 * Wires DatesTabFragment's five bound view fields to views in an inflated layout and clears them
 * again on unbind; ButterKnife.bind in the fragment's onCreateView leads here.
 */
package briralix.lyn.accentudate.date;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import briralix.lyn.accentudate.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.santalu.emptyview.EmptyView;

public class DatesTabFragment_ViewBinding implements Unbinder {
  private DatesTabFragment target;

  @UiThread
  public DatesTabFragment_ViewBinding(DatesTabFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view has another type, and
    // names the field in the message.
    target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.btn_group_dates, "field 'mRadioGroup'", RadioGroup.class);
    target.mContainerNearby = Utils.findRequiredViewAsType(source, R.id.container_nearby, "field 'mContainerNearby'", FrameLayout.class);
    target.mContainerPending = Utils.findRequiredViewAsType(source, R.id.container_pending, "field 'mContainerPending'", FrameLayout.class);
    target.mContainerConfirmed = Utils.findRequiredViewAsType(source, R.id.container_confirmed, "field 'mContainerConfirmed'", FrameLayout.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", EmptyView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DatesTabFragment target = this.target;
    // Unbinding twice is an error: the first call nulls target, so a second one throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the views be released once the fragment's view is gone.
    target.mRadioGroup = null;
    target.mContainerNearby = null;
    target.mContainerPending = null;
    target.mContainerConfirmed = null;
    target.mEmptyView = null;
  }
}
