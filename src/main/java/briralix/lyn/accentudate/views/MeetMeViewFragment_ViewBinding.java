/*
 * Connects each @BindView field of MeetMeViewFragment to its view in an inflated layout, and
 * clears those fields again on unbind. The constructor looks up every id under source and casts
 * the view to the field's type; if a view is missing or of the wrong type, it stops with an
 * exception that names the field. unbind nulls the same fields and works only once.
 */
package briralix.lyn.accentudate.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import briralix.lyn.accentudate.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MeetMeViewFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind and used as the sign that the bindings are already cleared.
   */
  private MeetMeViewFragment target;

  @UiThread
  public MeetMeViewFragment_ViewBinding(MeetMeViewFragment target, View source) {
    this.target = target;

    // The quoted description is used only in the exception message when the id is missing or has
    // the wrong type.
    target.mExpandableListView = Utils.findRequiredViewAsType(source, R.id.expandableListView, "field 'mExpandableListView'", ExpandableListView.class);
    target.mYesButton = Utils.findRequiredViewAsType(source, R.id.yesButton, "field 'mYesButton'", Button.class);
    target.mNoButton = Utils.findRequiredViewAsType(source, R.id.noButton, "field 'mNoButton'", Button.class);
    target.mProfilePhoto = Utils.findRequiredViewAsType(source, R.id.profile_photo, "field 'mProfilePhoto'", ImageView.class);
    target.mProfileNameAge = Utils.findRequiredViewAsType(source, R.id.profile_name, "field 'mProfileNameAge'", TextView.class);
    target.mLeftOfCard = Utils.findRequiredViewAsType(source, R.id.leftOfCard, "field 'mLeftOfCard'", TextView.class);
    target.mRightOfCard = Utils.findRequiredViewAsType(source, R.id.rightOfCard, "field 'mRightOfCard'", TextView.class);
    target.mTextQuestion = Utils.findRequiredViewAsType(source, R.id.textQuestion, "field 'mTextQuestion'", TextView.class);
    target.linLayout = Utils.findRequiredViewAsType(source, R.id.cardLayout, "field 'linLayout'", LinearLayout.class);
    target.mInfoButton = Utils.findRequiredViewAsType(source, R.id.infoButton, "field 'mInfoButton'", ImageButton.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'mScrollView'", ScrollView.class);
    target.mImageLayout = Utils.findRequiredViewAsType(source, R.id.imageLayout, "field 'mImageLayout'", RelativeLayout.class);
    target.mNoProfilesLayout = Utils.findRequiredViewAsType(source, R.id.noProfileLayout, "field 'mNoProfilesLayout'", RelativeLayout.class);
    target.mNoProfiles = Utils.findRequiredViewAsType(source, R.id.noProfiles, "field 'mNoProfiles'", TextView.class);
    // mProgressView is declared as a plain View, so it is found without a cast.
    target.mProgressView = Utils.findRequiredView(source, R.id.progress_layout, "field 'mProgressView'");
    target.mProgressText = Utils.findRequiredViewAsType(source, R.id.progress_status_message, "field 'mProgressText'", TextView.class);
    target.mAdmobMeetMeLayout = Utils.findRequiredViewAsType(source, R.id.admobMeetMeLayout, "field 'mAdmobMeetMeLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MeetMeViewFragment target = this.target;
    // A second call throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the binding no longer refers to the fragment.
    this.target = null;

    // Nulling the fields keeps the fragment from holding views of a layout that has been torn
    // down.
    target.mExpandableListView = null;
    target.mYesButton = null;
    target.mNoButton = null;
    target.mProfilePhoto = null;
    target.mProfileNameAge = null;
    target.mLeftOfCard = null;
    target.mRightOfCard = null;
    target.mTextQuestion = null;
    target.linLayout = null;
    target.mInfoButton = null;
    target.mScrollView = null;
    target.mImageLayout = null;
    target.mNoProfilesLayout = null;
    target.mNoProfiles = null;
    target.mProgressView = null;
    target.mProgressText = null;
    target.mAdmobMeetMeLayout = null;
  }
}
