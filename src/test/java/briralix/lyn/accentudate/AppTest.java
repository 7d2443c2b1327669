package briralix.lyn.accentudate;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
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
        for (ActivityController<?> controller : opened) {
            controller.pause();
        }
        opened.clear();
    }

    /** Taps the home screen's drawer item at the position and gives the screen it shows. */
    protected static Fragment openDrawerItem(ResponsiveUIActivity home, int position) {
        ListView drawer = (ListView) home.findViewById(R.id.left_drawer);
        drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }
}
