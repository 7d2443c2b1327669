/*
 * Hosts the profile fragment in a single container and reports back what happened to the request
 * when the user leaves. One launch is plain, with no request and fetchRelation true. The others
 * are for-result launches that carry a request and whether it was sent. The fragment calls
 * onDateAccepted and onDateModified, which fill the tri-state isAccepted and isEdited flags. Back
 * and Up turn those flags into a result intent with a state code and the latest request, which
 * callers read with resolveState and resolveDateRequest. All fields go through
 * onSaveInstanceState, so they survive recreation.
 */
package briralix.lyn.accentudate.newfriends.profile;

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
import briralix.lyn.accentudate.data.NewFriendsRequest;

public class NewFriendsProfileActivity extends AppCompatActivity implements NewFriendsProfileFragment.ProfileFragmentCallback{
    /**
     * The same keys are used in the launch intent, the saved bundle and the result intent;
     * EXTRA_DATE_REQUEST carries the request in all three.
     */
    private static final String EXTRA_STATE = "state";
    private static final String EXTRA_DATE_REQUEST = "date_request";
    private static final String EXTRA_DATE_SENT = "date_sent";
    private static final String EXTRA_FETCH_RELATION = "fetch_relation";

    private static final String EXTRA_IDENTIFIER = "identifier";
    private static final String EXTRA_USER_ID = "user_id";
    private static final String EXTRA_OTHER_USER_ID = "other_user_id";
    private static final String EXTRA_IS_ACCEPTED = "is_accepted";
    private static final String EXTRA_IS_EDITED = "is_edited";

    /**
     * Result codes written under EXTRA_STATE; STATE_INVALID is what resolveState returns when the
     * key is missing.
     */
    public static final int STATE_INVALID = -1;
    public static final int STATE_CREATED = 1;
    public static final int STATE_MODIFIED = 2;
    public static final int STATE_ACCEPTED = 3;

    private String identifier;
    private String userId;
    private String otherUserId;
    /**
     * Boxed so null can mean "nothing happened yet"; onSaveInstanceState omits null flags, and
     * onCreate restores null from a missing key.
     */
    private Boolean isEdited;
    private Boolean isAccepted;
    private NewFriendsRequest dateRequest;
    private boolean isSent;
    private boolean fetchRelation;

    /**
     * Launches without a result: no request, isSent false, fetchRelation true.
     */
    public static void startActivity(Context context, String identifier, String userId, String otherUserId){
        context.startActivity(populateIntent(new Intent(context, NewFriendsProfileActivity.class),
                identifier, userId, otherUserId, null, false, true));
    }

    public static void startActivity(Fragment fragment, String identifier, String userId, String otherUserId,
                                     NewFriendsRequest dateRequest, boolean isSent, int requestCode){
        // The for-result launches always pass fetchRelation false; the Activity variant below does
        // the same.
        fragment.startActivityForResult(populateIntent(new Intent(fragment.getContext(),
                NewFriendsProfileActivity.class),identifier, userId, otherUserId, dateRequest,
                isSent, false), requestCode);
    }

    public static void startActivity(Activity activity, String identifier, String userId, String otherUserId,
                                     NewFriendsRequest dateRequest, boolean isSent, int requestCode){
        activity.startActivityForResult(populateIntent(new Intent(activity,
                NewFriendsProfileActivity.class),identifier, userId, otherUserId, dateRequest,
                isSent, false), requestCode);
    }

    public static int resolveState(Intent data){
        return data.getIntExtra(EXTRA_STATE, STATE_INVALID);
    }

    public static NewFriendsRequest resolveDateRequest(Intent data){
        return data.getParcelableExtra(EXTRA_DATE_REQUEST);
    }

    private static Intent populateIntent(Intent intent, String identifier, String userId,
                                         String otherUserId, NewFriendsRequest dateRequest,
                                         boolean isSent, boolean fetchRelation){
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

        // The saved bundle holds the same keys as the launch extras, so after recreation it
        // replaces them and keeps the latest request rather than the one first passed in.
        Bundle data = savedInstanceState;
        if(savedInstanceState == null){
            data = getIntent().getExtras();
        }

        if(data != null){
            identifier = data.getString(EXTRA_IDENTIFIER, "");
            userId = data.getString(EXTRA_USER_ID, "");
            otherUserId = data.getString(EXTRA_OTHER_USER_ID, "");
            dateRequest = data.getParcelable(EXTRA_DATE_REQUEST);
            isSent = data.getBoolean(EXTRA_DATE_SENT);
            fetchRelation = data.getBoolean(EXTRA_FETCH_RELATION);

            // replace removes any fragment already in the container, so after recreation a new
            // fragment is built from the restored values.
            getSupportFragmentManager().beginTransaction().replace(R.id.container,
                    NewFriendsProfileFragment
                    .newInstance(identifier, userId, otherUserId, dateRequest, isSent, fetchRelation))
                    .commit();
        }

        // The flags are read only from a saved bundle; on a fresh launch they stay null.
        if(savedInstanceState != null) {
            if (savedInstanceState.containsKey(EXTRA_IS_EDITED)) {
                isEdited = savedInstanceState.getBoolean(EXTRA_IS_EDITED);
            } else{
                isEdited = null;
            }
            if(savedInstanceState.containsKey(EXTRA_IS_ACCEPTED)){
                isAccepted = savedInstanceState.getBoolean(EXTRA_IS_ACCEPTED);
            }else{
                isAccepted = null;
            }
        }

        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null){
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

        // Writing only non-null flags lets containsKey in onCreate tell "never set" from false.
        if(isEdited != null) {
            outState.putBoolean(EXTRA_IS_EDITED, isEdited);
        }
        if(isAccepted != null) {
            outState.putBoolean(EXTRA_IS_ACCEPTED, isAccepted);
        }
        outState.putBoolean(EXTRA_DATE_SENT, isSent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up is routed through onBackPressed so it sets the same result as the back button.
        if(id != android.R.id.home){
            return super.onOptionsItemSelected(item);
        }
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        Intent data = getResultIntent();
        // With no recorded event, setResult is not called, and the caller receives Activity's
        // default canceled result.
        if(data != null) setResult(RESULT_OK, data);

        super.onBackPressed();
    }

    @Override
    public void onDateAccepted(NewFriendsRequest dateRequest) {
        // The first accept sets the flag, and later accepts leave it true; the stored request is
        // always replaced with the newest one.
        if(isAccepted == null){
            isAccepted = true;
        }
        this.dateRequest = dateRequest;
    }

    @Override
    public void onDateModified(boolean isEdited, NewFriendsRequest dateRequest) {
        // Only the first modification is kept, and only if no accept came first. For example,
        // create then edit keeps false and yields STATE_CREATED.
        if(isAccepted == null && this.isEdited == null) this.isEdited = isEdited;
        this.dateRequest = dateRequest;
    }

    @Nullable
    private Intent getResultIntent(){
        int state = STATE_INVALID;
        // isEdited is checked first. If a modify happened before an accept, both flags are set and
        // the result is STATE_CREATED or STATE_MODIFIED, not STATE_ACCEPTED.
        if(isEdited != null){
            state = isEdited ? STATE_MODIFIED : STATE_CREATED;
        }else if(isAccepted != null){
            state = STATE_ACCEPTED;
        }

        if(state != STATE_INVALID){
            return createResultIntent(state, dateRequest);
        }

        return null;
    }

    private Intent createResultIntent(int state, NewFriendsRequest dateRequest){
        Intent intent = new Intent();
        // The result always pairs the state with the latest request passed to this activity.
        intent.putExtra(EXTRA_STATE, state);
        intent.putExtra(EXTRA_DATE_REQUEST, dateRequest);
        return intent;
    }
}
