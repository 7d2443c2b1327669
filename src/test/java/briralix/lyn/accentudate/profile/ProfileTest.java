package briralix.lyn.accentudate.profile;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import briralix.lyn.accentudate.AppTest;
import briralix.lyn.accentudate.R;
import briralix.lyn.accentudate.ResponsiveUIActivity;
import briralix.lyn.accentudate.dialogs.ProfileTimelineDialogFragment;

import it.sephiroth.android.library.widget.HListView;

import org.junit.Test;

import backend.Accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ProfileTest extends AppTest {

    private static int count;

    /** A member of this area with a unique name, the profile fields given as key, value pairs. */
    private static Accounts.User member(String name, String... fields) {
        String username = "prof_" + name + (++count);
        Accounts.User user = backend().accounts.add(username, username + "@example.com", "secret");
        for (int i = 0; i < fields.length; i += 2) {
            user.profile.put(fields[i], fields[i + 1]);
        }
        return user;
    }

    private static String photo(Accounts.User user, String name) {
        String path = backend().storePhoto("thumb/" + user.id + "/l/" + name, new byte[]{1, 2, 3});
        user.photos.add(path);
        return path;
    }

    private static String text(Fragment screen, int id) {
        return ((TextView) screen.getView().findViewById(id)).getText().toString();
    }

    private static boolean shown(Fragment screen, int id) {
        return screen.getView().findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static Fragment waitForScreen(ResponsiveUIActivity home, Class<?> type) {
        waitFor(() -> type.isInstance(home.getSupportFragmentManager().findFragmentById(R.id.content_frame)));
        return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static void waitForProfile(Fragment screen) {
        waitFor(() -> screen.getView() != null && shown(screen, R.id.linearLayout));
    }

    @Test
    public void myProfileShowsMyPhotosDetailsLocationAndStateAndOpensTimelineAndPhotos() {
        Accounts.User me = member("mia", "age", "29", "gender", "2", "city", "Leeds", "state", "Yorkshire",
                "online", "online", "headline", "Hello there", "aboutme", "I like hills", "status", "1",
                "intent", "2", "orientation", "1", "height", "170", "eye_color", "2", "smoke", "1");
        photo(me, "mia1.jpg");
        photo(me, "mia2.jpg");
        ResponsiveUIActivity home = logIn(me, "secret");

        Fragment screen = openDrawerItem(home, 12);
        waitForProfile(screen);

        assertEquals(me.username + ", 29", text(screen, R.id.headerView));
        assertEquals("Online", text(screen, R.id.headerViewStatus));
        assertEquals("Hello there", text(screen, R.id.headlineText));
        assertEquals("Leeds, Yorkshire", text(screen, R.id.locationText));
        assertEquals("Single", text(screen, R.id.maritalText));
        assertEquals("Friends", text(screen, R.id.intentionText));
        assertEquals("Straight", text(screen, R.id.sexualityText));
        assertEquals("170 cm, Blue", text(screen, R.id.appearanceText));
        assertEquals("Never", text(screen, R.id.smokeText));
        assertEquals("I like hills", text(screen, R.id.aboutMeText));
        HListView strip = (HListView) screen.getView().findViewById(R.id.hListView);
        assertEquals(2, strip.getAdapter().getCount());
        assertTrue(shown(screen, R.id.managePhotosLayout));
        assertTrue(!shown(screen, R.id.buttonLayout));
        assertTrue(me.viewedBy.isEmpty());

        screen.getView().findViewById(R.id.viewTimeline).performClick();
        waitForScreen(home, ProfileTimelineDialogFragment.class);
        home.getSupportFragmentManager().popBackStackImmediate();
        Fragment again = waitForScreen(home, ProfileScrollViewFragment.class);
        waitForProfile(again);
        again.getView().findViewById(R.id.managePhotosButton).performClick();
        waitForScreen(home, PhotoManageFragment.class);
    }
}
