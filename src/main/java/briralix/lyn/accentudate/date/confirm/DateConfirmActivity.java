/*
 * Hosts DateConfirmFragment in a container, either to compose a new request for a ToDate or to
 * edit an existing DateRequest. A caller launches it for a result with one of the startActivity
 * overloads and reads the result with the resolve helpers. The user, ToDate and request come from
 * the launch intent on a fresh start and from the saved state after recreation. When the fragment
 * reports a sent request, the activity returns it with the edit flag and a status flag, then
 * finishes.
 */
package briralix.lyn.accentudate.date.confirm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import briralix.lyn.accentudate.R;
import briralix.lyn.accentudate.data.DateRequest;
import briralix.lyn.accentudate.data.ToDate;

public class DateConfirmActivity extends AppCompatActivity implements DateConfirmFragment.DateConfirmListener {

  /**
   * These keys serve both as intent extras and as saved-state keys, so onCreate can read either
   * source with the same names.
   */
  private static final String EXTRA_USER_IDENTIFIER = "user_identifier";


  private static final String EXTRA_USER_ID = "user_id";

  private static final String EXTRA_DATE = "date";

  private static final String EXTRA_DATE_REQUEST = "date_request";


  private static final String EXTRA_IS_EDIT = "is_edit";

  /**
   * The status key carries the class name as a prefix.
   */
  private static final String EXTRA_STATUS = DateConfirmActivity.class.getName() + "_extra_status";

  private String mUserIdentifier;

  private int mUserId;

  private ToDate mDate;

  private DateRequest mDateRequest;

  /**
   * Reads false when the extra is absent.
   */
  public static boolean resolveStatus(Intent intent) {
    return intent.getBooleanExtra(EXTRA_STATUS, false);
  }

  public static boolean resolveIsEdit(Intent intent) {
    return intent.getBooleanExtra(EXTRA_IS_EDIT, false);
  }

  /**
   * Null when the result carries no request.
   */
  public static DateRequest resolveDateRequest(Intent intent) {
    return intent.getParcelableExtra(EXTRA_DATE_REQUEST);
  }

  /**
   * Edit path: sends the existing request and no ToDate, so the fragment receives a null ToDate.
   */
  public static void startActivity(Fragment fragment, int userId, String userIdentifier, DateRequest dateRequest,
                                   int requestCode) {
    Intent intent = new Intent(fragment.getContext(), DateConfirmActivity.class);
    intent.putExtra(EXTRA_USER_ID, userId);
    intent.putExtra(EXTRA_USER_IDENTIFIER, userIdentifier);
    intent.putExtra(EXTRA_DATE_REQUEST, dateRequest);
    fragment.startActivityForResult(intent, requestCode);
  }

  /**
   * New-request path: sends a ToDate and no request, so the fragment receives a null DateRequest.
   */
  public static void startActivity(Fragment fragment, int userId, String userIdentifier, ToDate toDate, int requestCode) {
    Intent intent = new Intent(fragment.getContext(), DateConfirmActivity.class);
    intent.putExtra(EXTRA_USER_ID, userId);
    intent.putExtra(EXTRA_USER_IDENTIFIER, userIdentifier);
    intent.putExtra(EXTRA_DATE, toDate);
    fragment.startActivityForResult(intent, requestCode);
  }

  /**
   * Sends no extras, so onCreate reads a user id of -1 and null for the identifier, date and
   * request.
   */
  public static void startActivity(Activity activity, int requestCode) {
    Intent intent = new Intent(activity, DateConfirmActivity.class);
    activity.startActivityForResult(intent, requestCode);
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_container);

    if (savedInstanceState == null) {
      final Intent intent = getIntent();
      mUserIdentifier = intent.getStringExtra(EXTRA_USER_IDENTIFIER);
      // -1 stands for a missing user id.
      mUserId = intent.getIntExtra(EXTRA_USER_ID, -1);
      mDate = intent.getParcelableExtra(EXTRA_DATE);
      mDateRequest = intent.getParcelableExtra(EXTRA_DATE_REQUEST);
    } else {
      mUserIdentifier = savedInstanceState.getString(EXTRA_USER_IDENTIFIER);
      // Recreation reads the id saved by onSaveInstanceState, so the 0 default of getInt does not
      // apply here.
      mUserId = savedInstanceState.getInt(EXTRA_USER_ID);
      mDate = savedInstanceState.getParcelable(EXTRA_DATE);
      mDateRequest = savedInstanceState.getParcelable(EXTRA_DATE_REQUEST);
    }

    final ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
    }

    setTitle(getString(R.string.send_request));

    // replace runs only on a fresh launch; after recreation the fragment manager restores the
    // existing fragment.
    if (savedInstanceState == null) {
      getSupportFragmentManager().beginTransaction()
          .replace(R.id.container, DateConfirmFragment.newInstance(mUserIdentifier, mUserId, mDate, mDateRequest))
          .commit();
    }

  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        // Up behaves like Back, which finishes without setResult, so the caller receives
        // RESULT_CANCELED.
        onBackPressed();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Saving these four values lets the else branch of onCreate rebuild the fields after
    // recreation.
    outState.putInt(EXTRA_USER_ID, mUserId);
    outState.putString(EXTRA_USER_IDENTIFIER, mUserIdentifier);
    outState.putParcelable(EXTRA_DATE, mDate);
    outState.putParcelable(EXTRA_DATE_REQUEST, mDateRequest);
  }

  @Override
  public void onDateRequestSend(boolean isEdit, DateRequest dateRequest) {
    Intent i = new Intent();
    i.putExtra(EXTRA_DATE_REQUEST, dateRequest);
    i.putExtra(EXTRA_IS_EDIT, isEdit);
    // The status flag lets the caller tell a sent request apart through resolveStatus.
    i.putExtra(EXTRA_STATUS, true);
    setResult(Activity.RESULT_OK, i);
    finish();
  }
}
