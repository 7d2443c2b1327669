/*
 * Shows one list of mixers, of the type given in its arguments, and acts as the View side of
 * MixersListContract. onCreate reads the arguments, creates the adapter and constructs a
 * MixersListPresenter with this fragment; mPresenter is assigned only through setPresenter, and
 * onStart starts it. Row clicks arrive through the adapter callback and go to the presenter. The
 * presenter answers through the show methods here: the list, loading and empty states in
 * mEmptyView, alerts, and navigation. Results from the options dialog come back through
 * onMixerUpdated and onMixerLeft and refresh a single row.
 */
package briralix.lyn.accentudate.mixers.list;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import briralix.lyn.accentudate.R;
import briralix.lyn.accentudate.data.Mixer;
import briralix.lyn.accentudate.data.MixerFilter;
import briralix.lyn.accentudate.data.source.remote.MixersRemoteDataSource;
import briralix.lyn.accentudate.mixers.detail.MixerDetailActivity;
import briralix.lyn.accentudate.mixers.invite.MixersInviteActivity;
import briralix.lyn.accentudate.mixers.options.MixerOptionFragment;
import briralix.lyn.accentudate.util.Utils;
import briralix.lyn.accentudate.widgets.VerticalSpaceItemDecoration;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.santalu.emptyview.EmptyView;

import java.util.List;

/**
 * Displays a list of mixers.
 */
public class MixersListFragment extends Fragment implements
        MixersListContract.View,
        MixersListAdapter.MixersListAdapterCallback,
        MixerOptionFragment.MixerOptionFragmentCallBack {

    /**
     * Bundle keys written by newInstance and read back in onCreate; both sides must use these same
     * constants.
     */
    private static final String ARGS_TYPE = "mixer_type";
    private static final String ARGS_USER_ID = "user_id";
    private static final String ARGS_USER_IDENTIFIER = "identifier";
    private static final String ARGS_MIXER_FILTER = "mixer_filter";

    private MixersListContract.Presenter mPresenter;
    private MixersListAdapter mAdapter;
    private Unbinder mUnbinder;

    @BindView(R.id.recycler_view)
    protected RecyclerView mRecyclerView;

    @BindView(R.id.empty_view)
    protected EmptyView mEmptyView;

    /**
     * Convenience form that stores a null filter.
     */
    public static MixersListFragment newInstance(int type, String userId, String identifier) {
        return newInstance(type, userId, identifier, null);
    }

    public static MixersListFragment newInstance(int type, String userId, String identifier, @Nullable MixerFilter filter) {
        MixersListFragment fragment = new MixersListFragment();
        Bundle args = new Bundle();
        args.putInt(ARGS_TYPE, type);
        args.putString(ARGS_USER_ID, userId);
        args.putString(ARGS_USER_IDENTIFIER, identifier);
        args.putParcelable(ARGS_MIXER_FILTER, filter);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment cannot run without its arguments, so it must be created through newInstance
        // rather than the bare constructor.
        Bundle args = getArguments();
        if (args == null) {
            throw new IllegalArgumentException("Pass on arguments to MixersListFragment");
        }

        int type = args.getInt(ARGS_TYPE);
        // A missing user id or identifier becomes an empty string rather than null.
        String userId = args.getString(ARGS_USER_ID, "");
        String identifier = args.getString(ARGS_USER_IDENTIFIER, "");
        MixerFilter filter = args.getParcelable(ARGS_MIXER_FILTER);

        // The 6 caps how many user avatars each card shows. The adapter lives as long as the
        // fragment, while the RecyclerView is recreated with every view.
        mAdapter = new MixersListAdapter(this, type, 6, this);

        // Create the presenter
        new MixersListPresenter(type, userId, identifier, filter, MixersRemoteDataSource.getInstance(), this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.mixers_list, container, false);
        // Keeps the Unbinder so onDestroyView can release the bound views.
        mUnbinder = ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onDestroyView() {
        // Detaching first lets the RecyclerView release its holders and unregister from the
        // adapter, which outlives this view; otherwise the adapter would keep the destroyed view
        // reachable.
        mRecyclerView.setAdapter(null);
        mUnbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        int space = getResources().getDimensionPixelSize(R.dimen.space_recycler_view);
        VerticalSpaceItemDecoration itemDecoration = new VerticalSpaceItemDecoration(space);
        mRecyclerView.setLayoutManager(layoutManager);
        // Each view brings a fresh RecyclerView, so the decoration is added once per view and does
        // not stack.
        mRecyclerView.addItemDecoration(itemDecoration);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, not only the first, so the presenter is started again whenever the
        // screen returns to the foreground.
        mPresenter.start();
    }

    @Override
    public void setPresenter(MixersListContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showProgress(boolean show) {
        // Presenter results can arrive after onDestroyView has nulled the bound views; this check
        // turns them into no-ops.
        if (mEmptyView == null) return;
        if (show) {
            mEmptyView.showLoading();
        } else {
            mEmptyView.showContent();
        }
    }

    @Override
    public void showFilteredMixers(List<Mixer> mixers) {
        mAdapter.setMixers(mixers);
    }

    @Override
    public void showToastError(String error) {
        Utils.showMessage(getActivity(), error, false);
    }

    @Override
    public void showRetryFilterError(String error) {
        // getString needs an attached fragment, so the retry state is shown only while the
        // fragment is added.
        if (getContext() != null && isAdded()) {
            showEmptyView(error, getString(R.string.retry), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.reload();
                }
            });
        }
    }

    @Override
    public void showFilterEmpty() {
        showEmptyView(R.string.msg_no_mixers_found_filter, R.string.adjust_filter, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public void showAttendingEmpty() {
        showEmptyView(R.string.msg_not_joined_mixers, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }

    @Override
    public void showInvitedEmpty() {
        showEmptyView(R.string.msg_not_invited_mixers, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public void showMixerDetail(String userId, String identifier, Mixer mixer) {
        MixerDetailActivity.startActivity(getContext(), userId, identifier, mixer);
    }

    @Override
    public void showJoinMixerToView(String userId, String identifier, Mixer mixer) {
        // Both join alerts share showJoinMixerAlert. true here means the presenter's joinMixer is
        // called with showMixerDetail set, while the plain confirmation passes false.
        String message = getString(R.string.msg_join_to_view, mixer.getTitle());
        showJoinMixerAlert(message, mixer, true);
    }

    @Override
    public void showJoinMixerConfirmation(String userId, String identifier, Mixer mixer) {
        String message = getString(R.string.msg_join_mixer_confirm, mixer.getTitle());
        showJoinMixerAlert(message, mixer, false);
    }

    @Override
    public void showJoinedMixerSuccessfully(Mixer mixer) {
        String message = getString(R.string.msg_mixer_join_success, mixer.getTitle());
        Utils.showMessage(getActivity(), message, true);
    }

    @Override
    public void updateMixer(Mixer mixer) {
        mAdapter.updateMixer(mixer);
    }

    @Override
    public void refresh() {
        // Same path as the Retry button in the error state.
        mPresenter.reload();
    }

    @Override
    public void showMoreOptionsForMixer(String userId, String identifier, Mixer mixer) {
        // Shown in the child fragment manager. This fragment implements the dialog's callback
        // interface, handled by onMixerUpdated and onMixerLeft.
        MixerOptionFragment.newInstance(userId, identifier, mixer)
                .show(getChildFragmentManager(), "mixer_options");
    }

    @Override
    public void showMoreOptionsForInvitation(String userId, String identifier, Mixer mixer) {
    }

    @Override
    public void showInviteUsers(String userId, String identifier, Mixer mixer) {
        MixersInviteActivity.startActivity(getContext(), userId, identifier, mixer);
    }

    @Override
    public void onMixerClicked(Mixer mixer) {
        mPresenter.presentMixerDetails(mixer);
    }

    @Override
    public void onJoinClicked(Mixer mixer) {
        // A join tap from a row goes through the presenter's confirmation step, not straight to
        // joinMixer.
        mPresenter.confirmJoinMixer(mixer);
    }

    @Override
    public void onMoreOptionsClicked(Mixer mixer) {
        mPresenter.presentMoreOptions(mixer);
    }

    @Override
    public void onInviteClicked(Mixer mixer) {
        mPresenter.presentInviteUsers(mixer);
    }

    /**
     * Two overload pairs: resource ids for fixed texts and plain Strings for messages such as
     * errors. The one-text forms pass -1 or null as the button label.
     */
    private void showEmptyView(@StringRes int text, View.OnClickListener listener) {
        showEmptyView(text, -1, listener);
    }
    private void showEmptyView(@StringRes int text, @StringRes int button, View.OnClickListener listener) {
        if (mEmptyView == null) return;
        mEmptyView.empty().setEmptyText(text);
        mEmptyView.empty().setOnClickListener(listener);
        mEmptyView.empty().setEmptyButtonText(button);
        mEmptyView.showEmpty();
    }

    private void showEmptyView(String text, View.OnClickListener listener) {
        showEmptyView(text, null, listener);
    }
    private void showEmptyView(String text, String button, View.OnClickListener listener) {
        if (mEmptyView == null) return;
        mEmptyView.empty().setEmptyText(text);
        mEmptyView.empty().setOnClickListener(listener);
        mEmptyView.empty().setEmptyButtonText(button);
        mEmptyView.showEmpty();
    }

    /**
     * clickMixerCallback is forwarded unchanged as joinMixer's second argument when Join is
     * pressed; Cancel only dismisses.
     */
    private void showJoinMixerAlert(String message, final Mixer mixer, final boolean clickMixerCallback) {
        new AlertDialog.Builder(getContext())
                .setMessage(message)
                .setPositiveButton(R.string.join, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mPresenter.joinMixer(mixer, clickMixerCallback);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    @Override
    public void onMixerUpdated(Mixer mixer) {
        // Both option results just redraw the matching card; a mixer that was left stays in the
        // list with its new state.
        mAdapter.updateMixer(mixer);
    }

    @Override
    public void onMixerLeft(Mixer mixer) {
        mAdapter.updateMixer(mixer);
    }
}
