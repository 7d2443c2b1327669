package briralix.lyn.accentudate.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the activities that host one MVP screen. An activity started with an intent marked by
 * enableBackStack shows the up button in its action bar, and the up button goes back.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private static final String EXTRA_ENABLE_BACK_STACK = "enable_back_stack";

    /**
     * Marks the intent so that the started activity shows the up button (or not).
     */
    public static void enableBackStack(Intent intent, boolean enable) {
        intent.putExtra(EXTRA_ENABLE_BACK_STACK, enable);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null && getIntent().getBooleanExtra(EXTRA_ENABLE_BACK_STACK, false)) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up goes through onBackPressed, so subclasses that set a result on back also do it on up.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
