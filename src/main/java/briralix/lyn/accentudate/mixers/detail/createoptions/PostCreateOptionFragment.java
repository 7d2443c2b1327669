/*
 * Shows a bottom sheet that offers a text post or a photo post for a mixer, acting as the view for
 * PostCreateOptionsPresenter. The arguments carry the mixer id and an optional mention, and
 * onCreate builds the presenter, which registers itself through setPresenter. A button click goes
 * to the presenter, which calls back showAddTextPost or showAddPicturePost with the stored values.
 * Each of these forwards them to the host callback found in onAttach and then dismisses the sheet.
 */
package briralix.lyn.accentudate.mixers.detail.createoptions;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import briralix.lyn.accentudate.R;

import butterknife.BindView;
import butterknife.ButterKnife;

public class PostCreateOptionFragment extends BottomSheetDialogFragment
        implements PostCreateOptionContract.View, View.OnClickListener {
    /**
     * Argument keys, read back in onCreate.
     */
    private static final String ARGS_MIXER_ID = "mixer_id";
    private static final String ARG_MENTION = "mention";

    /**
     * Null until onCreateView binds the layout.
     */
    @BindView (R.id.btn_text) View mBtnAddTextPost;
    @BindView (R.id.btn_photo) View mBtnAddPicturePost;

    private PostCreateOptionContract.Presenter mPresenter;
    /**
     * Host that is told which option was chosen; onAttach sets it from the activity or else from
     * the parent fragment.
     */
    private PostCreateOptionFragmentCallback callback;

    /**
     * A null mention is read back in onCreate as the empty string, so the callback receives ""
     * rather than null when there is no mention.
     */
    public static PostCreateOptionFragment newInstance(@NonNull String mixerId,
                                                       @Nullable String mention) {
        PostCreateOptionFragment fragment = new PostCreateOptionFragment();
        Bundle args = new Bundle();
        args.putString(ARGS_MIXER_ID, mixerId);
        args.putString(ARG_MENTION, mention);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The activity is tried first; a parent fragment is used only when the activity does not
        // implement the callback.
        try {
            callback = (PostCreateOptionFragmentCallback) context;
        } catch (ClassCastException e) {
            Fragment fragment = getParentFragment();
            if (fragment == null) {
                throw new ClassCastException("The activity " +
                        context.getClass().getName() +
                        " should implement PostCreateOptionFragmentCallback");
            } else {
                try {
                    callback = (PostCreateOptionFragmentCallback) fragment;
                } catch (ClassCastException e2) {
                    throw new ClassCastException("The fragment " +
                            fragment.getClass().getName() +
                            " should implement PostCreateOptionFragmentCallback");
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // Both keys default to the empty string.
            String mixerId = args.getString(ARGS_MIXER_ID, "");
            String mention = args.getString(ARG_MENTION, "");
            // The instance is not stored here: its constructor calls setPresenter(this), which
            // fills mPresenter before onCreateView wires the clicks.
            new PostCreateOptionsPresenter(mixerId, mention, this);
        } else {
            throw new IllegalArgumentException("Pass arguments to PostCreateOptionFragment");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mixer_add_post, container, false);
        // The fields are set by bind, so it must come before the listeners are attached.
        ButterKnife.bind(this, view);
        mBtnAddPicturePost.setOnClickListener(this);
        mBtnAddTextPost.setOnClickListener(this);
        return view;
    }

    @Override
    public void setPresenter(PostCreateOptionContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onClick(View v) {
        // Clicks are matched by identity against the two bound buttons.
        if (v == mBtnAddPicturePost) {
            mPresenter.openAddPicturePost();
        } else if (v == mBtnAddTextPost) {
            mPresenter.openAddTextPost();
        }
    }

    @Override
    public void showAddPicturePost(String mixerId, String mention) {
        // The host gets the choice before the sheet is dismissed.
        callback.onAddImagePostClicked(mixerId, mention);
        dismiss();
    }

    @Override
    public void showAddTextPost(String mixerId, String mention) {
        callback.onAddTextPostClicked(mixerId, mention);
        dismiss();
    }

    /**
     * mentionUserId receives the mention given to newInstance, or an empty string when none was
     * given.
     */
    public interface PostCreateOptionFragmentCallback {
        /**
         * user wants to create new photo post
         * @param mentionUserId can be empty String
         * @param mixerId id
         */
        void onAddImagePostClicked(String mixerId, String mentionUserId);

        /**
         * user wants to create new text post
         * @param mentionUserId can be empty String
         * @param mixerId id
         */
        void onAddTextPostClicked(String mixerId, String mentionUserId);
    }
}
