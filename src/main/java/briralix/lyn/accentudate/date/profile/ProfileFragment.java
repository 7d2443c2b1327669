/*
 * Shows one user's profile and passes every user action to a presenter, acting as the passive view
 * of the contract. onCreate checks the arguments built by newInstance, then creates the presenter
 * with the repository and the remote data sources. The presenter is reached through mPresenter,
 * which only setPresenter assigns, and onStart starts it. Clicks, gallery items and mixer tags
 * call presenter methods, and the presenter calls back into the view methods to fill fields,
 * switch loading and error states and open other screens. Results from the date confirmation
 * screen go back to the presenter, and accepted or modified dates are passed to the host through
 * ProfileFragmentCallback.
 */
package briralix.lyn.accentudate.date.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import briralix.lyn.accentudate.R;
import briralix.lyn.accentudate.common.ImageData;
import briralix.lyn.accentudate.data.DateRequest;
import briralix.lyn.accentudate.data.Mixer;
import briralix.lyn.accentudate.data.Profile;
import briralix.lyn.accentudate.data.ToDate;
import briralix.lyn.accentudate.data.source.ProfileRepository;
import briralix.lyn.accentudate.data.source.local.ProfileLocalDataSource;
import briralix.lyn.accentudate.data.source.remote.DatesRemoteDataSource;
import briralix.lyn.accentudate.data.source.remote.MixersRemoteDataSource;
import briralix.lyn.accentudate.data.source.remote.ProfileRemoteDataSource;
import briralix.lyn.accentudate.data.source.remote.UsersRemoteDataSource;
import briralix.lyn.accentudate.date.confirm.DateConfirmActivity;
import briralix.lyn.accentudate.events.ShowNewMessageEvent;
import briralix.lyn.accentudate.mixers.detail.MixerDetailActivity;
import briralix.lyn.accentudate.util.PreferenceHelper;
import briralix.lyn.accentudate.util.Utils;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.lujun.androidtagview.TagContainerLayout;
import co.lujun.androidtagview.TagView;

import com.bumptech.glide.request.RequestOptions;
import com.santalu.emptyview.EmptyView;

import it.sephiroth.android.library.widget.AdapterView;

import java.util.ArrayList;

public class ProfileFragment extends Fragment implements ProfileContract.View, View.OnClickListener, AdapterView.OnItemClickListener, TagView.OnTagClickListener {
    /**
     * onActivityResult matches this code to pick out the result of the date confirmation screen
     * opened by showSendDateRequest.
     */
    private static final int REQ_SEND_DATE_REQUEST = 1001;

    /**
     * The class-name prefix keeps these argument keys separate from the short extra keys the host
     * activity uses.
     */
    private static final String ARG_IDENTIFIER = ProfileFragment.class.getName() + "_ARG_IDENTIFIER";
    private static final String ARG_USER_ID = ProfileFragment.class.getName() + "_ARG_USER_ID";
    private static final String ARG_OTHER_USER_ID = ProfileFragment.class.getName() + "_ARG_OTHER_USER_ID";
    private static final String ARG_DATE_REQUEST = ProfileFragment.class.getName() + "_ARG_DATE_REQUEST";
    private static final String ARG_DATE_SENT = ProfileFragment.class.getName() + "_ARG_DATE_SENT";
    private static final String ARG_FETCH_RELATION = ProfileFragment.class.getName() + "_ARG_FETCH_RELATION";

    /**
     * This is assigned only in setPresenter. Every click handler and onStart dereferences it, so
     * it must be set before the fragment starts.
     */
    private ProfileContract.Presenter mPresenter;
    /**
     * The host activity, cast in onAttach. Accepted and modified date requests are reported to it
     * so it can build its result.
     */
    private ProfileFragmentCallback mCallback;

    @BindView(R.id.empty_view)
    EmptyView mEmptyView;

    @BindView(R.id.empty_view_mixer)
    EmptyView mEmptyViewMixer;


    @BindView(R.id.field_name)
    TextView mFieldNameView;

    @BindView(R.id.field_gender)
    TextView mFieldGenderView;

    @BindView(R.id.field_ethnicity)
    TextView mFieldEthnicityView;

    @BindView(R.id.field_intention_top)
    TextView mFieldIntentionTopView;

    @BindView(R.id.field_intention)
    TextView mFieldIntentionView;

    @BindView(R.id.field_eye_color)
    TextView mFieldEyeColorView;

    @BindView(R.id.field_height)
    TextView mFieldHeightView;

    @BindView(R.id.field_location)
    TextView mFieldLocationView;

    @BindView(R.id.btn_favorite)
    View btnFavoriteView;

    @BindView(R.id.favoriteText)
    TextView mBtnFavoriteTextView;

    @BindView(R.id.btn_chat)
    View btnChatView;

    @BindView(R.id.btn_send_request)
    View btnSendRequestView;

    @BindView(R.id.field_btn_send_request)
    TextView fieldBtnSendRequestView;

    @BindView(R.id.btn_share)
    View btnShareView;

    @BindView(R.id.field_gallery_count)
    TextView mFieldGalleryCountView;

    @BindView(R.id.layout_gallery_count)
    View mLayoutGalleryCountView;

    @BindView(R.id.status_online)
    ImageView mStatusOnlineView;

    @BindView(R.id.btnProgress)
    ContentLoadingProgressBar progressBar;

    @BindView(R.id.profile_photo)
    ImageView mProfilePhotoView;

    @BindView(R.id.layout_mixer_tags)
    TagContainerLayout mMixerTagLayout;

    /**
     * Built once in onCreate and reused for every profile picture load in showProfilePic.
     */
    private RequestOptions mRequestOptions;

    /**
     * Creates the fragment and stores all constructor values as arguments. This lets the fragment
     * be recreated by the framework and read them again in onCreate.
     */
    public static ProfileFragment newInstance(String identifier, String userId, String otherUserId, DateRequest dateRequest, boolean isSent, boolean fetchRelation) {
        ProfileFragment profileFragment = new ProfileFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_IDENTIFIER, identifier);
        bundle.putString(ARG_OTHER_USER_ID, otherUserId);
        bundle.putString(ARG_USER_ID, userId);
        bundle.putParcelable(ARG_DATE_REQUEST, dateRequest);
        bundle.putBoolean(ARG_DATE_SENT, isSent);
        bundle.putBoolean(ARG_FETCH_RELATION, fetchRelation);
        profileFragment.setArguments(bundle);
        return profileFragment;
    }

    @Override
    public void setPresenter(ProfileContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onAttach(Context context) {
        // Fails fast with a descriptive message if the host activity does not implement the
        // callback interface.
        super.onAttach(context);
        try {
            mCallback = (ProfileFragmentCallback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.getClass().getName() + " should implement ProfileFragmentCallback");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Arguments are mandatory. Each of the three identifiers must be non-empty, and the
        // empty-string default makes a missing key fail the same check.
        if (bundle == null) {
            throw new IllegalArgumentException("ProfileFragment should have arguments setup");
        }
        String identifier = bundle.getString(ARG_IDENTIFIER, "");
        String userId = bundle.getString(ARG_USER_ID, "");
        String otherUserId = bundle.getString(ARG_OTHER_USER_ID, "");
        if (TextUtils.isEmpty(identifier) || TextUtils.isEmpty(userId) || TextUtils.isEmpty(otherUserId)) {
            throw new IllegalArgumentException("Bundle arguments needs to be passed to ProfileFragment");
        }

        // Both flags default to true when the key is absent. newInstance always writes them,
        // though.
        boolean isSent = bundle.getBoolean(ARG_DATE_SENT, true);
        boolean fetchRelation = bundle.getBoolean(ARG_FETCH_RELATION, true);
        DateRequest dateRequest = bundle.getParcelable(ARG_DATE_REQUEST);

        mRequestOptions = Utils.createProfileRequestOption();

        ProfileRepository profileRepository = ProfileRepository.getInstance(ProfileLocalDataSource.getInstance(PreferenceHelper.getInstance(getContext())),
                ProfileRemoteDataSource.getInstance());
        // The presenter instance is not kept here. The fragment reaches it only through
        // mPresenter, which setPresenter assigns.
        new ProfilePresenter(identifier,
                userId,
                otherUserId,
                dateRequest,
                isSent,
                fetchRelation,
                profileRepository,
                UsersRemoteDataSource.getInstance(),
                DatesRemoteDataSource.getInstance(),
                MixersRemoteDataSource.getInstance(), this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.date_profile, container, false);
        // The views must be bound before the listeners are attached. All the button clicks are
        // dispatched through the single onClick below.
        ButterKnife.bind(ProfileFragment.this, view);

        btnFavoriteView.setOnClickListener(this);
        btnChatView.setOnClickListener(this);
        btnSendRequestView.setOnClickListener(this);
        btnShareView.setOnClickListener(this);
        mLayoutGalleryCountView.setOnClickListener(this);
        mProfilePhotoView.setOnClickListener(this);

        mMixerTagLayout.setOnTagClickListener(this);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the fragment becomes visible, so the presenter's start logic repeats
        // after returning from other screens.
        mPresenter.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results for the date request code are forwarded. A cancelled
        // confirmation leaves the presenter untouched.
        if (requestCode == REQ_SEND_DATE_REQUEST && resultCode == Activity.RESULT_OK) {
            boolean isEdited = DateConfirmActivity.resolveIsEdit(data);
            DateRequest dateRequest = DateConfirmActivity.resolveDateRequest(data);
            mPresenter.handleDateRequestModified(isEdited, dateRequest);
        }
    }

    @Override
    public void showProgress(boolean show) {
        if (show) {
            mEmptyView.showLoading();
        } else {
            mEmptyView.showContent();
        }
    }

    @Override
    public void showRetryError(String message) {
        // The retry listener is replaced on each call. Tapping the error view asks the presenter
        // to load the profile again.
        mEmptyView.error().setEmptyText(message);
        mEmptyView.error().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.reload();
            }
        });
        mEmptyView.showError();
    }

    @Override
    public void updateProfile(String fullname, int age, String gender, String ethnicity, String intention, String eyeColor, String height) {
        // The name and age are formatted together. For example, fullname "Ann" with age 30 is
        // passed as "Ann" and "30" to the format string.
        mFieldNameView.setText(getString(R.string.format_username, fullname, String.valueOf(age)));
        mFieldGenderView.setText(gender);
        mFieldEthnicityView.setText(ethnicity);
        // The intention is shown in two places, the header and the details section.
        mFieldIntentionTopView.setText(intention);
        mFieldIntentionView.setText(intention);
        mFieldEyeColorView.setText(eyeColor);
        mFieldHeightView.setText(height);
    }

    @Override
    public void updateLocation(String city, String country) {
        mFieldLocationView.setText(getString(R.string.format_location, city, country));
    }


    @Override
    public void shareProfile(String profileUrl, String fullname) {
        // getString needs an attached fragment, so the share is skipped if the fragment has been
        // detached.
        if (getContext() != null && isAdded())
            Utils.shareLink(
                    getContext(),
                    getString(R.string.format_share_title, fullname),
                    getString(R.string.msg_check_out_profile, profileUrl),
                    "Checkout the interesting profile on meetsomebody");
    }

    @Override
    public void showFavoriteSuccess(boolean isSuccess) {
        Utils.showMessage(getActivity(),
                getString(isSuccess ? R.string.user_added_to_fav : R.string.user_removed_fav),
                true);
    }

    @Override
    public void showToastError(String message) {
        Utils.showMessage(
                getActivity(),
                message,
                false);
    }

    @Override
    public void showChat(String userId, Profile profile) {
        Utils.showSendMessageDialog(this, new ShowNewMessageEvent(userId, profile));
    }

    @Override
    public void showSendDateRequest(String chatUserId, String eligibleId, ToDate date, DateRequest dateRequest) {
        // A ToDate takes precedence over an existing date request, and nothing opens if both are
        // null. Integer.parseInt throws NumberFormatException if eligibleId is not a decimal
        // integer.
        if (date != null) {
            DateConfirmActivity.startActivity(ProfileFragment.this, Integer.parseInt(eligibleId), chatUserId, date, REQ_SEND_DATE_REQUEST);
        } else if (dateRequest != null) {
            DateConfirmActivity.startActivity(ProfileFragment.this, Integer.parseInt(eligibleId), chatUserId, dateRequest, REQ_SEND_DATE_REQUEST);
        }
    }

    @Override
    public void updateGallery(int size) {
        // The count badge is hidden when there are no images. A size of 3 shows the badge with
        // "3".
        mLayoutGalleryCountView.setVisibility(size == 0 ? View.GONE : View.VISIBLE);
        mFieldGalleryCountView.setText(String.valueOf(size));
    }

    @Override
    public void updateOnlineStatus(boolean online) {
        mStatusOnlineView.setVisibility(online ? View.VISIBLE : View.GONE);
    }

    @Override
    public void updateFav(boolean fav) {
        // The label shows the action that a tap performs. A favourited user gets the unfavourite
        // text.
        mBtnFavoriteTextView.setText(getString(fav ? R.string.unfav : R.string.fav));
    }

    @Override
    public void showGalleryItemAt(int position, ArrayList<ImageData> images) {
        Utils.showProfileImageGallery(this, position, images);
    }

    @Override
    public void setupEditDateRequestButton() {
        fieldBtnSendRequestView.setText(R.string.edit_request);
        btnSendRequestView.setBackgroundResource(R.drawable.btn_edit_request);
    }

    @Override
    public void setupAcceptDateButton() {
        fieldBtnSendRequestView.setText(R.string.accept_request);
        btnSendRequestView.setBackgroundResource(R.drawable.btn_send_request);
    }

    @Override
    public void setupDateRequestButton() {
        fieldBtnSendRequestView.setText(R.string.send_request);
        btnSendRequestView.setBackgroundResource(R.drawable.btn_send_request);
    }

    /**
     * This is guarded because getString needs an attached fragment. If the fragment is detached,
     * neither the message nor the host callback happens, so the activity result misses this
     * acceptance.
     */
    @Override
    public void updateDateRequestAccepted(DateRequest dateRequest) {
        if (getContext() != null && isAdded()) {
            Utils.showMessage(getActivity(), getString(R.string.msg_accepted_request), true);
            mCallback.onDateAccepted(dateRequest);
        }
    }

    @Override
    public void updateDateRequestModified(boolean isEdit, DateRequest dateRequest) {
        if (getContext() != null && isAdded()) {
            // The message depends on isEdit, with one text for an updated request and another for
            // a newly sent one. The same flag goes to the host, which turns it into STATE_MODIFIED
            // or STATE_CREATED.
            String successMessage = getString(isEdit ? R.string.msg_date_request_updated : R.string.msg_date_requested);
            Utils.showMessage(getActivity(), successMessage, true);
            mCallback.onDateModified(isEdit, dateRequest);
        }
    }

    @Override
    public void showDateModifyProgress(boolean visible) {
        // The request button stops taking clicks while the progress bar is visible, so no second
        // modifyDate call can start during a pending one.
        progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        btnSendRequestView.setClickable(!visible);
    }

    @Override
    public void showProfilePic(String avatarUrl) {
        Utils.showImage(this, mRequestOptions, mProfilePhotoView, avatarUrl);
    }

    @Override
    public void addMixer(int position, String name) {
        // The position sets the tag's index, which onTagClick later reports back to presentMixer.
        mMixerTagLayout.addTag(name, position);
    }

    @Override
    public void showMixerPosts(String mixerName, String mixerDescription, Mixer mixer) {
        MixerDetailActivity.startActivity(getContext(), mixerName, mixerDescription, mixer);
    }

    @Override
    public void showMixerProgress(boolean visible) {
        // Passing false does nothing here. The loading state ends only when showMixers,
        // showMixerEmpty or showRetryMixerError switches the view.
        if (visible) {
            mEmptyViewMixer.showLoading();
        }
    }

    @Override
    public void showMixerEmpty() {
        mEmptyViewMixer.showEmpty();
    }

    @Override
    public void showMixers() {
        mEmptyViewMixer.showContent();
        mEmptyViewMixer.requestLayout();
    }

    @Override
    public void showRetryMixerError(String message) {
        mEmptyViewMixer.error().setEmptyText(message);
        // The retry listener reloads only the mixers, not the whole profile.
        mEmptyViewMixer.error().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.reloadMixer();
            }
        });
        mEmptyViewMixer.showError();
    }

    @Override
    public void onClick(View view) {
        // Views are matched by identity against the bound fields. The gallery count badge and the
        // profile photo both open the gallery at the first image.
        if (view == btnFavoriteView) {
            mPresenter.favUser();
        } else if (view == btnChatView) {
            mPresenter.presentChat();
        } else if (view == btnSendRequestView) {
            mPresenter.modifyDate();
        } else if (view == btnShareView) {
            mPresenter.presentShareProfile();
        } else if (view == mLayoutGalleryCountView || view == mProfilePhotoView) {
            mPresenter.openGallery(0);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The adapter position is passed straight through as the gallery index.
        mPresenter.openGallery(position);
    }

    @Override
    public void onTagClick(int position, String text) {
        // The tag position is used as the mixer index; the tag text is not used.
        mPresenter.presentMixer(position);
    }

    @Override
    public void onTagLongClick(int position, String text) {

    }

    @Override
    public void onTagCrossClick(int position) {
    }

    /**
     * The host activity must implement this interface, as enforced in onAttach. ProfileActivity
     * records these calls to build the result it returns to its caller.
     */
    public interface ProfileFragmentCallback {
        void onDateAccepted(DateRequest dateRequest);

        void onDateModified(boolean isEdit, DateRequest dateRequest);
    }
}
