/*
 * Robolectric tests drive the app's Network tab through the nearby, pending and confirmed lists,
 * the filter screens, member profiles and the request confirm form, and check both what shows and
 * what lands in the backend. Before each test, a fresh logged-in member is created at a set phone
 * location. openNetwork() logs that member in, records how many backend calls came before, and
 * opens the tab. Helpers wait on call counts and scroll RecyclerViews to find rows by name.
 * Screens the app starts are built by hand with started(), and their results are passed back with
 * receiveResult.
 */
package briralix.lyn.accentudate.network;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import briralix.lyn.accentudate.AppTest;
import briralix.lyn.accentudate.R;
import briralix.lyn.accentudate.ResponsiveUIActivity;
import briralix.lyn.accentudate.network.confirm.NetworkConfirmActivity;
import briralix.lyn.accentudate.network.filter.NetworkFilterContainerActivity;
import briralix.lyn.accentudate.network.filterlist.NetworkFilterFragment;
import briralix.lyn.accentudate.network.profile.NetworkProfileActivity;

import com.appyvet.materialrangebar.RangeBar;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Accounts;
import backend.Dating;
import de.keyboardsurfer.android.widget.crouton.Crouton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NetworkTest extends AppTest {

    /**
     * Bumped once per test before any member is made, so every name in one test shares a suffix
     * (net_ann3, net_me3) and never clashes with members that earlier tests left in the shared
     * backend.
     */
    private static int count;
    /**
     * The logged-in member for the current test, made fresh by placeThePhone(); a man (gender "1")
     * looking for gender "2", at the same point as the phone.
     */
    private Accounts.User me;
    /**
     * The activity returned by logIn(), set by openNetwork(); showsCrouton(String) and the
     * started() calls read from it, so openNetwork() must run first.
     */
    private ResponsiveUIActivity home;

    /** Where the phone is: near London Bridge. A Crouton shows after the one before has gone: none are left. */
    @Before
    public void placeThePhone() {
        // Croutons queue one after another across activities, so any left from the last test would
        // hold back this test's messages.
        Crouton.cancelAllCroutons();
        placePhone(51.5079, -0.0877);
        // Runs before member() so that the "me" created next gets this test's suffix.
        count++;
        me = member("me", "1", "34", "Architect", 51.5079, -0.0877);
        me.profile.put("interested_in", "2");
    }

        /** A member here for networking (intention 3) in London. */
    private Accounts.User member(String name, String gender, String age, String occupation, double lat, double lng) {
        Accounts.User user = backend().accounts.add("net_" + name + count, "net_" + name + count + "@example.com", "secret");
        user.profile.put("gender", gender);
        user.profile.put("age", age);
        user.profile.put("intent", "3");
        user.profile.put("occupation", occupation);
        user.profile.put("lat", String.valueOf(lat));
        user.profile.put("lng", String.valueOf(lng));
        user.profile.put("city", "London");
        return user;
    }

    /**
     * Reads the text shown under the view, as gathered by shown(View), and matches any substring.
     */
    private static boolean showsText(View view, String text) {
        return shown(view).contains(text);
    }

    /** Whether a Crouton with the text shows: they show one after the other, so time moves on. */
    private boolean showsCrouton(String text) {
        return showsCrouton(home, text);
    }

    private static boolean showsCrouton(Activity screen, String text) {
        // Moves the main looper's clock one second on each call, so a waitFor() that repeats this
        // check lets queued Croutons take their turn until the wanted one appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return showsText(screen.getWindow().getDecorView(), text);
    }

    /**
     * Size of backend().calls when the Network tab was opened; calls() counts only entries from
     * this index on, leaving out the traffic from logging in.
     */
    private int mark;

    private NetworkTabFragment openNetwork() {
        home = logIn(me, "secret");
        mark = backend().calls.size();
        // The drawer position of the Network tab; the cast fails if that item opens any other
        // fragment.
        return (NetworkTabFragment) openDrawerItem(home, 8);
    }

    /** How often the stand-in was called so since the Network screen opened. */
    private int calls(String call) {
        // Holds the list's lock while counting, because subList() is a live view of the list and
        // counts from it.
        synchronized (backend().calls) {
            return java.util.Collections.frequency(backend().calls.subList(mark, backend().calls.size()), call);
        }
    }

    private static RecyclerView list(NetworkTabFragment network, int container) {
        Fragment list = network.getChildFragmentManager().findFragmentById(container);
        // Null until the child fragment is attached and has a view, so callers test for null
        // inside waitFor() instead of failing at once.
        return list == null || list.getView() == null ? null : (RecyclerView) list.getView().findViewById(R.id.recycler_view);
    }

    /** The names shown in a list ("name,age" or "name, age"), less rows on their way out. */
    private static List<String> shownNames(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            // A child with no adapter position is a row being animated out after a removal, so its
            // name would show as still listed.
            if (list.getChildAdapterPosition(list.getChildAt(i)) == RecyclerView.NO_POSITION) continue;
            names.add(text(list.getChildAt(i), R.id.field_name));
        }
        return names;
    }

    /** Whether a row of this name ("name,age" or "name, age") is in the list, scrolling through it. */
    private static boolean listed(RecyclerView list, String name) {
        // Checks the visible rows once before each scroll and once more after the last item, e.g.
        // with three items it looks, scrolls to 0, 1 and 2, looks at the last place and stops. A
        // null or empty list gives false after a single look.
        for (int position = 0; list != null && position <= list.getAdapter().getItemCount(); position++) {
            if (shownNames(list).contains(name)) return true;
            // With position equal to the item count there is no further place to scroll, so the
            // loop ends here rather than scrolling past the end.
            if (position == list.getAdapter().getItemCount()) break;
            list.scrollToPosition(position);
            // The scroll lays out new rows only once the main looper has run.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return false;
    }

    /** The member's row, scrolled to: the stand-in is shared, so others may be listed before them. */
    private static View row(RecyclerView list, Accounts.User user) {
        // Looks through the bound rows, scrolls one position further and looks again, until it has
        // scrolled through every position.
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            for (int i = 0; i < list.getChildCount(); i++) {
                // Matching on the username plus a comma keeps net_ann1 from matching net_ann12. It
                // works for both the "name,age" and the "name, age" forms.
                if (list.getChildAdapterPosition(list.getChildAt(i)) != RecyclerView.NO_POSITION
                        && text(list.getChildAt(i), R.id.field_name).startsWith(user.username + ",")) return list.getChildAt(i);
            }
            list.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test when the member is not found after scrolling through every position.
        throw new AssertionError(user.username + " is not in the list");
    }

    /** Once each answer of the member's default (the filter's gender) has brought its lists. */
    private void loaded() {
        // Each list load pairs a datingavailable call with a getprofileoptions call. Equal counts
        // above zero mean every load begun since opening has finished.
        waitFor(() -> calls("dating_function/datingavailable") > 0
                && calls("dating_function/datingavailable") == calls("profile_functions/getprofileoptions"));
    }

    /** The nearby list, once each answer of the member's default (the filter's gender) has brought its list. */
    private RecyclerView nearby(NetworkTabFragment network) {
        // The same balance as loaded(), plus a nearby list that exists and has bound at least one
        // row, so callers can scroll it straight away.
        waitFor(() -> calls("dating_function/datingavailable") == calls("profile_functions/getprofileoptions")
                && list(network, R.id.container_nearby) != null && list(network, R.id.container_nearby).getChildCount() > 0);
        return list(network, R.id.container_nearby);
    }

    @Test
    public void theNearbyListShowsNetworkersWithTheirOccupationAndARowSendsARequest() {
        // Ann has the gender and intention that the list wants; bea differs only in her intention
        // ("1") and cal only in his gender ("1"), so the two asserts below show that each filter
        // is applied.
        Accounts.User ann = member("ann", "2", "30", "Engineer", 51.5155, -0.0922);
        member("bea", "2", "31", "Dentist", 51.5155, -0.0922).profile.put("intent", "1");
        member("cal", "1", "32", "Pilot", 51.5155, -0.0922);

        NetworkTabFragment network = openNetwork();

        RecyclerView nearby = nearby(network);
        assertTrue(listed(nearby, ann.username + ",30"));
        assertFalse(listed(nearby, "net_bea" + count + ",31"));
        assertFalse(listed(nearby, "net_cal" + count + ",32"));
        View row = row(nearby, ann);
        assertEquals("Engineer", text(row, R.id.field_location));
        assertEquals("Networking", text(row, R.id.field_intention));
        // From me at 51.5079,-0.0877 to 51.5155,-0.0922 is about 0.845 km north and 0.31 km west,
        // which is about 0.90 km or 0.56 mi, written to two places.
        assertEquals("0.56mi", text(row, R.id.field_distance));

        row.findViewById(R.id.btn_send_request).performClick();
        waitFor(() -> showsCrouton("Connection request has been sent"));
        // The list is looked up again because a sent request takes the member off the nearby list.
        assertFalse(listed(list(network, R.id.container_nearby), ann.username + ",30"));
        // A request sent from a row carries no place, date or time, which is why ann's sent row
        // below shows an empty date-time.
        List<Dating.Request> sent = backend().dating.between(me, ann, "2");
        assertEquals(1, sent.size());
        assertEquals(me.id, sent.get(0).fromId);
        assertEquals(Dating.PENDING, sent.get(0).status);

        Accounts.User dee = member("dee", "2", "33", "Chef", 51.5155, -0.0922);
        // Put straight into the backend so the Received side has a row with a set day and time.
        request(dee, me, Dating.PENDING);
        tap(network.getView(), R.id.btn_pending);
        // The pending tab opens on Sent, so ann's outgoing request shows first. Pending rows write
        // "name, age" with a space, unlike the nearby list.
        waitFor(() -> listed(list(network, R.id.container_pending), ann.username + ", 30"));
        RecyclerView pending = list(network, R.id.container_pending);
        View switcher = network.getChildFragmentManager().findFragmentById(R.id.container_pending).getView();
        labelled(switcher, "Received").performClick();
        waitFor(() -> listed(pending, dee.username + ", 33"));
        // request() stores 2027-03-05 at 18:30:00. The row shows this as a named weekday with a
        // 12-hour time, and 5 March 2027 falls on a Friday.
        assertEquals("2027 Mar 05, Friday at 06:30 PM", text(row(pending, dee), R.id.field_date_time));
        labelled(switcher, "Sent").performClick();
        waitFor(() -> listed(pending, ann.username + ", 30"));
        assertEquals("", text(row(pending, ann), R.id.field_date_time));
    }

    @Test
    public void theFilterTakesAgesAndATypedPlaceAndTheListReloadsWithIt() {
        // Only dot's age falls inside the 25-30 range set below. Both are in Paris, so the London
        // members from other tests drop out when the place changes.
        Accounts.User found = member("dot", "2", "27", "Curator", 48.8606, 2.3376);
        member("eve", "2", "35", "Chef", 48.8606, 2.3376);
        NetworkTabFragment network = openNetwork();
        // The filter's options need the tab's first loads to have finished before the menu is
        // opened.
        loaded();

        assertEquals(Arrays.asList("Settings", "Licenses", "Log off", "Filter"), menuShown(home));
        network.onOptionsItemSelected(new RoboMenuItem(R.id.action_filter));
        Intent toFilter = shadowOf(home).getNextStartedActivity();
        // Robolectric records started activities without running them, so the filter screen is
        // built from the recorded intent.
        NetworkFilterContainerActivity filter = Robolectric.buildActivity(NetworkFilterContainerActivity.class, toFilter).setup().get();
        waitFor(() -> filter.getSupportFragmentManager().findFragmentById(R.id.container) instanceof NetworkFilterFragment);
        View page = filter.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        // The filter opens on the phone's place as set in placeThePhone().
        waitFor(() -> text(page, R.id.field_location).equals("London,England,United Kingdom"));
        assertTrue(showsText(page, "Straight"));

        page.findViewById(R.id.layout_intention).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View intentions = filter.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        // The intention picker opens with the networking intention ticked, from the member's
        // intent "3", and not the dating one.
        assertTrue(checked(intentions, "Networking"));
        assertFalse(checked(intentions, "Dating"));
        // Back from the intention picker pops back to the main filter page, which still shows the
        // same preference.
        filter.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(showsText(filter.getSupportFragmentManager().findFragmentById(R.id.container).getView(), "Straight"));

        page.findViewById(R.id.field_location).performClick();
        Intent pick = shadowOf(filter).getNextStartedActivity();
        // Stands in for the place search result: only a name and coordinates are given, and the
        // page turns the coordinates into the city, region and country below.
        shadowOf(filter).receiveResult(pick, Activity.RESULT_OK, new Intent()
                .putExtra(PlaceAutocomplete.EXTRA_PLACE_NAME, "Louvre")
                .putExtra(PlaceAutocomplete.EXTRA_PLACE_LATITUDE, 48.8606)
                .putExtra(PlaceAutocomplete.EXTRA_PLACE_LONGITUDE, 2.3376));
        waitFor(() -> text(page, R.id.field_location).equals("Paris,Ile-de-France,France"));
        ((RangeBar) page.findViewById(R.id.age_range_bar)).setRangePinsByValue(25, 30);
        assertEquals("25-30", text(page, R.id.field_age));
        filter.onBackPressed();
        // Hands the filter's result to the home screen as the system would, and this is what makes
        // the tab reload its list.
        shadowOf(home).receiveResult(toFilter, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());

        waitFor(() -> listed(list(network, R.id.container_nearby), found.username + ",27"));
        // Exactly one item: eve is outside the ages, and every member from other tests is outside
        // Paris.
        assertEquals(1, list(network, R.id.container_nearby).getAdapter().getItemCount());
        assertEquals("Curator", text(row(list(network, R.id.container_nearby), found), R.id.field_location));
    }

    @Test
    public void aMemberIsFavouritedUnfavouritedAndIgnored() {
        Accounts.User fay = member("fay", "2", "28", "Lawyer", 51.5033, -0.1196);
        NetworkTabFragment network = openNetwork();
        RecyclerView nearby = nearby(network);

        row(nearby, fay).findViewById(R.id.btn_favorite).performClick();
        // Waits for the button's selected state, because the favourite call and redraw happen
        // after the click returns.
        waitFor(() -> row(nearby, fay).findViewById(R.id.btn_favorite).isSelected());
        assertTrue(me.favorites.contains(fay.id));

        row(nearby, fay).findViewById(R.id.btn_favorite).performClick();
        waitFor(() -> !row(nearby, fay).findViewById(R.id.btn_favorite).isSelected());
        assertFalse(me.favorites.contains(fay.id));

        row(nearby, fay).findViewById(R.id.btn_ignore).performClick();
        waitFor(() -> !listed(nearby, fay.username + ",28"));
        // The ignore is stored under category "2" only; the check on "0" shows that it does not
        // reach other categories.
        assertTrue(backend().dating.ignoredBy(me, "2").contains(fay.id));
        assertFalse(backend().dating.ignoredBy(me, "0").contains(fay.id));
    }

    /** The screen an activity started last, set up, and the intent that started it. */
    private static <T extends Activity> ActivityController<T> started(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Makes sure the last started intent is for the expected screen before building it, so a
        // wrong navigation fails here with a clear message.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, along with its fragments.
        return Robolectric.buildActivity(type, intent).setup();
    }

    private static View shown(android.support.v7.app.AppCompatActivity activity) {
        // Every screen used here hosts its content fragment in R.id.container; returns that
        // fragment's view.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container).getView();
    }

    /** Picks a place, a day and the time the clock offers on the confirm screen, and sends. */
    private static void pick(NetworkConfirmActivity confirm, String place, int year, int month, int day) {
        View form = shown(confirm);
        form.findViewById(R.id.field_location).performClick();
        Intent search = shadowOf(confirm).getNextStartedActivity();
        // The place name and address are joined into the stored place, e.g. Barbican and London
        // become "Barbican,London".
        shadowOf(confirm).receiveResult(search, Activity.RESULT_OK, new Intent()
                .putExtra(PlaceAutocomplete.EXTRA_PLACE_NAME, place)
                .putExtra(PlaceAutocomplete.EXTRA_PLACE_ADDRESS, "London")
                .putExtra(PlaceAutocomplete.EXTRA_PLACE_LATITUDE, 51.5200)
                .putExtra(PlaceAutocomplete.EXTRA_PLACE_LONGITUDE, -0.0940));
        form.findViewById(R.id.field_date).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog date = (DatePickerDialog) confirm.getFragmentManager().findFragmentByTag("tag_date_dialog");
        // The month is zero-based, so (2027, 2, 5) picks 5 March 2027, stored as "2027-03-05".
        date.onDayOfMonthSelected(year, month, day);
        date.getView().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        form.findViewById(R.id.field_time).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) confirm.getFragmentManager().findFragmentByTag("tag_time_dialog");
        // Accepts whatever time the clock opens on, so callers read the time field afterwards
        // instead of expecting a set value.
        time.getView().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        form.findViewById(R.id.btn_send_request).performClick();
        // The screen finishes once the request is stored, so a send that fails validation would
        // keep this waiting.
        waitFor(confirm::isFinishing);
    }

    @Test
    public void aRequestGoesWithThePlaceDateAndTimePickedAndIEditIt() {
        Accounts.User gil = member("gil", "2", "33", "Banker", 51.5155, -0.0922);
        NetworkTabFragment network = openNetwork();
        row(nearby(network), gil).performClick();
        ActivityController<NetworkProfileActivity> profile = started(home, NetworkProfileActivity.class);
        waitFor(() -> text(shown(profile.get()), R.id.field_name).equals(gil.username + ", 33"));
        assertEquals("Send request", text(shown(profile.get()), R.id.field_btn_send_request));
        assertTrue(shown(profile.get()).findViewById(R.id.btn_send_request).isShown());

        shown(profile.get()).findViewById(R.id.btn_send_request).performClick();
        ActivityController<NetworkConfirmActivity> confirm = started(profile.get(), NetworkConfirmActivity.class);
        // Month 2 is March, as in pick().
        pick(confirm.get(), "Barbican", 2027, 2, 5);
        String time = text(shown(confirm.get()), R.id.field_time);
        List<Dating.Request> sent = backend().dating.between(me, gil, "2");
        assertEquals(1, sent.size());
        assertEquals("Barbican,London", sent.get(0).place);
        assertEquals(51.52, sent.get(0).lat, 1e-6);
        assertEquals("2027-03-05", sent.get(0).date);
        // The form shows hours and minutes; the stored time adds seconds, e.g. "18:30" becomes
        // "18:30:00".
        assertEquals(time + ":00", sent.get(0).time);

        // Passing the confirm screen's result back is what makes the profile switch its button to
        // editing.
        shadowOf(profile.get()).receiveResult(confirm.getIntent(), shadowOf(confirm.get()).getResultCode(),
                shadowOf(confirm.get()).getResultIntent());
        waitFor(() -> text(shown(profile.get()), R.id.field_btn_send_request).equals("Edit request"));
        shown(profile.get()).findViewById(R.id.btn_send_request).performClick();
        ActivityController<NetworkConfirmActivity> edit = started(profile.get(), NetworkConfirmActivity.class);
        View form = shown(edit.get());
        // The edit form shows the stored date in day-month-year order.
        assertEquals("05-03-2027", text(form, R.id.field_date));
        assertEquals(time, text(form, R.id.field_time));
        assertEquals("Barbican,London", text(form, R.id.field_location));
        pickDay(edit.get(), 2027, 2, 6);
        edit.pause().stop(); // the place search covers the screen
        pickPlace(edit.get(), "Guildhall", "London", 51.5155, -0.0922);
        edit.restart().start().resume();
        form.findViewById(R.id.btn_send_request).performClick();
        waitFor(edit.get()::isFinishing);

        // Still one request: editing changes the existing request, so the object held in sent
        // shows the new place and date below.
        assertEquals(1, backend().dating.between(me, gil, "2").size());
        assertEquals("Guildhall,London", sent.get(0).place);
        assertEquals("2027-03-06", sent.get(0).date);
        // An edited request stays pending.
        assertEquals(Dating.PENDING, sent.get(0).status);
    }

    /** A networking request in the stand-in, to meet at the Barbican. */
    private static Dating.Request request(Accounts.User from, Accounts.User to, int status) {
        // Ids run one past the number of stored requests, so each call gives a new id as long as
        // nothing is removed. Every request here uses category "2".
        Dating.Request request = new Dating.Request(String.valueOf(backend().dating.requests.size() + 1), "2", from.id, to.id);
        request.place = "Barbican";
        request.lat = 51.52;
        request.lng = -0.094;
        request.date = "2027-03-05";
        // Shows as 06:30 PM in the received row checked in the first test.
        request.time = "18:30:00";
        request.status = status;
        backend().dating.requests.put(request.id, request);
        return request;
    }

    /** The radio button of the sent / received switch that has this label. */
    private static android.widget.RadioButton labelled(View root, String label) {
        ViewGroup group = root.findViewById(R.id.group_sent_received);
        for (int i = 0; i < group.getChildCount(); i++) {
            // Compares each child's shown text, so the label must match exactly, e.g. "Sent" or
            // "Received".
            if (text(group, group.getChildAt(i).getId()).equals(label)) return (android.widget.RadioButton) group.getChildAt(i);
        }
        throw new AssertionError("no button " + label);
    }

    private static String checkedLabel(View root) {
        android.widget.RadioGroup group = root.findViewById(R.id.group_sent_received);
        // The text of whichever radio button is checked now, giving the side of the pending list
        // in view.
        return text(group, group.getCheckedRadioButtonId());
    }

    private static void tap(View view, int id) {
        view.findViewById(id).performClick();
        // Lets the work posted by the click run before the caller checks the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pendingAndConfirmedRequestsAreAcceptedDeclinedAndCancelled() {
        Accounts.User hal = member("hal", "2", "41", "Baker", 51.5155, -0.0922);
        Accounts.User kim = member("kim", "2", "42", "Nurse", 51.5155, -0.0922);
        Accounts.User ida = member("ida", "2", "43", "Judge", 51.5155, -0.0922);
        Accounts.User jon = member("jon", "2", "44", "Tailor", 51.5155, -0.0922);
        Dating.Request fromHal = request(hal, me, Dating.PENDING);
        Dating.Request fromKim = request(kim, me, Dating.PENDING);
        Dating.Request toIda = request(me, ida, Dating.PENDING);
        // Already confirmed, so jon shows only on the confirmed tab, together with hal once hal is
        // accepted below.
        Dating.Request withJon = request(jon, me, Dating.CONFIRMED);
        NetworkTabFragment network = openNetwork();
        loaded();

        tap(network.getView(), R.id.btn_pending);
        waitFor(() -> listed(list(network, R.id.container_pending), ida.username + ", 43"));
        RecyclerView pending = list(network, R.id.container_pending);
        View switcher = network.getChildFragmentManager().findFragmentById(R.id.container_pending).getView();
        assertEquals("Sent", checkedLabel(switcher));
        // Only toIda was sent by me, so the Sent side holds one row.
        assertEquals(1, shownNames(pending).size());
        assertEquals("Request sent", text(row(pending, ida), R.id.field_request));
        assertEquals(View.GONE, row(pending, ida).findViewById(R.id.btn_accept_request).getVisibility());
        assertEquals("Cancel request", text(row(pending, ida), R.id.lbl_btn_reject));
        tap(row(pending, ida), R.id.btn_reject);
        waitFor(() -> shownNames(pending).isEmpty());
        // Cancelling a sent request sets it to DECLINED, the same status that ignoring and
        // removing use below.
        assertEquals(Dating.DECLINED, toIda.status);

        labelled(switcher, "Received").performClick();
        waitFor(() -> listed(pending, hal.username + ", 41"));
        // hal and kim both sent requests to me; jon's is confirmed and not counted.
        assertEquals(2, pending.getAdapter().getItemCount());
        assertEquals("Wants to connect", text(row(pending, hal), R.id.field_request));
        tap(row(pending, hal), R.id.btn_accept_request);
        // Accepting takes hal off the pending list, leaving only kim.
        waitFor(() -> shownNames(pending).equals(Arrays.asList(kim.username + ", 42")));
        assertEquals(Dating.CONFIRMED, fromHal.status);
        assertEquals("Ignore", text(row(pending, kim), R.id.lbl_btn_reject));
        tap(row(pending, kim), R.id.btn_reject);
        waitFor(() -> shownNames(pending).isEmpty());
        assertEquals(Dating.DECLINED, fromKim.status);

        tap(network.getView(), R.id.btn_confirmed);
        RecyclerView confirmed = list(network, R.id.container_confirmed);
        // hal, accepted above, now shows beside jon on the confirmed tab.
        waitFor(() -> listed(confirmed, hal.username + ", 41") && listed(confirmed, jon.username + ", 44"));
        assertEquals("Confirmed with " + jon.username, text(row(confirmed, jon), R.id.field_request));
        tap(row(confirmed, jon), R.id.btn_remove);
        waitFor(() -> !listed(confirmed, jon.username + ", 44"));
        assertEquals(Dating.DECLINED, withJon.status);
    }

    @Test
    public void aReceivedRequestIsAcceptedFromTheProfileScreen() {
        Accounts.User lee = member("lee", "2", "45", "Mason", 51.5155, -0.0922);
        Dating.Request fromLee = request(lee, me, Dating.PENDING);
        NetworkTabFragment network = openNetwork();
        loaded();
        tap(network.getView(), R.id.btn_pending);
        View switcher = network.getChildFragmentManager().findFragmentById(R.id.container_pending).getView();
        labelled(switcher, "Received").performClick();
        RecyclerView pending = list(network, R.id.container_pending);
        waitFor(() -> listed(pending, lee.username + ", 45"));

        row(pending, lee).performClick();
        ActivityController<NetworkProfileActivity> profile = started(home, NetworkProfileActivity.class);
        waitFor(() -> text(shown(profile.get()), R.id.field_name).equals(lee.username + ", 45"));
        // For a pending request from this member, the profile button reads Accept instead of Send
        // request.
        assertEquals("Accept", text(shown(profile.get()), R.id.field_btn_send_request));
        tap(shown(profile.get()), R.id.btn_send_request);
        waitFor(() -> fromLee.status == Dating.CONFIRMED);
        waitFor(() -> showsCrouton(profile.get(), "Request accepted"));

        profile.get().onBackPressed();
        // Passing the profile's result back makes the pending list reload, which drops lee.
        shadowOf(home).receiveResult(profile.getIntent(), shadowOf(profile.get()).getResultCode(), shadowOf(profile.get()).getResultIntent());
        waitFor(() -> !listed(pending, lee.username + ", 45"));
        tap(network.getView(), R.id.btn_confirmed);
        waitFor(() -> listed(list(network, R.id.container_confirmed), lee.username + ", 45"));
    }

    @Test
    public void aMembersProfileShowsThemAndFavouritesThem() {
        Accounts.User max = member("max", "2", "36", "Florist", 51.5155, -0.0922);
        max.profile.put("state", "England");
        NetworkTabFragment network = openNetwork();
        row(nearby(network), max).performClick();
        ActivityController<NetworkProfileActivity> profile = started(home, NetworkProfileActivity.class);
        View page = shown(profile.get());

        waitFor(() -> text(page, R.id.field_name).equals(max.username + ", 36"));
        // Gender "2" shows as Woman, and the location joins the city and the state set just above.
        assertEquals("Woman", text(page, R.id.field_gender));
        assertEquals("Networking", text(page, R.id.field_intention));
        assertEquals("London, England", text(page, R.id.field_location));
        assertEquals("Send request", text(page, R.id.field_btn_send_request));
        assertEquals("Favorite", text(page, R.id.favoriteText));

        tap(page, R.id.btn_favorite);
        waitFor(() -> text(page, R.id.favoriteText).equals("Unfavorite"));
        assertTrue(me.favorites.contains(max.id));
    }

    @Test
    public void theConfirmScreenWantsAPlaceThenADayBeforeItSends() {
        Accounts.User ned = member("ned", "2", "37", "Glazier", 51.5155, -0.0922);
        NetworkTabFragment network = openNetwork();
        row(nearby(network), ned).performClick();
        ActivityController<NetworkProfileActivity> profile = started(home, NetworkProfileActivity.class);
        waitFor(() -> text(shown(profile.get()), R.id.field_name).equals(ned.username + ", 37"));
        tap(shown(profile.get()), R.id.btn_send_request);
        NetworkConfirmActivity confirm = started(profile.get(), NetworkConfirmActivity.class).get();
        View form = shown(confirm);

        // Sending with nothing picked is refused with a message instead of finishing the screen.
        tap(form, R.id.btn_send_request);
        waitFor(() -> showsCrouton(confirm, "Select a location"));
        form.findViewById(R.id.field_location).performClick();
        shadowOf(confirm).receiveResult(shadowOf(confirm).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putExtra(PlaceAutocomplete.EXTRA_PLACE_NAME, "Barbican")
                .putExtra(PlaceAutocomplete.EXTRA_PLACE_LATITUDE, 51.52)
                .putExtra(PlaceAutocomplete.EXTRA_PLACE_LONGITUDE, -0.094));
        tap(form, R.id.btn_send_request);
        // With a place but no day, the form now asks for a date, so the place is checked before
        // the date.
        waitFor(() -> showsCrouton(confirm, "Select a date"));
        assertFalse(confirm.isFinishing());
        // Neither refused send stored a request for ned.
        assertTrue(backend().dating.between(me, ned, "2").isEmpty());
    }

}
