/*
 * Lets the user pick one string from a list in a spinner inside an alert dialog. newInstance
 * stores the items, the starting position, a title, a caller key and a text view id; onCreate
 * reads them back before onCreateDialog builds the view. Save posts a SpinnerDialogClosedEvent
 * carrying the chosen position, the key and the text view id, so a bus subscriber can tell which
 * field to update; Cancel posts nothing.
 */
package briralix.lyn.accentudate.dialogs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import briralix.lyn.accentudate.R;
import briralix.lyn.accentudate.events.SpinnerDialogClosedEvent;
import briralix.lyn.accentudate.listener.OnAlertDialogClickListener;
import briralix.lyn.accentudate.util.BusProvider;

import java.util.ArrayList;

public class SpinnerDialogFragment extends DialogFragment {

    private static String ARG_ITEMS = "ARG_ITEMS";
    private static String ARG_INDEX = "ARG_INDEX";
    private static String ARG_TITLE = "ARG_TITLE";
    private static String ARG_KEY = "ARG_KEY";
    private static String ARG_TEXTVIEW = "ARG_TEXTVIEW";
    private OnAlertDialogClickListener mListener;
    private Spinner spinner;
    private ArrayList<String>arrayItems;
    private int currentIndex;
    private String title;
    private String key;
    /**
     * Id of the caller's text view, passed back unchanged in the event; the click parameter named
     * id shadows it, hence the qualified reference below.
     */
    private int id;

    public static SpinnerDialogFragment newInstance(ArrayList<String> items, int index, String title, String key, int textViewId) {
        SpinnerDialogFragment f = new SpinnerDialogFragment();
        Bundle args = new Bundle();
        args.putStringArrayList(ARG_ITEMS, items);
        args.putInt(ARG_INDEX, index);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_KEY, key);
        args.putInt(ARG_TEXTVIEW, textViewId);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            arrayItems = args.getStringArrayList(ARG_ITEMS);
            // getInt yields 0 when the key is absent, so the spinner then starts on the first
            // item.
            currentIndex = args.getInt(ARG_INDEX);
            title = args.getString(ARG_TITLE);
            key = args.getString(ARG_KEY);
            id = args.getInt(ARG_TEXTVIEW);
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated with no parent because the AlertDialog supplies it; the SuppressLint above
        // covers that.
        View view = inflater.inflate(R.layout.profile_spinner, null);
        if (view != null) {
            spinner = (Spinner) view.findViewById(R.id.spinner);
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),android.R.layout.simple_spinner_item, arrayItems);
            spinner.setAdapter(adapter);
            // currentIndex must be a valid position in arrayItems.
            spinner.setSelection(currentIndex);

            builder.setView(view).setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int id) {
                 // For an ArrayAdapter, getItemId returns the position, so the value sent is the
                 // selected index, e.g. the third item gives 2.
                 BusProvider.getInstance().post(new SpinnerDialogClosedEvent((int)spinner.getSelectedItemId(), key, SpinnerDialogFragment.this.id));
                    }
                })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Cancelling closes the dialog without posting any event.
                            SpinnerDialogFragment.this.getDialog().cancel();
                        }
                    });
            //Force the dialog's background color
            builder.setInverseBackgroundForced(true);

            builder.setTitle(title);
        }

        // If inflation returned null, the dialog is created with no view, title or buttons.
        return builder.create();
    }

    public void setListener(OnAlertDialogClickListener listener) {
        mListener = listener;
    }
}
