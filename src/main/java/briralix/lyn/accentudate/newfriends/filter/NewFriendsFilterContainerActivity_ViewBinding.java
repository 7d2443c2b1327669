/*
 * Binds the activity's mEmptyView to the R.id.empty_view view and clears that field again on
 * unbind.
 */
package briralix.lyn.accentudate.newfriends.filter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import briralix.lyn.accentudate.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.santalu.emptyview.EmptyView;

public class NewFriendsFilterContainerActivity_ViewBinding implements Unbinder {
  private NewFriendsFilterContainerActivity target;

  @UiThread
  public NewFriendsFilterContainerActivity_ViewBinding(NewFriendsFilterContainerActivity target) {
    // Looks the view up from the window's decor view, so it must run after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewFriendsFilterContainerActivity_ViewBinding(NewFriendsFilterContainerActivity target,
      View source) {
    this.target = target;

    // Throws if the view is missing or is not an EmptyView.
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", EmptyView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewFriendsFilterContainerActivity target = this.target;
    // Unbinding twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEmptyView = null;
  }
}
