/*
 * Shows a dialog where the user types a comment and sends it as a post to a mixer, acting as the
 * view for AddPostTextPresenter. newInstance packs the user id, user identifier, mixer id and
 * optional mention into arguments. onCreate reads them and builds the presenter, whose constructor
 * hands itself back through setPresenter, so the presenter exists before onCreateView wires the
 * buttons. Clicks go to the presenter, which answers through the View methods. On success the
 * host, found in onAttach as the activity or else the parent fragment, is told through
 * onPostCreated and the dialog closes.
 */
package briralix.lyn.accentudate.mixers.detail.addposttext;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import briralix.lyn.accentudate.R;
import briralix.lyn.accentudate.data.source.remote.MixersRemoteDataSource;
import briralix.lyn.accentudate.util.Utils;

import butterknife.BindView;
import butterknife.ButterKnife;

public class AddPostTextFragment extends DialogFragment
        implements AddPostTextContract.View, View.OnClickListener {
    /**
     * Argument keys; the user email is stored under the user identifier key and read back from
     * that same key in onCreate.
     */
    private static final String ARG_USER_IDENTIFIER = "user_identifier";
    private static final String ARG_MIXER_ID = "mixer_id";
    private static final String ARG_USER_ID = "user_id";
    private static final String ARG_MENTION = "mention";
    /**
     * These three fields are null until onCreateView binds the layout.
     */
    @BindView(R.id.field_comment) EditText mFieldComment;
    @BindView(R.id.btn_create_post) View mBtnCreate;
    @BindView(R.id.btn_cancel) View mBtnCancel;
    /**
     * Host to notify on success; it is set in onAttach, so the fragment must be attached before
     * postCreatedSuccessfully calls it.
     */
    private AddPostTextFragmentCallback callback;
    private AddPostTextContract.Presenter mPresenter;

    /**
     * mention may be null; onCreate then reads it back as the empty string, because
     * Bundle.getString with a default returns the default for a stored null, so the presenter
     * never receives null.
     */
    public static AddPostTextFragment newInstance(String userId,
                                                  String userEmail,
                                                  @NonNull String mixerId,
                                                  @Nullable String mention) {
        AddPostTextFragment fragment = new AddPostTextFragment();
        Bundle args = new Bundle();
        args.putString(ARG_USER_ID, userId);
        args.putString(ARG_USER_IDENTIFIER, userEmail);
        args.putString(ARG_MIXER_ID, mixerId);
        args.putString(ARG_MENTION, mention);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The activity is tried first, and the parent fragment is used only if the activity does
        // not implement the callback, so a parent fragment is ignored whenever the activity
        // implements it.
        try {
            callback = (AddPostTextFragmentCallback) context;
        } catch (ClassCastException e) {
            Fragment fragment = getParentFragment();
            if (fragment == null) {
                // With no parent fragment the dialog belongs to the activity alone, which then
                // must implement the callback.
                throw new ClassCastException("The activity " +
                        context.getClass().getName() +
                        " should implement AddPostTextFragmentCallback");
            } else {
                try {
                    callback = (AddPostTextFragmentCallback) fragment;
                } catch (ClassCastException e2) {
                    throw new ClassCastException("The fragment " +
                            fragment.getClass().getName() +
                            " should implement AddPostTextFragmentCallback");
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Every key falls back to the empty string, so a missing mixer id reaches the presenter as
        // an empty string rather than null.
        if (args != null) {
            String userId = args.getString(ARG_USER_ID, "");
            String userEmail = args.getString(ARG_USER_IDENTIFIER, "");
            String mixerId = args.getString(ARG_MIXER_ID, "");
            String mention = args.getString(ARG_MENTION, "");
            // The instance is not stored here: its constructor calls setPresenter(this), and that
            // is what fills mPresenter. It has to happen in onCreate, before onCreateView, so a
            // click always finds a presenter.
            new AddPostTextPresenter(userId,
                    userEmail,
                    mixerId,
                    mention,
                    MixersRemoteDataSource.getInstance(),
                    this);
        } else {
            throw new IllegalArgumentException("Argument cannot be null in AddPostTextFragment");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mixer_post_comment, container, false);
        // Binding must come before setOnClickListener, since the button fields stay null until
        // bind assigns them.
        ButterKnife.bind(this, view);
        mBtnCancel.setOnClickListener(this);
        mBtnCreate.setOnClickListener(this);
        return view;
    }

    @Override
    public void setPresenter(AddPostTextContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the bound fields, so only these two buttons reach
        // the presenter.
        if (v == mBtnCreate) {
            // The raw Editable is passed; trimming and the empty check happen in the presenter.
            mPresenter.createPost(mFieldComment.getText());
        } else if (v == mBtnCancel) {
            mPresenter.cancel();
        }
    }

    @Override
    public void showEnterComment() {
        // The generic enter-field message is filled with the comments label as its format
        // argument.
        Utils.showPopupMessage(getActivity(),
                getString(R.string.msg_error_enter_field, getString(R.string.comments)));
    }


    @Override
    public void postCreatedSuccessfully() {
        // An answer that comes after the dialog is gone (cancelled, or its screen turned) tells no one.
        if (!isAdded()) return;
        // The host is notified before the dialog is dismissed.
        callback.onPostCreated();
        dismiss();
    }

    @Override
    public void showToastError(String errMsg) {
        // errMsg is passed through unchanged from the data source's onFailure.
        Utils.showPopupMessage(getActivity(), errMsg);
    }

    @Override
    public void goBack() {
        // Cancel only closes the dialog; the host callback is not called.
        dismiss();
    }

    /**
     * Implemented by the activity or the parent fragment that shows this dialog, as checked in
     * onAttach.
     */
    public interface AddPostTextFragmentCallback {
        /**
         * there is new post added
         */
        void onPostCreated();
    }
}
