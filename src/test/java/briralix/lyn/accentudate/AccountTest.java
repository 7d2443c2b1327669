/*
 * Tests the account flows: password reset, auto login, Facebook and Google sign-in, restricted
 * members, logging off and the rating prompt. Each test drives LoginActivity or
 * ResponsiveUIActivity under Robolectric against the backend that AppTest starts. The tests share
 * the backend's accounts and its calls list, the static fields of Global, and the
 * "Accentudate_My_Account" preferences. Several tests take the calls count before an action and
 * slice the list afterwards with callsSince. Facebook and Google are played by reflection: the
 * helpers build the app's anonymous callbacks or read its private listener, then hand them the
 * answer those services would give.
 */
package briralix.lyn.accentudate;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import briralix.lyn.accentudate.util.GoogleSignInHelper;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import backend.Accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTest {

    /**
     * Cancels croutons queued by an earlier test, so that an old message cannot satisfy shows or
     * waitToSee here.
     */
    @Before
    public void noMessagesLeft() {
        Crouton.cancelAllCroutons();
    }

    @Test
    public void forgotPasswordSendsTheLinkForAKnownAccountAndShowsTheServersErrorForAnUnknownOne() {
        // resetLinksSent counts the reset links the backend sends for this account; the assertion
        // below expects exactly one, for one click.
        Accounts.User user = backend().accounts.add("acct_gil", "acct_gil@example.com", "secret6");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forgot_password_button).performClick();
        EditText email = (EditText) login.findViewById(R.id.fp_email);

        email.setText(user.email);
        login.findViewById(R.id.fp_btn_reset_password).performClick();
        // waitToSee moves the looper clock on by a second per round, so the confirmation has to
        // appear after the click.
        waitToSee(() -> shows(login, "Password reset link has been send to email."));
        assertEquals(1, user.resetLinksSent);

        // The same dialog field is reused, so the error text below can only come from the server's
        // answer to this second request.
        email.setText("acct_nobody@example.com");
        login.findViewById(R.id.fp_btn_reset_password).performClick();
        waitToSee(() -> shows(login, "No account has this email"));
    }

    @Test
    public void anEmptyFieldIsRefusedBeforeAnyPasswordResetRequest() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forgot_password_button).performClick();
        // The count is taken after the dialog opens, so only calls made by the reset click are
        // checked below.
        int calls = backend().calls.size();

        login.findViewById(R.id.fp_btn_reset_password).performClick();

        EditText email = (EditText) login.findViewById(R.id.fp_email);
        assertEquals(login.getString(R.string.error_field_required), email.getError().toString());
        // The field error is set and no sendlink call is made, so the empty field is refused on
        // the device.
        assertFalse(callsSince(calls).contains("password_functions/sendlink"));
    }

    @Test
    public void theNextStartLogsInByItselfWithTheStoredAccount() {
        Accounts.User user = backend().accounts.add("acct_hal", "acct_hal@example.com", "secret7");
        logIn(user, "secret7");
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("Accentudate_My_Account", 0);
        assertEquals(user.email, prefs.getString("Username", null));
        assertEquals("secret7", prefs.getString("Password", null));
        assertTrue(prefs.getBoolean("AutoLogin", false));
        // The session id is cleared so that the check at the end proves the new start logged in,
        // not the earlier logIn.
        Global.g_strMySessionID = null;

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        // The automatic login waits on the network, so the test waits until the login screen
        // starts another activity.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(ResponsiveUIActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals(user.id, Global.g_strMySessionID);
    }

    @Test
    public void facebookSignInOfAKnownAccountOpensTheHomeScreenAndTheNextStartLogsInByItself() throws Exception {
        Accounts.User user = backend().accounts.add("acct_kim", "acct_kim@example.com", "secret10");
        user.fbId = "acct-fb-kim";
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        // Feeds the Graph "me" answer through the app's Facebook login callback, as if the SDK had
        // fetched it.
        facebookAnswersMe(login, new JSONObject().put("id", user.fbId).put("email", user.email));

        assertEquals(ResponsiveUIActivity.class.getName(), nextStarted(login));
        assertEquals(user.id, Global.g_strMySessionID);
        SharedPreferences prefs = login.getSharedPreferences("Accentudate_My_Account", 0);
        // The Facebook flag and fb_id stored here are what the next start reads to log in without
        // input.
        assertTrue(prefs.getBoolean("Facebook", false));
        assertEquals(user.fbId, prefs.getString("fb_id", null));

        // The session is cleared and the calls counted, so the next start must log in again
        // through getfbstate.
        Global.g_strMySessionID = null;
        int calls = backend().calls.size();
        LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(ResponsiveUIActivity.class.getName(), nextStarted(next));
        assertEquals(user.id, Global.g_strMySessionID);
        assertTrue(callsSince(calls).contains("register_functions/getfbstate"));
    }

    @Test
    public void googleSignInOfAKnownAccountLogsInAndAnUnknownFacebookAccountOpensTheRegistrationWizard() throws Exception {
        Accounts.User user = backend().accounts.add("acct_lou", "acct_lou@example.com", "secret11");
        user.gpId = "acct-gp-lou";
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        // The account's id is gpId and its email the member's, so the backend can match it to the
        // known account.
        googleSignsIn(login, GoogleSignInAccount.create(user.gpId, null, user.email, "Lou Low", "Lou", "Low", null, 0L, "acct-lou", new HashSet<Scope>()));

        assertEquals(ResponsiveUIActivity.class.getName(), nextStarted(login));
        assertEquals(user.id, Global.g_strMySessionID);
        assertEquals(user.gpId, login.getSharedPreferences("Accentudate_My_Account", 0).getString("gp_id", null));

        LoginActivity other = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // This id and email are unknown to the backend, so the flow goes to registration instead
        // of logging in.
        facebookAnswersMe(other, new JSONObject().put("id", "acct-fb-new").put("email", "acct_new@example.com")
                .put("first_name", "Mia").put("last_name", "New").put("gender", "female"));

        assertEquals(NewUserActivity.class.getName(), nextStarted(other));
        assertEquals("acct-fb-new", Global.newUserFields.get("fb_id"));
        assertEquals("acct_new@example.com", Global.newUserFields.get("email"));
        assertEquals("Mia", Global.newUserFields.get("first_name"));
        assertEquals("New", Global.newUserFields.get("last_name"));
        // The Facebook gender "female" is stored in the registration fields as "Woman".
        assertEquals("Woman", Global.newUserFields.get("gender"));
    }

    @Test
    public void aRestrictedMembersSocialSignInShowsTheRestrictionAndDoesNotLogIn() throws Exception {
        Accounts.User user = backend().accounts.add("acct_quin", "acct_quin@example.com", "secret15");
        user.gpId = "acct-gp-quin";
        // With restricted set, the social sign-in is expected to be refused.
        user.restricted = true;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        googleSignsIn(login, GoogleSignInAccount.create(user.gpId, null, user.email, "Quin", "Quin", "Q", null, 0L, "acct-quin", new HashSet<Scope>()));

        // The restriction dialog is shown after the network answer, under the fragment tag
        // "dialog".
        waitFor(() -> login.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        android.support.v4.app.DialogFragment dialog = (android.support.v4.app.DialogFragment) login.getSupportFragmentManager().findFragmentByTag("dialog");
        assertTrue(shows(dialog.getDialog().getWindow().getDecorView(), login.getString(R.string.restricted_error)));
        assertNull(shadowOf(login).getNextStartedActivity());
        // Neither an activity start nor AutoLogin is left behind, so the next start cannot log in.
        assertFalse(login.getSharedPreferences("Accentudate_My_Account", 0).getBoolean("AutoLogin", false));
    }

    @Test
    public void loggingOffAFacebookMemberEndsTheFacebookSessionAndTheNextStartDoesNotLogIn() throws Exception {
        Accounts.User user = backend().accounts.add("acct_pat", "acct_pat@example.com", "secret14");
        user.fbId = "acct-fb-pat";
        ResponsiveUIActivity home = homeOfFacebookMember(user);
        // The SDK executor is saved and replaced by one that drops every task, so Graph requests
        // are never sent; finally puts it back for later tests.
        Executor executor = FacebookSdk.getExecutor();
        FacebookSdk.setExecutor(request -> { }); // Facebook's Graph host is not here: the SDK's requests go nowhere
        try {
            home.onOptionsItemSelected(new RoboMenuItem(R.id.logoff));
            // With a live token, logging off waits for Facebook's answer to the permission revoke
            // before finishing.
            assertFalse(home.isFinishing());

            // Plays Facebook: answers the request that takes back the app's permissions.
            JSONObject revoked = new JSONObject().put("success", true);
            // The preferences are the value the anonymous callback captures; construct passes the
            // outer instance first, then this.
            Object prefs = home.getSharedPreferences("Accentudate_My_Account", 0);
            ((GraphRequest.Callback) construct(innerClass(ResponsiveUIActivity.class, GraphRequest.Callback.class), home, prefs))
                    .onCompleted(graphResponse(revoked));
        } finally {
            FacebookSdk.setExecutor(executor);
        }

        // Once the revoke answer arrives, the token is cleared, the screen finishes and AutoLogin
        // is turned off.
        assertNull(AccessToken.getCurrentAccessToken());
        assertTrue(home.isFinishing());
        assertFalse(home.getSharedPreferences("Accentudate_My_Account", 0).getBoolean("AutoLogin", true));
        int calls = backend().calls.size();
        LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Runs anything the new login screen posted, so a late activity start would be seen by the
        // check below.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(next).getNextStartedActivity());
        // No getfbstate call was made, so the next start did not even try a Facebook login.
        assertFalse(callsSince(calls).contains("register_functions/getfbstate"));
    }

    /** Logs this member in with Facebook and opens the home screen. */
    private ResponsiveUIActivity homeOfFacebookMember(Accounts.User user) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A current token is set so that the home screen sees a Facebook session when logging off.
        AccessToken.setCurrentAccessToken(new AccessToken("acct-token", "acct-app", user.fbId, null, null, null, null, null, null));
        facebookAnswersMe(login, new JSONObject().put("id", user.fbId));
        // Consumes the started intent, which also waits for the login to finish before the home
        // screen is built.
        nextStarted(login);
        return Robolectric.buildActivity(ResponsiveUIActivity.class, ResponsiveUIActivity.createIntent(login)).setup().get();
    }

    @Test
    public void loggingOffAFacebookMemberWhoseTokenIsGoneStillLogsOff() throws Exception {
        Accounts.User user = backend().accounts.add("acct_quin", "acct_quin@example.com", "secret15");
        user.fbId = "acct-fb-quin";
        ResponsiveUIActivity home = homeOfFacebookMember(user);
        // Without a token, logging off cannot revoke anything and must finish right away.
        AccessToken.setCurrentAccessToken(null); // expired, or ended outside the app

        home.onOptionsItemSelected(new RoboMenuItem(R.id.logoff));
        assertTrue(home.isFinishing());
        // AutoLogin is off even though no answer from Facebook was awaited.
        assertFalse(home.getSharedPreferences("Accentudate_My_Account", 0).getBoolean("AutoLogin", true));
    }

    @Test
    public void theFourthFeedOpeningAsksForARatingAndChoosingItOpensTheStore() {
        Accounts.User user = backend().accounts.add("acct_ida", "acct_ida@example.com", "secret8");
        ResponsiveUIActivity home = logIn(user, "secret8");
        // The home screen's start counts as the first opening, as the loop in the next test
        // numbers them, so these are the second and third.
        openDrawerItem(home, 0);
        openDrawerItem(home, 0);
        assertNull(home.findViewById(R.id.croutonRatingText));

        // The fourth opening is the one that brings the rating crouton up.
        openDrawerItem(home, 0);
        waitToSee(() -> home.findViewById(R.id.croutonRatingText) != null);
        home.findViewById(R.id.croutonRatingText).performClick();

        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + home.getPackageName(), store.getDataString());
        assertTrue(home.getSharedPreferences("Accentudate_My_Account", 0).getBoolean("ratingSelected", false));
    }

    @Test
    public void dismissingTheRatingPromptStopsCountingTheOpenings() {
        Accounts.User user = backend().accounts.add("acct_jo", "acct_jo@example.com", "secret9");
        ResponsiveUIActivity home = logIn(user, "secret9");
        // Openings two to four, the fourth of which shows the prompt.
        for (int opening = 2; opening <= 4; opening++) {
            openDrawerItem(home, 0);
        }
        waitToSee(() -> home.findViewById(R.id.croutonRatingClose) != null);
        home.findViewById(R.id.croutonRatingClose).performClick();

        // After the dismissal a new login and opening leave feedLaunchCount at 4, so the counting
        // has stopped.
        ResponsiveUIActivity next = logIn(user, "secret9");
        openDrawerItem(next, 0);
        SharedPreferences prefs = next.getSharedPreferences("Accentudate_My_Account", 0);
        assertTrue(prefs.getBoolean("ratingDismissed", false));
        assertEquals(4, prefs.getInt("feedLaunchCount", 0));
    }

    /** The backend calls made since the count was taken. */
    private static List<String> callsSince(int count) {
        // The list is locked while it is copied, so a call recorded meanwhile cannot disturb the
        // copy.
        synchronized (backend().calls) {
            // The subList view is copied, so calls recorded later do not change the result; count
            // must not exceed the list size.
            return new ArrayList<>(backend().calls.subList(count, backend().calls.size()));
        }
    }

    /** The class name of the activity the screen starts, once it does. */
    private static String nextStarted(Activity activity) {
        // peek leaves the intent in place while waiting; get then takes it, so the next call sees
        // the next start.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Plays the Facebook SDK, whose login and Graph hosts are not here: hands the Graph "me" answer
     * to the callback that the app's Facebook login callback makes for the "me" request.
     */
    private static void facebookAnswersMe(LoginActivity login, JSONObject me) throws Exception {
        // The app's Facebook login callback is an anonymous class of LoginActivity, and the "me"
        // callback is one nested inside it.
        Class<?> onLogin = innerClass(LoginActivity.class, FacebookCallback.class);
        Class<?> onMe = innerClass(onLogin, GraphRequest.GraphJSONObjectCallback.class);
        Object loginCallback = construct(onLogin, login);
        // The "me" callback is built with the login callback as its outer instance, which is the
        // value its constructor takes first.
        GraphRequest.GraphJSONObjectCallback meCallback = (GraphRequest.GraphJSONObjectCallback) construct(onMe, loginCallback);
        meCallback.onCompleted(me, graphResponse(me));
    }

    /** A Graph answer as the Facebook SDK hands it on. */
    private static GraphResponse graphResponse(JSONObject json) throws Exception {
        // The constructor is not public, so it is opened by reflection.
        Constructor<GraphResponse> response = GraphResponse.class.getDeclaredConstructor(
                GraphRequest.class, HttpURLConnection.class, String.class, JSONObject.class);
        response.setAccessible(true);
        // The request and connection are left null; the answer carries the same JSON both as raw
        // text and as an object.
        return response.newInstance(null, null, json.toString(), json);
    }

    /** Plays Google sign-in, whose service is not here: hands the account to the app's sign-in listener. */
    private static void googleSignsIn(LoginActivity login, GoogleSignInAccount account) throws Exception {
        // Reads the helper's private listener, the same one the Google sign-in result would reach.
        Object helper = field(login, LoginActivity.class, "mGoogleSignInHelper");
        ((GoogleSignInHelper.OnGoogleSignInApiListener) field(helper, GoogleSignInHelper.class, "mOnGoogleSignInApiListener"))
                .onSignInSuccess(account);
    }

    /**
     * Tries Outer$1, Outer$2 and so on in order and returns the first one assignable to the type.
     * For example, if $1 is a Runnable and $2 a FacebookCallback, it returns $2. If none matches,
     * Class.forName throws at the first missing number.
     */
    private static Class<?> innerClass(Class<?> outer, Class<?> type) throws ClassNotFoundException {
        for (int i = 1; ; i++) {
            Class<?> inner = Class.forName(outer.getName() + "$" + i, false, outer.getClassLoader());
            if (type.isAssignableFrom(inner)) return inner;
        }
    }

    /** An instance of the app's anonymous class, given what it captures (its outer instance first). */
    private static Object construct(Class<?> type, Object... captured) throws Exception {
        // The first declared constructor is used; the arguments must match its order, with the
        // outer instance first.
        Constructor<?> constructor = type.getDeclaredConstructors()[0];
        constructor.setAccessible(true);
        return constructor.newInstance(captured);
    }

    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        // getDeclaredField only looks in the given class, so type must be the class that declares
        // the field.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** Waits, as a person would, until the screen shows it: time goes by, so messages shown before it go away. */
    private static void waitToSee(Callable<Boolean> shown) {
        // Each round runs the main looper one second ahead before checking, so croutons shown
        // earlier time out; waitFor gives up after 15 seconds of real time.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return shown.call();
        });
    }

    /** Whether a view of the activity's window shows the text. */
    private static boolean shows(Activity activity, String text) {
        // Searches the whole window from its decor view, which includes croutons attached to it.
        return shows(activity.getWindow().getDecorView(), text);
    }

    /**
     * Searches depth-first for a TextView whose text is exactly this. A hidden match yields false
     * for that view, and the search goes on among its siblings.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
