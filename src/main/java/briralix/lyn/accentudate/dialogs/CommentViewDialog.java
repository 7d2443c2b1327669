/*
 * Shows the comments of one message in a dialog and lets the user delete or add comments through
 * the event bus. newInstance stores the message id and index in the arguments. onCreateView reads
 * them, binds the views, attaches an empty adapter and requests all comments from the server, then
 * fills the adapter when the reply arrives. The dialog is registered on the bus only between
 * onResume and onPause, so dismiss, delete and append events reach it only in that window. Sending
 * does not post to the server here; it publishes a new comment event with the text, message id and
 * index.
 */
package briralix.lyn.accentudate.dialogs;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import briralix.lyn.accentudate.Global;
import briralix.lyn.accentudate.R;
import briralix.lyn.accentudate.ResponsiveUIActivity;
import briralix.lyn.accentudate.adapter.CommentListViewAdapter;
import briralix.lyn.accentudate.events.AppendCommentEvent;
import briralix.lyn.accentudate.events.DeleteCommentEvent;
import briralix.lyn.accentudate.events.DismissCommentViewEvent;
import briralix.lyn.accentudate.events.NewCommentEvent;
import briralix.lyn.accentudate.util.BusProvider;
import briralix.lyn.accentudate.util.JsonHelper;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.squareup.otto.Subscribe;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CommentViewDialog extends DialogFragment {
  /**
   * These are argument keys, and the message id is stored under ARG_LIST.
   */
  private static String ARG_LIST = "ARG_LIST";
  private static String ARG_INDEX = "ARG_INDEX";

  private CommentListViewAdapter commentListViewAdapter;

  @BindView(R.id.listView)
  ListView mListView;

  @BindView(R.id.imageView)
  ImageView mImageView;

  @BindView(R.id.txtChat)
  EditText mTxtChat;

  @BindView(R.id.btnSend)
  Button mBtnSend;

  private Context mContext;

  /**
   * Read from the arguments in onCreateView and then used for the comment request and for new
   * comment events.
   */
  private String messageID;
  private int index;

  public CommentViewDialog()
  {

  }

  public static CommentViewDialog newInstance(String messageID, int index) {
    CommentViewDialog f = new CommentViewDialog();

    Bundle bundle = new Bundle();
    bundle.putString(ARG_LIST, messageID);
    bundle.putInt(ARG_INDEX, index);

    f.setArguments(bundle);
    return f;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CustomDialog);
  }

  @Override
  public void onResume ()
  {
    super.onResume();

    // Registering on resume and unregistering on pause limits event delivery to the time the
    // dialog is in the foreground.
    BusProvider.getInstance().register(this);
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Kept for the network calls and for the Crouton messages, which cast it back to Activity.
    mContext = getActivity();
  }

  @Override
  public void onPause ()
  {
    super.onPause();

    BusProvider.getInstance().unregister(this);
  }

  @Subscribe
  public void onDismissCommentViewEvent(DismissCommentViewEvent event) {
    dismiss();
  }

  @Subscribe
  public void onDeleteCommentEvent(DeleteCommentEvent event) {
    // Asks the server to delete the comment with the event's id and type. The adapter row at the
    // event's index is removed only when the reply's success value is the string true.
    Ion.with(mContext)
      .load(Global.SITE_URL+"/functions/social_functions.php")
      .setBodyParameter("f", "delete")
      .setBodyParameter("user_id", Global.g_strMySessionID)
      .setBodyParameter("identifier", Global.g_userIdentifier)
      .setBodyParameter("id", event.getMessageID())
      .setBodyParameter("type", event.getType())
      .asJsonObject()
      .setCallback(new FutureCallback<JsonObject>() {
        @Override
        public void onCompleted(Exception e, JsonObject result) {
          if (e == null)
          {
            if (result != null)
            {
              JsonElement success = result.get("success");
              String success_string;

              if (success != null) {
                success_string = success.getAsString();
                if (success_string.equals("true"))
                {
                  if (commentListViewAdapter != null)
                  {
                    commentListViewAdapter.removeItem(event.getIndex());

                    // Closes the dialog once the last comment has been removed.
                    if (commentListViewAdapter.getCount() == 0)
                      dismiss();
                  }
                }
                else
                {
                  // A success value other than true counts as a failed delete.
                  Crouton.makeText((Activity) mContext, "Error deleting comment.", ResponsiveUIActivity.CROUTON_ERROR_STYLE).show();
                }
              }
            }
          } else {
            Crouton.makeText((Activity) mContext, "Error deleting comment.", ResponsiveUIActivity.CROUTON_ERROR_STYLE).show();
          }
        }
      });

    // Runs as soon as the request is queued and before the reply arrives, so it checks the list as
    // it was before this delete.
    if (commentListViewAdapter.getCount() == 0)
      dismiss();
  }

  @Subscribe
  public void onAppendCommentEvent(AppendCommentEvent event) {
    // The appended comment goes into the adapter and the list is redrawn at once, without a server
    // call.
    commentListViewAdapter.addItem(event.getComment());
    commentListViewAdapter.notifyDataSetChanged();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.comment_listview, container, false);

    // A tap outside the dialog closes it.
    getDialog().setCanceledOnTouchOutside(true);

    Bundle bundle = this.getArguments();
    messageID = bundle.getString(ARG_LIST);
    index = bundle.getInt(ARG_INDEX);

    ButterKnife.bind(this, view);
    commentListViewAdapter = new CommentListViewAdapter(getActivity());
    mListView.setAdapter(commentListViewAdapter);

    // Called after the adapter is attached, because the reply callback adds rows to that adapter.
    readComments();

    return view;
  }

  private void readComments() {
    Ion.with(mContext)
     .load(Global.SITE_URL+"/functions/social_functions.php")
     .setBodyParameter("f", "getallcomments")
     .setBodyParameter("user_id", Global.g_strMySessionID)
     .setBodyParameter("identifier", Global.g_userIdentifier)
     .setBodyParameter("id", messageID)
     .asJsonObject()
     .setCallback(new FutureCallback<JsonObject>() {
       @Override
       public void onCompleted(Exception e, JsonObject result) {
         if (e == null)
         {
           JsonElement success = result.get("success");

           if (success != null)
           {
             String success_string =  success.getAsString();

             if (success_string.equals("true"))
             {
               // Parses the whole reply into maps and lists. The comments entry is read as a list
               // of maps, one map per comment.
               Map<String, Object> data = JsonHelper.parseJson(result);

               Object commentObject = data.get("comments");

               if (commentObject instanceof ArrayList)
               {
                 for (HashMap<String, Object> i : (ArrayList<HashMap<String, Object>>) commentObject)
                 {
                   commentListViewAdapter.addItem(i);
                 }
                 commentListViewAdapter.notifyDataSetChanged();
               }
               else
               {
                 // When comments is not a list, including when the entry is absent, the dialog
                 // closes instead of staying empty.
                 dismiss();
                 return;
               }
             }
             else
               Crouton.makeText((Activity)mContext, "Error retrieving comments.", ResponsiveUIActivity.CROUTON_ERROR_STYLE).show();
           }
         }
         else
         {
           Crouton.makeText((Activity)mContext, "Error retrieving comments.", ResponsiveUIActivity.CROUTON_ERROR_STYLE).show();
         }
       }
     });
  }

  @OnClick(R.id.btnSend)
  public void submit() {
    // Empty input is ignored, but any non-empty text is posted, even text that is only spaces.
    if (mTxtChat.getText() != null && mTxtChat.getText().toString().length() > 0) {
      String comment = mTxtChat.getText().toString();

      BusProvider.getInstance().post(new NewCommentEvent(comment, messageID, index));
      // Cleared right after posting, whether or not the comment is saved later.
      mTxtChat.setText("");
    }
  }
}
