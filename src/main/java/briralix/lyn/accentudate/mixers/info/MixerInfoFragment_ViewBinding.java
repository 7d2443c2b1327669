/*
 * Connects the four text fields of a MixerInfoFragment to the views with matching ids in a layout,
 * and clears those references again on unbind.
 */
package briralix.lyn.accentudate.mixers.info;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import briralix.lyn.accentudate.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MixerInfoFragment_ViewBinding implements Unbinder {
  private MixerInfoFragment target;

  @UiThread
  public MixerInfoFragment_ViewBinding(MixerInfoFragment target, View source) {
    this.target = target;

    // Each lookup throws if source lacks the id or the view there is not a TextView, so the layout
    // must contain all four.
    target.fieldTitle = Utils.findRequiredViewAsType(source, R.id.field_title, "field 'fieldTitle'", TextView.class);
    target.fieldHostedBy = Utils.findRequiredViewAsType(source, R.id.field_hosted_by, "field 'fieldHostedBy'", TextView.class);
    target.fieldDate = Utils.findRequiredViewAsType(source, R.id.field_date, "field 'fieldDate'", TextView.class);
    target.fieldAddresss = Utils.findRequiredViewAsType(source, R.id.field_address, "field 'fieldAddresss'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MixerInfoFragment target = this.target;
    // A second unbind call fails here because the first call already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fieldTitle = null;
    target.fieldHostedBy = null;
    target.fieldDate = null;
    target.fieldAddresss = null;
  }
}
