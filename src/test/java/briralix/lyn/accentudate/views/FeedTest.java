/*
 * Exercises the activity feed under Robolectric. Each test seeds members and posts through
 * AppTest's backend(), logs in, opens the feed from the drawer and clicks rows, dialogs and the
 * new-post row, then checks both the list and the backend records. List position 0 is the new-post
 * row and posts follow newest first, so adapter items are offset by one from list positions.
 * Croutons and pending requests need the main looper advanced or polled, so most checks go through
 * waitFor. The home activity is kept in a field so that @After can pause, stop and destroy it.
 */
package briralix.lyn.accentudate.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import briralix.lyn.accentudate.AppTest;
import briralix.lyn.accentudate.R;
import briralix.lyn.accentudate.ResponsiveUIActivity;
import briralix.lyn.accentudate.common.ImageData;
import briralix.lyn.accentudate.dialogs.CommentViewDialog;
import briralix.lyn.accentudate.dialogs.LikeUserViewDialogFragment;
import briralix.lyn.accentudate.dialogs.ProfileTimelineDialogFragment;
import briralix.lyn.accentudate.item.FeedItem;
import briralix.lyn.accentudate.profile.ProfileFullViewPager;
import briralix.lyn.accentudate.profile.ProfileScrollViewFragment;

import com.koushikdutta.ion.Ion;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;

import backend.Accounts;
import backend.Feed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FeedTest extends AppTest {

    /**
     * Static and never reset, so every member across the run gets a distinct username suffix.
     */
    private static int members;
    /**
     * Set by openFeed(user) or directly by a test; closeHome tears it down only when it is set.
     */
    private ResponsiveUIActivity home;

    /** Closes the home screen, so its feed leaves the bus. */
    @After
    public void closeHome() {
        if (home != null) {
            // Queued croutons for this activity are cleared first. Then pause, stop and destroy
            // run in the order a real teardown uses.
            Crouton.clearCroutonsForActivity(home);
            Instrumentation instrumentation = new Instrumentation();
            instrumentation.callActivityOnPause(home);
            instrumentation.callActivityOnStop(home);
            instrumentation.callActivityOnDestroy(home);
        }
    }

    private static Accounts.User member(String name) {
        String username = "feed_" + name + (++members);
        // Every member's password is secret1, which openFeed passes to logIn.
        return backend().accounts.add(username, username + "@example.com", "secret1");
    }

    private ActivityFeedFragment openFeed(Accounts.User user) {
        home = logIn(user, "secret1");
        return openFeed();
    }

    /** Taps Feed in the home screen's drawer and waits for its first page. */
    private ActivityFeedFragment openFeed() {
        ActivityFeedFragment feed = (ActivityFeedFragment) openDrawerItem(home, 0);
        // A non-null list adapter is taken as the sign that the first page has loaded.
        waitFor(() -> feed.getListAdapter() != null);
        return feed;
    }

    /** The row the feed shows for the post (the new-post row is above the posts). */
    private static View row(ActivityFeedFragment feed, Feed.Post post) {
        ListView list = feed.getListView();
        // List position i shows adapter item i - 1. The adapter's items leave out the new-post row
        // while its views include it, so the first post is item 0 but view 1. Returns null once
        // the post is gone, which the delete test waits for.
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            if (((FeedItem) list.getAdapter().getItem(i - 1)).getMessageID().equals(post.id)) {
                return list.getAdapter().getView(i, null, list);
            }
        }
        return null;
    }

    private static Fragment dialog(ActivityFeedFragment feed) {
        // Feed dialogs are looked up by the tag "dialog" in the feed's fragment manager. The
        // result is null when none is attached.
        return feed.getFragmentManager().findFragmentByTag("dialog");
    }

    /** Whether the screen shows the text (a Crouton among them). */
    private static boolean shows(View view, String text) {
        // Searches the view tree depth first. A TextView matches only on exact text, and each
        // ViewGroup's children are searched in turn.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Croutons queue and each stays seconds, so time is moved on while waiting for one. */
    private static void waitForCrouton(Activity activity, String text) {
        waitFor(() -> {
            // Each poll advances the main looper by a second, so a crouton waiting behind earlier
            // ones gets its turn.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return shows(activity.getWindow().getDecorView(), text);
        });
    }

    /** A finger pulling the list down from its top. */
    private static void pullDown(View view) {
        long time = SystemClock.uptimeMillis();
        // The pull starts at y 50 and moves in steps of 10 from 60 to 450: 40 move events, each
        // stamped time + y. It lifts at 450 at time + 500, and idling a second lets the layout
        // react.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 60; y <= 450; y += 10) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 500, MotionEvent.ACTION_UP, 100, 450, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The pull shows the spinner; its animation, which calls the listener at its end, does not run here. */
    private static void spinnerAnimationEnds(SwipeRefreshLayout swipe) throws Exception {
        waitFor(swipe::isRefreshing);
        // Reads the private mListener field and calls its onRefresh directly, in place of the
        // animation's end.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    @Test
    public void theFeedPagesToItsLastPageAndAPullRefreshesIt() throws Exception {
        Accounts.User pia = member("pia");
        // Twelve posts make one full page of 10 and a second page of 2, so the first load shows 1
        // + 10 rows.
        for (int i = 1; i <= 12; i++) backend().feed.post(pia, "page post " + i);
        ActivityFeedFragment feed = openFeed(member("reader"));
        ListView list = feed.getListView();

        assertEquals(1 + 10, list.getAdapter().getCount());
        // Newest first: post 12 sits in the first row under the new-post row.
        assertEquals("page post 12", text(list.getChildAt(1), R.id.statusMessage));
        assertEquals(pia.username, text(list.getChildAt(1), R.id.userName));
        int all = backend().feed.posts.size();
        // Each poll scrolls to the last row so the list asks for more, until the adapter holds
        // every backend post plus the new-post row. The value all is read once, beforehand.
        waitFor(() -> {
            list.setSelection(list.getAdapter().getCount() - 1);
            return list.getAdapter().getCount() == 1 + all;
        });
        // Adapter item 11 is the twelfth post from the top, the oldest.
        assertEquals("page post 1", ((FeedItem) list.getAdapter().getItem(11)).getStatusMessage());

        // The list asks once more at its end; a page that arrived after the pull would stop the spinner.
        waitFor(() -> Ion.getDefault(home).getPendingRequestCount(home) == 0);
        // A post made after paging can appear only through the refresh. The refresh reloads from
        // the first page, so the count falls back to 1 + 10 with the fresh post on top.
        Feed.Post fresh = backend().feed.post(pia, "fresh post");
        list.setSelection(0);
        // The pull is recognised only with the list at its very top.
        waitFor(() -> list.getFirstVisiblePosition() == 0);
        pullDown(feed.getView());
        spinnerAnimationEnds((SwipeRefreshLayout) feed.getView());
        waitFor(() -> list.getAdapter().getCount() == 1 + 10);
        waitFor(() -> list.getChildCount() > 1 && fresh.message.equals(text(list.getChildAt(1), R.id.statusMessage)));
    }

    @Test
    public void aStatusPostedFromTheTopRowShowsFirst() {
        Accounts.User ann = member("ann");
        ActivityFeedFragment feed = openFeed(ann);
        // Child 0 of the list is the new-post row, holding the text field and the send button.
        View postRow = feed.getListView().getChildAt(0);

        ((EditText) postRow.findViewById(R.id.txtChat)).setText("Tea & cake at five");
        postRow.findViewById(R.id.btnSend).performClick();

        ListView list = feed.getListView();
        // Both the adapter's first item and the first visible post row must show the new text.
        waitFor(() -> list.getAdapter().getCount() > 1 && "Tea & cake at five".equals(((FeedItem) list.getAdapter().getItem(0)).getStatusMessage()));
        waitFor(() -> "Tea & cake at five".equals(text(list.getChildAt(1), R.id.statusMessage)));
        Feed.Post post = backend().feed.posts.get(0);
        assertEquals("Tea & cake at five", post.message);
        assertEquals(ann, post.user);
        // Sending clears the text field.
        assertEquals("", text(postRow, R.id.txtChat));

        // Sending again with the field empty shows the failure crouton and leaves the newest
        // backend post unchanged.
        postRow.findViewById(R.id.btnSend).performClick();
        waitForCrouton(home, "Failed to send comment.");
        assertEquals(post, backend().feed.posts.get(0));
    }

    @Test
    public void aStatusWithAPhotoUploadsItThenPostsIt() throws Exception {
        Accounts.User bea = member("bea");
        home = logIn(bea, "secret1");
        // Feed, then Inbox at once: the first feed is left before its first page shows.
        ListView drawer = (ListView) home.findViewById(R.id.left_drawer);
        for (int position : new int[] {0, 1}) {
            drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
            home.getSupportFragmentManager().executePendingTransactions();
        }
        ActivityFeedFragment feed = openFeed();
        View postRow = feed.getListView().getChildAt(0);
        File picked = new File(home.getCacheDir(), "picked.jpg");
        // Writes a 40 by 30 JPEG with the JDK's ImageIO, giving the picker a decodable file.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", picked);

        // The photo button opens a chooser for a result. Answering it with the file Uri leads to
        // the crop dialog, whose crop button attaches the picture to the new-post row.
        postRow.findViewById(R.id.photoAction).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        shadowOf(home).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        waitFor(() -> dialog(feed) instanceof PhotoModifyFeedFragment);
        ((DialogFragment) dialog(feed)).getView().findViewById(R.id.crop).performClick();
        waitFor(() -> postRow.findViewById(R.id.imageLayout).getVisibility() == View.VISIBLE);
        ((EditText) postRow.findViewById(R.id.txtChat)).setText("My garden");
        postRow.findViewById(R.id.btnSend).performClick();

        ListView list = feed.getListView();
        waitFor(() -> list.getAdapter().getCount() > 1 && "My garden".equals(((FeedItem) list.getAdapter().getItem(0)).getStatusMessage()));
        Feed.Post post = backend().feed.posts.get(0);
        // A post with a photo has type picture. Its typeData is the uploaded file name, which is
        // also the end of the member's single stored photo path.
        assertEquals("picture", post.typeValue);
        assertEquals(1, bea.photos.size());
        assertTrue(bea.photos.get(0).endsWith("/" + post.typeData));
        View row = row(feed, post);
        assertEquals(View.VISIBLE, row.findViewById(R.id.displayImageLayout).getVisibility());
        // After sending, the posted row shows its image and the new-post row hides its attachment.
        assertEquals(View.GONE, postRow.findViewById(R.id.imageLayout).getVisibility());

        ((EditText) postRow.findViewById(R.id.txtChat)).setText("No photo this time");
        postRow.findViewById(R.id.btnSend).performClick();
        waitFor(() -> "No photo this time".equals(backend().feed.posts.get(0).message));
        assertEquals("", backend().feed.posts.get(0).typeValue);
        assertEquals(1, bea.photos.size());
    }

    @Test
    public void aCommentIsPostedAndReadAndNotifiesTheWriter() {
        Accounts.User cal = member("cal");
        Feed.Post post = backend().feed.post(cal, "Who is coming?");
        Accounts.User dot = member("dot");
        ActivityFeedFragment feed = openFeed(dot);
        // A post with no comments hides its View comments control.
        assertEquals(View.GONE, row(feed, post).findViewById(R.id.viewComments).getVisibility());

        row(feed, post).findViewById(R.id.commentAction).performClick();
        // Comment entry is a platform AlertDialog, reached through ShadowAlertDialog rather than
        // the fragment manager.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog newComment = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) newComment.findViewById(R.id.textView)).setText("Me & Joe");
        newComment.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitFor(() -> row(feed, post).findViewById(R.id.viewComments).getVisibility() == View.VISIBLE);
        assertEquals("Me & Joe", post.comments.get(0).text);
        assertEquals(dot, post.comments.get(0).user);
        // Commenting also adds a notification for the post's author, with action feed_comment and
        // the commenter's id.
        assertEquals("feed_comment", cal.notifications.get(0).get("action").getAsString());
        assertEquals(dot.id, cal.notifications.get(0).get("from_user_id").getAsString());

        // The comment list dialog fills in after it opens. Its first row shows the text and the
        // commenter's username.
        row(feed, post).findViewById(R.id.viewComments).performClick();
        waitFor(() -> dialog(feed) instanceof CommentViewDialog);
        ListView comments = (ListView) dialog(feed).getView().findViewById(R.id.listView);
        waitFor(() -> comments.getAdapter().getCount() == 1);
        View comment = comments.getAdapter().getView(0, null, comments);
        assertEquals("Me & Joe", text(comment, R.id.statusMessage));
        assertEquals(dot.username, text(comment, R.id.userName));
    }

    @Test
    public void aPostIsLikedAndUnlikedAndItsLikersListed() {
        Accounts.User eve = member("eve");
        Feed.Post post = backend().feed.post(eve, "Sunny today");
        Accounts.User fin = member("fin");
        ActivityFeedFragment feed = openFeed(fin);
        // Each like tap toggles the label between Like and Unlike and changes the count and
        // post.likedBy along with it.
        assertEquals("Like", text(row(feed, post), R.id.likeAction));

        row(feed, post).findViewById(R.id.likeAction).performClick();
        waitFor(() -> "Unlike".equals(text(row(feed, post), R.id.likeAction)));
        assertEquals("1", text(row(feed, post), R.id.likeCount));
        assertTrue(post.likedBy.contains(fin.id));

        // Tapping the count opens the likers dialog, which is dismissed before the next tap on the
        // row.
        row(feed, post).findViewById(R.id.likeCount).performClick();
        waitFor(() -> dialog(feed) instanceof LikeUserViewDialogFragment);
        ListView likers = (ListView) dialog(feed).getView().findViewById(R.id.listView);
        waitFor(() -> likers.getAdapter().getCount() == 1);
        assertEquals(fin.username, text(likers.getAdapter().getView(0, null, likers), R.id.textView));
        ((DialogFragment) dialog(feed)).dismiss();

        row(feed, post).findViewById(R.id.likeAction).performClick();
        waitFor(() -> "Like".equals(text(row(feed, post), R.id.likeAction)));
        assertEquals("0", text(row(feed, post), R.id.likeCount));
        assertFalse(post.likedBy.contains(fin.id));
    }

    @Test
    public void oneDeletesOwnPostAndReportsAnothers() {
        Accounts.User gus = member("gus");
        Accounts.User hal = member("hal");
        Feed.Post others = backend().feed.post(hal, "Buy cheap watches");
        Feed.Post own = backend().feed.post(gus, "My old post");
        ActivityFeedFragment feed = openFeed(gus);
        // Another member's post hides the delete action with INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, row(feed, others).findViewById(R.id.deleteAction).getVisibility());

        row(feed, own).findViewById(R.id.deleteAction).performClick();
        // Deleting removes the row from the list and the post from the backend.
        waitFor(() -> row(feed, own) == null);
        assertNull(backend().feed.byId(own.id));

        // Reporting shows a crouton and records the reporter in reportedBy.
        row(feed, others).findViewById(R.id.reportAction).performClick();
        waitForCrouton(home, "The comment was reported.");
        assertTrue(others.reportedBy.contains(gus.id));
    }

    @Test
    public void oneDeletesOwnCommentFromTheCommentList() {
        Accounts.User ida = member("ida");
        Accounts.User jon = member("jon");
        Feed.Post post = backend().feed.post(jon, "Lunch?");
        ActivityFeedFragment feed = openFeed(ida);
        row(feed, post).findViewById(R.id.commentAction).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog newComment = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) newComment.findViewById(R.id.textView)).setText("Yes please");
        newComment.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> post.comments.size() == 1);

        row(feed, post).findViewById(R.id.viewComments).performClick();
        waitFor(() -> dialog(feed) instanceof CommentViewDialog);
        ListView comments = (ListView) dialog(feed).getView().findViewById(R.id.listView);
        waitFor(() -> comments.getAdapter().getCount() == 1);
        // Delete on a comment row asks for confirmation, and the positive button removes the
        // comment from the backend.
        comments.getAdapter().getView(0, null, comments).findViewById(R.id.deleteAction).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitFor(() -> post.comments.isEmpty());
        // Either the dialog has closed or its list is empty; both outcomes pass.
        waitFor(() -> !(dialog(feed) instanceof CommentViewDialog) || comments.getAdapter().getCount() == 0);
    }

    @Test
    public void aFeedRowOpensTheMembersProfileWhoseTimelineShowsTheirPosts() {
        Accounts.User kim = member("kim");
        Accounts.User lou = member("lou");
        backend().feed.post(kim, "Kim's first");
        backend().feed.post(lou, "Lou's post");
        Feed.Post last = backend().feed.post(kim, "Kim's second");
        ActivityFeedFragment feed = openFeed(member("max"));

        // Tapping the author's name opens their profile, with the user id passed in the ARG_PARAMS
        // map.
        row(feed, last).findViewById(R.id.userName).performClick();
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ProfileScrollViewFragment);
        Fragment profile = home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertEquals(kim.id, ((HashMap<?, ?>) profile.getArguments().getSerializable("ARG_PARAMS")).get("user_id"));

        profile.getView().findViewById(R.id.viewTimeline).performClick();
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ProfileTimelineDialogFragment);
        ListView timeline = (ListView) home.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView().findViewById(R.id.listView);
        // The timeline holds a header row plus only kim's two posts, newest at position 1; lou's
        // post is left out.
        waitFor(() -> timeline.getAdapter().getCount() == 1 + 2);
        assertEquals("Kim's second", text(timeline.getAdapter().getView(1, null, timeline), R.id.statusMessage));
        assertEquals("Kim's first", text(timeline.getAdapter().getView(2, null, timeline), R.id.statusMessage));
    }

    @Test
    public void aPicturePostOpensItsGalleryAndAVideoPostItsVideo() throws Exception {
        Accounts.User ned = member("ned");
        byte[] first = {1, 2, 3};
        // Photos are stored under the poster's thumb path. The picture post names them by file
        // name, comma separated, which gives two pager pages.
        backend().storePhoto("thumb/" + ned.id + "/l/a.jpg", first);
        backend().storePhoto("thumb/" + ned.id + "/l/b.jpg", new byte[]{4, 5});
        Feed.Post video = backend().feed.post(ned, "Watch this");
        // Each post's type is set on the returned object after posting, before the feed loads.
        video.typeValue = "video";
        video.typeData = "https://www.youtube.com/embed/vid123";
        Feed.Post pictures = backend().feed.post(ned, "Holiday");
        pictures.typeValue = "picture";
        pictures.typeData = "a.jpg,b.jpg";
        ActivityFeedFragment feed = openFeed(member("ola"));
        ListView list = feed.getListView();

        // Holiday was posted last, so it is the first post row.
        View row = list.getChildAt(1);
        assertEquals("Holiday", text(row, R.id.statusMessage));
        ViewPager pager = ((com.example.pagercontainer.PagerContainer) row.findViewById(R.id.pager_container)).getViewPager();
        waitFor(() -> pager.getChildCount() == 2);
        pager.getChildAt(0).performClick();
        waitFor(() -> dialog(feed) instanceof ProfileFullViewPager);
        ArrayList<ImageData> images = dialog(feed).getArguments().getParcelableArrayList("ARG_IMAGES");
        assertEquals(2, images.size());
        // The gallery's first URL serves the bytes stored for a.jpg. The test expects a single
        // read to return all 3.
        try (InputStream in = new URL(images.get(0).imageUrl).openStream()) {
            byte[] served = new byte[3];
            assertEquals(3, in.read(served));
            assertArrayEquals(first, served);
        }
        ((DialogFragment) dialog(feed)).dismiss();

        View videoRow = row(feed, video);
        assertEquals(View.VISIBLE, videoRow.findViewById(R.id.youtube_view).getVisibility());
        videoRow.findViewById(R.id.youtube_view).performClick();
        // Tapping the video row starts a view intent. The embed URL's id, vid123, comes back as
        // the v parameter of a watch URL.
        Intent player = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_VIEW, player.getAction());
        assertEquals("https://www.youtube.com/watch?v=vid123", player.getDataString());
    }
}
