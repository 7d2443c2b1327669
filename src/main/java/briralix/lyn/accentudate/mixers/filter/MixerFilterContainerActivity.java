/*
 * Hosts the filter list for a caller that expects a result. A fragment launches it with a
 * MixerFilter extra, and the activity keeps that object across recreation. It updates the object
 * as the hosted fragment reports selections and returns it under the same key on back press, where
 * resolveMixerFilter reads it from the result intent.
 */
package briralix.lyn.accentudate.mixers.filter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import briralix.lyn.accentudate.R;
import briralix.lyn.accentudate.base.BaseActivity;
import briralix.lyn.accentudate.data.MixerFilter;
import briralix.lyn.accentudate.mixers.filter.filterlist.MixerFilterFragment;

public class MixerFilterContainerActivity extends BaseActivity
        implements MixerFilterFragment.MixerFilterFragmentCallback {

    private static final String EXTRA_MIXER_FILTER = "mixer_filter";

    private MixerFilter mMixerFilter;

    /**
     * Starting through the fragment means the result goes to that fragment's onActivityResult with
     * the given request code.
     */
    public static void startActivity(Fragment fragment, MixerFilter mixerFilter, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), MixerFilterContainerActivity.class);
        intent.putExtra(EXTRA_MIXER_FILTER, mixerFilter);
        enableBackStack(intent, true);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static MixerFilter resolveMixerFilter(Intent intent) {
        return intent.getParcelableExtra(EXTRA_MIXER_FILTER);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mixer_filter_container);

        // Saved state wins over the launch intent, so selections made before recreation are not
        // replaced by the filter first passed in.
        if (savedInstanceState != null) {
            mMixerFilter = savedInstanceState.getParcelable(EXTRA_MIXER_FILTER);
        } else {
            mMixerFilter = getIntent().getParcelableExtra(EXTRA_MIXER_FILTER);
        }

        // This also runs after recreation; replace swaps any restored fragment in the container
        // for a new one built from the current filter.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, MixerFilterFragment.newInstance(mMixerFilter)).commit();
    }

    @Override
    public void onBackPressed() {
        // The result must be set before super.onBackPressed finishes the activity. It is always
        // RESULT_OK with the current filter, even when nothing changed.
        setResult(Activity.RESULT_OK, createMixerData());
        super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(EXTRA_MIXER_FILTER, mMixerFilter);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onFilterUpdated(boolean isNearByUpdate, int filterSelection) {
        // Changes the same instance held in mMixerFilter, so the next save or back press carries
        // the new values.
        mMixerFilter.setNearBy(isNearByUpdate);
        mMixerFilter.setType(filterSelection);
    }

    private Intent createMixerData() {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_MIXER_FILTER, mMixerFilter);
        return intent;
    }
}
