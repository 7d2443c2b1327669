/*
 * Shows another user's profile in the new-friends flow and acts as the View half of the contract,
 * passing taps on to a presenter. onCreate checks the identifier and both user ids in the
 * arguments, then builds the presenter with the profile repository and the remote sources. onStart
 * calls start on the presenter, results come back through the View methods, and the confirm
 * screen's result returns through onActivityResult to handleDateRequestModified. Accepted or
 * modified requests are then handed to the host activity through ProfileFragmentCallback.
 */
package briralix.lyn.accentudate.newfriends.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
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
import briralix.lyn.accentudate.data.NewFriendsRequest;
import briralix.lyn.accentudate.data.Profile;
import briralix.lyn.accentudate.data.ToDateNewFriends;
import briralix.lyn.accentudate.data.source.ProfileRepository;
import briralix.lyn.accentudate.data.source.local.ProfileLocalDataSource;
import briralix.lyn.accentudate.data.source.remote.DatesRemoteDataSource;
import briralix.lyn.accentudate.data.source.remote.MixersRemoteDataSource;
import briralix.lyn.accentudate.data.source.remote.ProfileRemoteDataSource;
import briralix.lyn.accentudate.data.source.remote.UsersRemoteDataSource;
import briralix.lyn.accentudate.events.ShowNewMessageEvent;
import briralix.lyn.accentudate.mixers.detail.MixerDetailActivity;
import briralix.lyn.accentudate.newfriends.confirm.NewFriendsConfirmActivity;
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

public class NewFriendsProfileFragment extends Fragment implements NewFriendsProfileContract.View,
		View.OnClickListener,
		AdapterView.OnItemClickListener,
		TagView.OnTagClickListener {
    /**
     * Request code passed to NewFriendsConfirmActivity.startActivity and matched in
     * onActivityResult; results with any other code are ignored.
     */
    private static final int REQ_SEND_DATE_REQUEST = 1001;
    /**
     * Keys are prefixed with the class name so they are unlikely to clash with other keys in the
     * same Bundle.
     */
    private static final String ARG_IDENTIFIER = NewFriendsProfileFragment.class.getName() + "_ARG_IDENTIFIER";
	private static final String ARG_USER_ID = NewFriendsProfileFragment.class.getName() + "_ARG_USER_ID";
	private static final String ARG_OTHER_USER_ID = NewFriendsProfileFragment.class.getName() + "_ARG_OTHER_USER_ID";
    private static final String ARG_DATE_REQUEST = NewFriendsProfileFragment.class.getName() + "_ARG_DATE_REQUEST";
    private static final String ARG_DATE_SENT = NewFriendsProfileFragment.class.getName() + "_ARG_DATE_SENT";
    private static final String ARG_FETCH_RELATION = NewFriendsProfileFragment.class.getName() + "_ARG_FETCH_RELATION";
	/**
	 * Bound fields are package-private because NewFriendsProfileFragment_ViewBinding assigns them
	 * directly. They are null until onCreateView binds them and again after unbind.
	 */
	@BindView(R.id.empty_view)
    EmptyView mEmptyView;
	@BindView(R.id.empty_view_mixer) EmptyView mEmptyViewMixer;
	@BindView(R.id.profile_photo)
    ImageView mProfilePhotoView;
	@BindView(R.id.field_name)
    TextView mFieldNameView;
    @BindView(R.id.status_online)
    ImageView mStatusOnlineView;
    @BindView(R.id.field_location)
    TextView mFieldLocationView;
    @BindView(R.id.field_intention_top) TextView mFieldIntentionTopView;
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
	@BindView(R.id.field_btn_send_request) TextView fieldBtnSendRequestView;
	@BindView(R.id.btnProgress) ContentLoadingProgressBar progressBar;
	@BindView(R.id.btn_share)
    View btnShareView;
    @BindView(R.id.field_gender) TextView mFieldGenderView;
    @BindView(R.id.field_intention) TextView mFieldIntentionView;
    @BindView(R.id.field_height) TextView mFieldHeightView;
    @BindView(R.id.field_ethnicity) TextView mFieldEthnicityView;
    @BindView(R.id.field_eye_color) TextView mFieldEyeColorView;
    @BindView(R.id.layout_mixer_tags) TagContainerLayout mMixerTagLayout;

	/**
	 * Assigned only in setPresenter. onCreate builds the presenter but does not store it, so
	 * onStart needs setPresenter to have run by then.
	 */
	private NewFriendsProfileContract.Presenter mPresenter;
    /**
     * Glide options for the profile picture, created once in onCreate and reused by
     * showProfilePic.
     */
    private RequestOptions mRequestOptions;
	/**
	 * The host activity, cast in onAttach; it receives accepted and modified date requests.
	 */
	private ProfileFragmentCallback mCallback;

	public NewFriendsProfileFragment() {
	}

	/**
	 * Packs all six values into the Bundle that onCreate reads back. identifier, userId and
	 * otherUserId must be non-empty or onCreate throws. dateRequest is stored as a Parcelable and
	 * may be null.
	 */
	public static NewFriendsProfileFragment newInstance(String identifier,
            String userId, String otherUserId,
            NewFriendsRequest dateRequest,
            boolean dateSent,
	        boolean fetchRelation) {
		NewFriendsProfileFragment fragment = new NewFriendsProfileFragment();
		Bundle args = new Bundle();
		args.putString(ARG_IDENTIFIER, identifier);
        args.putString(ARG_OTHER_USER_ID, otherUserId);
        args.putString(ARG_USER_ID, userId);
        args.putParcelable(ARG_DATE_REQUEST, dateRequest);
        args.putBoolean(ARG_DATE_SENT, dateSent);
		args.putBoolean(ARG_FETCH_RELATION, fetchRelation);
        fragment.setArguments(args);
		return fragment;
    }

	@Override public void setPresenter(NewFriendsProfileContract.Presenter presenter) {
		this.mPresenter = presenter;
    }

	@Override public void onAttach(Context context) {
		super.onAttach(context);
		// Rethrows the failed cast with the host's class name, so a host that lacks
		// ProfileFragmentCallback fails at attach time and not later, when a request is accepted.
		try {
			mCallback = (ProfileFragmentCallback) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.getClass().getName() +
			                             " should implement ProfileFragmentCallback");
		}
    }

	@Override public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arguments = getArguments();
        // newInstance sets the arguments; a fragment created without them fails here.
        if (arguments == null) {
            throw new IllegalArgumentException("ProfileFragment should have arguments setup");
        }
        // The "" default, combined with TextUtils.isEmpty, treats a missing key the same as an
        // empty or null value.
        String identifier = arguments.getString(ARG_IDENTIFIER, "");
		String userId = arguments.getString(ARG_USER_ID, "");
        String otherUserId = arguments.getString(ARG_OTHER_USER_ID, "");
		if (TextUtils.isEmpty(identifier) || TextUtils.isEmpty(userId)|| TextUtils.isEmpty(otherUserId)) {
            throw new IllegalArgumentException(
                    "Bundle arguments needs to be passed to ProfileFragment");
        }
		// Both flags default to true when the key is absent, though newInstance always writes
		// them.
		boolean sentDate = arguments.getBoolean(ARG_DATE_SENT, true);
		boolean fetchRelation = arguments.getBoolean(ARG_FETCH_RELATION, true);
        NewFriendsRequest dateRequest = arguments.getParcelable(ARG_DATE_REQUEST);
        mRequestOptions = Utils.createProfileRequestOption();
        ProfileRepository profileRepository = ProfileRepository.getInstance(
                ProfileLocalDataSource.getInstance(PreferenceHelper.getInstance(getContext())),
                ProfileRemoteDataSource.getInstance()
        );
		// The new presenter is not kept in a local variable or field here; mPresenter is filled
		// only when setPresenter is called with it.
		new NewFriendProfilePresenter(identifier,
                userId,
                otherUserId,
                dateRequest,
                sentDate,
                fetchRelation,
                profileRepository,
                UsersRemoteDataSource.getInstance(),
                DatesRemoteDataSource.getInstance(),
                MixersRemoteDataSource.getInstance(),
                this);
    }

	@Nullable @Override
	public View onCreateView(@NonNull LayoutInflater inflater,
	                         @Nullable ViewGroup container,
	                         @Nullable Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.date_profile, container, false);
		// Binding must come before the listener setup below, since it fills the @BindView fields
		// used there.
		ButterKnife.bind(this, view);
        btnFavoriteView.setOnClickListener(this);
        btnChatView.setOnClickListener(this);
        btnSendRequestView.setOnClickListener(this);
		btnShareView.setOnClickListener(this);
		mLayoutGalleryCountView.setOnClickListener(this);
		mProfilePhotoView.setOnClickListener(this);
		mMixerTagLayout.setOnTagClickListener(this);
		// The request button starts hidden. The setup*Button methods below set its label and
		// background and show it.
		btnSendRequestView.setVisibility(View.GONE);
		return view;
    }

	@Override public void onStart() {
		super.onStart();
		// Runs on each start, so returning from the confirm or mixer detail screen calls start
		// again.
		mPresenter.start();
    }

	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the confirm screen's result is handled, and only on RESULT_OK; a cancelled result
        // is ignored.
        switch (requestCode) {
            case REQ_SEND_DATE_REQUEST:
                if (resultCode == Activity.RESULT_OK) {
                    // The confirm activity's static helpers read the edit flag and the request
                    // from the result Intent.
                    boolean isEdit = NewFriendsConfirmActivity.resolveIsEdit(data);
                    NewFriendsRequest dateRequest = NewFriendsConfirmActivity.resolveDateRequest(data);
                    mPresenter.handleDateRequestModified(isEdit, dateRequest);
                }
                break;
        }
    }

	@Override public void showProgress(boolean show) {
		// Switches the whole profile area between its loading state and the content.
		if (show) mEmptyView.showLoading();
		else mEmptyView.showContent();
    }

	@Override public void showRetryError(String message) {
		mEmptyView.error().setEmptyText(message);
		// Tapping the error state retries the full profile load; the listener is replaced on each
		// call.
		mEmptyView.error().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPresenter.reload();
            }
        });
		mEmptyView.showError();
    }

	@Override
	public void updateProfile(String name, int age, String gender, String ethnicity, String intention, String eyeColor, String height) {
        // format_username combines the name and the age, with the age passed as a string.
        mFieldNameView.setText(getString(R.string.format_username, name, String.valueOf(age)));
	    mFieldGenderView.setText(gender);
         mFieldEthnicityView.setText(ethnicity);
        // The same intention text fills both the header line and the details row.
        mFieldIntentionTopView.setText(intention);
        mFieldIntentionView.setText(intention);
        mFieldEyeColorView.setText(eyeColor);
        mFieldHeightView.setText(height);
    }

	@Override public void updateLocation(String city, String state) {
        mFieldLocationView.setText(getString(R.string.format_location, city, state));
    }

	@Override public void shareProfile(String name, String userName) {
		// getString needs an attached fragment, so a call that arrives after detach is dropped.
		if (getContext() == null || !isAdded()) return;
		Utils.shareLink(getContext(),
                getString(R.string.format_share_title, name),
                getString(R.string.msg_check_out_profile, userName),
                "Checkout the interesting profile on meetsomebody");
    }

	@Override public void showFavoriteSuccess(boolean favorite) {
		// Picks the added or removed message from the new favorite state.
		@StringRes int msg = favorite ? R.string.user_added_to_fav : R.string.user_removed_fav;
        Utils.showMessage(getActivity(), getString(msg), true);
    }

	@Override public void showToastError(String error) {
        Utils.showMessage(getActivity(), error, false);
    }

	@Override public void showChat(String userName, Profile profile) {
        Utils.showSendMessageDialog(this, new ShowNewMessageEvent(userName, profile));
    }

	@Override
	public void showSendDateRequest(String userName,
	                                String encodedUserName,
	                                ToDateNewFriends profile,
	                                NewFriendsRequest dateRequest) {
		// profile wins when both are given, and no screen opens when both are null.
		// encodedUserName must parse as an int or parseInt throws NumberFormatException.
		if (profile != null) {
			NewFriendsConfirmActivity.startActivity(this, Integer.parseInt(encodedUserName), userName, profile, REQ_SEND_DATE_REQUEST);
		} else if (dateRequest != null) {
			NewFriendsConfirmActivity.startActivity(this, Integer.parseInt(encodedUserName), userName, dateRequest,
                    REQ_SEND_DATE_REQUEST);
		}
    }

	@Override public void updateGallery(int count) {
		// A count of 0 hides the gallery badge; the count text is still set either way.
		mLayoutGalleryCountView.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
        mFieldGalleryCountView.setText(String.valueOf(count));
    }

	@Override public void updateOnlineStatus(boolean online) {
		mStatusOnlineView.setVisibility(online ? View.VISIBLE : View.GONE);
    }

    @Override public void updateFav(boolean fav) {
        // The label names the action a tap will take, so an existing favorite shows unfav.
        mBtnFavoriteTextView.setText(getString(fav ? R.string.unfav : R.string.fav));
    }

	@Override public void showGalleryItemAt(int position, ArrayList<ImageData> imageUrls) {
		Utils.showProfileImageGallery(this, position, imageUrls);
    }

	/**
	 * The three setup methods share one button and differ only in label and background. Each also
	 * makes the button visible, undoing the GONE set in onCreateView.
	 */
	@Override public void setupEditDateRequestButton() {
        fieldBtnSendRequestView.setText(R.string.edit_request);
        btnSendRequestView.setVisibility(View.VISIBLE);
        btnSendRequestView.setBackgroundResource(R.drawable.btn_edit_request);
    }

	@Override public void setupAcceptDateButton() {
        fieldBtnSendRequestView.setText(R.string.accept_request);
        btnSendRequestView.setVisibility(View.VISIBLE);
        btnSendRequestView.setBackgroundResource(R.drawable.btn_send_request);
    }

	@Override public void setupDateRequestButton() {
        fieldBtnSendRequestView.setText(R.string.send_request);
        btnSendRequestView.setVisibility(View.VISIBLE);
        btnSendRequestView.setBackgroundResource(R.drawable.btn_send_request);
    }

	@Override public void updateDateRequestAccepted(NewFriendsRequest dateRequest) {
		// Same detach guard as shareProfile; when it returns early the host callback is skipped
		// too.
		if (getContext() == null || !isAdded()) return;
		Utils.showMessage(getActivity(), getString(R.string.msg_accepted_request), true);
		mCallback.onDateAccepted(dateRequest);
    }

	@Override
	public void updateDateRequestModified(boolean isEdit, NewFriendsRequest dateRequest) {
		if (getContext() == null || !isAdded()) return;
		String msg = getString(isEdit ? R.string.msg_friend_request_updated : R.string.msg_friend_requested);
		Utils.showMessage(getActivity(), msg, true);
		mCallback.onDateModified(isEdit, dateRequest);
    }

	/**
	 * Turning off clicks while the progress shows stops a repeated tap from calling modifyDate
	 * again.
	 */
	@Override public void showDateModifyProgress(boolean show) {
		progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
		btnSendRequestView.setClickable(!show);
    }

    @Override
    public void showProfilePic(String url) {
        Utils.showImage(this, mRequestOptions, mProfilePhotoView, url);
    }

	@Override
	public void addMixer(int position, String mixerName) {
	    // The tag goes in at the mixer's position in the presenter's list. onTagClick reports only the position.
	    mMixerTagLayout.addTag(mixerName, position);
    }

	@Override
	public void showMixerPosts(String userId, String userName, Mixer item) {
        MixerDetailActivity.startActivity(getContext(), userId, userName, item);
    }

	/**
	 * Only show == true changes the state; showMixers, showMixerEmpty or showRetryMixerError take
	 * the mixer area out of loading.
	 */
	@Override public void showMixerProgress(boolean show) {
        if (show) mEmptyViewMixer.showLoading();
    }

	@Override public void showMixerEmpty() {
        mEmptyViewMixer.showEmpty();
    }

	@Override public void showMixers() {
        mEmptyViewMixer.showContent();
        // requestLayout asks for a fresh measure and layout once the tags are in place.
        mEmptyViewMixer.requestLayout();
    }

	@Override public void showRetryMixerError(String error) {
        mEmptyViewMixer.error().setEmptyText(error);
        // This retry reloads only the mixers, not the whole profile.
        mEmptyViewMixer.error().setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
				mPresenter.reloadMixer();
            }
        });
        mEmptyViewMixer.showError();
    }

    @Override
    public void onClick(View view) {
        // Views are compared by identity with the bound fields. Both the gallery badge and the
        // profile photo open the gallery at index 0.
        if (view == btnFavoriteView) mPresenter.favUser();
        else if (view == btnChatView) mPresenter.presentChat();
        else if (view == btnSendRequestView) mPresenter.modifyDate();
        else if (view == btnShareView) mPresenter.presentShareProfile();
        else if (view == mLayoutGalleryCountView || view == mProfilePhotoView) {
            mPresenter.openGallery(0);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
        // Opens the gallery at the tapped item's position.
        mPresenter.openGallery(position);
    }

	@Override public void onTagClick(int position, String text) {
		// The tag text is not used; only the position is passed on.
		mPresenter.presentMixer(position);
	}

	@Override public void onTagLongClick(int position, String text) {
        // intentionally kept empty
	}

	@Override public void onTagCrossClick(int position) {
        // intentionally kept empty
	}

	/**
	 * Host activities must implement this, and onAttach enforces it. Both methods are reached only
	 * after the isAdded guard in the fragment.
	 */
	public interface ProfileFragmentCallback {
        void onDateAccepted(NewFriendsRequest dateRequest);

        void onDateModified(boolean isEdit, NewFriendsRequest dateRequest);
	}
}
