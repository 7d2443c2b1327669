/*
 * Stand-in for the wizardroid library (org.codepond.wizardroid); holds only the members this app
 * calls.
 */
package org.codepond.wizardroid;

import android.support.v4.app.Fragment;

/**
 * One page of a wizard, shown by a WizardFragment inside its step container.
 */
public class WizardStep extends Fragment {

    /** Exit code passed to onExit when the user leaves the step with Next (or Finish). */
    public static final int EXIT_NEXT = 0;
    /** Exit code passed to onExit when the user leaves the step with Previous. */
    public static final int EXIT_PREVIOUS = 1;

    /** Called when the step is left, before the next one is shown. */
    public void onExit(int exitCode) {
    }

    /** Enables (true) or disables (false) the wizard's Next button while this step is shown. */
    public void notifyCompleted(boolean completed) {
        Fragment host = getParentFragment();
        if (host instanceof WizardFragment) {
            ((WizardFragment) host).getWizard().setCompleted(this, completed);
        }
    }
}
