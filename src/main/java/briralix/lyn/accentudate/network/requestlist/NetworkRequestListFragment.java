/*
 * Shows one user's network requests, either a pending list with a sent/received toggle or a
 * confirmed list, and acts as the view half of a presenter pair. onCreate reads the arguments
 * written by newInstance, builds the adapter and creates a presenter, which registers itself back
 * through setPresenter. The presenter fetches data and calls the view methods here to fill the
 * adapter and to switch the EmptyView between loading, content, empty and error. Row actions from
 * the adapter are forwarded to the presenter. Profile and confirm screens are started for a
 * result, and those results are routed back into the presenter, while accepted requests are
 * reported to the host through DateRequestListFragmentCallback.
 */
package briralix.lyn.accentudate.network.requestlist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import briralix.lyn.accentudate.R;
import briralix.lyn.accentudate.data.NetworkFilter;
import briralix.lyn.accentudate.data.NetworkRequest;
import briralix.lyn.accentudate.data.source.callback.Callback;
import briralix.lyn.accentudate.data.source.remote.NetworkRemoteDataSource;
import briralix.lyn.accentudate.data.source.remote.UsersRemoteDataSource;
import briralix.lyn.accentudate.network.confirm.NetworkConfirmActivity;
import briralix.lyn.accentudate.network.profile.NetworkProfileActivity;
import briralix.lyn.accentudate.util.LocationUtils;
import briralix.lyn.accentudate.util.Utils;
import briralix.lyn.accentudate.widgets.VerticalSpaceItemDecoration;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.model.LatLng;
import com.santalu.emptyview.EmptyView;

import java.util.List;

public class NetworkRequestListFragment extends Fragment implements NetworkRequestListContract.View,
        NetworkRequestListAdapter.OnDateAdapterCallBack, RadioGroup.OnCheckedChangeListener {
    /**
     * Argument keys are shared by newInstance (write) and onCreate (read), so renaming one side
     * alone loses that value.
     */
    private static final String EXTRA_DATE_FILTER = "date_filter";
    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_USER_ID = "userId";
    private static final String EXTRA_USER_IDENTIFIER = "user_identifier";
    @BindView(R.id.recycler_view) RecyclerView mRecyclerView;
    @BindView(R.id.empty_view) EmptyView mEmptyView;
    @BindView(R.id.group_sent_received) RadioGroup mRadioGroup;
    /**
     * Resolved in onAttach; updateDateRequestAccepted reports each accepted request to it.
     */
    private DateRequestListFragmentCallback dateRequestListFragmentCallback;

    private NetworkRequestListAdapter mAdapter;
    private NetworkRequestListContract.Presenter mPresenter;
    private LocationUtils locationUtils;

    /**
     * These codes let onActivityResult tell which screen returned: the profile screen or the
     * confirm screen used for both sending and editing.
     */
    private static final int REQ_PROFILE = 1002;
    private static final int REQ_SEND_DATE_REQUEST = 1001;

    /**
     * Implemented by the hosting activity or, failing that, by the parent fragment.
     */
    public interface DateRequestListFragmentCallback {
        void onDateAccepted(NetworkRequest networkRequest);
    }

    /**
     * dateFilter may be null and is stored as a parcelable; type is handed to the adapter and
     * presenter, where 2 loads pending requests and 3 loads confirmed ones.
     */
    public static NetworkRequestListFragment newInstance(String userIdentifier, int userId, @Nullable NetworkFilter dateFilter,
                                                    int type) {
        NetworkRequestListFragment fragment = new NetworkRequestListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_USER_IDENTIFIER, userIdentifier);
        bundle.putInt(EXTRA_USER_ID, userId);
        bundle.putParcelable(EXTRA_DATE_FILTER, dateFilter);
        bundle.putInt(EXTRA_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            dateRequestListFragmentCallback = (DateRequestListFragmentCallback)context;
        } catch (ClassCastException e) {
            // try again with parent fragment
            Fragment parent = getParentFragment();
            // The context is tried first and the parent fragment second; if neither implements the
            // callback, a ClassCastException naming the failing class stops the attach, so the
            // fragment never runs without a listener.
            if (parent == null) {
                throw new ClassCastException(context.getClass().getName()+" should implement DateRequestListFragmentCallback");
            }
            try {
                dateRequestListFragmentCallback = (DateRequestListFragmentCallback)parent;
            } catch (ClassCastException e2) {
                throw new ClassCastException(parent.getClass().getName()+" should implement DateRequestListFragmentCallback");
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Created before the argument check so onStart can always use it.
        locationUtils = new LocationUtils();
        if (bundle == null){
            return;
        }

        // The presenter built below is not assigned here; its constructor calls setPresenter,
        // which is how mPresenter gets set.
        int type = bundle.getInt(EXTRA_TYPE);
        NetworkFilter dateFilter = bundle.getParcelable(EXTRA_DATE_FILTER);
        int userId = bundle.getInt(EXTRA_USER_ID);
        String userIdentifier = bundle.getString(EXTRA_USER_IDENTIFIER);

        // init adapter with the list type
        mAdapter = new NetworkRequestListAdapter(this, type, this);

        // init presenter
        new NetworkRequestListPresenter(userIdentifier, userId, type,
                dateFilter, UsersRemoteDataSource.getInstance(),
                NetworkRemoteDataSource.getInstance(), this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.network_list, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView.LayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        RecyclerView.ItemDecoration itemDecoration = new VerticalSpaceItemDecoration(getResources().getDimensionPixelSize(R.dimen.space_recycler_view));
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.addItemDecoration(itemDecoration);
        mRecyclerView.setAdapter(mAdapter);
        // onViewCreated runs before onStart, so the initially checked button decides which pending
        // list the first load fetches; the presenter and the adapter get the same flag so the rows
        // render in the matching mode.
        mPresenter.setSentRequests(mRadioGroup.getCheckedRadioButtonId() == R.id.btn_sent_request);
        mAdapter.setSentRequests(mRadioGroup.getCheckedRadioButtonId() == R.id.btn_sent_request);
        // From here on, only user toggles change the flag, through onCheckedChanged.
        mRadioGroup.setOnCheckedChangeListener(this);
        mEmptyView.empty().setEmptyButtonText("");
    }

    @Override
    public void setPresenter(NetworkRequestListContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The presenter loads only on its first start, so returning to this fragment keeps the
        // current rows; reload forces a new fetch.
        mPresenter.start();
        // Location is requested on every start; on success the adapter gets it as a LatLng, and on
        // failure it is only logged, so the adapter keeps whatever location it had.
        locationUtils.getLocationAfterCheckingPermission(this, new Callback.CallbackWithError<Location, Object>() {
            @Override
            public void onSuccess(Location location) {
                mAdapter.setCurrentlocation(new LatLng(location.getLatitude(), location.getLongitude()));
            }

            @Override
            public void onFailure(Object s) {
                Log.d("ss", "Failure current location");
            }
        });
    }

    @Override
    public void showProgress(boolean show) {
        // Loading and content are two states of the same EmptyView, so hiding progress means
        // showing the list.
        if (show)
            mEmptyView.showLoading();
        else
            mEmptyView.showContent();
    }

    @Override
    public void showRetryFilterError(String errorMessage) {
        mEmptyView.error().setErrorText(errorMessage);
        // Tapping the error view retries through the presenter's reload, which reruns the load for
        // this list type.
        mEmptyView.error().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.reload();
            }
        });
        mEmptyView.showError();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_PROFILE:
                // A profile result is ignored when the state is -1 or no request comes back. State
                // 3 goes to accepted handling, and any other state is treated as a sent request,
                // where 2 means an edit: state 2 calls handleDateRequestSent(true, request) and
                // updates the existing row.
                if (resultCode == Activity.RESULT_OK) {
                    // act according to what the state of the profile is
                    int resultState = NetworkProfileActivity.resolveState(data);
                    NetworkRequest networkRequest = NetworkProfileActivity.resolveDateRequest(data);
                    if (resultState != -1 && networkRequest != null) {
                        if (resultState == 3) {
                            mPresenter.handleDateRequestAccepted(networkRequest);
                        } else {
                            mPresenter.handleDateRequestSent(resultState == 2, networkRequest);
                        }
                    }
                }
                break;
            case REQ_SEND_DATE_REQUEST:
                // The success message is shown on RESULT_OK even when no request could be read
                // from the data; isEdit only picks which text.
                if (resultCode == Activity.RESULT_OK) {
                    // handle the recently added date
                    NetworkRequest networkRequest = NetworkConfirmActivity.resolveDateRequest(data);
                    boolean isEdit = NetworkConfirmActivity.resolveIsEdit(data);
                    if (networkRequest != null) {
                        mPresenter.handleDateRequestSent(isEdit, networkRequest);
                    }
                    int msgRes = isEdit ? R.string.msg_network_request_updated : R.string.msg_friend_requested;
                    Utils.showMessage(getActivity(), getString(msgRes), true);
                }

                break;
        }
    }

    @Override
    public void showToastError(String s) {
        Utils.showMessage(getActivity(), s, false);
    }

    @Override
    public void showDateRequests(int type, boolean sentRequests, List<NetworkRequest> dateRequests) {
        // type and sentRequests are not used here, because the adapter's sent flag was already set
        // through setSentRequests.
        mAdapter.setDateRequests(dateRequests);
    }

    @Override
    public void showSuccessToast(String s) {
        Utils.showMessage(getActivity(), s, true);
    }

    @Override
    public void showSentReceived() {
        mRadioGroup.setVisibility(View.VISIBLE);
    }

    @Override
    public void showEditDateRequest(String userIdentifier, int datePosId, NetworkRequest networkRequest) {
        // start that activity intent
        NetworkConfirmActivity.startActivity(this, datePosId, userIdentifier, networkRequest, REQ_SEND_DATE_REQUEST);
    }

    @Override
    public void removeDate(NetworkRequest networkRequest) {
        mAdapter.removeDate(networkRequest);
    }

    @Override
    public void showEmptyView(int type, boolean sentRequests) {
        updateEmptyView(type, sentRequests);
    }

    @Override
    public void showProfile(String userIdentifier, String userId, String fbAuthCat, NetworkRequest networkRequest, boolean sentRequests) {
        NetworkProfileActivity.startActivity(this, userIdentifier, userId, fbAuthCat, networkRequest, sentRequests, REQ_PROFILE);
    }

    @Override
    public void addNewDateRequestSent(NetworkRequest networkRequest) {
        // The empty-state check after an add always uses the confirmed-list rules.
        mAdapter.addNewDateRequest(networkRequest);
        updateConfirmedEmptyView();
    }

    @Override
    public void updateDateRequestSent(NetworkRequest networkRequest) {
        mAdapter.updateDateRequest(networkRequest);
    }

    @Override
    public void updateDateRequestAccepted(NetworkRequest networkRequest) {
        // The row is removed before the host is told, so the host sees the list without it.
        mAdapter.removeDate(networkRequest);
        dateRequestListFragmentCallback.onDateAccepted(networkRequest);
    }

    @Override
    public void updatePendingEmptyView(boolean sentRequests) {
        // An empty pending list gets the type 2 text, which depends on sentRequests.
        if (mAdapter.getItemCount() == 0) {
            updateEmptyView(2, sentRequests);
        } else {
            mEmptyView.showContent();
        }
    }

    @Override
    public void clear() {
        // Drops all rows and redraws the empty view; the presenter calls this before every pending
        // load.
        mAdapter.clear();
        mEmptyView.invalidate();
    }

    @Override
    public void updateConfirmedEmptyView() {
        // Passes false for sentRequests because the type 3 text does not depend on it.
        if (mAdapter.getItemCount() == 0) {
            updateEmptyView(3, false);
        } else {
            mEmptyView.showContent();
        }
    }

    @Override
    public void showSendDateRequest(String userIdentifier, int datePosId, NetworkRequest networkRequest) {
        NetworkConfirmActivity.startActivity(this, datePosId, userIdentifier, networkRequest, REQ_SEND_DATE_REQUEST);
    }

    @Override
    public void reload() {
        mPresenter.reload();
    }

    @Override
    public void onAcceptDateRequest(NetworkRequest networkRequest) {
        mPresenter.accept(networkRequest);
    }

    @Override
    public void onRejectDateRequest(NetworkRequest networkRequest) {
        mPresenter.reject(networkRequest);
    }

    @Override
    public void onEditDateRequest(NetworkRequest networkRequest) {
        mPresenter.edit(networkRequest);
    }

    @Override
    public void onRowClicked(NetworkRequest networkRequest) {
        mPresenter.presentProfile(networkRequest);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Reacts only to its own radio group.
        if (group == mRadioGroup)
            populatePendingRequests(checkedId == R.id.btn_sent_request);
    }

    /**
     * Populate pending requests according to whether user requests sent or received
     * @param sentRequests requests sent by user or received from other users.
     */
    private void populatePendingRequests(boolean sentRequests) {
        // The adapter flag is set before the presenter refetches, so rows arriving from the new
        // load are bound in the right mode.
        mAdapter.setSentRequests(sentRequests);
        mPresenter.populatePendingDates(sentRequests);
    }

    /**
     * Entry point for callers holding this fragment; the presenter ignores the request unless the
     * current list shows sent or confirmed requests.
     */
    public void addDateRequest(boolean isEdit, NetworkRequest networkRequest) {
        mPresenter.handleDateRequestSent(isEdit, networkRequest);
    }

    @Override
    public void onSendRequestClicked(NetworkRequest networkRequest) {
        mPresenter.request(networkRequest);
    }

    private void updateEmptyView(int type, boolean sentRequests) {
        // Presenter callbacks can arrive after the fragment is detached, where getString would
        // throw, so such updates are dropped.
        if (!isAdded())
            return;
        String emptyText = "";
        // Type 2 picks its text by sentRequests and type 3 has one confirmed text; any other type
        // keeps the initial text.
        switch (type) {
            case 2:
                emptyText = sentRequests ? getString(R.string.msg_no_connect_requested) : getString(R.string.msg_no_date_request_network);
                break;
            case 3:
                emptyText = getString(R.string.msg_no_confirmed_date_network);
                break;
        }
        mEmptyView.empty().setEmptyText(emptyText);
        mEmptyView.showEmpty();
    }
}
