/*
 * Drives the Mixers screens end to end under Robolectric: exploring and filtering, creating and
 * editing, joining and following, posting and filtering posts, managing attendees, inviting,
 * reporting and refusals. Each test seeds the test backend through backend(), logs in through
 * AppTest, opens the Mixers tab and taps views. Activities the app starts are only recorded, so
 * the test takes the next started intent, builds the activity and hands its result back with
 * receiveResult. Answers arrive asynchronously, so checks go through waitFor, and croutons are
 * cancelled after each check so one message cannot satisfy the next.
 */
package briralix.lyn.accentudate.mixers;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import briralix.lyn.accentudate.AppTest;
import briralix.lyn.accentudate.R;
import briralix.lyn.accentudate.ResponsiveUIActivity;
import briralix.lyn.accentudate.date.profile.ProfileActivity;
import briralix.lyn.accentudate.mixers.attendees.MixersAttendeesActivity;
import briralix.lyn.accentudate.mixers.create.MixersCreateActivity;
import briralix.lyn.accentudate.mixers.detail.MixerDetailActivity;
import briralix.lyn.accentudate.mixers.filter.MixerFilterContainerActivity;
import briralix.lyn.accentudate.mixers.invite.MixersInviteActivity;

import com.google.android.gms.location.places.ui.PlaceAutocomplete;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.Accounts;
import backend.Mixers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MixersTest extends AppTest {

    /**
     * Every member gets the password "secret1" that the tests pass to logIn; the given name
     * follows the "mix_" prefix in both username and email.
     */
    private static Accounts.User member(String name) {
        return backend().accounts.add("mix_" + name, "mix_" + name + "@example.com", "secret1");
    }

    /** The mixer titles the list in the container shows, top first. */
    private static List<String> titles(View screen, int container) {
        // No real layout pass runs in the test, so the list is measured and laid out by hand at
        // 1080 by 20000 px; only then does it hold a child view per row. The tall height lets
        // every row of these short lists fit; rows beyond 20000 px would not be counted.
        RecyclerView list = (RecyclerView) screen.findViewById(container).findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Children are in layout order, so the result is top first.
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.field_name)).getText().toString());
        }
        return titles;
    }

    /**
     * Keeps the titles with the prefix in their order, so an order check ignores any other mixers
     * the list shows; for example ["Other", "ExA Harbour", "ExB Sunset"] with "Ex" gives ["ExA
     * Harbour", "ExB Sunset"].
     */
    private static List<String> ours(List<String> titles, String prefix) {
        List<String> ours = new ArrayList<>();
        for (String title : titles) {
            if (title.startsWith(prefix)) ours.add(title);
        }
        return ours;
    }

    @Before
    public void noMessageLeft() {
        // A crouton left queued by an earlier test could otherwise be found by assertMessage or
        // hold back the next one.
        Crouton.cancelAllCroutons();
    }

    /**
     * Opens Mixers from the drawer once the home screen's own first answers have come, and clears
     * the messages they left: messages (croutons) show one after another, each for some seconds.
     */
    static Fragment openMixers(ResponsiveUIActivity home) {
        // Drawer position 9 is the entry this class opens as Mixers.
        Fragment tab = openDrawerItem(home, 9);
        // A fixed 500 ms of wall-clock time, waited out through waitFor; the croutons that arrived
        // meanwhile are then cancelled.
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
        Crouton.cancelAllCroutons();
        return tab;
    }

    /** Asserts the activity shows the message (a crouton), then clears it for the next one. */
    static void assertMessage(Activity activity, String text) {
        // Waits because the message follows an asynchronous answer; cancelling afterwards keeps
        // this crouton from being found again or from holding the next one back while it shows.
        waitFor(() -> shows(activity.getWindow().getDecorView(), text));
        Crouton.cancelAllCroutons();
    }

    /**
     * Depth-first over the view tree: a TextView with exactly this text counts only if it is
     * shown, and a hidden match does not stop the search, so the result is true when any matching
     * TextView is shown. Text views are not groups, so the search never descends into them.
     */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Picks a picture from the gallery in the image picker sheet that the screen shows. */
    private static void pickImage(Activity activity, Fragment picker) throws IOException {
        // The sheet's view is created after the fragment is added, so the button is looked up only
        // once it exists.
        waitFor(() -> picker.getView() != null);
        picker.getView().findViewById(R.id.btn_gallery).performClick();
        // No gallery runs: the GET_CONTENT intent the button started is answered directly.
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // A temporary file of four arbitrary bytes is the pick, returned as a file: Uri in a
        // RESULT_OK answer to the very intent that was started.
        File image = File.createTempFile("banner", ".jpg");
        Files.write(image.toPath(), new byte[]{1, 2, 3, 4});
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
    }

    /** Taps OK on the date or time picker dialog with the tag. */
    private static void okDialog(Activity activity, String tag) {
        // The picker dialogs live in the platform fragment manager, not the support one; pending
        // transactions run first so the dialog just shown can be found by its tag.
        activity.getFragmentManager().executePendingTransactions();
        android.app.DialogFragment dialog = (android.app.DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
        dialog.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        // Runs what the OK posts; in createAMixerWithABannerThenEditIt the date dialog's OK has to
        // lead to the time dialog that the next okDialog looks for.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row of the mixer in the list in the container. */
    static View row(View screen, int container, String title) {
        // titles lays the list out first, so child positions match title positions; a missing
        // title gives indexOf -1, and getChildAt returns null.
        RecyclerView list = (RecyclerView) screen.findViewById(container).findViewById(R.id.recycler_view);
        return list.getChildAt(titles(screen, container).indexOf(title));
    }

    /** Taps the row's "More" and gives the options sheet it shows. */
    static Dialog options(Fragment tab, int container, String title) {
        // The sheet is a DialogFragment tagged "mixer_options" among the child fragments of the
        // list fragment inside the container, one level below the tab; idling commits its
        // transaction before the lookup.
        row(tab.getView(), container, title).findViewById(R.id.btn_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment list = tab.getChildFragmentManager().findFragmentById(container);
        return ((DialogFragment) list.getChildFragmentManager().findFragmentByTag("mixer_options")).getDialog();
    }

    /** Opens the mixer's posts screen by tapping its row in the explore list. */
    static MixerDetailActivity openPosts(ResponsiveUIActivity home, Fragment tab, String title) {
        // The row must be shown before it can be tapped; the recorded intent is then built into
        // the posts screen.
        waitFor(() -> titles(tab.getView(), R.id.container_explore).contains(title));
        row(tab.getView(), R.id.container_explore, title).findViewById(R.id.root).performClick();
        return Robolectric.buildActivity(MixerDetailActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** The captions (or "image") of the posts the screen shows, top first. */
    static List<String> posts(Activity screen) {
        // Laid out by hand as in titles. The loop also stops when the list is not visible, so a
        // hidden list gives an empty result even if it still holds rows.
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<String> posts = new ArrayList<>();
        for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A row whose image view is visible counts as "image" whatever its caption.
            posts.add(row.findViewById(R.id.img_content).getVisibility() == View.VISIBLE ? "image"
                    : ((TextView) row.findViewById(R.id.field_comment)).getText().toString());
        }
        return posts;
    }

    static View postRow(Activity screen, String caption) {
        // posts lays the list out before indexOf picks the child; a caption not shown gives -1 and
        // so a null row.
        return ((RecyclerView) screen.findViewById(R.id.recycler_view)).getChildAt(posts(screen).indexOf(caption));
    }

    /** The dialog fragment with the tag, in the fragment's child fragments (or theirs). */
    static Dialog sheet(Fragment parent, String tag) {
        // Idling first commits pending fragment transactions, so a sheet just requested is in
        // place. The search is depth-first and descends only into added fragments that have
        // children. It returns the first fragment with the tag, or null when none has it; a match
        // that is not a support DialogFragment throws ClassCastException.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment child : parent.getChildFragmentManager().getFragments()) {
            if (tag.equals(child.getTag())) return ((DialogFragment) child).getDialog();
            if (child.isAdded() && !child.getChildFragmentManager().getFragments().isEmpty()) {
                Dialog found = sheet(child, tag);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The names the attendee list shows, top first. */
    static List<String> names(Activity screen) {
        // Same hand layout and visibility rule as posts, reading each row's name field.
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<String> names = new ArrayList<>();
        for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.field_name)).getText().toString());
        }
        return names;
    }

    static Map<String, String> lastReport() {
        List<Map<String, String>> reports = backend().mixers.reports;
        // With no report yet, a map whose reporter is empty is returned, so waits comparing the
        // reporter with an id stay false instead of throwing.
        return reports.isEmpty() ? Collections.singletonMap("reporter", "") : reports.get(reports.size() - 1);
    }

    /** Opens the filter screen from the menu, taps the rows, goes back and hands the result on. */
    private static void filter(ResponsiveUIActivity home, Fragment tab, String... rows) {
        // Opens the filter screen through the tab's menu handler, then builds the activity from
        // the recorded intent.
        tab.onOptionsItemSelected(new RoboMenuItem(R.id.action_filter));
        Intent open = shadowOf(home).getNextStartedActivity();
        MixerFilterContainerActivity filter = Robolectric.buildActivity(MixerFilterContainerActivity.class, open).setup().get();
        for (String row : rows) {
            // The "recent" label lies in the sort-by group, and any other label is looked for in
            // the near-by group; every child with exactly that text is clicked.
            ViewGroup layout = (ViewGroup) filter.findViewById(row.equals(filter.getString(R.string.recent))
                    ? R.id.layout_sort_by : R.id.layout_near_by);
            for (int i = 0; i < layout.getChildCount(); i++) {
                if (row.equals(((TextView) layout.getChildAt(i).findViewById(R.id.text)).getText().toString())) {
                    layout.getChildAt(i).performClick();
                }
            }
        }
        filter.onBackPressed();
        // Whatever result and data the filter screen holds after back is pressed go to the home
        // activity as the answer to the intent that opened it.
        shadowOf(home).receiveResult(open, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
    }

    /**
     * Seeded so each ordering differs. ExA has two attendees, ExB one and ExC none, so trending
     * gives A, B, C. The search "harbour" keeps A and C, so matching ignores case. Recent puts
     * ExC, added last, first. Near me, from a point close to ExA in New York, leaves only ExA, as
     * ExC is in Los Angeles.
     */
    @Test
    public void exploreSortsSearchesFiltersNearMeAndListsInvitedAndAttending() {
        Accounts.User host = member("ex_host");
        Accounts.User me = member("ex_me");
        Mixers.Mixer harbour = backend().mixers.add(host, "ExA Harbour", "New York", 40.70, -74.00);
        Mixers.Mixer sunset = backend().mixers.add(host, "ExB Sunset", "Los Angeles", 34.05, -118.24);
        backend().mixers.add(host, "ExC Harbour", "Los Angeles", 34.06, -118.25);
        harbour.attendees.add(member("ex_guest1").id);
        harbour.attendees.add(member("ex_guest2").id);
        sunset.attendees.add(me.id);
        harbour.invited.add(me.id);
        // the device is in New York
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(40.71);
        here.setLongitude(-74.01);
        here.setTime(System.currentTimeMillis());
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);

        ResponsiveUIActivity home = logIn(me, "secret1");
        Fragment tab = openMixers(home);
        View screen = tab.getView();
        // trending first: the most people
        waitFor(() -> ours(titles(screen, R.id.container_explore), "Ex").equals(
                Arrays.asList("ExA Harbour", "ExB Sunset", "ExC Harbour")));

        // menuShown comes from AppTest; the home screen's items come before the tab's Search,
        // Filter and Create mixer.
        assertEquals(Arrays.asList("Settings", "Licenses", "Log off", "Search", "Filter", "Create mixer"), menuShown(home));
        // The search box is reached by inflating the tab's menu into a new MenuBuilder; setQuery
        // with submit true runs the search as a submit would.
        MenuBuilder menu = new MenuBuilder(home);
        tab.onCreateOptionsMenu(menu, home.getMenuInflater());
        ((SearchView) menu.findItem(R.id.action_search_mixers).getActionView()).setQuery("harbour", true);
        waitFor(() -> ours(titles(screen, R.id.container_explore), "Ex").equals(Arrays.asList("ExA Harbour", "ExC Harbour")));

        filter(home, tab, home.getString(R.string.recent));
        waitFor(() -> ours(titles(screen, R.id.container_explore), "Ex").equals(Arrays.asList("ExC Harbour", "ExA Harbour")));
        filter(home, tab, home.getString(R.string.near_me));
        waitFor(() -> ours(titles(screen, R.id.container_explore), "Ex").equals(Arrays.asList("ExA Harbour")));

        ((View) screen.findViewById(R.id.btn_invited)).performClick();
        // The invited and attending lists are compared whole, without ours: me was invited only to
        // ExA and attends only ExB.
        waitFor(() -> titles(screen, R.id.container_invited).equals(Arrays.asList("ExA Harbour")));
        ((View) screen.findViewById(R.id.btn_attending)).performClick();
        waitFor(() -> titles(screen, R.id.container_attending).equals(Arrays.asList("ExB Sunset")));
    }

    /**
     * The form is filled field by field: typed title and address, the city from a place picker
     * answer, date and time as the pickers offer them, and a banner from the gallery. The stored
     * mixer is then checked. An edit through the list's options sheet must then change the title
     * of that same mixer while keeping its address.
     */
    @Test
    public void createAMixerWithABannerThenEditIt() throws IOException {
        Accounts.User me = member("cr_me");
        ResponsiveUIActivity home = logIn(me, "secret1");
        Fragment tab = openMixers(home);
        tab.onOptionsItemSelected(new RoboMenuItem(R.id.action_create_mixer));
        Intent open = shadowOf(home).getNextStartedActivity();
        MixersCreateActivity create = Robolectric.buildActivity(MixersCreateActivity.class, open).setup().get();

        ((EditText) create.findViewById(R.id.field_title)).setText("CrA Rooftop");
        ((EditText) create.findViewById(R.id.field_address)).setText("5 High St");
        create.findViewById(R.id.field_city).performClick();
        // The city field starts the place picker; its answer carries name, address and
        // coordinates, and the stored city is the address, "Boston, MA", not the name.
        Intent place = shadowOf(create).getNextStartedActivity();
        shadowOf(create).receiveResult(place, Activity.RESULT_OK, new Intent()
                .putExtra(PlaceAutocomplete.EXTRA_PLACE_NAME, "Boston")
                .putExtra(PlaceAutocomplete.EXTRA_PLACE_ADDRESS, "Boston, MA")
                .putExtra(PlaceAutocomplete.EXTRA_PLACE_LATITUDE, 42.36)
                .putExtra(PlaceAutocomplete.EXTRA_PLACE_LONGITUDE, -71.06));
        create.findViewById(R.id.field_date_time).performClick();
        // Date first, then time: the time dialog is looked for only after the date one was
        // accepted.
        okDialog(create, "tag_date_dialog");
        okDialog(create, "tag_time_dialog");
        create.findViewById(R.id.layout_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment form = create.getSupportFragmentManager().findFragmentById(R.id.container);
        // The image picker sheet sits among the child fragments of the form fragment in the
        // container.
        pickImage(create, form.getChildFragmentManager().findFragmentByTag("image_picker"));
        create.findViewById(R.id.btn_create_mixer).performClick();
        waitFor(create::isFinishing);

        Mixers.Mixer stored = null;
        // Scans every stored mixer for the title; the last match wins, and with none stored stays
        // null so the next line throws.
        for (Mixers.Mixer mixer : backend().mixers.all()) {
            if (mixer.title.equals("CrA Rooftop")) stored = mixer;
        }
        assertEquals(me.id, stored.hostId);
        assertEquals("5 High St", stored.address);
        assertEquals("Boston, MA", stored.city);
        assertEquals(42.36, stored.lat, 0.001);
        // The pickers' OK keeps their preset date and time, so only the shape is checked, and the
        // seconds must be 00.
        assertTrue(stored.date.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:00"));
        // The banner was uploaded: its URL points under the backend's /photos/ path.
        assertTrue(stored.bannerUrl.startsWith(backend().url() + "/photos/"));
        // The create screen's result goes back to home, after which the created message and the
        // new row are expected.
        shadowOf(home).receiveResult(open, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
        assertMessage(home, home.getString(R.string.msg_mixer_created));
        View screen = tab.getView();
        waitFor(() -> titles(screen, R.id.container_explore).contains("CrA Rooftop"));

        // edit: from the mixer's options in the list
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.container_explore).findViewById(R.id.recycler_view);
        // Same steps as options(), spelled out: More on the row, idle, then the sheet among the
        // list fragment's children.
        int row = titles(screen, R.id.container_explore).indexOf("CrA Rooftop");
        list.getChildAt(row).findViewById(R.id.btn_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment listScreen = tab.getChildFragmentManager().findFragmentById(R.id.container_explore);
        DialogFragment options = (DialogFragment) listScreen.getChildFragmentManager().findFragmentByTag("mixer_options");
        options.getDialog().findViewById(R.id.btn_edit_mixer).performClick();
        Intent edit = shadowOf(home).getNextStartedActivity();
        MixersCreateActivity editing = Robolectric.buildActivity(MixersCreateActivity.class, edit).setup().get();
        // The edit form opens filled from the stored mixer, with the city shown as the stored
        // address text.
        assertEquals("CrA Rooftop", ((EditText) editing.findViewById(R.id.field_title)).getText().toString());
        assertEquals("Boston, MA", ((EditText) editing.findViewById(R.id.field_city)).getText().toString());
        ((EditText) editing.findViewById(R.id.field_title)).setText("CrA Rooftop Party");
        editing.findViewById(R.id.btn_create_mixer).performClick();
        waitFor(editing::isFinishing);
        // Checked on the object found before the edit, so the edit changed that mixer in place.
        assertEquals("CrA Rooftop Party", stored.title);
        assertEquals("5 High St", stored.address);
        shadowOf(home).receiveResult(edit, shadowOf(editing).getResultCode(), shadowOf(editing).getResultIntent());
        assertMessage(home, home.getString(R.string.msg_mixer_edit_success));
        assertTrue(titles(screen, R.id.container_explore).contains("CrA Rooftop Party"));
    }

    /**
     * Fields are checked one at a time in the order title, address, city: each click shows the
     * message for the first missing one, and the screen stays open. An unchanged call count shows
     * that no request reached the backend.
     */
    @Test
    public void aMixerWithoutTitleAddressOrCityIsRefused() {
        ResponsiveUIActivity home = logIn(member("cr_none"), "secret1");
        Fragment tab = openMixers(home);
        tab.onOptionsItemSelected(new RoboMenuItem(R.id.action_create_mixer));
        MixersCreateActivity create = Robolectric.buildActivity(MixersCreateActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        int calls = backend().calls.size();

        create.findViewById(R.id.btn_create_mixer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertMessage(create, create.getString(R.string.msg_error_enter_field, create.getString(R.string.mixer_title)));
        ((EditText) create.findViewById(R.id.field_title)).setText("CrB Nothing");
        create.findViewById(R.id.btn_create_mixer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertMessage(create, create.getString(R.string.msg_error_enter_field, create.getString(R.string.address)));
        ((EditText) create.findViewById(R.id.field_address)).setText("1 Nowhere Rd");
        create.findViewById(R.id.btn_create_mixer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertMessage(create, create.getString(R.string.msg_error_select_field, create.getString(R.string.city)));

        assertFalse(create.isFinishing());
        assertEquals(calls, backend().calls.size());
    }

    /**
     * One member goes through a mixer from join to leave. Joining takes a confirm dialog. Follow
     * and unfollow come from the options sheet, whose label tracks the state; then come the info,
     * a share, and leaving. Each step is checked both in the backend sets and on screen.
     */
    @Test
    public void joinFollowUnfollowSeeTheInfoShareAndLeave() {
        Accounts.User host = member("jo_host");
        Accounts.User me = member("jo_me");
        Mixers.Mixer mixer = backend().mixers.add(host, "JoA Picnic", "Chicago", 41.88, -87.63);
        ResponsiveUIActivity home = logIn(me, "secret1");
        Fragment tab = openMixers(home);
        View screen = tab.getView();
        waitFor(() -> titles(screen, R.id.container_explore).contains("JoA Picnic"));

        row(screen, R.id.container_explore, "JoA Picnic").findViewById(R.id.btn_join).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shows(confirm.getWindow().getDecorView(), home.getString(R.string.msg_join_mixer_confirm, "JoA Picnic")));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> mixer.attendees.contains(me.id));
        assertMessage(home, home.getString(R.string.msg_mixer_join_success, "JoA Picnic"));
        // After joining, the row offers Invite; after leaving, at the end, it offers Join again.
        waitFor(() -> row(screen, R.id.container_explore, "JoA Picnic").findViewById(R.id.btn_invite).getVisibility() == View.VISIBLE);

        Dialog options = options(tab, R.id.container_explore, "JoA Picnic");
        // The label reads Follow while not following and Unfollow after; the sheet is opened fresh
        // each time so it shows the current state.
        assertEquals(home.getString(R.string.follow), ((TextView) options.findViewById(R.id.lbl_follow)).getText().toString());
        options.findViewById(R.id.btn_follow).performClick();
        waitFor(() -> mixer.followers.contains(me.id));
        assertMessage(home, home.getString(R.string.msg_mixer_follow_success));
        options = options(tab, R.id.container_explore, "JoA Picnic");
        assertEquals(home.getString(R.string.unfollow), ((TextView) options.findViewById(R.id.lbl_follow)).getText().toString());
        options.findViewById(R.id.btn_follow).performClick();
        waitFor(() -> !mixer.followers.contains(me.id));
        assertMessage(home, home.getString(R.string.msg_mixer_unfollow_success));

        options(tab, R.id.container_explore, "JoA Picnic").findViewById(R.id.btn_mixer_info).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals("JoA Picnic", ((TextView) info.findViewById(R.id.field_title)).getText().toString());
        assertEquals(home.getString(R.string.mixer_info_hosted_by, host.username), ((TextView) info.findViewById(R.id.field_hosted_by)).getText().toString());
        // No address was given to add, so "1 Main St" is what the backend holds for this mixer.
        assertEquals("1 Main St", ((TextView) info.findViewById(R.id.field_address)).getText().toString());
        info.dismiss();

        options(tab, R.id.container_explore, "JoA Picnic").findViewById(R.id.btn_share).performClick();
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The share is a chooser wrapping the send intent, whose text ends with the mixer's link
        // and id.
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("mixer.php?id=" + mixer.id));

        options(tab, R.id.container_explore, "JoA Picnic").findViewById(R.id.btn_leave_mixer).performClick();
        waitFor(() -> !mixer.attendees.contains(me.id));
        assertMessage(home, home.getString(R.string.msg_unjoin_mixer_success));
        waitFor(() -> row(screen, R.id.container_explore, "JoA Picnic").findViewById(R.id.btn_join).getVisibility() == View.VISIBLE);
    }

    /**
     * Ann's post is seeded; me adds a text post and an image post, likes Ann's, deletes the text
     * post and reports Ann's. The screen lists newest first, while mixer.posts keeps posting
     * order. The last part recreates the screen while an answer is pending, first for a text post
     * and then for a follow.
     */
    @Test
    public void postTextAndImageLikeDeleteMineAndReportAnother() throws IOException {
        Accounts.User host = member("po_host");
        Accounts.User ann = member("po_ann");
        ann.profile.put("city", "Denver");
        ann.profile.put("state", "CO");
        Accounts.User me = member("po_me");
        me.profile.put("state", "CO");
        me.profile.put("country", "US");
        Mixers.Mixer mixer = backend().mixers.add(host, "PoA Brunch", "Denver", 39.74, -104.99);
        mixer.attendees.add(ann.id);
        mixer.attendees.add(me.id);
        Mixers.Post annsPost = backend().mixers.post(mixer, ann, 0, "Hello from Ann");
        ResponsiveUIActivity home = logIn(me, "secret1");
        MixerDetailActivity screen = openPosts(home, openMixers(home), "PoA Brunch");
        Fragment posts = screen.getSupportFragmentManager().findFragmentById(R.id.container);
        waitFor(() -> posts(screen).equals(Arrays.asList("Hello from Ann")));
        // Location comes from the poster's profile: with city and state it reads "Denver,CO"; me
        // has no city, so state and country give "CO,US".
        assertEquals("Denver,CO", text(postRow(screen, "Hello from Ann"), R.id.field_location));

        screen.findViewById(R.id.btn_post).performClick();
        // Posting goes through two sheets: the kind chooser, then the text popup.
        sheet(posts, "add_post_option").findViewById(R.id.btn_text).performClick();
        Dialog text = sheet(posts, "add_text_popup");
        ((EditText) text.findViewById(R.id.field_comment)).setText("My first words");
        text.findViewById(R.id.btn_create_post).performClick();
        waitFor(() -> posts(screen).equals(Arrays.asList("My first words", "Hello from Ann")));
        assertEquals("CO,US", text(postRow(screen, "My first words"), R.id.field_location));
        assertMessage(screen, screen.getString(R.string.msg_post_added));

        screen.findViewById(R.id.btn_post).performClick();
        sheet(posts, "add_post_option").findViewById(R.id.btn_photo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        pickImage(screen, posts.getChildFragmentManager().findFragmentByTag("add_image"));
        waitFor(() -> posts(screen).equals(Arrays.asList("image", "My first words", "Hello from Ann")));
        assertMessage(screen, screen.getString(R.string.msg_post_added));
        // Index 2 because mixer.posts is in posting order: Ann's, my text, then this image; type 1
        // is an image, as with the image post seeded in filterPostsByWomenPhotosAndMember.
        Mixers.Post image = mixer.posts.get(2);
        assertEquals(me.id, image.userId);
        assertEquals(1, image.type);
        assertTrue(image.attachmentUrl.startsWith(backend().url() + "/photos/"));

        postRow(screen, "Hello from Ann").findViewById(R.id.btn_like).performClick();
        waitFor(() -> annsPost.likedBy.contains(me.id));
        // The count is shown with two digits, so one like reads "01 Likes".
        waitFor(() -> ((TextView) postRow(screen, "Hello from Ann").findViewById(R.id.field_like_no)).getText().toString().equals("01 Likes"));
        assertMessage(screen, screen.getString(R.string.msg_like_success));

        postRow(screen, "My first words").findViewById(R.id.btn_more).performClick();
        sheet(posts, "post_options").findViewById(R.id.btn_remove_post).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The removal is confirmed in an alert dialog first; after it only two posts remain in the
        // backend.
        waitFor(() -> posts(screen).equals(Arrays.asList("image", "Hello from Ann")));
        assertEquals(2, mixer.posts.size());
        assertMessage(screen, screen.getString(R.string.msg_post_remove_success));

        postRow(screen, "Hello from Ann").findViewById(R.id.btn_more).performClick();
        sheet(posts, "post_options").findViewById(R.id.btn_report_post).performClick();
        sheet(posts, "report_post_options").findViewById(R.id.btn_spammer).performClick();
        waitFor(() -> lastReport().get("reporter").equals(me.id));
        // A post report carries the mixer, the post's author as report_user, the post and the
        // reason label.
        assertEquals(Arrays.asList(mixer.id, ann.id, annsPost.id, "Spammer"), Arrays.asList(lastReport().get("mixer_id"),
                lastReport().get("report_user"), lastReport().get("post_id"), lastReport().get("reason")));
        assertMessage(screen, screen.getString(R.string.msg_post_report_success));

        // The screen turns while a text post is on its way: the answer reaches the old dialog, which is gone.
        ActivityController<MixerDetailActivity> turning = Robolectric.buildActivity(MixerDetailActivity.class, screen.getIntent()).setup();
        // A second posts screen, built from the same intent, is the one recreated; its fragment is
        // looked up before the turn, so sheet searches the fragments of the screen as it was.
        Fragment turningPosts = turning.get().getSupportFragmentManager().findFragmentById(R.id.container);
        turning.get().findViewById(R.id.btn_post).performClick();
        sheet(turningPosts, "add_post_option").findViewById(R.id.btn_text).performClick();
        Dialog words = sheet(turningPosts, "add_text_popup");
        ((EditText) words.findViewById(R.id.field_comment)).setText("Sent as it turned");
        tapAsTheScreenTurns(words.findViewById(R.id.btn_create_post), turning,
                () -> mixer.posts.stream().anyMatch(post -> "Sent as it turned".equals(post.caption)));
        // So with a follow from the options sheet.
        Fragment turnedPosts = turning.get().getSupportFragmentManager().findFragmentById(R.id.container);
        // After the turn the fragment is looked up again so the options sheet opens on the new
        // screen; the follow must still reach the backend.
        turnedPosts.onOptionsItemSelected(new RoboMenuItem(R.id.action_more_options));
        Dialog more = sheet(turnedPosts, "more_options");
        tapAsTheScreenTurns(more.findViewById(R.id.btn_follow), turning, () -> mixer.followers.contains(me.id));
    }

    /**
     * Taps the button while the stand-in holds its answer and turns the screen, then waits until the stand-in has
     * done the work and a little longer, so the answer reaches the old screen's dialog.
     */
    private static void tapAsTheScreenTurns(View button, ActivityController<?> screen, Callable<Boolean> done) {
        // The click and the recreate both run inside one block synchronized on backend(), so
        // nothing guarded by that monitor can run between them.
        synchronized (backend()) {
            button.performClick();
            screen.recreate();
        }
        // done checks the backend, not the screen, because the screen that asked is gone; the
        // extra 500 ms of wall clock gives the late answer time to reach the old dialog.
        waitFor(done);
        long answered = System.currentTimeMillis();
        waitFor(() -> System.currentTimeMillis() > answered + 500);
    }

    /**
     * Ann's profile gender is "2" and Bob's "1": the women filter leaves only Ann's post, and the
     * photos filter only Bob's image post of type 1. Each remove button drops its filter, giving
     * back all three. The member filter picks from an attendee screen listing those who posted.
     */
    @Test
    public void filterPostsByWomenPhotosAndMember() {
        Accounts.User host = member("pf_host");
        Accounts.User ann = member("pf_ann");
        ann.profile.put("gender", "2");
        Accounts.User bob = member("pf_bob");
        bob.profile.put("gender", "1");
        Mixers.Mixer mixer = backend().mixers.add(host, "PfA Gallery", "Austin", 30.27, -97.74);
        mixer.attendees.add(ann.id);
        mixer.attendees.add(bob.id);
        backend().mixers.post(mixer, ann, 0, "Ann says hi");
        backend().mixers.post(mixer, bob, 0, "Bob says hi");
        backend().mixers.post(mixer, bob, 1, "");
        ResponsiveUIActivity home = logIn(host, "secret1");
        MixerDetailActivity screen = openPosts(home, openMixers(home), "PfA Gallery");
        Fragment posts = screen.getSupportFragmentManager().findFragmentById(R.id.container);
        waitFor(() -> posts(screen).equals(Arrays.asList("image", "Bob says hi", "Ann says hi")));

        posts.onOptionsItemSelected(new RoboMenuItem(R.id.action_filter));
        sheet(posts, "post_filter").findViewById(R.id.btn_women).performClick();
        waitFor(() -> posts(screen).equals(Arrays.asList("Ann says hi")));
        posts.onOptionsItemSelected(new RoboMenuItem(R.id.action_filter));
        sheet(posts, "post_filter").findViewById(R.id.btn_remove_women).performClick();
        posts.onOptionsItemSelected(new RoboMenuItem(R.id.action_filter));
        sheet(posts, "post_filter").findViewById(R.id.btn_photos).performClick();
        waitFor(() -> posts(screen).equals(Arrays.asList("image")));
        posts.onOptionsItemSelected(new RoboMenuItem(R.id.action_filter));
        sheet(posts, "post_filter").findViewById(R.id.btn_remove_photos).performClick();
        waitFor(() -> posts(screen).size() == 3);

        // by member: the members who posted, to pick from
        posts.onOptionsItemSelected(new RoboMenuItem(R.id.action_filter));
        sheet(posts, "post_filter").findViewById(R.id.btn_username).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        MixersAttendeesActivity attendees = Robolectric.buildActivity(MixersAttendeesActivity.class, pick).setup().get();
        // Posters come in the order Ann, Bob; tapping row 1 picks Bob, and the attendee screen's
        // result goes back to the posts screen, leaving Bob's two posts newest first.
        waitFor(() -> names(attendees).equals(Arrays.asList(ann.username, bob.username)));
        ((RecyclerView) attendees.findViewById(R.id.recycler_view)).getChildAt(1).findViewById(R.id.root).performClick();
        shadowOf(screen).receiveResult(pick, shadowOf(attendees).getResultCode(), shadowOf(attendees).getResultIntent());
        waitFor(() -> posts(screen).equals(Arrays.asList("image", "Bob says hi")));
    }

    /** Taps "More" on the member's row in the attendee list and gives the options sheet. */
    static Dialog attendeeOptions(MixersAttendeesActivity screen, String name) {
        ((RecyclerView) screen.findViewById(R.id.recycler_view)).getChildAt(names(screen).indexOf(name))
                .findViewById(R.id.btn_more).performClick();
        // indexOf gives -1 for a missing name, so getChildAt returns null and the click throws;
        // the sheet is among the children of the container fragment.
        return sheet(screen.getSupportFragmentManager().findFragmentById(R.id.container), "attendees_option");
    }

    /**
     * The host acts on four guests from the attendee screen. Ban adds to banned and drops from
     * attendees, kick out only drops, and block goes to the host's own blocked list. Each of the
     * three leaves the list, which starts with the host. The banned list then offers lifting Amy's
     * ban through the same button.
     */
    @Test
    public void theHostBansUnbansKicksOutBlocksFavouritesMessagesAndOpensAttendees() {
        Accounts.User me = member("at_host");
        Accounts.User amy = member("at_amy");
        Accounts.User ben = member("at_ben");
        Accounts.User cat = member("at_cat");
        Accounts.User dan = member("at_dan");
        dan.profile.put("age", "31");
        dan.profile.put("city", "Seattle");
        dan.profile.put("state", "WA");
        Mixers.Mixer mixer = backend().mixers.add(me, "AtA Quiz", "Seattle", 47.61, -122.33);
        for (Accounts.User guest : Arrays.asList(amy, ben, cat, dan)) mixer.attendees.add(guest.id);
        ResponsiveUIActivity home = logIn(me, "secret1");
        Fragment tab = openMixers(home);
        waitFor(() -> titles(tab.getView(), R.id.container_explore).contains("AtA Quiz"));
        options(tab, R.id.container_explore, "AtA Quiz").findViewById(R.id.btn_attendees).performClick();
        MixersAttendeesActivity screen = Robolectric.buildActivity(MixersAttendeesActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // The host is listed first, then the guests in the order added.
        waitFor(() -> names(screen).equals(Arrays.asList(me.username, amy.username, ben.username, cat.username, dan.username)));

        attendeeOptions(screen, amy.username).findViewById(R.id.btn_ban).performClick();
        waitFor(() -> mixer.banned.contains(amy.id) && !mixer.attendees.contains(amy.id));
        assertMessage(screen, screen.getString(R.string.msg_user_banned));
        attendeeOptions(screen, ben.username).findViewById(R.id.btn_kick_out).performClick();
        waitFor(() -> !mixer.attendees.contains(ben.id));
        assertMessage(screen, screen.getString(R.string.msg_kicked_out));
        attendeeOptions(screen, cat.username).findViewById(R.id.btn_block).performClick();
        waitFor(() -> me.blocked.contains(cat.id));
        assertMessage(screen, "The user has been blocked");
        assertEquals(Arrays.asList(me.username, dan.username), names(screen));
        // Row 1 is Dan's once the others are gone; his location is city and state.
        assertEquals("Seattle,WA", text(((RecyclerView) screen.findViewById(R.id.recycler_view)).getChildAt(1), R.id.field_location));

        attendeeOptions(screen, dan.username).findViewById(R.id.btn_favorite).performClick();
        waitFor(() -> me.favorites.contains(dan.id));
        assertMessage(screen, screen.getString(R.string.user_added_to_fav));
        attendeeOptions(screen, dan.username).findViewById(R.id.btn_send_message).performClick();
        waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("send_message_dialog") != null);
        Dialog message = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("send_message_dialog")).getDialog();
        // The message dialog shows the username and the profile age, as "name, 31".
        assertEquals(dan.username + ", 31", ((TextView) message.findViewById(R.id.usernameAndAge)).getText().toString());
        ((EditText) message.findViewById(R.id.messageText)).setText("See you at the quiz");
        message.findViewById(R.id.btnSend).performClick();
        // Only the recipient's unread count goes up.
        waitFor(() -> dan.unreadMessages == 1);
        assertEquals(0, me.unreadMessages);
        assertMessage(screen, "Message sent to " + dan.username);
        attendeeOptions(screen, dan.username).findViewById(R.id.btn_view_profile).performClick();
        Intent profile = shadowOf(screen).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The profile intent must carry Dan's id under some extra; the key itself is not checked.
        assertTrue(profile.getExtras().keySet().stream().anyMatch(key -> dan.id.equals(profile.getExtras().get(key))));

        // the banned list: lift the ban
        options(tab, R.id.container_explore, "AtA Quiz").findViewById(R.id.btn_banned_users).performClick();
        // The same attendee activity shows the banned list when started from btn_banned_users.
        MixersAttendeesActivity banned = Robolectric.buildActivity(MixersAttendeesActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        waitFor(() -> names(banned).equals(Arrays.asList(amy.username)));
        Dialog amysOptions = attendeeOptions(banned, amy.username);
        // In the banned list the ban label offers removing the ban, and the same button lifts it.
        assertEquals(banned.getString(R.string.msg_remove_ban_user, amy.username),
                ((TextView) amysOptions.findViewById(R.id.lbl_ban)).getText().toString());
        amysOptions.findViewById(R.id.btn_ban).performClick();
        waitFor(() -> !mixer.banned.contains(amy.id));
        assertMessage(banned, banned.getString(R.string.msg_user_removed_from_ban));
    }

    /**
     * Eve is a connection outside the mixer and Fay a favourite already attending, so only Eve is
     * suggested; once invited she leaves the list. After logging off and in as Eve, the mixer
     * shows in her invited list and she is among its invitees.
     */
    @Test
    public void inviteAConnectionWhoFindsTheMixerInTheirInvitedList() {
        Accounts.User host = member("in_host");
        Accounts.User me = member("in_me");
        Accounts.User eve = member("in_eve");
        Accounts.User fay = member("in_fay");
        me.connections.add(eve.id);
        me.favorites.add(fay.id);
        Mixers.Mixer mixer = backend().mixers.add(host, "InA Karaoke", "Miami", 25.76, -80.19);
        mixer.attendees.add(me.id);
        mixer.attendees.add(fay.id);
        ResponsiveUIActivity home = logIn(me, "secret1");
        Fragment tab = openMixers(home);
        waitFor(() -> titles(tab.getView(), R.id.container_explore).contains("InA Karaoke"));
        row(tab.getView(), R.id.container_explore, "InA Karaoke").findViewById(R.id.btn_invite).performClick();
        MixersInviteActivity invite = Robolectric.buildActivity(MixersInviteActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // suggestions: my connections and favourites not yet in the mixer
        waitFor(() -> names(invite).equals(Arrays.asList(eve.username)));
        ((RecyclerView) invite.findViewById(R.id.recycler_view)).getChildAt(0).findViewById(R.id.btn_invite).performClick();
        waitFor(() -> mixer.invited.contains(eve.id));
        assertMessage(invite, invite.getString(R.string.msg_invitation_success));
        assertEquals(Collections.emptyList(), names(invite));

        home.onOptionsItemSelected(new RoboMenuItem(R.id.logoff));
        ResponsiveUIActivity evesHome = logIn(eve, "secret1");
        Fragment evesTab = openMixers(evesHome);
        evesTab.getView().findViewById(R.id.btn_invited).performClick();
        waitFor(() -> titles(evesTab.getView(), R.id.container_invited).equals(Arrays.asList("InA Karaoke")));
        options(evesTab, R.id.container_invited, "InA Karaoke").findViewById(R.id.btn_invitees).performClick();
        MixersAttendeesActivity invitees = Robolectric.buildActivity(MixersAttendeesActivity.class,
                shadowOf(evesHome).getNextStartedActivity()).setup().get();
        waitFor(() -> names(invitees).equals(Arrays.asList(eve.username)));
    }

    /**
     * Cancelling the mixer report makes no call. A mixer report sends -1 as report_user and a
     * member report sends -1 as mixer_id, each with the reporter and the tapped reason.
     */
    @Test
    public void reportAMixerAndAMemberOrCancel() {
        Accounts.User host = member("re_host");
        Accounts.User me = member("re_me");
        Accounts.User kim = member("re_kim");
        Mixers.Mixer mixer = backend().mixers.add(host, "ReA Rave", "Portland", 45.52, -122.68);
        mixer.attendees.add(me.id);
        mixer.attendees.add(kim.id);
        ResponsiveUIActivity home = logIn(me, "secret1");
        Fragment tab = openMixers(home);
        waitFor(() -> titles(tab.getView(), R.id.container_explore).contains("ReA Rave"));
        Fragment list = tab.getChildFragmentManager().findFragmentById(R.id.container_explore);

        options(tab, R.id.container_explore, "ReA Rave").findViewById(R.id.btn_report).performClick();
        // The report sheet hangs under the explore list fragment, so the search starts there.
        Dialog report = sheet(list, "show_report_mixer");
        assertEquals(home.getString(R.string.report_mixer), ((TextView) report.findViewById(R.id.lbl_title)).getText().toString());
        int calls = backend().calls.size();
        report.findViewById(R.id.btn_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(report.isShowing());
        assertEquals(calls, backend().calls.size());
        options(tab, R.id.container_explore, "ReA Rave").findViewById(R.id.btn_report).performClick();
        sheet(list, "show_report_mixer").findViewById(R.id.btn_scammer).performClick();
        waitFor(() -> lastReport().get("reporter").equals(me.id));
        assertEquals(Arrays.asList("-1", mixer.id, "Scammer"), Arrays.asList(lastReport().get("report_user"),
                lastReport().get("mixer_id"), lastReport().get("reason")));
        assertMessage(home, home.getString(R.string.msg_mixer_report_success));

        options(tab, R.id.container_explore, "ReA Rave").findViewById(R.id.btn_attendees).performClick();
        MixersAttendeesActivity attendees = Robolectric.buildActivity(MixersAttendeesActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        waitFor(() -> names(attendees).contains(kim.username));
        attendeeOptions(attendees, kim.username).findViewById(R.id.btn_report).performClick();
        report = sheet(attendees.getSupportFragmentManager().findFragmentById(R.id.container), "report_user_options");
        assertEquals(home.getString(R.string.report_user), ((TextView) report.findViewById(R.id.lbl_title)).getText().toString());
        report.findViewById(R.id.btn_nudity).performClick();
        waitFor(() -> kim.id.equals(lastReport().get("report_user")));
        assertEquals(Arrays.asList(me.id, "-1", "Nudity"), Arrays.asList(lastReport().get("reporter"),
                lastReport().get("mixer_id"), lastReport().get("reason")));
        assertMessage(attendees, home.getString(R.string.msg_user_report_success));
    }

    /**
     * Two refusals: joining a mixer that banned the member, and posting an image after being
     * removed from a mixer while its posts screen is open. The server's text is shown and nothing
     * is stored.
     */
    @Test
    public void whatTheServerRefusesIsShown() throws IOException {
        Accounts.User host = member("er_host");
        Accounts.User me = member("er_me");
        Mixers.Mixer banning = backend().mixers.add(host, "ErA Closed", "Dallas", 32.78, -96.80);
        banning.banned.add(me.id);
        Mixers.Mixer mine = backend().mixers.add(host, "ErB Open", "Dallas", 32.78, -96.80);
        mine.attendees.add(me.id);
        ResponsiveUIActivity home = logIn(me, "secret1");
        Fragment tab = openMixers(home);
        waitFor(() -> titles(tab.getView(), R.id.container_explore).contains("ErA Closed"));

        row(tab.getView(), R.id.container_explore, "ErA Closed").findViewById(R.id.btn_join).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertMessage(home, "You are banned from this mixer");
        assertFalse(banning.attendees.contains(me.id));

        // kicked out while on the posts screen: the image post is refused
        MixerDetailActivity screen = openPosts(home, tab, "ErB Open");
        Fragment posts = screen.getSupportFragmentManager().findFragmentById(R.id.container);
        // Removed in the backend directly, after the screen opened, so the screen still offers
        // posting.
        mine.attendees.remove(me.id);
        screen.findViewById(R.id.btn_post).performClick();
        sheet(posts, "add_post_option").findViewById(R.id.btn_photo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        pickImage(screen, posts.getChildFragmentManager().findFragmentByTag("add_image"));
        assertMessage(screen, "Join the mixer to post");
        assertTrue(mine.posts.isEmpty());
    }
}
