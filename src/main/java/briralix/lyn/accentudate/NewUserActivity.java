package briralix.lyn.accentudate;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import briralix.lyn.accentudate.wizard.NewUserStep1;
import briralix.lyn.accentudate.wizard.NewUserStep2;
import briralix.lyn.accentudate.wizard.NewUserStep4;
import briralix.lyn.accentudate.wizard.NewUserStep5;
import briralix.lyn.accentudate.wizard.NewUserStepFinal;

import org.codepond.wizardroid.WizardFragment;

/**
 * Registration wizard: account and location, looks, lifestyle, work and about-me (which sends the
 * registration), then the result.
 */
public class NewUserActivity extends AppCompatActivity {

    private static final String TAG_WIZARD = "new_user_wizard";

    private WizardFragment mWizard;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, NewUserActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Held until the wizard ends: NewUserStepFinal sets it back to SCREEN_ORIENTATION_USER.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);

        mWizard = (WizardFragment) getSupportFragmentManager().findFragmentByTag(TAG_WIZARD);
        if (mWizard == null) {
            mWizard = WizardFragment.newInstance(NewUserStep1.class, NewUserStep2.class,
                    NewUserStep4.class, NewUserStep5.class, NewUserStepFinal.class);
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, mWizard, TAG_WIZARD)
                    .commit();
        }
    }

    public WizardFragment getWizard() {
        return mWizard;
    }

    /** The steps ask for permissions through this activity: the answer goes on to the step shown. */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mWizard.getWizard().getCurrentStep().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
