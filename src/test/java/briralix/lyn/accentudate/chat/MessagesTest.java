/*
 * Drives the chat screens end to end under Robolectric. Each test creates members and messages
 * directly in the test backend, logs one member in, and works the inbox, conversation, profile and
 * dialogs through their views. It then checks both what the views show and what the backend
 * stored. The helpers share one path: openInbox opens the drawer's second item and waits for an
 * adapter, openConversation clicks a built inbox row and waits for bubbles, and bubbles,
 * drawerCount and showsCrouton read the outcome back. Waits poll a condition through waitFor, and
 * showsCrouton also moves the main looper forward a second each time it is polled.
 */
package briralix.lyn.accentudate.chat;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import briralix.lyn.accentudate.AppTest;
import briralix.lyn.accentudate.R;
import briralix.lyn.accentudate.ResponsiveUIActivity;
import briralix.lyn.accentudate.dialogs.SendMessageDialog;
import briralix.lyn.accentudate.profile.ProfileScrollViewFragment;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import org.junit.Before;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import backend.Accounts;
import backend.Messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MessagesTest extends AppTest {

    /**
     * One password serves both account creation in member and every logIn call, so the two must
     * stay equal.
     */
    private static final String PASSWORD = "msg-secret";

    /** A Crouton shows after the one before has gone: none are left from an earlier test. */
    @Before
    public void clearCroutons() {
        Crouton.cancelAllCroutons();
    }

    /**
     * Creates a member whose username and email come from the name, with an age of 29 and one
     * stored photo. Tests expect headers such as "msg_x, 29" from username and age, and the inbox
     * image URL from the first photo.
     */
    private static Accounts.User member(String name) {
        Accounts.User user = backend().accounts.add("msg_" + name, "msg_" + name + "@example.com", PASSWORD);
        user.profile.put("age", "29");
        user.profile.put("gender", "2");
        user.profile.put("city", "Lyon");
        user.photos.add(backend().storePhoto("msg_" + name + ".jpg", new byte[]{1, 2, 3}));
        return user;
    }

    /**
     * Returns whichever fragment fills the content frame right now. Tests poll it with instanceof
     * because a fragment swap may not have happened yet when a click returns.
     */
    private static Fragment shown(ResponsiveUIActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Opens the inbox from the drawer and waits for its answer. */
    private static ListView openInbox(ResponsiveUIActivity home) {
        Fragment inbox = openDrawerItem(home, 1);
        assertTrue(inbox instanceof MessageGridFragment);
        ListView list = (ListView) inbox.getView().findViewById(android.R.id.list);
        // A non-null adapter is what marks the inbox as loaded; reading getCount before then would
        // fail on null.
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    /** Taps the inbox row of the position and waits for the conversation's messages. */
    private static ListView openConversation(ResponsiveUIActivity home, ListView inbox, int position) {
        // getView with a null convertView builds a new row for the position, so the click reaches
        // that row's listener rather than a view found on screen.
        inbox.getAdapter().getView(position, null, inbox).findViewById(R.id.messageLayout).performClick();
        waitFor(() -> shown(home) instanceof MessageBubbleFragment);
        MessageBubbleFragment conversation = (MessageBubbleFragment) shown(home);
        // The conversation fragment can show before its messages arrive, so the wait is on a
        // non-empty list.
        waitFor(() -> conversation.getListView().getCount() > 0);
        return conversation.getListView();
    }

    /** The bubble text of each row of a conversation, with "<" for theirs, ">" for mine, "=" for a time line. */
    private static String bubbles(ListView conversation) {
        StringBuilder shown = new StringBuilder();
        // Rows come from the adapter, not the visible children, so rows scrolled out of view are
        // counted too.
        for (int i = 0; i < conversation.getAdapter().getCount(); i++) {
            View row = conversation.getAdapter().getView(i, null, conversation);
            TextView text = (TextView) row.findViewById(R.id.message_text);
            // Only the horizontal bits of the bubble's gravity decide the side; masking drops
            // vertical bits, so RIGHT combined with TOP still compares equal to RIGHT.
            int side = ((FrameLayout.LayoutParams) text.getLayoutParams()).gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
            boolean withPhoto = row.findViewById(R.id.profile_photo).getVisibility() == View.VISIBLE;
            // A row with its profile photo hidden is read as a time line. Three messages, each
            // preceded by one, therefore yield six lines alternating "=" with a bubble.
            if (withPhoto) {
                shown.append(side == Gravity.RIGHT ? ">" : "<").append(text.getText()).append('\n');
            } else {
                shown.append("=\n");
            }
        }
        return shown.toString();
    }

    /**
     * Reads the counter badge of a drawer row. A hidden badge reads as the empty string, which is
     * how tests check that no unread count shows; position 1 is the inbox row.
     */
    private static String drawerCount(ResponsiveUIActivity home, int position) {
        ListView drawer = (ListView) home.findViewById(R.id.left_drawer);
        View row = drawer.getAdapter().getView(position, null, drawer);
        return row.findViewById(R.id.counter).getVisibility() == View.VISIBLE ? text(row, R.id.counter) : "";
    }

    /** Whether a Crouton with the text shows: they show one after the other, so time moves on. */
    private static boolean showsCrouton(ResponsiveUIActivity home, String text) {
        // The one-second advance lets the Crouton queue move to the next message; inside waitFor,
        // each poll adds another second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return showsText(home.getWindow().getDecorView(), text);
    }

    /**
     * Searches the view tree depth first for a TextView whose whole text equals the string;
     * partial matches don't count.
     */
    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void theInboxShowsOneRowAConversationARowOpensItAndThePhotoTheSendersProfile() {
        Accounts.User me = member("ina");
        Accounts.User bea = member("bea");
        // Sent straight through the backend, so the logged-in member finds one unread thread on
        // first load.
        backend().messages.send(bea, me, "Coffee on Sunday?");

        ResponsiveUIActivity home = logIn(me, PASSWORD);
        ListView inbox = openInbox(home);

        assertEquals(1, inbox.getAdapter().getCount());
        View row = inbox.getAdapter().getView(0, null, inbox);
        assertEquals("msg_bea", text(row, R.id.profile_name));
        // The new-message marker shows because the thread has not been opened yet; after returning
        // from the conversation it is expected gone.
        assertEquals(View.VISIBLE, row.findViewById(R.id.is_new).getVisibility());
        // The label uses today's date in the default locale, since the message was sent moments
        // earlier.
        assertEquals("Received " + new SimpleDateFormat("MMM d", Locale.getDefault()).format(new Date()),
                text(row, R.id.date_time));
        // The image URL is the backend base URL joined directly with the stored photo path.
        assertEquals(backend().url() + bea.photos.get(0), ((MessageGridItem) inbox.getAdapter().getItem(0)).getImageURL());

        row.findViewById(R.id.messageLayout).performClick();
        waitFor(() -> shown(home) instanceof MessageBubbleFragment);
        home.popStack();
        waitFor(() -> shown(home) instanceof MessageGridFragment);
        // The list is fetched from the fragment shown now, so the marker is read from the inbox as
        // it looks after the conversation was opened.
        ListView again = (ListView) shown(home).getView().findViewById(android.R.id.list);
        waitFor(() -> again.getAdapter() != null);
        assertEquals(1, again.getAdapter().getCount());
        assertEquals(View.GONE, again.getAdapter().getView(0, null, again).findViewById(R.id.is_new).getVisibility());

        // Tapping the photo area of the row, not the message area, opens the sender's profile.
        again.getAdapter().getView(0, null, again).findViewById(R.id.imageLayout).performClick();
        waitFor(() -> shown(home) instanceof ProfileScrollViewFragment);
        waitFor(() -> text(shown(home).getView(), R.id.headerView).equals("msg_bea, 29"));
        // The profile fragment gets its request as a serialized HashMap under ARG_PARAMS; the user
        // id and the "getprofile" function name pick whose profile loads.
        HashMap<?, ?> params = (HashMap<?, ?>) shown(home).getArguments().getSerializable("ARG_PARAMS");
        assertEquals(bea.id, params.get("user_id"));
        assertEquals("getprofile", params.get("f"));
    }

    @Test
    public void aConversationShowsBothSidesSendsAReplyAndReadingItLowersTheUnreadCounter() {
        Accounts.User me = member("cat");
        Accounts.User dan = member("dan");
        backend().messages.send(dan, me, "Hi Cat");
        // Three messages, two of them from the other member, so the drawer's inbox counter starts
        // at 2.
        backend().messages.send(me, dan, "Hello Dan");
        backend().messages.send(dan, me, "Dinner at 8?");

        ResponsiveUIActivity home = logIn(me, PASSWORD);
        assertEquals("2", drawerCount(home, 1));
        ListView conversation = openConversation(home, openInbox(home), 0);

        assertEquals("=\n<Hi Cat\n=\n>Hello Dan\n=\n<Dinner at 8?\n", bubbles(conversation));
        // Opening the conversation alone clears the logged-in member's unread count in the
        // backend.
        assertEquals(0, me.unreadMessages);

        EditText text = (EditText) shown(home).getView().findViewById(R.id.text);
        text.setText("See you there");
        shown(home).getView().findViewById(R.id.send_btn).performClick();
        waitFor(() -> bubbles(conversation).endsWith(">See you there\n"));
        // The input box is emptied once the reply has been sent.
        assertEquals("", text.getText().toString());

        Messages.Conversation thread = backend().messages.between(me, dan);
        // Index 3, because the thread already held three messages.
        assertEquals("See you there", thread.messages.get(3).text);
        assertEquals(me.id, thread.messages.get(3).senderId);
        assertEquals(thread, backend().messages.inbox(dan).get(0));
        // The other member's count is 2: the one message sent to them through the backend, plus
        // the reply.
        assertEquals(2, dan.unreadMessages);

        // The badge is read after moving to another drawer item; it then shows no count, since
        // nothing is unread.
        openDrawerItem(home, 0);
        assertEquals("", drawerCount(home, 1));
    }

    @Test
    public void theSendMessageDialogOfAProfileSendsAndRefusesAnEmptyMessage() {
        Accounts.User me = member("eve");
        Accounts.User fil = member("fil");
        backend().messages.send(fil, me, "Have we met?");
        ResponsiveUIActivity home = logIn(me, PASSWORD);
        ListView inbox = openInbox(home);
        // The photo area of the inbox row leads to the sender's profile, where the send-message
        // button is.
        inbox.getAdapter().getView(0, null, inbox).findViewById(R.id.imageLayout).performClick();
        waitFor(() -> shown(home) instanceof ProfileScrollViewFragment);
        waitFor(() -> text(shown(home).getView(), R.id.headerView).equals("msg_fil, 29"));
        shown(home).getView().findViewById(R.id.sendMsg).performClick();
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("send_message_dialog") != null);
        SendMessageDialog dialog = (SendMessageDialog) home.getSupportFragmentManager().findFragmentByTag("send_message_dialog");
        assertEquals("msg_fil, 29", text(dialog.getView(), R.id.usernameAndAge));
        // Counting backend calls before the empty send lets the test show that no request left the
        // app.
        int calls = backend().calls.size();

        dialog.getView().findViewById(R.id.btnSend).performClick();
        // Running the main looper gives any send a chance to reach the backend before the counts
        // are compared.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(calls, backend().calls.size());
        // The dialog stays open when the message is empty.
        assertTrue(dialog.isAdded());

        ((EditText) dialog.getView().findViewById(R.id.messageText)).setText("At the mixer, I think");
        dialog.getView().findViewById(R.id.btnSend).performClick();
        waitFor(() -> !dialog.isAdded());
        waitFor(() -> showsCrouton(home, "Message sent to msg_fil"));

        Messages.Conversation thread = backend().messages.between(me, fil);
        // Index 1 follows the one message already in the thread.
        assertEquals("At the mixer, I think", thread.messages.get(1).text);
        assertEquals(1, fil.unreadMessages);
        // The receiver also gets a notification, and the newest one carries the "message" action.
        assertEquals("message", fil.notifications.get(fil.notifications.size() - 1).get("action").getAsString());
    }

    @Test
    public void deletingAConversationTakesItOutOfTheInboxWhichThenShowsItsEmptyState() {
        Accounts.User me = member("gus");
        Accounts.User hal = member("hal");
        backend().messages.send(hal, me, "Still on for Friday?");
        ResponsiveUIActivity home = logIn(me, PASSWORD);
        openConversation(home, openInbox(home), 0);

        // Deleting from the conversation's options menu returns to the inbox.
        shadowOf(home).clickMenuItem(R.id.deleteThread);
        waitFor(() -> shown(home) instanceof MessageGridFragment);
        ListView inbox = (ListView) shown(home).getView().findViewById(android.R.id.list);
        waitFor(() -> inbox.getAdapter() != null);

        assertEquals(0, inbox.getAdapter().getCount());
        TextView empty = (TextView) inbox.getEmptyView();
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(home.getString(R.string.list_empty), empty.getText().toString());
        // Only the logged-in member's side of the thread is removed; the other member's inbox
        // still holds it.
        assertTrue(backend().messages.inbox(me).isEmpty());
        assertEquals(1, backend().messages.inbox(hal).size());
    }

    @Test
    public void fromAConversationTheOtherMemberIsBlockedAndReportedWithAReason() {
        Accounts.User me = member("ivy");
        Accounts.User jon = member("jon");
        backend().messages.send(jon, me, "Buy cheap watches");
        ResponsiveUIActivity home = logIn(me, PASSWORD);
        openConversation(home, openInbox(home), 0);

        shadowOf(home).clickMenuItem(R.id.blockUser);
        // The block is checked right after the menu click, without a wait, while the confirming
        // Crouton is waited for.
        assertTrue(me.blocked.contains(jon.id));
        waitFor(() -> showsCrouton(home, "Successfully blocked user."));

        // The report count before the request gives the index the new report will have.
        int reports = backend().mixers.reports.size();
        shadowOf(home).clickMenuItem(R.id.reportUser);
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        AlertDialog dialog = (AlertDialog) ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
        ((Spinner) dialog.findViewById(R.id.spinner)).setSelection(2);
        // Spinner position 2 is the reason stored as "Spam or advertising"; the positive button
        // sends the report.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> backend().mixers.reports.size() > reports);

        Map<String, String> report = backend().mixers.reports.get(reports);
        assertEquals(me.id, report.get("reporter"));
        assertEquals(jon.id, report.get("report_user"));
        assertEquals("-1", report.get("mixer_id"));
        assertEquals("Spam or advertising", report.get("reason"));
        waitFor(() -> showsCrouton(home, "Successfully reported user."));
    }

    @Test
    public void aMessageTheServerRefusesIsNotAddedToTheThreadAndAWhitespaceOneIsNotSent() {
        Accounts.User me = member("kim");
        Accounts.User lou = member("lou");
        backend().messages.send(lou, me, "Bye");
        // With the other member blocking the logged-in one, the server refuses messages from the
        // logged-in member.
        lou.blocked.add(me.id);
        ResponsiveUIActivity home = logIn(me, PASSWORD);
        ListView conversation = openConversation(home, openInbox(home), 0);
        EditText text = (EditText) shown(home).getView().findViewById(R.id.text);
        int calls = backend().calls.size();

        text.setText("   ");
        shown(home).getView().findViewById(R.id.send_btn).performClick();
        // Whitespace alone counts as empty: no backend call is made, and this is checked at once
        // with no wait.
        assertEquals(calls, backend().calls.size());

        text.setText("Why?");
        shown(home).getView().findViewById(R.id.send_btn).performClick();
        waitFor(() -> showsCrouton(home, "msg_lou does not take your messages"));
        // The refused reply adds no bubble; only the time line and the original message remain,
        // both on screen and in the backend.
        assertEquals("=\n<Bye\n", bubbles(conversation));
        assertEquals(1, backend().messages.between(me, lou).messages.size());
    }
}
