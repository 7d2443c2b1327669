/*
 * Binds the date request list fragment's views from its inflated layout and clears them again. The
 * constructor looks up the recycler view, empty view and sent/received radio group by id and
 * stores them in the fragment's fields, and unbind sets those fields back to null.
 */
package briralix.lyn.accentudate.date.requestlist;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;

import briralix.lyn.accentudate.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.santalu.emptyview.EmptyView;

public class DatesRequestListFragment_ViewBinding implements Unbinder {
  private DatesRequestListFragment target;

  @UiThread
  public DatesRequestListFragment_ViewBinding(DatesRequestListFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", EmptyView.class);
    target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.group_sent_received, "field 'mRadioGroup'", RadioGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DatesRequestListFragment target = this.target;
    // Only the first unbind call succeeds, because that call nulls the target and any later call
    // throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mEmptyView = null;
    target.mRadioGroup = null;
  }
}
