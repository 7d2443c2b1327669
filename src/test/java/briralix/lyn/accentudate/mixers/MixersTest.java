package briralix.lyn.accentudate.mixers;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import briralix.lyn.accentudate.AppTest;
import briralix.lyn.accentudate.R;
import briralix.lyn.accentudate.ResponsiveUIActivity;
import briralix.lyn.accentudate.mixers.filter.MixerFilterContainerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Accounts;
import backend.Mixers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MixersTest extends AppTest {

    private static Accounts.User member(String name) {
        return backend().accounts.add("mix_" + name, "mix_" + name + "@example.com", "secret1");
    }

    /** The mixer titles the list in the container shows, top first. */
    private static List<String> titles(View screen, int container) {
        RecyclerView list = (RecyclerView) screen.findViewById(container).findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.field_name)).getText().toString());
        }
        return titles;
    }

    private static List<String> ours(List<String> titles, String prefix) {
        List<String> ours = new ArrayList<>();
        for (String title : titles) {
            if (title.startsWith(prefix)) ours.add(title);
        }
        return ours;
    }

    private static void tapRow(Activity activity, int layout, String text) {
        ViewGroup rows = (ViewGroup) activity.findViewById(layout);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (text.equals(((TextView) row.findViewById(R.id.text)).getText().toString())) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Opens the filter screen from the menu, taps the rows, goes back and hands the result on. */
    private static void filter(ResponsiveUIActivity home, Fragment tab, String... rows) {
        tab.onOptionsItemSelected(new RoboMenuItem(R.id.action_filter));
        Intent open = shadowOf(home).getNextStartedActivity();
        MixerFilterContainerActivity filter = Robolectric.buildActivity(MixerFilterContainerActivity.class, open).setup().get();
        for (String row : rows) {
            ViewGroup layout = (ViewGroup) filter.findViewById(row.equals(filter.getString(R.string.recent))
                    ? R.id.layout_sort_by : R.id.layout_near_by);
            for (int i = 0; i < layout.getChildCount(); i++) {
                if (row.equals(((TextView) layout.getChildAt(i).findViewById(R.id.text)).getText().toString())) {
                    layout.getChildAt(i).performClick();
                }
            }
        }
        filter.onBackPressed();
        shadowOf(home).receiveResult(open, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
    }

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
        Fragment tab = openDrawerItem(home, 9);
        View screen = tab.getView();
        // trending first: the most people
        waitFor(() -> ours(titles(screen, R.id.container_explore), "Ex").equals(
                Arrays.asList("ExA Harbour", "ExB Sunset", "ExC Harbour")));

        MenuBuilder menu = new MenuBuilder(home);
        tab.onCreateOptionsMenu(menu, home.getMenuInflater());
        ((SearchView) menu.findItem(R.id.action_search_mixers).getActionView()).setQuery("harbour", true);
        waitFor(() -> ours(titles(screen, R.id.container_explore), "Ex").equals(Arrays.asList("ExA Harbour", "ExC Harbour")));

        filter(home, tab, home.getString(R.string.recent));
        waitFor(() -> ours(titles(screen, R.id.container_explore), "Ex").equals(Arrays.asList("ExC Harbour", "ExA Harbour")));
        filter(home, tab, home.getString(R.string.near_me));
        waitFor(() -> ours(titles(screen, R.id.container_explore), "Ex").equals(Arrays.asList("ExA Harbour")));

        ((View) screen.findViewById(R.id.btn_invited)).performClick();
        waitFor(() -> titles(screen, R.id.container_invited).equals(Arrays.asList("ExA Harbour")));
        ((View) screen.findViewById(R.id.btn_attending)).performClick();
        waitFor(() -> titles(screen, R.id.container_attending).equals(Arrays.asList("ExB Sunset")));
    }
}
