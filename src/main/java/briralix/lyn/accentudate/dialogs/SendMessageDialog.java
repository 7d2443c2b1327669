/*
 * Dialog for writing a private message to one user, headed by that user's photo, name, age,
 * location and online status. newInstance stores these values as arguments; onCreateView reads
 * them, fills the header, starts loading the image and switches the host window to resize for the
 * keyboard. The send button, wired in SendMessageDialog_ViewBinding, calls onSend, which posts the
 * message, waits for the reply, shows its outcome and closes the dialog on success.
 */
package briralix.lyn.accentudate.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import briralix.lyn.accentudate.Global;
import briralix.lyn.accentudate.R;
import briralix.lyn.accentudate.ResponsiveUIActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.koushikdutta.ion.Ion;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.util.concurrent.ExecutionException;

public class SendMessageDialog extends DialogFragment {

    @BindView(R.id.imageView)
    ImageView mImageView;
    @BindView(R.id.usernameAndAge)
    TextView mUsernameAndAge;
    @BindView(R.id.location)
    TextView mLocation;
    @BindView(R.id.onlineStatus)
    TextView mOnlineStatus;
    @BindView(R.id.messageText)
    EditText mMessageText;
    @BindView(R.id.btnSend)
    Button mBtnSend;

    private static final String ARG_TITLE = "ARG_TITLE";
    private static final String ARG_URL = "ARG_URL";
    private static final String ARG_USERNAME = "ARG_USERNAME";
    private static final String ARG_AGE = "ARG_AGE";
    private static final String ARG_LOCATION = "ARG_LOCATION";
    private static final String ARG_STATUS = "ARG_STATUS";
    private static final String ARG_ID = "ARG_ID";

    /**
     * Filled from the arguments in onCreateView; all stay null when no arguments were set.
     */
    private String title, profileUrl, userName, age, location, onlineStatus, userId;

    /**
     * Captured in onAttach and used for the request, the Crouton messages, the keyboard service
     * and the window mode.
     */
    private Activity mActivity;
    @BindView(R.id.scrollView)
    ScrollView mScrollView;

    public static SendMessageDialog newInstance(String title, String profile_url, String user_name, String age, String location, String online_status, String userId) {
        SendMessageDialog f = new SendMessageDialog();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_URL, profile_url);
        args.putString(ARG_USERNAME, user_name);
        args.putString(ARG_AGE, age);
        args.putString(ARG_LOCATION, location);
        args.putString(ARG_STATUS, online_status);
        args.putString(ARG_ID, userId);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onCreateView runs before onResume, so title already holds the argument value here.
        getActivity().setTitle(title);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        if (window != null) {
            // Window features must be requested before content is set; the dialog returned by
            // super has no content yet.
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here because onCreateDialog, which runs after onCreate, builds the dialog using this
        // style.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.send_message, container, false);
        ButterKnife.bind(this, view);

        Bundle args = getArguments();
        if (args != null) {
            title = args.getString(ARG_TITLE);
            profileUrl = args.getString(ARG_URL);
            userName = args.getString(ARG_USERNAME);
            age = args.getString(ARG_AGE);
            location = args.getString(ARG_LOCATION);
            onlineStatus = args.getString(ARG_STATUS);
            userId = args.getString(ARG_ID);
        }

        // Joins name and age with a comma and space, e.g. "N" and "25" give "N, 25"; a missing
        // value is printed as "null".
        mUsernameAndAge.setText(String.format("%s, %s", userName, age));
        mLocation.setText(location);

        // Both a null and an empty status hide the line entirely rather than showing blank text.
        if (onlineStatus == null || onlineStatus.equals("")){
            mOnlineStatus.setVisibility(View.GONE);
        }else {
            mOnlineStatus.setText(onlineStatus);
        }

        // The same drawable serves as placeholder and error image, so a failed load looks like one
        // still loading.
        Ion.with(mImageView)
                .placeholder(R.drawable.loading_450_white)
                .error(R.drawable.loading_450_white)
                .load(profileUrl);

        // Keep the bottom of the form visible while the soft keyboard is shown
        mScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {

                // A gap above 100 pixels between the root and the scroll view is taken as the
                // keyboard being open, e.g. root 1920 minus scroll 1100 is 820, so it scrolls to
                // the bottom.
                if (mScrollView.getRootView().getHeight() - mScrollView.getHeight() > 100) {

                    mScrollView.fullScroll(View.FOCUS_DOWN);
                }
            }
        });
        // Applies to the host activity's window, not the dialog's, and nothing in this class sets
        // it back.
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        return view;
    }

    @OnClick(R.id.btnSend)
    void onSend(){
        // toString never returns null, so only the length check matters; empty text makes the
        // button do nothing.
        if(mMessageText.getText().toString() != null && mMessageText.getText().toString().length() > 0){
            JsonObject res = null;
            try {
                // get() blocks the calling thread until the server answers or the request fails.
                res = Ion.with(mActivity)
                        .load(Global.SITE_URL + "/functions/message_functions.php")
                        .setBodyParameter("f", "sendmessage")
                        .setBodyParameter("identifier", Global.g_userIdentifier)
                        .setBodyParameter("user_id", Global.g_strMySessionID)
                        .setBodyParameter("msg", mMessageText.getText().toString()).setBodyParameter("recipient", userId)
                        .asJsonObject().get();

                // When the reply has no success field, nothing is shown and the dialog stays open.
                JsonElement success = res.get("success");
                if (success != null){
                    if (success.getAsString().equals("true")){
                        JsonElement msg = res.get("msg");
                        // The confirmation text comes from the server's "msg" field.
                        Crouton.makeText(mActivity, msg.getAsString(), ResponsiveUIActivity.CROUTON_SUCCESS_STYLE).show();
                        InputMethodManager imm =
                                (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        // The keyboard is hidden before dismiss so it does not stay up after the
                        // dialog closes.
                        imm.hideSoftInputFromWindow(mBtnSend.getWindowToken(), 0);
                        dismiss();
                    }else {
                        // The server's "error" text is shown when present; otherwise the fixed
                        // message is used.
                        JsonElement err = res.get("error");
                        String strMsg = "Failed to send message.";
                        if (err != null){
                            strMsg = err.getAsString();
                        }
                        Crouton.makeText(mActivity, strMsg, ResponsiveUIActivity.CROUTON_ERROR_STYLE).show();
                    }
                }
            } catch (InterruptedException e) {
                // A failed or interrupted request is only logged; the dialog stays open with its
                // text intact.
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        }


    }
}
