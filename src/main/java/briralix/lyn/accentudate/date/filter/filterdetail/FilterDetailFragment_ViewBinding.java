/*
 * Binds the fragment's layoutInner to the required R.id.layout_inner view in the source layout,
 * and clears it on unbind.
 */
package briralix.lyn.accentudate.date.filter.filterdetail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import briralix.lyn.accentudate.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class FilterDetailFragment_ViewBinding implements Unbinder {
  private FilterDetailFragment target;

  @UiThread
  public FilterDetailFragment_ViewBinding(FilterDetailFragment target, View source) {
    this.target = target;

    // Throws when the id is missing or the view is not a LinearLayout, naming the field in the
    // message.
    target.layoutInner = Utils.findRequiredViewAsType(source, R.id.layout_inner, "field 'layoutInner'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FilterDetailFragment target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutInner = null;
  }
}
