/*
 * Stand-in for the wizardroid library (org.codepond.wizardroid); holds only the members this app
 * calls.
 */
package org.codepond.wizardroid;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Hosts a wizard: the step container and the Previous / Next buttons of the layout "wizard". The
 * steps are child fragments, in the order given to newInstance.
 */
public class WizardFragment extends Fragment {

    private static final String ARG_STEPS = "wizard_steps";

    private Wizard wizard;

    @SafeVarargs
    public static WizardFragment newInstance(Class<? extends WizardStep>... steps) {
        ArrayList<String> names = new ArrayList<>();
        for (Class<? extends WizardStep> step : steps) {
            names.add(step.getName());
        }
        Bundle args = new Bundle();
        args.putStringArrayList(ARG_STEPS, names);
        WizardFragment fragment = new WizardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the wizard, its position and its shared values over configuration changes.
        setRetainInstance(true);
        wizard = new Wizard(this, getArguments().getStringArrayList(ARG_STEPS));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wizard, container, false);
        view.findViewById(R.id.wizard_next_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wizard.goNext();
            }
        });
        view.findViewById(R.id.wizard_previous_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wizard.goBack();
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (wizard.isStarted()) {
            wizard.updateButtons();
        } else {
            wizard.showStep(0);
        }
    }

    public Wizard getWizard() {
        return wizard;
    }
}
