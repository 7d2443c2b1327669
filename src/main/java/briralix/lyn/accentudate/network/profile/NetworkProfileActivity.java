/*
 * Hosts a NetworkProfileFragment and reports back to its caller what happened to a network request
 * while the screen was open. The startActivity overloads fill the intent through populateIntent:
 * the plain Context one sets fetchRelation true and expects no result, while the Fragment and
 * Activity ones set it false and start for a result. onCreate restores the fields from the intent
 * or from saved state and puts a new fragment in the container. The fragment's callbacks record
 * whether the request was edited or accepted, along with the latest request, and on back
 * getResultIntent turns these into a state code that callers read with resolveState and
 * resolveDateRequest.
 */
package briralix.lyn.accentudate.network.profile;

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
import briralix.lyn.accentudate.data.NetworkRequest;

public class NetworkProfileActivity extends AppCompatActivity implements NetworkProfileFragment.ProfileFragmentCallback
{
    /**
     * Result state codes; resolveState returns STATE_INVALID when the result has no state extra.
     */
    public static final int STATE_INVALID = -1;
    public static final int STATE_CREATED = 1;
    public static final int STATE_MODIFIED = 2;
    public static final int STATE_ACCEPTED = 3;
    private static final String EXTRA_USER_ID = "user_id";
    private static final String EXTRA_OTHER_USER_ID = "other_user_id";
    private static final String EXTRA_IDENTIFIER = "identifier";
    private static final String EXTRA_DATE_REQUEST = "date_request";
    private static final String EXTRA_FETCH_RELATION = "fetch_relation";
    private static final String EXTRA_DATE_SENT = "date_sent";
    private static final String EXTRA_IS_EDITED = "is_edited";
    private static final String EXTRA_IS_ACCEPTED = "is_accepted";
    private static final String EXTRA_STATE = "state";
    private String identifier;
    private String userId;
    private String otherUserId;
    private NetworkRequest dateRequest;
    /**
     * Boxed so that null means nothing happened yet; they are saved only when non-null, which
     * keeps that meaning across recreation.
     */
    private Boolean isEdited;
    private Boolean isAccepted;
    private boolean fetchRelation;
    private boolean isSent;

    /**
     * Launch with no request, isSent false and no result expected.
     */
    public static void startActivity(Context context, String identifier, String userId, String otherUserId)
    {
        Intent intent = new Intent(context, NetworkProfileActivity.class);
        populateIntent(intent, identifier, userId, otherUserId, null, false, true);
        context.startActivity(intent);
    }

    public static void startActivity(Fragment fragment, String identifier, String userId,
                                     String otherUserId, NetworkRequest dateRequest, boolean isSent, int requestCode)
    {
        Intent intent = new Intent(fragment.getContext(), NetworkProfileActivity.class);
        populateIntent(intent, identifier, userId, otherUserId, dateRequest, isSent, false);

        fragment.startActivityForResult(intent, requestCode);
    }

    public static void startActivity(Activity activity, String identifier, String userId,
                                     String otherUserId, NetworkRequest request, boolean isSent, int requestCode)
    {
        Intent intent = new Intent(activity, NetworkProfileActivity.class);
        populateIntent(intent, identifier, userId, otherUserId, request, isSent, false);

        activity.startActivityForResult(intent, requestCode);
    }

    public static int resolveState(Intent data)
    {
        return data.getIntExtra(EXTRA_STATE, STATE_INVALID);
    }

    public static NetworkRequest resolveDateRequest(Intent data)
    {
        return data.getParcelableExtra(EXTRA_DATE_REQUEST);
    }

    private static Intent populateIntent(Intent intent, String identifier, String userId,
                                         String otherUserId, NetworkRequest request, boolean isSent, boolean fetchRelation)
    {
        intent.putExtra(EXTRA_IDENTIFIER, identifier);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_OTHER_USER_ID, otherUserId);
        intent.putExtra(EXTRA_DATE_REQUEST, request);
        intent.putExtra(EXTRA_DATE_SENT, isSent);
        intent.putExtra(EXTRA_FETCH_RELATION, fetchRelation);

        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);

        Bundle args = null;

        // On first launch the intent extras are read; on recreation the saved bundle is read with
        // the same keys, and missing strings default to "".
        if (savedInstanceState == null)
            args = getIntent().getExtras();
        else args = savedInstanceState;

        if (args != null)
        {
            identifier = args.getString(EXTRA_IDENTIFIER, "");
            userId = args.getString(EXTRA_USER_ID, "");
            otherUserId = args.getString(EXTRA_OTHER_USER_ID, "");
            dateRequest = args.getParcelable(EXTRA_DATE_REQUEST);
            isSent = args.getBoolean(EXTRA_DATE_SENT);
            fetchRelation = args.getBoolean(EXTRA_FETCH_RELATION);

            // Runs on every onCreate, so a new fragment replaces whatever the container holds even
            // after recreation.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, NetworkProfileFragment.newInstance(identifier, userId,
                            otherUserId, dateRequest, isSent, fetchRelation)).commit();
        }

        if (savedInstanceState != null)
        {
            // A key that was never saved restores null, the no-change marker.
            if (savedInstanceState.containsKey(EXTRA_IS_EDITED))
                isEdited = savedInstanceState.getBoolean(EXTRA_IS_EDITED);
            else isEdited = null;

            if (savedInstanceState.containsKey(EXTRA_IS_ACCEPTED))
                isAccepted = savedInstanceState.getBoolean(EXTRA_IS_ACCEPTED);
            else isAccepted = null;
        }

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null)
        {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        outState.putString(EXTRA_IDENTIFIER, identifier);
        outState.putString(EXTRA_USER_ID, userId);
        outState.putString(EXTRA_OTHER_USER_ID, otherUserId);
        outState.putParcelable(EXTRA_DATE_REQUEST, dateRequest);
        outState.putBoolean(EXTRA_FETCH_RELATION, fetchRelation);

        if (isEdited != null)
            outState.putBoolean(EXTRA_IS_EDITED, isEdited);

        if (isAccepted != null)
            outState.putBoolean(EXTRA_IS_ACCEPTED, isAccepted);

        outState.putBoolean(EXTRA_DATE_SENT, isSent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            // The up button takes the back path so the result still gets set.
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed()
    {
        Intent resultIntent = getResultIntent();

        // When nothing changed no result is set, and the caller receives RESULT_CANCELED.
        if (resultIntent != null)
            setResult(RESULT_OK, resultIntent);

        super.onBackPressed();
    }

    @Override
    public void onDateAccepted(NetworkRequest networkRequest)
    {
        // The first acceptance sticks; the request itself is always replaced with the latest one.
        if (isAccepted == null)
            isAccepted = true;

        dateRequest = networkRequest;
    }

    @Override
    public void onDateModified(boolean isDateEdited, NetworkRequest networkRequest)
    {
        // isEdited is recorded only once and never after an acceptance, while the request still
        // updates.
        if (isAccepted == null && isEdited == null)
            isEdited = isDateEdited;

        dateRequest = networkRequest;
    }

    @Nullable
    private Intent getResultIntent()
    {
        int state;

        // An edit outranks an acceptance: isEdited false gives STATE_CREATED (1), isEdited null
        // with isAccepted true gives STATE_ACCEPTED (3), and both null gives -1 and no intent.
        if (isEdited != null)
        {
            if (isEdited)
                state = STATE_MODIFIED;
            else state = STATE_CREATED;
        } else if (isAccepted != null)
        {
            state = STATE_ACCEPTED;
        } else state = -1;

        if (state != -1)
            return createResultIntent(state, dateRequest);

        return null;
    }

    private Intent createResultIntent(int state, NetworkRequest networkRequest)
    {
        // The state and request use the same keys that resolveState and resolveDateRequest read.
        Intent intent = new Intent();
        intent.putExtra(EXTRA_STATE, state);
        intent.putExtra(EXTRA_DATE_REQUEST, networkRequest);

        return intent;
    }
}
