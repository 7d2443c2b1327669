/*
 * Shows an alert dialog with a text box for a comment on one post. On the positive button it posts
 * a NewCommentEvent on the shared bus, carrying the text, the post id and the post's row index.
 * newInstance stores title, id and index in the arguments Bundle, and onCreate reads them back
 * into fields, so they survive the fragment being recreated. onCreateDialog then inflates the
 * layout, binds mTextView and wires both buttons.
 */
package briralix.lyn.accentudate.dialogs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import briralix.lyn.accentudate.R;
import briralix.lyn.accentudate.events.NewCommentEvent;
import briralix.lyn.accentudate.util.BusProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * Asks for a comment on one post. Posting it is left to the NewCommentEvent handler of the list
 * that opened the dialog, which sends it to the server and bumps the post's comment count.
 */
public class NewCommentDialog extends DialogFragment {

    /**
     * Keys of the arguments Bundle. newInstance writes each value under a key, and onCreate reads
     * it back under the same one.
     */
    private static String ARG_TITLE = "ARG_TITLE";
    private static String ARG_ID = "ARG_ID";
    private static String ARG_INDEX = "ARG_INDEX";

    @BindView(R.id.textView)
    EditText mTextView;

    /**
     * Filled only from the arguments in onCreate. The dialog and its click handler read these
     * fields later, not the Bundle.
     */
    private String title;
    private String messageID;
    private int index;

    /**
     * @param messageID the post commented on
     * @param index     the post's row position, handed back in the event
     */
    public static NewCommentDialog newInstance(String title, String messageID, int index) {
        NewCommentDialog fragment = new NewCommentDialog();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_ID, messageID);
        args.putInt(ARG_INDEX, index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments the fields keep null, null and 0, so the dialog gets a null title and
        // any event carries a null id and index 0.
        if (args != null) {
            title = args.getString(ARG_TITLE);
            messageID = args.getString(ARG_ID);
            index = args.getInt(ARG_INDEX);
        }
    }

    @SuppressLint("InflateParams")
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated with a null parent because the AlertDialog supplies the container, which is why
        // the InflateParams warning is suppressed.
        View view = inflater.inflate(R.layout.new_comment_dialog, null);
        // Must run before the positive button can fire, since its handler reads mTextView.
        ButterKnife.bind(this, view);

        builder.setView(view)
                .setTitle(title)
                .setPositiveButton(R.string.post_comment, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // An empty comment is not sent.
                        String comment = mTextView.getText().toString();
                        // Only the length is tested, so text made only of spaces still counts as a
                        // comment.
                        if (comment.length() > 0) {
                            // The index is passed back unchanged, so the receiver can reach the
                            // post's row directly.
                            BusProvider.getInstance().post(new NewCommentEvent(comment, messageID, index));
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel only closes the dialog; no event is posted.
                        dialog.cancel();
                    }
                });
        return builder.create();
    }
}
