package briralix.lyn.accentudate.dialogs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import briralix.lyn.accentudate.R;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * Shows an error message with an OK button.
 */
public class ErrorDialogFragment extends DialogFragment {

    private static final String ARG_MESSAGE = "ARG_MESSAGE";

    @BindView(R.id.textView)
    TextView mTextView;

    public static ErrorDialogFragment newInstance(String message) {
        ErrorDialogFragment fragment = new ErrorDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, message);
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint("InflateParams")
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_error, null);
        ButterKnife.bind(this, view);
        mTextView.setText(getArguments().getString(ARG_MESSAGE));
        return new AlertDialog.Builder(getActivity())
                .setView(view)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
