/*
 * Hosts the attendee list and links the adapter, the presenter and the host activity. onCreate
 * reads the arguments and builds the adapter and a presenter over the remote mixer data source.
 * mPresenter is assigned only through setPresenter, and onStart calls mPresenter.start, so
 * setPresenter must have run before then. Row taps go to the presenter, or, in selection mode, to
 * the host activity. Results from the options dialog (update, block, remove, ban) patch the
 * adapter directly and refresh the count shown in the menu.
 */
package briralix.lyn.accentudate.mixers.attendees;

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
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import briralix.lyn.accentudate.R;
import briralix.lyn.accentudate.data.Attendee;
import briralix.lyn.accentudate.data.BaseUser;
import briralix.lyn.accentudate.data.Mixer;
import briralix.lyn.accentudate.data.Post;
import briralix.lyn.accentudate.data.source.remote.MixersRemoteDataSource;
import briralix.lyn.accentudate.date.profile.ProfileActivity;
import briralix.lyn.accentudate.mixers.attendees.options.AttendeesOptionFragment;
import briralix.lyn.accentudate.util.FragmentUtils;
import briralix.lyn.accentudate.util.Utils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.santalu.emptyview.EmptyView;

import java.util.List;

public class MixersAttendeesFragment extends Fragment implements MixersAttendeesContract.View,
        MixersAttendeesAdapter.MixersAttendeesAdapterCallback, AttendeesOptionFragment.AttendeesOptionFragmentCallBack{

    /**
     * These keys carry the values from newInstance to onCreate.
     */
    private static final String ARG_USER_ID = "user_id";
    private static final String ARG_USER_IDENTIFIER = "user_identifier";
    private static final String ARG_MIXER = "mixer";
    private static final String ARG_WITH_POSTS= "with_posts";
    private static final String ARG_TYPE = "type";

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    @BindView(R.id.empty_view)
    EmptyView mEmptyView;

    private MixersAttendeesAdapter mAdapter;
    private MixersAttendeesContract.Presenter mPresenter;
    /**
     * Stays null until the options menu is prepared, so updateCount checks it first.
     */
    private TextView mFieldCount;
    /**
     * Set in onAttach from the context. onAttendeeClicked depends on it.
     */
    private MixersAttendeesFragmentCallback mCallback;

    public static MixersAttendeesFragment newInstance(String userId,
                                               String userIdentifier,
                                               Mixer mixer,
                                               boolean withPosts,
                                               int type) {
        MixersAttendeesFragment fragment = new MixersAttendeesFragment();

        Bundle args = new Bundle();
        args.putString(ARG_USER_ID, userId);
        args.putString(ARG_USER_IDENTIFIER, userIdentifier);
        args.putParcelable(ARG_MIXER, mixer);
        args.putBoolean(ARG_WITH_POSTS, withPosts);
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mCallback = FragmentUtils.castToCallback(context, this, MixersAttendeesFragmentCallback.class);
    }

    /**
     * The fragment cannot work without the bundle from newInstance, so it fails fast when the
     * bundle is missing. The adapter and presenter are built here once per fragment instance, so
     * they survive recreation of the view.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args == null)
            throw new IllegalStateException("Pass arguments to MixersAttendeesFragment");
        String userId = args.getString(ARG_USER_ID, "");
        String userIdentifier = args.getString(ARG_USER_IDENTIFIER, "");
        Mixer mixer = args.getParcelable(ARG_MIXER);
        boolean withPosts = args.getBoolean(ARG_WITH_POSTS);
        int type = args.getInt(ARG_TYPE);
        // The fragment serves both as the image-loading owner and as the row callback.
        mAdapter = new MixersAttendeesAdapter(this, userId, this);
        new MixersAttendeesPresenter(userId, userIdentifier, mixer, withPosts, type,
                MixersRemoteDataSource.getInstance(), this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.mixer_attendees_list, container, false);
        ButterKnife.bind(this, root);
        // Without this call, onCreateOptionsMenu and onPrepareOptionsMenu would not run, and
        // mFieldCount would stay null.
        setHasOptionsMenu(true);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Context context = getContext();
        // Without a context, the list is left without a layout manager or adapter.
        if (context != null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            DividerItemDecoration itemDecoration = new DividerItemDecoration(context,
                    DividerItemDecoration.VERTICAL);
            itemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.bg_divider));
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.addItemDecoration(itemDecoration);
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs on every start, not only the first, and needs mPresenter to be set already.
        mPresenter.start();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The count text is the action view of the action_count item from attendees_menu. It is
        // picked up again each time the menu is prepared.
        mFieldCount = (TextView)menu.findItem(R.id.action_count)
                .getActionView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.attendees_menu, menu);
    }

    @Override
    public void setPresenter(MixersAttendeesContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showNoAttendees() {
        mEmptyView.showEmpty();
    }

    @Override
    public void showAttendees(List<Attendee> attendees) {
        mAdapter.setAttendees(attendees);
        // The count and empty state are refreshed from the adapter's new size, so an empty list
        // also shows the empty view.
        updateCount();
    }

    @Override
    public void showRetryError(String error) {
        // The retry button asks the presenter to load again.
        Utils.showEmptyView(mEmptyView, error, getString(R.string.retry), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.reload();
            }
        });
    }

    @Override
    public void showProgress(boolean isShown) {
        if (isShown)
            mEmptyView.showLoading();
        else
            mEmptyView.showContent();
    }

    @Override
    public void showMoreOption(String userId, String userIdentifier, Mixer mixer, Attendee attendee) {
        // The dialog is shown in the child fragment manager under the tag "attendees_option".
        AttendeesOptionFragment.newInstance(userId, userIdentifier, mixer, attendee, false)
                .show(getChildFragmentManager(), "attendees_option");
    }

    @Override
    public void setAttendeesSelectable(boolean selectable) {
        mAdapter.setOnAttendeeClickable(selectable);
    }

    @Override
    public void showProfile(String userIdentifier, String userId, BaseUser attendee) {
        ProfileActivity.startActivity(getContext(), userId, userIdentifier, attendee.getId());
    }

    /**
     * All three setup methods share one pattern and differ only in their texts: a loading title,
     * an empty message and a reload button wired to mReloadClickListener.
     */
    @Override
    public void setupAttendeeView() {
        mEmptyView.loading()
                .setLoadingTitle(R.string.searching_attendees);
        Utils.setupEmptyView(mEmptyView, R.string.msg_empty_mixer_attendees,
                R.string.reload, mReloadClickListener);
    }

    @Override
    public void setupBannedAttendeeView() {
        mEmptyView.loading()
                .setLoadingTitle(R.string.searching_banned_attendees);
        Utils.setupEmptyView(mEmptyView, R.string.msg_empty_banned_attendees,
                R.string.reload, mReloadClickListener);
    }

    @Override
    public void setupInviteeView() {
        mEmptyView.loading()
                .setLoadingTitle(R.string.searching_invitees);
        Utils.setupEmptyView(mEmptyView, R.string.msg_empty_invitees,
                R.string.reload, mReloadClickListener);
    }

    @Override
    public void onMoreOptionsClicked(Attendee attendee) {
        mPresenter.presentMoreOptions(attendee);
    }

    @Override
    public void onAttendeeClicked(Attendee attendee) {
        // Passes the selection up to the host activity, which returns it as its result.
        mCallback.onAttendeeSelected(attendee);
    }

    @Override
    public void onProfileClicked(BaseUser user) {
        mPresenter.presentProfile(user);
    }

    @Override
    public void onFilterSelected(BaseUser user) {

    }

    @Override
    public void onAttendeeUpdated(BaseUser user) {
        // Refreshes only the matching row. Its position and the count are unchanged.
        mAdapter.update(user);
    }

    @Override
    public void onAttendeeBlocked(BaseUser blockedUser) {
        // Shows a confirmation, then drops the row and refreshes the count.
        Utils.showMessage(getActivity(), "The user has been blocked", true);
        mAdapter.removeUser(blockedUser);
        updateCount();
    }

    @Override
    public void onAttendeeRemoved(BaseUser removedUser) {
        mAdapter.removeUser(removedUser);
        updateCount();
    }

    @Override
    public void onAttendeeBanned(BaseUser bannedUser, boolean shouldRemoveUserFromList) {
        // The banned user's row is removed and the count refreshed.
        mAdapter.removeUser(bannedUser);
        updateCount();
    }

    @Override
    public void onPostRemoved(Post post) {

    }

    /**
     * Created as a field initializer, so it exists before any setup method passes it to
     * Utils.setupEmptyView.
     */
    private View.OnClickListener mReloadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mPresenter.reload();
        }
    };

    /**
     * A count of 3 shows "3". A count of 0 clears the text instead of showing "0" and switches to
     * the empty view.
     */
    private void updateCount() {
        int count = mAdapter.getItemCount();
        if (mFieldCount != null) {
            mFieldCount.setText(count > 0? String.valueOf(count) : null);
        }
        if (count == 0) {
            mEmptyView.showEmpty();
        }
    }

    /**
     * Implemented by the host activity to receive the attendee picked in selection mode.
     */
    interface MixersAttendeesFragmentCallback {
        void onAttendeeSelected(Attendee attendee);
    }

}
