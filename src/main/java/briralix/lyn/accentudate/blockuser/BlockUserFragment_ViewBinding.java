/*
 * Binds the fragment's list and empty-view fields from its layout, failing if a view is missing or
 * has the wrong type, and clears them on unbind. unbind may run only once, because a second call
 * throws.
 */
package briralix.lyn.accentudate.blockuser;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import briralix.lyn.accentudate.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.santalu.emptyview.EmptyView;

public class BlockUserFragment_ViewBinding implements Unbinder {
  private BlockUserFragment target;

  @UiThread
  public BlockUserFragment_ViewBinding(BlockUserFragment target, View source) {
    this.target = target;

    // Both views must exist in the inflated layout under these ids.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", EmptyView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BlockUserFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mEmptyView = null;
  }
}
