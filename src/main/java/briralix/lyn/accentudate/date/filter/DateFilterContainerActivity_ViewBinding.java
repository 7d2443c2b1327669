/*
 * Binds the empty view field of DateFilterContainerActivity by looking up R.id.empty_view, failing
 * if that view is absent, and clears the field in unbind.
 */
package briralix.lyn.accentudate.date.filter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import briralix.lyn.accentudate.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.santalu.emptyview.EmptyView;

public class DateFilterContainerActivity_ViewBinding implements Unbinder {
  private DateFilterContainerActivity target;

  @UiThread
  public DateFilterContainerActivity_ViewBinding(DateFilterContainerActivity target) {
    // With no explicit root, the lookup runs over the whole window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DateFilterContainerActivity_ViewBinding(DateFilterContainerActivity target, View source) {
    this.target = target;

    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", EmptyView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DateFilterContainerActivity target = this.target;
    // A second unbind throws, because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEmptyView = null;
  }
}
