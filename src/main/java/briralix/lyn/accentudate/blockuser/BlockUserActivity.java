/*
 * Hosts the blocked-users screen. A static launcher packs the user id and identifier into the
 * intent, and onCreate reads them back from the intent on first launch or from the saved bundle
 * after recreation. onSaveInstanceState writes them under the same keys, so both paths agree. The
 * fragment is added only on first creation.
 */
package briralix.lyn.accentudate.blockuser;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import briralix.lyn.accentudate.R;
import briralix.lyn.accentudate.base.BaseActivity;

public class BlockUserActivity extends BaseActivity {
    private static final String EXTRA_USER_ID = "user_id";
    private static final String EXTRA_USER_IDENTIFIER = "user_identifier";

    private String userId;
    private String userIdentifier;

    public static void startActivity(Context context, String userId, String userIdentifier) {
        Intent intent = new Intent(context, BlockUserActivity.class);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_USER_IDENTIFIER, userIdentifier);
        enableBackStack(intent, true);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);

        Bundle bundle;
        // The saved bundle is read when present because it holds the same keys that
        // onSaveInstanceState writes below.
        if (savedInstanceState == null) bundle = getIntent().getExtras();
        else bundle = savedInstanceState;

        userId = bundle.getString(EXTRA_USER_ID);
        userIdentifier = bundle.getString(EXTRA_USER_IDENTIFIER);

        // Adding the fragment only on first creation avoids stacking a duplicate on top of the one
        // the fragment manager restores.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, BlockUserFragment.newInstance(userId, userIdentifier))
                    .commit();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString(EXTRA_USER_ID, userId);
        outState.putString(EXTRA_USER_IDENTIFIER, userIdentifier);
        super.onSaveInstanceState(outState);
    }
}
