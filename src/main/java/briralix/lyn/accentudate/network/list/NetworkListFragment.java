/*
 * Shows a filtered list of network people in a RecyclerView, with an EmptyView that switches
 * between loading, empty, error and content states, and acts as the view side of a presenter pair.
 * newInstance packs the identifier, user id, filter and type into arguments; onCreate reads them
 * back, builds the adapter and constructs a NetWorkListPresenter with this fragment as its view.
 * mPresenter is assigned only through setPresenter, so onStart depends on that call having
 * happened first. Row taps from the adapter go straight to the presenter, presenter results come
 * back through the View methods, and the outcomes of the confirm and profile screens return
 * through onActivityResult.
 */
package briralix.lyn.accentudate.network.list;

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
import briralix.lyn.accentudate.data.NetworkFilter;
import briralix.lyn.accentudate.data.NetworkRequest;
import briralix.lyn.accentudate.data.ToDateNetwork;
import briralix.lyn.accentudate.data.source.remote.NetworkRemoteDataSource;
import briralix.lyn.accentudate.data.source.remote.UsersRemoteDataSource;
import briralix.lyn.accentudate.network.confirm.NetworkConfirmActivity;
import briralix.lyn.accentudate.network.profile.NetworkProfileActivity;
import briralix.lyn.accentudate.util.Utils;
import briralix.lyn.accentudate.widgets.VerticalSpaceItemDecoration;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.santalu.emptyview.EmptyView;

import java.util.List;

public class NetworkListFragment extends Fragment implements NetworkListContract.View, NetworkListAdapter.OnDateAdapterCallBack
{
    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_USER_IDENTIFIER = "user_identifier";
    private static final String EXTRA_USER_ID = "userId";
    private static final String EXTRA_DATE_FILTER = "date_filter";
    /**
     * Request codes that tell the confirm screen's result apart from the profile screen's in
     * onActivityResult.
     */
    private static final int REQ_SEND_DATE_REQUEST = 1001;
    private static final int REQ_PROFILE_PAGE = 1002;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.empty_view)
    EmptyView mEmptyView;
    private NetworkListContract.Presenter mPresenter;
    private NetworkListAdapter mAdapter;
    /**
     * Host resolved in onAttach; used when the empty list is tapped to open the filter, and after
     * a request is sent.
     */
    private DateListFragmentCallback dateListFragmentCallback;

    public NetworkListFragment()
    {
    }

    /**
     * The only place arguments are set; without them onCreate returns early and leaves the adapter
     * and presenter null.
     */
    public static NetworkListFragment newInstance(String identifier, int userId, NetworkFilter networkFilter, int type)
    {
        NetworkListFragment f = new NetworkListFragment();

        Bundle args = new Bundle();
        args.putString(EXTRA_USER_IDENTIFIER, identifier);
        args.putInt(EXTRA_USER_ID, userId);
        args.putParcelable(EXTRA_DATE_FILTER, networkFilter);
        args.putInt(EXTRA_TYPE, type);
        f.setArguments(args);

        return f;
    }

    @Override
    public void setPresenter(NetworkListContract.Presenter presenter)
    {
        mPresenter = presenter;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        // Looks for the callback on the context first, then on the parent fragment, and throws a
        // ClassCastException naming the class when neither implements it.
        try
        {
            dateListFragmentCallback = (DateListFragmentCallback) context;
        } catch (ClassCastException cex)
        {
            Fragment parent = getParentFragment();

            if (parent == null)
                throw new ClassCastException(context.getClass().getName() + " should implement DateListFragmentCallback");

            try
            {
                dateListFragmentCallback = (DateListFragmentCallback) parent;
            } catch (ClassCastException ex)
            {
                throw new ClassCastException(parent.getClass().getName() + " should implement DateListFragmentCallback");
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        // With no arguments no adapter or presenter is built, so the fragment has to be created
        // through newInstance.
        if (args == null)
            return;

        int type = args.getInt(EXTRA_TYPE);
        NetworkFilter networkFilter = args.getParcelable(EXTRA_DATE_FILTER);
        int userId = args.getInt(EXTRA_USER_ID);
        String identifier = args.getString(EXTRA_USER_IDENTIFIER);

        mAdapter = new NetworkListAdapter(this, type, this);

        //create presenter
        new NetWorkListPresenter(identifier, userId, type, networkFilter, UsersRemoteDataSource.getInstance(), NetworkRemoteDataSource.getInstance(), this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.network_list, container, false);

        // Fills mRecyclerView and mEmptyView through the generated binding; they stay null until
        // this runs.
        ButterKnife.bind(this, root);

        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // Row spacing comes from a dimension resource.
        RecyclerView.ItemDecoration itemDecoration = new VerticalSpaceItemDecoration(this.getResources().getDimensionPixelSize(R.dimen.space_recycler_view));
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(itemDecoration);
        mRecyclerView.setAdapter(mAdapter);

        // Clears the text of the empty-state button.
        mEmptyView.empty().setEmptyButtonText("");
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // Loading starts again each time the fragment becomes visible.
        mPresenter.start();
    }

    @Override
    public void showProgress(boolean isLoading)
    {
        if (isLoading)
            mEmptyView.showLoading();
        else
            mEmptyView.showContent();
    }

    @Override
    public void showFilteredDates(List<ToDateNetwork> toDateNetworkList)
    {
        // An empty result shows a no-match message whose tap opens the filter through the host; a
        // non-empty list only goes to the adapter and does not change the EmptyView state here.
        if (toDateNetworkList.isEmpty())
        {
            mEmptyView.empty().setEmptyText(R.string.msg_no_network_people_for_filter);
            mEmptyView.empty().setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dateListFragmentCallback.onDateFilterClicked();
                }
            });

            mEmptyView.showEmpty();
        }
        else
            mAdapter.setDates(toDateNetworkList);
    }

    @Override
    public void showRetryFilterError(String error)
    {
        mEmptyView.error().setErrorText(error);
        // Tapping the error view retries through the presenter.
        mEmptyView.error().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mPresenter.reload();
            }
        });

        mEmptyView.showError();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode)
        {
            // On RESULT_OK the updated or requested message is shown even when the request extra
            // is null; only the presenter call needs a non-null request.
            case REQ_SEND_DATE_REQUEST:
                if (resultCode == Activity.RESULT_OK)
                {
                    NetworkRequest request = NetworkConfirmActivity.resolveDateRequest(data);
                    boolean isEdit = NetworkConfirmActivity.resolveIsEdit(data);

                    if (request != null)
                        mPresenter.handleDateRequestSent(isEdit, request);

                    int msg = isEdit ? R.string.msg_network_request_updated : R.string.msg_friend_requested;
                    Utils.showMessage(getActivity(), getString(msg), true);
                }

                break;

            case REQ_PROFILE_PAGE:
                if (resultCode == Activity.RESULT_OK)
                {
                    int state = NetworkProfileActivity.resolveState(data);
                    NetworkRequest request = NetworkProfileActivity.resolveDateRequest(data);

                    // A missing state (-1) or missing request is ignored; only STATE_MODIFIED
                    // counts as an edit, so STATE_CREATED (1) and STATE_ACCEPTED (3) both reach
                    // the presenter with isEdit false.
                    if (request != null && state != -1)
                    {
                        boolean isEdit = state == NetworkProfileActivity.STATE_MODIFIED;
                        mPresenter.handleDateRequestSent(isEdit, request);
                    }
                }

                break;
        }
    }

    @Override
    public void showToastError(String error)
    {
        Utils.showMessage(getActivity(), error, false);
    }

    @Override
    public void onFavorited(boolean isFavorite, ToDateNetwork network)
    {
        // Shows the added or removed message, then hands the changed item to the adapter so its
        // row is redrawn.
        String msg = isFavorite ? getString(R.string.user_added_to_fav) : getString(R.string.user_removed_fav);

        Utils.showMessage(getActivity(), msg, true);

        mAdapter.update(network);
    }

    @Override
    public void showSendDateRequest(String identifier, int userId, ToDateNetwork network)
    {
        NetworkConfirmActivity.startActivity(this, userId, identifier, network, REQ_SEND_DATE_REQUEST);
    }

    @Override
    public void onDateIgnoreSuccess(String msg)
    {
        Utils.showMessage(getActivity(), msg, true);
    }

    @Override
    public void onDirectSendRequest_Network_ClickedSuccess(String msg)
    {
        Utils.showMessage(getActivity(), msg, true);
    }

    @Override
    public void showProfile(String identifier, String userId, String otherUserId)
    {
        // Opens the profile with no request and isSent true; its result comes back under
        // REQ_PROFILE_PAGE.
        NetworkProfileActivity.startActivity(this, identifier, userId, otherUserId, null, true, REQ_PROFILE_PAGE);
    }

    @Override
    public void updateDateRequestSent(boolean isDateRequestEdit, NetworkRequest dateRequest)
    {
        // The row is removed before the host gets the same edit flag and request.
        mAdapter.removeDate(dateRequest);
        dateListFragmentCallback.onDateRequestSent(isDateRequestEdit, dateRequest);
    }

    @Override
    public void updateEmptyView()
    {
        // After removals this falls back to the empty state once the adapter has no rows left.
        if (mAdapter.getItemCount() == 0)
        {
            mEmptyView.showEmpty();
            return;
        }

        mEmptyView.showContent();
    }

    @Override
    public void removeDate(ToDateNetwork toDateNetwork)
    {
        mAdapter.removeDate(toDateNetwork);
    }

    /**
     * Adapter row callbacks are forwarded to the presenter unchanged.
     */
    @Override
    public void onFavoriteClicked(ToDateNetwork toDateNetwork)
    {
        mPresenter.favorite(toDateNetwork);
    }

    @Override
    public void onIgnoreClicked(ToDateNetwork networkDate)
    {
        mPresenter.ignore(networkDate);
    }

    @Override
    public void onSendRequestClicked(ToDateNetwork toDateNetwork)
    {
        mPresenter.request(toDateNetwork);
    }

    @Override
    public void onRowClicked(ToDateNetwork toDateNetwork)
    {
        mPresenter.presentProfile(toDateNetwork);
    }

    @Override
    public void onDirectSend_Network_RequestClicked(ToDateNetwork toDateNetwork)
    {
        mPresenter.onDirectSend_Network_RequestClicked(toDateNetwork);
    }

    /**
     * Must be implemented by the hosting activity or by the parent fragment.
     */
    public interface DateListFragmentCallback
    {
        void onDateRequestSent(boolean isDateRequestEdit, NetworkRequest networkRequest);

        void onDateFilterClicked();
    }
}
