/*
 * Fills the view fields of a ProfileScrollViewFragment from its inflated layout and later clears
 * them. The constructor looks up each view in source by resource id, checks its class where one is
 * given and assigns it straight into the fragment's fields. Those fields must therefore be at
 * least package-private, and the layout must contain every id. unbind() sets the same fields back
 * to null so the fragment stops referencing views it no longer shows. Construction comes first,
 * and unbind() may run only once.
 */
package briralix.lyn.accentudate.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import briralix.lyn.accentudate.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import it.sephiroth.android.library.widget.HListView;

public class ProfileScrollViewFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound; unbind() sets it to null, which is how a repeated unbind() is detected.
   */
  private ProfileScrollViewFragment target;

  /**
   * Each lookup throws, naming the field, if the id is missing from source, and the typed lookups
   * also throw if the view has another class. A failure part way through leaves the fields
   * assigned before it already set on the target.
   */
  @UiThread
  public ProfileScrollViewFragment_ViewBinding(ProfileScrollViewFragment target, View source) {
    this.target = target;

    target.mHeaderView = Utils.findRequiredViewAsType(source, R.id.headerView, "field 'mHeaderView'", TextView.class);
    target.mHeaderViewStatus = Utils.findRequiredViewAsType(source, R.id.headerViewStatus, "field 'mHeaderViewStatus'", TextView.class);
    // HListView is a horizontal list widget from a separate library, so the layout must declare
    // that class under this id or the type check fails.
    target.mHListView = Utils.findRequiredViewAsType(source, R.id.hListView, "field 'mHListView'", HListView.class);
    // The favorite and wink actions are each bound as a container, an icon and a label, so the
    // fragment can change any of the three on its own.
    target.mFavorite = Utils.findRequiredViewAsType(source, R.id.favorite, "field 'mFavorite'", LinearLayout.class);
    target.mFavoriteIcon = Utils.findRequiredViewAsType(source, R.id.favoriteIcon, "field 'mFavoriteIcon'", ImageView.class);
    target.mFavoriteText = Utils.findRequiredViewAsType(source, R.id.favoriteText, "field 'mFavoriteText'", TextView.class);
    // mSendMsg is looked up without a type check, so any View class in the layout is accepted
    // under this id.
    target.mSendMsg = Utils.findRequiredView(source, R.id.sendMsg, "field 'mSendMsg'");
    target.mSendWink = Utils.findRequiredViewAsType(source, R.id.sendWink, "field 'mSendWink'", LinearLayout.class);
    target.mSendWinkIcon = Utils.findRequiredViewAsType(source, R.id.sendWinkIcon, "field 'mSendWinkIcon'", ImageView.class);
    target.mSendWinkText = Utils.findRequiredViewAsType(source, R.id.sendWinkText, "field 'mSendWinkText'", TextView.class);
    // The container holding the action buttons is bound as well, so the whole button row can be
    // reached through one field.
    target.mButtonLayout = Utils.findRequiredViewAsType(source, R.id.buttonLayout, "field 'mButtonLayout'", LinearLayout.class);
    // From here most profile attributes follow one pattern: a heading TextView, a value TextView
    // and the RelativeLayout that wraps them, so a whole row is reachable through its layout
    // field.
    target.mLocationHeaderText = Utils.findRequiredViewAsType(source, R.id.locationHeaderText, "field 'mLocationHeaderText'", TextView.class);
    target.mLocationText = Utils.findRequiredViewAsType(source, R.id.locationText, "field 'mLocationText'", TextView.class);
    target.mLocationLayout = Utils.findRequiredViewAsType(source, R.id.locationLayout, "field 'mLocationLayout'", RelativeLayout.class);
    // The status row binds two TextViews besides its heading. mMaritalText comes from maritalText,
    // and mIntentionHeading comes from the id intentionText, so renaming that id in the layout
    // means changing that line.
    target.mStatusHeading = Utils.findRequiredViewAsType(source, R.id.statusHeading, "field 'mStatusHeading'", TextView.class);
    target.mMaritalText = Utils.findRequiredViewAsType(source, R.id.maritalText, "field 'mMaritalText'", TextView.class);
    target.mIntentionHeading = Utils.findRequiredViewAsType(source, R.id.intentionText, "field 'mIntentionHeading'", TextView.class);
    target.mStatusLayout = Utils.findRequiredViewAsType(source, R.id.statusLayout, "field 'mStatusLayout'", RelativeLayout.class);
    // The rows from sexuality through children repeat the heading, text and layout triple, each
    // under ids that match its field names.
    target.mSexualityHeading = Utils.findRequiredViewAsType(source, R.id.sexualityHeading, "field 'mSexualityHeading'", TextView.class);
    target.mSexualityText = Utils.findRequiredViewAsType(source, R.id.sexualityText, "field 'mSexualityText'", TextView.class);
    target.mSexualityLayout = Utils.findRequiredViewAsType(source, R.id.sexualityLayout, "field 'mSexualityLayout'", RelativeLayout.class);
    target.mInterestedHeading = Utils.findRequiredViewAsType(source, R.id.interestedHeading, "field 'mInterestedHeading'", TextView.class);
    target.mInterestedText = Utils.findRequiredViewAsType(source, R.id.interestedText, "field 'mInterestedText'", TextView.class);
    target.mInterestedLayout = Utils.findRequiredViewAsType(source, R.id.interestedLayout, "field 'mInterestedLayout'", RelativeLayout.class);
    target.mAppearanceHeading = Utils.findRequiredViewAsType(source, R.id.appearanceHeading, "field 'mAppearanceHeading'", TextView.class);
    target.mAppearanceText = Utils.findRequiredViewAsType(source, R.id.appearanceText, "field 'mAppearanceText'", TextView.class);
    target.mAppearanceLayout = Utils.findRequiredViewAsType(source, R.id.appearanceLayout, "field 'mAppearanceLayout'", RelativeLayout.class);
    target.mEthnicityHeading = Utils.findRequiredViewAsType(source, R.id.ethnicityHeading, "field 'mEthnicityHeading'", TextView.class);
    target.mEthnicityText = Utils.findRequiredViewAsType(source, R.id.ethnicityText, "field 'mEthnicityText'", TextView.class);
    target.mEthnicityLayout = Utils.findRequiredViewAsType(source, R.id.ethnicityLayout, "field 'mEthnicityLayout'", RelativeLayout.class);
    target.mSmokeHeading = Utils.findRequiredViewAsType(source, R.id.smokeHeading, "field 'mSmokeHeading'", TextView.class);
    target.mSmokeText = Utils.findRequiredViewAsType(source, R.id.smokeText, "field 'mSmokeText'", TextView.class);
    target.mSmokeLayout = Utils.findRequiredViewAsType(source, R.id.smokeLayout, "field 'mSmokeLayout'", RelativeLayout.class);
    target.mDrinkHeading = Utils.findRequiredViewAsType(source, R.id.drinkHeading, "field 'mDrinkHeading'", TextView.class);
    target.mDrinkText = Utils.findRequiredViewAsType(source, R.id.drinkText, "field 'mDrinkText'", TextView.class);
    target.mDrinkLayout = Utils.findRequiredViewAsType(source, R.id.drinkLayout, "field 'mDrinkLayout'", RelativeLayout.class);
    target.mTattoosHeading = Utils.findRequiredViewAsType(source, R.id.tattoosHeading, "field 'mTattoosHeading'", TextView.class);
    target.mTattoosText = Utils.findRequiredViewAsType(source, R.id.tattoosText, "field 'mTattoosText'", TextView.class);
    target.mTattoosLayout = Utils.findRequiredViewAsType(source, R.id.tattoosLayout, "field 'mTattoosLayout'", RelativeLayout.class);
    target.mEducationHeading = Utils.findRequiredViewAsType(source, R.id.educationHeading, "field 'mEducationHeading'", TextView.class);
    target.mEducationText = Utils.findRequiredViewAsType(source, R.id.educationText, "field 'mEducationText'", TextView.class);
    target.mEducationLayout = Utils.findRequiredViewAsType(source, R.id.educationLayout, "field 'mEducationLayout'", RelativeLayout.class);
    target.mOccupationHeading = Utils.findRequiredViewAsType(source, R.id.occupationHeading, "field 'mOccupationHeading'", TextView.class);
    target.mOccupationText = Utils.findRequiredViewAsType(source, R.id.occupationText, "field 'mOccupationText'", TextView.class);
    target.mOccupationLayout = Utils.findRequiredViewAsType(source, R.id.occupationLayout, "field 'mOccupationLayout'", RelativeLayout.class);
    target.mReligionHeading = Utils.findRequiredViewAsType(source, R.id.religionHeading, "field 'mReligionHeading'", TextView.class);
    target.mReligionText = Utils.findRequiredViewAsType(source, R.id.religionText, "field 'mReligionText'", TextView.class);
    target.mReligionLayout = Utils.findRequiredViewAsType(source, R.id.religionLayout, "field 'mReligionLayout'", RelativeLayout.class);
    target.mChildrenHeading = Utils.findRequiredViewAsType(source, R.id.childrenHeading, "field 'mChildrenHeading'", TextView.class);
    target.mChildrenText = Utils.findRequiredViewAsType(source, R.id.childrenText, "field 'mChildrenText'", TextView.class);
    target.mChildrenLayout = Utils.findRequiredViewAsType(source, R.id.childrenLayout, "field 'mChildrenLayout'", RelativeLayout.class);
    // The details section holds only heading and text pairs for sign, joined and views, with no
    // wrapping layout field for each pair.
    target.mDetailsHeaderView = Utils.findRequiredViewAsType(source, R.id.detailsHeaderView, "field 'mDetailsHeaderView'", TextView.class);
    target.mSignHeading = Utils.findRequiredViewAsType(source, R.id.signHeading, "field 'mSignHeading'", TextView.class);
    target.mSignText = Utils.findRequiredViewAsType(source, R.id.signText, "field 'mSignText'", TextView.class);
    target.mJoinedHeading = Utils.findRequiredViewAsType(source, R.id.joinedHeading, "field 'mJoinedHeading'", TextView.class);
    target.mJoinedText = Utils.findRequiredViewAsType(source, R.id.joinedText, "field 'mJoinedText'", TextView.class);
    target.mViewsHeading = Utils.findRequiredViewAsType(source, R.id.viewsHeading, "field 'mViewsHeading'", TextView.class);
    target.mViewsText = Utils.findRequiredViewAsType(source, R.id.viewsText, "field 'mViewsText'", TextView.class);
    // The about section is a single header and one text view for the member's own description.
    target.mAboutHeaderView = Utils.findRequiredViewAsType(source, R.id.aboutHeaderView, "field 'mAboutHeaderView'", TextView.class);
    target.mAboutMeText = Utils.findRequiredViewAsType(source, R.id.aboutMeText, "field 'mAboutMeText'", TextView.class);
    // mLinearLayout is bound as a plain LinearLayout under the id linearLayout; the type check
    // fails if the layout uses another class there.
    target.mLinearLayout = Utils.findRequiredViewAsType(source, R.id.linearLayout, "field 'mLinearLayout'", LinearLayout.class);
    // mProgressView comes from the id progress_layout, whose name differs from the field's, and
    // like mSendMsg it has no type check.
    target.mProgressView = Utils.findRequiredView(source, R.id.progress_layout, "field 'mProgressView'");
    // The timeline section is a LinearLayout plus the Button inside it, each checked against its
    // class.
    target.mTimelineLayout = Utils.findRequiredViewAsType(source, R.id.timelineLayout, "field 'mTimelineLayout'", LinearLayout.class);
    target.mViewTimeline = Utils.findRequiredViewAsType(source, R.id.viewTimeline, "field 'mViewTimeline'", Button.class);
    // The manage-photos section pairs a RelativeLayout with its Button.
    target.mManagePhotosLayout = Utils.findRequiredViewAsType(source, R.id.managePhotosLayout, "field 'mManagePhotosLayout'", RelativeLayout.class);
    target.mManagePhotosButton = Utils.findRequiredViewAsType(source, R.id.managePhotosButton, "field 'mManagePhotosButton'", Button.class);
    // mAdProfileLayout is a LinearLayout container with no child views bound here.
    target.mAdProfileLayout = Utils.findRequiredViewAsType(source, R.id.adProfileLayout, "field 'mAdProfileLayout'", LinearLayout.class);
    // The birthdate row breaks the triple pattern: a RelativeLayout plus a single TextView,
    // mBirthday, with no heading field.
    target.mBirthdateLayout = Utils.findRequiredViewAsType(source, R.id.birthdateLayout, "field 'mBirthdateLayout'", RelativeLayout.class);
    target.mBirthday = Utils.findRequiredViewAsType(source, R.id.birthday, "field 'mBirthday'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying target to a local and clearing this.target before anything else makes a second call
    // throw instead of clearing the fields again.
    ProfileScrollViewFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are cleared in the constructor's order, so a field added to one list must be
    // added to the other, or the fragment keeps that view after unbind().
    target.mHeaderView = null;
    target.mHeaderViewStatus = null;
    target.mHListView = null;
    target.mFavorite = null;
    target.mFavoriteIcon = null;
    target.mFavoriteText = null;
    target.mSendMsg = null;
    target.mSendWink = null;
    target.mSendWinkIcon = null;
    target.mSendWinkText = null;
    target.mButtonLayout = null;
    target.mLocationHeaderText = null;
    target.mLocationText = null;
    target.mLocationLayout = null;
    target.mStatusHeading = null;
    target.mMaritalText = null;
    target.mIntentionHeading = null;
    target.mStatusLayout = null;
    target.mSexualityHeading = null;
    target.mSexualityText = null;
    target.mSexualityLayout = null;
    target.mInterestedHeading = null;
    target.mInterestedText = null;
    target.mInterestedLayout = null;
    target.mAppearanceHeading = null;
    target.mAppearanceText = null;
    target.mAppearanceLayout = null;
    target.mEthnicityHeading = null;
    target.mEthnicityText = null;
    target.mEthnicityLayout = null;
    target.mSmokeHeading = null;
    target.mSmokeText = null;
    target.mSmokeLayout = null;
    target.mDrinkHeading = null;
    target.mDrinkText = null;
    target.mDrinkLayout = null;
    target.mTattoosHeading = null;
    target.mTattoosText = null;
    target.mTattoosLayout = null;
    target.mEducationHeading = null;
    target.mEducationText = null;
    target.mEducationLayout = null;
    target.mOccupationHeading = null;
    target.mOccupationText = null;
    target.mOccupationLayout = null;
    target.mReligionHeading = null;
    target.mReligionText = null;
    target.mReligionLayout = null;
    target.mChildrenHeading = null;
    target.mChildrenText = null;
    target.mChildrenLayout = null;
    target.mDetailsHeaderView = null;
    target.mSignHeading = null;
    target.mSignText = null;
    target.mJoinedHeading = null;
    target.mJoinedText = null;
    target.mViewsHeading = null;
    target.mViewsText = null;
    target.mAboutHeaderView = null;
    target.mAboutMeText = null;
    target.mLinearLayout = null;
    target.mProgressView = null;
    target.mTimelineLayout = null;
    target.mViewTimeline = null;
    target.mManagePhotosLayout = null;
    target.mManagePhotosButton = null;
    target.mAdProfileLayout = null;
    target.mBirthdateLayout = null;
    // After this line the binder holds no reference to the fragment or its views, and the fragment
    // holds none of the bound views.
    target.mBirthday = null;
  }
}
