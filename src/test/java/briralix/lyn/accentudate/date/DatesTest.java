/*
 * Exercises the dating tab under Robolectric. Members with gender, age and coordinates are created
 * in the test backend, the logged-in member opens the tab from the drawer, and the tests work the
 * nearby list, the filter, date requests and profiles through their views. Robolectric records
 * started activities instead of running them. So each test takes the started intent, builds the
 * activity from it, drives it, and hands its result back to the home activity with receiveResult.
 * The fields me and home are shared with the helpers: placeThePhone sets me before each test, and
 * openDates sets home for the intents and menus tests then read.
 */
package briralix.lyn.accentudate.date;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import briralix.lyn.accentudate.AppTest;
import briralix.lyn.accentudate.R;
import briralix.lyn.accentudate.ResponsiveUIActivity;

import briralix.lyn.accentudate.date.confirm.DateConfirmActivity;
import briralix.lyn.accentudate.data.Mixer;
import briralix.lyn.accentudate.date.filter.DateFilterContainerActivity;
import briralix.lyn.accentudate.date.profile.ProfileActivity;
import briralix.lyn.accentudate.mixers.detail.MixerDetailActivity;
import briralix.lyn.accentudate.date.filter.filterlist.DateFilterFragment;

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
import backend.Mixers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DatesTest extends AppTest {

    /**
     * Raised once per test and appended to every username, so accounts from earlier tests in the
     * same run get different names. Tests rebuild names such as dates_ben from it.
     */
    private static int count;
    private Accounts.User me;

    /** Where the phone is: near London Bridge. */
    @Before
    public void placeThePhone() {
        placePhone(51.5079, -0.0877);
        count++;
        // The logged-in member sits at the phone's spot. With interested_in "2", the tests expect
        // only gender "2" members in the nearby list.
        me = member("me", "1", "34", 51.5079, -0.0877, "London");
        me.profile.put("interested_in", "2");
    }

        /**
         * Adds a member whose city and coordinates are kept as profile text; the nearby rows show
         * location and distance for these.
         */
        private Accounts.User member(String name, String gender, String age, double lat, double lng, String city) {
        Accounts.User user = backend().accounts.add("dates_" + name + count, "dates_" + name + count + "@example.com", "secret");
        user.profile.put("gender", gender);
        user.profile.put("age", age);
        user.profile.put("lat", String.valueOf(lat));
        user.profile.put("lng", String.valueOf(lng));
        user.profile.put("city", city);
        return user;
    }

    private ResponsiveUIActivity home;

    /**
     * Logs in and opens drawer item 6, the dating tab, keeping home for the started intents and
     * menus the tests check.
     */
    private DatesTabFragment openDates() {
        home = logIn(me, "secret");
        return (DatesTabFragment) openDrawerItem(home, 6);
    }

    /** The names shown in the nearby list, once it has rows. */
    private static List<String> nearbyNames(DatesTabFragment dates) {
        // Waits past both a missing list fragment and an empty adapter before reading names.
        waitFor(() -> nearby(dates) != null && nearby(dates).getAdapter().getItemCount() > 0);
        return names(nearby(dates));
    }

    /** The member's row, scrolled into view. */
    private static View row(DatesTabFragment dates, Accounts.User user) {
        RecyclerView list = nearby(dates);
        // A RecyclerView only holds views for rows on screen, so each position is scrolled into
        // view before its children are searched.
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            scrollTo(list, position);
            for (int i = 0; i < list.getChildCount(); i++) {
                // The comma after the username stops one name from matching a longer one that
                // starts with it, such as count 1 against count 12.
                if (text(list.getChildAt(i), R.id.field_name).startsWith(user.username + ",")) return list.getChildAt(i);
            }
        }
        // Reaching here means no row at any position carried the name.
        throw new AssertionError(user.username + " is not in the list");
    }

    private static RecyclerView nearby(DatesTabFragment dates) {
        Fragment list = dates.getChildFragmentManager().findFragmentById(R.id.container_nearby);
        // Null until both the child fragment and its view exist, so waitFor conditions can call it
        // early without failing.
        return list == null || list.getView() == null ? null : (RecyclerView) list.getView().findViewById(R.id.recycler_view);
    }

    @Test
    public void theNearbyListShowsTheWomenTheFilterFinds() {
        // Same city as the phone; the man at the same spot and the woman in another city should
        // both be left out.
        Accounts.User near = member("amy", "2", "30", 51.5155, -0.0922, "London");
        member("ben", "1", "31", 51.5155, -0.0922, "London");
        member("cat", "2", "29", 40.7128, -74.0060, "New York");

        DatesTabFragment dates = openDates();

        List<String> names = nearbyNames(dates);
        assertTrue(names.contains(near.username + ",30"));
        assertFalse(names.contains("dates_ben" + count + ",31"));
        assertFalse(names.contains("dates_cat" + count + ",29"));
        View row = row(dates, near);
        assertEquals("London", text(row, R.id.field_location));
        // From 51.5079,-0.0877 to 51.5155,-0.0922 is about 0.85 km north and 0.31 km west, roughly
        // 0.90 km in a straight line, which is 0.56 miles.
        assertEquals("0.56mi", text(row, R.id.field_distance));
        // The list is expected to come from the datingavailable backend call.
        assertTrue(backend().calls.contains("dating_function/datingavailable"));
    }

    @Test
    public void whereNobodyMatchesTheListSaysSo() {
        // Overrides the phone position set before the test, so the search runs far from every
        // member this test created.
        placePhone(30.0, -40.0);

        DatesTabFragment dates = openDates();

        waitFor(() -> nearby(dates) != null && shown(dates.getView().findViewById(R.id.container_nearby))
                .contains("Nobody matches this filter"));
        assertEquals(0, nearby(dates).getAdapter().getItemCount());
    }

    @Test
    public void theFilterTakesAgesAndATypedPlaceAndTheListReloadsWithIt() {
        Accounts.User found = member("dan", "2", "27", 48.8606, 2.3376, "Paris");
        member("eve", "2", "35", 48.8606, 2.3376, "Paris");
        DatesTabFragment dates = openDates();
        // Waits only for the list fragment to appear, not for rows.
        waitFor(() -> nearby(dates) != null);

        assertEquals(Arrays.asList("Settings", "Licenses", "Log off", "Filter"), menuShown(home));
        // The menu item is passed straight to the fragment; the filter screen is then built from
        // the intent the home activity recorded.
        dates.onOptionsItemSelected(new RoboMenuItem(R.id.action_filter));
        Intent toFilter = shadowOf(home).getNextStartedActivity();
        DateFilterContainerActivity filter = Robolectric.buildActivity(DateFilterContainerActivity.class, toFilter).setup().get();
        waitFor(() -> filter.getSupportFragmentManager().findFragmentById(R.id.container) instanceof DateFilterFragment);
        View first = filter.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        // The location field starts from the phone's place, shown as city, region and country.
        waitFor(() -> text(first, R.id.field_location).equals("London,England,United Kingdom"));
        assertTrue(shown(first).containsAll(Arrays.asList("Straight", "Gay", "Bisexual")));

        // The gender row opens a second page in the same container. With interested_in "2", it
        // comes up with Woman checked and Man not.
        first.findViewById(R.id.layout_gender).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View genders = filter.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        assertTrue(checked(genders, "Woman"));
        assertFalse(checked(genders, "Man"));
        // Back returns from the gender page to the main filter page, whose view is then fetched
        // again.
        filter.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        View page = filter.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        assertTrue(shown(page).containsAll(Arrays.asList("Straight", "Gay", "Bisexual")));

        page.findViewById(R.id.field_location).performClick();
        Intent pick = shadowOf(filter).getNextStartedActivity();
        // The place picker's result is handed back by hand with a name and coordinates. The field
        // then shows the city, region and country for those coordinates.
        shadowOf(filter).receiveResult(pick, Activity.RESULT_OK, new Intent()
                .putExtra(PlaceAutocomplete.EXTRA_PLACE_NAME, "Louvre")
                .putExtra(PlaceAutocomplete.EXTRA_PLACE_LATITUDE, 48.8606)
                .putExtra(PlaceAutocomplete.EXTRA_PLACE_LONGITUDE, 2.3376));
        waitFor(() -> text(page, R.id.field_location).equals("Paris,Ile-de-France,France"));
        ((RangeBar) page.findViewById(R.id.age_range_bar)).setRangePinsByValue(25, 30);
        // Pins at 25 and 30 keep the 27-year-old in Paris and drop the 35-year-old.
        assertEquals("25-30", text(page, R.id.field_age));
        filter.onBackPressed();
        // Closing the filter sets its result, which is passed on to the home activity so the tab
        // reloads the list with the new filter.
        shadowOf(home).receiveResult(toFilter, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());

        // Waits until the new filter's match appears, then checks that it is the only row.
        waitFor(() -> nearbyNames(dates).contains(found.username + ",27"));
        assertEquals(1, nearby(dates).getAdapter().getItemCount());
        assertEquals("Paris", text(row(dates, found), R.id.field_location));
    }

    @Test
    public void aMemberIsFavouritedUnfavouritedAndIgnored() {
        Accounts.User fay = member("fay", "2", "28", 51.5033, -0.1196, "London");
        DatesTabFragment dates = openDates();
        // Called for its wait: rows must be loaded before row can find one.
        nearbyNames(dates);

        row(dates, fay).findViewById(R.id.btn_favorite).performClick();
        waitFor(() -> row(dates, fay).findViewById(R.id.btn_favorite).isSelected());
        // The button's selected state and the backend's favourites move together, and a second
        // click clears both.
        assertTrue(me.favorites.contains(fay.id));

        row(dates, fay).findViewById(R.id.btn_favorite).performClick();
        waitFor(() -> !row(dates, fay).findViewById(R.id.btn_favorite).isSelected());
        assertFalse(me.favorites.contains(fay.id));

        // Row count before ignoring, so the wait can expect exactly one fewer.
        int rows = nearby(dates).getAdapter().getItemCount();
        row(dates, fay).findViewById(R.id.btn_ignore).performClick();
        waitFor(() -> nearby(dates).getAdapter().getItemCount() == rows - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the row's leaving animation
        assertFalse(names(nearby(dates)).contains(fay.username + ",28"));
        assertTrue(backend().dating.ignoredBy(me, "0").contains(fay.id));
    }

    @Test
    public void aDateIsAskedForWithPlaceDayAndTimeAndTheSentRequestIsEdited() {
        Accounts.User gia = member("gia", "2", "26", 51.5045, -0.0865, "London");
        DatesTabFragment dates = openDates();
        nearbyNames(dates);

        row(dates, gia).findViewById(R.id.btn_send_request).performClick();
        Intent toConfirm = shadowOf(home).getNextStartedActivity();
        DateConfirmActivity confirm = Robolectric.buildActivity(DateConfirmActivity.class, toConfirm).setup().get();
        // The confirm screen names the member being asked.
        assertTrue(shown(confirm.findViewById(R.id.container)).contains("Ask " + gia.username + " for a date"));
        // Place name and address end up joined by a comma in the stored request.
        pickPlace(confirm, "The Shard", "32 London Bridge St", 51.5045, -0.0865);
        // The month argument counts from zero: 2 is March, so the field reads 05-03-2027 and the
        // stored date is 2027-03-05.
        pickDay(confirm, 2027, 2, 5);
        pickTime(confirm, 19, 30);
        assertEquals("05-03-2027", text(confirm.findViewById(R.id.container), R.id.field_date));
        confirm.findViewById(R.id.btn_send_request).performClick();
        // The confirm screen finishes once the request has been stored.
        waitFor(confirm::isFinishing);

        // The first request between the two is the one just sent, and its time is stored with
        // seconds.
        Dating.Request sent = backend().dating.between(me, gia, "0").get(0);
        assertEquals(me.id, sent.fromId);
        assertEquals("The Shard,32 London Bridge St", sent.place);
        assertEquals("2027-03-05", sent.date);
        assertEquals("19:30:00", sent.time);
        // Returning the confirm result to home, then letting a second pass, takes the asked member
        // out of the nearby list.
        shadowOf(home).receiveResult(toConfirm, shadowOf(confirm).getResultCode(), shadowOf(confirm).getResultIntent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(names(nearby(dates)).contains(gia.username + ",26"));

        dates.getView().findViewById(R.id.btn_pending).performClick();
        RecyclerView pending = requests(dates, R.id.container_pending);
        ((View) pending.getParent().getParent()).findViewById(R.id.btn_sent_request).performClick();
        View row = requestRow(pending, gia);
        assertEquals(gia.username + ", 26", text(row, R.id.field_name));
        assertEquals("The Shard,32 London Bridge St", text(row, R.id.field_location));
        // Shown in 12-hour form as 07:30 PM; 2027-03-05 falls on a Friday.
        assertEquals("2027 Mar 05, Friday at 07:30 PM", text(row, R.id.field_date_time));

        // Editing opens the same confirm screen, filled with the stored time.
        row.findViewById(R.id.btn_edit_request).performClick();
        Intent toEdit = shadowOf(home).getNextStartedActivity();
        DateConfirmActivity edit = Robolectric.buildActivity(DateConfirmActivity.class, toEdit).setup().get();
        assertEquals("19:30", text(edit.findViewById(R.id.container), R.id.field_time));
        pickTime(edit, 20, 15);
        edit.findViewById(R.id.btn_send_request).performClick();
        waitFor(edit::isFinishing);
        shadowOf(home).receiveResult(toEdit, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        // Still one request: the edit changed the existing request, so the reference kept from
        // before now holds 20:15:00.
        assertEquals(1, backend().dating.between(me, gia, "0").size());
        assertEquals("20:15:00", sent.time);
        assertEquals("2027 Mar 05, Friday at 08:15 PM", text(requestRow(pending, gia), R.id.field_date_time));
    }

    @Test
    public void requestsAreAcceptedDeclinedAndCancelledAndBothMembersSeeIt() {
        Accounts.User hal = member("hal", "2", "33", 51.5, -0.1, "London");
        Accounts.User ivy = member("ivy", "2", "31", 51.5, -0.1, "London");
        Accounts.User jo = member("jo", "2", "32", 51.5, -0.1, "London");
        // Two requests come to the logged-in member and one goes out, giving two received rows and
        // one sent row.
        Dating.Request fromHal = backend().dating.add(hal, me, "0", "Borough Market", "2027-04-01", "12:00:00");
        Dating.Request toIvy = backend().dating.add(me, ivy, "0", "Tate Modern", "2027-04-02", "15:00:00");
        Dating.Request fromJo = backend().dating.add(jo, me, "0", "Southbank", "2027-04-03", "18:00:00");
        DatesTabFragment dates = openDates();

        dates.getView().findViewById(R.id.btn_pending).performClick();
        RecyclerView received = requests(dates, R.id.container_pending);
        View halRow = requestRow(received, hal);
        assertEquals("Wants a date with you", text(halRow, R.id.field_request));
        assertEquals("Borough Market", text(halRow, R.id.field_location));
        halRow.findViewById(R.id.btn_accept_request).performClick();
        // Accepting confirms the request in the backend; rejecting the other declines it, after
        // which the received list is empty.
        waitFor(() -> fromHal.status == Dating.CONFIRMED);
        requestRow(received, jo).findViewById(R.id.btn_reject).performClick();
        waitFor(() -> fromJo.status == Dating.DECLINED);
        waitFor(() -> received.getAdapter().getItemCount() == 0);

        dates.getView().findViewById(R.id.btn_confirmed).performClick();
        RecyclerView confirmed = requests(dates, R.id.container_confirmed);
        // The confirmed tab labels the row with the other member's name.
        assertEquals("Confirmed with " + hal.username, text(requestRow(confirmed, hal), R.id.field_request));

        dates.getView().findViewById(R.id.btn_pending).performClick();
        ((View) received.getParent().getParent()).findViewById(R.id.btn_sent_request).performClick();
        // The sent toggle shows the outgoing request, whose reject button reads Cancel and also
        // ends in DECLINED.
        View ivyRow = requestRow(received, ivy);
        assertEquals("Cancel", text(ivyRow, R.id.lbl_btn_reject));
        ivyRow.findViewById(R.id.btn_reject).performClick();
        waitFor(() -> toIvy.status == Dating.DECLINED);
        waitFor(() -> received.getAdapter().getItemCount() == 0);

        dates.getView().findViewById(R.id.btn_confirmed).performClick();
        // Editing a confirmed request also goes through the confirm screen.
        requestRow(confirmed, hal).findViewById(R.id.btn_edit_request).performClick();
        Intent toEdit = shadowOf(home).getNextStartedActivity();
        DateConfirmActivity edit = Robolectric.buildActivity(DateConfirmActivity.class, toEdit).setup().get();
        pickTime(edit, 13, 0);
        edit.findViewById(R.id.btn_send_request).performClick();
        waitFor(edit::isFinishing);
        shadowOf(home).receiveResult(toEdit, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // Still the same single request, with sender and receiver unchanged, even though the
        // receiver made the edit.
        assertEquals(Arrays.asList(fromHal), backend().dating.between(me, hal, "0"));
        assertEquals(hal.id, fromHal.fromId);
        assertEquals(me.id, fromHal.toId);

        // Opening the tab again from the drawer gives a fresh fragment. Its row shows the edited
        // 01:00 PM on 2027-04-01, a Thursday.
        DatesTabFragment again = (DatesTabFragment) openDrawerItem(home, 6);
        again.getView().findViewById(R.id.btn_confirmed).performClick();
        View halRowAgain = requestRow(requests(again, R.id.container_confirmed), hal);
        assertEquals("2027 Apr 01, Thursday at 01:00 PM", text(halRowAgain, R.id.field_date_time));
        // Removing a confirmed date declines it.
        halRowAgain.findViewById(R.id.btn_remove).performClick();
        waitFor(() -> fromHal.status == Dating.DECLINED);
    }

    /** The shown row of the member, once there. */
    private static View requestRow(RecyclerView list, Accounts.User user) {
        // A one-slot array lets the lambda hand out the row it finds.
        View[] row = new View[1];
        waitFor(() -> {
            // A list that isn't shown, such as another tab's, yields nothing, so the wait goes on
            // until this list is visible.
            for (int i = 0; list.isShown() && i < list.getChildCount(); i++) {
                if (text(list.getChildAt(i), R.id.field_name).startsWith(user.username + ",")) row[0] = list.getChildAt(i);
            }
            return row[0] != null;
        });
        return row[0];
    }

    @Test
    public void aMembersProfileShowsTheirMixersPhotosShareLinkAndTakesAMessage() {
        Accounts.User kim = member("kim", "2", "29", 51.5101, -0.1340, "London");
        // Intent "1" is expected to show as Dating, and height 170 as 170 cm.
        kim.profile.put("intent", "1");
        kim.profile.put("height", "170");
        kim.profile.put("state", "England");
        kim.photos.add(backend().storePhoto("dates_kim1.jpg", new byte[]{1}));
        kim.photos.add(backend().storePhoto("dates_kim2.jpg", new byte[]{2}));
        // One mixer created by this member gives one tag on the profile.
        Mixers.Mixer picnic = backend().mixers.add(kim, "Dates Picnic", "London", 51.5, -0.1);
        DatesTabFragment dates = openDates();
        nearbyNames(dates);

        row(dates, kim).findViewById(R.id.root).performClick();
        // The profile activity is built from the intent that the row click started.
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        View page = profile.findViewById(R.id.container);
        waitFor(() -> text(page, R.id.field_name).equals(kim.username + ", 29"));
        assertEquals("Woman", text(page, R.id.field_gender));
        assertEquals("Dating", text(page, R.id.field_intention));
        assertEquals("170 cm", text(page, R.id.field_height));
        // The location joins city and state.
        assertEquals("London, England", text(page, R.id.field_location));
        // The gallery count reflects the two stored photos.
        assertEquals("2", text(page, R.id.field_gallery_count));
        assertEquals("Send request", text(page, R.id.field_btn_send_request));

        ViewGroup tags = page.findViewById(R.id.layout_mixer_tags);
        waitFor(() -> tags.getChildCount() == 1);
        assertEquals("Dates Picnic", ((TextView) tags.getChildAt(0)).getText().toString());
        tags.getChildAt(0).performClick();
        Intent toMixer = shadowOf(profile).getNextStartedActivity();
        assertEquals(MixerDetailActivity.class.getName(), toMixer.getComponent().getClassName());
        // The mixer tag passes the mixer as a Parcelable whose id matches the backend's.
        assertEquals(picnic.id, ((Mixer) toMixer.getParcelableExtra("mixer")).getId());

        page.findViewById(R.id.layout_gallery_count).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = profile.getSupportFragmentManager().findFragmentById(R.id.container);
        // The gallery opens as a dialog fragment in the profile fragment's own child manager, not
        // the activity's.
        assertTrue(shown.getChildFragmentManager().findFragmentByTag("dialog").isAdded());

        page.findViewById(R.id.btn_share).performClick();
        // Sharing goes through a chooser intent: the title sits on the chooser, and the text on
        // the intent wrapped under EXTRA_INTENT.
        Intent share = shadowOf(profile).getNextStartedActivity();
        assertEquals("Check out " + kim.username, share.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals("Check out http://dating-app.example/profile_id.php?id=" + kim.id,
                ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        page.findViewById(R.id.btn_chat).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The message dialog is also a child of the profile fragment.
        DialogFragment message = (DialogFragment) shown.getChildFragmentManager().findFragmentByTag("send_message_dialog");
        ((TextView) message.getDialog().findViewById(R.id.messageText)).setText("Coffee on Sunday?");
        message.getDialog().findViewById(R.id.btnSend).performClick();
        // Sending raises the other member's unread count to 1.
        waitFor(() -> kim.unreadMessages == 1);
    }

    @Test
    public void aRequestNeedsAPlaceADayAndATimeAndAFailedAnswerKeepsTheRow() {
        Accounts.User lia = member("lia", "2", "27", 51.5055, -0.0754, "London");
        Accounts.User mo = member("mo", "2", "28", 51.5055, -0.0754, "London");
        Dating.Request fromMo = backend().dating.add(mo, me, "0", "Tower Bridge", "2027-04-05", "11:00:00");
        DatesTabFragment dates = openDates();
        nearbyNames(dates);

        row(dates, lia).findViewById(R.id.btn_send_request).performClick();
        DateConfirmActivity confirm = Robolectric.buildActivity(DateConfirmActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // Send is pressed with nothing picked, then with only a place, then with place and day;
        // none of these has a time, so the screen stays open and nothing is stored.
        confirm.findViewById(R.id.btn_send_request).performClick();
        pickPlace(confirm, "Tower of London", "EC3N 4AB", 51.5081, -0.0759);
        confirm.findViewById(R.id.btn_send_request).performClick();
        pickDay(confirm, 2027, 3, 9);
        confirm.findViewById(R.id.btn_send_request).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(confirm.isFinishing());
        assertTrue(backend().dating.between(me, lia, "0").isEmpty());

        dates.getView().findViewById(R.id.btn_pending).performClick();
        RecyclerView received = requests(dates, R.id.container_pending);
        View moRow = requestRow(received, mo);
        fromMo.status = Dating.DECLINED; // mo cancels it meanwhile
        // Accepts a request the backend already holds as declined.
        moRow.findViewById(R.id.btn_accept_request).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The last backend call being the update shows that the accept was sent.
        waitFor(() -> backend().calls.get(backend().calls.size() - 1).equals("dating_function/datingupdate"));
        long answered = System.currentTimeMillis() + 500; // the refusal shows nothing a test can wait for
        waitFor(() -> System.currentTimeMillis() > answered);
        // The refused accept leaves the status declined and the row in the list.
        assertEquals(Dating.DECLINED, fromMo.status);
        assertTrue(received.getAdapter().getItemCount() == 1 && requestRow(received, mo) != null);
    }

    private static RecyclerView requests(DatesTabFragment dates, int container) {
        // Waits for the tab's child fragment in the given container before reading its list.
        waitFor(() -> dates.getChildFragmentManager().findFragmentById(container) != null);
        return dates.getChildFragmentManager().findFragmentById(container).getView().findViewById(R.id.recycler_view);
    }

        }
