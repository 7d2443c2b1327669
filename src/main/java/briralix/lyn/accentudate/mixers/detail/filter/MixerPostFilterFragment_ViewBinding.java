/*
 * Connects the fragment's eight @BindView fields to views in the inflated layout and disconnects
 * them again. The constructor looks up each view by id and fails if one is absent or, for the four
 * TextView fields, of the wrong type. unbind drops the fragment reference and nulls the same eight
 * fields.
 */
package briralix.lyn.accentudate.mixers.detail.filter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import briralix.lyn.accentudate.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MixerPostFilterFragment_ViewBinding implements Unbinder {
  private MixerPostFilterFragment target;

  @UiThread
  public MixerPostFilterFragment_ViewBinding(MixerPostFilterFragment target, View source) {
    this.target = target;

    // Each string names the field in the error raised when its view cannot be found.
    target.mFilterByUsername = Utils.findRequiredViewAsType(source, R.id.btn_username, "field 'mFilterByUsername'", TextView.class);
    target.mBtnRemoveUsernameFilter = Utils.findRequiredView(source, R.id.btn_remove_user_name, "field 'mBtnRemoveUsernameFilter'");
    target.mFilterMen = Utils.findRequiredViewAsType(source, R.id.btn_men, "field 'mFilterMen'", TextView.class);
    target.mBtnRemoveMenFilter = Utils.findRequiredView(source, R.id.btn_remove_men, "field 'mBtnRemoveMenFilter'");
    target.mFilterWomen = Utils.findRequiredViewAsType(source, R.id.btn_women, "field 'mFilterWomen'", TextView.class);
    target.mBtnRemoveWomenFilter = Utils.findRequiredView(source, R.id.btn_remove_women, "field 'mBtnRemoveWomenFilter'");
    target.mFilterPhotos = Utils.findRequiredViewAsType(source, R.id.btn_photos, "field 'mFilterPhotos'", TextView.class);
    target.mBtnRemovePhotosFilter = Utils.findRequiredView(source, R.id.btn_remove_photos, "field 'mBtnRemovePhotosFilter'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MixerPostFilterFragment target = this.target;
    // Clearing the target first makes a second unbind call throw instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFilterByUsername = null;
    target.mBtnRemoveUsernameFilter = null;
    target.mFilterMen = null;
    target.mBtnRemoveMenFilter = null;
    target.mFilterWomen = null;
    target.mBtnRemoveWomenFilter = null;
    target.mFilterPhotos = null;
    target.mBtnRemovePhotosFilter = null;
  }
}
