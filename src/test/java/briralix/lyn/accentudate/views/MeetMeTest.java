/*
 * Robolectric tests that drive the app's Meet Me tabs, search screen and notification list through
 * real views, against the backend reached through backend(). Each test seeds accounts with member
 * and direct edits to profile, meetMe or settings maps, then logs in with logIn. It moves around
 * through the drawer or meetMePage, clicks views, and then checks both the screen text and the
 * backend's records. Many steps idle the main looper so posted fragment transactions and layouts
 * finish before views are read, and waitFor polls for asynchronous loads. The static helpers are
 * shared with SettingsTest.
 */
package briralix.lyn.accentudate.views;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import briralix.lyn.accentudate.AppTest;
import briralix.lyn.accentudate.R;
import briralix.lyn.accentudate.ResponsiveUIActivity;
import briralix.lyn.accentudate.item.IconTextGridItem;
import briralix.lyn.accentudate.profile.ProfileScrollViewFragment;
import briralix.lyn.accentudate.tabs.MeetMeTabView;
import briralix.lyn.accentudate.widgets.RangeSeekBar;

import com.google.android.gms.ads.AdView;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.HashMap;

import backend.Accounts;
import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MeetMeTest extends AppTest {

    static Accounts.User member(String name, String gender, String age) {
        Accounts.User user = backend().accounts.add(name, name + "@example.com", "secret1");
        user.profile.put("gender", gender);
        user.profile.put("age", age);
        user.profile.put("ethnicity", "3");
        return user;
    }

    /**
     * Returns whatever fragment currently fills R.id.content_frame, or null when none does.
     */
    static Fragment content(ResponsiveUIActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The profile screen shows the member (its content is the profiles area's); waits for it to load. */
    static void assertProfileOpened(ResponsiveUIActivity home, Accounts.User member) {
        // Idles first so the fragment transaction started by the preceding click is committed
        // before the content frame is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(content(home) instanceof ProfileScrollViewFragment);
        // The profile fragment receives its user as the "user_id" entry of a HashMap serialized
        // under "ARG_PARAMS".
        assertEquals(member.id, ((HashMap<?, ?>) content(home).getArguments().getSerializable("ARG_PARAMS")).get("user_id"));
        View profile = content(home).getView();
        // The profile counts as loaded once its progress layout is GONE.
        waitFor(() -> profile.findViewById(R.id.progress_layout).getVisibility() == View.GONE);
    }

    /** The page of the Meet Me tabs (opened from the drawer unless shown) at the position, once built. */
    static Fragment meetMePage(ResponsiveUIActivity home, int position) {
        // Reuses the Meet Me tabs when they are already shown, so asking for a second page does
        // not rebuild them; otherwise it opens drawer item 2.
        MeetMeTabView tabs = (MeetMeTabView) (content(home) instanceof MeetMeTabView ? content(home) : openDrawerItem(home, 2));
        ((ViewPager) tabs.getView().findViewById(R.id.pager)).setCurrentItem(position);
        shadowOf(Looper.getMainLooper()).idle();
        // "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its page
        // fragments. This returns null for a page the pager has not created.
        return tabs.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
    }

    @Test
    public void meetMeShowsMatchingMembersOneAtATimeAndRecordsEachAnswer() {
        // The user is gender "2", seeks "1" and accepts ages 91 to 93. Of the four members, only
        // mm_di (gender "2") fails the filter, so the expected order is mm_bo, then mm_cy, then
        // mm_ed.
        Accounts.User me = member("mm_ann", "2", "30");
        backend().meetMe.meetMeSettings(me).put("min_age", "91");
        backend().meetMe.meetMeSettings(me).put("max_age", "93");
        backend().meetMe.meetMeSettings(me).put("seeking", "1");
        Accounts.User bo = member("mm_bo", "1", "91");
        Accounts.User cy = member("mm_cy", "1", "92");
        member("mm_di", "2", "92");
        Accounts.User ed = member("mm_ed", "1", "93");
        ResponsiveUIActivity home = logIn(me, "secret1");

        View screen = meetMePage(home, 0).getView();
        // Each candidate is shown as "name, age"; the first candidate arrives asynchronously,
        // hence the waitFor.
        waitFor(() -> text(screen, R.id.profile_name).equals("mm_bo, 91"));
        ViewGroup banner = (ViewGroup) screen.findViewById(R.id.admobMeetMeLayout);
        assertTrue(banner.getChildAt(0) instanceof AdView);

        // Yes stores TRUE under the candidate's id in the user's meetMe map and moves straight to
        // the next candidate.
        screen.findViewById(R.id.yesButton).performClick();
        assertEquals(Boolean.TRUE, me.meetMe.get(bo.id));
        assertEquals("mm_cy, 92", text(screen, R.id.profile_name));

        // No stores FALSE. The next candidate shown is mm_ed because mm_di's gender does not match
        // "seeking".
        screen.findViewById(R.id.noButton).performClick();
        assertEquals(Boolean.FALSE, me.meetMe.get(cy.id));
        assertEquals("mm_ed, 93", text(screen, R.id.profile_name));

        // Info opens the profile of the candidate currently shown.
        screen.findViewById(R.id.infoButton).performClick();
        assertProfileOpened(home, ed);
    }

    @Test
    public void meetMeWhoseSettingsDoNotComeShowsNoEndlessProgressAndItsInfoButtonWaits() {
        Accounts.User me = member("mm_gus", "2", "30");
        // on swaps in a handler that answers with an empty JsonObject and returns the previous
        // handler. The finally block puts that handler back so later tests get normal settings.
        BackendServer.Function settings = backend().on("meetme_functions", "getmeetmesettings", request -> new JsonObject());
        try {
            ResponsiveUIActivity home = logIn(me, "secret1");
            View screen = meetMePage(home, 0).getView();
            // Checked without waiting: with no settings the progress layout must already be
            // hidden, not left spinning.
            assertEquals(View.GONE, screen.findViewById(R.id.progress_layout).getVisibility());
            screen.findViewById(R.id.infoButton).performClick();
            // With no candidate loaded, Info must not navigate, so the Meet Me tabs stay in the
            // content frame.
            assertTrue(content(home) instanceof MeetMeTabView);
        } finally {
            backend().on("meetme_functions", "getmeetmesettings", settings);
        }
    }

    @Test
    public void aChangedSearchSettingIsSavedAndShownWhenMeetMeOpensAgain() {
        // A gender "1" user seeking "2" aged 60 to 80; mm_gia (gender "2", age 62) is the only
        // match before the settings change.
        Accounts.User me = member("mm_fay", "1", "40");
        backend().meetMe.meetMeSettings(me).put("min_age", "60");
        backend().meetMe.meetMeSettings(me).put("max_age", "80");
        backend().meetMe.meetMeSettings(me).put("seeking", "2");
        member("mm_gia", "2", "62");
        ResponsiveUIActivity home = logIn(me, "secret1");

        View screen = meetMePage(home, 0).getView();
        waitFor(() -> text(screen, R.id.profile_name).equals("mm_gia, 62"));
        ExpandableListView settings = (ExpandableListView) screen.findViewById(R.id.expandableListView);
        assertEquals("Women", spinner(settings, "seeking").getSelectedItem());
        // The slider row shows the age range as "min - max".
        assertEquals("60 - 80", text(row(settings, RangeSeekBar.class), R.id.sliderValue));

        // Seeking position 0 is later saved as "1" and shown as "Men"; ethnicity position 1 is
        // saved as "2" and shown as "Black".
        spinner(settings, "seeking").setSelection(0);
        spinner(settings, "ethnicity").setSelection(1);
        // Moves the lower thumb from 60 to 70. With the new settings mm_gia (62, a woman) no
        // longer matches, so the no-profile layout appears.
        drag((RangeSeekBar<?>) child(row(settings, RangeSeekBar.class), RangeSeekBar.class), 60, 70);
        row(settings, null).findViewById(R.id.playButton).performClick();

        waitFor(() -> screen.findViewById(R.id.noProfileLayout).getVisibility() == View.VISIBLE);
        assertEquals("1", backend().meetMe.meetMeSettings(me).get("seeking"));
        assertEquals("2", backend().meetMe.meetMeSettings(me).get("ethnicity"));
        assertEquals("70", backend().meetMe.meetMeSettings(me).get("min_age"));

        // Leaving through drawer item 0 means the next meetMePage call rebuilds the tabs, so the
        // settings shown after that are reloaded from the backend rather than kept in memory.
        openDrawerItem(home, 0);
        View screenAgain = meetMePage(home, 0).getView();
        waitFor(() -> screenAgain.findViewById(R.id.noProfileLayout).getVisibility() == View.VISIBLE);
        ExpandableListView again = (ExpandableListView) screenAgain.findViewById(R.id.expandableListView);
        assertEquals("Men", spinner(again, "seeking").getSelectedItem());
        assertEquals("Black", spinner(again, "ethnicity").getSelectedItem());
        assertEquals("70 - 80", text(row(again, RangeSeekBar.class), R.id.sliderValue));
    }

    @Test
    public void wantToMeetMeListsWhoSaidYesAndAnAnswerTakesThemOffIntoIWantToMeet() {
        // mm_ida and mm_jo said yes to this user, while mm_kim said no, so only two rows are
        // expected.
        Accounts.User me = member("mm_hal", "1", "35");
        Accounts.User ida = member("mm_ida", "2", "33");
        ida.profile.put("headline", "Hi from Ida");
        ida.meetMe.put(me.id, true);
        Accounts.User jo = member("mm_jo", "2", "34");
        jo.profile.put("headline", "Hi from Jo");
        jo.meetMe.put(me.id, true);
        member("mm_kim", "2", "36").meetMe.put(me.id, false);
        ResponsiveUIActivity home = logIn(me, "secret1");

        ListView list = (ListView) meetMePage(home, 1).getView().findViewById(android.R.id.list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // getView with a null convertView builds a fresh row from the adapter's current data on
        // every call.
        assertEquals("Hi from Ida", text(list.getAdapter().getView(0, null, list), R.id.meet_me_heading));
        assertEquals("Hi from Jo", text(list.getAdapter().getView(1, null, list), R.id.meet_me_heading));

        // Answering yes records TRUE for mm_ida and drops her row, leaving mm_jo at position 0.
        list.getAdapter().getView(0, null, list).findViewById(R.id.yesButton).performClick();
        assertEquals(Boolean.TRUE, me.meetMe.get(ida.id));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Hi from Jo", text(list.getAdapter().getView(0, null, list), R.id.meet_me_heading));

        // Page 2 is the I Want to Meet grid, which should now hold only the member just accepted.
        GridView iWantToMeet = (GridView) meetMePage(home, 2).getView().findViewById(R.id.gridView);
        waitFor(() -> iWantToMeet.getAdapter().getCount() == 1);
        assertEquals(ida.id, ((IconTextGridItem) iWantToMeet.getAdapter().getItem(0)).getUserId());
    }

    @Test
    public void searchFindsTheMembersWithTheFieldsSetAndATapOpensTheProfile() {
        // mm_max and mm_ned share ethnicity "4" but differ in religion, and only mm_max has a city
        // and state, which the result card should show.
        Accounts.User me = member("mm_lu", "1", "40");
        Accounts.User max = member("mm_max", "2", "41");
        max.profile.put("ethnicity", "4");
        max.profile.put("religion", "6");
        max.profile.put("city", "Oslo");
        max.profile.put("state", "OS");
        Accounts.User ned = member("mm_ned", "2", "42");
        ned.profile.put("ethnicity", "4");
        ned.profile.put("religion", "2");
        ResponsiveUIActivity home = logIn(me, "secret1");

        // Drawer item 11 opens the search screen, whose form fields are built only after a load,
        // hence the wait for an enabled button and at least one field.
        View screen = openDrawerItem(home, 11).getView();
        ViewGroup fields = (ViewGroup) screen.findViewById(R.id.search_fields);
        waitFor(() -> screen.findViewById(R.id.search_button).isEnabled() && fields.getChildCount() > 0);
        // This first combination is expected to match nobody, so the empty view shows the
        // no-results string.
        choose(fields, "Ethnicity", "Middle Eastern");
        choose(fields, "Religion", "Jewish");
        screen.findViewById(R.id.search_button).performClick();
        TextView empty = (TextView) screen.findViewById(android.R.id.empty);
        waitFor(() -> empty.getText().length() > 0);
        assertEquals(home.getString(R.string.search_no_results), empty.getText().toString());
        assertEquals(View.VISIBLE, empty.getVisibility());

        // Ethnicity stays Middle Eastern from the first search. With Woman and Buddhist added,
        // exactly mm_max is expected.
        choose(fields, "Gender", "Woman");
        choose(fields, "Religion", "Buddhist");
        screen.findViewById(R.id.search_button).performClick();
        GridView grid = (GridView) screen.findViewById(R.id.search_grid);
        waitFor(() -> grid.getAdapter().getCount() > 0);
        assertEquals(1, grid.getAdapter().getCount());
        View card = grid.getAdapter().getView(0, null, grid);
        assertEquals("mm_max", text(card, R.id.profile_name));
        // The card joins age and gender label as "41 Woman", and city and state as "Oslo, OS".
        assertEquals("41 Woman", text(card, R.id.age_gender_text));
        assertEquals("Oslo, OS", text(card, R.id.location_text));

        // A grid item click opens that member's profile.
        grid.performItemClick(card, 0, 0);
        assertProfileOpened(home, max);
    }

    @Test
    public void notificationsListWhatHappenedATapReadsOneAndOpensItsScreenAndDeleteRemovesOne() {
        Accounts.User me = member("mm_oz", "1", "40");
        Accounts.User pat = member("mm_pat", "2", "41");
        // Three notifications from mm_pat, all unread, which gives the badge count of 3.
        backend().accounts.notify(me, pat, "favorite", "mm_pat added you to favorites");
        backend().accounts.notify(me, pat, "feed_comment", "mm_pat commented on your post");
        backend().accounts.notify(me, pat, "meet_me", "mm_pat wants to meet you");
        ResponsiveUIActivity home = logIn(me, "secret1");

        TextView badge = (TextView) home.findViewById(R.id.alert_notification);
        assertEquals("3", badge.getText().toString());
        ((View) badge.getParent()).performClick();
        waitFor(() -> content(home) instanceof NotificationViewFragment);
        RecyclerView list = (RecyclerView) content(home).getView().findViewById(R.id.notification_list);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        // Rows are newest first, in the reverse of the notify order.
        assertEquals("mm_pat wants to meet you", text(row(list, 0), R.id.notification_text));
        assertEquals("mm_pat commented on your post", text(row(list, 1), R.id.notification_text));

        // Deleting row 0 removes the meet_me notification from both the backend list and the
        // adapter.
        row(list, 0).findViewById(R.id.action_delete).performClick();
        assertEquals(2, me.notifications.size());
        assertEquals(2, list.getAdapter().getItemCount());

        // Row 0 is now the feed_comment notification, which is index 1 of the backend list after
        // the deletion. Tapping it marks it read, leaves one unread, and opens the activity feed.
        row(list, 0).findViewById(R.id.messageLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(me.notifications.get(1).has("read"));
        assertEquals(1, me.unreadNotifications);
        assertTrue(content(home) instanceof ActivityFeedFragment);
    }

    /**
     * Idles so pending layout binds the rows. findViewHolderForAdapterPosition gives null for a
     * position that is not bound, which here ends in a NullPointerException.
     */
    static View row(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Picks the option of the search form's field with the title. */
    static void choose(ViewGroup fields, String title, String option) {
        // Each field row is matched by its R.id.textView title. If the title matches but no option
        // equals the string, the scan goes on through the remaining rows before the AssertionError
        // is thrown.
        for (int i = 0; i < fields.getChildCount(); i++) {
            if (text(fields.getChildAt(i), R.id.textView).equals(title)) {
                Spinner spinner = (Spinner) fields.getChildAt(i).findViewById(R.id.spinner);
                for (int p = 0; p < spinner.getCount(); p++) {
                    // Compares the option with each adapter item, so it only matches spinners
                    // whose items are Strings.
                    if (option.equals(spinner.getItemAtPosition(p))) {
                        spinner.setSelection(p);
                        return;
                    }
                }
            }
        }
        throw new AssertionError("no " + title + " " + option);
    }

    /** The row of the opened settings list holding a view of the type (null: the search button row). */
    static View row(ExpandableListView list, Class<?> type) {
        // Child rows exist only while group 0 is expanded; the idle lets them be laid out before
        // they are searched.
        if (!list.isGroupExpanded(0)) {
            list.expandGroup(0);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (type == null) {
            // Selects and scrolls to child 4 of group 0, the row with the play button, so that row
            // is attached.
            list.setSelectedChild(0, 4, true);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Only children currently attached to the list are searched, so a row scrolled out of view
        // is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (type == null ? row.findViewById(R.id.playButton) != null : child(row, type) != null) {
                return row;
            }
        }
        throw new AssertionError("no row with " + type);
    }

    /**
     * Depth-first search that returns the view itself when it matches, otherwise the first match
     * in child order, or null.
     */
    static View child(View view, Class<?> type) {
        if (type.isInstance(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = child(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    static Spinner spinner(ExpandableListView list, String tag) {
        // Called only so that group 0 gets expanded; its result is not used.
        row(list, Spinner.class);
        for (int i = 0; i < list.getChildCount(); i++) {
            View spinner = list.getChildAt(i).findViewById(R.id.spinner);
            // Spinners are told apart by their tag, such as "seeking" or "ethnicity".
            if (spinner != null && tag.equals(spinner.getTag())) {
                return (Spinner) spinner;
            }
        }
        throw new AssertionError("no spinner " + tag);
    }

    /** Drags the range bar's thumb at one age (bounds 18 to 100) to another. */
    static void drag(RangeSeekBar<?> bar, int from, int to) {
        // The thumb radius is taken as 12 dp. The track is the bar width minus one radius at each
        // end, and x maps age linearly over the 82 years from 18 to 100. Example: a 400 px bar at
        // density 1 gives radius 12 and track 376, so age 60 is at 12 + 376 * 42 / 82 ≈ 204.6 and
        // age 70 at ≈ 250.4.
        float radius = 12 * bar.getResources().getDisplayMetrics().density;
        float width = bar.getWidth() - 2 * radius;
        float y = bar.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down, move and up share one timestamp and the same y at mid-height. The bar must already
        // be laid out, or its width gives wrong positions.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, radius + width * (from - 18) / 82f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, radius + width * (to - 18) / 82f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, radius + width * (to - 18) / 82f, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
