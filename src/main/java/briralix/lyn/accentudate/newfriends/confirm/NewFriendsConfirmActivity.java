/*
 * Hosts the screen for sending or editing a friend request to one user. The static starters put
 * the user id, name and either an existing request or a date into the launching intent. onCreate
 * copies these into fields and hands them to NewFriendsConfirmFragment, which calls
 * onDateRequestSend after a successful send. That callback returns the request, an edit flag and a
 * status flag as an OK result and closes the screen. The caller reads them with the resolve
 * helpers on the intent it receives.
 */
package briralix.lyn.accentudate.newfriends.confirm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import briralix.lyn.accentudate.R;
import briralix.lyn.accentudate.data.NewFriendsRequest;
import briralix.lyn.accentudate.data.ToDateNewFriends;

public class NewFriendsConfirmActivity extends AppCompatActivity implements NewFriendsConfirmFragment.DateConfirmListener {

    /**
     * Only the status key carries the class-name prefix; the other keys are plain strings used in
     * the launch intent, the saved state and the result intent.
     */
    private static final String EXTRA_STATUS = NewFriendsConfirmActivity.class.getName() + "_extra_status";
    private static final String EXTRA_USER_IDENTIFIER = "user_identifier";
    private static final String EXTRA_USER_ID = "user_id";
    private static final String EXTRA_DATE_REQUEST = "date_request";
    private static final String EXTRA_DATE = "date";
    private static final String EXTRA_IS_EDIT = "is_edit";

    /**
     * True only for a result written by onDateRequestSend; an intent without the flag gives false.
     */
    public static boolean resolveStatus(Intent intent){
        return intent.getBooleanExtra(EXTRA_STATUS, false);
    }

    public static boolean resolveIsEdit(Intent intent){
        return intent.getBooleanExtra(EXTRA_IS_EDIT, false);
    }

    @Nullable
    public static NewFriendsRequest resolveDateRequest(Intent intent) {
        return (NewFriendsRequest) intent.getParcelableExtra(EXTRA_DATE_REQUEST);
    }

    /**
     * Edit path: passes an existing request and no date, so the presenter sees no date and reports
     * the send with isEdit true.
     */
    public static void startActivity(Fragment fragment, int userId, String userName, NewFriendsRequest dateRequest, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), NewFriendsConfirmActivity.class);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_USER_IDENTIFIER, userName);
        intent.putExtra(EXTRA_DATE_REQUEST, dateRequest);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * New-request path: passes a date and no existing request, so the returned isEdit is false and
     * the sent request is built from this date.
     */
    public static void startActivity(Fragment fragment, int userId, String userName, ToDateNewFriends date, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), NewFriendsConfirmActivity.class);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_USER_IDENTIFIER, userName);
        intent.putExtra(EXTRA_DATE, date);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Starts the screen with no user or request extras, so onCreate reads a user id of -1 and null
     * for the name, date and request.
     */
    public static void startActivity(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, NewFriendsConfirmActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Filled from the intent on a fresh launch and from the saved state after recreation, so the
     * values outlive a configuration change.
     */
    private int mUserId;
    private String mUserIdentifier;
    private ToDateNewFriends mDate;
    private NewFriendsRequest mDateRequest;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);

        if(savedInstanceState == null){
            Intent intent = getIntent();
            mUserIdentifier = intent.getStringExtra(EXTRA_USER_IDENTIFIER);
            // -1 when the launcher put no user id.
            mUserId = intent.getIntExtra(EXTRA_USER_ID, -1);
            mDate = intent.getParcelableExtra(EXTRA_DATE);
            mDateRequest = intent.getParcelableExtra(EXTRA_DATE_REQUEST);
        } else {
            // After recreation the values come from onSaveInstanceState, which writes them under
            // the same keys the intent used.
            mUserIdentifier = savedInstanceState.getString(EXTRA_USER_IDENTIFIER);
            mUserId = savedInstanceState.getInt(EXTRA_USER_ID);
            mDate = savedInstanceState.getParcelable(EXTRA_DATE);
            mDateRequest = savedInstanceState.getParcelable(EXTRA_DATE_REQUEST);
        }

        ActionBar ab = getSupportActionBar();
        if(ab != null){
            ab.setDisplayHomeAsUpEnabled(true);
        }

        setTitle(getString(R.string.send_request));

        // replace runs only on a fresh launch; after recreation the fragment manager restores the
        // existing fragment.
        if(savedInstanceState == null){
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, NewFriendsConfirmFragment.newInstance(mUserIdentifier, mUserId, mDate, mDateRequest))
                    .commit();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up behaves like Back, so the screen closes without setResult and the caller gets
                // a cancelled result.
                onBackPressed();
                return true;
        }
        return  super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(EXTRA_USER_ID, mUserId);
        outState.putString(EXTRA_USER_IDENTIFIER, mUserIdentifier);
        outState.putParcelable(EXTRA_DATE, mDate);
        outState.putParcelable(EXTRA_DATE_REQUEST, mDateRequest);
    }

    @Override
    public void onDateRequestSend(boolean isEdit,NewFriendsRequest dateRequest) {
        // Called by the fragment after a successful send; status true is what resolveStatus later
        // reports, and finish closes the screen so the result is delivered.
        Intent intent = new Intent();
        intent.putExtra(EXTRA_DATE_REQUEST, dateRequest);
        intent.putExtra(EXTRA_IS_EDIT,isEdit);
        intent.putExtra(EXTRA_STATUS, true);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
