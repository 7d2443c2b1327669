/*
 * Robolectric tests of the login screen and the home screen it leads to. Each test starts from a
 * fresh LoginActivity built in openLogin and adds a member to the backend. It then either signs in
 * through the form with signIn or reaches ResponsiveUIActivity through logIn. The tests check the
 * drawer items and their counters, the screens that the drawer and the menu open, the licence
 * notices, and logging off. They also check the errors the form shows before or after a request.
 * Call counts read from backend().calls before and after an action show whether the app contacted
 * the server at all.
 */
package briralix.lyn.accentudate;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import briralix.lyn.accentudate.views.NotificationViewFragment;
import briralix.lyn.accentudate.views.SettingsFragment;

import de.psdev.licensesdialog.LicensesDialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

import backend.Accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {

    /**
     * The login screen of the current test, rebuilt before each test so no field text or error
     * carries over between tests.
     */
    private LoginActivity login;

    @Before
    public void openLogin() {
        // setup() takes the activity through create, start and resume, so its views exist and
        // their listeners are attached before a test types into them.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Fills both fields and clicks the button without idling, so a caller that expects a server
     * answer must wait for it itself.
     */
    private void signIn(String email, String password) {
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.sign_in_button).performClick();
    }

    @Test
    public void loggingInOpensTheHomeScreenWhoseDrawerShowsTheCounters() {
        Accounts.User user = backend().accounts.add("ann", "ann@example.com", "secret1");
        // These counts are what the drawer must show: 3 unread messages on the Inbox row and one
        // wink sender on the Winks row.
        user.unreadMessages = 3;
        user.winkedBy.add("7");

        ResponsiveUIActivity home = logIn(user, "secret1");

        assertEquals(user.id, Global.g_strMySessionID);
        assertEquals(user.identifier, Global.g_userIdentifier);
        ListView drawer = (ListView) home.findViewById(R.id.left_drawer);
        // Thirteen rows, one for each screen that eachDrawerItemOpensItsScreen walks through.
        assertEquals(13, drawer.getAdapter().getCount());
        // Row 1 is Inbox; getView with a null convertView inflates a new row, so its text comes
        // straight from the adapter's binding.
        View inbox = drawer.getAdapter().getView(1, null, drawer);
        assertEquals("Inbox", text(inbox, R.id.title));
        assertEquals("3", text(inbox, R.id.counter));
        // Row 5 shows the size of winkedBy, one sender, as "1".
        View winks = drawer.getAdapter().getView(5, null, drawer);
        assertEquals("Winks", text(winks, R.id.title));
        assertEquals("1", text(winks, R.id.counter));
        View feed = drawer.getAdapter().getView(0, null, drawer);
        // The feed row at position 0 has no count, so its counter view is GONE and takes no room.
        assertEquals(View.GONE, feed.findViewById(R.id.counter).getVisibility());
    }

    @Test
    public void eachDrawerItemOpensItsScreen() throws Exception {
        Accounts.User user = backend().accounts.add("dee", "dee@example.com", "secret4");
        ResponsiveUIActivity home = logIn(user, "secret4");
        ListView drawer = (ListView) home.findViewById(R.id.left_drawer);
        String[] screens = {"views.ActivityFeedFragment", "chat.MessageGridFragment", "tabs.MeetMeTabView",
                "profile.ProfileGridFragment", "tabs.ViewsTabView", "tabs.WinksTabView", "date.DatesTabFragment",
                "newfriends.NewFriendsTabFragment", "network.NetworkTabFragment", "mixers.MixersTabFragment",
                "tabs.FavoritesTabView", "views.SearchViewFragment", "profile.ProfileScrollViewFragment"};

        // Position, row view and id all use the same index, so row i must open screens[i].
        for (int position = 0; position < screens.length; position++) {
            drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
            // The two idles around the pause run main-looper tasks posted before it and any posted
            // during it, so the fragment transaction has run before the content frame is read.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(300);
            shadowOf(android.os.Looper.getMainLooper()).idle();

            android.support.v4.app.Fragment screen = home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
            // Names are relative to the app package, so "views.ActivityFeedFragment" must match
            // briralix.lyn.accentudate.views.ActivityFeedFragment exactly.
            assertEquals("briralix.lyn.accentudate." + screens[position], screen.getClass().getName());
            // The action-bar title must equal the item's title; the item's toString serves only as
            // the failure message.
            assertEquals(drawer.getAdapter().getItem(position).toString(), home.getSupportActionBar().getTitle(),
                    ((NavDrawerItem) drawer.getAdapter().getItem(position)).getTitle());
        }
    }

    @Test
    public void theHomeMenuOpensSettingsLicencesAndNotificationsAndLogsOff() {
        Accounts.User user = backend().accounts.add("fay", "fay@example.com", "secret5");
        user.unreadNotifications = 2;
        ResponsiveUIActivity home = logIn(user, "secret5");

        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof SettingsFragment);
        home.onOptionsItemSelected(new RoboMenuItem(R.id.showLicense));
        waitFor(() -> hasLicences(home));
        // The notices are the HTML the licences dialog loaded into its WebView, which is found by
        // searching the dialog window's views; the shadow keeps the data of the last
        // loadDataWithBaseURL call.
        String notices = shadowOf(webView(licences(home).getDialog().getWindow().getDecorView())).getLastLoadDataWithBaseURL().data;
        String[] libraries = {"Android Support Library", "Butter Knife", "Ion", "AndroidAsync", "Retrofit and OkHttp",
                "Otto", "Gson", "Glide", "Joda-Time", "LicensesDialog", "Crouton", "Material Dialogs", "MaterialDateTimePicker",
                "CircleImageView", "PagerSlidingTabStrip", "android-ago", "Cropper", "Smart Location Library",
                "Facebook SDK for Android", "Google Play services"};
        for (String library : libraries) {
            // Each library must open a list item as "<ul><li>Name (", so a name that appears only
            // inside another notice's text does not count.
            assertTrue(library, notices.contains("<ul><li>" + library + " ("));
        }
        // one notice each, once
        assertEquals(libraries.length, notices.split("<ul><li>", -1).length - 1);

        // The badge shows the 2 unread notifications; the click goes to the badge's parent view.
        TextView badge = (TextView) home.findViewById(R.id.alert_notification);
        assertEquals("2", badge.getText().toString());
        ((View) badge.getParent()).performClick();
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof NotificationViewFragment);

        home.onOptionsItemSelected(new RoboMenuItem(R.id.logoff));
        assertTrue(home.isFinishing());
        // The default passed is true, so reading false proves that logging off stored false rather
        // than leaving the key unset.
        assertFalse(home.getSharedPreferences("Accentudate_My_Account", 0).getBoolean("AutoLogin", true));

        // Calls recorded after this count come only from the next login screen.
        int calls = backend().calls.size();
        LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // A fresh login screen after logging off must neither open another activity nor send a
        // login request, so it does not log in by itself.
        assertNull(shadowOf(next).getNextStartedActivity());
        // The slice is a view backed by the live list; reading it under the list's lock keeps any
        // writer that takes the same lock from changing the list mid-scan.
        synchronized (backend().calls) {
            assertFalse(backend().calls.subList(calls, backend().calls.size()).contains("login_functions/login"));
        }
    }

    private static boolean hasLicences(ResponsiveUIActivity home) {
        return licences(home) != null;
    }

    private static LicensesDialogFragment licences(ResponsiveUIActivity home) {
        // Returns the first LicensesDialogFragment the manager holds, or null; null entries fail
        // instanceof and are skipped.
        for (android.support.v4.app.Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof LicensesDialogFragment) return (LicensesDialogFragment) fragment;
        }
        return null;
    }

    /**
     * Depth-first search that returns the first WebView in tree order, or null when the subtree
     * has none.
     */
    private static android.webkit.WebView webView(View view) {
        if (view instanceof android.webkit.WebView) return (android.webkit.WebView) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.webkit.WebView found = webView(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aWrongPasswordIsShownOnThePasswordField() {
        Accounts.User user = backend().accounts.add("bob", "bob@example.com", "secret2");

        signIn(user.email, "not-it");

        final EditText password = (EditText) login.findViewById(R.id.password);
        // Unlike the checks in the next test, this error depends on the server's reply, so the
        // test waits for it instead of reading it at once.
        waitFor(() -> password.getError() != null);
        assertEquals(login.getString(R.string.error_incorrect_password), password.getError().toString());
        // A refused login must not open the home screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void anEmptyFieldOrAShortPasswordIsRefusedBeforeAnyRequest() {
        // Baseline for the final assertion: neither refused attempt may add a backend call.
        int calls = backend().calls.size();
        EditText email = (EditText) login.findViewById(R.id.email);
        EditText password = (EditText) login.findViewById(R.id.password);

        // An empty email is refused with the field-required message.
        signIn("", "secret3");
        assertEquals(login.getString(R.string.error_field_required), email.getError().toString());

        // A three-letter password is refused as invalid, and the email error from the previous
        // attempt is cleared.
        signIn("cy@example.com", "abc");
        assertNull(email.getError());
        assertEquals(login.getString(R.string.error_invalid_password), password.getError().toString());

        assertEquals(calls, backend().calls.size());
    }
}
