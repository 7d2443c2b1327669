/*
 * Hosts MixersCreateFragment to create a new mixer or, when a Mixer is passed in, to edit it, and
 * returns the outcome to the starting fragment through setResult. The static starters pack the
 * user id, identifier and optional mixer into the intent. onCreate reads them back from saved
 * state or from the intent and adds the fragment once. The fragment reports completion through the
 * callback methods, which set RESULT_OK and finish; only an update attaches the changed mixer,
 * which resolveMixer reads.
 */
package briralix.lyn.accentudate.mixers.create;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import briralix.lyn.accentudate.R;
import briralix.lyn.accentudate.base.BaseActivity;
import briralix.lyn.accentudate.data.Mixer;

public class MixersCreateActivity extends BaseActivity implements MixersCreateFragment.MixersCreateFragmentCallback {

    private static final String EXTRA_USER_ID = "user_id";

    private static final String EXTRA_USER_IDENTIFIER = "user_identifier";

    private static final String EXTRA_MIXER = "mixer";

    private String mUserId;

    private String mUserIdentifier;

    private Mixer mMixer;

    public static void startActivity(Fragment fragment, String userId, String userIdentifier, int requestCode) {
        // Create mode: a null mixer is forwarded, so the fragment starts without an existing
        // mixer.
        startActivity(fragment, userId, userIdentifier, null, requestCode);
    }

    public static void startActivity(Fragment fragment, String userId, String userIdentifier, @Nullable Mixer mixer, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), MixersCreateActivity.class);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_USER_IDENTIFIER, userIdentifier);
        intent.putExtra(EXTRA_MIXER, mixer);
        enableBackStack(intent, true);
        // Started for a result, so the caller's onActivityResult receives requestCode back with
        // RESULT_OK after a create or an update.
        fragment.startActivityForResult(intent, requestCode);
    }

    public static Mixer resolveMixer(Intent intent) {
        // Reads the extra that onMixerUpdated puts on the result intent, stored under the same key
        // the starting intent uses.
        return intent.getParcelableExtra(EXTRA_MIXER);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mixer_create_container);

        // After recreation the values come from onSaveInstanceState, not from the intent.
        if (savedInstanceState != null) {
            mUserId = savedInstanceState.getString(EXTRA_USER_ID, null);
            mUserIdentifier = savedInstanceState.getString(EXTRA_USER_IDENTIFIER, null);
            mMixer = savedInstanceState.getParcelable(EXTRA_MIXER);
        } else {
            mUserId = getIntent().getStringExtra(EXTRA_USER_ID);
            mUserIdentifier = getIntent().getStringExtra(EXTRA_USER_IDENTIFIER);
            mMixer = getIntent().getParcelableExtra(EXTRA_MIXER);
        }


        // The fragment is added only on first creation; on recreation the FragmentManager restores
        // the existing one, and a new replace would discard it.
        if (savedInstanceState == null) {
            Fragment fragment = MixersCreateFragment.newInstance(mUserId, mUserIdentifier, mMixer);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, fragment, "mixers_create")
                    .commit();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString(EXTRA_USER_ID, mUserId);
        outState.putString(EXTRA_USER_IDENTIFIER, mUserIdentifier);
        outState.putParcelable(EXTRA_MIXER, mMixer);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onMixerCreated() {
        // No result data is attached on create, so the caller learns only that the result was
        // RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onMixerUpdated(Mixer mixer) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_MIXER, mixer);
        setResult(RESULT_OK, intent);
        finish();
    }
}
