/*
 * Builds the fourth sign-up wizard page, where seven spinners (children, religion, smoking,
 * drinking, tattoos, body type, ethnicity) pick profile answers from lists kept in
 * Global.profileDataFields. onCreateView inflates the layout and binds the views. It then fills
 * each spinner through setupAdapter, starting at its saved ContextVariable position, and seeds
 * spinnerCheck with those positions. Every selection goes through Spinner4SelectedListener, which
 * records the position, writes non-zero choices to Global.newUserFields, toggles the matching
 * checkbox and then asks checkIfComplete whether all seven are answered. Leaving forward through
 * onExit copies every spinner position back into the context fields and into newUserFields.
 */
package briralix.lyn.accentudate.wizard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.Spinner;

import briralix.lyn.accentudate.Global;
import briralix.lyn.accentudate.NewUserActivity;
import briralix.lyn.accentudate.R;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.codepond.wizardroid.WizardStep;
import org.codepond.wizardroid.persistence.ContextVariable;

public class NewUserStep4 extends WizardStep {

    /**
     * Ordinals index spinnerCheck, so the constant order must match the order of the add calls in
     * onCreateView. Adding a constant also needs a matching add call and a listener branch.
     */
    public enum StepFourTypes {
        HAVECHILDREN, RELIGION, SMOKE, DRINK, TATTOOS, BODYTYPE, ETHNICITY
    }

    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;

    @BindView(R.id.haveChildrenSpinner)
    Spinner mHaveChildrenSpinner;
    @BindView(R.id.haveChildrenCheckbox)
    CheckBox mHaveChildrenCheckbox;
    /**
     * Holds the chosen list position, with 0 meaning the "Select one" row. onCreateView restores
     * the spinner from it and bindDataFields writes it back. The other ContextVariable ints below
     * follow the same pattern.
     */
    @ContextVariable
    int haveChildren;

    @BindView(R.id.religionSpinner)
    Spinner mReligionSpinner;
    @BindView(R.id.religionCheckbox)
    CheckBox mReligionCheckbox;
    @ContextVariable
    int religion;

    @BindView(R.id.smokeSpinner)
    Spinner mSmokeSpinner;
    @BindView(R.id.smokeCheckbox)
    CheckBox mSmokeCheckbox;
    @ContextVariable
    int smoke;

    @BindView(R.id.drinkSpinner)
    Spinner mDrinkSpinner;
    @BindView(R.id.drinkCheckbox)
    CheckBox mDrinkCheckbox;
    @ContextVariable
    int drink;

    @BindView(R.id.tattoosSpinner)
    Spinner mTattoosSpinner;
    @BindView(R.id.tattoosCheckbox)
    CheckBox mTattoosCheckbox;
    @ContextVariable
    int tattoos;

    @BindView(R.id.bodyTypeSpinner)
    Spinner mBodyTypeSpinner;
    @BindView(R.id.bodyTypeCheckbox)
    CheckBox mBodyTypeCheckbox;
    @ContextVariable
    int bodyType;

    @BindView(R.id.ethnicitySpinner)
    Spinner mEthnicitySpinner;
    @BindView(R.id.ethnicityCheckbox)
    CheckBox mEthnicityCheckbox;
    @ContextVariable
    int ethnicity;

    /**
     * Holds one current position per StepFourTypes ordinal. The selection listener updates it and
     * checkIfComplete reads it.
     */
    private ArrayList<Integer> spinnerCheck;

    public NewUserStep4() {

    }

    @Override
    public View onCreateView(LayoutInflater longInflater, ViewGroup container, Bundle savedInstanceState) {
        View view = longInflater.inflate(R.layout.step_form_four, container, false);

        if( view != null ) {

            // Fills the BindView fields through NewUserStep4_ViewBinding. This must come before
            // setupAdapter, which uses the spinners.
            ButterKnife.bind(this, view);

            // The string ids are keys into Global.profileDataFields, and they match the
            // newUserFields keys the listener writes, for example "body" for the body type
            // spinner.
            setupAdapter(mSmokeSpinner, "smoke", smoke);
            setupAdapter(mDrinkSpinner, "drink", drink);
            setupAdapter(mTattoosSpinner, "tattoos", tattoos);
            setupAdapter(mBodyTypeSpinner, "body", bodyType);
            setupAdapter(mEthnicitySpinner, "ethnicity", ethnicity);
            setupAdapter(mHaveChildrenSpinner, "have_children", haveChildren);
            setupAdapter(mReligionSpinner, "religion", religion);

            // The capacity argument only pre-sizes the list, which is empty here, so each
            // add(index, value) must use the next free index. The ordinals run 0 to 6 in the order
            // below; add(3, ...) on a list of size 2 would throw IndexOutOfBoundsException.
            spinnerCheck = new ArrayList<Integer>(StepFourTypes.values().length);
            spinnerCheck.add(StepFourTypes.HAVECHILDREN.ordinal(), haveChildren);
            spinnerCheck.add(StepFourTypes.RELIGION.ordinal(), religion);
            spinnerCheck.add(StepFourTypes.SMOKE.ordinal(), smoke);
            spinnerCheck.add(StepFourTypes.DRINK.ordinal(), drink);
            spinnerCheck.add(StepFourTypes.TATTOOS.ordinal(), tattoos);
            spinnerCheck.add(StepFourTypes.BODYTYPE.ordinal(), bodyType);
            spinnerCheck.add(StepFourTypes.ETHNICITY.ordinal(), ethnicity);

        }

        return view;
    }

    /**
     * Builds the choice list for one spinner. Row 0 is "Select one", followed by the values of the
     * map stored under spinnerID, ordered by their sorted keys, with the first sorted key left
     * out. The selection is set to spinnerPos and the shared listener is attached.
     */
    void setupAdapter( Spinner spinner, String spinnerID, int spinnerPos ) {
        HashMap<String,String> items = (HashMap<String,String>) Global.profileDataFields.get(spinnerID);
        ArrayList<String> listItems = new ArrayList<>();

        // Prepend "Select one" to the list
        listItems.add( "Select one" );
        // Keys are sorted as strings, so "10" sorts before "2".
        String keys[] = items.keySet().toArray(new String[items.size()]);
        Arrays.sort(keys);
        // Starting at 1 skips keys[0], which makes list row k line up with keys[k]. With keys
        // "0","1","2" the list is "Select one", the value of "1", the value of "2", and picking
        // row 2 corresponds to keys[2].
        for( int i=1; i<keys.length; i++ ) {
            listItems.add( items.get(keys[i]) );
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, listItems );
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setSelection( spinnerPos, false);
        spinner.setOnItemSelectedListener(new Spinner4SelectedListener());
    }

    /**
     * One instance per spinner, all with the same logic. The spinner's view id chooses which slot,
     * key and checkbox get updated.
     */
    private class Spinner4SelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            int spinnerID = parent.getId();

            if( spinnerID == R.id.haveChildrenSpinner) {
                // Stores the raw position, including 0, so checkIfComplete treats a return to
                // "Select one" as unanswered.
                spinnerCheck.set(StepFourTypes.HAVECHILDREN.ordinal(), position);
                // Row 0 hides the checkbox but leaves any earlier newUserFields entry in place
                // until bindDataFields overwrites it.
                if( position != 0 ) {
                    String key = "have_children";
                    // Stores the list position as text, not the map key or label; picking row 3
                    // stores "3".
                    Global.newUserFields.put(key, Integer.toString(position));
                    mHaveChildrenCheckbox.setVisibility(View.VISIBLE);
                } else {
                    mHaveChildrenCheckbox.setVisibility(View.GONE);
                }
            } else if( spinnerID == R.id.religionSpinner) {
                spinnerCheck.set(StepFourTypes.RELIGION.ordinal(), position);
                if( position != 0 ) {
                    String key = "religion";
                    Global.newUserFields.put(key, Integer.toString(position));
                    mReligionCheckbox.setVisibility( View.VISIBLE);
                } else {
                    mReligionCheckbox.setVisibility(View.GONE);
                }
            } else if( spinnerID == R.id.smokeSpinner) {
                spinnerCheck.set(StepFourTypes.SMOKE.ordinal(), position);
                if (position != 0) {
                    String key = "smoke";
                    Global.newUserFields.put(key, Integer.toString(position));
                    mSmokeCheckbox.setVisibility(View.VISIBLE);
                } else {
                    mSmokeCheckbox.setVisibility(View.GONE);
                }
            } else if( spinnerID == R.id.drinkSpinner) {
                spinnerCheck.set(StepFourTypes.DRINK.ordinal(), position);
                if (position != 0) {
                    String key = "drink";
                    Global.newUserFields.put(key, Integer.toString(position));
                    mDrinkCheckbox.setVisibility(View.VISIBLE);
                } else {
                    mDrinkCheckbox.setVisibility(View.GONE);
                }
            } else if( spinnerID == R.id.tattoosSpinner) {
                spinnerCheck.set(StepFourTypes.TATTOOS.ordinal(), position);
                if (position != 0) {
                    String key = "tattoos";
                    Global.newUserFields.put(key, Integer.toString(position));
                    mTattoosCheckbox.setVisibility(View.VISIBLE);
                } else {
                    mTattoosCheckbox.setVisibility(View.GONE);
                }
            } else if( spinnerID == R.id.bodyTypeSpinner) {
                spinnerCheck.set(StepFourTypes.BODYTYPE.ordinal(), position);
                if (position != 0) {
                    String key = "body";
                    Global.newUserFields.put(key, Integer.toString(position));
                    mBodyTypeCheckbox.setVisibility(View.VISIBLE);
                } else {
                    mBodyTypeCheckbox.setVisibility(View.GONE);
                }
            } else if( spinnerID == R.id.ethnicitySpinner) {
                spinnerCheck.set(StepFourTypes.ETHNICITY.ordinal(), position);
                if (position != 0) {
                    String key = "ethnicity";
                    Global.newUserFields.put(key, Integer.toString(position));
                    mEthnicityCheckbox.setVisibility(View.VISIBLE);
                } else {
                    mEthnicityCheckbox.setVisibility(View.GONE);
                }
            }

            // view is the selected row's view and may be null. Completeness is checked only while
            // that row is on screen.
            if( view != null ) {
                if( view.isShown() == true ) {
                    checkIfComplete();
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
            // Do nothing
        }
    }


    /**
     * Acts only while this page is the wizard's current step, which requires the hosting activity
     * to be a NewUserActivity. It counts slots above 0 and reports completion only when all seven
     * are set. With six answers and one left at 0, i is 6 against size 7, so
     * notifyCompleted(false) is sent.
     */
    private void checkIfComplete() {
        if( ((NewUserActivity)getActivity()).getWizard().getWizard().getCurrentStep() instanceof NewUserStep4) {
            int i = 0;

            for (int e : spinnerCheck) {
                if (e > 0) {
                    i++;
                }
            }
            if (i == spinnerCheck.size()) {
                notifyCompleted(true);
            } else {
                notifyCompleted(false);
            }
        }
    }

    /**
     * Only a move to the next step saves. Going back leaves the context fields and newUserFields
     * as the listener last set them.
     */
    @Override
    public void onExit(int exitCode) {
        switch (exitCode) {
            case WizardStep.EXIT_NEXT:
                bindDataFields();
                break;
            case WizardStep.EXIT_PREVIOUS:
                break;
        }
    }

    /**
     * Reads positions straight from the spinners and writes all seven keys, so a spinner left on
     * "Select one" is stored as "0".
     */
    private void bindDataFields() {
        smoke = mSmokeSpinner.getSelectedItemPosition();
        Global.newUserFields.put("smoke", Integer.toString(smoke));
        drink = mDrinkSpinner.getSelectedItemPosition();
        Global.newUserFields.put("drink", Integer.toString(drink));
        tattoos = mTattoosSpinner.getSelectedItemPosition();
        Global.newUserFields.put("tattoos", Integer.toString(tattoos));
        bodyType = mBodyTypeSpinner.getSelectedItemPosition();
        Global.newUserFields.put("body", Integer.toString(bodyType));
        ethnicity = mEthnicitySpinner.getSelectedItemPosition();
        Global.newUserFields.put("ethnicity", Integer.toString(ethnicity));
        haveChildren = mHaveChildrenSpinner.getSelectedItemPosition();
        Global.newUserFields.put("have_children", Integer.toString(haveChildren));
        religion = mReligionSpinner.getSelectedItemPosition();
        Global.newUserFields.put("religion", Integer.toString(religion));
    }
}
