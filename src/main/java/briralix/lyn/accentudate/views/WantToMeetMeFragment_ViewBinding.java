/*
 * Looks up four views by ID in the inflated layout and assigns them to the fragment's bound
 * fields, failing if a required view is missing or has the wrong type. unbind clears those fields.
 */
package briralix.lyn.accentudate.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import briralix.lyn.accentudate.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class WantToMeetMeFragment_ViewBinding implements Unbinder {
  private WantToMeetMeFragment target;

  @UiThread
  public WantToMeetMeFragment_ViewBinding(WantToMeetMeFragment target, View source) {
    this.target = target;

    target.mProgressStatusMessage = Utils.findRequiredViewAsType(source, R.id.progress_status_message, "field 'mProgressStatusMessage'", TextView.class);
    target.mProgressLayout = Utils.findRequiredViewAsType(source, R.id.progress_layout, "field 'mProgressLayout'", LinearLayout.class);
    target.mList = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'mList'", ListView.class);
    target.mEmpty = Utils.findRequiredViewAsType(source, android.R.id.empty, "field 'mEmpty'", TextView.class);
  }

  /**
   * The target reference is cleared on the first call, so a second unbind throws
   * IllegalStateException instead of clearing the fields again.
   */
  @Override
  @CallSuper
  public void unbind() {
    WantToMeetMeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressStatusMessage = null;
    target.mProgressLayout = null;
    target.mList = null;
    target.mEmpty = null;
  }
}
