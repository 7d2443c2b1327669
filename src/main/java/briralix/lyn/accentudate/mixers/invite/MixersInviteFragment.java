/*
 * Displays the users who can be invited to a mixer, plus share buttons for inviting people outside
 * the list. onCreate reads the user id, user identifier and mixer from the arguments set by
 * newInstance, builds the adapter, and creates a MixersInvitePresenter, which registers itself
 * through setPresenter. onCreateView binds the layout, onViewCreated wires the list and buttons,
 * and onStart starts the presenter. Taps reach the presenter through the adapter callback (invite,
 * profile) or through onClick (share buttons), and the presenter answers through the View methods.
 */
package briralix.lyn.accentudate.mixers.invite;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import briralix.lyn.accentudate.R;
import briralix.lyn.accentudate.data.BaseUser;
import briralix.lyn.accentudate.data.Mixer;
import briralix.lyn.accentudate.data.source.remote.MixersRemoteDataSource;
import briralix.lyn.accentudate.date.profile.ProfileActivity;
import briralix.lyn.accentudate.util.Utils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.santalu.emptyview.EmptyView;

import java.util.List;

public class MixersInviteFragment extends Fragment implements MixersInviteContract.View,
        MixersInviteAdapter.MixersInviteAdapterCallback, View.OnClickListener {

    private static final String ARG_USER_ID = "user_id";

    private static final String ARG_USER_IDENTIFIER = "user_identifier";

    private static final String ARG_MIXER = "mixer";

    private  MixersInviteAdapter adapter;

    private MixersInviteContract.Presenter mPresenter;

    @BindView(R.id.empty_view) EmptyView emptyView;

    @BindView(R.id.btn_mail) View btnInviteMail;

    @BindView(R.id.btn_facebook) View btnInviteFacebook;

    @BindView(R.id.btn_twitter) View btnInviteTwitter;

    @BindView(R.id.btn_instagram) View btnInviteInstagram;

    @BindView(R.id.recycler_view) RecyclerView mRecyclerView;

    /**
     * The arguments bundle keeps these values when the fragment is recreated.
     */
    public  static MixersInviteFragment newInstance(String userId, String userIdentifier, Mixer mixer) {

        final MixersInviteFragment fragment = new MixersInviteFragment();

        final Bundle args = new Bundle();

        args.putString(ARG_USER_ID, userId);

        args.putString(ARG_USER_IDENTIFIER, userIdentifier);

        args.putParcelable(ARG_MIXER, mixer);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle arguments = getArguments();

        // A fragment created without newInstance has no arguments and is rejected here.
        if (arguments == null)  {

            throw new IllegalStateException("MixersInviteFragment should have arguments set");
        }

        final String userId = arguments.getString(ARG_USER_ID, "");

        final String userIdentifier = arguments.getString(ARG_USER_IDENTIFIER, "");

        final Mixer mixer = arguments.getParcelable(ARG_MIXER);

        // The adapter is created here, not in onCreateView, so it and its list outlive a recreated
        // view; the fragment is both the owner for image loading and the row callback.
        adapter = new MixersInviteAdapter(this, this);

        // The presenter's constructor calls setPresenter, the only place mPresenter is assigned,
        // and that field is what keeps the presenter referenced.
        new MixersInvitePresenter(userId, userIdentifier, mixer, MixersRemoteDataSource.getInstance(), this);
    }

    @Nullable
    @Override
    public android.view.View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        final android.view.View view = inflater.inflate(R.layout.mixer_invite_list, container, false);

        // Binding fills the @BindView fields; the listeners set in onViewCreated need it to have
        // run.
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull android.view.View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        btnInviteFacebook.setOnClickListener(this);

        btnInviteInstagram.setOnClickListener(this);

        btnInviteMail.setOnClickListener(this);

        btnInviteTwitter.setOnClickListener(this);

        final Context context = getContext();

        // Without a context the list gets no layout manager or adapter, so no rows are shown.
        if (context != null) {

            final LinearLayoutManager layoutManager = new LinearLayoutManager(context);

            final DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context,
                    DividerItemDecoration.VERTICAL);

            // Replaces the default divider drawable of DividerItemDecoration.
            dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getContext(),
                    R.drawable.bg_divider));

            mRecyclerView.setLayoutManager(layoutManager);

            mRecyclerView.addItemDecoration(dividerItemDecoration);

            mRecyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Called on every onStart, but the presenter loads only the first time, so returning to
        // the screen keeps the current list.
        mPresenter.start();
    }

    @Override
    public void setPresenter(MixersInviteContract.Presenter presenter) {

        this.mPresenter = presenter;
    }

    @Override
    public void showUsersNotAvailable() {

        // The empty view's reload button asks the presenter to fetch the user list again.
        Utils.showEmptyView(emptyView, R.string.msg_no_users, R.string.reload, new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                mPresenter.reload();
            }
        });
    }

    @Override
    public void showUsers(List<BaseUser> users) {

        adapter.setAttendees(users);
    }

    @Override
    public void showRetryError(String error) {

        // Skipped when the fragment is detached, because getString needs an attached fragment.
        if (getContext() != null && isAdded()) {

            Utils.showEmptyView(emptyView, error, getString(R.string.reload), new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    mPresenter.reload();
                }
            });
        }
    }

    @Override
    public void showProgress(boolean show) {

        if (show) {

            // The same empty view shows the loading state, and showContent reveals the list again.
            emptyView.showLoading();
        } else {

            emptyView.showContent();
        }
    }

    @Override
    public void showInviteSuccessful() {

        // Called after the data source reports a successful invite and the user's row has been
        // removed.
        Utils.showMessage(getActivity(), getString(R.string.msg_invitation_success), true);
    }

    @Override
    public void removeUser(BaseUser user) {
        adapter.removeUser(user);
    }

    @Override
    public void showToastError(String error) {

        Utils.showMessage(getActivity(), error, false);
    }

    @Override
    public void shareInviteToFb(String url, String title) {

        // The subject is built from the mixer title, and the message from the title plus the mixer
        // URL, using format string resources.
        final String subject = getString(R.string.msg_title_invite, title);

        final String message = getString(R.string.msg_invite_msg, title, url);

        Utils.shareViaFacebook(getContext(), subject, message, url);
    }

    @Override
    public void shareInviteToInstagram(String url, String title) {
        // Sharing to Instagram does nothing.
    }

    @Override
    public void shareInviteByMail(String url, String title) {

        final String subject = getString(R.string.msg_title_invite, title);

        final String message = getString(R.string.msg_invite_msg, title, url);

        Utils.shareViaMail(getContext(), subject, message, subject);
    }

    @Override
    public void shareInviteToTwitter(String url, String title) {

        final String subject = getString(R.string.msg_title_invite, title);

        final String message = getString(R.string.msg_invite_msg, title, url);

        Utils.shareViaTwitter(getContext(), subject, message, url);
    }

    @Override
    public void showProfile(String userId, String userIdentifier, BaseUser user) {

        // Opens the chosen user's profile, passing the inviting user's identifier and id along
        // with the chosen user's id.
        ProfileActivity.startActivity(getContext(), userIdentifier, userId, user.getId());
    }

    @Override
    public void onInviteClicked(BaseUser user) {

        // Called by the adapter with the user from the tapped row.
        mPresenter.inviteUser(user);
    }

    @Override
    public void onProfileClicked(BaseUser user) {

        mPresenter.presentProfile(user);
    }

    @Override
    public void onClick(android.view.View view) {

        // Views are matched by identity against the bound buttons; a click from any other view has
        // no effect.
        if (view == btnInviteFacebook) {

            mPresenter.inviteFacebookUsers();
        } else if (view == btnInviteInstagram) {

            mPresenter.inviteInstagramUsers();
        } else if (view == btnInviteMail) {

            mPresenter.inviteMailUsers();
        } else if (view == btnInviteTwitter) {

            mPresenter.inviteTwitterUsers();
        }
    }
}
