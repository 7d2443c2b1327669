package briralix.lyn.accentudate.dialogs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import briralix.lyn.accentudate.R;
import briralix.lyn.accentudate.events.FlagUserEvent;
import briralix.lyn.accentudate.util.BusProvider;

import butterknife.ButterKnife;

/**
 * Asks why a user is reported: a reason from a list and optional details. Report posts a
 * FlagUserEvent with both; Cancel posts nothing.
 */
public class FlagUserDialogFragment extends DialogFragment {

    private static final String ARG_TITLE = "ARG_TITLE";

    Spinner mSpinner;
    TextView mTextView;

    private String title;

    public static FlagUserDialogFragment newInstance(String title) {
        FlagUserDialogFragment fragment = new FlagUserDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            title = args.getString(ARG_TITLE);
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.flag_user, null);
        ButterKnife.bind(this, view);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.flag_user_reasons, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinner.setAdapter(adapter);
        mTextView.setHint(R.string.prof_flag_details_hint);

        builder.setView(view)
                .setPositiveButton(R.string.report_user, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        String reason = mSpinner.getSelectedItem().toString();
                        String details = mTextView.getText().toString().trim();
                        BusProvider.getInstance().post(new FlagUserEvent(reason, details));
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        FlagUserDialogFragment.this.getDialog().cancel();
                    }
                });
        builder.setTitle(title);
        return builder.create();
    }
}
