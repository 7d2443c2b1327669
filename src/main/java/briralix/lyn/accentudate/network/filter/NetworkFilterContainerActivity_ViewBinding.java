/*
 * Binds the activity's empty-state view by id from the window's decor view and clears that field
 * again on unbind.
 */
package briralix.lyn.accentudate.network.filter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import briralix.lyn.accentudate.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.santalu.emptyview.EmptyView;

public class NetworkFilterContainerActivity_ViewBinding implements Unbinder {
  private NetworkFilterContainerActivity target;

  @UiThread
  public NetworkFilterContainerActivity_ViewBinding(NetworkFilterContainerActivity target) {
    // The decor view is the root of the whole window, so any view in the activity's layout can be
    // found from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NetworkFilterContainerActivity_ViewBinding(NetworkFilterContainerActivity target,
      View source) {
    this.target = target;

    // Fails with an exception naming the field if the layout has no view with this id or it is not
    // an EmptyView.
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", EmptyView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NetworkFilterContainerActivity target = this.target;
    // A second unbind is rejected, because the target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEmptyView = null;
  }
}
