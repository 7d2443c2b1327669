package briralix.lyn.accentudate.network.confirm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import briralix.lyn.accentudate.R;
import briralix.lyn.accentudate.data.NetworkRequest;
import briralix.lyn.accentudate.data.ToDateNetwork;

/**
 * Hosts NetworkConfirmFragment and hands the sent network request back to the caller as the
 * activity result.
 */
public class NetworkConfirmActivity extends AppCompatActivity implements NetworkConfirmFragment.DateConfirmListener {

    // Keys shared by the launch intent, the saved state and the result intent.
    private static final String EXTRA_USER_IDENTIFIER = "user_identifier";
    private static final String EXTRA_USER_ID = "user_id";
    private static final String EXTRA_DATE = "date";
    private static final String EXTRA_DATE_REQUEST = "date_request";
    private static final String EXTRA_IS_EDIT = "is_edit";

    private String mUserIdentifier;
    private int mUserId;
    private ToDateNetwork mNetwork;
    private NetworkRequest mNetworkRequest;

    public static boolean resolveIsEdit(Intent intent) {
        return intent.getBooleanExtra(EXTRA_IS_EDIT, false);
    }

    @Nullable
    public static NetworkRequest resolveDateRequest(Intent intent) {
        return intent.getParcelableExtra(EXTRA_DATE_REQUEST);
    }

    /**
     * Edit flow: an existing request and no person.
     */
    public static void startActivity(Fragment fragment, int userId, String userIdentifier, NetworkRequest networkRequest, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), NetworkConfirmActivity.class);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_USER_IDENTIFIER, userIdentifier);
        intent.putExtra(EXTRA_DATE_REQUEST, networkRequest);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * New-request flow: the person and no request.
     */
    public static void startActivity(Fragment fragment, int userId, String userIdentifier, ToDateNetwork network, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), NetworkConfirmActivity.class);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_USER_IDENTIFIER, userIdentifier);
        intent.putExtra(EXTRA_DATE, network);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);

        if (savedInstanceState == null) {
            Intent intent = getIntent();
            mUserIdentifier = intent.getStringExtra(EXTRA_USER_IDENTIFIER);
            mUserId = intent.getIntExtra(EXTRA_USER_ID, -1);
            mNetwork = intent.getParcelableExtra(EXTRA_DATE);
            mNetworkRequest = intent.getParcelableExtra(EXTRA_DATE_REQUEST);
        } else {
            mUserIdentifier = savedInstanceState.getString(EXTRA_USER_IDENTIFIER);
            mUserId = savedInstanceState.getInt(EXTRA_USER_ID);
            mNetwork = savedInstanceState.getParcelable(EXTRA_DATE);
            mNetworkRequest = savedInstanceState.getParcelable(EXTRA_DATE_REQUEST);
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        setTitle(getString(R.string.send_request));

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, NetworkConfirmFragment.newInstance(mUserIdentifier, mUserId, mNetwork, mNetworkRequest))
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(EXTRA_USER_ID, mUserId);
        outState.putString(EXTRA_USER_IDENTIFIER, mUserIdentifier);
        outState.putParcelable(EXTRA_DATE, mNetwork);
        outState.putParcelable(EXTRA_DATE_REQUEST, mNetworkRequest);
    }

    /**
     * Result: RESULT_OK with the request and the edit flag, read back by the resolve methods.
     */
    @Override
    public void onDateRequestSend(boolean isEdit, NetworkRequest networkRequest) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_DATE_REQUEST, networkRequest);
        intent.putExtra(EXTRA_IS_EDIT, isEdit);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
