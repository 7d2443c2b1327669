/*
 * Shows a bottom-sheet dialog in which the user picks a reason for reporting a user, a mixer or a
 * post. newInstance packs the ids and a type code into the fragment arguments. onCreate reads them
 * back and builds a ReportPresenter, which hands itself back through setPresenter. Android calls
 * onCreate before onStart and before any click, so the presenter already exists when onStart asks
 * it to set the title and when a tap sends a reason. A successful report goes to the host's
 * ReportFragmentCallback, found in onAttach, and then the dialog closes.
 */
package briralix.lyn.accentudate.mixers.report;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import briralix.lyn.accentudate.R;
import briralix.lyn.accentudate.data.source.remote.MixersRemoteDataSource;
import briralix.lyn.accentudate.util.Utils;

import butterknife.BindView;
import butterknife.ButterKnife;

public class ReportFragment extends BottomSheetDialogFragment implements ReportContract.View, View.OnClickListener {

    /**
     * Argument keys shared by newInstance, which writes them, and onCreate, which reads them.
     * ARG_TYPE holds the int type code (USER, MIXER or POST), whatever its string says.
     */
    private static final String ARG_USER_ID = "user_id";
    private static final String ARG_USER_IDENTIFIER = "user_identifier";
    private static final String ARG_MIXER_ID = "mixer_id";
    private static final String ARG_REPORT_USER_ID = "report_user_id";
    private static final String ARG_POST_ID = "report_post_id";
    private static final String ARG_TYPE = "is_user";

    /**
     * Filled by ButterKnife.bind in onCreateView, so these fields are null until the view is
     * inflated. Every button except cancel doubles as a report reason through its visible text.
     */
    @BindView(R.id.lbl_title)
    TextView mLblTitle;
    @BindView(R.id.btn_under_age)
    TextView mBtnUnderAge;
    @BindView(R.id.btn_nudity)
    TextView mBtnNudity;
    @BindView(R.id.btn_spammer)
    TextView mBtnSpammer;
    @BindView(R.id.btn_scammer)
    TextView mBtnScammer;
    @BindView(R.id.btn_illegal_activity)
    TextView mBtnIllegalActivity;
    @BindView(R.id.btn_cancel)
    TextView mBtnCancel;
    /**
     * Assigned only by the ReportPresenter constructor, which onCreate runs through setPresenter.
     */
    private ReportContract.Presenter mPresenter;
    /**
     * The host that is told the report type after a successful report. It is set in onAttach from
     * the activity or, failing that, the parent fragment.
     */
    private ReportFragmentCallback mCallback;

    public ReportFragment() {
    }

    /**
     * Convenience overload for user and mixer reports: it passes a null post id to the full
     * factory.
     */
    public static ReportFragment newInstance(@NonNull String userId, @NonNull String userIdentifier,
                                             @NonNull String mixerId, @NonNull String reportedUserId,
                                             int type) {
        return newInstance(userId, userIdentifier, mixerId, reportedUserId, null, type);
    }

    /**
     * postId may be null. Bundle.getString then returns null in onCreate, and the presenter
     * receives null as its post id.
     */
    public static ReportFragment newInstance(@NonNull String userId, @NonNull String userIdentifier,
                                             @NonNull String mixerId, @NonNull String reportedUserId,
                                             @Nullable String postId, int type) {
        ReportFragment fragment = new ReportFragment();
        Bundle arg = new Bundle();
        arg.putString(ARG_USER_ID, userId);
        arg.putString(ARG_USER_IDENTIFIER, userIdentifier);
        arg.putString(ARG_MIXER_ID, mixerId);
        arg.putString(ARG_REPORT_USER_ID, reportedUserId);
        arg.putString(ARG_POST_ID, postId);
        arg.putInt(ARG_TYPE, type);
        fragment.setArguments(arg);
        return fragment;
    }

    /**
     * Tries the hosting activity first and the parent fragment second. If neither implements
     * ReportFragmentCallback, the attach fails with a ClassCastException that names the class at
     * fault, so a host that forgets the interface crashes at once rather than on the first report.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mCallback = (ReportFragmentCallback) context;
        } catch (ClassCastException e) {
            Fragment parentFragment = getParentFragment();
            if (parentFragment != null) {
                try {
                    mCallback = (ReportFragmentCallback) parentFragment;
                } catch (ClassCastException ce) {
                    throw new ClassCastException("The fragment " +
                            parentFragment.getClass().getName() +
                            " should implement ReportFragmentCallback");
                }
            } else {
                throw new ClassCastException("The activity " +
                        context.getClass().getName() + " should implement ReportFragmentCallback");
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are required, because every id and the type come from them. A fragment made
        // through the no-arg constructor without setArguments fails here.
        Bundle arg = getArguments();
        if (arg == null) {
            throw new IllegalStateException("ReportFragment should have arguments");
        }
        String userId = arg.getString(ARG_USER_ID);
        String userIdentifier = arg.getString(ARG_USER_IDENTIFIER);
        String mixerId = arg.getString(ARG_MIXER_ID);
        String reportedUserId = arg.getString(ARG_REPORT_USER_ID);
        String postId = arg.getString(ARG_POST_ID);
        // Defaults to 0, which is USER, if the key is absent.
        int type = arg.getInt(ARG_TYPE);
        // The presenter is not kept in a local variable. Its constructor calls setPresenter(this),
        // and that call is what stores it in mPresenter.
        new ReportPresenter(userId, userIdentifier, mixerId, reportedUserId, postId, MixersRemoteDataSource.getInstance(), type,
                this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.report_user, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mBtnUnderAge.setOnClickListener(this);
        mBtnNudity.setOnClickListener(this);
        mBtnSpammer.setOnClickListener(this);
        mBtnScammer.setOnClickListener(this);
        mBtnIllegalActivity.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Lets the presenter choose the title from the type code each time the dialog starts.
        mPresenter.start();
    }

    @Override
    public void setPresenter(ReportContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Cancel is matched by identity. Any other click must come from one of the five reason
     * TextViews, so the cast holds, and the button's displayed text becomes the reason sent to the
     * server. Changing a button's label therefore changes the reported reason.
     */
    @Override
    public void onClick(View v) {
        if (v == mBtnCancel) {
            mPresenter.cancel();
        } else {
            TextView button = (TextView) v;
            mPresenter.report(button.getText());
        }
    }

    @Override
    public void updateTitleToUser() {
        mLblTitle.setText(R.string.report_user);
    }

    @Override
    public void updateTitleToMixer() {
        mLblTitle.setText(R.string.report_mixer);
    }

    @Override
    public void updateTitleToPost() {
        mLblTitle.setText(R.string.report_post);
    }

    @Override
    public void goBack() {
        dismiss();
    }

    /**
     * The presenter calls this from an asynchronous data-source callback, which may arrive after
     * the fragment is detached. The context and isAdded checks skip the callback and the dismiss
     * in that case.
     */
    @Override
    public void onSuccessfullyReported(int type) {
        if (getContext() != null && isAdded()) {
            mCallback.onReportSubmitted(type);
            dismiss();
        }
    }

    @Override
    public void showToastError(String message) {
        // Guarded the same way as a success: an error arriving after detachment is dropped
        // silently instead of showing a popup without an activity.
        if (getContext() != null && isAdded()) {
            Utils.showPopupMessage(getActivity(), message);
        }
    }

    /**
     * Implemented by the host activity or parent fragment. It receives the type code of the report
     * that just succeeded.
     */
    public interface ReportFragmentCallback {

        void onReportSubmitted(int type);
    }
}
