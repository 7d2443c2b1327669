/*
 * Hosts the dates list. newInstance packs the user, filter and type into arguments, onCreate
 * builds the adapter and a DatesListPresenter that registers itself through setPresenter, and
 * onStart lets the presenter load. Row taps from the adapter go to the presenter, which answers
 * through this fragment's View methods: it shows progress, results, empty and error states, or
 * starts the request and profile activities. Their results return in onActivityResult and go back
 * to the presenter, which calls updateDateRequestSent to drop the row and notify the host. The
 * host is the activity or, failing that, the parent fragment, resolved in onAttach.
 */
package briralix.lyn.accentudate.date.list;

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
import briralix.lyn.accentudate.data.DateFilter;
import briralix.lyn.accentudate.data.DateRequest;
import briralix.lyn.accentudate.data.ToDate;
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

public class DatesListFragment extends Fragment implements DatesListContract.View, DatesListAdapter.OnDateAdapterCallBack {

    /**
     * Assigned by ButterKnife.bind in onCreateView. They are package-visible because the binding
     * class assigns them directly.
     */
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.empty_view)
    EmptyView mEmptyView;

    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_USER_IDENTIFIER = "user_identifier";
    private static final String EXTRA_USER_ID = "userId";
    private static final String EXTRA_DATE_FILTER = "date_filter";

    /**
     * Request codes that let onActivityResult tell which started activity is returning.
     */
    private static final int REQ_SEND_DATE_REQUEST = 1001;
    private static final int REQ_PROFILE_PAGE = 1002;

    private DatesListContract.Presenter mPresenter;
    private DatesListAdapter mAdapter;
    /**
     * Receives filter taps and sent requests; assigned in onAttach.
     */
    private DateListFragmentCallback dateListFragmentCallback;

    /**
     * Arguments are stored in a Bundle so they survive fragment recreation, and onCreate reads
     * them back.
     */
    public static DatesListFragment newInstance(String userIdentifier, int userId, DateFilter dateFilter, int type) {
        DatesListFragment datesListFragment = new DatesListFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_USER_IDENTIFIER, userIdentifier);
        args.putInt(EXTRA_USER_ID, userId);
        args.putParcelable(EXTRA_DATE_FILTER, dateFilter);
        args.putInt(EXTRA_TYPE, type);
        datesListFragment.setArguments(args);
        return datesListFragment;
    }

    @Override
    public void setPresenter(DatesListContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The activity is tried first. The parent fragment is tried only when the activity does
        // not implement the interface, and a host with neither fails at attach time.
        try {
            dateListFragmentCallback = (DateListFragmentCallback) context;
        } catch (ClassCastException e) {
            Fragment parentFragment = getParentFragment();
            if (parentFragment != null) {
                try {
                    dateListFragmentCallback = (DateListFragmentCallback) parentFragment;
                } catch (ClassCastException ex) {
                    throw new ClassCastException(parentFragment.getClass().getName() + " should implement DateListFragmentCallback");
                }
            } else {
                throw new ClassCastException(context.getClass().getName() + " should implement DateListFragmentCallback");
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // The fragment must be created through newInstance, because without arguments no adapter
        // or presenter is built.
        if (args == null) return;
        int type = args.getInt(EXTRA_TYPE);
        DateFilter dateFilter = args.getParcelable(EXTRA_DATE_FILTER);
        int userId = args.getInt(EXTRA_USER_ID);
        String userIdentifier = args.getString(EXTRA_USER_IDENTIFIER);
        // The fragment is both the adapter's resource and image-loading context and its row
        // callback.
        mAdapter = new DatesListAdapter(this, type, this);
        // The presenter is not stored here. Its constructor calls setPresenter, which assigns
        // mPresenter.
        new DatesListPresenter(userIdentifier, userId, type, dateFilter,
                UsersRemoteDataSource.getInstance(), DatesRemoteDataSource.getInstance(), this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dates_list, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        // Row spacing comes from the space_recycler_view dimension, converted to pixels.
        VerticalSpaceItemDecoration itemDecoration = new VerticalSpaceItemDecoration(getResources().getDimensionPixelSize(R.dimen.space_recycler_view));
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(itemDecoration);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, but the presenter loads only on its first start; later loads go
        // through reload.
        mPresenter.start();
    }

    @Override
    public void showProgress(boolean show) {
        if (show) {
            mEmptyView.showLoading();
        } else {
            mEmptyView.showContent();
        }
    }

    /**
     * An empty result leaves the adapter's rows unchanged and shows the empty state, and tapping
     * that state asks the host to open the filter. Otherwise the list replaces the adapter data.
     * The presenter has already called showProgress(false) before this.
     */
    @Override
    public void showFilteredDates(List<ToDate> toDates) {
        if (toDates.isEmpty()) {
            mEmptyView.empty().setEmptyText(R.string.msg_no_dates_for_filter);
            mEmptyView.empty().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dateListFragmentCallback.onDateFilterClicked();
                }
            });
            mEmptyView.showEmpty();
        } else {
            mAdapter.setDates(toDates);
        }
    }

    @Override
    public void showRetryFilterError(String errorMsg) {
        // Tapping the error view retries the load through the presenter.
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
        DateRequest dateRequest;
        // Both branches act only on RESULT_OK, and any other request code is ignored.
        switch (requestCode) {
            case REQ_SEND_DATE_REQUEST:
                if (resultCode == Activity.RESULT_OK) {
                    dateRequest = DateConfirmActivity.resolveDateRequest(data);
                    boolean isEdit = DateConfirmActivity.resolveIsEdit(data);
                    // The confirmation message appears even when no request could be read from the
                    // result; only the presenter update depends on it.
                    if (dateRequest != null) {
                        mPresenter.handleDateRequestSent(isEdit, dateRequest);
                    }
                    int id = isEdit ? R.string.msg_date_request_updated : R.string.msg_date_requested;
                    Utils.showMessage(getActivity(), getString(id), true);
                }
                break;
            case REQ_PROFILE_PAGE:
                if (resultCode == Activity.RESULT_OK) {
                    int state = ProfileActivity.resolveState(data);
                    dateRequest = ProfileActivity.resolveDateRequest(data);
                    // A state of -1 or a missing request skips the update. State 2 is passed as an
                    // edit and any other state as a new request.
                    if (dateRequest != null && state != -1) {
                        boolean isEdit = state == 2;
                        mPresenter.handleDateRequestSent(isEdit, dateRequest);
                    }
                }
                break;
        }
    }

    @Override
    public void showToastError(String errorMsg) {
        Utils.showMessage(getActivity(), errorMsg, false);
    }

    @Override
    public void onFavorited(boolean favorite, ToDate date) {
        // Shows the message for the new favorite state, then rebinds the row so the button follows
        // the flag the presenter already set on this object.
        String msg = favorite ? getString(R.string.user_added_to_fav) : getString(R.string.user_removed_fav);
        Utils.showMessage(getActivity(), msg, true);
        mAdapter.update(date);
    }

    @Override
    public void showSendDateRequest(String user, int userId, ToDate toDate) {
        // Passes this fragment and REQ_SEND_DATE_REQUEST so the outcome can be matched in
        // onActivityResult.
        DateConfirmActivity.startActivity(DatesListFragment.this, userId, user, toDate, REQ_SEND_DATE_REQUEST);
    }

    @Override
    public void onDateIgnoreSuccess(String result) {
        Utils.showMessage(getActivity(), result, true);
    }

    @Override
    public void showProfile(String userIdentifier, String userId, String dateRequestId) {
        // REQ_PROFILE_PAGE lets onActivityResult route the profile screen's result to its own
        // branch.
        ProfileActivity.startActivity(DatesListFragment.this, userIdentifier, userId, dateRequestId, null, true, REQ_PROFILE_PAGE);
    }

    @Override
    public void updateDateRequestSent(boolean isEdit, DateRequest dateRequest) {
        // A sent request removes the matching row from this list before the host callback runs.
        mAdapter.removeDate(dateRequest);
        dateListFragmentCallback.onDateRequestSent(isEdit, dateRequest);
    }

    @Override
    public void updateEmptyView() {
        // Uses the adapter's current count, so removals already applied are reflected.
        if (mAdapter.getItemCount() == 0) {
            mEmptyView.showEmpty();
        } else {
            mEmptyView.showContent();
        }
    }

    @Override
    public void removeDate(ToDate date) {
        mAdapter.removeDate(date);
    }

    /**
     * Adapter row callbacks; each one hands the date to the presenter unchanged.
     */
    @Override
    public void onFavoriteClicked(ToDate date) {
        mPresenter.favorite(date);
    }

    @Override
    public void onIgnoreClicked(ToDate date) {
        mPresenter.ignore(date);
    }

    @Override
    public void onSendRequestClicked(ToDate date) {
        mPresenter.request(date);
    }

    @Override
    public void onRowClicked(ToDate date) {
        mPresenter.presentProfile(date);
    }

    /**
     * Must be implemented by the hosting activity or the parent fragment, as onAttach checks.
     */
    public interface DateListFragmentCallback {

        void onDateFilterClicked();

        void onDateRequestSent(boolean isEdit, DateRequest dateRequest);
    }

}
