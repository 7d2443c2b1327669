/*
 * Stand-in for the wizardroid library (org.codepond.wizardroid); holds only the members this app
 * calls.
 */
package org.codepond.wizardroid;

import android.support.v4.app.Fragment;
import android.widget.Button;

import org.codepond.wizardroid.persistence.WizardContext;

import java.util.List;

/**
 * Moves through a fixed list of steps. Each step is created anew when shown and gets the shared
 * @ContextVariable values first; Next stays disabled until the step reports itself completed.
 */
public class Wizard {

    private final WizardFragment host;
    private final List<String> stepClassNames;
    private final boolean[] completed;
    private final WizardContext context = new WizardContext();

    private int position = -1;
    private WizardStep currentStep;

    Wizard(WizardFragment host, List<String> stepClassNames) {
        this.host = host;
        this.stepClassNames = stepClassNames;
        this.completed = new boolean[stepClassNames.size()];
    }

    public WizardStep getCurrentStep() {
        return currentStep;
    }

    void setCompleted(WizardStep step, boolean isCompleted) {
        if (step != currentStep) return;
        completed[position] = isCompleted;
        updateButtons();
    }

    void goNext() {
        // Also holds when the button is clicked from code while disabled.
        if (!completed[position]) return;
        currentStep.onExit(WizardStep.EXIT_NEXT);
        context.saveFrom(currentStep);
        if (isLastStep()) {
            host.getActivity().finish();
        } else {
            showStep(position + 1);
        }
    }

    void goBack() {
        if (position == 0) return;
        currentStep.onExit(WizardStep.EXIT_PREVIOUS);
        showStep(position - 1);
    }

    void showStep(int newPosition) {
        position = newPosition;
        currentStep = (WizardStep) Fragment.instantiate(host.getContext(), stepClassNames.get(position));
        context.loadInto(currentStep);
        host.getChildFragmentManager().beginTransaction()
                .replace(R.id.step_container, currentStep)
                .commit();
        updateButtons();
    }

    boolean isStarted() {
        return currentStep != null;
    }

    void updateButtons() {
        if (host.getView() == null) return;
        Button next = (Button) host.getView().findViewById(R.id.wizard_next_button);
        Button previous = (Button) host.getView().findViewById(R.id.wizard_previous_button);
        next.setText(isLastStep() ? R.string.action_finish : R.string.action_next);
        next.setEnabled(completed[position]);
        previous.setEnabled(position > 0);
    }

    private boolean isLastStep() {
        return position == stepClassNames.size() - 1;
    }
}
