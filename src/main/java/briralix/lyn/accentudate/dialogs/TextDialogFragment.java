/*
 * Edits one text value in an AlertDialog and reports the result on the BusProvider bus.
 * newInstance stores the value, title, attribute key and view id in the arguments, onCreate copies
 * them into fields, and onCreateDialog shows the value as styled text. Save converts the edit back
 * to HTML and posts it in a TextDialogClosedEvent, with the key and id passed through unchanged.
 */
package briralix.lyn.accentudate.dialogs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import briralix.lyn.accentudate.R;
import briralix.lyn.accentudate.events.TextDialogClosedEvent;
import briralix.lyn.accentudate.util.BusProvider;

public class TextDialogFragment extends DialogFragment {

	/**
	 * Argument keys shared by newInstance and onCreate; both must use the same key for a value to
	 * survive the trip through the Bundle.
	 */
	private static String ARG_TITLE = "ARG_TITLE";
	private static String ARG_VALUE = "ARG_VALUE";
	private static String ARG_KEY = "ARG_KEY";
	private static String ARG_TEXTVIEW = "ARG_TEXTVIEW";

	private String title;
	private String value;
	private String attrKey;
	private int id;
	private EditText editText;

	public static TextDialogFragment newInstance(String value, String title, String attrKey, int textViewId) {
		TextDialogFragment fragment = new TextDialogFragment();
		Bundle args = new Bundle();
		args.putString(ARG_TITLE, title);
		args.putString(ARG_VALUE, value);
		args.putString(ARG_KEY, attrKey);
		args.putInt(ARG_TEXTVIEW, textViewId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// With no arguments every field keeps its default, so attrKey stays null and Save posts
		// nothing.
		if (bundle != null) {
			title = bundle.getString(ARG_TITLE);
			value = bundle.getString(ARG_VALUE);
			attrKey = bundle.getString(ARG_KEY);
			id = bundle.getInt(ARG_TEXTVIEW);
		}
	}

	@SuppressLint("InflateParams")
	@Override
	public Dialog onCreateDialog(@NonNull Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		LayoutInflater inflater = getActivity().getLayoutInflater();
		// Inflated without a parent because the view is handed to the builder; the lint annotation
		// silences the warning about the null root.
		View view = inflater.inflate(R.layout.profile_text_single, null);

		editText = (EditText) view.findViewById(R.id.textDialogTextView);
		// The stored value is HTML, so it is rendered as styled text here and turned back into
		// HTML on Save.
		editText.setText(Html.fromHtml(value));

		builder.setView(view)
				.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						if (editText != null && editText.getText() != null && attrKey != null) {
							String value = Html.toHtml(editText.getText());
							// The listener's own id parameter shadows the field, so the view id is
							// read through TextDialogFragment.this.
							BusProvider.getInstance().post(new TextDialogClosedEvent(value, attrKey, TextDialogFragment.this.id));
						}
					}
				})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						TextDialogFragment.this.getDialog().cancel();
					}
				});
		builder.setInverseBackgroundForced(true);
		builder.setTitle(title);
		return builder.create();
	}
}
