/*
 * Shows one user's pending or confirmed friend requests in a list, passes every tap to a presenter
 * and draws whatever the presenter reports back through the contract's View methods. onCreate
 * reads the fragment arguments and builds the adapter and the presenter, and the presenter hands
 * itself back through setPresenter. onViewCreated sets up the list and gives the radio group's
 * sent/received choice to both presenter and adapter. onStart then triggers the first load.
 * Results from the confirm and profile screens come back through onActivityResult and go to the
 * presenter, and accepted requests are passed up to the host through
 * DateRequestListFragmentCallback.
 */
package briralix.lyn.accentudate.newfriends.requestlist;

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
import briralix.lyn.accentudate.data.NewFriendsFilter;
import briralix.lyn.accentudate.data.NewFriendsRequest;
import briralix.lyn.accentudate.data.source.callback.Callback;
import briralix.lyn.accentudate.data.source.remote.NewFriendsRemoteDataSource;
import briralix.lyn.accentudate.data.source.remote.UsersRemoteDataSource;
import briralix.lyn.accentudate.newfriends.confirm.NewFriendsConfirmActivity;
import briralix.lyn.accentudate.newfriends.profile.NewFriendsProfileActivity;
import briralix.lyn.accentudate.util.LocationUtils;
import briralix.lyn.accentudate.util.Utils;
import briralix.lyn.accentudate.widgets.VerticalSpaceItemDecoration;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.model.LatLng;
import com.santalu.emptyview.EmptyView;

import java.util.List;

public class NewFriendsRequestListFragment extends Fragment implements
        NewFriendsRequestListContract.View, NewFriendsRequestListAdapter.OnDateAdapterCallBack,
        RadioGroup.OnCheckedChangeListener {

    /**
     * Request codes given to the confirm and profile activities; onActivityResult uses them to
     * tell which screen returned and how to read its result.
     */
    private static final int REQ_SEND_DATE_REQUEST = 1001;
    private static final int REQ_PROFILE = 1002;

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    @BindView(R.id.empty_view)
    EmptyView mEmptyView;

    @BindView(R.id.group_sent_received)
    RadioGroup mRadioGroup;

    /**
     * Argument keys used by newInstance to write the bundle and by onCreate to read it, so both
     * sides must use the same constants or onCreate gets default values.
     */
    private static final String EXTRA_DATE_FILTER = "date_filter";
    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_USER_ID = "userId";
    private static final String EXTRA_USER_IDENTIFIER = "user_identifier";

    /**
     * Built in onCreate and shared with the RecyclerView; the presenter never holds it and changes
     * rows only through the View methods below.
     */
    private NewFriendsRequestListAdapter mAdapter;

    private NewFriendsRequestListContract.Presenter mPresenter;

    /**
     * Receives accepted requests through onDateAccepted; set in onAttach from the host activity or
     * the parent fragment.
     */
    private DateRequestListFragmentCallback dateRequestListFragmentCallback;

    private LocationUtils locationUtils;

    /**
     * Puts all four values into the arguments bundle so they are there again when the system
     * recreates the fragment; the filter goes in with putParcelable.
     */
    public static NewFriendsRequestListFragment newInstance(String userIdentifier,
                                                            int userId,
                                                            NewFriendsFilter dateFilter,
                                                            int type) {
        NewFriendsRequestListFragment fragment = new NewFriendsRequestListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_USER_IDENTIFIER, userIdentifier);
        bundle.putInt(EXTRA_USER_ID, userId);
        bundle.putParcelable(EXTRA_DATE_FILTER, dateFilter);
        bundle.putInt(EXTRA_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override public void onAttach(Context context) {
        super.onAttach(context);
        // The activity is tried first, and the parent fragment only when the cast fails; if
        // neither implements the callback a ClassCastException naming the rejecting class is
        // thrown, so a bad host fails at attach time rather than at the first acceptance.
        try {
            dateRequestListFragmentCallback = (DateRequestListFragmentCallback) context;
        } catch (ClassCastException e) {
            Fragment targetFragement = getParentFragment();
            if (targetFragement != null) {
                try {
                    dateRequestListFragmentCallback = (DateRequestListFragmentCallback) targetFragement;
                } catch (ClassCastException e2) {
                    throw new ClassCastException(
                            targetFragement.getClass().getName() + " should implement DateRequestListFragmentCallback");
                }
            } else {
                throw new ClassCastException(
                        context.getClass().getName() + " should implement DateRequestListFragmentCallback");
            }
        }
    }

    @Override public void setPresenter(NewFriendsRequestListContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Created before the arguments check, so onStart has a LocationUtils either way.
        locationUtils = new LocationUtils();
        if (bundle == null) {
            return;
        }
        int type = bundle.getInt(EXTRA_TYPE);
        NewFriendsFilter dateFilter = bundle.getParcelable(EXTRA_DATE_FILTER);
        int userId = bundle.getInt(EXTRA_USER_ID);
        String userIdentifier = bundle.getString(EXTRA_USER_IDENTIFIER);
        // The fragment implements OnDateAdapterCallBack, so row taps and the accept, reject, edit
        // and send buttons come back to the on... methods below and go on to the presenter.
        mAdapter = new NewFriendsRequestListAdapter(this, type, this);
        // The presenter's constructor calls setPresenter on this fragment, and that call is what
        // fills mPresenter; the new instance is not kept here otherwise.
        new NewFriendsRequestListPresenter(userIdentifier, userId, type,
                dateFilter, UsersRemoteDataSource.getInstance(), NewFriendsRemoteDataSource.getInstance(),
                this);
    }

    @Nullable @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.newfriends_list, container, false);
        // Fills the three @BindView fields from the inflated layout; they stay null until this
        // runs, so nothing may touch them earlier.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LinearLayoutManager linearLayoutManager =
                new LinearLayoutManager(getContext());

        VerticalSpaceItemDecoration verticalSpaceItemDecoration =
                new VerticalSpaceItemDecoration(
                        getResources().getDimensionPixelSize(R.dimen.space_recycler_view));
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.addItemDecoration(verticalSpaceItemDecoration);
        mRecyclerView.setAdapter(mAdapter);

        // Presenter and adapter both take the group's first selection here, before onStart calls
        // start, so the first load fetches the side the group shows; sent is true only when
        // btn_sent_request is checked.
        mPresenter.setSentRequests(mRadioGroup.getCheckedRadioButtonId() == R.id.btn_sent_request);
        mAdapter.setSentRequests(mRadioGroup.getCheckedRadioButtonId() == R.id.btn_sent_request);
        // The listener is set after the initial sync, so only later toggles go through
        // onCheckedChanged.
        mRadioGroup.setOnCheckedChangeListener(this);
        mEmptyView.empty()
                .setEmptyButtonText("");
    }

    @Override public void onStart() {
        super.onStart();
        // The presenter loads only on its first start, so coming back to this screen does not
        // refetch; a refresh goes through reload.
        mPresenter.start();
        // Once a fix arrives its latitude and longitude go to the adapter as a LatLng; a failure
        // is only logged and the adapter keeps whatever location it had.
        locationUtils.getLocationAfterCheckingPermission(this,
                new Callback.CallbackWithError<Location, Object>() {
                    @Override
                    public void onSuccess(Location result) {
                        mAdapter.setCurrentlocation(
                                new LatLng(result.getLatitude(), result.getLongitude()));
                    }

                    @Override
                    public void onFailure(Object errorMsg) {
                        Log.d("ss", "Failure current location");
                    }
                });
    }

    @Override public void showProgress(boolean show) {
        if (show) {
            mEmptyView.showLoading();
        } else {
            mEmptyView.showContent();
        }
    }

    @Override public void showRetryFilterError(String error) {
        mEmptyView.error()
                .setErrorText(error);
        // Tapping the error view calls reload on the presenter, which runs the same load again for
        // this list type.
        mEmptyView.error()
                .setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        mPresenter.reload();
                    }
                });
        mEmptyView.showError();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        switch (requestCode) {
            case REQ_SEND_DATE_REQUEST:
                // The message shows for every OK result, even when no request could be read from
                // the data; only a non-null request goes to the presenter. isEdit picks the text:
                // true gives the updated message, false the requested one.
                if (resultCode == Activity.RESULT_OK) {
                    NewFriendsRequest newFriendsRequest =
                            NewFriendsConfirmActivity.resolveDateRequest(resultData);
                    boolean isEdit = NewFriendsConfirmActivity.resolveIsEdit(resultData);
                    if (newFriendsRequest != null) {
                        mPresenter.handleDateRequestSent(isEdit, newFriendsRequest);
                    }
                    int resId = isEdit ? R.string.msg_friend_request_updated : R.string.msg_friend_requested;
                    Utils.showMessage(getActivity(), getString(resId), true);
                }
                break;
            case REQ_PROFILE:
                if (resultCode == Activity.RESULT_OK) {
                    int state = NewFriendsProfileActivity.resolveState(resultData);
                    NewFriendsRequest request = NewFriendsProfileActivity.resolveDateRequest(resultData);
                    // A state of -1 or a missing request leaves the list unchanged. Any state
                    // other than 3 or 2, for example 1, calls handleDateRequestSent with edit
                    // false, so the request is added as a new row.
                    if (state != -1 && request != null) {
                        // state 3: request accepted, state 2: request edited
                        if (state == 3) {
                            mPresenter.handleDateRequestAccepted(request);
                        } else {
                            mPresenter.handleDateRequestSent(state == 2, request);
                        }
                    }
                }
                break;
        }
    }

    @Override public void showToastError(String error) {
        Utils.showMessage(getActivity(), error, false);
    }

    /**
     * type and sentRequests are not used here; the adapter's rows are replaced with the given
     * list.
     */
    @Override public void showDateRequests(int type, boolean sentRequests,
                                           List<NewFriendsRequest> dateRequests) {

        mAdapter.setDateRequests(dateRequests);
    }

    @Override public void showSuccessToast(String success) {
        Utils.showMessage(getActivity(), success, true);
    }

    @Override public void showSentReceived() {
        mRadioGroup.setVisibility(View.VISIBLE);
    }

    @Override public void showEditDateRequest(String userName, int userId, NewFriendsRequest dateRequest) {
        NewFriendsConfirmActivity.startActivity(this,
                userId, userName, dateRequest, REQ_SEND_DATE_REQUEST);
    }

    @Override public void removeDate(NewFriendsRequest dateRequest) {
        mAdapter.removeDate(dateRequest);
    }

    @Override public void showEmptyView(int type, boolean sentRequests) {
        updateEmptyView(type, sentRequests);
    }

    @Override
    public void showProfile(String userDisplayName, String userId, String dateId, NewFriendsRequest dateRequest,boolean sentRequests) {
        NewFriendsProfileActivity.startActivity(this, userDisplayName, userId, dateId, dateRequest, sentRequests, REQ_PROFILE);
    }

    /**
     * After the add, the confirmed empty check shows the content whenever the adapter reports any
     * rows.
     */
    @Override public void addNewDateRequestSent(NewFriendsRequest dateRequest) {
        mAdapter.addNewDateRequest(dateRequest);
        updateConfirmedEmptyView();
    }

    @Override public void updateDateRequestSent(NewFriendsRequest dateRequest) {
        mAdapter.updateDateRequest(dateRequest);
    }

    /**
     * Takes the row off and then gives the request to the host through onDateAccepted; this needs
     * the callback that onAttach set.
     */
    @Override public void updateDateRequestAccepted(NewFriendsRequest dateRequest) {
        mAdapter.removeDate(dateRequest);
        dateRequestListFragmentCallback.onDateAccepted(dateRequest);
    }

    /**
     * 2 is the pending type for updateEmptyView. Example: rejecting the last received request
     * leaves 0 items, so the empty view shows the received-side pending text; if any rows remain,
     * the content stays visible.
     */
    @Override public void updatePendingEmptyView(boolean sentRequests) {
        if (mAdapter.getItemCount() == 0) {
            updateEmptyView(2, sentRequests);
        } else {
            mEmptyView.showContent();
        }
    }

    /**
     * Empties the adapter and redraws the empty view; the presenter calls this before each pending
     * fetch, so old rows from the other side do not remain.
     */
    @Override public void clear() {
        mAdapter.clear();
        mEmptyView.invalidate();
    }

    /**
     * Uses the confirmed type 3 with sentRequests false; updateEmptyView ignores the flag for type
     * 3.
     */
    @Override public void updateConfirmedEmptyView() {
        if (mAdapter.getItemCount() == 0) {
            updateEmptyView(3, false);
        } else {
            mEmptyView.showContent();
        }
    }

    @Override public void showSendDateRequest(String userName, int userId, NewFriendsRequest dateRequest) {
        NewFriendsConfirmActivity.startActivity(this,
                userId, userName, dateRequest, REQ_SEND_DATE_REQUEST);
    }

    @Override public void reload() {
        mPresenter.reload();
    }

    @Override public void onAcceptDateRequest(NewFriendsRequest dateRequest) {
        mPresenter.accept(dateRequest);
    }

    @Override public void onRejectDateRequest(NewFriendsRequest dateRequest) {
        mPresenter.reject(dateRequest);
    }

    @Override public void onEditDateRequest(NewFriendsRequest dateRequest) {
        mPresenter.edit(dateRequest);
    }

    @Override public void onRowClicked(NewFriendsRequest dateRequest) {
        mPresenter.presentProfile(dateRequest);
    }

    @Override public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Reacts only to the sent/received group. Each switch clears the list and refetches
        // pending requests for the chosen side.
        if (group == mRadioGroup) {
            populatePendingRequests(checkedId == R.id.btn_sent_request);
        }
    }

    private void populatePendingRequests(boolean sentRequests) {
        // The adapter flag is set before the fetch starts, so rows drawn from the new results use
        // the new side.
        mAdapter.setSentRequests(sentRequests);
        mPresenter.populatePendingDates(sentRequests);
    }

    /**
     * Public entry for a host that got a sent or edited request some other way; it takes the same
     * presenter path as a result from the confirm screen.
     */
    public void addDateRequest(boolean edit, NewFriendsRequest dateRequest) {
        mPresenter.handleDateRequestSent(edit, dateRequest);
    }

    @Override public void onSendRequestClicked(NewFriendsRequest dateRequest) {
        mPresenter.request(dateRequest);
    }

    private void updateEmptyView(int type, boolean sentRequests) {
        // getString needs the fragment to be attached, and remote callbacks can arrive after it
        // has left, so a detached fragment returns without touching the empty view. Any type other
        // than 2 or 3 keeps the initial text.
        if (!isAdded()) {
            return;
        }
        String emptyViewText = "";
        // type 2: pending requests, type 3: confirmed requests
        switch (type) {
            case 2:
                emptyViewText = sentRequests ?
                        getString(R.string.msg_no_meet_requested) :
                        getString(R.string.msg_no_date_request_new_friends);
                break;
            case 3:
                emptyViewText = getString(R.string.msg_no_confirmed_date_new_friends);
                break;
        }
        mEmptyView.empty()
                .setEmptyText(emptyViewText);
        mEmptyView.showEmpty();
    }

    /**
     * Must be implemented by the host activity or the parent fragment; onAttach checks this and
     * throws otherwise.
     */
    public interface DateRequestListFragmentCallback {
        void onDateAccepted(NewFriendsRequest dateRequest);
    }
}
