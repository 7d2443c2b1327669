/*
 * Second new-user wizard page with seven spinners, each filled from a map in
 * Global.profileDataFields behind a leading "Select one" entry. A selection listener records each
 * spinner's position in spinnerCheck, writes the choice into Global.newUserFields and shows that
 * row's checkbox. It reports the step complete only when all seven positions are above zero.
 * Leaving with EXIT_NEXT copies the final positions into the wizard context variables and
 * Global.newUserFields, and those context values preset the spinners when the view is built again.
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
import android.widget.ScrollView;
import android.widget.Spinner;

import briralix.lyn.accentudate.Global;
import briralix.lyn.accentudate.NewUserActivity;
import briralix.lyn.accentudate.R;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.codepond.wizardroid.WizardStep;
import org.codepond.wizardroid.persistence.ContextVariable;

public class NewUserStep2 extends WizardStep {
    /**
     * The context variables hold spinner positions, not map keys. Each one presets its spinner in
     * onCreateView and is only written back in bindDataFields.
     */
    @ContextVariable
    int orientation;
    @ContextVariable
    int meeting;
    @ContextVariable
    int relationship;
    @ContextVariable
    int hereFor;
    @ContextVariable
    int hairColor;
    @ContextVariable
    int eyeColor;
    @ContextVariable
    int height;
    @BindView(R.id.hairColorCheckbox) CheckBox mHairColorCheckbox;
    @BindView(R.id.hairColorSpinner) Spinner mHairColorSpinner;
    @BindView(R.id.relationshipCheckbox) CheckBox mRelationshipCheckbox;
    @BindView(R.id.relationshipSpinner) Spinner mRelationshipSpinner;
    @BindView(R.id.orientationCheckbox) CheckBox mOrientationCheckbox;
    @BindView(R.id.orientSpinner) Spinner mOrientSpinner;
    @BindView(R.id.heightCheckbox) CheckBox mHeightCheckbox;
    @BindView(R.id.heightSpinner) Spinner mHeightSpinner;
    @BindView(R.id.hereForCheckbox) CheckBox mHereForCheckbox;
    @BindView(R.id.hereForSpinner) Spinner mHereForSpinner;
    @BindView(R.id.eyeColorCheckbox) CheckBox mEyeColorCheckbox;
    @BindView(R.id.eyeColorSpinner) Spinner mEyeColorSpinner;
    @BindView(R.id.meetingCheckbox) CheckBox mMeetingCheckbox;
    @BindView(R.id.meetingSpinner) Spinner mMeetingSpinner;
    @BindView(R.id.progressBar) ProgressBar mProgressBar;
    @BindView(R.id.scrollView) ScrollView mScrollView;
    /**
     * Latest position per spinner, indexed by StepTwoTypes ordinal, where zero means the "Select
     * one" entry is still chosen.
     */
    private ArrayList<Integer> spinnerCheck;

    public NewUserStep2() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.step_form_two, container, false);
        if(view != null) {
            ButterKnife.bind(this, view);
            // The second argument is the Global.profileDataFields key whose map fills the spinner,
            // and the third is the saved position to preselect.
            setupAdapter(mOrientSpinner, "orientation", orientation);
            setupAdapter(mMeetingSpinner, "seeking", meeting);
            setupAdapter(mRelationshipSpinner, "status", relationship);
            setupAdapter(mHereForSpinner, "here_for", hereFor);
            setupAdapter(mHairColorSpinner, "hair_color", hairColor);
            setupAdapter(mEyeColorSpinner, "eye_color", eyeColor);
            setupAdapter(mHeightSpinner, "height", height);
            // The capacity of 7 only reserves storage; the list grows through add(index, value).
            // That works only because the adds run in ordinal order 0 to 6, since an index above
            // the current size throws IndexOutOfBoundsException.
            spinnerCheck = new ArrayList<>(7);
            spinnerCheck.add(StepTwoTypes.ORIENTATION.ordinal(), orientation);
            spinnerCheck.add(StepTwoTypes.MEETING.ordinal(), meeting);
            spinnerCheck.add(StepTwoTypes.RELATIONSHIP.ordinal(), relationship);
            spinnerCheck.add(StepTwoTypes.HEREFOR.ordinal(), hereFor);
            spinnerCheck.add(StepTwoTypes.HAIRCOLOR.ordinal(), hairColor);
            spinnerCheck.add(StepTwoTypes.EYECOLOR.ordinal(), eyeColor);
            spinnerCheck.add(StepTwoTypes.HEIGHT.ordinal(), height);

        }
        return view;
    }

    /**
     * Builds the spinner list from the map stored under spinnerID, which must be present in
     * Global.profileDataFields. Keys are sorted as strings, and the label of each key except the
     * first follows "Select one", so spinner position i corresponds to sorted key values[i].
     */
    void setupAdapter(Spinner spinner, String spinnerID, int position) {
        HashMap<String, String> tempHashMap = (HashMap<String, String>) Global.profileDataFields.get(spinnerID);
        List<String> spinnerArray =  new ArrayList<>();
        spinnerArray.add("Select one");
        String[] values = tempHashMap.keySet().toArray(new String[tempHashMap.size()]);
        Arrays.sort(values);
        // Starting at 1 keeps positions aligned with sorted keys, because "Select one" takes the
        // place of values[0]. With keys "a", "b" and "c", the list becomes "Select one", label of
        // b, label of c, and position 2 maps to key "c".
        for (int i = 1; i < values.length; i++) {
            spinnerArray.add(tempHashMap.get(values[i]));
        }
        ArrayAdapter<String> arrAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, spinnerArray);
        arrAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(arrAdapter);
        // Passing false skips the selection animation, and the listener is attached only after the
        // saved position is set.
        spinner.setSelection(position, false);
        spinner.setOnItemSelectedListener(new Spinner2SelectedListener());

    }

    private class Spinner2SelectedListener implements AdapterView.OnItemSelectedListener {

        /**
         * Tells spinners apart by view id and updates that spinner's spinnerCheck slot. For a
         * non-zero position it stores the choice in Global.newUserFields and shows the row's
         * checkbox; position 0 hides the checkbox and writes nothing.
         */
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            int spinnerID = adapterView.getId();
            if (spinnerID == R.id.orientSpinner) {
                spinnerCheck.set(StepTwoTypes.ORIENTATION.ordinal(), i);
                if (i != 0) {
                    // Every field except height stores the position as text, so picking position 3
                    // stores "3".
                    Global.newUserFields.put("orientation", Integer.toString(i));
                    mOrientationCheckbox.setVisibility(View.VISIBLE);
                } else {
                    mOrientationCheckbox.setVisibility(View.GONE);
                }
            } else if (spinnerID == R.id.hereForSpinner) {
                spinnerCheck.set(StepTwoTypes.HEREFOR.ordinal(), i);
                if (i != 0) {
                    Global.newUserFields.put("here_for", Integer.toString(i));
                    mHereForCheckbox.setVisibility(View.VISIBLE);
                } else {
                    mHereForCheckbox.setVisibility(View.GONE);
                }
            } else if (spinnerID == R.id.hairColorSpinner) {
                spinnerCheck.set(StepTwoTypes.HAIRCOLOR.ordinal(), i);
                if (i != 0) {
                    Global.newUserFields.put("hair_color", Integer.toString(i));
                    mHairColorCheckbox.setVisibility(View.VISIBLE);
                } else {
                    mHairColorCheckbox.setVisibility(View.GONE);
                }
            } else if (spinnerID == R.id.eyeColorSpinner) {
                spinnerCheck.set(StepTwoTypes.EYECOLOR.ordinal(), i);
                if (i != 0) {
                    Global.newUserFields.put("eye_color", Integer.toString(i));
                    mEyeColorCheckbox.setVisibility(View.VISIBLE);
                } else {
                    mEyeColorCheckbox.setVisibility(View.GONE);
                }
            } else if (spinnerID == R.id.heightSpinner) {
                spinnerCheck.set(StepTwoTypes.HEIGHT.ordinal(), i);
                if (i != 0) {
                    // Height alone stores the sorted map key rather than the position. It repeats
                    // setupAdapter's key sort so that position i maps to values[i].
                    HashMap<String, String> tempHashMap = (HashMap<String, String>) Global.profileDataFields.get("height");
                    String[] values = tempHashMap.keySet().toArray(new String[tempHashMap.size()]);
                    Arrays.sort(values);
                    String height = values[i];
                    Global.newUserFields.put("height", height);
                    mHeightCheckbox.setVisibility(View.VISIBLE);
                } else {
                    mHeightCheckbox.setVisibility(View.GONE);
                }
            } else if (spinnerID == R.id.meetingSpinner) {
                spinnerCheck.set(StepTwoTypes.MEETING.ordinal(), i);
                if (i != 0) {
                    Global.newUserFields.put("seeking", Integer.toString(i));
                    mMeetingCheckbox.setVisibility(View.VISIBLE);
                } else {
                    mMeetingCheckbox.setVisibility(View.GONE);
                }
            } else if (spinnerID == R.id.relationshipSpinner) {
                spinnerCheck.set(StepTwoTypes.RELATIONSHIP.ordinal(), i);
                if (i != 0) {
                    Global.newUserFields.put("status", Integer.toString(i));
                    mRelationshipCheckbox.setVisibility(View.VISIBLE);
                } else {
                    mRelationshipCheckbox.setVisibility(View.GONE);
                }
            }
            // view is the selected row's view. The completion check runs only when that view is
            // non-null and currently shown.
            if (view != null && view.isShown())
                checkIfComplete();
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    }

    private void checkIfComplete(){
        // The count is skipped unless the wizard's current step is a NewUserStep2, so callbacks
        // that arrive while another step is shown do not report completion.
        if (((NewUserActivity) getActivity()).getWizard().getWizard().getCurrentStep() instanceof NewUserStep2){
            int j=0;
            for(int spinnerPos : spinnerCheck){
                if(spinnerPos > 0) {
                    j++;
                }
            }
            // Completion requires all seven positions above zero. For example, six chosen with
            // height still at 0 gives j = 6 and notifyCompleted(false).
            if(j == spinnerCheck.size()) {
                notifyCompleted(true);
            } else {
                notifyCompleted(false);
            }
        }
    }

    @Override
    public void onExit(int exitCode) {
        // Only EXIT_NEXT saves. Any other exit code leaves the context variables and newUserFields
        // as the listener last set them.
        switch (exitCode) {
            case WizardStep.EXIT_NEXT:
                bindDataFields();
                break;
        }
    }

    /**
     * Unlike the listener, this writes every field even when its position is 0, overwriting the
     * listener's entries with the final positions.
     */
    private void bindDataFields() {
        orientation = mOrientSpinner.getSelectedItemPosition();
        Global.newUserFields.put("orientation", Integer.toString(orientation));
        meeting = mMeetingSpinner.getSelectedItemPosition();
        Global.newUserFields.put("seeking", Integer.toString(meeting));
        relationship = mRelationshipSpinner.getSelectedItemPosition();
        Global.newUserFields.put("status", Integer.toString(relationship));
        hereFor = mHereForSpinner.getSelectedItemPosition();
        Global.newUserFields.put("here_for", Integer.toString(hereFor));
        hairColor = mHairColorSpinner.getSelectedItemPosition();
        Global.newUserFields.put("hair_color", Integer.toString(hairColor));
        eyeColor = mEyeColorSpinner.getSelectedItemPosition();
        Global.newUserFields.put("eye_color", Integer.toString(eyeColor));
        height = mHeightSpinner.getSelectedItemPosition();
        HashMap<String, String> tempHashMap = (HashMap<String, String>) Global.profileDataFields.get("height");
        String[] values = tempHashMap.keySet().toArray(new String[tempHashMap.size()]);
        Arrays.sort(values);
        // At position 0 this stores values[0], the first sorted key.
        String height_str = values[height];
        Global.newUserFields.put("height", height_str);
    }

    /**
     * Declaration order sets the ordinals used as spinnerCheck indexes, so it must match the add
     * order in onCreateView.
     */
    public enum StepTwoTypes {
        ORIENTATION,
        MEETING,
        RELATIONSHIP,
        HEREFOR,
        HAIRCOLOR,
        EYECOLOR,
        HEIGHT
    }
}
