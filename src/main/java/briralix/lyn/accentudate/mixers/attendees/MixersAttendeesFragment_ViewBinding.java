/*
 * Connects the list fragment's recycler view and empty view to its fields by id, and clears both
 * fields on unbind. onCreateView triggers the lookup through ButterKnife.bind.
 */
package briralix.lyn.accentudate.mixers.attendees;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import briralix.lyn.accentudate.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.santalu.emptyview.EmptyView;

public class MixersAttendeesFragment_ViewBinding implements Unbinder {
  private MixersAttendeesFragment target;

  @UiThread
  public MixersAttendeesFragment_ViewBinding(MixersAttendeesFragment target, View source) {
    this.target = target;

    // Both ids must exist in the inflated layout with matching view types, or the lookup throws.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", EmptyView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MixersAttendeesFragment target = this.target;
    // Unbinding twice fails here, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mEmptyView = null;
  }
}
