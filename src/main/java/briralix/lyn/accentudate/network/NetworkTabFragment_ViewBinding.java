/*
 * A ButterKnife binder that looks up the five required views in the inflated layout and assigns
 * them to NetworkTabFragment's fields. It throws if any view is missing or of the wrong type.
 * unbind nulls the fields again and may be called only once.
 */
package briralix.lyn.accentudate.network;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import briralix.lyn.accentudate.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.santalu.emptyview.EmptyView;

public class NetworkTabFragment_ViewBinding implements Unbinder {
  private NetworkTabFragment target;

  @UiThread
  public NetworkTabFragment_ViewBinding(NetworkTabFragment target, View source) {
    this.target = target;

    target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.btn_group_dates, "field 'mRadioGroup'", RadioGroup.class);
    target.mContainerNearby = Utils.findRequiredViewAsType(source, R.id.container_nearby, "field 'mContainerNearby'", FrameLayout.class);
    target.mContainerPending = Utils.findRequiredViewAsType(source, R.id.container_pending, "field 'mContainerPending'", FrameLayout.class);
    target.mContainerConfirmed = Utils.findRequiredViewAsType(source, R.id.container_confirmed, "field 'mContainerConfirmed'", FrameLayout.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", EmptyView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NetworkTabFragment target = this.target;
    // A second unbind finds target already null and fails instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRadioGroup = null;
    target.mContainerNearby = null;
    target.mContainerPending = null;
    target.mContainerConfirmed = null;
    target.mEmptyView = null;
  }
}
