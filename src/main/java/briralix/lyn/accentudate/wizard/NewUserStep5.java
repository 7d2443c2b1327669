/*
 * Builds the fifth sign-up wizard page and sends the collected sign-up data to the server when the
 * user moves forward. Two spinners (education and income) are filled from Global.profileDataFields
 * as on step four, and two text fields (occupation and about me) are restored from ContextVariable
 * strings. Spinner, editor-action and focus listeners copy values into Global.newUserFields and
 * call checkIfComplete, which here requires only a non-empty occupation. On a forward exit,
 * bindDataFields saves the fields, then sendData posts every newUserFields entry as one encoded
 * string and stores the returned ids or error in Global.
 */
package briralix.lyn.accentudate.wizard;

import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import briralix.lyn.accentudate.Global;
import briralix.lyn.accentudate.NewUserActivity;
import briralix.lyn.accentudate.R;
import briralix.lyn.accentudate.ResponsiveUIActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.koushikdutta.ion.Ion;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.codepond.wizardroid.WizardStep;
import org.codepond.wizardroid.persistence.ContextVariable;

public class NewUserStep5 extends WizardStep {

    /**
     * Ordinals index spinnerCheck, so the order must match the add calls in onCreateView.
     */
    public enum StepFiveTypes {
        EDUCATION, INCOME
    }

    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;

    @BindView(R.id.educationSpinner)
    Spinner mEducationSpinner;
    @BindView(R.id.educationCheckbox)
    CheckBox mEducationCheckbox;
    @ContextVariable
    int education;

    @BindView(R.id.incomeSpinner)
    Spinner mIncomeSpinner;
    @BindView(R.id.incomeCheckbox)
    CheckBox mIncomeCheckbox;
    @ContextVariable
    int income;

    @BindView(R.id.occupationText)
    EditText mOccupationText;
    /**
     * Restored into the text field on each onCreateView and refreshed from it by bindDataFields.
     * aboutMe below works the same way.
     */
    @ContextVariable
    String occupation;

    @BindView(R.id.aboutMeText)
    EditText mAboutMeText;
    @ContextVariable
    String aboutMe;

    /**
     * The spinner listener writes to this list, but checkIfComplete on this page does not read it.
     */
    private ArrayList<Integer> spinnerCheck;

    public NewUserStep5() {

    }

    @Override
    public View onCreateView(LayoutInflater longInflater, ViewGroup container, Bundle savedInstanceState) {
        View view = longInflater.inflate(R.layout.step_form_five, container, false);

        if( view != null ) {
            // Turns off instance-state saving for the root view. The fields are filled from the
            // ContextVariable values below instead.
            view.setSaveEnabled(false);
            ButterKnife.bind(this, view);

            setupAdapter( mEducationSpinner, "education", education );
            setupAdapter( mIncomeSpinner, "income", income );

            // Starts empty, so add(0) then add(1) matches the ordinals EDUCATION=0 and INCOME=1.
            // Swapping the two calls would throw IndexOutOfBoundsException, because add(1) on an
            // empty list is out of range.
            spinnerCheck = new ArrayList<Integer>(StepFiveTypes.values().length);
            spinnerCheck.add(StepFiveTypes.EDUCATION.ordinal(), education);
            spinnerCheck.add(StepFiveTypes.INCOME.ordinal(), income);

            mEducationSpinner.setSelection(education, false);
            mIncomeSpinner.setSelection(income, false);


            // setText with a null occupation, meaning nothing was saved yet, leaves the field
            // empty. Both fields share one editor listener class and one focus listener class,
            // which tell the fields apart by reference.
            mOccupationText.setText(occupation);
            mOccupationText.setOnEditorActionListener(new OnEditorActionListener());
            mOccupationText.setOnFocusChangeListener(new OnFocusChangeListener());

            mAboutMeText.setText(aboutMe);
            mAboutMeText.setOnEditorActionListener(new OnEditorActionListener());
            mAboutMeText.setOnFocusChangeListener(new OnFocusChangeListener());
        }

        return view;
    }

    /**
     * Builds the list as on step four: row 0 is "Select one", then the values by sorted key with
     * keys[0] skipped, so list row k lines up with keys[k].
     */
    void setupAdapter(Spinner spinner, String spinnerID, int spinnerPos) {
        HashMap<String,String> items = (HashMap<String,String>) Global.profileDataFields.get(spinnerID);
        ArrayList<String> listItems = new ArrayList<>();

        // Prepend "Select one" to the list
        listItems.add( "Select one" );
        String keys[] = items.keySet().toArray(new String[items.size()]);
        Arrays.sort(keys);
        for( int i=1; i<keys.length; i++ ) {
            listItems.add( items.get(keys[i]) );
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, listItems );
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setSelection(spinnerPos, false);
        spinner.setOnItemSelectedListener(new Spinner5SelectedListener());
    }

    private class Spinner5SelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            int spinnerID = parent.getId();

            if( spinnerID == R.id.educationSpinner) {
                spinnerCheck.set(StepFiveTypes.EDUCATION.ordinal(), position);
                // Row 0 hides the checkbox and leaves any earlier entry in newUserFields. Non-zero
                // rows store the position as text, so row 2 is stored as "2". bindDataFields does
                // not write education or income, so these entries come only from here.
                if( position != 0 ) {
                    String key = "education";
                    Global.newUserFields.put(key, Integer.toString(position));
                    mEducationCheckbox.setVisibility(View.VISIBLE);
                } else {
                    mEducationCheckbox.setVisibility(View.GONE);
                }
            } else if( spinnerID == R.id.incomeSpinner) {
                spinnerCheck.set(StepFiveTypes.INCOME.ordinal(), position);
                if( position != 0 ) {
                    String key = "income";
                    Global.newUserFields.put(key, Integer.toString(position));
                    mIncomeCheckbox.setVisibility( View.VISIBLE);
                } else {
                    mIncomeCheckbox.setVisibility(View.GONE);
                }
            }

            // Unlike step four, completeness is checked only when the row view is both shown and
            // selected.
            if( view != null ) {
                if( view.isShown() == true && view.isSelected() == true ) {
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
     * Handles the IME action for both text fields. Text is stored, and the event consumed, only
     * for the search or done action with a non-null key event that is a key-down or Enter and has
     * no Shift. Every other case still checks completeness and returns false, so default handling
     * continues.
     */
    private class OnEditorActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if(actionId == EditorInfo.IME_ACTION_SEARCH ||
                    actionId == EditorInfo.IME_ACTION_DONE) {
                // A null event skips storing. The text then reaches newUserFields only through the
                // focus listener or bindDataFields.
                if( event != null && (event.getAction() == KeyEvent.ACTION_DOWN
                        || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) ) {
                    if(!event.isShiftPressed()) {
                        if( v == mOccupationText ) {
                            if( v.getText() != null ) {
                                // Occupation goes under "occupation" and about-me under "aboutme",
                                // while the focus listener and bindDataFields use "description"
                                // for the about-me text.
                                Global.newUserFields.put("occupation", v.getText().toString());
                            }
                        } else if( v == mAboutMeText ) {
                            if( v.getText() != null ){
                                Global.newUserFields.put("aboutme", v.getText().toString());
                            }
                        }
                        checkIfComplete();
                        return true;
                    }
                }
            }
            checkIfComplete();
            return false;
        }
    }

    /**
     * Runs both when a field gains focus and when it loses it, since hasFocus is never checked.
     */
    private class OnFocusChangeListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // findViewById on a view returns that view when its own id matches, so text1 is v. The
            // cast relies on this listener being set only on the two EditTexts, as onCreateView
            // does.
            EditText text1 = (EditText) v.findViewById(v.getId());
            if( text1 == mOccupationText ) {
                if( text1.getText() != null ) {
                    // On focus change, occupation is stored as "profession" and about-me as
                    // "description", both as plain text.
                    Global.newUserFields.put("profession", text1.getText().toString());
                }
            } else if( text1 == mAboutMeText ) {
                if( text1.getText() != null ) {
                    Global.newUserFields.put("description", text1.getText().toString());
                }
            }
            checkIfComplete();
        }
    }

    /**
     * As on step four, this acts only while this page is the wizard's current step, which requires
     * the activity to be a NewUserActivity. Only a non-empty occupation is required; the spinners
     * and the about-me text don't affect the result, so a single occupation character enables
     * completion.
     */
    private void checkIfComplete() {
        if( ((NewUserActivity)getActivity()).getWizard().getWizard().getCurrentStep() instanceof NewUserStep5) {
            boolean enableComplete = true;

            if( mOccupationText.getText() == null || mOccupationText.getText().toString().length() <= 0 ) {
                enableComplete = false;
            }

            if (enableComplete) {
                notifyCompleted(true);
            } else {
                notifyCompleted(false);
            }
        }
    }

    /**
     * Blocks the calling thread on the HTTP request, because get() waits on Ion's future.
     * Global.userCreationError changes only when the response holds a "register" member. The other
     * failure paths show an error message or just print the stack trace.
     */
    public void sendData() {
        String user_data = "";

        // If user is logged in with Facebook or Google+ then they have no username
        if( Global.newUserFields.containsKey("fb_id") || Global.newUserFields.containsKey("gp_id") ) {
            Global.newUserFields.remove("username");
            Global.newUserFields.remove("password");
        }

        // Builds a form-encoded string with a trailing ampersand. For example, smoke=2 and drink=1
        // give "smoke=2&drink=1&", with pairs in the map's iteration order.
        for( Map.Entry<String, String> entry : Global.newUserFields.entrySet() ) {
            user_data += encodeFormValue(entry.getKey()) + "=" + encodeFormValue(entry.getValue()) + "&";
        }

        try {
            // Posts to the register_functions endpoint with two form fields: f names the server
            // function, and params carries the whole string built above.
            JsonObject response = Ion.with(getActivity())
                    .load(Global.SITE_URL + "/functions/register_functions.php")
                    .setBodyParameter("f", "registermobileprofile")
                    .setBodyParameter("params", user_data)
                    .asJsonObject().get();

            if (response != null) {
                JsonElement idElement = response.get("register");
                if( idElement != null ) {
                    JsonObject id_object = idElement.getAsJsonObject();
                    if( id_object != null ) {
                        String success_string = id_object.get("success").getAsString();
                        // success is compared as text, so only the exact string "true" counts. On
                        // success, user_id and identifier become the session id and the user
                        // identifier; otherwise the server's error message is stored.
                        if( success_string != null && success_string.equals("true") ) {
                            String user_id = id_object.get("user_id").getAsString();
                            String random_id = id_object.get("identifier").getAsString();
                            Global.g_strMySessionID = user_id;
                            Global.g_userIdentifier = random_id;
                            Global.userCreationError = "success";
                        } else {
                            Global.userCreationError = id_object.get("error").getAsString();
                        }
                    }
                } else {
                    // Failed
                    Global.pushDebugData(getActivity(), "registermobileprofile returned : " + response.toString());
                    Crouton.makeText(getActivity(), "Something went wrong during user creation call.", ResponsiveUIActivity.CROUTON_ERROR_STYLE).show();
                }
            } else {
                Crouton.makeText(getActivity(), "Something went wrong during user creation call.", ResponsiveUIActivity.CROUTON_ERROR_STYLE).show();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            Crouton.makeText(getActivity(), "Something went wrong during user creation call.", ResponsiveUIActivity.CROUTON_ERROR_STYLE).show();
            e.printStackTrace();
        }
    }

    /**
     * String.valueOf turns a null key or value into "null" before encoding, and encoding turns
     * spaces into + and & into %26. Java always provides UTF-8, so the wrapped exception is not
     * expected.
     */
    private static String encodeFormValue(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A forward exit saves the text fields into newUserFields before sendData serializes them;
     * reversing the two calls would send the older text. Going back does neither.
     */
    @Override
    public void onExit(int exitCode) {
        switch (exitCode) {
            case WizardStep.EXIT_NEXT:
                bindDataFields();
                sendData();
                break;
            case WizardStep.EXIT_PREVIOUS:
                break;
        }
    }

    private void bindDataFields() {
        education = mEducationSpinner.getSelectedItemPosition();
        income = mIncomeSpinner.getSelectedItemPosition();
        if( mOccupationText.getText() != null ) {
            occupation = mOccupationText.getText().toString();
            Global.newUserFields.put("occupation", occupation );
        }
        if( mAboutMeText.getText() != null ) {
            aboutMe = mAboutMeText.getText().toString();
            // description is stored as HTML produced by Html.toHtml from the styled text. This
            // replaces the plain text the focus listener stored under the same key.
            Global.newUserFields.put("description", Html.toHtml(mAboutMeText.getText()) );
        }
    }
}
