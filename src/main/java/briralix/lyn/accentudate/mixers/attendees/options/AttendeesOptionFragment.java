/*
 * Shows a bottom sheet of actions on one attendee, or on the author of one post, inside a mixer:
 * message, block, favorite, profile, report, filter, ban, kick out and post removal. A factory
 * packs the ids, mixer, user and optional post into arguments, and onCreate unpacks them and
 * builds the presenter. The presenter object is not kept there, so mPresenter is set only through
 * setPresenter, and that must happen before onStart calls start(). Taps go to the presenter, and
 * its results come back as view calls that adjust buttons and labels, or that notify the host
 * callback and close the sheet. Reports run in a child report sheet whose submission returns
 * through onReportSubmitted.
 */
package briralix.lyn.accentudate.mixers.attendees.options;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import briralix.lyn.accentudate.R;
import briralix.lyn.accentudate.data.Attendee;
import briralix.lyn.accentudate.data.BaseUser;
import briralix.lyn.accentudate.data.Mixer;
import briralix.lyn.accentudate.data.Post;
import briralix.lyn.accentudate.data.Profile;
import briralix.lyn.accentudate.data.source.ProfileRepository;
import briralix.lyn.accentudate.data.source.local.ProfileLocalDataSource;
import briralix.lyn.accentudate.data.source.remote.MixersRemoteDataSource;
import briralix.lyn.accentudate.data.source.remote.ProfileRemoteDataSource;
import briralix.lyn.accentudate.data.source.remote.UsersRemoteDataSource;
import briralix.lyn.accentudate.date.profile.ProfileActivity;
import briralix.lyn.accentudate.events.ShowNewMessageEvent;
import briralix.lyn.accentudate.mixers.report.ReportFragment;
import briralix.lyn.accentudate.util.PreferenceHelper;
import briralix.lyn.accentudate.util.Utils;

import butterknife.BindView;
import butterknife.ButterKnife;

public class AttendeesOptionFragment extends BottomSheetDialogFragment
        implements AttendeesOptionContract.View, View.OnClickListener, ReportFragment.ReportFragmentCallback {

    /**
     * Only the post factory writes ARG_POST, so a sheet built for an attendee reads a null post.
     */
    private static final String ARG_TYPE = "type";
    private static final String ARG_USER_ID = "user_id";
    private static final String ARG_USER_IDENTIFIER = "user_identifier";
    private static final String ARG_ATTENDEE = "attendee";
    private static final String ARG_POST = "post";
    private static final String ARG_MIXER = "mixer";
    private static final String ARG_SHOW_FILTER = "show_filter";

    @BindView(R.id.btn_report_post)
    View btnReportPost;

    @BindView(R.id.btn_report)
    View btnReport;

    @BindView(R.id.lbl_report)
    TextView lblReport;

    @BindView(R.id.btn_block)
    View btnBlock;

    @BindView(R.id.lbl_block)
    TextView lblBlock;

    @BindView(R.id.btn_send_message)
    View btnSendMessage;

    @BindView(R.id.lbl_send_message)
    TextView lblSendMessage;

    @BindView(R.id.btn_favorite)
    View btnFavorite;

    @BindView(R.id.lbl_favorite)
    TextView lblFavorite;

    @BindView(R.id.btn_view_profile)
    View btnViewProfile;

    @BindView(R.id.lbl_view_profile)
    TextView lblViewProfile;

    @BindView(R.id.btn_filter_user_name)
    View btnFilterUserName;

    @BindView(R.id.lbl_filter_user_name)
    TextView lblFilterUserName;

    @BindView(R.id.btn_remove_post)
    View btnRemovePost;

    @BindView(R.id.btn_kick_out)
    View btnKickOut;

    @BindView(R.id.lbl_kick_out)
    TextView lblKickOut;

    @BindView(R.id.btn_ban)
    View btnBan;

    @BindView(R.id.lbl_ban)
    TextView lblBan;

    private AttendeesOptionContract.Presenter mPresenter;
    /**
     * Assigned in onAttach from the host activity, or from the parent fragment if the activity
     * does not implement the interface.
     */
    private AttendeesOptionFragmentCallBack mCallback;

    /**
     * The host activity or parent fragment implements this to learn the final outcome of an action
     * and update its own list; the fragment dismisses itself after each call.
     */
    public interface AttendeesOptionFragmentCallBack {
        /**
         * actionOne is true when the user was banned and false when the ban was lifted, matching
         * the message chosen in onUserAddedToBan.
         */
        void onAttendeeBanned(BaseUser user, boolean actionOne);

        void onAttendeeRemoved(BaseUser attendee);

        void onAttendeeBlocked(BaseUser attendee);

        void onAttendeeUpdated(BaseUser attendee);

        void onFilterSelected(BaseUser user);

        void onPostRemoved(Post post);
    }

    /**
     * Attendee variant: sets the type to TYPE_ATTENDEES and writes no post argument.
     */
    public static AttendeesOptionFragment newInstance(String userId,
                                                      String userIdentifier,
                                                      Mixer mixer,
                                                      Attendee attendee,
                                                      boolean showFilter) {
        AttendeesOptionFragment fragment = new AttendeesOptionFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, AttendeesOptionContract.View.TYPE_ATTENDEES);
        args.putString(ARG_USER_ID, userId);
        args.putParcelable(ARG_MIXER, mixer);
        args.putString(ARG_USER_IDENTIFIER, userIdentifier);
        args.putParcelable(ARG_ATTENDEE, attendee);
        args.putBoolean(ARG_SHOW_FILTER, showFilter);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Post variant: the attendee argument is taken from post.getUser(), so post must be non-null,
     * and the type is TYPE_POST.
     */
    public static AttendeesOptionFragment newInstance(String userId,
                                                      String userIdentifier,
                                                      Mixer mixer,
                                                      Post post,
                                                      boolean showFilter) {
        AttendeesOptionFragment fragment = new AttendeesOptionFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, AttendeesOptionContract.View.TYPE_POST);
        args.putString(ARG_USER_ID, userId);
        args.putString(ARG_USER_IDENTIFIER, userIdentifier);
        args.putParcelable(ARG_ATTENDEE, post.getUser());
        args.putParcelable(ARG_POST, post);
        args.putParcelable(ARG_MIXER, mixer);
        args.putBoolean(ARG_SHOW_FILTER, showFilter);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The activity is tried first, and the parent fragment only when that cast fails; a
        // missing or non-implementing parent ends in a ClassCastException that names the class at
        // fault.
        try {
            mCallback = (AttendeesOptionFragmentCallBack) context;
        } catch (ClassCastException e) {
            Fragment parentFragment = getParentFragment();
            if (null == parentFragment)
                throw new ClassCastException(
                        "The activity " + context.getClass().getName() + " should implement AttendeesOptionFragmentCallBack");
            try {
                mCallback = (AttendeesOptionFragmentCallBack) parentFragment;
            } catch (ClassCastException ex) {
                throw new ClassCastException("The fragment " +
                        parentFragment.getClass().getName() + " should implement AttendeesOptionFragmentCallBack");

            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Every value below comes from the factory arguments, so a fragment created without a
        // factory fails here at once.
        if (null == args) throw new IllegalStateException("Arguments cannot be null for AttendeesOptionFragment");

        int type = args.getInt(ARG_TYPE);
        String userId = args.getString(ARG_USER_ID);
        String userIdentifier = args.getString(ARG_USER_IDENTIFIER);
        BaseUser attendee = args.getParcelable(ARG_ATTENDEE);
        Mixer mixer = args.getParcelable(ARG_MIXER);
        Post post = args.getParcelable(ARG_POST);
        // The default of true applies only when the key is absent, because both factories always
        // write it.
        boolean showFilter = args.getBoolean(ARG_SHOW_FILTER, true);

        // The profile repository combines the preference-backed local source with the remote
        // source.
        ProfileRepository profileRepository = ProfileRepository.getInstance(
                ProfileLocalDataSource.getInstance(PreferenceHelper.getInstance(getContext())),
                ProfileRemoteDataSource.getInstance());

        // The new presenter is not stored in a local variable or field here; the fragment can
        // reach it only after setPresenter receives it.
        new AttendeesOptionPresenter(type,
                userId,
                userIdentifier,
                attendee,
                mixer,
                post, showFilter,
                MixersRemoteDataSource.getInstance(),
                UsersRemoteDataSource.getInstance(),
                profileRepository,
                this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.mixer_attendees_options, container, false);
        // Binding fills the @BindView fields from the inflated root, so from onViewCreated on they
        // are non-null.
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Needs mPresenter to be set already; if setPresenter was never called, this throws a
        // NullPointerException.
        mPresenter.start();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // One listener serves all ten buttons; onClick tells them apart by identity.
        btnBlock.setOnClickListener(this);
        btnSendMessage.setOnClickListener(this);
        btnFavorite.setOnClickListener(this);
        btnViewProfile.setOnClickListener(this);
        btnReport.setOnClickListener(this);
        btnReportPost.setOnClickListener(this);
        btnRemovePost.setOnClickListener(this);
        btnFilterUserName.setOnClickListener(this);
        btnBan.setOnClickListener(this);
        btnKickOut.setOnClickListener(this);
    }

    @Override
    public void setPresenter(AttendeesOptionContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onClick(View view) {
        // Each check compares the tapped view by reference with a bound field, so a tap on any
        // view not listed is ignored.
        if (view == btnBlock) {
            mPresenter.blockUser();
        } else if (view == btnSendMessage) {
            mPresenter.sendMessageToUser();
        } else if (view == btnFavorite) {
            mPresenter.favoriteAttendee();
        } else if (view == btnViewProfile) {
            mPresenter.presentUserProfile();
        } else if (view == btnReport) {
            mPresenter.reportUser();
        } else if (view == btnReportPost) {
            mPresenter.reportPost();
        } else if (view == btnFilterUserName) {
            mPresenter.filterByUserName();
        } else if (view == btnRemovePost) {
            // Removal does not happen at once: the tap asks the presenter for confirmation first.
            mPresenter.confirmPostRemoval();
        } else if (view == btnBan) {
            mPresenter.banUser();
        } else if (view == btnKickOut) {
            mPresenter.kickOutUser();
        }
    }

    @Override
    public void updateLabel(String userName, boolean banned) {
        lblReport.setText(getString(R.string.lbl_report_user, userName));
        lblBlock.setText(getString(R.string.lbl_block_user, userName));
        lblSendMessage.setText(getString(R.string.lbl_msg_user, userName));
        lblFavorite.setText(getString(R.string.lbl_favorite_user, userName));
        lblViewProfile.setText(getString(R.string.lbl_view_profile, userName));
        lblFilterUserName.setText(getString(R.string.lbl_filter_by_username, userName));
        // The ban label shows the remove-ban wording when the user is already banned, and the ban
        // wording otherwise.
        lblBan.setText(banned ? getString(R.string.msg_remove_ban_user, userName) : getString(R.string.ban_user, userName));
        lblKickOut.setText(getString(R.string.kick_out_user, userName));
    }

    @Override
    public void showSendMessage(String userId, Profile profile) {
        // Needs a live activity for the dialog; when detached, nothing is shown and the sheet is
        // not dismissed.
        if (null == getActivity() || !isAdded()) return;
        // The host activity must be an AppCompatActivity for this cast to succeed.
        Utils.showSendMessageDialog((AppCompatActivity) getActivity(), new ShowNewMessageEvent(userId, profile));
        dismiss();
    }

    @Override
    public void showBlockedSuccessfully(BaseUser blockedUser) {
        mCallback.onAttendeeBlocked(blockedUser);
        dismiss();
    }

    @Override
    public void showFavoritedUser(BaseUser attendee, boolean favorited) {
        mCallback.onAttendeeUpdated(attendee);
        String message = favorited ? getString(R.string.user_added_to_fav) : getString(R.string.user_removed_fav);
        Utils.showMessage(getActivity(), message, true);
        dismiss();
    }

    @Override
    public void showUserProfile(String userId, String userIdentifier, BaseUser attendee) {
        // ProfileActivity takes the identifier before the user id, the reverse of this method's
        // parameters, then the attendee's id.
        ProfileActivity.startActivity(getContext(), userIdentifier, userId, attendee.getId());
        dismiss();
    }

    @Override
    public void showReportOptions(String userId, String userIdentifier, String mixerId, BaseUser attendee) {
        // report type 0: user report
        ReportFragment reportUserFragment =
                ReportFragment.newInstance(userId,
                        userIdentifier,
                        mixerId,
                        attendee.getId(),
                        0);
        // Shown through the child fragment manager, under this sheet; this sheet stays open until
        // the presenter reports success.
        reportUserFragment.show(getChildFragmentManager(), "report_user_options");
    }

    @Override
    public void showUserReportedSuccessfully() {
        Utils.showMessage(getActivity(), getString(R.string.msg_user_report_success), true);
        dismiss();
    }

    @Override
    public void showReportUser(String userId, String userIdentifier, String attendeeId, String postsId, String mixerId) {
        // report type 2: post report
        ReportFragment reportPostFragment = ReportFragment.newInstance(userId,
                userIdentifier,
                postsId,
                attendeeId,
                mixerId,
                2);
        reportPostFragment.show(getChildFragmentManager(), "report_post_options");
    }

    @Override
    public void showPostReportedSuccessfully() {
        Utils.showMessage(getActivity(), getString(R.string.msg_post_report_success), true);
        dismiss();
    }

    @Override
    public void setupAttendeesView() {
        // Only one of the two report buttons is visible at a time; the post view also hides the
        // profile button.
        btnReportPost.setVisibility(View.GONE);
        btnReport.setVisibility(View.VISIBLE);
    }

    @Override
    public void setupPostsView() {
        btnReport.setVisibility(View.GONE);
        btnReportPost.setVisibility(View.VISIBLE);
        btnViewProfile.setVisibility(View.GONE);
    }

    @Override
    public void applyUserNameFilter(BaseUser attendee) {
        mCallback.onFilterSelected(attendee);
        dismiss();
    }

    @Override
    public void hideOwnView() {
        // Hides the actions that make no sense on oneself; filter, remove-post, ban and kick-out
        // keep the visibility set by their own methods.
        btnBlock.setVisibility(View.GONE);
        btnSendMessage.setVisibility(View.GONE);
        btnReport.setVisibility(View.GONE);
        btnReportPost.setVisibility(View.GONE);
        btnViewProfile.setVisibility(View.GONE);
        btnFavorite.setVisibility(View.GONE);
    }

    @Override
    public void onPostRemovedSuccessfully(Post post) {
        // Skips the message, callback and dismiss when the fragment is detached, so the host is
        // not told of the removal in that case.
        if (null == getContext() || !isAdded()) return;
        Utils.showMessage(getActivity(), getString(R.string.msg_post_remove_success), true);
        mCallback.onPostRemoved(post);
        dismiss();
    }

    @Override
    public void showDeletePost(boolean visible) {
        btnRemovePost.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showFilter(boolean visible) {
        btnFilterUserName.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onUserAddedToBan(BaseUser user, boolean actionOne) {
        Utils.showMessage(getActivity(),
                actionOne ? getString(R.string.msg_user_banned) : getString(R.string.msg_user_removed_from_ban),
                true);
        mCallback.onAttendeeBanned(user, actionOne);
        dismiss();
    }

    @Override
    public void onUserKickedOut(BaseUser user) {
        Utils.showMessage(getActivity(), getString(R.string.msg_kicked_out), true);
        mCallback.onAttendeeRemoved(user);
        dismiss();
    }

    @Override
    public void updateAdminPrivilege(boolean admin) {
        // One flag controls both moderation buttons, so both are shown or both are hidden.
        btnKickOut.setVisibility(admin ? View.VISIBLE : View.GONE);
        btnBan.setVisibility(admin ?  View.VISIBLE : View.GONE);
    }

    @Override
    public void showPostRemovalConfirmation() {
        // A dialog needs a context, so nothing is shown while the fragment is detached.
        if (null == getContext() || !isAdded()) return;

        new AlertDialog
                .Builder(getContext())
                .setMessage(R.string.msg_confirm_delete_post)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Dismisses only the dialog; the sheet closes later, when
                        // onPostRemovedSuccessfully runs.
                        mPresenter.removePost();
                        dialogInterface.dismiss();
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .create()
                .show();
    }

    @Override
    public void updateFavoriteButton(boolean favorite, String userName) {
        // Overwrites the favorite label set by updateLabel; if updateLabel runs afterwards, the
        // label goes back to the favorite wording.
        lblFavorite.setText(favorite ? getString(R.string.lbl_unfavorite_user, userName) : getString(R.string.lbl_favorite_user, userName));
    }

    @Override
    public void showToastError(String errorMessage) {
        // The sheet stays open after an error, so the user can try the action again.
        Utils.showPopupMessage(getActivity(), errorMessage);
    }

    @Override
    public void onReportSubmitted(int reportType) {
        // Codes 0 and 2 match the report types passed in showReportOptions and showReportUser; any
        // other code is ignored.
        if (reportType == 0) {
            mPresenter.onUserReported();
        } else if (reportType == 2) {
            mPresenter.onPostReported();
        }
    }
}
