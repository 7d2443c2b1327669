/*
 * Shows a new-user profile form of paired spinners and checkboxes for a user identified by an id
 * passed in at launch. startActivity puts the user id and an "account just created" flag into the
 * Intent; onPreLoad sets the layout, binds the views, then reads both values from the Intent on a
 * fresh launch or from the saved Bundle after recreation. onSaveInstanceState writes them back
 * under the same keys. Once profile info is loaded, each spinner is wired to a key string and its
 * stored int. On the first resume after creation a one-time message is shown and the flag is
 * cleared.
 */
package briralix.lyn.accentudate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;

import org.codepond.wizardroid.persistence.ContextVariable;

public class NewUserActivityIOS extends BaseSignupActivity implements AdapterView.OnItemSelectedListener {

    /**
     * Each key is used for both the Intent extras and the saved-state Bundle, so both restore
     * paths read the same names.
     */
    private static final String EXTRA_IS_CREATED = "is_created";
    private static final String EXTRA_USER_ID = "user_id";

    @ContextVariable
    int bodyType;
    @ContextVariable
    int drink;
    @ContextVariable
    int education;
    @ContextVariable
    int ethnicity;
    @ContextVariable
    int eyeColor;
    @ContextVariable
    int gender;
    @ContextVariable
    int hairColor;
    @ContextVariable
    int haveChildren;
    @ContextVariable
    int height;
    @ContextVariable
    int hereFor;
    @ContextVariable
    int income;
    @ContextVariable
    int meeting;
    @ContextVariable
    int orientation;
    @ContextVariable
    int relationship;
    @ContextVariable
    int religion;
    @ContextVariable
    int smoke;
    @ContextVariable
    int tattoos;

    /**
     * All 34 view fields stay null until ButterKnife.bind runs in onPreLoad, and are null again
     * after the binding's unbind.
     */
    @BindView(R.id.bodyTypeCheckbox)
    CheckBox mBodyTypeCheckbox;
    @BindView(R.id.bodyTypeSpinner)
    Spinner mBodyTypeSpinner;
    @BindView(R.id.drinkCheckbox)
    CheckBox mDrinkCheckbox;
    @BindView(R.id.drinkSpinner)
    Spinner mDrinkSpinner;
    @BindView(R.id.educationCheckbox)
    CheckBox mEducationCheckbox;
    @BindView(R.id.educationSpinner)
    Spinner mEducationSpinner;
    @BindView(R.id.ethnicityCheckbox)
    CheckBox mEthnicityCheckbox;
    @BindView(R.id.ethnicitySpinner)
    Spinner mEthnicitySpinner;
    @BindView(R.id.eyeColorCheckbox)
    CheckBox mEyeColorCheckbox;
    @BindView(R.id.eyeColorSpinner)
    Spinner mEyeColorSpinner;
    @BindView(R.id.genderCheckbox)
    CheckBox mGenderCheckbox;
    @BindView(R.id.genderSpinner)
    Spinner mGenderSpinner;
    @BindView(R.id.hairColorCheckbox)
    CheckBox mHairColorCheckbox;
    @BindView(R.id.hairColorSpinner)
    Spinner mHairColorSpinner;
    @BindView(R.id.haveChildrenCheckbox)
    CheckBox mHaveChildrenCheckbox;
    @BindView(R.id.haveChildrenSpinner)
    Spinner mHaveChildrenSpinner;
    @BindView(R.id.heightCheckbox)
    CheckBox mHeightCheckbox;
    @BindView(R.id.heightSpinner)
    Spinner mHeightSpinner;
    @BindView(R.id.hereForCheckbox)
    CheckBox mHereForCheckbox;
    @BindView(R.id.hereForSpinner)
    Spinner mHereForSpinner;
    @BindView(R.id.incomeCheckbox)
    CheckBox mIncomeCheckbox;
    @BindView(R.id.incomeSpinner)
    Spinner mIncomeSpinner;
    @BindView(R.id.meetingCheckbox)
    CheckBox mMeetingCheckbox;
    @BindView(R.id.meetingSpinner)
    Spinner mMeetingSpinner;
    /**
     * The spinner id is orientSpinner while its checkbox is orientationCheckbox; the binding class
     * must use these exact ids.
     */
    @BindView(R.id.orientSpinner)
    Spinner mOrientSpinner;
    @BindView(R.id.orientationCheckbox)
    CheckBox mOrientationCheckbox;
    @BindView(R.id.relationshipCheckbox)
    CheckBox mRelationshipCheckbox;
    @BindView(R.id.relationshipSpinner)
    Spinner mRelationshipSpinner;
    @BindView(R.id.religionCheckbox)
    CheckBox mReligionCheckbox;
    @BindView(R.id.religionSpinner)
    Spinner mReligionSpinner;
    @BindView(R.id.smokeCheckbox)
    CheckBox mSmokeCheckbox;
    @BindView(R.id.smokeSpinner)
    Spinner mSmokeSpinner;
    @BindView(R.id.tattoosCheckbox)
    CheckBox mTattoosCheckbox;
    @BindView(R.id.tattoosSpinner)
    Spinner mTattoosSpinner;

    /**
     * True only from a launch with isCreated set until the first onResume clears it.
     */
    private boolean mIsCreated;
    private String mUserId;

    public enum StepFourTypes {
        HAVECHILDREN,
        RELIGION,
        SMOKE,
        DRINK,
        TATTOOS,
        BODYTYPE,
        ETHNICITY,
    }

    /**
     * For example, startActivity(ctx, "42", true) opens the form for user "42" and shows the
     * creation message once.
     */
    public static void startActivity(Context context, String userId, boolean isCreated) {
        final Intent intent = new Intent(context, NewUserActivityIOS.class);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_IS_CREATED, isCreated);
        context.startActivity(intent);
    }

    @Override
    protected void onPreLoad(Bundle savedInstanceState) {
        super.onPreLoad(savedInstanceState);
        // The layout must be set before ButterKnife.bind, because binding searches the window's
        // views and throws for any id not found.
        setContentView(R.layout.new_user_form_ios);

        ButterKnife.bind(this);

        // A null Bundle means a fresh launch. A missing extra gives a null id or false.
        if (savedInstanceState == null) {
            mUserId = getIntent().getStringExtra(EXTRA_USER_ID);
            mIsCreated = getIntent().getBooleanExtra(EXTRA_IS_CREATED, false);
        } else {
            // After recreation the Intent still carries the original flag, so reading the saved
            // value keeps an already shown message from appearing again.
            mUserId = savedInstanceState.getString(EXTRA_USER_ID);
            mIsCreated = savedInstanceState.getBoolean(EXTRA_IS_CREATED);
        }
    }

    @Override
    protected void onProfileInfoLoaded() {
        super.onProfileInfoLoaded();

        // The key strings do not always match the field names ("seeking" for meeting, "status" for
        // relationship, "body" for bodyType), so renaming a field must not change its key.
        setupAdapter(mGenderSpinner, "gender", gender, this);
        setupAdapter(mOrientSpinner, "orientation", orientation, this);
        setupAdapter(mMeetingSpinner, "seeking", meeting, this);
        setupAdapter(mRelationshipSpinner, "status", relationship, this);
        setupAdapter(mHereForSpinner, "here_for", hereFor, this);
        setupAdapter(mHairColorSpinner, "hair_color", hairColor, this);
        setupAdapter(mEyeColorSpinner, "eye_color", eyeColor, this);
        setupAdapter(mHeightSpinner, "height", height, this);
        setupAdapter(mSmokeSpinner, "smoke", smoke, this);
        setupAdapter(mDrinkSpinner, "drink", drink, this);
        setupAdapter(mTattoosSpinner, "tattoos", tattoos, this);
        setupAdapter(mBodyTypeSpinner, "body", bodyType, this);
        setupAdapter(mEthnicitySpinner, "ethnicity", ethnicity, this);
        setupAdapter(mHaveChildrenSpinner, "have_children", haveChildren, this);
        setupAdapter(mReligionSpinner, "religion", religion, this);
        setupAdapter(mEducationSpinner, "education", education, this);
        setupAdapter(mIncomeSpinner, "income", income, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the flag stops later resumes, and any state saved afterwards, from repeating
        // the message.
        if (mIsCreated) {
            showInfoMessage("Account created successfully, fill out profile information");
            mIsCreated = false;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Writes the same keys that onPreLoad reads on recreation.
        savedInstanceState.putString(EXTRA_USER_ID, mUserId);
        savedInstanceState.putBoolean(EXTRA_IS_CREATED, mIsCreated);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

}
