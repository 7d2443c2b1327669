/*
 * Robolectric tests drive the New Friends screen end to end against the backend from backend().
 * Each test adds members with profile fields, logs me in, opens the tab from the drawer and then
 * clicks through list rows, the filter, profiles and the request confirm screen, checking both
 * what is shown and what the backend stored. Lists fill asynchronously, so helpers poll with
 * waitFor until a child list fragment has a view or rows, and row() scrolls a list to find a
 * member's row. A click only records the intent it starts, so each test builds the next activity
 * from that intent and passes results back with receiveResult.
 */
package briralix.lyn.accentudate.newfriends;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import briralix.lyn.accentudate.AppTest;
import briralix.lyn.accentudate.R;
import briralix.lyn.accentudate.ResponsiveUIActivity;
import briralix.lyn.accentudate.mixers.detail.MixerDetailActivity;
import briralix.lyn.accentudate.newfriends.confirm.NewFriendsConfirmActivity;
import briralix.lyn.accentudate.newfriends.filter.NewFriendsFilterContainerActivity;
import briralix.lyn.accentudate.newfriends.filterlist.NewFrindsFilterFragment;
import briralix.lyn.accentudate.newfriends.profile.NewFriendsProfileActivity;

import com.appyvet.materialrangebar.RangeBar;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import backend.Accounts;
import backend.Dating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The New Friends tab (type 1 on the wire): members who are here for dating, friends or chat. */
public class NewFriendsTest extends AppTest {

    /**
     * Bumped before every test and appended to each username, so members made by different tests
     * in one run never share a username or email.
     */
    private static int count;
    /**
     * The logged-in member, put at the same coordinates as the phone; each test adds the members
     * it needs around it.
     */
    private Accounts.User me;
    /**
     * Home activity returned by logIn, kept so tests can read its menu and the intents it starts.
     */
    private ResponsiveUIActivity home;

    /** The phone is near Manchester's Piccadilly Gardens. */
    @Before
    public void placeThePhone() {
        placePhone(53.4808, -2.2426);
        count++;
        me = member("me", "1", "34", "2", 53.4808, -2.2426, "Manchester");
        me.profile.put("interested_in", "2");
    }

    /**
     * Creates a backend account named "nf_" + name + count with password secret, then writes the
     * profile fields that the list, filter and profile screens read; for example, name lea when
     * count is 3 gives nf_lea3.
     */
    private Accounts.User member(String name, String gender, String age, String intent, double lat, double lng, String city) {
        Accounts.User user = backend().accounts.add("nf_" + name + count, "nf_" + name + count + "@example.com", "secret");
        user.profile.put("gender", gender);
        user.profile.put("age", age);
        user.profile.put("intent", intent);
        user.profile.put("lat", String.valueOf(lat));
        user.profile.put("lng", String.valueOf(lng));
        user.profile.put("city", city);
        return user;
    }

    /**
     * Logs me in with the password member() set and opens drawer entry 7, which must be the New
     * Friends tab, or the cast fails.
     */
    private NewFriendsTabFragment openNewFriends() {
        home = logIn(me, "secret");
        return (NewFriendsTabFragment) openDrawerItem(home, 7);
    }

    /**
     * Returns the recycler of the child fragment in the given container of the tab, or null while
     * that fragment is absent or has no view yet, so callers can poll it.
     */
    private static RecyclerView list(NewFriendsTabFragment tab, int container) {
        Fragment list = tab.getChildFragmentManager().findFragmentById(container);
        return list == null || list.getView() == null ? null : (RecyclerView) list.getView().findViewById(R.id.recycler_view);
    }

    /** The names in the nearby list once it has rows, scrolling it through. */
    private static List<String> nearbyNames(NewFriendsTabFragment tab) {
        // Waits for rows as well as the list, since an empty adapter would give an empty name list
        // before the data arrives.
        waitFor(() -> list(tab, R.id.container_nearby) != null && list(tab, R.id.container_nearby).getAdapter().getItemCount() > 0);
        return names(list(tab, R.id.container_nearby));
    }

    /** The member's shown row, scrolled into view, once there. */
    private static View row(RecyclerView list, Accounts.User user) {
        // One-element array so the polled lambda can hand its match out, as a lambda can only
        // capture effectively final locals.
        View[] row = new View[1];
        waitFor(() -> {
            // Walks every adapter position, scrolling so that row gets laid out, and stops once a
            // match is found; while the list is hidden nothing is scanned and waitFor polls again.
            for (int position = 0; list.isShown() && row[0] == null && position < list.getAdapter().getItemCount(); position++) {
                scrollTo(list, position);
                for (int i = 0; i < list.getChildCount(); i++) {
                    // Matching the username plus the comma before the age keeps nf_ray1 from
                    // matching the row of nf_ray12; if several laid-out children match in one
                    // pass, the last one wins.
                    if (text(list.getChildAt(i), R.id.field_name).startsWith(user.username + ",")) row[0] = list.getChildAt(i);
                }
            }
            return row[0] != null;
        });
        return row[0];
    }

    /**
     * Unlike nearbyNames this waits only for the list to exist, not for rows; row() then polls for
     * the member it needs.
     */
    private static RecyclerView requests(NewFriendsTabFragment tab, int container) {
        waitFor(() -> list(tab, container) != null);
        return list(tab, container);
    }

    /** The button of the pending list's sent / received switch that has this label. */
    private static View labelled(RecyclerView pending, String label) {
        // The sent / received switch sits two levels above the recycler, in the layout that holds
        // the list.
        ViewGroup group = ((View) pending.getParent().getParent()).findViewById(R.id.group_sent_received);
        for (int i = 0; i < group.getChildCount(); i++) {
            if (((TextView) group.getChildAt(i)).getText().toString().equals(label)) return group.getChildAt(i);
        }
        // Fails the test when no child of the switch has the label.
        throw new AssertionError("no button " + label);
    }

    @Test
    public void theNearbyListShowsThoseHereForDatingFriendsOrChatAndARequestGoesFromARow() {
        // lea has intent 2 and max has intent 3; the assertions below expect lea's row, labelled
        // Friends, and no row for max.
        Accounts.User lea = member("lea", "2", "27", "2", 53.4794, -2.2453, "Manchester");
        Accounts.User max = member("max", "2", "28", "3", 53.4794, -2.2453, "Manchester");
        NewFriendsTabFragment tab = openNewFriends();

        List<String> names = nearbyNames(tab);
        assertTrue(names.contains(lea.username + ",27"));
        assertFalse(names.contains(max.username + ",28"));
        RecyclerView nearby = list(tab, R.id.container_nearby);
        assertEquals("Manchester", text(row(nearby, lea), R.id.field_location));
        assertEquals("Friends", text(row(nearby, lea), R.id.field_intention));

        // Row count is taken before the click, since sending a request is expected to drop exactly
        // that member's row.
        int rows = nearby.getAdapter().getItemCount();
        row(nearby, lea).findViewById(R.id.btn_send_request).performClick();
        waitFor(() -> nearby.getAdapter().getItemCount() == rows - 1);
        // The request is found under type "1" and none under "0", so it was filed for this tab
        // only, and it starts as PENDING from me.
        Dating.Request sent = backend().dating.between(me, lea, "1").get(0);
        assertEquals(me.id, sent.fromId);
        assertEquals(Dating.PENDING, sent.status);
        assertTrue(backend().dating.between(me, lea, "0").isEmpty());

        // max's request is made directly in the backend with a place, day and time, so its
        // Received row has a date to format; lea's request, sent from a row, has none and shows an
        // empty date field.
        backend().dating.add(max, me, "1", "Albert Square", "2027-05-01", "12:00:00");
        tab.getView().findViewById(R.id.btn_pending).performClick();
        RecyclerView pending = requests(tab, R.id.container_pending);
        labelled(pending, "Received").performClick();
        assertEquals("2027 May 01, Saturday at 12:00 PM", text(row(pending, max), R.id.field_date_time));
        labelled(pending, "Sent").performClick();
        assertEquals("", text(row(pending, lea), R.id.field_date_time));
    }

    @Test
    public void theFilterShowsItsIntentionsAndTakesATypedPlaceAndAges() {
        Accounts.User found = member("ned", "2", "26", "1", 40.7580, -73.9855, "New York");
        member("ola", "2", "45", "1", 40.7580, -73.9855, "New York");
        NewFriendsTabFragment tab = openNewFriends();
        waitFor(() -> list(tab, R.id.container_nearby) != null);

        assertEquals(Arrays.asList("Settings", "Licenses", "Log off", "Filter"), menuShown(home));
        tab.onOptionsItemSelected(new RoboMenuItem(R.id.action_filter));
        // The click only records an intent; building the filter activity from it gives the
        // activity the same extras.
        Intent toFilter = shadowOf(home).getNextStartedActivity();
        NewFriendsFilterContainerActivity filter = Robolectric.buildActivity(NewFriendsFilterContainerActivity.class, toFilter).setup().get();
        waitFor(() -> filter.getSupportFragmentManager().findFragmentById(R.id.container) instanceof NewFrindsFilterFragment);
        View page = filter.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        // The location field starts at the place around the phone and is filled asynchronously.
        waitFor(() -> text(page, R.id.field_location).equals("Manchester,England,United Kingdom"));

        page.findViewById(R.id.layout_intention).performClick();
        // Tapping the intention row replaces the container's fragment; idling the main looper runs
        // that transaction before the new view is read.
        shadowOf(Looper.getMainLooper()).idle();
        View intentions = filter.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        assertTrue(checked(intentions, "Dating") && checked(intentions, "Friends") && checked(intentions, "Chat"));
        // Only the three intents this tab serves start checked.
        assertFalse(checked(intentions, "Networking"));
        filter.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(page).containsAll(Arrays.asList("Straight", "Gay", "Bisexual")));

        page.findViewById(R.id.field_location).performClick();
        // The place picker never runs; its result is injected with the extras the autocomplete
        // widget returns.
        Intent pick = shadowOf(filter).getNextStartedActivity();
        shadowOf(filter).receiveResult(pick, Activity.RESULT_OK, new Intent()
                .putExtra(PlaceAutocomplete.EXTRA_PLACE_NAME, "Times Square")
                .putExtra(PlaceAutocomplete.EXTRA_PLACE_LATITUDE, 40.7580)
                .putExtra(PlaceAutocomplete.EXTRA_PLACE_LONGITUDE, -73.9855));
        waitFor(() -> text(page, R.id.field_location).equals("New York,NY,US"));
        ((RangeBar) page.findViewById(R.id.age_range_bar)).setRangePinsByValue(20, 30);
        // Back on the filter sets its result, which is then handed to home by hand; back has to
        // come first, because the result code and intent are read from the filter afterwards.
        filter.onBackPressed();
        shadowOf(home).receiveResult(toFilter, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());

        waitFor(() -> nearbyNames(tab).contains(found.username + ",26"));
        // Exactly one row: ned (26) falls inside the 20 to 30 age range at the picked place, while
        // ola (45) at the same place does not.
        assertEquals(1, list(tab, R.id.container_nearby).getAdapter().getItemCount());
    }

        @Test
    public void aMemberIsFavouritedUnfavouritedAndIgnored() {
        Accounts.User pia = member("pia", "2", "25", "4", 53.4839, -2.2446, "Manchester");
        NewFriendsTabFragment tab = openNewFriends();
        nearbyNames(tab);
        RecyclerView nearby = list(tab, R.id.container_nearby);

        // Each click toggles; the backend favourites set and the button's selected state must
        // agree before the test moves on.
        row(nearby, pia).findViewById(R.id.btn_favorite).performClick();
        waitFor(() -> me.favorites.contains(pia.id) && row(nearby, pia).findViewById(R.id.btn_favorite).isSelected());
        row(nearby, pia).findViewById(R.id.btn_favorite).performClick();
        waitFor(() -> !me.favorites.contains(pia.id) && !row(nearby, pia).findViewById(R.id.btn_favorite).isSelected());

        int rows = nearby.getAdapter().getItemCount();
        row(nearby, pia).findViewById(R.id.btn_ignore).performClick();
        waitFor(() -> nearby.getAdapter().getItemCount() == rows - 1);
        // Runs one more second of main-thread work, so a delayed refresh that brought the ignored
        // row back would be caught.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(names(nearby).contains(pia.username + ",25"));
        // The ignore is stored under type "1" only.
        assertTrue(backend().dating.ignoredBy(me, "1").contains(pia.id));
        assertFalse(backend().dating.ignoredBy(me, "0").contains(pia.id));
    }

    @Test
    public void aRequestWithPlaceDayAndTimeIsSentFromTheProfileAndEdited() {
        Accounts.User quinn = member("quinn", "2", "24", "2", 53.4772, -2.2309, "Manchester");
        NewFriendsTabFragment tab = openNewFriends();
        nearbyNames(tab);

        // Clicking the row's root opens the profile, which shows the name with a space after the
        // comma, unlike the list row.
        row(list(tab, R.id.container_nearby), quinn).findViewById(R.id.root).performClick();
        Intent toProfile = shadowOf(home).getNextStartedActivity();
        NewFriendsProfileActivity profile = Robolectric.buildActivity(NewFriendsProfileActivity.class, toProfile).setup().get();
        waitFor(() -> text(profile.findViewById(R.id.container), R.id.field_name).equals(quinn.username + ", 24"));
        assertTrue(profile.findViewById(R.id.btn_send_request).isShown());
        profile.findViewById(R.id.btn_send_request).performClick();
        NewFriendsConfirmActivity confirm = Robolectric.buildActivity(NewFriendsConfirmActivity.class,
                shadowOf(profile).getNextStartedActivity()).setup().get();
        pickPlace(confirm, "Northern Quarter", "Oldham St", 53.4839, -2.2342);
        // pickDay takes a zero-based month: the 5 passed here is expected back as month 06 in the
        // stored date.
        pickDay(confirm, 2027, 5, 12);
        pickTime(confirm, 18, 45);
        confirm.findViewById(R.id.btn_send_request).performClick();
        // The confirm screen finishes once the request is saved, so waiting on isFinishing puts
        // the backend reads after the save.
        waitFor(confirm::isFinishing);

        // The place is stored as name and address joined by a comma, and the time with seconds
        // added.
        Dating.Request sent = backend().dating.between(me, quinn, "1").get(0);
        assertEquals("Northern Quarter,Oldham St", sent.place);
        assertEquals("2027-06-12", sent.date);
        assertEquals("18:45:00", sent.time);

        tab.getView().findViewById(R.id.btn_pending).performClick();
        RecyclerView pending = requests(tab, R.id.container_pending);
        labelled(pending, "Sent").performClick();
        // The Sent row opens quinn's profile, where the same button now edits the existing
        // request.
        row(pending, quinn).performClick();
        NewFriendsProfileActivity mine = Robolectric.buildActivity(NewFriendsProfileActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        waitFor(() -> text(mine.findViewById(R.id.container), R.id.field_name).equals(quinn.username + ", 24"));
        mine.findViewById(R.id.btn_send_request).performClick();
        NewFriendsConfirmActivity edit = Robolectric.buildActivity(NewFriendsConfirmActivity.class,
                shadowOf(mine).getNextStartedActivity()).setup().get();
        // The edit screen is prefilled from the stored request, shown without seconds.
        assertEquals("18:45", text(edit.findViewById(R.id.container), R.id.field_time));
        pickTime(edit, 19, 0);
        edit.findViewById(R.id.btn_send_request).performClick();
        waitFor(edit::isFinishing);

        assertEquals(1, backend().dating.between(me, quinn, "1").size());
        // Still one request, and the object read earlier now holds the new time, so the edit
        // changes that request in place and keeps its place.
        assertEquals("19:00:00", sent.time);
        assertEquals("Northern Quarter,Oldham St", sent.place);
    }

    @Test
    public void requestsAreAcceptedDeclinedAndCancelledFromTheListsAndAcceptedFromAProfile() {
        Accounts.User ray = member("ray", "2", "30", "1", 53.48, -2.24, "Manchester");
        Accounts.User sue = member("sue", "2", "31", "1", 53.48, -2.24, "Manchester");
        Accounts.User tia = member("tia", "2", "32", "1", 53.48, -2.24, "Manchester");
        Accounts.User uma = member("uma", "2", "33", "1", 53.48, -2.24, "Manchester");
        // Three received requests and one sent request, all of type "1", so each list action can
        // be checked on its own row.
        Dating.Request fromRay = backend().dating.add(ray, me, "1", "Albert Square", "2027-05-01", "12:00:00");
        Dating.Request fromSue = backend().dating.add(sue, me, "1", "Castlefield", "2027-05-02", "13:00:00");
        Dating.Request toTia = backend().dating.add(me, tia, "1", "Spinningfields", "2027-05-03", "14:00:00");
        Dating.Request fromUma = backend().dating.add(uma, me, "1", "Ancoats", "2027-05-04", "15:00:00");
        NewFriendsTabFragment tab = openNewFriends();

        tab.getView().findViewById(R.id.btn_pending).performClick();
        RecyclerView pending = requests(tab, R.id.container_pending);
        labelled(pending, "Received").performClick();
        assertTrue(row(pending, ray).findViewById(R.id.btn_accept_request).isShown());
        // On received rows the reject button reads Ignore, while on sent rows it reads Cancel
        // request.
        assertEquals("Ignore", text(row(pending, sue), R.id.lbl_btn_reject));
        row(pending, ray).findViewById(R.id.btn_accept_request).performClick();
        waitFor(() -> fromRay.status == Dating.CONFIRMED);
        row(pending, sue).findViewById(R.id.btn_reject).performClick();
        waitFor(() -> fromSue.status == Dating.DECLINED);

        row(pending, uma).performClick();
        NewFriendsProfileActivity profile = Robolectric.buildActivity(NewFriendsProfileActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        View page = profile.findViewById(R.id.container);
        waitFor(() -> text(page, R.id.field_name).equals(uma.username + ", 33"));
        // On the profile of a member who has sent me a request, the send button reads Accept and
        // confirms that request.
        assertEquals("Accept", text(page, R.id.field_btn_send_request));
        page.findViewById(R.id.btn_send_request).performClick();
        waitFor(() -> fromUma.status == Dating.CONFIRMED);

        labelled(pending, "Sent").performClick();
        View tiaRow = row(pending, tia);
        assertEquals("Request sent", text(tiaRow, R.id.field_request));
        assertEquals("Cancel request", text(tiaRow, R.id.lbl_btn_reject));
        assertFalse(tiaRow.findViewById(R.id.btn_accept_request).isShown());
        tiaRow.findViewById(R.id.btn_reject).performClick();
        // Cancelling a sent request sets the same DECLINED status as declining a received one.
        waitFor(() -> toTia.status == Dating.DECLINED);

        tab.getView().findViewById(R.id.btn_confirmed).performClick();
        RecyclerView confirmed = requests(tab, R.id.container_confirmed);
        // ray's request, accepted from the list, then appears in the Confirmed list by name.
        assertEquals("Confirmed with " + ray.username, text(row(confirmed, ray), R.id.field_request));
    }

    @Test
    public void aMembersProfileShowsTheirDetailsMixersAndShareLink() {
        Accounts.User vic = member("vic", "2", "29", "4", 53.4794, -2.2453, "Manchester");
        // state is set so the location reads city, then state.
        vic.profile.put("state", "England");
        // One mixer by vic should give exactly one tag on the profile.
        backend().mixers.add(vic, "NF Quiz night", "Manchester", 53.48, -2.24);
        NewFriendsTabFragment tab = openNewFriends();
        nearbyNames(tab);

        row(list(tab, R.id.container_nearby), vic).findViewById(R.id.root).performClick();
        NewFriendsProfileActivity profile = Robolectric.buildActivity(NewFriendsProfileActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        View page = profile.findViewById(R.id.container);
        waitFor(() -> text(page, R.id.field_name).equals(vic.username + ", 29"));
        assertEquals("Woman", text(page, R.id.field_gender));
        assertEquals("Chat", text(page, R.id.field_intention));
        assertEquals("Manchester, England", text(page, R.id.field_location));

        ViewGroup tags = page.findViewById(R.id.layout_mixer_tags);
        waitFor(() -> tags.getChildCount() == 1);
        tags.getChildAt(0).performClick();
        // Tapping the tag opens that mixer's detail screen.
        assertEquals(MixerDetailActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());

        page.findViewById(R.id.btn_share).performClick();
        // Share starts a chooser intent: the title sits on the outer intent, and the wrapped
        // EXTRA_INTENT carries text ending in a link with vic's id.
        Intent share = shadowOf(profile).getNextStartedActivity();
        assertEquals("Check out " + vic.username, share.getStringExtra(Intent.EXTRA_TITLE));
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + vic.id));
    }

        }
