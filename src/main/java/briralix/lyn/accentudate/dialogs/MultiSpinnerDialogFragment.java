/*
 * Presents four spinners in one AlertDialog to edit height, hair, eyes and body together, and
 * reports the choices to a listener. newInstance packs the four option lists, the starting
 * positions, the title and a caller-chosen id into the arguments. onCreate unpacks them, and the
 * fragment lifecycle runs it before onCreateDialog builds the spinners from those fields. Save
 * sends the 1-based selections and that id to the listener set through setListener, and Cancel
 * closes the dialog without calling it.
 */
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

import briralix.lyn.accentudate.R;
import briralix.lyn.accentudate.listener.OnAlertDialogMultiClickListener;

import java.util.ArrayList;

public class MultiSpinnerDialogFragment extends DialogFragment {
    /**
     * Four option lists in the order height, hair, eyes, body; onCreateDialog reads indices 0 to 3
     * without checking the size.
     */
    private ArrayList<ArrayList<String>> arrayItems;
    /**
     * Starting positions for the four spinners, in the same order, each passed straight to
     * setSelection as a 0-based position.
     */
    private ArrayList<Integer> currentIndex;
    private String title;
    /**
     * The caller's identifier, stored under ARG_TEXTVIEW and returned unchanged with the
     * selections so one listener can tell dialogs apart.
     */
    private int id;

    private Spinner heightSpinner;
    private Spinner hairSpinner;
    private Spinner eyesSpinner;
    private Spinner bodySpinner;
    /**
     * Set only through setListener; it is not kept in the arguments bundle.
     */
    private OnAlertDialogMultiClickListener mListener;

    private static String ARG_ITEMS = "ARG_ITEMS";
    private static String ARG_INDEX = "ARG_INDEX";
    private static String ARG_TITLE = "ARG_TITLE";
    private static String ARG_TEXTVIEW = "ARG_TEXTVIEW";

    public static MultiSpinnerDialogFragment newInstance(ArrayList<ArrayList<String>> items,
                                                         ArrayList<Integer> index, String title, int id) {
        MultiSpinnerDialogFragment fragment = new MultiSpinnerDialogFragment();
        Bundle args = new Bundle();
        // The nested ArrayList of String lists goes in as one Serializable value.
        args.putSerializable(ARG_ITEMS, items);
        args.putIntegerArrayList(ARG_INDEX, index);
        args.putString(ARG_TITLE, title);
        args.putInt(ARG_TEXTVIEW, id);
        fragment.setArguments(args);
        return fragment;
    }

    public MultiSpinnerDialogFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Without arguments the fields stay null and 0.
        if (args != null) {
            arrayItems = (ArrayList<ArrayList<String>>)args.getSerializable(ARG_ITEMS);
            currentIndex = args.getIntegerArrayList(ARG_INDEX);
            title = args.getString(ARG_TITLE);
            id = args.getInt(ARG_TEXTVIEW);
        }
    }

    public void setListener(OnAlertDialogMultiClickListener listener) {
        mListener = listener;
    }

    @SuppressLint("InflateParams")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated with a null parent because the AlertDialog supplies the container, which is why
        // the InflateParams lint check is suppressed.
        View view = inflater.inflate(R.layout.profile_spinner_multi, null);

        heightSpinner = (Spinner) view.findViewById(R.id.spinner);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_item, arrayItems.get(0));
        heightSpinner.setAdapter(adapter);
        // The selection is set after the adapter so the position refers to the new entries.
        heightSpinner.setSelection(currentIndex.get(0));

        hairSpinner = (Spinner) view.findViewById(R.id.spinner2);
        adapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_item, arrayItems.get(1));
        hairSpinner.setAdapter(adapter);
        hairSpinner.setSelection(currentIndex.get(1));

        eyesSpinner = (Spinner) view.findViewById(R.id.spinner3);
        adapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_item, arrayItems.get(2));
        eyesSpinner.setAdapter(adapter);
        eyesSpinner.setSelection(currentIndex.get(2));

        bodySpinner = (Spinner) view.findViewById(R.id.spinner4);
        adapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_item, arrayItems.get(3));
        bodySpinner.setAdapter(adapter);
        bodySpinner.setSelection(currentIndex.get(3));

        builder.setView(view)
                .setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The handler's parameter id hides the field id, so the field is reached
                        // through MultiSpinnerDialogFragment.this when the listener is called.
                        ArrayList<Integer> items = new ArrayList<>(4);
                        // Positions are shifted to 1-based, so choosing the third entry (position
                        // 2) sends 3.
                        items.add(MultiSpinnerDialogFragment.this.heightSpinner.getSelectedItemPosition() + 1);
                        items.add(MultiSpinnerDialogFragment.this.hairSpinner.getSelectedItemPosition() + 1);
                        items.add(MultiSpinnerDialogFragment.this.eyesSpinner.getSelectedItemPosition() + 1);
                        items.add(MultiSpinnerDialogFragment.this.bodySpinner.getSelectedItemPosition() + 1);

                        // pass the 1-based height, hair, eye and body selections to the listener
                        mListener.onPositiveClick(items, MultiSpinnerDialogFragment.this.id);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Cancelling only closes the dialog, and the listener is not told.
                        MultiSpinnerDialogFragment.this.getDialog().cancel();
                    }
                });
        // Create the AlertDialog object and return it
        builder.setInverseBackgroundForced(true);
        // The title comes from the arguments read in onCreate.
        builder.setTitle(title);
        return builder.create();
    }
}
