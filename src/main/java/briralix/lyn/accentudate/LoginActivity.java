/*
 * Drives the sign-in screen. It checks an email and password and posts them to the site's login
 * endpoint on a background task, or it checks a Facebook or Google identity against the user
 * service. On success it saves the account to shared preferences and opens the home screen.
 * onCreate wires the buttons and, when an earlier login set the AutoLogin flag, replays the stored
 * login method at once. A forgotten-password panel shares the screen with the login panel and
 * posts a reset request the same way. After any successful login, goToHome records the user for
 * analytics and crash reports and registers the device for push messages, keeping the registration
 * ID in preferences keyed by app version.
 */
package briralix.lyn.accentudate;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import briralix.lyn.accentudate.data.SocialDetails;
import briralix.lyn.accentudate.data.source.callback.Callback;
import briralix.lyn.accentudate.data.source.remote.UsersRemoteDataSource;
import briralix.lyn.accentudate.dialogs.ErrorDialogFragment;
import briralix.lyn.accentudate.util.BusProvider;
import briralix.lyn.accentudate.util.GoogleSignInHelper;
import briralix.lyn.accentudate.util.JsonHelper;
import briralix.lyn.accentudate.util.ProfileDataFields;
import briralix.lyn.accentudate.util.SearchDataFields;

import com.crashlytics.android.Crashlytics;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.koushikdutta.ion.Ion;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import io.fabric.sdk.android.Fabric;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import org.json.JSONObject;

/**
 * Also serves as the connection-failure listener handed to GoogleSignInHelper, so Google API
 * connection errors arrive in onConnectionFailed.
 */
public class LoginActivity extends BaseActivity
        implements GoogleApiClient.OnConnectionFailedListener {
    /**
     * Points at whichever preferences file was opened last. onCreate and updatePreference set it
     * to the account file, while performLogin and performForgotPassword set it to the cookie file,
     * so reopen the wanted file before reading through this field.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor ed;
    private View mLoginFormView;
    /**
     * Key of an optional intent extra whose value prefills the email field. onCreate then
     * overwrites the field with the saved username, which is an empty string if none is saved.
     */
    public static final String EXTRA_EMAIL = "com.example.android.authenticatordemo.extra.EMAIL";
    /**
     * Set only by onLoadComplete(HashMap) and returned by performLogin. It keeps its earlier value
     * when a request fails before any reply is parsed.
     */
    private boolean loginSuccess = false;
    private static final String TAG = "LOGIN";
    private String mEmail;
    private String mPassword;
    /**
     * Non-null while a password login runs. attemptLogin returns early in that case, so only one
     * login task exists at a time.
     */
    private UserLoginTask mAuthTask = null;
    /**
     * Parsed from the reply's "restricted" value, where 1 blocks entry. It is not reset between
     * attempts, so a reply without that key leaves the previous value in place.
     */
    private int restrictedUser = 0;
    private String notificationMsg = null;
    private int notificationType = -1;
    private EditText mEmailView;
    private EditText mPasswordView;
    private TextView mLoginStatusView;
    private TextView mLoginStatusMessageView;
    private Button mForgotPasswordBtnView;
    private Button mFPResetPasswordButtonView;
    private String mForgotPasswordEmail;

    private EditText mFPFieldEmailView;
    private ImageButton mFPBackButtonView;
    /**
     * Same one-at-a-time guard as mAuthTask, applied to reset requests.
     */
    private UserPasswordResetTask mPasswordResetTask = null;
    private View mLoginLayout;
    private View mFPLayout;
    private Context context;
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    public static final String PROPERTY_REG_ID = "registration_id";
    private static final String PROPERTY_APP_VERSION = "appVersion";
    /**
     * Push registration ID. sendRegistrationIdToBackend reads this field, so it must be assigned
     * before that call.
     */
    private String regid;
    private GoogleCloudMessaging gcm;
    private String debugMessage;
    private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
    private static final int REQUEST_CODE_LOGIN = 102;
    private SignInButton googleSignInButton;
    private LoginButton facebookButton;
    private GoogleSignInHelper mGoogleSignInHelper;
    /**
     * Receives the activity results forwarded in onActivityResult and routes the Facebook login
     * result to the callback registered on the login button.
     */
    CallbackManager callbackManager;

    @Override
    protected void onPause() {
        super.onPause();
        // Unregisters from the bus while paused, matching the register call in onResume, so bus
        // events reach this screen only while it is in front.
        BusProvider.getInstance().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The SDK is initialized before setContentView inflates the layout that holds the Facebook
        // LoginButton.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();

        getSupportActionBar().hide();

        // The listener sends a signed-in account to attemptGoogleLogin. It serves both the button
        // flow and the background sign-in that auto-login starts below.
        mGoogleSignInHelper = new GoogleSignInHelper(this, this);
        mGoogleSignInHelper.setOnGoogleSignInApiListener(new GoogleSignInHelper.OnGoogleSignInApiListener() {
            @Override
            public void onSignInSuccess(GoogleSignInAccount account) {
                attemptGoogleLogin(account);
            }

            @Override
            public void onFailure(String message) {
                showMessage(message, false);
            }
        });

        setContentView(R.layout.activity_login);

        Fabric.with(this, new Crashlytics());
        context = getApplicationContext();


        Ion.getDefault(context).configure().setLogging("MyLogs", Log.DEBUG);

        Button btnLogin = (Button) findViewById(R.id.sign_in_button);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptLogin();
            }
        });

        btnLogin.requestFocus();

        googleSignInButton = (SignInButton) findViewById(R.id.google_sign_in_button);

        mLoginLayout = findViewById(R.id.layout_login);

        Intent intent = getIntent();
        mEmail = intent.getStringExtra(EXTRA_EMAIL);
        mEmailView = (EditText) findViewById(R.id.email);
        mEmailView.setText(mEmail);

        mPasswordView = (EditText) findViewById(R.id.password);
        mPasswordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // Submits the form when the action ID is the custom one from resources or
                // IME_NULL, as sent by a hardware Enter key. Returning true consumes the event;
                // any other action falls through to default handling.
                if (id == getResources().getInteger(R.integer.customImeActionId) || id == EditorInfo.IME_NULL) {
                    attemptLogin();
                    return true;
                }
                return false;
            }
        });

        mLoginFormView = findViewById(R.id.login_form);
        mLoginStatusView = (TextView) findViewById(R.id.login_status_message);
        mLoginStatusMessageView = (TextView) findViewById(R.id.login_status_message);

        View btnRegisterUser = findViewById(R.id.register_button);

        btnRegisterUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Global.initNewUserFields();
                NewUserActivity.startActivity(LoginActivity.this);
            }
        });

        // Fills the form from the saved account, so a password auto-login below uses the stored
        // username and password.
        prefs = getSharedPreferences("Accentudate_My_Account", 0);
        mEmailView.setText(prefs.getString("Username", ""));
        mPasswordView.setText(prefs.getString("Password", ""));


        boolean autoLogin = prefs.getBoolean("AutoLogin", false);
        boolean facebook = prefs.getBoolean("Facebook", false);
        boolean google = prefs.getBoolean("Google", false);

        // Auto-login runs only after the email, password, status and form views are bound, because
        // attemptLogin and showProgress use them. Facebook is checked first, then Google, then the
        // password login. updatePreference leaves at most one social flag set, so this order only
        // matters for preferences written elsewhere.
        if (autoLogin) {
            if (facebook) {
                // Only the stored Facebook ID is available here. The one-argument overload
                // therefore runs, and an unregistered ID yields an error message rather than a
                // registration form.
                attemptFacebookLogin(prefs.getString("fb_id", ""));
            } else if (google) {
                mGoogleSignInHelper.attemptGoogleBackgroundSignIn();
            } else {
                attemptLogin();
            }
        }

        mForgotPasswordBtnView = (Button) findViewById(R.id.forgot_password_button);
        mFPLayout = findViewById(R.id.layout_forgot_password);
        mFPFieldEmailView = (EditText) findViewById(R.id.fp_email);

        mFPBackButtonView = (ImageButton) findViewById(R.id.fp_btn_back);
        mFPResetPasswordButtonView = (Button) findViewById(R.id.fp_btn_reset_password);

        mForgotPasswordBtnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showForgotPassword(true);
            }
        });

        mFPBackButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showForgotPassword(false);
            }
        });

        mFPResetPasswordButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptResetPassword();
            }
        });

        facebookButton = (LoginButton) findViewById(R.id.authButton);
        facebookButton.setReadPermissions(Arrays.asList("public_profile", "email"));
        facebookButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // After a Facebook login, a Graph "me" request fetches id, names, email and gender
                // asynchronously. The callback reads the response JSON rather than the object
                // argument and stops with a message when it is null. Otherwise it passes the ID
                // plus the whole object, so an unregistered user can be sent to registration with
                // those fields prefilled.
                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(
                                    JSONObject object,
                                    GraphResponse response) {
                                final JSONObject jsonObject = response.getJSONObject();
                                if (jsonObject == null) {
                                    showMessage("Unable to login to facebook", false);
                                    return;
                                }
                                attemptFacebookLogin(jsonObject.optString("id"), jsonObject);
                            }
                        });
                Bundle parameters = new Bundle();
                parameters.putString("fields", "id,first_name,last_name,email,gender");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                // Cancelling only logs; the form stays as it was.
                System.out.println("onCancel");
            }

            @Override
            public void onError(FacebookException exception) {
                System.out.println(exception);
                showMessage("Unable to login to facebook", false);
            }
        });

        googleSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mGoogleSignInHelper.signIn();
            }
        });

        // Ends by showing the login panel and hiding the forgotten-password panel, whatever
        // visibility the layout declares.
        showForgotPassword(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both handlers receive every result, so the Google sign-in result and the Facebook login
        // result each reach their own handler.
        mGoogleSignInHelper.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Toggles between the two panels so that exactly one of them is visible.
     */
    private void showForgotPassword(boolean forgotPassword) {
        if (forgotPassword) {
            mFPLayout.setVisibility(View.VISIBLE);
            mLoginLayout.setVisibility(View.GONE);
        } else {
            mLoginLayout.setVisibility(View.VISIBLE);
            mFPLayout.setVisibility(View.GONE);
        }
    }

    private void attemptResetPassword() {
        // Ignores the request while a reset task is still running.
        if (mPasswordResetTask != null) {
            return;
        }

        // Reset errors.
        mForgotPasswordEmail = null;
        mFPFieldEmailView.setError(null);
        // The status text is set before validation, so the progress view shows the reset message
        // if the task starts.
        mLoginStatusView.setText(R.string.login_progress_resetting_password);

        // Store values at the time of the reset attempt.
        if (mFPFieldEmailView.getText() != null)
            mForgotPasswordEmail = mFPFieldEmailView.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Check for a valid email address.
        if (TextUtils.isEmpty(mForgotPasswordEmail)) {
            mFPFieldEmailView.setError(Global.makeErrorMessage(getString(R.string.error_field_required)));
            focusView = mFPFieldEmailView;
            cancel = true;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(mForgotPasswordEmail).matches()) {
            mFPFieldEmailView.setError(Global.makeErrorMessage(getString(R.string.error_invalid_email)));
            focusView = mFPFieldEmailView;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt the reset and focus the
            // form field with an error.
            focusView.requestFocus();
        } else {
            // Show a progress spinner, and kick off a background task to
            // perform the password reset.
            showProgress(true);
            // The task reads mForgotPasswordEmail, set above, from its worker thread.
            mPasswordResetTask = new UserPasswordResetTask();
            mPasswordResetTask.execute((Void) null);
        }
    }

    /**
     * Validates the form and starts UserLoginTask. It is also called by auto-login and by the
     * password field's IME action, and it returns early while a login task is running.
     */
    public void attemptLogin() {
        if (mAuthTask != null) {
            return;
        }

        mLoginStatusView.setText(R.string.login_progress_signing_in);

        // Reset errors.
        mEmailView.setError(null);
        mPasswordView.setError(null);

        // Store values at the time of the login attempt.
        if (mEmailView.getText() != null)
            mEmail = mEmailView.getText().toString();

        if (mPasswordView.getText() != null)
            mPassword = mPasswordView.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // An empty password gets the required-field error, and fewer than 4 characters gets the
        // invalid error: "abc" fails, "abcd" passes. Email is checked afterwards, so when both
        // fields fail, focus ends on the email field.
        if (TextUtils.isEmpty(mPassword)) {
            mPasswordView.setError(Global.makeErrorMessage(getString(R.string.error_field_required)));
            focusView = mPasswordView;
            cancel = true;
        } else if (!(mPassword.length() >= 4)) {
            mPasswordView.setError(Global.makeErrorMessage(getString(R.string.error_invalid_password)));
            focusView = mPasswordView;
            cancel = true;
        }

        // Email is only checked for emptiness here. The reset form also checks the address
        // pattern.
        if (TextUtils.isEmpty(mEmail)) {
            mEmailView.setError(Global.makeErrorMessage(getString(R.string.error_field_required)));
            focusView = mEmailView;
            cancel = true;
        }

        if (cancel) {
            focusView.requestFocus();
        } else {
            mLoginStatusMessageView.setText(R.string.login_progress_signing_in);

            showProgress(true);
            mAuthTask = new UserLoginTask();
            mAuthTask.execute((Void) null);
        }
    }

    /**
     * Asks the user service whether the Google ID is linked to an account. If it is,
     * onLoadComplete runs with the Google flag. If it is not, registration opens prefilled from
     * the account, and a request failure shows the message. An empty ID returns before any
     * progress is shown.
     */
    private void attemptGoogleLogin(final GoogleSignInAccount account) {
        final String googleId = account.getId();
        if (TextUtils.isEmpty(googleId)) {
            return;
        }

        showProgress(true);
        mLoginStatusView.setText(R.string.login_progress_signing_in);

        UsersRemoteDataSource.getInstance().getGoogleStatus(googleId, new Callback.CallbackOne<SocialDetails>() {
            @Override
            public void onSuccess(SocialDetails data) {
                showProgress(false);
                if (!data.isRegistered()) {
                    if (account == null) {
                        showMessage("Unable to login to google", true);
                    } else {
                        startGoogleRegistration(account);
                    }
                } else {
                    onLoadComplete(data, googleId, false);
                }
            }

            @Override
            public void onFailure(String message) {
                showProgress(false);
                showMessage(message, false);
            }
        });
    }

    private void attemptFacebookLogin(String facebookID) {
        attemptFacebookLogin(facebookID, null);
    }

    /**
     * Follows the same flow as the Google path but uses the Facebook ID. user is null when called
     * from auto-login, in which case an unregistered ID shows an error instead of opening
     * registration.
     */
    private void attemptFacebookLogin(final String facebookID, final JSONObject user) {
        if (TextUtils.isEmpty(facebookID)) {
            return;
        }

        showProgress(true);
        mLoginStatusView.setText(R.string.login_progress_signing_in);

        UsersRemoteDataSource.getInstance().getFbStatus(facebookID, new Callback.CallbackOne<SocialDetails>() {
            @Override
            public void onSuccess(SocialDetails data) {
                showProgress(false);
                if (!data.isRegistered()) {
                    if (user == null) {
                        showMessage("Unable to login to facebook", true);
                    } else {
                        startFbRegistration(user);
                    }
                } else {
                    onLoadComplete(data, facebookID, true);
                }
            }

            @Override
            public void onFailure(String message) {
                showProgress(false);
                showMessage(message, false);
            }
        });
    }

    /**
     * optString gives "" for missing keys, so startRegistration's emptiness checks drop any field
     * Facebook did not return.
     */
    private void startFbRegistration(JSONObject jData) {
        String id = jData.optString("id");
        String email = jData.optString("email");
        String gender = jData.optString("gender");
        String firstName = jData.optString("first_name");
        String lastName = jData.optString("last_name");

        Global.initNewUserFields();
        Global.newUserFields.put("fb_id", id);

        startRegistration(email, gender, firstName, lastName);
    }

    /**
     * Google supplies no gender here, so null is passed and startRegistration skips that field.
     */
    private void startGoogleRegistration(GoogleSignInAccount account) {
        String id = account.getId();
        String email = account.getEmail();
        String firstName = account.getGivenName();
        String lastName = account.getFamilyName();

        Global.initNewUserFields();
        Global.newUserFields.put("gp_id", id);

        startRegistration(email, null, firstName, lastName);
    }

    /**
     * Copies only non-empty values into Global.newUserFields, so null or empty profile data is
     * never stored, then opens NewUserActivity.
     */
    private void startRegistration(String email, String gender, String firstName, String lastName) {
        if (!TextUtils.isEmpty(email)) {
            Global.newUserFields.put("email", email);
        }

        if (!TextUtils.isEmpty(gender)) {
            // Exactly "male" becomes "Man"; any other non-empty value, such as "female", becomes
            // "Woman".
            gender = gender.equals("male") ? "Man" : "Woman";
            Global.newUserFields.put("gender", gender);
        }

        if (!TextUtils.isEmpty(firstName)) {
            Global.newUserFields.put("first_name", firstName);
        }

        if (!TextUtils.isEmpty(lastName)) {
            Global.newUserFields.put("last_name", lastName);
        }

        Intent intent = new Intent(this, NewUserActivity.class);
        startActivity(intent);
    }

    /**
     * Crossfades the status view and the form. Both are made visible first so the one fading out
     * is still drawn, each animates its alpha to 1 or 0, and at the end the hidden one is set
     * GONE. show=true fades the status in and the form out. Older platforms switch visibility
     * without animation.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgress(final boolean show) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

            mLoginStatusView.setVisibility(View.VISIBLE);
            mLoginStatusView.animate().setDuration(shortAnimTime).alpha(
                    show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mLoginStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });

            mLoginFormView.setVisibility(View.VISIBLE);
            mLoginFormView.animate().setDuration(shortAnimTime).alpha(
                    show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mLoginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
                }
            });
        } else {
            mLoginStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
            mLoginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Runs performLogin off the main thread, since that method blocks on the network future.
     * Success is handled inside performLogin through onLoadComplete, so the callbacks here only
     * clear the guard and hide progress.
     */
    public class UserLoginTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            return performLogin(mEmail, mPassword);
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // Clearing the guard lets the next attempt start.
            mAuthTask = null;
            showProgress(false);
        }

        @Override
        protected void onCancelled() {
            mAuthTask = null;
            showProgress(false);
        }
    }

    /**
     * Same pattern for the reset request. Its outcome message is shown inside
     * performForgotPassword.
     */
    public class UserPasswordResetTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            return performForgotPassword(mForgotPasswordEmail);
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            mPasswordResetTask = null;
            showProgress(false);

        }

        @Override
        protected void onCancelled() {
            mPasswordResetTask = null;
            showProgress(false);
        }
    }

    /**
     * Blocks on Ion's future with get(), so it must run on a worker thread. It posts the function
     * name "login", the username and the password passed through Global.md5. A "login" object in
     * the reply is flattened by JsonHelper and handed to onLoadComplete. Otherwise the raw reply
     * goes to Global.pushDebugData and a retry message is shown.
     */
    boolean performLogin(final String email, String password) {
        prefs = getSharedPreferences("Accentudate_My_Cookies", 0);

        try {
            JsonObject json = Ion.with(getApplicationContext())
                    .load(Global.SITE_URL + "/functions/login_functions.php")
                    .setBodyParameter("f", "login")
                    .setBodyParameter("username", email)
                    .setBodyParameter("password", Global.md5(password))
                    .asJsonObject().get();
            JsonElement jsonLogin = json.get("login");
            if (jsonLogin != null) {
                JsonObject jUser = jsonLogin.getAsJsonObject();
                HashMap<String, Object> user = JsonHelper.parseJson(jUser);

                onLoadComplete(user);
            }
            else {
                Global.pushDebugData(getApplicationContext(), json.toString());
                final Activity activity = this;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Crouton must be shown on the UI thread, so the message is posted with
                        // runOnUiThread from this worker thread.
                        Crouton.makeText(activity, "There was a problem completing the request, please retry.", ResponsiveUIActivity.CROUTON_ERROR_STYLE).show();
                    }
                });
            }

        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (final ExecutionException e) {
            // ExecutionException wraps the request's failure. A TimeoutException cause yields the
            // timeout message, and any other cause yields the generic one.
            String error = null;
            if (e.getCause() instanceof TimeoutException) {
                error = "There was a network timeout, please retry.";
            } else {
                error = "There was a problem completing the request, please retry.";
            }

            final Activity activity = this;
            final String finalError = error;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Crouton.makeText(activity, finalError, ResponsiveUIActivity.CROUTON_ERROR_STYLE).show();
                }
            });
            e.printStackTrace();
        } catch (final Exception e) {
            final Activity activity = this;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Crouton.makeText(activity, "There was a problem completing the request, please retry.", ResponsiveUIActivity.CROUTON_ERROR_STYLE).show();
                }
            });
        }

        return loginSuccess;
    }

    /**
     * Posts the function name "sendlink" with the email. "success": true shows a confirmation,
     * false shows the reply's "error" text, and a missing key sends the reply to pushDebugData and
     * shows the generic message. Every outcome uses the error Crouton style.
     */
    boolean performForgotPassword(final String email) {
        prefs = getSharedPreferences("Accentudate_My_Cookies", 0);

        try {
            final JsonObject json = Ion.with(getApplicationContext())
                    .load(Global.SITE_URL + "/functions/password_functions.php")
                    .setBodyParameter("f", "sendlink")
                    .setBodyParameter("username", email)
                    .asJsonObject().get();

            JsonElement jsonSuccess = json.get("success");
            if (jsonSuccess != null) {
                String msg;
                if (jsonSuccess.getAsBoolean()) {
                    msg = "Password reset link has been send to email.";
                }
                else {
                    msg = json.get("error").getAsString();
                }

                final Activity activity = this;
                final String finalMsg = msg;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Crouton.makeText(activity, finalMsg, ResponsiveUIActivity.CROUTON_ERROR_STYLE).show();
                    }
                });

            }
            else {
                Global.pushDebugData(getApplicationContext(), json.toString());
                final Activity activity = this;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Crouton.makeText(activity, "There was a problem completing the request, please retry.", ResponsiveUIActivity.CROUTON_ERROR_STYLE).show();
                    }
                });
            }

        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (final ExecutionException e) {
            String error = null;
            if (e.getCause() instanceof TimeoutException) {
                error = "There was a network timeout, please retry.";
            } else {
                error = "There was a problem completing the request, please retry.";
            }

            final Activity activity = this;
            final String finalError = error;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Crouton.makeText(activity, finalError, ResponsiveUIActivity.CROUTON_ERROR_STYLE).show();
                }
            });
            e.printStackTrace();
        } catch (final Exception e) {
            final Activity activity = this;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Crouton.makeText(activity, "There was a problem completing the request, please retry.", ResponsiveUIActivity.CROUTON_ERROR_STYLE).show();
                }
            });
        }

        return loginSuccess;
    }

    /**
     * Returns "" when no ID is stored or when the ID was saved under another app version, which
     * makes goToHome register again.
     */
    private String getRegistrationId(Context context) {
        final SharedPreferences prefs = getGCMPreferences(context);
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        if (registrationId.isEmpty()) {
            Log.i(TAG, "Registration not found.");
            return "";
        }
        // A stored ID from a different app version is treated as missing.
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            Log.i(TAG, "App version changed.");
            return "";
        }
        return registrationId;
    }

    /**
     * Reads versionCode for this app's own package. A NameNotFoundException is rethrown unchecked.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Registers with GCM on a worker thread, creating the instance lazily if goToHome has not set
     * it. regid is assigned before sendRegistrationIdToBackend reads it, and the ID is stored only
     * after the send. An IOException from register skips both the send and the store.
     */
    private void registerInBackground() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String msg = "";
                try {
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(context);
                    }
                    regid = gcm.register(SENDER_ID);
                    msg = "Device registered, registration ID=" + regid;

                    // Send the registration ID to the server.
                    sendRegistrationIdToBackend();

                    // Persist the regID - no need to register again.
                    storeRegistrationId(context, regid);
                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();
                }
                return msg;
            }
        }.execute(null, null, null);
    }

    /**
     * Saves the ID together with the current version code, which is the pair getRegistrationId
     * compares. apply writes to disk asynchronously.
     */
    private void storeRegistrationId(Context context, String regId) {
        final SharedPreferences prefs = getGCMPreferences(context);
        int appVersion = getAppVersion(context);
        Log.i(TAG, "Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        editor.apply();
    }

    /**
     * Posts the session ID, user identifier and regid, with legacy set to "0", and blocks on the
     * reply. success is compared as text, so both a JSON true and the string "true" count.
     */
    private void sendRegistrationIdToBackend() {
        JsonObject json = null;
        try {
            json = Ion.with(getApplicationContext())
                    .load(Global.SITE_URL + "/functions/register_functions.php")
                    .setBodyParameter("f", "registerdevice")
                    .setBodyParameter("user_id", Global.g_strMySessionID)
                    .setBodyParameter("identifier", Global.g_userIdentifier
                    )
                    .setBodyParameter("device_id", regid)
                    .setBodyParameter("legacy", "0")
                    .asJsonObject().get();

            JsonElement jSuccess = json.get("success");
            if (jSuccess != null && jSuccess.getAsString().equals("true")) {
                System.out.println("Successfully registered device");
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (final ExecutionException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses a private preferences file named after this class, kept apart from the account and
     * cookie files.
     */
    private SharedPreferences getGCMPreferences(Context context) {
        return getSharedPreferences(LoginActivity.class.getSimpleName(), Context.MODE_PRIVATE);
    }

    /**
     * Creates an analytics tracker, sets the user ID on it and sends a sign-in event.
     */
    public void onUserSignIn(String userId) {
        Tracker t = GoogleAnalytics.getInstance(context)
                .newTracker("YOUR_ANALYTICS_TRACKING_ID");
        t.set("&uid", userId);
        t.send(new HitBuilders.EventBuilder().setCategory("UX").setAction("User Sign In").build());
    }

    /**
     * A restricted account gets an error dialog, nothing is saved and the user stays on this
     * screen. Otherwise the social ID is saved and the home screen opens.
     */
    private void onLoadComplete(SocialDetails data, String socialId, boolean facebook) {
        if (data.isRestricted()) {
            ErrorDialogFragment dialog = ErrorDialogFragment.newInstance(getResources().getString(R.string.restricted_error));
            dialog.show(getSupportFragmentManager(), "dialog");
        } else {
            updatePreference(data.getUserId(), data.getIdentifier(), socialId, facebook);
            goToHome();
        }
    }

    /**
     * Reached from performLogin on the login task's worker thread, with all values as strings.
     * Boolean.parseBoolean(null) is false, so a missing "success" counts as failure and a missing
     * "facebook" as not Facebook.
     */
    public void onLoadComplete(HashMap<String, Object> jUser) {
        String success = (String) jUser.get("success");
        Boolean facebook = Boolean.parseBoolean((String) jUser.get("facebook"));

        loginSuccess = Boolean.parseBoolean(success);
        if (loginSuccess) {
            String restricted = (String) jUser.get("restricted");
            // Example: "1" shows the restricted dialog and "0" continues. A non-numeric value
            // throws, and performLogin's general catch reports it.
            if (restricted != null)
                restrictedUser = Integer.valueOf(restricted);

            if (restrictedUser == 1) {
                ErrorDialogFragment dialog = ErrorDialogFragment.newInstance(getResources().getString(R.string.restricted_error));
                dialog.show(getSupportFragmentManager(), "dialog");
            } else {
                updatePreference((String) jUser.get("user_id"), (String) jUser.get("identifier"), null, false);
                goToHome();
            }
        } else {
            // On failure the password error is posted to the UI thread. It is skipped when the
            // reply sets the facebook flag.
            if (!facebook) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mPasswordView.setError(Global.makeErrorMessage(getString(R.string.error_incorrect_password)));
                        mPasswordView.requestFocus();
                    }
                });
            }
        }
    }

    /**
     * Sets the session globals, then rewrites the account preferences. All four social keys are
     * removed first, so only the latest method stays recorded. For example, after an earlier
     * Facebook login, a password login drops Facebook and fb_id and stores Username and Password.
     * A social login stores its flag and ID but leaves any saved Username and Password as they
     * were. AutoLogin=true makes onCreate replay the login next time.
     */
    private void updatePreference(String userId, String identifier, String socialId, boolean facebook) {
        Global.g_strMySessionID = userId;
        Global.g_userIdentifier = identifier;

        prefs = getSharedPreferences("Accentudate_My_Account", 0);
        ed = prefs.edit();

        ed.remove("Facebook");
        ed.remove("fb_id");
        ed.remove("Google");
        ed.remove("gp_id");

        if (TextUtils.isEmpty(socialId)) {
            ed.putString("Username", mEmail);
            ed.putString("Password", mPassword);

        } else {
            String key = facebook ? "Facebook" : "Google";
            String idKey = facebook ? "fb_id" : "gp_id";
            ed.putBoolean(key, true);
            ed.putString(idKey, socialId);
        }

        ed.putString("UserID", Global.g_strMySessionID);
        ed.putBoolean("AutoLogin", true);
        ed.apply();
    }

    private void goToHome() {
        // Analytics gets the session ID that updatePreference just set.
        onUserSignIn(Global.g_strMySessionID);

        Global.g_strMyPass = mPassword;
        Global.g_strMyUserName = mEmail;

        new ProfileDataFields(getApplicationContext());
        new SearchDataFields(getApplicationContext());

        // Also clears the login guard here, since social logins reach this method without
        // UserLoginTask.
        mAuthTask = null;

        // Push registration runs only when Play services are usable. A stored ID for this app
        // version is sent again; otherwise a fresh registration starts in the background.
        if (checkPlayServices()) {
            gcm = GoogleCloudMessaging.getInstance(this);
            regid = getRegistrationId(context);
            if (regid.isEmpty()) {
                registerInBackground();
            } else {
                sendRegistrationIdToBackend();
            }
        } else {
            Log.i(TAG, "No valid Google Play Services APK found.");
        }

        Crashlytics.setUserIdentifier(Global.g_strMySessionID);
        Crashlytics.setUserName(Global.g_strMyUserName);

        ResponsiveUIActivity.startActivity(this);
    }

    /**
     * For any non-success status the method returns false. A user-resolvable error also shows the
     * platform's error dialog, posted to the UI thread.
     */
    private boolean checkPlayServices() {
        final GoogleApiAvailability gaa = GoogleApiAvailability.getInstance();
        final int status = gaa.isGooglePlayServicesAvailable(this);
        if (status != ConnectionResult.SUCCESS) {
            if (gaa.isUserResolvableError(status)) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        gaa.getErrorDialog(LoginActivity.this,
                                status, 2404).show();
                    }
                });
            }
            return false;
        }
        return true;
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        String msg = connectionResult.getErrorMessage();
        // Falls back to the update-Play-services text when the result carries no message.
        if (TextUtils.isEmpty(msg)) {
            msg = getString(R.string.msg_update_play_services);
        }
        showMessage(msg, false);
    }
}
