/*
 * Robolectric tests of the two ways to register. One is the multi-step wizard opened from the
 * login screen (NewUserActivity); the other is the signup screen followed by the profile form
 * (SignupActivity, then NewUserActivityIOS). Helpers drive the wizard as a person would: typing
 * and moving focus, tapping, picking a date, answering the place picker, choosing spinner
 * positions and pressing Next. Each helper idles the main looper afterwards so posted work runs
 * before the next action. Tests then check field errors, whether Next is enabled, the accounts the
 * backend holds, which activity starts next, and the session globals once the home screen is
 * built.
 */
package briralix.lyn.accentudate;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.DialogFragment;
import android.app.AlertDialog;
import android.widget.DatePicker;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import briralix.lyn.accentudate.util.ProfileDataFields;
import briralix.lyn.accentudate.wizard.NewUserStep1;
import briralix.lyn.accentudate.wizard.NewUserStep2;
import briralix.lyn.accentudate.wizard.NewUserStep4;
import briralix.lyn.accentudate.wizard.NewUserStep5;
import briralix.lyn.accentudate.wizard.NewUserStepFinal;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.codepond.wizardroid.WizardFragment;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Collections;

import backend.Accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegistrationTest extends AppTest {

    /**
     * Spinners tell their listener of a selection when laid out, as on a device, not at once; and
     * no Crouton message of an earlier test waits in Crouton's queue before this test's.
     */
    @Before
    public void realSpinners() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        Crouton.cancelAllCroutons();
    }

    @After
    public void defaultSpinners() {
        // Clearing the property after each test leaves later tests with Robolectric's default
        // spinner behaviour.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** Taps "Create an account" on the login screen and gives the wizard it opens. */
    private static NewUserActivity openWizard() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.register_button).performClick();
        // The click only records the started intent; the test builds the wizard from that intent
        // itself, so the wizard gets whatever extras the login screen put in.
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(NewUserActivity.class.getName(), intent.getComponent().getClassName());
        NewUserActivity wizard = Robolectric.buildActivity(NewUserActivity.class, intent).setup().get();
        // Runs the work the wizard posted while starting, before any test reads its first step.
        shadowOf(Looper.getMainLooper()).idle();
        return wizard;
    }

    private static Fragment step(NewUserActivity wizard) {
        // The activity's wizard holds a second wizard object whose current step is the fragment on
        // screen, so every view lookup sees only that step's views.
        return wizard.getWizard().getWizard().getCurrentStep();
    }

    private static View view(NewUserActivity wizard, int id) {
        return step(wizard).getView().findViewById(id);
    }

    /** Types into a field and moves on to the next, as a person would. */
    private static void type(NewUserActivity wizard, int id, String text, int next) {
        EditText field = (EditText) view(wizard, id);
        // Focus goes to the field first and then to next, so any handler tied to the field losing
        // focus runs as on a device; the idle then runs anything that handler posted.
        field.requestFocus();
        field.setText(text);
        view(wizard, next).requestFocus();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(View view) {
        // A raw down and up pair reaches touch listeners, which performClick never calls; both
        // events are at (0, 0) with time 0.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void next(NewUserActivity wizard) {
        wizard.findViewById(R.id.wizard_next_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void select(NewUserActivity wizard, int id, int position) {
        ((Spinner) view(wizard, id)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a birth date in the step's date dialog. */
    private static void pickBirthdate(NewUserActivity wizard, int year, int month, int day) {
        tap(view(wizard, R.id.birthday));
        // The picker is the dialog fragment tagged "dialog" in the step's fragment manager.
        DialogFragment picker = (DialogFragment) step(wizard).getFragmentManager().findFragmentByTag("dialog");
        ((DatePicker) picker.getDialog().findViewById(R.id.datePicker)).updateDate(year, month - 1, day);
        ((AlertDialog) picker.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the location field and answers the place picker it opens with a place at lat, lng. */
    private static void pickPlace(NewUserActivity wizard, double lat, double lng) {
        // The click must start the place picker for a result, and the assertion checks its action.
        view(wizard, R.id.location).performClick();
        ShadowActivity.IntentForResult request = shadowOf(wizard).getNextStartedActivityForResult();
        assertEquals(PlaceAutocomplete.ACTION_PICK_PLACE, request.intent.getAction());
        Intent place = new Intent()
                .putExtra(PlaceAutocomplete.EXTRA_PLACE_NAME, "Somewhere")
                .putExtra(PlaceAutocomplete.EXTRA_PLACE_LATITUDE, lat)
                .putExtra(PlaceAutocomplete.EXTRA_PLACE_LONGITUDE, lng);
        // Sends the result back with the same request intent and RESULT_OK, which delivers the
        // place extras to the wizard.
        shadowOf(wizard).receiveResult(request.intent, Activity.RESULT_OK, place);
    }

    private static boolean nextEnabled(NewUserActivity wizard) {
        return wizard.findViewById(R.id.wizard_next_button).isEnabled();
    }

    private static String text(NewUserActivity wizard, int id) {
        return ((TextView) view(wizard, id)).getText().toString();
    }

    /** Fills step 1 for a new member; the place is near Boston. */
    private static void fillStepOne(NewUserActivity wizard, String username, String password) {
        type(wizard, R.id.username, username, R.id.password);
        type(wizard, R.id.password, password, R.id.email);
        // Focus moves from email back to username, so the email field also loses focus and its
        // handling runs.
        type(wizard, R.id.email, username + "@example.com", R.id.username);
        pickBirthdate(wizard, 1990, 7, 15);
        // Gender position 2, which the backend stores as "2".
        select(wizard, R.id.genderSpinner, 2);
        pickPlace(wizard, 42.35, -71.05);
        // The place was sent with the name "Somewhere", yet the field must read "Boston, MA", so
        // the shown text is worked out from 42.35, -71.05 and may arrive later; hence the wait.
        waitFor(() -> text(wizard, R.id.location).equals("Boston, MA"));
    }

    /** Steps 2, 4 and 5: every option chosen (height 160 cm, ethnicity White, education Bachelor), then Next. */
    private static void fillProfileSteps(NewUserActivity wizard) {
        assertTrue(step(wizard) instanceof NewUserStep2);
        // Pins the option lists: position 1 of the orientation spinner must be "Straight".
        assertEquals("Straight", ((Spinner) view(wizard, R.id.orientSpinner)).getItemAtPosition(1));
        for (int id : new int[] {R.id.orientSpinner, R.id.meetingSpinner, R.id.relationshipSpinner,
                R.id.hereForSpinner, R.id.hairColorSpinner, R.id.eyeColorSpinner}) {
            select(wizard, id, 1);
        }
        // With these six spinners set, Next stays off until a height is chosen.
        assertFalse(nextEnabled(wizard));
        // The backend stores "160" for this position, while ethnicity and education below are
        // stored as their positions, "5" and "3".
        select(wizard, R.id.heightSpinner, 3); // 160 cm
        assertTrue(nextEnabled(wizard));
        next(wizard);

        assertTrue(step(wizard) instanceof NewUserStep4);
        for (int id : new int[] {R.id.haveChildrenSpinner, R.id.religionSpinner, R.id.smokeSpinner,
                R.id.drinkSpinner, R.id.tattoosSpinner, R.id.bodyTypeSpinner}) {
            select(wizard, id, 1);
        }
        select(wizard, R.id.ethnicitySpinner, 5); // White
        assertTrue(nextEnabled(wizard));
        next(wizard);

        assertTrue(step(wizard) instanceof NewUserStep5);
        select(wizard, R.id.educationSpinner, 3);
        type(wizard, R.id.occupationText, "Nurse", R.id.aboutMeText);
        assertTrue(nextEnabled(wizard));
        next(wizard);
    }

    @Test
    public void theWizardMakesTheAccountAndOpensTheHomeScreen() {
        NewUserActivity wizard = openWizard();
        fillStepOne(wizard, "reg_wiz", "wizpass1");
        assertTrue(nextEnabled(wizard));
        next(wizard);

        fillProfileSteps(wizard);

        assertTrue(step(wizard) instanceof NewUserStepFinal);
        assertTrue(text(wizard, R.id.userCreationStatus).startsWith("Your account has been successfully created."));
        // The account exists once the final step reports success; member finds it by username.
        Accounts.User user = member("reg_wiz");
        assertEquals("reg_wiz@example.com", user.email);
        assertEquals("2", user.profile.get("gender"));
        assertEquals("Boston", user.profile.get("city"));
        // The stored year comes from the birth date picked in step one, 15 July 1990.
        assertEquals("1990", user.profile.get("year"));
        assertEquals("160", user.profile.get("height"));
        assertEquals("5", user.profile.get("ethnicity"));
        assertEquals("3", user.profile.get("education"));
        assertEquals("Nurse", user.profile.get("occupation"));

        // Next on the final step is checked only after two seconds of main-looper time, so
        // anything delayed up to then has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(nextEnabled(wizard));
        next(wizard);
        // Next on the final step starts the home screen and finishes the wizard.
        Intent home = shadowOf(wizard).getNextStartedActivity();
        assertEquals(ResponsiveUIActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(wizard.isFinishing());
        // The session globals are checked after the home screen is built from the wizard's intent.
        Robolectric.buildActivity(ResponsiveUIActivity.class, home).setup();
        assertEquals(user.id, Global.g_strMySessionID);
        assertEquals(user.identifier, Global.g_userIdentifier);

        // The new account must also work on an ordinary login with its username and password.
        assertLogsIn("reg_wiz", "wizpass1", user);
    }

    private static Accounts.User member(String username) {
        // Linear scan of every account; returns the first match by username, or null when none
        // matches.
        for (Accounts.User user : backend().accounts.all()) {
            if (user.username.equals(username)) return user;
        }
        return null;
    }

    /** Logs in on the login screen as a person would and checks that the home screen opens for the member. */
    private static void assertLogsIn(String name, String password, Accounts.User user) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Clearing first makes the wait below see only an activity started by this login.
        shadowOf(login).clearNextStartedActivities(); // the app's, as listed so far
        ((EditText) login.findViewById(R.id.email)).setText(name);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.sign_in_button).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(ResponsiveUIActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals(user.id, Global.g_strMySessionID);
    }

    /** Whether the window shows the text (in a field, a label or a Crouton message). */
    private static boolean shows(View view, String text) {
        // Only shown text views whose text is exactly equal count; hidden views and partial
        // matches do not.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static String error(NewUserActivity wizard, int id) {
        // Gives null when the field has no error, so a test can assert that an earlier error has
        // gone.
        CharSequence error = ((EditText) view(wizard, id)).getError();
        return error == null ? null : error.toString();
    }

    @Test
    public void stepOneKeepsTheWizardUntilEveryFieldIsValid() {
        // An existing member whose username and email the wizard must refuse.
        backend().accounts.add("reg_taken", "reg_taken@example.com", "takenpass");
        NewUserActivity wizard = openWizard();
        // In this test the wizard reports location services as disabled, and Next starts disabled.
        waitFor(() -> shows(wizard.getWindow().getDecorView(), "Location services are disabled.  Enter your location manually."));
        assertFalse(nextEnabled(wizard));

        type(wizard, R.id.username, "reg_taken", R.id.password);
        // A taken username shows this error and hides the username checkbox view.
        assertEquals("This username is already taken", error(wizard, R.id.username));
        assertEquals(View.GONE, view(wizard, R.id.usernameCheckbox).getVisibility());
        type(wizard, R.id.email, "reg_taken@example.com", R.id.username);
        assertEquals("An account with this email already exists", error(wizard, R.id.email));

        // fillStepOne with a free username clears the username error but uses a three-letter
        // password.
        fillStepOne(wizard, "reg_rules", "abc");
        assertEquals("Password must be at least 5 characters", error(wizard, R.id.password));
        assertNull(error(wizard, R.id.username));
        assertFalse(nextEnabled(wizard));
        // Five letters is enough, and with every field valid Next turns on.
        type(wizard, R.id.password, "abcde", R.id.email);
        assertTrue(nextEnabled(wizard));
        // Gender position 0 counts as no choice: Next turns off again, and clicking it leaves the
        // wizard on step one.
        select(wizard, R.id.genderSpinner, 0);
        assertFalse(nextEnabled(wizard));
        next(wizard);
        assertTrue(step(wizard) instanceof NewUserStep1);
    }

    /** The phone has Google Play services. */
    @Implements(GooglePlayServicesUtil.class)
    public static class PlayServicesOnThePhone {
        @Implementation
        protected static int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }

    @Test
    @Config(shadows = PlayServicesOnThePhone.class)
    public void stepOneAsksForTheLocationAndFillsThePlaceOnceItIsGranted() {
        NewUserActivity wizard = openWizard();
        // The wizard asks for location permission while opening; the request's code and
        // permissions are reused in the answer below.
        ShadowActivity.PermissionsRequest asked = shadowOf(wizard).getLastRequestedPermission();
        // Nothing is filled in before permission is granted.
        assertEquals("", text(wizard, R.id.location));

        // The phone's position is set before the grant, so the location read after it is near
        // Boston.
        placePhone(42.35, -71.05);
        // One GRANTED result per requested permission; two are given.
        wizard.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        waitFor(() -> text(wizard, R.id.location).equals("Boston, MA"));
    }

    @Test
    public void aServerErrorShowsOnTheLastStepAndKeepsTheWizardThere() {
        NewUserActivity wizard = openWizard();
        fillStepOne(wizard, "reg_late", "latepass1");
        next(wizard);
        // The username is taken by another account only after step one has passed, so the clash
        // shows only when the account is created at the end.
        backend().accounts.add("reg_late", "reg_late_other@example.com", "otherpass");
        fillProfileSteps(wizard);

        assertTrue(step(wizard) instanceof NewUserStepFinal);
        // The server's refusal reason follows the apology in the status text.
        assertEquals("Yikes, We encountered an error creating your account.\n\nThis username is already taken",
                text(wizard, R.id.userCreationStatus));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Even after two seconds Next stays disabled, so the wizard cannot leave the final step.
        assertFalse(nextEnabled(wizard));
        // The other member keeps their own email, so the failed registration did not overwrite
        // that account.
        assertEquals("reg_late_other@example.com", member("reg_late").email);
    }

    @Test
    public void aSocialSignupSkipsTheAccountFieldsAndKeepsTheSocialId() {
        Global.profileDataFields = null; // as on a fresh start: nothing has loaded the option lists yet
        // What LoginActivity.startRegistration leaves for an unknown Facebook member.
        Global.initNewUserFields();
        // The fb_id marks a Facebook signup; the email comes from it, and the gender is given as
        // text, "Woman".
        Global.newUserFields.put("fb_id", "fb-reg-1");
        Global.newUserFields.put("email", "reg_fb@example.com");
        Global.newUserFields.put("gender", "Woman");
        // Built without an intent, the wizard takes its starting values from Global.newUserFields.
        NewUserActivity wizard = Robolectric.buildActivity(NewUserActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The username, password and email fields are hidden for this signup.
        assertEquals(View.GONE, view(wizard, R.id.username).getVisibility());
        assertEquals(View.GONE, view(wizard, R.id.password).getVisibility());
        assertEquals(View.GONE, view(wizard, R.id.email).getVisibility());
        // The text "Woman" selects that spinner item; the backend later stores it as "2", the same
        // value as position 2 in fillStepOne.
        assertEquals("Woman", ((Spinner) view(wizard, R.id.genderSpinner)).getSelectedItem());
        pickBirthdate(wizard, 1985, 2, 1);
        pickPlace(wizard, 40.7, -74.0);
        waitFor(() -> text(wizard, R.id.location).equals("New York, NY"));
        next(wizard);
        fillProfileSteps(wizard);

        assertTrue(text(wizard, R.id.userCreationStatus).startsWith("Your account has been successfully created."));
        // The account is found by the session id rather than by username, because no username was
        // typed.
        Accounts.User user = backend().accounts.byId(Global.g_strMySessionID);
        assertEquals("reg_fb@example.com", user.email);
        assertEquals("fb-reg-1", user.fbId);
        assertEquals("2", user.profile.get("gender"));
        assertEquals("New York", user.profile.get("city"));
    }

    @Test
    public void signupMakesTheAccountAndItsProfileFormSendsTheProfile() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        SignupActivity.startActivity(login);
        // The signup screen is built from the intent that the static starter recorded on the login
        // screen.
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        ((EditText) signup.findViewById(R.id.field_username)).setText("reg_sign");
        ((EditText) signup.findViewById(R.id.field_email)).setText("reg_sign@example.com");
        ((EditText) signup.findViewById(R.id.field_password)).setText("signpass1");
        ((EditText) signup.findViewById(R.id.field_confirm_password)).setText("signpass1");
        signup.findViewById(R.id.btn_female).performClick();
        // Create-account is a menu action; clickMenuItem runs it as the options menu would.
        shadowOf(signup).clickMenuItem(R.id.action_create_account);
        waitFor(() -> shadowOf(signup).peekNextStartedActivity() != null);

        Intent next = shadowOf(signup).getNextStartedActivity();
        // Success opens the profile form, NewUserActivityIOS, with the new account's identifier as
        // "user_id".
        assertEquals(NewUserActivityIOS.class.getName(), next.getComponent().getClassName());
        Accounts.User user = member("reg_sign");
        assertEquals("reg_sign@example.com", user.email);
        // The female button is stored as gender "2".
        assertEquals("2", user.profile.get("gender"));
        assertEquals(user.identifier, next.getStringExtra("user_id"));

        NewUserActivityIOS form = Robolectric.buildActivity(NewUserActivityIOS.class, next).setup().get();
        // The form's spinners get their adapters later, so selections are made only after the
        // height adapter and the success message appear.
        waitFor(() -> ((Spinner) form.findViewById(R.id.heightSpinner)).getAdapter() != null);
        waitFor(() -> shows(form.getWindow().getDecorView(), "Account created successfully, fill out profile information"));
        ((Spinner) form.findViewById(R.id.heightSpinner)).setSelection(3);
        ((Spinner) form.findViewById(R.id.ethnicitySpinner)).setSelection(5);
        // Positions 3 and 5 are stored as "160" and "5", as in the wizard, and saving returns to
        // the login screen.
        shadowOf(form).clickMenuItem(R.id.action_save_profile);
        waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);

        assertEquals(LoginActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        assertEquals("160", user.profile.get("height"));
        assertEquals("5", user.profile.get("ethnicity"));
        assertLogsIn("reg_sign", "signpass1", user);
    }

    private static SignupActivity openSignup() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        SignupActivity.startActivity(login);
        // Same route as in the signup test: the screen is built from the intent recorded on a
        // fresh login screen.
        return Robolectric.buildActivity(SignupActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    private static String error(Activity activity, int id) {
        CharSequence error = ((EditText) activity.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    private static int registCalls() {
        // Counts the entries in the backend's call list that equal the registration path;
        // comparing the count before and after shows whether a registration request went out.
        return Collections.frequency(backend().calls, "/AccentuDate/regist.php");
    }

    @Test
    public void signupShowsWhatIsWrongAndWhatTheServerRefused() {
        backend().accounts.add("reg_signtaken", "reg_signtaken@example.com", "takenpass");
        int registCalls = registCalls();
        SignupActivity signup = openSignup();
        ((EditText) signup.findViewById(R.id.field_username)).setText("reg_signnew");
        ((EditText) signup.findViewById(R.id.field_email)).setText("not an email");
        ((EditText) signup.findViewById(R.id.field_password)).setText("abc");
        ((EditText) signup.findViewById(R.id.field_confirm_password)).setText("abcd");
        shadowOf(signup).clickMenuItem(R.id.action_create_account);
        // Each attempt fixes one field, so the errors come one at a time: email format, taken
        // email, short password, then mismatched confirmation.
        assertEquals("Enter a valid email address", error(signup, R.id.field_email));

        ((EditText) signup.findViewById(R.id.field_email)).setText("reg_signtaken@example.com");
        shadowOf(signup).clickMenuItem(R.id.action_create_account);
        assertEquals("An account with this email already exists", error(signup, R.id.field_email));

        ((EditText) signup.findViewById(R.id.field_email)).setText("reg_signnew@example.com");
        shadowOf(signup).clickMenuItem(R.id.action_create_account);
        assertEquals("Password must be at least 5 characters", error(signup, R.id.field_password));

        ((EditText) signup.findViewById(R.id.field_password)).setText("abcde");
        shadowOf(signup).clickMenuItem(R.id.action_create_account);
        assertEquals("Password does not match", error(signup, R.id.field_confirm_password));

        ((EditText) signup.findViewById(R.id.field_confirm_password)).setText("abcde");
        shadowOf(signup).clickMenuItem(R.id.action_create_account);
        // With every field valid but no gender button pressed, the screen shows "Select Gender",
        // and the count check shows that no registration request was sent.
        waitFor(() -> shows(signup.getWindow().getDecorView(), "Select Gender"));
        assertEquals(registCalls, registCalls());

        signup.findViewById(R.id.btn_male).performClick();
        ((EditText) signup.findViewById(R.id.field_username)).setText("reg_signtaken");
        shadowOf(signup).clickMenuItem(R.id.action_create_account);
        // The taken username is refused while the registration count stays the same, so this check
        // does not go through regist.php; no activity starts and the existing member is left as it
        // was.
        assertEquals("This username is already taken", error(signup, R.id.field_username));
        assertEquals(registCalls, registCalls());
        assertNull(shadowOf(signup).peekNextStartedActivity());
        assertEquals("reg_signtaken@example.com", member("reg_signtaken").email);
    }

    @Test
    public void signupKeepsTheEmailOfASocialAccount() {
        new ProfileDataFields(RuntimeEnvironment.getApplication()); // the option lists, as after an earlier visit
        // A Google signup leaves its id and email in the shared fields before the screen opens.
        Global.initNewUserFields();
        Global.newUserFields.put("gp_id", "gp-reg-1");
        Global.newUserFields.put("email", "reg_gp@example.com");
        SignupActivity signup = openSignup();

        // The email field is filled from the shared fields, and opening the screen leaves the
        // stored value unchanged.
        assertEquals("reg_gp@example.com", ((EditText) signup.findViewById(R.id.field_email)).getText().toString());
        assertEquals("reg_gp@example.com", Global.newUserFields.get("email"));
    }
}
