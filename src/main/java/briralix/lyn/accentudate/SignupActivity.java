/*
 * Collects a new account's username, email, password, confirmation and gender, checks each field,
 * and posts the registration. Values reach the shared Global.newUserFields map both from
 * bindDataFields and from each passing validate call, and the @ContextVariable fields mirror them.
 * Username and email checks wait on a request to the server's availability endpoint and leave its
 * reason in errorMessage for the field error. Field listeners live from onStart to onStop, and the
 * bus registration lasts from onResume to onPause. A successful registration reply yields a user
 * hash that opens NewUserActivityIOS.
 */
package briralix.lyn.accentudate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import briralix.lyn.accentudate.util.BusProvider;
import briralix.lyn.accentudate.util.HttpHelper;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.codepond.wizardroid.persistence.ContextVariable;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class SignupActivity extends BaseSignupActivity{

    /**
     * Gender codes equal to what getGenderPosition returns for the female and male buttons.
     */
    private static final int GENDER_FEMALE = 0;
    private static final int GENDER_MALE = 1;


    /**
     * Form values marked for the wizardroid persistence layer; setInitialValues copies them into
     * the views and bindDataFields copies them back.
     */
    @ContextVariable
    private String username;
    @ContextVariable
    private String password;
    @ContextVariable
    private String confirmPassword;
    @ContextVariable
    private String email;
    /**
     * -1 when no button is checked, otherwise 0 or 1 from getGenderPosition; initGlobalFields may
     * first set it from a profile data key.
     */
    @ContextVariable
    private int gender;

    @BindView(R.id.field_username) EditText mFieldNameView;
    @BindView(R.id.chbox_username) CheckBox mUserCheckBox;
    @BindView(R.id.field_password) EditText mPasswordView;
    @BindView(R.id.chbox_password) CheckBox mPasswordCheckBox;
    @BindView(R.id.field_confirm_password) EditText mFieldConfirmView;
    @BindView(R.id.chbox_confirm_password) CheckBox mConfirmPasswordCheckBox;
    @BindView(R.id.field_email) EditText mFieldEmailView;
    @BindView(R.id.chbox_email) CheckBox mEmailCheckBox;
    @BindView(R.id.btn_gender_group) RadioGroup mSegmentedGroup;

    /**
     * Reason from the last failed availability check, either the server's error text or a fixed
     * retry message, shown by validate as the field error.
     */
    private String errorMessage;

    private class OnFocusChangeListener implements View.OnFocusChangeListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Resolves the view by its own id and validates it; hasFocus is not read, so this runs
            // both when focus arrives and when it leaves.
            EditText et = (EditText) v.findViewById(v.getId());
            validate(et);

        }
    }

    private class OnEditorActionListener implements TextView.OnEditorActionListener {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the Done action is consumed; any other action returns false so the editor's
            // default handling goes on.
            if (actionId == EditorInfo.IME_ACTION_DONE){
                EditText et = (EditText) v;
                validate(et);
                return true;
            } else{
                return false;
            }
        }
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, SignupActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.signup_user_form);
        ButterKnife.bind(this);
        showBackButton();
        // Order matters: initGlobalFields may set email and gender before setInitialValues writes
        // the views, and bindDataFields then reads the views back, replacing gender with the
        // current radio selection.
        initGlobalFields();
        setInitialValues();
        bindDataFields();

    }

    @Override
    protected void onStart() {
        super.onStart();

        // Paired with removeListeners in onStop, so validation listeners are attached only while
        // the activity is started.
        addListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause so the bus holds this activity only while it is
        // resumed.
        BusProvider.getInstance().register(this);

    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        removeListeners();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.signup, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The create-account menu item runs the full validation, and the home arrow behaves like
        // the back key.
        switch(item.getItemId()){
            case R.id.action_create_account:
                createAccount();
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void setInitialValues(){
        mFieldNameView.setText(username);
        mPasswordView.setText(password);
        mFieldEmailView.setText(email);
        mFieldConfirmView.setText(confirmPassword);
    }

    private void initGlobalFields(){
        // Creates the shared map on first use so later puts in bindDataFields and validate have a
        // target.
        if (Global.newUserFields == null) {
            Global.initNewUserFields();
        }
        // Email and gender are prefilled from the map only when it holds an fb_id or gp_id key.
        if (Global.newUserFields.containsKey("fb_id") || Global.newUserFields.containsKey("gp_id")){
            email = Global.newUserFields.get("email");
            String sgender = Global.newUserFields.get("gender");
            if (Global.profileDataFields.containsKey("gender")) {
                // Keys are gender codes parsed as integers; the key whose value equals the stored
                // gender string becomes gender, e.g. a key "1" whose value equals sgender gives
                // gender 1. The scan starts at index 1 of the key array, and a non-numeric
                // matching key makes parseInt throw NumberFormatException.
                HashMap<String, String> gendersMap = (HashMap<String, String>) Global.profileDataFields.get("gender");
                String[] genders = gendersMap.keySet().toArray(new String[gendersMap.size()]);
                for (int i = 1; i < genders.length; i++) {
                    if(gendersMap.get(genders[i]).equals(sgender)){
                        gender= Integer.parseInt(genders[i]);
                    }
                }
            }
        }
    }

    private void addListeners(){
        // Each of the four text fields validates both on focus change and on the Done action.
        mFieldNameView.setOnFocusChangeListener(new OnFocusChangeListener());
        mFieldNameView.setOnEditorActionListener(new OnEditorActionListener());
        mFieldEmailView.setOnFocusChangeListener(new OnFocusChangeListener());
        mFieldEmailView.setOnEditorActionListener(new OnEditorActionListener());
        mPasswordView.setOnFocusChangeListener(new OnFocusChangeListener());
        mPasswordView.setOnEditorActionListener(new OnEditorActionListener());
        mFieldConfirmView.setOnFocusChangeListener(new OnFocusChangeListener());
        mFieldConfirmView.setOnEditorActionListener(new OnEditorActionListener());
    }


    private void removeListeners(){
        mFieldNameView.setOnFocusChangeListener(null);
        mFieldNameView.setOnEditorActionListener(null);
        mFieldEmailView.setOnFocusChangeListener(null);
        mFieldEmailView.setOnEditorActionListener(null);
        mPasswordView.setOnFocusChangeListener(null);
        mPasswordView.setOnEditorActionListener(null);
        mFieldConfirmView.setOnFocusChangeListener(null);
        mFieldConfirmView.setOnEditorActionListener(null);
    }

    private void bindDataFields(){
        // Each view's text is null-checked, then copied into its field and into
        // Global.newUserFields under the keys the rest of the form uses.
        if (mFieldNameView.getText() != null) {
            username = mFieldNameView.getText().toString();
            Global.newUserFields.put("username",username );
        }
        if (mPasswordView.getText() != null) {
            password = mPasswordView.getText().toString();
            Global.newUserFields.put("password",mPasswordView.getText().toString() );
        }
        if (mFieldConfirmView.getText() != null ) {
            confirmPassword = mFieldConfirmView.getText().toString();
            Global.newUserFields.put("confirmpassword",mFieldConfirmView.getText().toString() );
        }
        if (mFieldEmailView.getText()!=null) {
            email = mFieldEmailView.getText().toString();
            Global.newUserFields.put("email", email);
        }
        // Overwrites any gender from initGlobalFields with the radio selection, which is -1 if
        // nothing is checked.
        gender = getGenderPosition();
    }

    /**
     * Because of the short-circuit, the email availability request is sent only after the username
     * passes. On success the views are read again, so the values sent match what is shown.
     */
    private void createAccount(){
        // Stops at the first field that fails validation
        boolean isClean = validate(mFieldNameView)
                && validate(mFieldEmailView)
                && validate(mPasswordView)
                && validate(mFieldConfirmView)
                && validateGender();


        if (isClean) {
            bindDataFields();
            registerUser(
                    username,
                    email,
                    password,
                    gender
            );
        }
    }

    /**
     * getCheckedRadioButtonId returns -1 when nothing is checked, which matches neither case and
     * so yields -1.
     */
    private int getGenderPosition(){
        switch(mSegmentedGroup.getCheckedRadioButtonId()){
            case R.id.btn_male:
                return 1;
            case R.id.btn_female:
                return 0;
            default:
                return -1;
        }
    }

    private boolean validateGender(){
        if (getGenderPosition() == -1){
            showMessage("Select Gender", false);
            return false;
        }
        return true;
    }

    /**
     * Picks the rule by comparing target against the four fields by reference, and returns true
     * only on a pass. A pass stores the value in Global.newUserFields and shows that field's check
     * box; a fail sets an error and hides it. An empty username, password, email or confirmation
     * returns false without setting an error, and any other EditText returns false.
     */
    private boolean validate(EditText target){
        boolean isClean = false;
        String string;
        boolean isAvailable = false;
        if (target == mFieldNameView) {
            if (target.getText() != null) {
                string = target.getText().toString();
                if (string.length() > 0) {
                    // Waits for a network reply here; see checkIsAvailable.
                    isAvailable = checkIsAvailable(string, "usernameavailable");
                    if (isAvailable) {
                        Global.newUserFields.put("username", string);
                        target.setError(null);
                        isClean = true;
                        mUserCheckBox.setVisibility(View.VISIBLE);
                    } else {
                        target.setError(Global.makeErrorMessage(errorMessage));
                        mUserCheckBox.setVisibility(View.GONE);
                    }
                }
            }
        } else if(target == mPasswordView) {
            if (target.getText() != null) {
                string = target.getText().toString();
                if (TextUtils.isEmpty(string)) {
                    return false;
                }
                // Length rule, e.g. "abcd" (4 characters) fails and "abcde" (5) passes.
                if (string.length() >= 5) {
                    Global.newUserFields.put("password",string );
                    mPasswordCheckBox.setVisibility(View.VISIBLE);
                    isClean = true;
                } else {
                    target.setError(Global.makeErrorMessage("Password must be at least 5 characters"));
                    mPasswordCheckBox.setVisibility(View.GONE);
                }
            }
        } else if(target == mFieldConfirmView){
            if (target.getText() != null) {
                string = target.getText().toString();
                // TextUtils.equals compares the characters, so the Editable from mPasswordView
                // equals a String with the same content.
                if (string.length() > 0 && !TextUtils.equals(string,mPasswordView.getText()) ){
                    target.setError(Global.makeErrorMessage("Password does not match"));
                    mConfirmPasswordCheckBox.setVisibility(View.GONE);
                }else if(string.length() > 0) {
                    Global.newUserFields.put("confirmpassword", string);
                    mConfirmPasswordCheckBox.setVisibility(View.VISIBLE);
                    isClean = true;
                }
            }
        }else if (target == mFieldEmailView){
            if (target.getText() != null) {
                string = target.getText().toString();
                if (TextUtils.isEmpty(string)) {
                    return false;
                }
                // Format is checked first so the availability request is only sent for well-formed
                // addresses.
                if (!Patterns.EMAIL_ADDRESS.matcher(string).matches()){
                    target.setError(Global.makeErrorMessage("Enter a valid email address"));
                    mEmailCheckBox.setVisibility(View.GONE);
                } else{
                    isAvailable = checkIsAvailable(string, "emailavailable");
                    if (isAvailable) {
                        Global.newUserFields.put("email", string);
                        target.setError(null);
                        isClean = true;
                        mEmailCheckBox.setVisibility(View.VISIBLE);
                    }else{
                        target.setError(Global.makeErrorMessage(errorMessage));
                        mEmailCheckBox.setVisibility(View.GONE);
                    }
                }
            }
        }
        return isClean;
    }

    /**
     * Posts f=source and string=value to the profile functions endpoint and blocks on get() until
     * a reply arrives or the 10000 ms timeout passes. Returns the reply's available flag; when it
     * is false, the reply's error text goes into errorMessage. On interruption or execution
     * failure it stores a retry message and returns false.
     */
    private boolean checkIsAvailable(String string, String source){

        boolean isAvailable = false;

        try {
            JsonObject json = Ion.with(this)
                    .load(Global.SITE_URL + "/functions/profile_functions.php")
                    .setTimeout(10000)
                    .setBodyParameter("f", source)
                    .setBodyParameter("string", string)
                    .asJsonObject()
                    .get();

            isAvailable = json.get("available").getAsBoolean();
            if (!isAvailable) {
                errorMessage = json.get("error").getAsString();
            }

        }catch (InterruptedException|ExecutionException e) {
            e.printStackTrace();
            errorMessage = "Could not check availability, try again";
        }

        return isAvailable;
    }

    private void registerUser(String username, String email, String password, int gender){
        // Each value is wrapped in a one-element list because postForXml takes a map of string
        // lists.
        Map<String,List<String>> postData = new HashMap<>();

        postData.put("username", Arrays.asList(username));
        postData.put("email",Arrays.asList(email));
        // The password goes under key mpwd after passing through Global.md5, and gender goes as
        // its decimal string, e.g. "0" or "1".
        postData.put("mpwd",Arrays.asList(Global.md5(password)));
        postData.put("gender",Arrays.asList(String.valueOf(gender)));

        HttpHelper hHelper = HttpHelper.getInstance(SignupActivity.this);
        hHelper.postForXml(Global.SITE_URL + "/AccentuDate/regist.php", postData, new FutureCallback<Document>() {
            @Override
            public void onCompleted(final Exception e, final Document result) {
                // The callback may run off the main thread, so the error message or the next
                // activity is handled on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (e != null) {
                            showMessage(e.getMessage(), false);
                            return;
                        }
                        // Success needs a nodes element whose first match has non-empty text; any
                        // other reply shows the same retry message.
                        NodeList res = result.getElementsByTagName("nodes");
                        if (res == null || res.getLength() == 0) {
                            showMessage("Registration could not be complete, try again", false);
                            return;
                        }
                        String userHash = res.item(0).getTextContent();
                        if (TextUtils.isEmpty(userHash)) {
                            showMessage("Registration could not be complete, try again", false);
                            return;
                        }
                        // The text of that first nodes element is the user hash handed to the next
                        // screen.
                        NewUserActivityIOS.startActivity(SignupActivity.this, userHash, true);

                    }
                });

            }
        });

    }


}
