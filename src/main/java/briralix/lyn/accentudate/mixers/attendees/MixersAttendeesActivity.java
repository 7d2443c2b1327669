/*
 * Opens a screen that lists a mixer's attendees, banned attendees or invitees, and hands a chosen
 * attendee back to whoever opened it. The startActivity overloads pack the user, mixer, posts flag
 * and list type into intent extras. onCreate reads them back, either from those extras or from the
 * saved state written by onSaveInstanceState, sets the title from the type, and adds the list
 * fragment once. When the fragment reports a selection, the attendee is returned as an RESULT_OK
 * result, which a caller started for result reads with resolveAttendee.
 */
package briralix.lyn.accentudate.mixers.attendees;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;

import briralix.lyn.accentudate.R;
import briralix.lyn.accentudate.base.BaseActivity;
import briralix.lyn.accentudate.data.Attendee;
import briralix.lyn.accentudate.data.Mixer;

public class MixersAttendeesActivity extends BaseActivity implements
        MixersAttendeesFragment.MixersAttendeesFragmentCallback {

    /**
     * These keys are used both for the launch intent and for the saved-state bundle, so onCreate
     * can read either source the same way.
     */
    private static final String EXTRA_USER_ID = "user_id";
    private static final String EXTRA_USER_IDENTIFIER = "user_identifier";
    private static final String EXTRA_MIXER = "mixer";
    private static final String EXTRA_WITH_POSTS= "with_posts";
    private static final String EXTRA_TYPE = "type";

    /**
     * Key of the result intent built in onAttendeeSelected and read by resolveAttendee.
     */
    private static final String EXTRA_ATTENDEE = "attendee";

    private String userId;
    private String userIdentifier;
    private Mixer mixer;
    private boolean withPosts;
    private int type;

    /**
     * Uses type 0, which getTitle maps to the plain attendees title.
     */
    public static void startActivity(Context context,
                                     String userId,
                                     String userIdentifier,
                                     Mixer mixer) {
        startActivity(context, userId, userIdentifier, mixer, 0);
    }

    /**
     * Passes no fragment and request code -1, so the launch always goes through
     * context.startActivity and no result comes back.
     */
    public static void startActivity(Context context,
                                     String userId,
                                     String userIdentifier,
                                     Mixer mixer,
                                     int type) {
        startActivity(context, null, userId, userIdentifier, mixer, false, -1, type);
    }

    /**
     * A request code of -1 selects a plain start from context. Any other value starts through
     * fragment.startActivityForResult, so fragment must be non-null in that case. enableBackStack
     * is applied to the intent before either path.
     */
    public static void startActivity(Context context,
                                     Fragment fragment,
                                     String userId,
                                     String userIdentifier,
                                     Mixer mixer,
                                     boolean withPosts,
                                     int requestCode,
                                     int type) {
        Intent i = new Intent(context, MixersAttendeesActivity.class);
        i.putExtra(EXTRA_USER_ID, userId);
        i.putExtra(EXTRA_USER_IDENTIFIER, userIdentifier);
        i.putExtra(EXTRA_MIXER, mixer);
        i.putExtra(EXTRA_WITH_POSTS, withPosts);
        i.putExtra(EXTRA_TYPE, type);
        enableBackStack(i, true);
        if (requestCode == -1)
            context.startActivity(i);
        else
            fragment.startActivityForResult(i, requestCode);
    }

    /**
     * Returns the attendee that onAttendeeSelected stored, or null if the result carries none.
     */
    public static Attendee resolveAttendee(Intent i) {
        return i.getParcelableExtra(EXTRA_ATTENDEE);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        // On recreation the saved bundle replaces the launch extras. Both use the same keys, so
        // the reads below work for either.
        Bundle bundle = savedInstanceState != null? savedInstanceState : getIntent().getExtras();
        // Missing user strings fall back to "". A missing type reads as 0, and a missing posts
        // flag reads as false.
        userId = bundle.getString(EXTRA_USER_ID, "");
        userIdentifier = bundle.getString(EXTRA_USER_IDENTIFIER, "");
        mixer = bundle.getParcelable(EXTRA_MIXER);
        withPosts = bundle.getBoolean(EXTRA_WITH_POSTS);
        type = bundle.getInt(EXTRA_TYPE);
        setTitle(getTitle(type));
        // The fragment is added only on first creation. After recreation the fragment manager
        // restores the existing fragment, and replacing it here would discard that restored
        // instance.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, MixersAttendeesFragment.newInstance(
                            userId, userIdentifier, mixer, withPosts, type))
                    .commit();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Writes exactly the keys onCreate reads, so a recreated activity rebuilds the same state.
        outState.putString(EXTRA_USER_ID, userId);
        outState.putString(EXTRA_USER_IDENTIFIER, userIdentifier);
        outState.putParcelable(EXTRA_MIXER, mixer);
        outState.putBoolean(EXTRA_WITH_POSTS, withPosts);
        outState.putInt(EXTRA_TYPE, type);
        super.onSaveInstanceState(outState);
    }

    /**
     * Sends the picked attendee back under EXTRA_ATTENDEE and closes the screen. Only a caller
     * that used startActivityForResult receives it.
     */
    @Override
    public void onAttendeeSelected(Attendee attendee) {
        Intent i = new Intent();
        i.putExtra(EXTRA_ATTENDEE, attendee);
        setResult(RESULT_OK, i);
        finish();
    }

    /**
     * Type 1 gives the banned-attendees title and type 2 gives the invitees title. Any other
     * value, such as 0 or -5, gives the attendees title.
     */
    @StringRes
    private int getTitle(int type) {
        switch (type) {
            default:
                return R.string.attendees;
            case 1:
                return R.string.banned_attendees;
            case 2:
                return R.string.invitees;
        }
    }
}
