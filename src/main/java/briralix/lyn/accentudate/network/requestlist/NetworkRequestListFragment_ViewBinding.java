/*
 * ButterKnife.bind uses this binding for the fragment. The constructor looks up each @BindView id
 * in the inflated root and assigns the view into the fragment's fields, failing if a view is
 * missing or has the wrong type. unbind clears those fields and drops the target.
 */
package briralix.lyn.accentudate.network.requestlist;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;

import briralix.lyn.accentudate.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.santalu.emptyview.EmptyView;

public class NetworkRequestListFragment_ViewBinding implements Unbinder {
  private NetworkRequestListFragment target;

  @UiThread
  public NetworkRequestListFragment_ViewBinding(NetworkRequestListFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", EmptyView.class);
    target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.group_sent_received, "field 'mRadioGroup'", RadioGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NetworkRequestListFragment target = this.target;
    // The target is nulled first and marks the bindings as cleared, so a second unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mEmptyView = null;
    target.mRadioGroup = null;
  }
}
