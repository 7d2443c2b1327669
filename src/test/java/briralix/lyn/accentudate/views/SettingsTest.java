/*
 * Robolectric tests for the settings screen and the blocked members list, reusing member, content
 * and the RecyclerView row helper from MeetMeTest. Settings are opened through the options menu
 * item. Rows are then found by scrolling the preference list, because only bound rows can be read.
 * Each test checks that values seeded in the profile or mail settings appear on screen, and that a
 * click, seek or unblock writes back to the backend's records.
 */
package briralix.lyn.accentudate.views;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import briralix.lyn.accentudate.AppTest;
import briralix.lyn.accentudate.R;
import briralix.lyn.accentudate.ResponsiveUIActivity;
import briralix.lyn.accentudate.blockuser.BlockUserActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

import backend.Accounts;

import static briralix.lyn.accentudate.views.MeetMeTest.content;
import static briralix.lyn.accentudate.views.MeetMeTest.member;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTest {

    static SettingsFragment openSettings(ResponsiveUIActivity home) {
        // Feeds a RoboMenuItem carrying the settings id straight to onOptionsItemSelected instead
        // of opening the menu, then waits for the fragment to replace the content frame.
        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        waitFor(() -> content(home) instanceof SettingsFragment);
        return (SettingsFragment) content(home);
    }

    /** The settings row with the title, scrolled to. */
    static View row(SettingsFragment settings, int title) {
        RecyclerView list = settings.getListView();
        // Scrolls to each position in turn and idles so it gets bound. Positions whose holder is
        // still null, or that have no title view, are skipped. The search throws only after every
        // position fails.
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            TextView rowTitle = holder == null ? null : (TextView) holder.itemView.findViewById(android.R.id.title);
            if (rowTitle != null && rowTitle.getText().toString().equals(settings.getString(title))) {
                return holder.itemView;
            }
        }
        throw new AssertionError("no row " + settings.getString(title));
    }

    @Test
    public void theSettingsLoadFromTheStandInAndEachChangeReachesIt() {
        Accounts.User me = member("set_tia", "2", "30");
        // include_search "0" and email_wink "0" should show unchecked. record_view is never set,
        // so the test expects it checked by default.
        me.profile.put("include_search", "0");
        me.profile.put("distance", "120");
        backend().meetMe.mailSettings(me).put("email_wink", "0");
        ResponsiveUIActivity home = logIn(me, "secret1");

        SettingsFragment settings = openSettings(home);
        assertFalse(((CheckBoxPreference) settings.findPreference("include_search")).isChecked());
        assertTrue(((CheckBoxPreference) settings.findPreference("record_view")).isChecked());
        assertFalse(((CheckBoxPreference) settings.findPreference("email_wink")).isChecked());
        View distance = row(settings, R.string.settings_distance);
        assertEquals("120", text(distance, R.id.sliderValue));

        // A row click toggles its checkbox, and the new value reaches the backend as "1".
        row(settings, R.string.settings_include_search).performClick();
        waitFor(() -> "1".equals(me.profile.get("include_search")));
        row(settings, R.string.settings_email_wink).performClick();
        waitFor(() -> "1".equals(backend().meetMe.mailSettings(me).get("email_wink")));

        SeekBar seekBar = (SeekBar) row(settings, R.string.settings_distance).findViewById(R.id.seekBar);
        // setProgress alone does not save. The save happens on onStopTrackingTouch, which the test
        // calls through the shadow's listener; progress 75 is expected to be stored as the
        // distance "75".
        seekBar.setProgress(75);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        waitFor(() -> "75".equals(me.profile.get("distance")));
    }

    @Test
    public void blockedMembersAreListedAndAnUnblockedOneLeavesTheListAndTheStandIn() {
        Accounts.User me = member("set_uma", "2", "30");
        Accounts.User rae = member("set_rae", "1", "31");
        Accounts.User sol = member("set_sol", "1", "32");
        me.blocked.add(rae.id);
        me.blocked.add(sol.id);
        ResponsiveUIActivity home = logIn(me, "secret1");

        row(openSettings(home), R.string.settings_blocked_users).performClick();
        // Robolectric records the started activity instead of launching it, so the test reads the
        // intent and builds BlockUserActivity from it itself.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(BlockUserActivity.class.getName(), intent.getComponent().getClassName());
        BlockUserActivity blocked = Robolectric.buildActivity(BlockUserActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) blocked.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("set_rae", text(MeetMeTest.row(list, 0), R.id.field_name));

        // Unblocking mm_rae removes only her id from the blocked set and her row from the list.
        MeetMeTest.row(list, 0).findViewById(R.id.btn_unblock).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertFalse(me.blocked.contains(rae.id));
        assertTrue(me.blocked.contains(sol.id));
        assertEquals("set_sol", text(MeetMeTest.row(list, 0), R.id.field_name));
    }
}
