package briralix.lyn.accentudate;

import android.os.Looper;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: the app runs under Robolectric against one backend stand-in on this machine,
 * which the system property "accentudate.site_url" points the app at before Global is loaded.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    private static BackendServer backend;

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
}
