/*
 * Implements the blocked-users view. onCreate reads the user id and identifier from its arguments
 * and builds the adapter and presenter; view setup attaches the adapter to a vertical list with
 * dividers and shows a loading state; and onStart asks the presenter to start. Presenter results
 * switch the empty view between loading, content, an error with retry, and a no-users message. An
 * unblock tap goes from a row through the adapter callback to the presenter. On success it comes
 * back as removeUser on the adapter, which reports an emptied list through onEmpty.
 */
package briralix.lyn.accentudate.blockuser;

import android.content.Context;
import android.graphics.drawable.Drawable;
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
import briralix.lyn.accentudate.data.source.remote.UsersRemoteDataSource;
import briralix.lyn.accentudate.util.FragmentUtils;
import briralix.lyn.accentudate.util.Utils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.santalu.emptyview.EmptyView;

import java.util.List;

public class BlockUserFragment extends Fragment implements BlockUserContract.View, BlockUserAdapter.BlockUserAdapterCallback {
    private static final String ARG_USER_ID = "user_id";
    private static final String ARG_USER_IDENTIFIER = "user_identifier";

    private BlockUserContract.Presenter mPresenter;
    private BlockUserAdapter adapter;

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    @BindView(R.id.empty_view)
    EmptyView mEmptyView;

    public static BlockUserFragment newInstance(String userId, String userIdentifier) {
        BlockUserFragment fragment = new BlockUserFragment();
        Bundle args = new Bundle();

        args.putString(ARG_USER_ID, userId);
        args.putString(ARG_USER_IDENTIFIER, userIdentifier);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These arguments are set by newInstance, which stores both values under these keys.
        Bundle bundle = FragmentUtils.getNonNullArguments(this);

        String userId = bundle.getString(ARG_USER_ID);
        String userIdentifier = bundle.getString(ARG_USER_IDENTIFIER);

        // The adapter is created before any view exists, so it outlives view recreation and is
        // attached again in onViewCreated.
        adapter = new BlockUserAdapter(this, this);
        // The presenter registers itself with this view through setPresenter
        new BlockUserPresenter(userId, userIdentifier, UsersRemoteDataSource.getInstance(), this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mixer_attendees_list, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Context context = getContext();
        if (context != null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            DividerItemDecoration decoration = new DividerItemDecoration(context, layoutManager.getOrientation());
            Drawable divider = ContextCompat.getDrawable(context, R.drawable.bg_divider);

            decoration.setDrawable(divider);

            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.addItemDecoration(decoration);
            mRecyclerView.setAdapter(adapter);
        }

        // The empty view starts in its loading state with a title until the presenter's first
        // result arrives.
        mEmptyView.loading().setLoadingTitle(R.string.msg_getting_blocked_users);
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs on every start, but the presenter loads only on its first start; later loads
        // come from reload.
        mPresenter.start();
    }

    @Override
    public void setPresenter(BlockUserContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showProgress(boolean progress) {
        // false shows the content, which the list fills once showBlockedUsers has given the
        // adapter its users.
        if (progress) mEmptyView.showLoading();
        else mEmptyView.showContent();
    }

    @Override
    public void showRetryError(String message) {
        // The retry button reloads the whole list through the presenter.
        Utils.showEmptyView(mEmptyView, message, getString(R.string.retry), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.reload();
            }
        });
    }

    @Override
    public void showNoBlockedUsers() {
        Utils.showEmptyView(mEmptyView, R.string.msg_no_user_blocked, R.string.reload, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.reload();
            }
        });
    }

    @Override
    public void showBlockedUsers(List<BaseUser> users) {
        adapter.setUsers(users);
        mEmptyView.showContent();
    }

    @Override
    public void showUserUnblocked() {
        Utils.showMessage(getActivity(), getString(R.string.msg_user_unblocked), true);
    }

    @Override
    public void removeUser(BaseUser user) {
        // If this removes the last row, the adapter calls onEmpty, which shows the no-users
        // message.
        adapter.removeUser(user);
    }

    @Override
    public void dismiss() {
        // Guards against a callback that arrives after the fragment is detached, when there is no
        // activity to finish.
        if (getActivity() != null && isAdded()) {
            getActivity().finish();
        }
    }

    @Override
    public void showToastError(String message) {
        Utils.showMessage(getActivity(), message, false);
    }

    @Override
    public void onUnblockClicked(BaseUser user) {
        mPresenter.unblockUser(user);
    }

    @Override
    public void onEmpty() {
        showNoBlockedUsers();
    }
}
