/*
 * Hosts the mixer detail fragment in a container layout, handing it the user id, user identifier
 * and mixer this activity receives. startActivity packs these into intent extras under the keys
 * below. onCreate reads them from the saved state when one exists, otherwise from the intent.
 * onSaveInstanceState writes them back under the same keys, so both sources look alike.
 */
package briralix.lyn.accentudate.mixers.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import briralix.lyn.accentudate.R;
import briralix.lyn.accentudate.base.BaseActivity;
import briralix.lyn.accentudate.data.Mixer;

import butterknife.ButterKnife;

public class MixerDetailActivity extends BaseActivity {

  private static final String EXTRA_USER_ID = "user_id";
  private static final String EXTRA_USER_IDENTIFIER = "user_identifier";
  private static final String EXTRA_MIXER = "mixer";

  private String mUserId;
  private String mUserIdentifier;
  private Mixer mMixer;

  public static void startActivity(Context context, String userId, String userIdentifier, Mixer mixer) {
    Intent mixersDetailIntent = new Intent(context, MixerDetailActivity.class);
    mixersDetailIntent.putExtra(EXTRA_USER_ID, userId);
    mixersDetailIntent.putExtra(EXTRA_USER_IDENTIFIER, userIdentifier);
    mixersDetailIntent.putExtra(EXTRA_MIXER, mixer);
    BaseActivity.enableBackStack(mixersDetailIntent, true);
    context.startActivity(mixersDetailIntent);
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_container);
    ButterKnife.bind(this);

    // After recreation the saved state takes over from the intent extras.
    Bundle bundle = savedInstanceState == null ? getIntent().getExtras() : savedInstanceState;

    if (bundle == null) {
      throw new IllegalStateException("The bundle in MixerDetailActivity is not restored properly");
    }

    mUserId = bundle.getString(EXTRA_USER_ID);
    mUserIdentifier = bundle.getString(EXTRA_USER_IDENTIFIER);
    // If the bundle has no mixer entry, mMixer is null and setTitle below throws a
    // NullPointerException.
    mMixer = bundle.getParcelable(EXTRA_MIXER);

    setTitle(mMixer.getTitle());

    // The fragment is added only on first creation. After recreation the fragment manager restores
    // the existing one, and replacing it again would discard that restored instance.
    if (savedInstanceState == null) {
      getSupportFragmentManager().beginTransaction()
          .replace(R.id.container, MixerDetailFragment.newInstance(mUserId, mUserIdentifier, mMixer))
          .commit();
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    outState.putString(EXTRA_USER_ID, mUserId);
    outState.putString(EXTRA_USER_IDENTIFIER, mUserIdentifier);
    // Saved before calling super, so the entries are in outState when the superclass handles it.
    outState.putParcelable(EXTRA_MIXER, mMixer);
    super.onSaveInstanceState(outState);
  }

}
