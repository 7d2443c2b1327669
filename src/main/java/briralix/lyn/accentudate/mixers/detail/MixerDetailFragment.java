/*
 * Shows one mixer's posts as the view side of a presenter pair. onCreate builds a
 * MixerDetailPresenter, which hands itself back through setPresenter; from then on menu taps,
 * list-row taps and results from child dialogs are forwarded to that presenter. The presenter
 * answers through the View methods here, which fill the adapter, switch the EmptyView between the
 * list and a message with an action button, toggle the cover banner, and open dialogs or
 * activities. The post filter is the one piece of presenter state carried across recreation: it is
 * saved in onSaveInstanceState and read back in onCreate, and the first load is started from
 * onStart once the views exist.
 */
package briralix.lyn.accentudate.mixers.detail;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import briralix.lyn.accentudate.R;
import briralix.lyn.accentudate.data.BaseUser;
import briralix.lyn.accentudate.data.Mixer;
import briralix.lyn.accentudate.data.Post;
import briralix.lyn.accentudate.data.PostFilter;
import briralix.lyn.accentudate.data.Reaction;
import briralix.lyn.accentudate.data.source.remote.MixersRemoteDataSource;
import briralix.lyn.accentudate.date.profile.ProfileActivity;
import briralix.lyn.accentudate.imagepicker.ImagePickerFragment;
import briralix.lyn.accentudate.mixers.attendees.options.AttendeesOptionFragment;
import briralix.lyn.accentudate.mixers.detail.addposttext.AddPostTextFragment;
import briralix.lyn.accentudate.mixers.detail.createoptions.PostCreateOptionFragment;
import briralix.lyn.accentudate.mixers.detail.filter.MixerPostFilterFragment;
import briralix.lyn.accentudate.mixers.invite.MixersInviteActivity;
import briralix.lyn.accentudate.mixers.options.MixerOptionFragment;
import briralix.lyn.accentudate.util.Utils;
import briralix.lyn.accentudate.widgets.VerticalSpaceItemDecoration;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.santalu.emptyview.EmptyView;

import java.util.List;

/**
 * The fragment implements the result callbacks of each dialog it opens through
 * getChildFragmentManager (post options, text post, mixer options, image picker, attendee options,
 * post filter), so those dialogs can report back here, where each result is turned into a
 * presenter call.
 */
public class MixerDetailFragment extends Fragment implements MixerDetailContract.View, MixerDetailAdapter.MixerDetailAdapterCallback,
        PostCreateOptionFragment.PostCreateOptionFragmentCallback, AddPostTextFragment.AddPostTextFragmentCallback,
        MixerOptionFragment.MixerOptionFragmentCallBack, ImagePickerFragment.ImagePickerCallBack,
        AttendeesOptionFragment.AttendeesOptionFragmentCallBack, MixerPostFilterFragment.MixerPostFilterFragmentCallback, View.OnClickListener {

    /**
     * Created in onCreate rather than onCreateView, so it outlives a destroyed and rebuilt view
     * and is attached again to the new RecyclerView in onViewCreated.
     */
    private MixerDetailAdapter mAdapter;
    @BindView(R.id.recycler_view)
    protected RecyclerView mRecyclerView;
    @BindView(R.id.empty_view)
    protected EmptyView mEmptyView;
    @BindView(R.id.btn_post)
    View btnPost;
    /**
     * Assigned only through setPresenter, which the presenter constructor calls, so every handler
     * that uses it depends on onCreate having already run.
     */
    private MixerDetailContract.Presenter mPresenter;
    private static final String ARG_MIXER = "mixer";
    private static final String ARG_USER_ID = "user_id";
    private static final String ARG_USER_IDENTIFIER = "user_identifier";
    /**
     * Bundle key under which the presenter's current filter is saved and later restored in
     * onCreate.
     */
    private static final String EXTRA_POST_FILTER = "post_filter";

    @BindView(R.id.img_mixer_cover)
    ImageView mImgCover;

    /**
     * Everything goes into the arguments bundle so the framework can restore it when it recreates
     * the fragment, and onCreate reads it back from there rather than from fields.
     */
    public static MixerDetailFragment newInstance(String userId, String userIdentifier, Mixer mixer) {
        MixerDetailFragment mixerDetailFragment = new MixerDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_USER_ID, userId);
        args.putString(ARG_USER_IDENTIFIER, userIdentifier);
        args.putParcelable(ARG_MIXER, mixer);
        mixerDetailFragment.setArguments(args);
        return mixerDetailFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Creating the fragment without newInstance leaves no arguments, and this fails at once
        // instead of failing later on a missing mixer.
        if (bundle == null) {
            throw new IllegalArgumentException("No arguments passed to MixerDetailFragment");
        }

        // The two id strings fall back to empty strings when absent; the mixer has no fallback and
        // comes back null if it was never put in the bundle.
        String userId = bundle.getString(ARG_USER_ID, "");
        String userIdentifier = bundle.getString(ARG_USER_IDENTIFIER, "");
        Mixer mixer = bundle.getParcelable(ARG_MIXER);

        // The fragment is handed to the adapter so that row taps come back through the
        // MixerDetailAdapterCallback methods further down.
        mAdapter = new MixerDetailAdapter(this, mixer, null, this);

        PostFilter postFilter;
        // On first creation the filter starts empty; after recreation the filter saved by
        // onSaveInstanceState is restored, so the reloaded list still matches what the user
        // picked.
        if (savedInstanceState == null) {
            postFilter = new PostFilter();
        } else {
            postFilter = savedInstanceState.getParcelable(EXTRA_POST_FILTER);
        }

        // The result is not kept here: the constructor calls setPresenter(this), which is how
        // mPresenter is filled. A new presenter starts with init false, so a recreated fragment
        // loads its posts again in onStart.
        new MixerDetailPresenter(
                userId,
                userIdentifier,
                mixer,
                postFilter,
                MixersRemoteDataSource.getInstance(),
                this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mixer_post_list, container, false);
        ButterKnife.bind(this, view);
        btnPost.setOnClickListener(this);
        // Needed for the framework to call onCreateOptionsMenu and onOptionsItemSelected for this
        // fragment.
        setHasOptionsMenu(true);
        System.out.println("MixerDetailFragment.onCreateView===yes");
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set up only after ButterKnife has bound mRecyclerView; the item decoration adds vertical
        // spacing sized from the space_recycler_view dimension.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        VerticalSpaceItemDecoration headerDecoration = new VerticalSpaceItemDecoration(getResources().getDimensionPixelSize(R.dimen.space_recycler_view));
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.addItemDecoration(headerDecoration);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Takes the presenter's live filter, which applyFilter or updateNameFilter may have
        // replaced or changed since onCreate.
        outState.putParcelable(EXTRA_POST_FILTER, mPresenter.getPostFilter());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.posts_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each known item is passed to the presenter, and the super result is returned in every
        // case, including ids not listed here.
        switch (item.getItemId()) {
            case R.id.action_filter:
                mPresenter.presentFilter();
                break;
            case R.id.action_invite:
                mPresenter.presentInviteUsers();
                break;
            case R.id.action_more_options:
                mPresenter.presentMoreOptions();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onStart() {
        super.onStart();
        // Runs on every onStart, but the presenter loads only on its first start, so coming back
        // from another screen does not fetch again.
        mPresenter.start();
    }

    @Override
    public void setPresenter(MixerDetailContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showPosts(List<Post> posts) {
        // showContent swaps the EmptyView out of any earlier empty or error state and back to the
        // list.
        mAdapter.setPosts(posts);

        mEmptyView.showContent();
    }

    @Override
    public void showNoPostsAdded() {
        // The empty-state button starts the same add-post flow as btnPost.
        Utils.showEmptyView(mEmptyView, R.string.msg_mixer_add_post, R.string.add_post, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.addPost();
            }
        });
    }

    @Override
    public void showReloadError(String errorMsg) {
        // The data-source callback can arrive after the fragment has left its activity, and
        // getString needs an attached context, so the error view is skipped in that case.
        if (getContext() != null && isAdded()) {
            System.out.println("MixerDetailFragment.showReloadError===relod");
            Utils.showEmptyView(mEmptyView, errorMsg, getString(R.string.reload), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.reload();
                }
            });
        }

    }

    @Override
    public void showAddPostOptions(String mixerId, String userName) {
        PostCreateOptionFragment.newInstance(mixerId, userName).show(getChildFragmentManager(), "add_post_option");
    }

    @Override
    public void showBanner(boolean show, @Nullable String coverUrl) {
        // The banner is hidden whenever show is false; the image is loaded only for a nonempty
        // URL, so a hidden banner keeps whatever image it last showed.
        mImgCover.setVisibility(show ? View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(coverUrl)) {
            Utils.showImage(this, mImgCover, coverUrl);
        }
    }

    @Override
    public void showPostLikedSuccessfully(boolean success) {
        if (getContext() == null && !isAdded()) {
            return;
        }
        // success carries the new like state: true means the post was just liked, false that it
        // was just unliked.
        String msg = success ? getString(R.string.msg_like_success) : getString(R.string.msg_post_unlike_success);
        Utils.showMessage(getActivity(), msg, true);
    }

    @Override
    public void updatePost(Post post) {
        // Replaces only this post's row, which is how a changed like count shows up without
        // reloading the whole list.
        mAdapter.update(post);
    }

    @Override
    public void showToastError(String errorMsg) {
        Utils.showMessage(getActivity(), errorMsg, false);
    }

    @Override
    public void showAddTextPopup(String userId, String userIdentifier, String mixerId, String userName) {
        AddPostTextFragment.newInstance(userId, userIdentifier, mixerId, userName).show(getChildFragmentManager(), "add_text_popup");
    }

    @Override
    public void sharePost(String mixerTitle, String url, Post post) {
        if (getContext() != null && isAdded()) {
            // The share title and body are built from the post author's name; the body also
            // carries the mixer title and the URL the presenter got from the data source.
            String userTitle = post.getUser().getName();
            String title = getString(R.string.msg_title_post_share, userTitle);
            String message = getString(R.string.msg_share_post, userTitle, mixerTitle, url);
            Utils.shareLink(getContext(), title, message, getString(R.string.msg_post_subject));
        }
    }


    @Override
    public void showFilter(String userId, String userIdentifier, Mixer mixer, PostFilter postFilter) {
        MixerPostFilterFragment.newInstance(userId, userIdentifier, mixer, postFilter).show(getChildFragmentManager(), "post_filter");
    }


    @Override
    public void showInviteUserList(String userId, String userIdentifier, Mixer mixer) {
        MixersInviteActivity.startActivity(getContext(), userId, userIdentifier, mixer);
    }


    @Override
    public void showMoreOptions(String userId, String userIdentifier, Mixer mixer) {
        MixerOptionFragment.newInstance(userId, userIdentifier, mixer).show(getChildFragmentManager(), "more_options");
    }


    @Override
    public void showAddImagePopup(String mixerId, String userName) {
        // Only the picker is shown; the chosen path comes back in onImageSelected, and the
        // presenter posts it to its own current mixer.
        ImagePickerFragment.newInstance().show(getChildFragmentManager(), "add_image");
    }

    @Override
    public void showPostAdded() {
        Utils.showMessage(getActivity(), getString(R.string.msg_post_added), true);
    }


    @Override
    public void showPostMoreOptions(String userId, String userIdentifier, Mixer mixer, Post post) {
        AttendeesOptionFragment.newInstance(userId, userIdentifier, mixer, post, true).show(getChildFragmentManager(), "post_options");
    }

    @Override
    public void updateUser(BaseUser baseUser) {
        mAdapter.updateUser(baseUser);
    }


    @Override
    public void showNoPostsForFilter() {
        Utils.showEmptyView(mEmptyView, getString(R.string.msg_no_posts_filter), getString(R.string.adjust_filter), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.presentFilter();
            }
        });
    }

    @Override
    public void showProfile(String userId, String userIdentifier, BaseUser baseUser) {
        // The arguments go out in the order identifier, id, then the tapped user's id, which is
        // not the order of this method's parameters.
        ProfileActivity.startActivity(getContext(), userIdentifier, userId, baseUser.getId());
    }

    @Override
    public void dismiss() {
        // Closes the whole hosting activity; the presenter calls this after the user leaves the
        // mixer.
        if (getActivity() != null && isAdded()) {
            getActivity().finish();
        }
    }

    /**
     * Does the same as showBanner: the banner follows show, and the image is loaded only for a
     * nonempty URL.
     */
    @Override
    public void showListBanner(boolean show, String coverUrl) {
        mImgCover.setVisibility(show ? View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(coverUrl)) {
            Utils.showImage(this, mImgCover, coverUrl);
        }
    }

    @Override
    public void onLikeClicked(Post post) {
        // The presenter toggles the post's current like state and calls updatePost only after the
        // server accepts the change.
        mPresenter.likePost(post);
    }

    @Override
    public void onReactionClicked(Reaction reaction, Post post) {

    }

    @Override
    public void onCommentClicked(Post post) {
        // A reply opens the same add-post options as a new post, but with the author's name passed
        // in.
        mPresenter.replyToPost(post);
    }

    @Override
    public void onShareClicked(Post post) {
        mPresenter.sharePost(post);
    }

    @Override
    public void onMoreOptionsClicked(Post post) {
        mPresenter.presentMoreOptions(post);
    }

    @Override
    public void onProfileImageClicked(BaseUser baseUser) {
        mPresenter.presentProfile(baseUser);
    }


    @Override
    public void onAddTextPostClicked(String mixerId, String userName) {
        mPresenter.presentAddTextPost(mixerId, userName);
    }

    @Override
    public void onAddImagePostClicked(String mixerId, String userName) {
        mPresenter.presentAddImagePost(mixerId, userName);
    }

    @Override
    public void onClick(View v) {
        // The fragment is registered only on btnPost, but the check keeps any other view that
        // shares this listener from starting a post.
        if (v == btnPost) {
            mPresenter.addPost();
        }
    }

    @Override
    public void onPostCreated() {
        Utils.showMessage(getActivity(), getString(R.string.msg_post_added), true);
        // A post created by the text dialog is not added locally; reloading fetches it along with
        // the rest under the current filter.
        mPresenter.reload();
    }

    @Override
    public void onMixerUpdated(Mixer mixer) {
        // The presenter keeps the new mixer for every later request and refreshes the banner from
        // its cover URL.
        mPresenter.updateMixer(mixer);
    }

    @Override
    public void onMixerLeft(Mixer mixer) {
        mPresenter.onMixerLeft(mixer);
    }

    @Override
    public void onImageSelected(String imagePath) {
        mPresenter.postImage(imagePath);
    }

    @Override
    public void onAttendeeRemoved(BaseUser baseUser) {

    }

    @Override
    public void onAttendeeUpdated(BaseUser baseUser) {
        mPresenter.updateUser(baseUser);
    }

    @Override
    public void onAttendeeBlocked(BaseUser baseUser) {
        // A block or ban is not applied to the adapter here; the list is fetched again under the
        // current filter.
        mPresenter.reload();
    }

    @Override
    public void onAttendeeBanned(BaseUser baseUser, boolean isBanned) {
        mPresenter.reload();
    }

    @Override
    public void onFilterSelected(BaseUser baseUser) {
        // Only the name part of the current filter is changed, its other criteria stay, and the
        // list reloads.
        mPresenter.updateNameFilter(baseUser.getName());
    }

    @Override
    public void onPostRemoved(Post post) {
        // Removed from the adapter only, with no reload, so the rest of the list keeps its place.
        mAdapter.removePost(post);
    }

    @Override
    public void onError() {

    }

    @Override
    public void onFilterApplied(PostFilter postFilter) {
        // The dialog's filter replaces the presenter's filter as a whole, and the list reloads
        // with it.
        mPresenter.applyFilter(postFilter);
    }

    public interface MixerDetailFragmentCallback {
        void showListBanner(boolean show, String coverUrl);
    }
}
