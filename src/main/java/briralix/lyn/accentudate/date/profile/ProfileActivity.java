/*
 * Hosts the profile screen in a single fragment and turns what happens there into a result for the
 * screen that opened it. The static starters put the identifiers, an optional date request and two
 * flags into the launch intent. onCreate reads these back, from saved state when the activity is
 * recreated, and builds the fragment from them. The fragment reports acceptances and modifications
 * through its callback, which records two tri-state flags and the latest date request. On back or
 * up navigation, those flags become one state code plus the date request, which the caller reads
 * with resolveState and resolveDateRequest.
 */
package briralix.lyn.accentudate.date.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import briralix.lyn.accentudate.R;
import briralix.lyn.accentudate.data.DateRequest;

public class ProfileActivity extends AppCompatActivity implements ProfileFragment.ProfileFragmentCallback {

    /**
     * These keys serve three bundles: the launch intent, the saved instance state and the result
     * intent. EXTRA_DATE_REQUEST is used in both directions.
     */
    private static final String EXTRA_IDENTIFIER = "identifier";
    private static final String EXTRA_USER_ID = "user_id";
    private static final String EXTRA_OTHER_USER_ID = "other_user_id";
    private static final String EXTRA_DATE_REQUEST = "date_request";
    private static final String EXTRA_DATE_SENT = "date_sent";
    private static final String EXTRA_FETCH_RELATION = "fetch_relation";
    private static final String EXTRA_IS_EDITED = "is_edited";
    private static final String EXTRA_IS_ACCEPTED = "is_accepted";
    private static final String EXTRA_STATE = "state";

    private boolean fetchRelation;
    /**
     * These are the result codes returned by resolveState. STATE_INVALID is what it returns when
     * the result intent has no state extra.
     */
    public static final int STATE_INVALID = -1;
    public static final int STATE_CREATED = 1;
    public static final int STATE_MODIFIED = 2;
    public static final int STATE_ACCEPTED = 3;

    private String identifier;
    private String userId;
    private String otherUserId;
    /**
     * These flags are tri-state. null means the fragment has not reported that event yet, and only
     * a non-null value produces a result in getResultIntent.
     */
    private Boolean isEdited;
    private Boolean isAccepted;
    private boolean isSent;
    private DateRequest dateRequest;

    /**
     * Plain launch with no result expected. It passes no date request, marks the request as not
     * sent and sets fetchRelation to true.
     */
    public static void startActivity(Context context, String identifier, String userId, String otherUserId) {
        context.startActivity(populateIntent(new Intent(context, ProfileActivity.class), identifier, userId, otherUserId, null, false, true));
    }

    /**
     * Launch for a result from a fragment. It sets fetchRelation to false, and the caller reads
     * the outcome with resolveState and resolveDateRequest in its onActivityResult.
     */
    public static void startActivity(Fragment fragment, String identifier, String userId, String otherUserId, DateRequest dateRequest, boolean isSent, int requestCode) {
        Intent intent = populateIntent(new Intent(fragment.getContext(), ProfileActivity.class), identifier, userId, otherUserId, dateRequest, isSent, false);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void startActivity(Activity activity, String identifier, String userId, String otherUserId, DateRequest dateRequest, boolean isSent, int requestCode) {
        Intent intent = populateIntent(new Intent(activity, ProfileActivity.class), identifier, userId, otherUserId, dateRequest, isSent, false);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Returns STATE_INVALID when the activity finished without setting a result extra.
     */
    public static int resolveState(Intent data) {
        return data.getIntExtra(EXTRA_STATE, STATE_INVALID);
    }

    public static DateRequest resolveDateRequest(Intent data) {
        return data.getParcelableExtra(EXTRA_DATE_REQUEST);
    }

    private static Intent populateIntent(Intent intent, String identifier, String userId, String otherUserId, DateRequest dateRequest, boolean isSent, boolean fetchRelation) {
        intent.putExtra(EXTRA_IDENTIFIER, identifier);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_OTHER_USER_ID, otherUserId);
        intent.putExtra(EXTRA_DATE_REQUEST, dateRequest);
        intent.putExtra(EXTRA_DATE_SENT, isSent);
        intent.putExtra(EXTRA_FETCH_RELATION, fetchRelation);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);

        // Saved state takes priority over the launch intent. This works because
        // onSaveInstanceState writes the same keys the intent uses.
        Bundle savedState = savedInstanceState == null ? getIntent().getExtras() : savedInstanceState;
        if (savedState != null) {
            identifier = savedState.getString(EXTRA_IDENTIFIER, "");
            userId = savedState.getString(EXTRA_USER_ID, "");
            otherUserId = savedState.getString(EXTRA_OTHER_USER_ID, "");
            dateRequest = savedState.getParcelable(EXTRA_DATE_REQUEST);
            isSent = savedState.getBoolean(EXTRA_DATE_SENT);
            fetchRelation = savedState.getBoolean(EXTRA_FETCH_RELATION);
            // A new fragment is built from the restored values on every creation, including
            // recreation after a configuration change.
            getSupportFragmentManager().beginTransaction().replace(R.id.container, ProfileFragment.newInstance(identifier, userId, otherUserId, dateRequest, isSent, fetchRelation)).commit();
        }

        // The launch intent never carries these two keys, so the flags can only come from saved
        // state. A missing key restores the "not reported yet" null.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(EXTRA_IS_EDITED)) {
                isEdited = savedInstanceState.getBoolean(EXTRA_IS_EDITED);
            } else {
                isEdited = null;
            }
            if (savedInstanceState.containsKey(EXTRA_IS_ACCEPTED)) {
                isAccepted = savedInstanceState.getBoolean(EXTRA_IS_ACCEPTED);
            } else {
                isAccepted = null;
            }
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(EXTRA_IDENTIFIER, identifier);
        outState.putString(EXTRA_USER_ID, userId);
        outState.putString(EXTRA_OTHER_USER_ID, otherUserId);
        outState.putParcelable(EXTRA_DATE_REQUEST, dateRequest);
        outState.putBoolean(EXTRA_FETCH_RELATION, fetchRelation);
        // The flags are written only when set. onCreate relies on containsKey to tell null apart
        // from false.
        if (isEdited != null) {
            outState.putBoolean(EXTRA_IS_EDITED, isEdited);
        }
        if (isAccepted != null) {
            outState.putBoolean(EXTRA_IS_ACCEPTED, isAccepted);
        }
        outState.putBoolean(EXTRA_DATE_SENT, isSent);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * A result is set only if the fragment reported something. Otherwise the caller receives
     * whatever result the framework delivers by default.
     */
    @Override
    public void onBackPressed() {
        Intent resultIntent = getResultIntent();
        if (resultIntent != null) {
            setResult(RESULT_OK, resultIntent);
        }
        super.onBackPressed();
    }

    @Override
    public void onDateAccepted(DateRequest dateRequest) {
        // Only the first acceptance sets the flag. The date request is always replaced with the
        // latest one.
        if (isAccepted == null) {
            isAccepted = true;
        }
        this.dateRequest = dateRequest;
    }

    @Override
    public void onDateModified(boolean isEdit, DateRequest dateRequest) {
        // The first modification report is kept, and only if nothing was accepted before it. For
        // example, modify(true) followed by modify(false) leaves isEdited true, while accept
        // followed by modify leaves isEdited null.
        if (isAccepted == null && isEdited == null) {
            isEdited = isEdit;
        }
        this.dateRequest = dateRequest;
    }

    @Nullable
    private Intent getResultIntent() {
        // isEdited is checked before isAccepted. After modify(false) and then accept, isEdited is
        // false, so the result is STATE_CREATED rather than STATE_ACCEPTED.
        int state = STATE_INVALID;
        if (isEdited != null) {
            if (isEdited) {
                state = STATE_MODIFIED;
            } else {
                state = STATE_CREATED;
            }
        } else if (isAccepted != null) {
            state = STATE_ACCEPTED;
        }

        if (state != STATE_INVALID) {
            return createResultIntent(state, dateRequest);
        }

        return null;
    }

    /**
     * Despite its name, the int parameter carries one of the STATE_ constants. It is stored under
     * EXTRA_STATE, where resolveState reads it.
     */
    private Intent createResultIntent(int isEdited, DateRequest dateRequest) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_STATE, isEdited);
        intent.putExtra(EXTRA_DATE_REQUEST, dateRequest);
        return intent;
    }
}
