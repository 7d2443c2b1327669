/*
 * Binds the fragment's radio group and three tab containers from the inflated view. The binding
 * constructor assigns each view by id; unbind later clears them. Each lookup is required, so a
 * layout missing one of these ids, or holding another view type there, fails at bind time.
 */
package briralix.lyn.accentudate.mixers;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import briralix.lyn.accentudate.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MixersTabFragment_ViewBinding implements Unbinder {
    private MixersTabFragment target;

    @UiThread
    public MixersTabFragment_ViewBinding(MixersTabFragment target, View source) {
        this.target = target;

        target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.btn_group_mixers, "field 'mRadioGroup'", RadioGroup.class);
        target.mContainerExplore = Utils.findRequiredViewAsType(source, R.id.container_explore, "field 'mContainerExplore'", FrameLayout.class);
        target.mContainerInvited = Utils.findRequiredViewAsType(source, R.id.container_invited, "field 'mContainerInvited'", FrameLayout.class);
        target.mContainerAttending = Utils.findRequiredViewAsType(source, R.id.container_attending, "field 'mContainerAttending'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MixersTabFragment target = this.target;
        // unbind may run once; the target is nulled first so a second call hits this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Releases the view references so the fragment does not hold a destroyed view hierarchy.
        target.mRadioGroup = null;
        target.mContainerExplore = null;
        target.mContainerInvited = null;
        target.mContainerAttending = null;
    }
}
