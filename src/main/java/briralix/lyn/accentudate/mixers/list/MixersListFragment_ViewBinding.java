/*
 * Connects a MixersListFragment to its inflated layout and releases it on unbind. The constructor
 * stores the recycler view and empty view found by id, each required and type-checked. unbind
 * nulls them once, and a second call throws.
 */
package briralix.lyn.accentudate.mixers.list;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import briralix.lyn.accentudate.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.santalu.emptyview.EmptyView;

public class MixersListFragment_ViewBinding implements Unbinder {
  private MixersListFragment target;

  @UiThread
  public MixersListFragment_ViewBinding(MixersListFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", EmptyView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MixersListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the fields lets the fragment's checks on mEmptyView detect a destroyed view.
    this.target = null;

    target.mRecyclerView = null;
    target.mEmptyView = null;
  }
}
