/*
 * Binds the create-mixer fragment's view fields to views looked up by id under a given root view,
 * and later clears them. The constructor stores each lookup result directly on the target
 * fragment's fields. unbind then nulls those same fields and drops the target reference, so each
 * binding can be unbound only once.
 */
package briralix.lyn.accentudate.mixers.create;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import briralix.lyn.accentudate.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MixersCreateFragment_ViewBinding implements Unbinder {
  private MixersCreateFragment target;

  @UiThread
  public MixersCreateFragment_ViewBinding(MixersCreateFragment target, View source) {
    this.target = target;

    // ButterKnife's findRequiredView throws when the id is missing from source, and the quoted
    // field name goes into that error message. The AsType variants also cast the found view to the
    // given class.
    target.mBtnImportImage = Utils.findRequiredView(source, R.id.layout_image, "field 'mBtnImportImage'");
    target.mImgMixerCover = Utils.findRequiredViewAsType(source, R.id.img_mixer_cover, "field 'mImgMixerCover'", ImageView.class);
    target.mFieldTitle = Utils.findRequiredViewAsType(source, R.id.field_title, "field 'mFieldTitle'", EditText.class);
    target.mFieldAddress = Utils.findRequiredViewAsType(source, R.id.field_address, "field 'mFieldAddress'", EditText.class);
    target.mFieldCity = Utils.findRequiredViewAsType(source, R.id.field_city, "field 'mFieldCity'", EditText.class);
    target.mFieldDateTime = Utils.findRequiredViewAsType(source, R.id.field_date_time, "field 'mFieldDateTime'", EditText.class);
    target.mBtnCreateMixer = Utils.findRequiredView(source, R.id.btn_create_mixer, "field 'mBtnCreateMixer'");
    target.mBtnLblCreateMixer = Utils.findRequiredViewAsType(source, R.id.lbl_btn_create_mixer, "field 'mBtnLblCreateMixer'", TextView.class);
    target.mBtnImgCreateMixer = Utils.findRequiredViewAsType(source, R.id.ic_create_mixer, "field 'mBtnImgCreateMixer'", ImageView.class);
    target.mBtnCancel = Utils.findRequiredView(source, R.id.btn_cancel, "field 'mBtnCancel'");
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local first so the reference can be cleared before its fields are
    // nulled.
    MixersCreateFragment target = this.target;
    // A second unbind call finds target already null and throws here instead of clearing the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnImportImage = null;
    target.mImgMixerCover = null;
    target.mFieldTitle = null;
    target.mFieldAddress = null;
    target.mFieldCity = null;
    target.mFieldDateTime = null;
    target.mBtnCreateMixer = null;
    target.mBtnLblCreateMixer = null;
    target.mBtnImgCreateMixer = null;
    target.mBtnCancel = null;
  }
}
