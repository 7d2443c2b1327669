/*
 * A final wizard page that reports whether account creation succeeded, based on the shared
 * Global.userCreationError, which holds the literal "success" or an error text. onCreateView
 * styles and fills the status text, records the outcome in okToContinue, and schedules a task when
 * a value is present. Two seconds later that task tells the wizard whether this step is complete.
 * Moving forward out of the step opens the app's main screen as a fresh task.
 */
package briralix.lyn.accentudate.wizard;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import briralix.lyn.accentudate.Global;
import briralix.lyn.accentudate.R;
import briralix.lyn.accentudate.ResponsiveUIActivity;

import org.codepond.wizardroid.WizardStep;

public class NewUserStepFinal extends WizardStep {

    boolean okToContinue;
    TextView mUserCreationStatus;

    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            // Reports the outcome recorded in onCreateView to the wizard as this step's completion
            // state.
            notifyCompleted(okToContinue);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.step_form_final, container, false);
        getActivity().setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_USER);

        if(view != null) {

            mUserCreationStatus = ((TextView) view.findViewById(R.id.userCreationStatus));

            if(Global.userCreationError != null && Global.userCreationError.equals("success")) {

                mUserCreationStatus.setTextAppearance(view.getContext(), R.style.RegisterSuccessText);
                mUserCreationStatus.setText("Your account has been successfully created.\n\nClick Finish to continue.");
                okToContinue = true;
            } else {

                // A null value also ends up here, so the message then ends with the text "null".
                String msg = "Yikes, We encountered an error creating your account.\n\n" + Global.userCreationError;

                mUserCreationStatus.setTextAppearance(view.getContext(), R.style.RegisterFailText);
                mUserCreationStatus.setText(msg);
                okToContinue = false;
            }

            // With no value yet, nothing is scheduled, and this page never reports completion to
            // the wizard.
            if(Global.userCreationError != null)
                setStatus();
        }

        return view;
    }

    public void setStatus() {

        // The decor view has a handler only while it is attached to a window; when it is null, the
        // delayed report is skipped.
        Handler h = getActivity().getWindow().getDecorView().getHandler();
        if(h != null)
            h.postDelayed(mUpdateTimeTask, 2000L);
    }

    private void goHome() {

        Intent intent = ResponsiveUIActivity.createIntent(getContext());
        // Clearing the task removes the wizard activity, so Back does not return to it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void onExit(int exitCode){
        switch (exitCode){
            case WizardStep.EXIT_NEXT:

                bindDataFields();
                getActivity().setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_USER);
                goHome();
                break;
        }
    }

    private void bindDataFields(){

    }
}
