/*
 * Generated binder that fills the fragment's four @BindView fields from an inflated layout and
 * clears them again on unbind.
 */
package briralix.lyn.accentudate.mixers.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import briralix.lyn.accentudate.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.santalu.emptyview.EmptyView;

public class MixerDetailFragment_ViewBinding implements Unbinder {
  private MixerDetailFragment target;

  @UiThread
  public MixerDetailFragment_ViewBinding(MixerDetailFragment target, View source) {
    this.target = target;

    // findRequiredView and findRequiredViewAsType throw when an id is missing from the layout or
    // the view is not of the requested class, so a layout mismatch shows up at bind time instead
    // of as a later null.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", EmptyView.class);
    target.btnPost = Utils.findRequiredView(source, R.id.btn_post, "field 'btnPost'");
    target.mImgCover = Utils.findRequiredViewAsType(source, R.id.img_mixer_cover, "field 'mImgCover'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MixerDetailFragment target = this.target;
    // The target is cleared before the fields, so a second call to unbind throws instead of
    // running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mEmptyView = null;
    target.btnPost = null;
    target.mImgCover = null;
  }
}
