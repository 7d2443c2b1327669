/*
 * Connects ProfileTimelineDialogFragment's mListView to the ListView with id listView in the
 * inflated layout, and later disconnects it. The constructor fills the field at once through
 * Utils.findRequiredViewAsType, and unbind clears it. unbind may run only once per binding.
 */
package briralix.lyn.accentudate.dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import briralix.lyn.accentudate.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds ProfileTimelineDialogFragment's list (ButterKnife.bind looks this class up by name).
 */
public class ProfileTimelineDialogFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose field was filled. It becomes null in unbind, which is how a second unbind
   * is detected.
   */
  private ProfileTimelineDialogFragment target;

  @UiThread
  public ProfileTimelineDialogFragment_ViewBinding(ProfileTimelineDialogFragment target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'mListView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileTimelineDialogFragment target = this.target;
    // A second unbind throws instead of silently nulling a field again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
  }
}
