/*
 * Shows another user's profile and turns the user's taps into calls on a presenter, which answers
 * by calling this fragment's update*, show* and setup* methods. onCreate checks the arguments,
 * opens the data sources and builds the presenter with this fragment as its view, and onStart
 * calls start on it. Taps on the request button open the confirm screen, whose result comes back
 * through onActivityResult to the presenter. Accepted or changed requests are then passed to the
 * host through ProfileFragmentCallback. Two EmptyViews switch between loading, content and error:
 * one for the whole profile and one for the mixer tags.
 */
package briralix.lyn.accentudate.network.profile;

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
import briralix.lyn.accentudate.data.Mixer;
import briralix.lyn.accentudate.data.NetworkRequest;
import briralix.lyn.accentudate.data.Profile;
import briralix.lyn.accentudate.data.ToDateNetwork;
import briralix.lyn.accentudate.data.source.ProfileRepository;
import briralix.lyn.accentudate.data.source.local.ProfileLocalDataSource;
import briralix.lyn.accentudate.data.source.remote.DatesRemoteDataSource;
import briralix.lyn.accentudate.data.source.remote.MixersRemoteDataSource;
import briralix.lyn.accentudate.data.source.remote.ProfileRemoteDataSource;
import briralix.lyn.accentudate.data.source.remote.UsersRemoteDataSource;
import briralix.lyn.accentudate.events.ShowNewMessageEvent;
import briralix.lyn.accentudate.mixers.detail.MixerDetailActivity;
import briralix.lyn.accentudate.network.confirm.NetworkConfirmActivity;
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

public class NetworkProfileFragment extends Fragment implements NetworkProfileContract.View, 
        View.OnClickListener,
        AdapterView.OnItemClickListener,
        TagView.OnTagClickListener {
    /**
     * Each argument key starts with this class's name, so it stays distinct from keys other
     * classes put into the same Bundle.
     */
    private static final String ARG_IDENTIFIER = NetworkProfileFragment.class.getName()
            + "_ARG_IDENTIFIER";
    private static final String ARG_USER_ID = NetworkProfileFragment.class.getName()
            + "_ARG_USER_ID";
    private static final String ARG_OTHER_USER_ID = NetworkProfileFragment.class.getName()
            + "_ARG_OTHER_USER_ID";
    private static final String ARG_DATE_REQUEST = NetworkProfileFragment.class.getName()
            + "_ARG_DATE_REQUEST";
    private static final String ARG_DATE_SENT = NetworkProfileFragment.class.getName()
            + "_ARG_DATE_SENT";
    private static final String ARG_FETCH_RELATION = NetworkProfileFragment.class.getName()
            + "_ARG_FETCH_RELATION";
    /**
     * Request code for the confirm screen. onActivityResult only handles results that carry this
     * code.
     */
    private static final int REQ_SEND_DATE_REQUEST = 1001;
    /**
     * Assigned only through setPresenter. onStart and every click handler call it without a null
     * check, so it must be set before onStart runs.
     */
    private NetworkProfileContract.Presenter mPresenter;
    /**
     * The host context, cast in onAttach. The accept and modify callbacks use it only while the
     * fragment is attached.
     */
    private ProfileFragmentCallback mCallback;
    @BindView(R.id.empty_view)
    EmptyView mEmptyView;
    @BindView(R.id.empty_view_mixer)
    EmptyView mEmptyViewMixer;
    @BindView(R.id.profile_photo)
    ImageView mProfilePhotoView;
    @BindView(R.id.field_name)
    TextView mFieldNameView;
    @BindView(R.id.status_online)
    ImageView mStatusOnlineView;
    @BindView(R.id.field_location)
    TextView mFieldLocationView;
    @BindView(R.id.field_intention_top)
    TextView mFieldIntentionTopView;
    @BindView(R.id.layout_gallery_count)
    View mLayoutGalleryCountView;
    @BindView(R.id.field_gallery_count)
    TextView mFieldGalleryCountView;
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
    @BindView(R.id.btnProgress)
    ContentLoadingProgressBar progressBar;
    @BindView(R.id.btn_share)
    View btnShareView;
    @BindView(R.id.field_gender)
    TextView mFieldGenderView;
    @BindView(R.id.field_intention)
    TextView mFieldIntentionView;
    @BindView(R.id.field_height)
    TextView mFieldHeightView;
    @BindView(R.id.field_ethnicity)
    TextView mFieldEthnicityView;
    @BindView(R.id.field_eye_color)
    TextView mFieldEyeColorView;
    @BindView(R.id.layout_mixer_tags)
    TagContainerLayout mMixerTagLayout;
    /**
     * Built once in onCreate and reused for every profile picture load in showProfilePic.
     */
    private RequestOptions mRequestOptions;

    public NetworkProfileFragment() {
        // Required empty public constructor
    }

    /**
     * The hosting context must implement {@link ProfileFragmentCallback}.
     */
    public static NetworkProfileFragment newInstance(String identifier,
                                                     String userId,
                                                     String otherUserId,
                                                     NetworkRequest request,
                                                     boolean dateSent,
                                                     boolean fetchRelation) {
        // onCreate rejects the fragment unless identifier, userId and otherUserId are all
        // non-empty. The request may be null.
        NetworkProfileFragment fragment = new NetworkProfileFragment();
        Bundle args = new Bundle();
        args.putString(ARG_IDENTIFIER, identifier);
        args.putString(ARG_OTHER_USER_ID, otherUserId);
        args.putString(ARG_USER_ID, userId);
        args.putParcelable(ARG_DATE_REQUEST, request);
        args.putBoolean(ARG_DATE_SENT, dateSent);
        args.putBoolean(ARG_FETCH_RELATION, fetchRelation);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setPresenter(@NonNull NetworkProfileContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the callback fails at attach time, with a message
            // that names the host's class.
            mCallback = (ProfileFragmentCallback) context;
        }
        catch (ClassCastException cce) {
            throw new ClassCastException(context.getClass().getName()
                    + " should implement ProfileFragmentCallback");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle == null) {
            throw new IllegalArgumentException("ProfileFragment should have arguments setup");
        }
        // Missing strings default to "", so an absent key and an empty value both fail the check
        // below.
        String identifier = bundle.getString(ARG_IDENTIFIER, "");
        String userId = bundle.getString(ARG_USER_ID, "");
        String otherUserId = bundle.getString(ARG_OTHER_USER_ID, "");

        if (TextUtils.isEmpty(identifier)
                || TextUtils.isEmpty(userId)
                || TextUtils.isEmpty(otherUserId)) {
            throw new IllegalArgumentException("Bundle arguments needs to be passed to ProfileFragment");
        }
        // If these flags are absent they default to true. The value under ARG_FETCH_RELATION is
        // passed on as userIsSender.
        boolean dateRequestSent = bundle.getBoolean(ARG_DATE_SENT, true);
        boolean userIsSender = bundle.getBoolean(ARG_FETCH_RELATION, true);
        // Null if newInstance was given no request.
        NetworkRequest dateRequest = bundle.getParcelable(ARG_DATE_REQUEST);
        mRequestOptions = Utils.createProfileRequestOption();
        ProfileRepository profileRepository = ProfileRepository.getInstance(
                ProfileLocalDataSource.getInstance(
                        PreferenceHelper.getInstance(getContext())
                ), ProfileRemoteDataSource.getInstance());
        // The new presenter is not stored here. mPresenter is assigned only by setPresenter.
        new NetworkProfilePresenter(identifier,
                userId,
                otherUserId,
                dateRequest,
                dateRequestSent,
                userIsSender,
                profileRepository,
                UsersRemoteDataSource.getInstance(),
                DatesRemoteDataSource.getInstance(),
                MixersRemoteDataSource.getInstance(),
                this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.date_profile, container, false);
        // Fills every @BindView field from this view. The listener calls below would throw on null
        // fields if they ran before it.
        ButterKnife.bind(this, view);

        btnFavoriteView.setOnClickListener(this);
        btnChatView.setOnClickListener(this);
        btnSendRequestView.setOnClickListener(this);
        btnShareView.setOnClickListener(this);
        mLayoutGalleryCountView.setOnClickListener(this);
        mProfilePhotoView.setOnClickListener(this);
        mMixerTagLayout.setOnTagClickListener(this);

        // Hidden on every new view. The setup*Button methods below set its label and background
        // and show it.
        btnSendRequestView.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every onStart, so the presenter is started again each time the fragment becomes
        // visible.
        mPresenter.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_SEND_DATE_REQUEST) {
            // Cancelled or failed confirmations are ignored. Only a RESULT_OK result is passed to
            // the presenter.
            if (resultCode == Activity.RESULT_OK) {
                boolean isEdit = NetworkConfirmActivity.resolveIsEdit(data);
                NetworkRequest request = NetworkConfirmActivity.resolveDateRequest(data);
                mPresenter.handleDateRequestModified(isEdit, request);
            }
        }
    }

    @Override
    public void showProgress(boolean show) {
        if (show) {
            // Loading hides the profile content, and false switches straight back to the content.
            mEmptyView.showLoading();
        }
        else {
            mEmptyView.showContent();
        }
    }

    @Override
    public void showRetryError(String message) {
        // The retry handler is replaced on each call. Tapping the error view calls reload on the
        // presenter.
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
    public void updateProfile(String name,
                              int age,
                              String gender,
                              String ethnicity,
                              String topIntention,
                              String eyeColor,
                              String height) {
        // The age is passed as text. For example, a name "Ana" and age 27 give the format
        // arguments "Ana" and "27".
        mFieldNameView.setText(getString(R.string.format_username, name, String.valueOf(age)));
        mFieldGenderView.setText(gender);
        mFieldEthnicityView.setText(ethnicity);
        mFieldIntentionTopView.setText(topIntention);
        // The same intention text fills both the header field and the detail field.
        mFieldIntentionView.setText(topIntention);
        mFieldEyeColorView.setText(eyeColor);
        mFieldHeightView.setText(height);
    }

    @Override
    public void updateLocation(String city, String country) {
        mFieldLocationView.setText(getString(R.string.format_location, city, country));
    }

    @Override
    public void shareProfile(String name, String text) {
        // getString needs an attached fragment, so the share is skipped silently once the fragment
        // is detached.
        if (getContext() != null && isAdded()) {
            Utils.shareLink(getContext(),
                    getString(R.string.format_share_title, name),
                    getString(R.string.msg_check_out_profile, text),
                    "Checkout the interesting profile on meetsomebody");
        }
    }

    @Override
    public void showFavoriteSuccess(boolean added) {
        // true selects the "added" message, and false selects the "removed" message.
        Utils.showMessage(getActivity(),
                getString(added ? R.string.user_added_to_fav : R.string.user_removed_fav),
                true);
    }

    @Override
    public void showToastError(String error) {
        Utils.showMessage(getActivity(), error, false);
    }

    @Override
    public void showChat(String userId, Profile profile) {
        Utils.showSendMessageDialog(this, new ShowNewMessageEvent(userId, profile));
    }

    @Override
    public void showSendDateRequest(String identifier, String otherUserId, ToDateNetwork network, NetworkRequest request) {
        // A network takes precedence over a request, and if both are null nothing opens.
        // Integer.parseInt throws NumberFormatException when otherUserId is not a decimal integer.
        if (network != null) {
            NetworkConfirmActivity.startActivity(this,
                    Integer.parseInt(otherUserId),
                    identifier,
                    network,
                    REQ_SEND_DATE_REQUEST);
        }
        else if (request != null) {
            NetworkConfirmActivity.startActivity(this,
                    Integer.parseInt(otherUserId),
                    identifier,
                    request,
                    REQ_SEND_DATE_REQUEST);
        }
    }

    @Override
    public void updateGallery(int count) {
        // A count of 0 hides the gallery badge. The number is still written, so the badge shows it
        // if it becomes visible again.
        mLayoutGalleryCountView.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
        mFieldGalleryCountView.setText(String.valueOf(count));

    }

    @Override
    public void updateOnlineStatus(boolean isOnline) {
        mStatusOnlineView.setVisibility(isOnline
                ? View.VISIBLE
                : View.GONE);
    }

    @Override
    public void updateFav(boolean isFav) {
        // A favourite user shows the R.string.unfav label and any other user shows R.string.fav.
        mBtnFavoriteTextView.setText(getString(isFav ? R.string.unfav : R.string.fav));
    }

    @Override
    public void showGalleryItemAt(int index, ArrayList<ImageData> images) {
        Utils.showProfileImageGallery(this, index, images);
    }

    @Override
    public void setupEditDateRequestButton() {
        // The three setup methods share one button and its label, so the last one called decides
        // what it shows. Each of them makes the button visible again after onCreateView hid it.
        fieldBtnSendRequestView.setText(R.string.edit_request);
        btnSendRequestView.setBackgroundResource(R.drawable.btn_edit_request);
        btnSendRequestView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setupAcceptDateButton() {
        fieldBtnSendRequestView.setText(R.string.accept_request);
        btnSendRequestView.setBackgroundResource(R.drawable.btn_send_request);
        btnSendRequestView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setupDateRequestButton() {
        fieldBtnSendRequestView.setText(R.string.send_request);
        btnSendRequestView.setBackgroundResource(R.drawable.btn_send_request);
        btnSendRequestView.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateDateRequestAccepted(NetworkRequest request) {
        // Nothing happens after detachment, including the host callback.
        if (getContext() != null && isAdded()) {
            Utils.showMessage(getActivity(),
                    getString(R.string.msg_accepted_request),
                    true);
            // The host is told about the accepted request only after the message has been shown.
            mCallback.onDateAccepted(request);
        }
    }

    @Override
    public void updateDateRequestModified(boolean isEdit, NetworkRequest result) {
        if (getContext() != null && isAdded()) {
            // When isEdit is true the message reads as an updated request, and when it is false it
            // reads as a new friend request.
            String message = getString(isEdit
                    ? R.string.msg_network_request_updated
                    : R.string.msg_friend_requested);
            Utils.showMessage(getActivity(), message, true);
            mCallback.onDateModified(isEdit, result);
        }
    }

    @Override
    public void showDateModifyProgress(boolean show) {
        // The button stays unclickable while the progress bar shows, so a second tap cannot start
        // another change before this one ends.
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        btnSendRequestView.setClickable(!show);
    }

    @Override
    public void showProfilePic(String profilePicUrl) {
        Utils.showImage(this, mRequestOptions, mProfilePhotoView, profilePicUrl);
    }

    @Override
    public void onClick(View v) {
        // Compares by identity against the bound views, so only those exact view instances are
        // matched.
        if (v == btnFavoriteView) {
            mPresenter.favUser();
        }
        else if (v == btnChatView){
            mPresenter.presentChat();
        }
        else if (v == btnSendRequestView){
            mPresenter.modifyDate();
        }
        else if (v == btnShareView){
            mPresenter.presentShareProfile();
        }
        else if (v == this.mLayoutGalleryCountView ||
                 v == this.mProfilePhotoView) {
            // The gallery badge and the profile photo both open the gallery at its first image,
            // index 0.
            mPresenter.openGallery(0);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked position is used directly as the gallery index.
        mPresenter.openGallery(position);
    }

    @Override
    public void addMixer(int position, String name) {
        // The tag goes in at the mixer's position in the presenter's list.
        mMixerTagLayout.addTag(name, position);
    }

    @Override
    public void showMixerPosts(@NonNull String identifier, @NonNull String userId, @NonNull Mixer mixer) {
        MixerDetailActivity.startActivity(getContext(), identifier, userId, mixer);
    }

    @Override
    public void showMixerProgress(boolean show) {
        if (show) {
            // false does nothing here. The mixer loading state ends only through showMixers,
            // showMixerEmpty or showRetryMixerError.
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
        // Asks for a new layout pass after switching to the content state.
        mEmptyViewMixer.requestLayout();
    }

    @Override
    public void showRetryMixerError(String message) {
        // Works the same way as showRetryError, but tapping the error calls reloadMixer instead.
        mEmptyViewMixer.error().setEmptyText(message);
        mEmptyViewMixer.error().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.reloadMixer();
            }
        });
        mEmptyViewMixer.showError();
    }

    @Override
    public void onTagClick(int position, String text) {
        // Tag positions match the positions given to addMixer, so the index goes straight to the
        // presenter.
        mPresenter.presentMixer(position);
    }

    @Override
    public void onTagLongClick(int position, String text) {

    }

    @Override
    public void onTagCrossClick(int position) {

    }

    /**
     * Implemented by the hosting context and checked in onAttach.
     */
    public interface ProfileFragmentCallback {
        void onDateAccepted(NetworkRequest dateRequest);

        void onDateModified(boolean isEdit, NetworkRequest request);
    }
}
