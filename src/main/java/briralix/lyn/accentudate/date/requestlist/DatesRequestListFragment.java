/*
 * Shows one list of date requests, pending or confirmed, and acts as the View for a
 * DatesRequestListPresenter built in onCreate from the fragment's arguments. Taps arrive from the
 * adapter as OnDateAdapterCallBack calls and go straight to the presenter, which answers through
 * the contract methods that update the adapter and the EmptyView. Edits and profile views open
 * other activities with request codes, and their results return through onActivityResult to the
 * presenter. The host activity or parent fragment must implement DateRequestListFragmentCallback,
 * which hears about dates accepted from this list.
 */
package briralix.lyn.accentudate.date.requestlist;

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
import android.widget.RadioGroup;

import briralix.lyn.accentudate.R;
import briralix.lyn.accentudate.data.DateFilter;
import briralix.lyn.accentudate.data.DateRequest;
import briralix.lyn.accentudate.data.source.remote.DatesRemoteDataSource;
import briralix.lyn.accentudate.data.source.remote.UsersRemoteDataSource;
import briralix.lyn.accentudate.date.confirm.DateConfirmActivity;
import briralix.lyn.accentudate.date.profile.ProfileActivity;
import briralix.lyn.accentudate.util.Utils;
import briralix.lyn.accentudate.widgets.VerticalSpaceItemDecoration;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.santalu.emptyview.EmptyView;

import java.util.List;

public class DatesRequestListFragment extends android.support.v4.app.Fragment
        implements DatesRequestListContract.View,
        DatesRequestListAdapter.OnDateAdapterCallBack,
        RadioGroup.OnCheckedChangeListener {

    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String EXTRA_USER_ID = "userId";
    private static final String EXTRA_USER_IDENTIFIER = "user_identifier";
    private static final String EXTRA_DATE_FILTER = "date_filter";
    private static final String EXTRA_TYPE = "type";
    /**
     * Request codes that let onActivityResult tell the edit screen's result from the profile
     * screen's.
     */
    private static final int REQ_SEND_DATE_REQUEST = 1001;
    private static final int REQ_PROFILE = 1002;

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    @BindView(R.id.empty_view)
    EmptyView mEmptyView;

    @BindView(R.id.group_sent_received)
    RadioGroup mRadioGroup;

    private DatesRequestListAdapter mAdapter;
    private DatesRequestListContract.Presenter mPresenter;
    private DateRequestListFragmentCallback dateRequestListFragmentCallback;

    public DatesRequestListFragment() { }

    /**
     * Values go into the arguments Bundle rather than fields, so Android keeps them when it
     * recreates the fragment and onCreate can read them again.
     */
    public static DatesRequestListFragment newInstance(String userIdentifier, int userId,
                                                       DateFilter filter, int type) {
        DatesRequestListFragment fragment = new DatesRequestListFragment();

        Bundle args = new Bundle();
        args.putString(EXTRA_USER_IDENTIFIER, userIdentifier);
        args.putInt(EXTRA_USER_ID, userId);
        args.putParcelable(EXTRA_DATE_FILTER, filter);
        args.putInt(EXTRA_TYPE, type);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        // Looks for the callback on the hosting context first, then on the parent fragment for
        // nested use. If neither implements it, attaching fails with a ClassCastException that
        // names the class which should.
        super.onAttach(context);

        try {
            dateRequestListFragmentCallback = (DateRequestListFragmentCallback) context;

        } catch (ClassCastException e) {
            Fragment parentFragment = getParentFragment();

            if(parentFragment == null) {
                throw new ClassCastException(context.getClass().getName()
                        + " should implement DateRequestListFragmentCallback");
            }
            else {

                try {
                    dateRequestListFragmentCallback = (DateRequestListFragmentCallback) parentFragment;
                } catch (ClassCastException ex) {
                    throw new ClassCastException(parentFragment.getClass().getName()
                            + " should implement DateRequestListFragmentCallback");
                }
            }
        }
    }

    @Override
    public void setPresenter(DatesRequestListContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The adapter must exist before onViewCreated hands it to the RecyclerView. The presenter
        // is created with this fragment as its view, while mPresenter is filled only through
        // setPresenter, which onViewCreated and onStart then depend on.
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        if (args == null) {
            return;
        }

        int type = args.getInt(EXTRA_TYPE);
        DateFilter dateFilter = args.getParcelable(EXTRA_DATE_FILTER);
        int userId = args.getInt(EXTRA_USER_ID);
        String userIdentifier = args.getString(EXTRA_USER_IDENTIFIER);

        mAdapter = new DatesRequestListAdapter(this, type, this);

        new DatesRequestListPresenter(userIdentifier, userId, type, dateFilter, UsersRemoteDataSource.getInstance(),
                DatesRemoteDataSource.getInstance(), this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dates_list, container, false);

        ButterKnife.bind(this, root);

        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());

        RecyclerView.ItemDecoration mItemDecoration = new VerticalSpaceItemDecoration(
                getResources().getDimensionPixelSize(R.dimen.space_recycler_view));

        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(mItemDecoration);
        mRecyclerView.setAdapter(mAdapter);

        // The initial tab is read from the radio group and pushed to both presenter and adapter
        // before the listener is attached, so this first sync does not also trigger
        // populatePendingRequests.
        mPresenter.setSentRequests(mRadioGroup.getCheckedRadioButtonId() == R.id.btn_sent_request);
        mAdapter.setSentRequests(mRadioGroup.getCheckedRadioButtonId() == R.id.btn_sent_request);

        mRadioGroup.setOnCheckedChangeListener(this);

        mEmptyView.empty().setEmptyButtonText("");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Calls the presenter's start each time the fragment becomes visible, not only on first
        // creation.
        mPresenter.start();
    }

    @Override
    public void showProgress(boolean isLoading) {
        // The EmptyView switches between its loading and content states; false shows the list.
        if(isLoading) {
            mEmptyView.showLoading();
        }
        else {
            mEmptyView.showContent();
        }
    }

    @Override
    public void showRetryFilterError(String error) {
        mEmptyView.error().setErrorText(error);

        // Tapping the error state asks the presenter to load again.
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

            case REQ_SEND_DATE_REQUEST:
                // The toast depends only on the edit flag: the updated message for edits, the
                // requested message for new ones.
                if (resultCode == Activity.RESULT_OK) {
                    DateRequest dateRequest = DateConfirmActivity.resolveDateRequest(data);
                    boolean edit = DateConfirmActivity.resolveIsEdit(data);

                    if (dateRequest != null) {
                        mPresenter.handleDateRequestSent(edit, dateRequest);
                    }

                    int resId = edit? R.string.msg_date_request_updated : R.string.msg_date_requested;
                    Utils.showMessage(getActivity(), getString(resId), true);
                }
                break;

            case REQ_PROFILE:
                // The profile screen returns a state, and -1 or a missing request means there is
                // nothing to do. State 3 (TYPE_CONFIRMED) goes to handleDateRequestAccepted, state
                // 2 (TYPE_PENDING) is passed on as an edit, and any other state as a new request
                // with edit false.
                if (resultCode == Activity.RESULT_OK) {
                    int state = ProfileActivity.resolveState(data);
                    DateRequest dateRequest = ProfileActivity.resolveDateRequest(data);

                    if(state == -1 || dateRequest == null ) return;

                    if(state == DatesRequestListContract.View.TYPE_CONFIRMED) {
                        mPresenter.handleDateRequestAccepted(dateRequest);
                    }
                    else {
                        boolean edit = state == DatesRequestListContract.View.TYPE_PENDING;
                        mPresenter.handleDateRequestSent(edit, dateRequest);
                    }
                }
                break;
        }
    }

    @Override
    public void showToastError(String message) {
        Utils.showMessage(getActivity(), message, false);
    }

    @Override
    public void showDateRequests(int type, boolean isSent, List<DateRequest> dateRequests) {
        // The adapter's layout and sent mode are already fixed by its constructor and
        // setSentRequests, so only the list is forwarded.
        mAdapter.setDateRequests(dateRequests);
    }

    @Override
    public void showSuccessToast(String message) {
        Utils.showMessage(getActivity(), message, true);
    }

    @Override
    public void showSentReceived() {
        mRadioGroup.setVisibility(View.VISIBLE);
    }

    @Override
    public void showEditDateRequest(String friendId, int state, DateRequest dateRequest) {
        DateConfirmActivity.startActivity(DatesRequestListFragment.this,
                state, friendId, dateRequest, REQ_SEND_DATE_REQUEST);
    }

    @Override
    public void removeDate(DateRequest dateRequest) {
        mAdapter.removeDate(dateRequest);
    }

    @Override
    public void showEmptyView(int type, boolean sentRequests ) {
        updateEmptyView(type, sentRequests);
    }

    @Override
    public void showProfile(String userId, String profileUrl, String name, DateRequest dateRequest, boolean sent) {
        // Opens the profile screen for a result, so changes made there come back under
        // REQ_PROFILE.
        ProfileActivity.startActivity(DatesRequestListFragment.this, userId, profileUrl, name, dateRequest, sent, REQ_PROFILE);
    }

    @Override
    public void addNewDateRequestSent(DateRequest newDateRequest) {
        // After the insertion the list holds at least one row, so the confirmed empty-view check
        // ends in showContent.
        mAdapter.addNewDateRequest(newDateRequest);
        updateConfirmedEmptyView();
    }

    @Override
    public void updateDateRequestSent(DateRequest editedDateRequest) {
        mAdapter.updateDateRequest(editedDateRequest);
    }

    @Override
    public void updateDateRequestAccepted(DateRequest dateRequest) {
        // An accepted request leaves this list, and the host is told through the callback found in
        // onAttach.
        mAdapter.removeDate(dateRequest);
        dateRequestListFragmentCallback.onDateAccepted(dateRequest);
    }

    @Override
    public void updatePendingEmptyView(boolean sent) {
        // Checked against the adapter after a change: zero rows show the pending message for the
        // given side, otherwise the list is shown.
        if(mAdapter.getItemCount() == 0) {
            updateEmptyView(DatesRequestListContract.View.TYPE_PENDING, sent);
        }
        else {
            mEmptyView.showContent();
        }
    }

    @Override
    public void clear() {
        mAdapter.clear();
        // invalidate asks the EmptyView to redraw after the rows are gone.
        mEmptyView.invalidate();
    }

    @Override
    public void updateConfirmedEmptyView() {
        if(mAdapter.getItemCount() == 0) {
            updateEmptyView(DatesRequestListContract.View.TYPE_CONFIRMED, false);
        }
        else {
            mEmptyView.showContent();
        }
    }

    @Override
    public void onAcceptDateRequest(DateRequest dateRequest) {
        mPresenter.accept(dateRequest);
    }

    @Override
    public void onRejectDateRequest(DateRequest dateRequest) {
        mPresenter.reject(dateRequest);
    }

    @Override
    public void onEditDateRequest(DateRequest dateRequest) {
        mPresenter.edit(dateRequest);
    }

    @Override
    public void onRowClicked(DateRequest dateRequest) {
        mPresenter.presentProfile(dateRequest);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Changes from any other RadioGroup are ignored.
        if(radioGroup == mRadioGroup) {
            populatePendingRequests(checkedId == R.id.btn_sent_request);
        }
    }

    private void populatePendingRequests(boolean sentRequests) {
        // The adapter is switched first so rows already shown redraw in the new mode; then the
        // presenter loads the chosen side.
        mAdapter.setSentRequests(sentRequests);
        mPresenter.populatePendingDates(sentRequests);
    }

    /**
     * Lets the host push a request created or edited elsewhere through the same presenter path as
     * a result from the edit screen.
     */
    public void addDateRequest(boolean isEdit, DateRequest dateRequest) {
        mPresenter.handleDateRequestSent(isEdit, dateRequest);
    }

    private void updateEmptyView(int emptyType, boolean forSentRequests) {
        // Presenter callbacks can arrive after the fragment has left its activity, when getString
        // would fail, so the update is skipped.
        if (!isAdded()) {
            return;
        }

        String msg = "";

        // Pending lists pick the message for the sent or the received side; confirmed lists have a
        // single message.
        switch (emptyType) {

            case DatesRequestListContract.View.TYPE_PENDING: {

                if(forSentRequests) {
                    msg = getString(R.string.msg_no_dates_requested);
                }
                else {
                    msg = getString(R.string.msg_no_date_request);
                }

                break;
            }

            case DatesRequestListContract.View.TYPE_CONFIRMED:
                msg = getString(R.string.msg_no_confirmed_date);
                break;
        }

        mEmptyView.empty().setEmptyText(msg);
        mEmptyView.showEmpty();
    }

    /**
     * Implemented by the host activity or a parent fragment, as checked in onAttach.
     */
    public interface DateRequestListFragmentCallback {
        void onDateAccepted(DateRequest dateRequest);
    }
}
