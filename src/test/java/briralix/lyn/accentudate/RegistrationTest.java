package briralix.lyn.accentudate;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.app.AlertDialog;
import android.widget.DatePicker;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import briralix.lyn.accentudate.wizard.NewUserStep1;
import briralix.lyn.accentudate.wizard.NewUserStep2;
import briralix.lyn.accentudate.wizard.NewUserStep4;
import briralix.lyn.accentudate.wizard.NewUserStep5;
import briralix.lyn.accentudate.wizard.NewUserStepFinal;

import com.google.android.gms.location.places.ui.PlaceAutocomplete;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.priratra.wizardroid.WizardFragment;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import backend.Accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegistrationTest extends AppTest {

    /** Spinners tell their listener of a selection when laid out, as on a device, not at once. */
    @Before
    public void realSpinners() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void defaultSpinners() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** Taps "Create an account" on the login screen and gives the wizard it opens. */
    private static NewUserActivity openWizard() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.register_button).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(NewUserActivity.class.getName(), intent.getComponent().getClassName());
        NewUserActivity wizard = Robolectric.buildActivity(NewUserActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return wizard;
    }

    private static Fragment step(NewUserActivity wizard) {
        return wizard.getWizard().getWizard().getCurrentStep();
    }

    private static View view(NewUserActivity wizard, int id) {
        return step(wizard).getView().findViewById(id);
    }

    /** Types into a field and moves on to the next, as a person would. */
    private static void type(NewUserActivity wizard, int id, String text, int next) {
        EditText field = (EditText) view(wizard, id);
        field.requestFocus();
        field.setText(text);
        view(wizard, next).requestFocus();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(View view) {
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
        DialogFragment picker = (DialogFragment) step(wizard).getFragmentManager().findFragmentByTag("dialog");
        ((DatePicker) picker.getDialog().findViewById(R.id.datePicker)).updateDate(year, month - 1, day);
        ((AlertDialog) picker.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the location field and answers the place picker it opens with a place at lat, lng. */
    private static void pickPlace(NewUserActivity wizard, double lat, double lng) {
        view(wizard, R.id.location).performClick();
        ShadowActivity.IntentForResult request = shadowOf(wizard).getNextStartedActivityForResult();
        assertEquals(PlaceAutocomplete.ACTION_PICK_PLACE, request.intent.getAction());
        Intent place = new Intent()
                .putExtra(PlaceAutocomplete.EXTRA_PLACE_NAME, "Somewhere")
                .putExtra(PlaceAutocomplete.EXTRA_PLACE_LATITUDE, lat)
                .putExtra(PlaceAutocomplete.EXTRA_PLACE_LONGITUDE, lng);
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
        type(wizard, R.id.email, username + "@example.com", R.id.username);
        pickBirthdate(wizard, 1990, 7, 15);
        select(wizard, R.id.genderSpinner, 2);
        pickPlace(wizard, 42.35, -71.05);
        waitFor(() -> text(wizard, R.id.location).equals("Boston, MA"));
    }

    @Test
    public void theWizardMakesTheAccountAndOpensTheHomeScreen() {
        NewUserActivity wizard = openWizard();
        fillStepOne(wizard, "reg_wiz", "wizpass1");
        assertTrue(nextEnabled(wizard));
        next(wizard);

        assertTrue(step(wizard) instanceof NewUserStep2);
        assertEquals("Straight", ((Spinner) view(wizard, R.id.orientSpinner)).getItemAtPosition(1));
        for (int id : new int[] {R.id.orientSpinner, R.id.meetingSpinner, R.id.relationshipSpinner,
                R.id.hereForSpinner, R.id.hairColorSpinner, R.id.eyeColorSpinner}) {
            select(wizard, id, 1);
        }
        assertFalse(nextEnabled(wizard));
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

        assertTrue(step(wizard) instanceof NewUserStepFinal);
        assertTrue(text(wizard, R.id.userCreationStatus).startsWith("Your account has been successfully created."));
        Accounts.User user = member("reg_wiz");
        assertEquals("reg_wiz@example.com", user.email);
        assertEquals("2", user.profile.get("gender"));
        assertEquals("Boston", user.profile.get("city"));
        assertEquals("1990", user.profile.get("year"));
        assertEquals("160", user.profile.get("height"));
        assertEquals("5", user.profile.get("ethnicity"));
        assertEquals("3", user.profile.get("education"));
        assertEquals("Nurse", user.profile.get("occupation"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(nextEnabled(wizard));
        next(wizard);
        Intent home = shadowOf(wizard).getNextStartedActivity();
        assertEquals(ResponsiveUIActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(wizard.isFinishing());
        Robolectric.buildActivity(ResponsiveUIActivity.class, home).setup();
        assertEquals(user.id, Global.g_strMySessionID);
        assertEquals(user.identifier, Global.g_userIdentifier);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText("reg_wiz");
        ((EditText) login.findViewById(R.id.password)).setText("wizpass1");
        login.findViewById(R.id.sign_in_button).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(ResponsiveUIActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    private static Accounts.User member(String username) {
        for (Accounts.User user : backend().accounts.all()) {
            if (user.username.equals(username)) return user;
        }
        return null;
    }
}
