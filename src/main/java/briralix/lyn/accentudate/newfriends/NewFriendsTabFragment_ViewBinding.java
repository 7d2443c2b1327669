/*
 * Connects the fragment's view fields to the views in its inflated layout. The constructor looks
 * each one up by id in the given root and assigns it, and unbind sets every field back to null so
 * the views are no longer held.
 */
package briralix.lyn.accentudate.newfriends;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import briralix.lyn.accentudate.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.santalu.emptyview.EmptyView;

public class NewFriendsTabFragment_ViewBinding implements Unbinder {
  private NewFriendsTabFragment target;

  @UiThread
  public NewFriendsTabFragment_ViewBinding(NewFriendsTabFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from the layout or the view has another
    // type, naming the field in the message.
    target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.btn_group_dates, "field 'mRadioGroup'", RadioGroup.class);
    target.mContainerNearby = Utils.findRequiredViewAsType(source, R.id.container_nearby, "field 'mContainerNearby'", FrameLayout.class);
    target.mContainerPending = Utils.findRequiredViewAsType(source, R.id.container_pending, "field 'mContainerPending'", FrameLayout.class);
    target.mContainerConfirmed = Utils.findRequiredViewAsType(source, R.id.container_confirmed, "field 'mContainerConfirmed'", FrameLayout.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", EmptyView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewFriendsTabFragment target = this.target;
    // unbind may run once per binding; a second call throws because the target has already been
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRadioGroup = null;
    target.mContainerNearby = null;
    target.mContainerPending = null;
    target.mContainerConfirmed = null;
    target.mEmptyView = null;
  }
}
