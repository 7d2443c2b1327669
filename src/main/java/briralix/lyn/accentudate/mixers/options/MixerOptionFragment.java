/*
 * Shows a bottom sheet of actions for one mixer. It reads the user id, user identifier and mixer
 * from its arguments, builds a presenter over the remote data source, binds the option buttons and
 * forwards each tap to the presenter. The presenter answers through the View methods, which open
 * other screens, show messages, set option visibility and, after a follow, leave, edit or report,
 * dismiss the sheet. Changes to the mixer go to the host that implements
 * MixerOptionFragmentCallBack, tried first as the activity and then as the parent fragment. The
 * order of calls matters: onCreate creates the presenter, onCreateView binds the views, and
 * onStart calls the presenter's start, which uses those views.
 */
package briralix.lyn.accentudate.mixers.options;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import briralix.lyn.accentudate.R;
import briralix.lyn.accentudate.data.Mixer;
import briralix.lyn.accentudate.data.source.remote.MixersRemoteDataSource;
import briralix.lyn.accentudate.mixers.attendees.MixersAttendeesActivity;
import briralix.lyn.accentudate.mixers.create.MixersCreateActivity;
import briralix.lyn.accentudate.mixers.info.MixerInfoFragment;
import briralix.lyn.accentudate.mixers.invite.MixersInviteActivity;
import briralix.lyn.accentudate.mixers.report.ReportFragment;
import briralix.lyn.accentudate.util.Utils;

import butterknife.BindView;
import butterknife.ButterKnife;

public class MixerOptionFragment extends BottomSheetDialogFragment implements MixerOptionContract.View, View.OnClickListener, ReportFragment.ReportFragmentCallback {

    /**
     * These argument keys are shared by newInstance and onCreate; if one side changes alone, the
     * other reads null.
     */
    private static final String ARG_MIXER = "mixer";
    private static final String ARG_USER_ID = "user_id";
    private static final String ARG_USER_IDENTIFIER = "user_identifier";

    /**
     * Request code passed to the edit screen and matched in onActivityResult.
     */
    private static final int REQ_EDIT_MIXER = 1001;

    /**
     * Set in onAttach and used to tell the host about an updated or left mixer.
     */
    private MixerOptionFragmentCallBack mCallback;
    /**
     * Filled by setPresenter, which the presenter's constructor calls during onCreate, so it is
     * null before then.
     */
    private MixerOptionContract.Presenter mPresenter;

    // widgets
    @BindView(R.id.btn_mixer_info)
    View btnMixerInfo;

    @BindView(R.id.btn_follow)
    View btnFollow;

    @BindView(R.id.lbl_follow)
    TextView lblBtnFollow;

    @BindView(R.id.btn_attendees)
    View btnAttendees;

    @BindView(R.id.btn_invitees)
    View btnInvitees;

    @BindView(R.id.btn_invite_friends)
    View btnInviteFriends;

    @BindView(R.id.btn_share)
    View btnShare;

    @BindView(R.id.btn_edit_mixer)
    View btnEditMixer;

    @BindView(R.id.btn_banned_users)
    View btnBannedUsers;

    @BindView(R.id.btn_leave_mixer)
    View btnLeave;

    @BindView(R.id.btn_report)
    View btnReport;

    /**
     * The values travel as fragment arguments so that onCreate can read them back; onCreate throws
     * if no arguments were set.
     */
    public static MixerOptionFragment newInstance(String userId, String userIdentifier, Mixer mixer) {
        Bundle args = new Bundle();
        MixerOptionFragment fragment = new MixerOptionFragment();
        args.putString(ARG_USER_ID, userId);
        args.putString(ARG_USER_IDENTIFIER, userIdentifier);
        args.putParcelable(ARG_MIXER, mixer);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        //if has activity will callback to activity first
        try {
            // The context is tried first, and the parent fragment only if that cast fails. When
            // neither implements the interface, attaching throws ClassCastException.
            mCallback = (MixerOptionFragmentCallBack) context;
        } catch (ClassCastException e) {
            Fragment fragment = getParentFragment();

            if (fragment == null) {
                throw new ClassCastException("The activity "
                        + context.getClass().getName()
                        + " should implement MixerOptionFragment");
            } else {
                try {
                    mCallback = (MixerOptionFragmentCallBack) fragment;
                } catch (ClassCastException ex) {
                    throw new ClassCastException("The fragment "
                            + fragment.getClass().getName()
                            + " should implement MixerOptionFragment");
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle == null) {
            throw new IllegalStateException("Arguments cannot be null for MixerOptionFragment");
        }
        String userId = bundle.getString(ARG_USER_ID);
        String userIdentifier = bundle.getString(ARG_USER_IDENTIFIER);
        Mixer mixer = bundle.getParcelable(ARG_MIXER);
        // The presenter is not kept in a local: its constructor calls setPresenter, which fills
        // mPresenter.
        new MixerOptionPresenter(userId, userIdentifier, mixer, MixersRemoteDataSource.getInstance(), this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mixer_options, container, false);
        // Binding here fills the @BindView fields through MixerOptionFragment_ViewBinding; they
        // are null until it runs.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the follow label and option visibility are applied again each
        // time the sheet starts.
        mPresenter.start();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every option button shares this fragment as its listener, and onClick tells them apart.
        btnMixerInfo.setOnClickListener(this);
        btnFollow.setOnClickListener(this);
        btnAttendees.setOnClickListener(this);
        btnInviteFriends.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        btnEditMixer.setOnClickListener(this);
        btnBannedUsers.setOnClickListener(this);
        btnLeave.setOnClickListener(this);
        btnReport.setOnClickListener(this);
        btnInvitees.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful edit is handled; a cancel leaves the sheet open. Example: request 1001
        // with RESULT_OK passes the edited mixer to the host, shows a success message and
        // dismisses.
        if (requestCode == REQ_EDIT_MIXER && resultCode == Activity.RESULT_OK) {
            Mixer mixer = MixersCreateActivity.resolveMixer(data);
            mCallback.onMixerUpdated(mixer);
            Utils.showMessage(getActivity(), getString(R.string.msg_mixer_edit_success), true);
            dismiss();
        }
    }

    @Override
    public void setPresenter(MixerOptionContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onClick(View v) {
        // Compares the clicked view by reference with the bound fields; a view that matches none
        // does nothing.
        if (v == btnMixerInfo) {
            mPresenter.presentMixerInfo();
        } else if (v == btnFollow) {
            mPresenter.follow();
        } else if (v == btnAttendees) {
            mPresenter.presentAttendees();
        } else if (v == btnInvitees) {
            mPresenter.presentInvitees();
        } else if (v == btnInviteFriends) {
            mPresenter.presentInviteFriends();
        } else if (v == btnShare) {
            mPresenter.shareMixer();
        } else if (v == btnLeave) {
            mPresenter.leaveMixer();
        } else if (v == btnReport) {
            mPresenter.presentReportMixer();
        } else if (v == btnEditMixer) {
            mPresenter.editMixer();
        } else if (v == btnBannedUsers) {
            mPresenter.presentBannedUsers();
        }
    }

    @Override
    public void showMixerInfo(Mixer mixer) {
        // The info sheet opens only when a fragment manager is present, but this sheet is
        // dismissed either way.
        if (getFragmentManager() != null) {
            MixerInfoFragment.newInstance(mixer).show(getFragmentManager(), "mixer_info");
        }
        dismiss();
    }

    @Override
    public void updateFollowButton(boolean isFollowing) {
        // Example: isFollowing true shows the unfollow label, because the button's next action is
        // to unfollow.
        lblBtnFollow.setText(isFollowing ? R.string.unfollow : R.string.follow);
    }

    @Override
    public void showMixerFollowed(Mixer mixer) {
        // Nothing happens when the answer comes after the sheet is gone, as in onReportSubmitted.
        if (!isAdded()) return;
        mCallback.onMixerUpdated(mixer);
        // The presenter has already flipped the mixer's flag, so true here means the user has just
        // followed.
        String msg = mixer.isFollowing() ?
                getString(R.string.msg_mixer_follow_success) :
                getString(R.string.msg_mixer_unfollow_success);
        Utils.showMessage(getActivity(), msg, true);
        dismiss();
    }

    @Override
    public void showToastError(String msg) {
        // An error does not dismiss the sheet, so the user can try the same option again.
        Utils.showMessage(getActivity(), msg, false);

    }

    @Override
    public void showMixerLeft(Mixer mixer) {
        if (!isAdded()) return;
        // The host callback runs before dismiss, while the fragment is still attached.
        mCallback.onMixerLeft(mixer);
        String msg = getString(R.string.msg_unjoin_mixer_success);
        Utils.showMessage(getActivity(), msg, true);
        dismiss();
    }

    @Override
    public void showAttendees(String userId, String userIdentifier, Mixer mixer, int type) {
        // The attendees screen opens without dismissing this sheet.
        MixersAttendeesActivity.startActivity(getContext(), userId, userIdentifier, mixer, type);
    }

    @Override
    public void showInviteFriends(String userId, String userIdentifier, Mixer mixer) {

        MixersInviteActivity.startActivity(getContext(), userId, userIdentifier, mixer);
    }

    @Override
    public void showShareMixer(String name, String webUrl) {

        // Sharing is skipped once the fragment has no context or is not added, because getString
        // needs an attached fragment.
        if (getContext() != null && isAdded()) {
            String title = getString(R.string.msg_title_invite, name);
            String body = getString(R.string.msg_invite_msg, name, webUrl);
            Utils.shareLink(getContext(), title, webUrl, body);
        }

    }

    @Override
    public void showEditMixer(String userId, String userIdentifier, Mixer mixer) {
        // Started from this fragment with REQ_EDIT_MIXER, so the result comes back to
        // onActivityResult here.
        MixersCreateActivity.startActivity(this,
                userId,
                userIdentifier,
                mixer,
                REQ_EDIT_MIXER);
    }


    @Override
    public void showEditMixerOption(boolean show) {
        // GONE rather than INVISIBLE, so a hidden option takes no space in the sheet.
        btnEditMixer.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showReportOptions(String userId, String userIdentifier, Mixer mixer) {
        // Shown with the child fragment manager, which makes this fragment the report sheet's
        // parent fragment.
        ReportFragment.newInstance(userId, userIdentifier,
                mixer.getId(),
                "-1",
                1)
                .show(getChildFragmentManager(), "show_report_mixer");
    }

    @Override
    public void showInviteeOption(boolean show) {
        btnInvitees.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showBanUsersOption(boolean show) {
        btnBannedUsers.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onReportSubmitted(int type) {
        if (getActivity() != null && isAdded()) {
            // Only type 1 shows the success message; every submitted type dismisses the sheet
            // while it is attached.
            if (type == 1) {
                String msg = getString(R.string.msg_mixer_report_success);
                Utils.showMessage(getActivity(), msg, true);
            }
            dismiss();
        }
    }

    /**
     * Implemented by the hosting activity or parent fragment, which onAttach looks up.
     */
    public interface MixerOptionFragmentCallBack {
        void onMixerUpdated(Mixer mixer);

        void onMixerLeft(Mixer mixer);
    }
}
