/*
 * Finds the pager and tab strip in the source view and assigns them to MeetMeTabView's fields, and
 * unbind nulls them again. Each lookup is required, so a missing id or a view of another type
 * makes the constructor fail at once.
 */
package briralix.lyn.accentudate.tabs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import briralix.lyn.accentudate.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.astuetz.PagerSlidingTabStrip;

/**
 * Binds MeetMeTabView's pager and tab strip (ButterKnife.bind looks this class up by name).
 */
public class MeetMeTabView_ViewBinding implements Unbinder {
  private MeetMeTabView target;

  @UiThread
  public MeetMeTabView_ViewBinding(MeetMeTabView target, View source) {
    this.target = target;

    target.mPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mPager'", ViewPager.class);
    target.mTabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mTabs'", PagerSlidingTabStrip.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MeetMeTabView target = this.target;
    // target is cleared on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPager = null;
    target.mTabs = null;
  }
}
