/*
 * Assigns the two layout containers of MixerFilterFragment from views found by id in the inflated
 * layout, failing if either is missing or of another type. unbind clears them again and may
 * succeed only once per binding.
 */
package briralix.lyn.accentudate.mixers.filter.filterlist;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import briralix.lyn.accentudate.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MixerFilterFragment_ViewBinding implements Unbinder {
  private MixerFilterFragment target;

  @UiThread
  public MixerFilterFragment_ViewBinding(MixerFilterFragment target, View source) {
    this.target = target;

    target.mLayoutSortBy = Utils.findRequiredViewAsType(source, R.id.layout_sort_by, "field 'mLayoutSortBy'", LinearLayout.class);
    target.mLayoutNearBy = Utils.findRequiredViewAsType(source, R.id.layout_near_by, "field 'mLayoutNearBy'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MixerFilterFragment target = this.target;
    // target is nulled on the first unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutSortBy = null;
    target.mLayoutNearBy = null;
  }
}
