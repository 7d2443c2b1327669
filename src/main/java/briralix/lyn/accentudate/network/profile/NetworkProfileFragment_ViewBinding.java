/*
 * Connects each view field of NetworkProfileFragment to its view in an inflated layout, and clears
 * those fields again. The constructor looks up every id under source and writes the result into
 * the fragment. unbind sets each of those fields back to null, and it may be called only once for
 * each binding.
 */
package briralix.lyn.accentudate.network.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import briralix.lyn.accentudate.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.lujun.androidtagview.TagContainerLayout;

import com.santalu.emptyview.EmptyView;

public class NetworkProfileFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind. A null value here marks the binding as already cleared.
   */
  private NetworkProfileFragment target;

  @UiThread
  public NetworkProfileFragment_ViewBinding(NetworkProfileFragment target, View source) {
    this.target = target;

    // Each lookup is required: a missing id makes ButterKnife's Utils throw, with the quoted field
    // description in the message. The AsType form also casts the view to the given class.
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", EmptyView.class);
    target.mEmptyViewMixer = Utils.findRequiredViewAsType(source, R.id.empty_view_mixer, "field 'mEmptyViewMixer'", EmptyView.class);
    target.mProfilePhotoView = Utils.findRequiredViewAsType(source, R.id.profile_photo, "field 'mProfilePhotoView'", ImageView.class);
    target.mFieldNameView = Utils.findRequiredViewAsType(source, R.id.field_name, "field 'mFieldNameView'", TextView.class);
    target.mStatusOnlineView = Utils.findRequiredViewAsType(source, R.id.status_online, "field 'mStatusOnlineView'", ImageView.class);
    target.mFieldLocationView = Utils.findRequiredViewAsType(source, R.id.field_location, "field 'mFieldLocationView'", TextView.class);
    target.mFieldIntentionTopView = Utils.findRequiredViewAsType(source, R.id.field_intention_top, "field 'mFieldIntentionTopView'", TextView.class);
    // Fields declared as plain View are looked up without a cast.
    target.mLayoutGalleryCountView = Utils.findRequiredView(source, R.id.layout_gallery_count, "field 'mLayoutGalleryCountView'");
    target.mFieldGalleryCountView = Utils.findRequiredViewAsType(source, R.id.field_gallery_count, "field 'mFieldGalleryCountView'", TextView.class);
    target.btnFavoriteView = Utils.findRequiredView(source, R.id.btn_favorite, "field 'btnFavoriteView'");
    target.mBtnFavoriteTextView = Utils.findRequiredViewAsType(source, R.id.favoriteText, "field 'mBtnFavoriteTextView'", TextView.class);
    target.btnChatView = Utils.findRequiredView(source, R.id.btn_chat, "field 'btnChatView'");
    target.btnSendRequestView = Utils.findRequiredView(source, R.id.btn_send_request, "field 'btnSendRequestView'");
    target.fieldBtnSendRequestView = Utils.findRequiredViewAsType(source, R.id.field_btn_send_request, "field 'fieldBtnSendRequestView'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.btnProgress, "field 'progressBar'", ContentLoadingProgressBar.class);
    target.btnShareView = Utils.findRequiredView(source, R.id.btn_share, "field 'btnShareView'");
    target.mFieldGenderView = Utils.findRequiredViewAsType(source, R.id.field_gender, "field 'mFieldGenderView'", TextView.class);
    target.mFieldIntentionView = Utils.findRequiredViewAsType(source, R.id.field_intention, "field 'mFieldIntentionView'", TextView.class);
    target.mFieldHeightView = Utils.findRequiredViewAsType(source, R.id.field_height, "field 'mFieldHeightView'", TextView.class);
    target.mFieldEthnicityView = Utils.findRequiredViewAsType(source, R.id.field_ethnicity, "field 'mFieldEthnicityView'", TextView.class);
    target.mFieldEyeColorView = Utils.findRequiredViewAsType(source, R.id.field_eye_color, "field 'mFieldEyeColorView'", TextView.class);
    target.mMixerTagLayout = Utils.findRequiredViewAsType(source, R.id.layout_mixer_tags, "field 'mMixerTagLayout'", TagContainerLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NetworkProfileFragment target = this.target;
    // A second unbind call throws here instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so any later call sees the binding as already
    // cleared.
    this.target = null;

    // Setting the fields to null stops the fragment from keeping references to the old views.
    target.mEmptyView = null;
    target.mEmptyViewMixer = null;
    target.mProfilePhotoView = null;
    target.mFieldNameView = null;
    target.mStatusOnlineView = null;
    target.mFieldLocationView = null;
    target.mFieldIntentionTopView = null;
    target.mLayoutGalleryCountView = null;
    target.mFieldGalleryCountView = null;
    target.btnFavoriteView = null;
    target.mBtnFavoriteTextView = null;
    target.btnChatView = null;
    target.btnSendRequestView = null;
    target.fieldBtnSendRequestView = null;
    target.progressBar = null;
    target.btnShareView = null;
    target.mFieldGenderView = null;
    target.mFieldIntentionView = null;
    target.mFieldHeightView = null;
    target.mFieldEthnicityView = null;
    target.mFieldEyeColorView = null;
    target.mMixerTagLayout = null;
  }
}
