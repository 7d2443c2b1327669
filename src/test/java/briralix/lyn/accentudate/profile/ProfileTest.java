/*
 * Drives the profile screens end to end under Robolectric. Each test seeds members and photos
 * through AppTest's backend(), logs in, opens a drawer item and clicks views, then checks both the
 * on-screen text and the backend records. The helpers build members, read TextViews and grids, and
 * hand conditions to waitFor, because screens and lists fill in only after their requests
 * complete. Fragments are found through the activity's support fragment manager: in content_frame,
 * by tag inside a pager, or by scanning for an open DialogFragment.
 */
package briralix.lyn.accentudate.profile;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import briralix.lyn.accentudate.AppTest;
import briralix.lyn.accentudate.R;
import briralix.lyn.accentudate.ResponsiveUIActivity;
import briralix.lyn.accentudate.common.ImageData;
import briralix.lyn.accentudate.dialogs.ProfileTimelineDialogFragment;
import briralix.lyn.accentudate.dialogs.SendMessageDialog;
import briralix.lyn.accentudate.item.IconTextGridItem;

import com.edmodo.cropper.CropImageView;

import it.sephiroth.android.library.widget.HListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import backend.Accounts;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends AppTest {

    /**
     * Shared by every test in the run and never reset, so each member() call gets a fresh suffix
     * and usernames cannot collide between tests.
     */
    private static int count;

    /** A member of this area with a unique name, the profile fields given as key, value pairs. */
    private static Accounts.User member(String name, String... fields) {
        String username = "prof_" + name + (++count);
        Accounts.User user = backend().accounts.add(username, username + "@example.com", "secret");
        // Fields are read in pairs, key then value, so an odd number of fields makes fields[i + 1]
        // run past the array and throw.
        for (int i = 0; i < fields.length; i += 2) {
            user.profile.put(fields[i], fields[i + 1]);
        }
        return user;
    }

    private static void photo(Accounts.User user, String name) {
        // Stores the photo under thumb/<id>/l/<name> with the name's own bytes as content, so a
        // later download can be matched byte for byte against the name, as the gallery test does.
        // The returned path string is what user.photos holds.
        user.photos.add(backend().storePhoto("thumb/" + user.id + "/l/" + name, name.getBytes()));
    }

    private static String text(Fragment screen, int id) {
        // Throws if the screen has no view yet or the id is not a TextView, so callers wait for
        // the profile before reading.
        return ((TextView) screen.getView().findViewById(id)).getText().toString();
    }

    private static boolean shown(Fragment screen, int id) {
        // Only VISIBLE counts; INVISIBLE and GONE both read as not shown.
        return screen.getView().findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static Fragment waitForScreen(ResponsiveUIActivity home, Class<?> type) {
        // The condition polls content_frame until a fragment of the wanted class sits there. The
        // lookup is repeated afterwards because the lambda cannot hand its result back.
        waitFor(() -> type.isInstance(home.getSupportFragmentManager().findFragmentById(R.id.content_frame)));
        return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static void waitForProfile(Fragment screen) {
        // The null check comes first because shown() dereferences getView(). linearLayout becoming
        // visible is taken as the sign that the profile has loaded.
        waitFor(() -> screen.getView() != null && shown(screen, R.id.linearLayout));
    }

    @Test
    public void myProfileShowsMyPhotosDetailsLocationAndStateAndOpensTimelineAndPhotos() {
        // Profile values are stored as raw strings. What each one shows on screen is fixed only by
        // the assertions below.
        Accounts.User me = member("mia", "age", "29", "gender", "2", "city", "Leeds", "state", "Yorkshire",
                "online", "online", "headline", "Hello there", "aboutme", "I like hills", "status", "1",
                "intent", "2", "orientation", "1", "height", "170", "eye_color", "2", "smoke", "1");
        photo(me, "mia1.jpg");
        photo(me, "mia2.jpg");
        ResponsiveUIActivity home = logIn(me, "secret");

        Fragment screen = openDrawerItem(home, 12);
        waitForProfile(screen);

        // The header joins username and age with a comma, and an online member's status line reads
        // Online.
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
        // On one's own profile the photo management area shows and the action buttons are hidden.
        // Opening it records no view on oneself.
        assertTrue(shown(screen, R.id.managePhotosLayout));
        assertFalse(shown(screen, R.id.buttonLayout));
        assertTrue(me.viewedBy.isEmpty());

        // The timeline replaces the profile in content_frame. Popping the back stack must bring
        // back a loaded profile before the manage button is used.
        screen.getView().findViewById(R.id.viewTimeline).performClick();
        waitForScreen(home, ProfileTimelineDialogFragment.class);
        home.getSupportFragmentManager().popBackStackImmediate();
        Fragment again = waitForScreen(home, ProfileScrollViewFragment.class);
        waitForProfile(again);
        again.getView().findViewById(R.id.managePhotosButton).performClick();
        waitForScreen(home, PhotoManageFragment.class);
    }

    private static byte[] read(String url) throws Exception {
        // Reads the whole stream in 4096-byte chunks until read returns -1; the loop also stops on
        // 0. Try-with-resources closes the stream even if reading throws.
        try (InputStream in = new URL(url).openStream()) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }

    /** The names a profile grid shows, once it has loaded. */
    private static List<String> names(Fragment grid) {
        GridView view = (GridView) grid.getView().findViewById(R.id.gridView);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            // Every adapter item must be an IconTextGridItem, or the cast throws. The list keeps
            // the adapter's order, which the tests compare against.
            names.add(((IconTextGridItem) view.getAdapter().getItem(i)).getUserName());
        }
        return names;
    }

    private static void waitForGrid(Fragment grid) {
        // progress_layout going GONE signals that the grid's load has finished, including a load
        // with no results.
        waitFor(() -> grid.getView() != null && grid.getView().findViewById(R.id.progress_layout).getVisibility() == View.GONE);
    }

    private static void tapFirst(Fragment grid) {
        GridView view = (GridView) grid.getView().findViewById(R.id.gridView);
        // Builds a fresh view for position 0 and clicks it with id 0, so the grid needs at least
        // one item.
        view.performItemClick(view.getAdapter().getView(0, null, view), 0, 0);
    }

    private static DialogFragment dialog(ResponsiveUIActivity home, Class<?> type) {
        // Returns the first fragment of the class, or null when none is attached. Tests wait for
        // null to know a dialog has closed.
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return (DialogFragment) fragment;
        }
        return null;
    }

    @Test
    public void anotherMembersProfileFromConnectionsAndTheInboxTakesAMessageWinkAndFavouriteAndRecordsTheView() throws Exception {
        Accounts.User me = member("max", "age", "35");
        // other's last_online value appears after "Last online" in the status line. The one-way
        // connection is enough for other to show in me's grid.
        Accounts.User other = member("ora", "age", "31", "city", "York", "state", "Yorkshire", "last_online", "2 days ago");
        photo(other, "ora1.jpg");
        me.connections.add(other.id);
        ResponsiveUIActivity home = logIn(me, "secret");

        Fragment connections = openDrawerItem(home, 3);
        waitForGrid(connections);
        assertEquals(Arrays.asList(other.username), names(connections));
        tapFirst(connections);
        Fragment screen = waitForScreen(home, ProfileScrollViewFragment.class);
        waitForProfile(screen);

        assertEquals(other.username + ", 31", text(screen, R.id.headerView));
        assertEquals("Last online 2 days ago", text(screen, R.id.headerViewStatus));
        assertTrue(shown(screen, R.id.buttonLayout));
        assertFalse(shown(screen, R.id.managePhotosLayout));
        // Just opening another member's profile adds the viewer to that member's viewedBy.
        assertTrue(other.viewedBy.contains(me.id));

        // Each tap flips the favourite state: the label switches, and me.favorites gains and then
        // loses other.id.
        screen.getView().findViewById(R.id.favorite).performClick();
        waitFor(() -> text(screen, R.id.favoriteText).equals("Unfavorite"));
        assertTrue(me.favorites.contains(other.id));
        screen.getView().findViewById(R.id.favorite).performClick();
        waitFor(() -> text(screen, R.id.favoriteText).equals("Favorite"));
        assertFalse(me.favorites.contains(other.id));
        screen.getView().findViewById(R.id.sendWink).performClick();
        waitFor(() -> text(screen, R.id.sendWinkText).equals("Winked"));
        assertTrue(other.winkedBy.contains(me.id));

        // The message dialog is headed with the recipient's username and age. Sending closes it
        // and raises other's unread count to 1.
        screen.getView().findViewById(R.id.sendMsg).performClick();
        waitFor(() -> dialog(home, SendMessageDialog.class) != null);
        DialogFragment send = dialog(home, SendMessageDialog.class);
        assertEquals(other.username + ", 31", ((TextView) send.getDialog().findViewById(R.id.usernameAndAge)).getText().toString());
        ((EditText) send.getDialog().findViewById(R.id.messageText)).setText("Hi Ora");
        send.getDialog().findViewById(R.id.btnSend).performClick();
        waitFor(() -> dialog(home, SendMessageDialog.class) == null);
        assertEquals(1, other.unreadMessages);

        // After logging off, the recipient signs in. Their inbox holds the one message, and
        // tapping its picture opens the sender's profile, which records the recipient in
        // me.viewedBy.
        home.onOptionsItemSelected(new RoboMenuItem(R.id.logoff));
        ResponsiveUIActivity theirs = logIn(other, "secret");
        Fragment inbox = openDrawerItem(theirs, 1);
        ListView messages = (ListView) inbox.getView().findViewById(android.R.id.list);
        waitFor(() -> messages.getAdapter() != null && messages.getAdapter().getCount() == 1);
        messages.getAdapter().getView(0, null, messages).findViewById(R.id.imageLayout).performClick();
        Fragment mine = waitForScreen(theirs, ProfileScrollViewFragment.class);
        waitForProfile(mine);
        assertEquals(me.username + ", 35", text(mine, R.id.headerView));
        assertTrue(me.viewedBy.contains(other.id));

        Fragment views = openDrawerItem(theirs, 4);
        // Page 0 of the tabbed screen opened here lists me, who viewed other's profile earlier in
        // this test.
        assertEquals(Arrays.asList(me.username), names(page(views, 0)));
    }

    @Test
    public void theGalleryPagesThroughAProfilesPhotosFullSize() throws Exception {
        Accounts.User me = member("gus");
        Accounts.User other = member("gia", "age", "25");
        photo(other, "gia1.jpg");
        photo(other, "gia2.jpg");
        me.connections.add(other.id);
        ResponsiveUIActivity home = logIn(me, "secret");
        Fragment connections = openDrawerItem(home, 3);
        waitForGrid(connections);
        tapFirst(connections);
        Fragment screen = waitForScreen(home, ProfileScrollViewFragment.class);
        waitForProfile(screen);

        HListView strip = (HListView) screen.getView().findViewById(R.id.hListView);
        // The strip's first child holds a row whose second child is the second photo. Tapping it
        // opens the gallery on page 1, not page 0.
        ViewGroup row = (ViewGroup) ((ViewGroup) strip.getChildAt(0)).getChildAt(0);
        row.getChildAt(1).findViewById(R.id.imageView).performClick();
        waitFor(() -> dialog(home, ProfileFullViewPager.class) != null);
        DialogFragment gallery = dialog(home, ProfileFullViewPager.class);
        ViewPager pager = (ViewPager) gallery.getView().findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        assertEquals(0, pager.getCurrentItem());
        // Images travel as parcelable arguments under ARG_IMAGES. Each imageUrl serves exactly the
        // bytes that photo() stored, here the file names themselves.
        List<ImageData> photos = gallery.getArguments().getParcelableArrayList("ARG_IMAGES");
        assertArrayEquals("gia1.jpg".getBytes(), read(photos.get(0).imageUrl));
        assertArrayEquals("gia2.jpg".getBytes(), read(photos.get(1).imageUrl));
        // Tapping a page closes the gallery.
        pager.getChildAt(0).performClick();
        waitFor(() -> dialog(home, ProfileFullViewPager.class) == null);
    }

    private static byte[] png(int color) {
        // Makes a 40 by 40 single-colour bitmap compressed as PNG. The quality value 100 has no
        // effect on the lossless PNG format. Different colours give each photo different content.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** The photos the manage grid shows (its last cell is the upload cell), by file name. */
    private static List<String> gridPhotos(Fragment manage) {
        GridView grid = (GridView) manage.getView().findViewById(R.id.gridView);
        List<String> names = new ArrayList<>();
        // Stops one short of the count to skip the upload cell. With two photos the adapter
        // reports 3, and the upload cell sits at position 2.
        for (int i = 0; i < grid.getAdapter().getCount() - 1; i++) {
            names.add(((ImageData) grid.getAdapter().getItem(i)).filename);
        }
        return names;
    }

    private static List<String> standInPhotos(Accounts.User user) {
        List<String> names = new ArrayList<>();
        // Keeps only what follows the last slash, so thumb/7/l/pam1.jpg becomes pam1.jpg, matching
        // the grid's filename field.
        for (String path : user.photos) names.add(path.substring(path.lastIndexOf('/') + 1));
        return names;
    }

    private static View cell(Fragment manage, int position) {
        GridView grid = (GridView) manage.getView().findViewById(R.id.gridView);
        // Passing null as convertView forces a newly bound view, so what it shows comes from the
        // adapter's data and not from a recycled cell.
        return grid.getAdapter().getView(position, null, grid);
    }

    /** Crops and uploads in the open PhotoModifyFragment once its picture is there. */
    private static void cropAndUpload(ResponsiveUIActivity home) {
        waitFor(() -> dialog(home, PhotoModifyFragment.class) != null);
        DialogFragment modify = dialog(home, PhotoModifyFragment.class);
        // Crop is clicked only once the CropImageView can return a cropped bitmap, that is, once
        // the picked picture has loaded into it.
        waitFor(() -> ((CropImageView) modify.getView().findViewById(R.id.cropImageView)).getCroppedImage() != null);
        modify.getView().findViewById(R.id.crop).performClick();
        waitFor(() -> dialog(home, PhotoModifyFragment.class) == null);
    }

    @Test
    public void managePhotosUploadsReplacesAndDeletesAndTheGridAndTheStandInAgree() throws Exception {
        Accounts.User me = member("pam");
        // Decodable PNG data is stored here, because replacing pam1.jpg below loads it into the
        // crop view.
        me.photos.add(backend().storePhoto("thumb/" + me.id + "/l/pam1.jpg", png(Color.RED)));
        me.photos.add(backend().storePhoto("thumb/" + me.id + "/l/pam2.jpg", png(Color.BLUE)));
        ResponsiveUIActivity home = logIn(me, "secret");
        Fragment profile = openDrawerItem(home, 12);
        waitForProfile(profile);
        profile.getView().findViewById(R.id.managePhotosButton).performClick();
        Fragment manage = waitForScreen(home, PhotoManageFragment.class);
        assertEquals(Arrays.asList("pam1.jpg", "pam2.jpg"), gridPhotos(manage));

        // Position 2 is the upload cell. Its tap starts the picker for a result, and the request
        // is taken from the shadow activity so the result can be delivered later.
        cell(manage, 2).findViewById(R.id.photo).performClick();
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        // While the picker is open the system keeps the screen's state as a Parcel.
        Bundle state = new Bundle();
        // Saving through Instrumentation, writing the bundle to a Parcel and reading it back from
        // position 0 puts every saved value through real marshalling. The rebuilt activity must
        // show the same manage grid.
        new Instrumentation().callActivityOnSaveInstanceState(home, state);
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(state);
        parcel.setDataPosition(0);
        ActivityController<ResponsiveUIActivity> restored = Robolectric.buildActivity(ResponsiveUIActivity.class,
                home.getIntent()).setup(parcel.readBundle(getClass().getClassLoader()));
        Fragment restoredManage = restored.get().getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertEquals(Arrays.asList("pam1.jpg", "pam2.jpg"), gridPhotos(restoredManage));
        // The restored copy is torn down and the parcel recycled. The test continues on the
        // original activity, which is still waiting for the picker result.
        restored.pause().stop().destroy();
        parcel.recycle();
        File picked = new File(home.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write(png(Color.GREEN));
        }
        // The green PNG comes back as a file Uri answering the original request, after which crop
        // and upload add a third photo.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        cropAndUpload(home);
        waitFor(() -> gridPhotos(manage).size() == 3);
        assertEquals(3, me.photos.size());
        // The grid and the member's photo list must match in order, not just in size.
        assertEquals(standInPhotos(me), gridPhotos(manage));

        // Tapping an existing photo's cell replaces that photo: pam1.jpg disappears, yet the count
        // stays 3.
        cell(manage, 0).findViewById(R.id.photo).performClick();
        cropAndUpload(home);
        waitFor(() -> !gridPhotos(manage).contains("pam1.jpg"));
        assertFalse(standInPhotos(me).contains("pam1.jpg"));
        assertEquals(3, me.photos.size());

        // Ticking the checkbox marks cell 0, and the delete button then removes the marked photo,
        // leaving 2.
        cell(manage, 0).findViewById(R.id.checkBox).performClick();
        // A cell drawn again, as after a scroll, still shows the photo marked for deletion.
        assertTrue(((CheckBox) cell(manage, 0).findViewById(R.id.checkBox)).isChecked());
        manage.getView().findViewById(R.id.deleteButton).performClick();
        waitFor(() -> gridPhotos(manage).size() == 2);
        assertEquals(2, me.photos.size());
        // Compared as sets, so the check holds whatever order remains after the delete.
        assertEquals(new java.util.HashSet<>(standInPhotos(me)), new java.util.HashSet<>(gridPhotos(manage)));
    }

    /** The loaded profile grid on page i of a tabbed list screen. */
    private static Fragment page(Fragment tabs, int i) {
        // Matches the tag FragmentPagerAdapter gives each page, android:switcher:<pager
        // id>:<position>, so a page is found only once the pager has created it.
        String tag = "android:switcher:" + R.id.pager + ":" + i;
        waitFor(() -> tabs.getChildFragmentManager().findFragmentByTag(tag) != null);
        Fragment grid = tabs.getChildFragmentManager().findFragmentByTag(tag);
        waitForGrid(grid);
        return grid;
    }

    @Test
    public void eachListShowsTheMembersOfItsRelationAnEmptyOneSaysSoAndATapOpensTheProfile() {
        Accounts.User me = member("lou");
        ResponsiveUIActivity home = logIn(me, "secret");
        Fragment empty = openDrawerItem(home, 3);
        waitForGrid(empty);
        // With no relations yet, the connections grid shows its empty view reading No users.
        assertTrue(shown(empty, android.R.id.empty));
        assertEquals("No users", text(empty, android.R.id.empty));

        Accounts.User a = member("ada", "age", "31", "gender", "2", "city", "York", "state", "Yorkshire");
        Accounts.User b = member("bea", "age", "40", "gender", "1", "city", "Bath", "state", "Somerset");
        // Each relation is set in both directions, so both tabs of every tabbed list contain a and
        // b in insertion order.
        for (Accounts.User other : Arrays.asList(a, b)) {
            me.connections.add(other.id);
            me.viewedBy.add(other.id);
            other.viewedBy.add(me.id);
            me.winkedBy.add(other.id);
            other.winkedBy.add(me.id);
            me.favorites.add(other.id);
            other.favorites.add(me.id);
        }
        List<String> both = Arrays.asList(a.username, b.username);

        Fragment connections = openDrawerItem(home, 3);
        waitForGrid(connections);
        assertEquals(both, names(connections));
        View card = cell(connections, 0);
        // A grid card shows age and gender as 31, Woman, and city and state joined by a comma.
        assertEquals("31, Woman", ((TextView) card.findViewById(R.id.age_gender_text)).getText().toString());
        assertEquals("York, Yorkshire", ((TextView) card.findViewById(R.id.location_text)).getText().toString());
        // Each of these drawer items opens a two-page screen, and both pages must list a and then
        // b.
        for (int item : new int[]{4, 10, 5}) {
            Fragment tabs = openDrawerItem(home, item);
            assertEquals(both, names(page(tabs, 0)));
            assertEquals(both, names(page(tabs, 1)));
        }

        // The last screen opened in the loop is still in content_frame. Tapping the first entry on
        // its second page opens a's profile, where the wink label already reads Winked because
        // a.winkedBy holds me.
        Fragment winks = home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        tapFirst(page(winks, 1));
        Fragment profile = waitForScreen(home, ProfileScrollViewFragment.class);
        waitForProfile(profile);
        assertEquals(a.username + ", 31", text(profile, R.id.headerView));
        assertEquals("Winked", text(profile, R.id.sendWinkText));
    }
}
