/*
 * Hosts the mixer invite screen. startActivity packs the user id, user identifier and mixer into
 * the intent. onCreate reads them back, from saved state when recreating, and installs a
 * MixersInviteFragment built from them. onSaveInstanceState writes the same three values under the
 * same keys so a recreated activity finds them again.
 */
package briralix.lyn.accentudate.mixers.invite;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import briralix.lyn.accentudate.R;
import briralix.lyn.accentudate.base.BaseActivity;
import briralix.lyn.accentudate.data.Mixer;

public class MixersInviteActivity extends BaseActivity {

    private static final String EXTRA_USER_ID = "user_id";

    private static final String EXTRA_USER_IDENTIFIER = "user_identifier";

    private static final String EXTRA_MIXER = "mixer";

    private Mixer mixer;

    private String userId;

    private String userIdentifier;

    public static void startActivity(Context context, String userId, String userIdentifier,  Mixer mixer) {

        final Intent intent = new Intent(context, MixersInviteActivity.class);

        intent.putExtra(EXTRA_USER_ID, userId);

        intent.putExtra(EXTRA_USER_IDENTIFIER, userIdentifier);

        intent.putExtra(EXTRA_MIXER, mixer);

        enableBackStack(intent, true);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_container);

        // Saved state is read first because onSaveInstanceState stores the same keys, so after
        // recreation it takes the place of the original intent extras.
        final Bundle extras = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();

        if (extras == null) {

            // Neither source being present means the activity was started without the extras that
            // startActivity adds.
            throw new IllegalStateException("Bundle cannot be null for MixersInviteActivity");
        }

        // Missing strings fall back to empty strings; a missing mixer stays null.
        userId = extras.getString(EXTRA_USER_ID, "");

        userIdentifier = extras.getString(EXTRA_USER_IDENTIFIER, "");

        mixer = extras.getParcelable(EXTRA_MIXER);

        // The fragment is replaced on every onCreate, including recreation, so a new fragment
        // built from the recovered values takes the container.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, MixersInviteFragment.newInstance(userId, userIdentifier, mixer))
                .commit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        outState.putString(EXTRA_USER_ID, userId);

        outState.putString(EXTRA_USER_IDENTIFIER, userIdentifier);

        outState.putParcelable(EXTRA_MIXER, mixer);

        super.onSaveInstanceState(outState);
    }
}
