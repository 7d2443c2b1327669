package briralix.lyn.accentudate;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import backend.Accounts;
import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: the app runs under Robolectric against one backend stand-in on this machine,
 * which the system property "accentudate.site_url" points the app at before Global is loaded.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    private static BackendServer backend;
    /** The home screens logIn opened: paused after each test, so they leave the event bus. */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    protected static synchronized BackendServer backend() {
        if (backend == null) {
            try {
                backend = new BackendServer(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("accentudate.site_url", backend.url());
        }
        return backend;
    }

    protected AppTest() {
        backend();
    }

    /** Runs the main looper until the condition holds: the app's network answers arrive there. */
    protected static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting");
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs the member in from the login screen as a person would, and opens the home screen it starts. */
    protected static ResponsiveUIActivity logIn(Accounts.User user, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText(user.email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.sign_in_button).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(ResponsiveUIActivity.class.getName(), home.getComponent().getClassName());
        ActivityController<ResponsiveUIActivity> controller = Robolectric.buildActivity(ResponsiveUIActivity.class, home).setup();
        opened.add(controller);
        return controller.get();
    }

    @After
    public void pauseOpenedScreens() {
        // The app's background tasks run one at a time: let those still waiting for an answer end,
        // twice, since answers that arrive meanwhile may start further tasks.
        for (int i = 0; i < 2; i++) {
            boolean[] done = {false};
            AsyncTask.SERIAL_EXECUTOR.execute(() -> done[0] = true);
            waitFor(() -> done[0]);
        }
        for (ActivityController<?> controller : opened) {
            if (!controller.get().isDestroyed()) {
                controller.pause();
            }
        }
        opened.clear();
        // Croutons show one at a time: one left queued for this test's screens would hold back the next test's.
        Crouton.cancelAllCroutons();
    }

    /** Taps the home screen's drawer item at the position and gives the screen it shows. */
    protected static Fragment openDrawerItem(ResponsiveUIActivity home, int position) {
        ListView drawer = (ListView) home.findViewById(R.id.left_drawer);
        drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Puts the phone at the place: its GPS gives that position, with the permission granted. */
    protected static void placePhone(double lat, double lng) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        android.location.Location here = new android.location.Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        here.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(here);
    }

    /** Taps the place field and answers the Places picker it opens with that place. */
    protected static void pickPlace(Activity screen, String name, String address, double lat, double lng) {
        screen.findViewById(R.id.field_location).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent()
                .putExtra(PlaceAutocomplete.EXTRA_PLACE_NAME, name)
                .putExtra(PlaceAutocomplete.EXTRA_PLACE_ADDRESS, address)
                .putExtra(PlaceAutocomplete.EXTRA_PLACE_LATITUDE, lat)
                .putExtra(PlaceAutocomplete.EXTRA_PLACE_LONGITUDE, lng));
    }

    /** Taps the day field and answers the date picker it opens as its OK button does. */
    protected static void pickDay(Activity screen, int year, int month, int day) {
        screen.findViewById(R.id.field_date).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) screen.getFragmentManager().findFragmentByTag("tag_date_dialog");
        picker.getOnDateSetListener().onDateSet(picker, year, month, day);
        picker.dismiss();
    }

    /** Taps the time field and answers the time picker it opens as its OK button does. */
    protected static void pickTime(Activity screen, int hour, int minute) {
        screen.findViewById(R.id.field_time).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog picker = (TimePickerDialog) screen.getFragmentManager().findFragmentByTag("tag_time_dialog");
        picker.getOnTimeSetListener().onTimeSet(picker, hour, minute, 0);
        picker.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether the detail page's row of this label is ticked. */
    protected static boolean checked(View page, String label) {
        ViewGroup rows = page.findViewById(R.id.layout_inner);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (text(row, R.id.text).equals(label)) return ((CheckBox) row.findViewById(R.id.checkbox)).isChecked();
        }
        throw new AssertionError("no row " + label);
    }

    /** The titles of the home screen's menu items that show, the items of the screen it holds among them. */
    protected static List<String> menuShown(ResponsiveUIActivity home) {
        MenuBuilder menu = new MenuBuilder(home);
        home.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) titles.add(menu.getItem(i).getTitle().toString());
        }
        return titles;
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The visible texts under a view. */
    protected static List<String> shown(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return texts;
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(shown(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The names of the list's rows, scrolling it through. */
    protected static List<String> names(RecyclerView list) {
        Set<String> names = new LinkedHashSet<>();
        for (int position = 0; list.isShown() && position < list.getAdapter().getItemCount(); position++) {
            scrollTo(list, position);
            for (int i = 0; i < list.getChildCount(); i++) {
                names.add(text(list.getChildAt(i), R.id.field_name));
            }
        }
        return new ArrayList<>(names);
    }

    protected static void scrollTo(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
    }
}
