/*
 * Binds the three views that the fragment marks with @BindView by looking each one up by id in the
 * inflated layout, and unbind sets them back to null.
 */
package briralix.lyn.accentudate.newfriends.requestlist;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;

import briralix.lyn.accentudate.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.santalu.emptyview.EmptyView;

public class NewFriendsRequestListFragment_ViewBinding implements Unbinder {
  private NewFriendsRequestListFragment target;

  @UiThread
  public NewFriendsRequestListFragment_ViewBinding(NewFriendsRequestListFragment target, View source) {
    this.target = target;

    // Each lookup throws with the quoted field name when the id is missing or the view has a
    // different class, so a layout mismatch fails at bind time.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", EmptyView.class);
    target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.group_sent_received, "field 'mRadioGroup'", RadioGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewFriendsRequestListFragment target = this.target;
    // target is set to null on the first unbind, so a second call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mEmptyView = null;
    target.mRadioGroup = null;
  }
}
