/*
 * Shows the new-friends list as a fragment and wires the adapter, the presenter and the host
 * together. onCreate reads the arguments, builds the adapter with this fragment as its callback,
 * and creates a presenter given this fragment as its view. mPresenter is assigned only through
 * setPresenter, and onStart uses it. Adapter clicks are forwarded to presenter methods, and the
 * presenter calls back into the View methods to refresh the adapter, the EmptyView and messages.
 * The confirm and profile activities return through onActivityResult, which hands the resulting
 * request to the presenter.
 */
package briralix.lyn.accentudate.newfriends.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import briralix.lyn.accentudate.R;
import briralix.lyn.accentudate.data.NewFriendsFilter;
import briralix.lyn.accentudate.data.NewFriendsRequest;
import briralix.lyn.accentudate.data.ToDateNewFriends;
import briralix.lyn.accentudate.data.source.remote.NewFriendsRemoteDataSource;
import briralix.lyn.accentudate.data.source.remote.UsersRemoteDataSource;
import briralix.lyn.accentudate.newfriends.confirm.NewFriendsConfirmActivity;
import briralix.lyn.accentudate.newfriends.profile.NewFriendsProfileActivity;
import briralix.lyn.accentudate.util.Utils;
import briralix.lyn.accentudate.widgets.VerticalSpaceItemDecoration;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.santalu.emptyview.EmptyView;

import java.util.List;

public class NewFriendsListFragment extends Fragment implements NewFriendsListContract.View,
        NewFriendsListAdapter.OnDateAdapterCallBack {

    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String EXTRA_DATE_FILTER = "date_filter";
    private static final String EXTRA_USER_ID = "userId";
    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_USER_IDENTIFIER = "user_identifier";
    /**
     * Request codes that let onActivityResult tell the confirm screen's result from the profile
     * screen's.
     */
    private static final int REQ_SEND_DATE_REQUEST = 1001;
    private NewFriendsListContract.Presenter mPresenter;
    private NewFriendsListAdapter mAdapter;
    private static final int REQ_PROFILE_PAGE = 1002;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    /**
     * Host callback resolved in onAttach from the activity or, failing that, the parent fragment.
     */
    private DateListFragmentCallback dateListFragmentCallback;
    @BindView(R.id.empty_view)
    EmptyView mEmptyView;

    /**
     * Parameters go into the arguments bundle rather than fields, so they are available again when
     * the system recreates the fragment and onCreate reads them.
     */
    public static NewFriendsListFragment newInstance(
            String userIdentifier, int userId, NewFriendsFilter filter, int type) {
        NewFriendsListFragment fragment = new NewFriendsListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_USER_IDENTIFIER, userIdentifier);
        bundle.putInt(EXTRA_USER_ID, userId);
        bundle.putParcelable(EXTRA_DATE_FILTER, filter);
        bundle.putInt(EXTRA_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setPresenter(NewFriendsListContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The activity is tried first, and the parent fragment only when the cast fails; if
        // neither implements the interface, a ClassCastException naming the class is thrown.
        try {
            dateListFragmentCallback = (DateListFragmentCallback) context;
        } catch (ClassCastException e) {
            Fragment parentFragment = getParentFragment();
            if (parentFragment == null) {
                throw new ClassCastException(context.getClass().getName()
                        + " should implement DateListFragmentCallback");
            }
            try {
                dateListFragmentCallback = (DateListFragmentCallback) parentFragment;
            } catch (ClassCastException e1) {
                throw new ClassCastException(parentFragment.getClass().getName()
                        + " should implement DateListFragmentCallback");
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments, neither the adapter nor the presenter is created.
        if (bundle == null) {
            return;
        }
        int type = bundle.getInt(EXTRA_TYPE);
        NewFriendsFilter filter = bundle.getParcelable(EXTRA_DATE_FILTER);
        int userId = bundle.getInt(EXTRA_USER_ID);
        String userIdentifier = bundle.getString(EXTRA_USER_IDENTIFIER);
        mAdapter = new NewFriendsListAdapter(this, type, this);
        // The presenter object is not kept here; it is passed this fragment as its view.
        new NewFriendsListPresenter(userIdentifier, userId, type,
                filter, UsersRemoteDataSource.getInstance(), NewFriendsRemoteDataSource.getInstance(), this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.newfriends_list, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        RecyclerView.ItemDecoration itemDecoration = new VerticalSpaceItemDecoration(
                getResources().getDimensionPixelSize(R.dimen.space_recycler_view));
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(itemDecoration);
        mRecyclerView.setAdapter(mAdapter);
        // Blanks the empty state's button label, so the empty state shows only text.
        mEmptyView.empty().setEmptyButtonText("");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the fragment starts, so returning to the screen asks the presenter to
        // start again.
        mPresenter.start();
    }

    @Override
    public void showProgress(boolean b) {
        if (b) {
            mEmptyView.showLoading();
        } else {
            mEmptyView.showContent();
        }
    }

    @Override
    public void showFilteredDates(List<ToDateNewFriends> response) {
        // On an empty result the adapter keeps its data, and the empty state shows a no-matches
        // message; tapping it asks the host to open the filter.
        if (response.isEmpty()) {
            mEmptyView.empty().setEmptyText(R.string.msg_no_friends_for_filter);
            mEmptyView.empty().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dateListFragmentCallback.onDateFilterClicked();
                }
            });
            mEmptyView.showEmpty();
        } else {
            mAdapter.setDates(response);
        }
    }

    @Override
    public void showRetryFilterError(String errorMsg) {
        // Tapping the error state asks the presenter to reload.
        mEmptyView.error().setErrorText(errorMsg);
        mEmptyView.error().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.reload();
            }
        });
        mEmptyView.showError();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_SEND_DATE_REQUEST:
                if (resultCode == Activity.RESULT_OK) {
                    boolean edit;
                    NewFriendsRequest dateRequest =
                            NewFriendsConfirmActivity.resolveDateRequest(data);
                    // edit picks the message: true shows the updated-request text, false the
                    // new-request text.
                    edit = NewFriendsConfirmActivity.resolveIsEdit(data);
                    if (dateRequest != null) {
                        mPresenter.handleDateRequestSent(edit, dateRequest);
                    }
                    int message = edit
                            ? R.string.msg_friend_request_updated
                            : R.string.msg_friend_requested;
                    Utils.showMessage(getActivity(), getString(message), true);
                }
                break;
            case REQ_PROFILE_PAGE:
                if (resultCode == Activity.RESULT_OK) {
                    // A state of -1 or a missing request means there is nothing to apply. State 2
                    // is passed as edit, so state 2 gives handleDateRequestSent(true, request),
                    // and any other state gives false.
                    int state = NewFriendsProfileActivity.resolveState(data);
                    NewFriendsRequest dateRequest =
                            NewFriendsProfileActivity.resolveDateRequest(data);
                    if (dateRequest == null || state == -1) {
                        break;
                    }
                    mPresenter.handleDateRequestSent(state == 2, dateRequest);
                }
                break;
        }
    }

    @Override
    public void showToastError(String errorMsg) {
        Utils.showMessage(getActivity(), errorMsg, false);
    }

    @Override
    public void onFavorited(boolean selected, ToDateNewFriends selectedDate) {
        String message;
        if (selected) {
            message = getString(R.string.user_added_to_fav);
        } else {
            message = getString(R.string.user_removed_fav);
        }
        Utils.showMessage(getActivity(), message, true);
        mAdapter.update(selectedDate);
    }

    @Override
    public void showSendDateRequest(String userIdentifier, int userId, ToDateNewFriends selectedDate) {
        NewFriendsConfirmActivity.startActivity(this, userId, userIdentifier,
                selectedDate, REQ_SEND_DATE_REQUEST);
    }

    @Override
    public void onDateIgnoreSuccess(String loginId) {
        // The passed string is shown directly as the message text.
        Utils.showMessage(getActivity(), loginId, true);
    }

    @Override
    public void onDirectSendRequestClickedSuccess(String loginId) {
        Utils.showMessage(getActivity(), loginId, true);
    }

    @Override
    public void showProfile(String loginId, String picUrl, String name) {
        NewFriendsProfileActivity.startActivity(this, loginId,
                picUrl, name, null, true, REQ_PROFILE_PAGE);
    }

    @Override
    public void updateDateRequestSent(boolean edit, NewFriendsRequest date) {
        // The row whose entry equals the returned request is removed; edit does not change that.
        mAdapter.removeDate(date);
    }

    @Override
    public void updateEmptyView() {
        // Decided from the adapter's current count, so calling it after removals shows the empty
        // state once the last row is gone.
        if (mAdapter.getItemCount() == 0) {
            mEmptyView.showEmpty();
        } else {
            mEmptyView.showContent();
        }
    }

    @Override
    public void removeDate(ToDateNewFriends selectedDate) {
        mAdapter.removeDate(selectedDate);
    }

    @Override
    public void onFavoriteClicked(ToDateNewFriends date) {
        mPresenter.favorite(date);
    }

    @Override
    public void onIgnoreClicked(ToDateNewFriends date) {
        mPresenter.ignore(date);
    }

    @Override
    public void onDirectSendRequestClicked(ToDateNewFriends date) {
        mPresenter.onDirectSendRequestClicked(date);
    }

    @Override
    public void onSendRequestClicked(ToDateNewFriends date) {

        mPresenter.request(date);
    }

    @Override
    public void onRowClicked(ToDateNewFriends date) {
        mPresenter.presentProfile(date);
    }

    /**
     * Implemented by the hosting activity or parent fragment; onDateFilterClicked is called from
     * the empty state's tap handler.
     */
    public interface DateListFragmentCallback {

        void onDateFilterClicked();

        void onDateRequestSent(boolean edit, NewFriendsRequest friend);

    }

}
