/*
 * Assigns and clears the seven TextView fields of ReportFragment for ButterKnife. The constructor
 * looks up each view by id in the inflated layout and writes it into the fragment. unbind nulls
 * those fields so the fragment stops holding the views.
 */
package briralix.lyn.accentudate.mixers.report;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import briralix.lyn.accentudate.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ReportFragment_ViewBinding implements Unbinder {
    private ReportFragment target;

    @UiThread
    public ReportFragment_ViewBinding(ReportFragment target, View source) {
        this.target = target;

        // Each lookup requires a TextView with that id in the source view. The quoted field name
        // appears in the error raised when the view is missing or has the wrong type.
        target.mLblTitle = Utils.findRequiredViewAsType(source, R.id.lbl_title, "field 'mLblTitle'", TextView.class);
        target.mBtnUnderAge = Utils.findRequiredViewAsType(source, R.id.btn_under_age, "field 'mBtnUnderAge'", TextView.class);
        target.mBtnNudity = Utils.findRequiredViewAsType(source, R.id.btn_nudity, "field 'mBtnNudity'", TextView.class);
        target.mBtnSpammer = Utils.findRequiredViewAsType(source, R.id.btn_spammer, "field 'mBtnSpammer'", TextView.class);
        target.mBtnScammer = Utils.findRequiredViewAsType(source, R.id.btn_scammer, "field 'mBtnScammer'", TextView.class);
        target.mBtnIllegalActivity = Utils.findRequiredViewAsType(source, R.id.btn_illegal_activity, "field 'mBtnIllegalActivity'", TextView.class);
        target.mBtnCancel = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'mBtnCancel'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ReportFragment target = this.target;
        // A second unbind call fails, because the first one clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLblTitle = null;
        target.mBtnUnderAge = null;
        target.mBtnNudity = null;
        target.mBtnSpammer = null;
        target.mBtnScammer = null;
        target.mBtnIllegalActivity = null;
        target.mBtnCancel = null;
    }
}
