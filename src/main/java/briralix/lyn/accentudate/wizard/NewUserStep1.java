/*
 * Runs the first page of a sign-up wizard, where the user enters a username, password, email,
 * gender, birth date and location. Field checks run as listeners fire: focus changes and the
 * keyboard's done action, spinner selections, birth dates that arrive on the event bus, and place
 * or GPS results. Each check writes accepted values into the shared Global.newUserFields map,
 * shows a tick checkbox, and calls checkIfComplete so the wizard can allow the next step. Username
 * and email availability is checked with blocking server calls, while GPS or place coordinates are
 * resolved to a city and state by an asynchronous server call. Values persist across wizard steps
 * through the context-variable fields, which onExit refreshes and onCreateView writes back into
 * the views.
 */
package briralix.lyn.accentudate.wizard;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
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
import briralix.lyn.accentudate.dialogs.CustomDatePickerDialog;
import briralix.lyn.accentudate.events.BirthdateChangedEvent;
import briralix.lyn.accentudate.geocode.MyLocationManager;
import briralix.lyn.accentudate.listener.OnLocationDetectectionListener;
import briralix.lyn.accentudate.util.BusProvider;
import briralix.lyn.accentudate.util.GeoUtils;
import briralix.lyn.accentudate.util.JsonHelper;
import briralix.lyn.accentudate.util.LocationUtils;
import briralix.lyn.accentudate.util.ProfileDataFields;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.squareup.otto.Subscribe;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import org.codepond.wizardroid.WizardStep;
import org.codepond.wizardroid.persistence.ContextVariable;

/**
 * Acts as a Play Services connection listener and as the callback target for MyLocationManager,
 * which reports a detected location or a missing permission.
 */
public class NewUserStep1 extends WizardStep implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, OnLocationDetectectionListener {

	@BindView(R.id.username) EditText mUsername;
	@BindView(R.id.password) EditText mPassword;
	@BindView(R.id.email) EditText mEmail;
	@BindView(R.id.genderSpinner) Spinner mGenderSpinner;
	@BindView(R.id.birthday) EditText mBirthday;
	@BindView(R.id.location) EditText mLocation;

	@BindView(R.id.usernameCheckbox) CheckBox mUsernameCheckbox;
	@BindView(R.id.passwordCheckbox) CheckBox mPasswordCheckbox;
	@BindView(R.id.emailCheckbox) CheckBox mEmailCheckbox;
	@BindView(R.id.genderCheckbox) CheckBox mGenderCheckbox;
	@BindView(R.id.birthdayCheckbox) CheckBox mBirthdayCheckbox;
	@BindView(R.id.locationCheckbox) CheckBox mLocationCheckbox;
	@BindView(R.id.progressBar) ProgressBar mProgressBar;
	
	/**
	 * Wizard context variables that hold the entered values between visits to this step;
	 * onCreateView writes them into the views and bindDataFields reads them back.
	 */
	@ContextVariable private String username;
	@ContextVariable private String password;
	@ContextVariable private String email;
	/**
	 * Spinner position of the chosen gender, where 0 is the "Select one" entry.
	 */
	@ContextVariable private int gender;
	@ContextVariable private String birthday;
	@ContextVariable private String location;
	
	/**
	 * Coordinates from Place Autocomplete or from device detection, sent as strings to the
	 * server's getlocation lookup.
	 */
	private double latitude;
	private double longitude;
	
	/**
	 * Holds one selected position per spinner, indexed by StepOneTypes ordinal; a value above 0
	 * counts as a completed choice in checkIfComplete.
	 */
	private ArrayList<Integer> spinnerCheck;
	
	/**
	 * Request codes that route permission and activity results back to the matching handler.
	 */
	private static final int REQUEST_LOCATION_PERMISSION = 100;
	private static final int REQUEST_PLACE_AUTOCOMPLETE = 101;
	private static final int REQUEST_PLAYSTORE_ERROR = 103;
	
	// store month, day, year locally for ease of use and from datePicker dialog listener
	private int month;
	private int day;
	private int year;
	
	/**
	 * Created only when Play Services is available, and started again once location permission is
	 * granted.
	 */
	private MyLocationManager mLocationManager;
	/**
	 * Activity this step is attached to; it is cast to NewUserActivity in checkIfComplete and used
	 * for all Ion, Crouton and system-service calls.
	 */
	Activity mContext;
	
	private final static String TAG = "briralix.lyn.accentudate.wizard.NewUserStep1";
	/**
	 * Last error text returned by the availability check, shown on the field that failed.
	 */
	private String errorMessage;

	public NewUserStep1() {
	}
	
	// keep a local reference to the activity this step is attached to
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity; 
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registering here lets onBirthdateChangedEvent receive events; events posted while paused
		// are not delivered to this step.
		BusProvider.getInstance().register(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		BusProvider.getInstance().unregister(this);
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.step_form_one, container, false);
        if (v != null) {
        	// bind all views using ButterKnife annotations declared above
        	ButterKnife.bind(this, v);
        	// Turns off saved-state restore for the root view; field contents are written back
        	// from the context variables further down instead.
        	v.setSaveEnabled(false);
        	
        	// Makes sure the shared sign-up map exists before it is read below and written by the
        	// listeners.
        	if (Global.newUserFields == null) Global.initNewUserFields();
    		
        	boolean socialSignup = false;
        	
        	// A Facebook or Google+ id in the map marks a social sign-up, which skips the username
        	// and password entries.
        	if (Global.newUserFields.containsKey("fb_id")
        	  || Global.newUserFields.containsKey("gp_id")) {
        		socialSignup = true;
        		// set email and gender variables from global map variable without needing user to edit these fields again
        		email = Global.newUserFields.get("email");
        		// Maps the gender text from the social profile back to a numeric key in the
        		// server's gender field table, and that key becomes the spinner position.
        		String gender_string = Global.newUserFields.get("gender");
        		// Building ProfileDataFields is expected to fill Global.profileDataFields; the
        		// containsKey check below relies on that.
        		if (Global.profileDataFields == null) new ProfileDataFields(mContext);
        		if (Global.profileDataFields.containsKey("gender")) {
    		    	HashMap<String, String> genderFields = (HashMap<String, String>) Global.profileDataFields.get("gender");
    		    	String[] keys = genderFields.keySet().toArray(new String[genderFields.size()]);
    				// Starts at index 1, so the first key in the unsorted key array is never
    				// compared; on a match the key is parsed as an int and used as the spinner
    				// position.
    				for (int i = 1; i < keys.length; i++) {
    					String field_value = genderFields.get(keys[i]);
    					if (field_value.equals(gender_string)) {
    						gender = Integer.parseInt(keys[i]);
    					}
    				}
        	    }
        	}
        	
        	
        	// get reference to editText fields
        	mUsername = (EditText) v.findViewById(R.id.username);
        	// The label TextViews are looked up here so they can be hidden for social sign-ups;
        	// the EditTexts were already bound by ButterKnife.
        	TextView mUsernameView = (TextView) v.findViewById(R.id.textView);
        	
        	mPassword = (EditText) v.findViewById(R.id.password);
        	TextView mPasswordView = (TextView) v.findViewById(R.id.passwordView);
        	
        	mEmail = (EditText) v.findViewById(R.id.email);
        	TextView mEmailView = (TextView) v.findViewById(R.id.emailView);
        	
        	mGenderSpinner = (Spinner) v.findViewById(R.id.genderSpinner);
        	// setFocusable(true) & setOnTouchListener to prevent Spinner from auto-focusing on activity load
        	mGenderSpinner.setFocusable(true);
        	mGenderSpinner.setFocusableInTouchMode(true);
        	// setOnTouchListener we'll grab focus and call performClick()
        	mGenderSpinner.setOnTouchListener(new View.OnTouchListener() {
        		public boolean onTouch(View view, MotionEvent motionEvent) {
        			if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
						mGenderSpinner.requestFocus();
						mGenderSpinner.performClick();
        			}
    				// Consuming every touch keeps the default spinner handling from running, so
    				// the dropdown opens only through performClick on ACTION_UP.
    				return true;
        		}
    		});
        	
        	// Restores earlier input from the context variables, which are null on the first
        	// visit.
        	mUsername.setText(username);
        	mPassword.setText(password);
        	mEmail.setText(email);
        	mLocation.setText(location);
        	
        	// we want users to choose birth date from dialog - not by editing text directly
        	// disable "focusable" possiblity by setting inputType as null, then set focusable to true and add OnTouchListener
        	mBirthday.setInputType(InputType.TYPE_NULL);
        	mBirthday.setFocusable(true);
        	mBirthday.setFocusableInTouchMode(true);
        	// setOnTouchListener we'll grab focus and display datePicker dialog
        	mBirthday.setOnTouchListener(new View.OnTouchListener() {
        		public boolean onTouch(View view, MotionEvent motionEvent) {
        			if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
						mBirthday.requestFocus();
						
						// Passes the current text so the dialog can start at the date already
						// chosen; the picked date comes back through onBirthdateChangedEvent.
						CustomDatePickerDialog.newInstance(mBirthday.getText() != null ? mBirthday.getText().toString() : null)
								  .show(getFragmentManager(), "dialog");
        			}
    				return true;
        		}
    		});
        	mBirthday.setText(birthday);
        	
        	// Each field gets its own listener instance, and the shared listener class decides
        	// what to check from the view it receives.
        	mUsername.setOnFocusChangeListener(new OnFocusChangeListener());
        	mUsername.setOnEditorActionListener(new OnEditorActionListener());
        	
    		mEmail.setOnFocusChangeListener(new OnFocusChangeListener());
    		mEmail.setOnEditorActionListener(new OnEditorActionListener());
    		
    		mPassword.setOnFocusChangeListener(new OnFocusChangeListener());
    		mPassword.setOnEditorActionListener(new OnEditorActionListener());
    		
    		mLocation.setOnFocusChangeListener(new OnFocusChangeListener());
    		mLocation.setOnEditorActionListener(new OnEditorActionListener());
    		// Gives the location keyboard a Done key, which OnEditorActionListener handles by
    		// geocoding the typed address.
    		mLocation.setImeOptions(EditorInfo.IME_ACTION_DONE);
    		mLocation.setSingleLine();
    		// A tap on the location field opens Google Place Autocomplete; the chosen place
    		// returns in onActivityResult with REQUEST_PLACE_AUTOCOMPLETE.
    		mLocation.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                	LocationUtils.getPlaceAutoComplete(getActivity(), NewUserStep1.this, REQUEST_PLACE_AUTOCOMPLETE, REQUEST_PLAYSTORE_ERROR);
                }
            });

            // populate spinner - fields fetched from stored global variable or fetched fresh from server if needed
    		setupAdapter(mGenderSpinner, "gender");
    		// Needs the adapter set first, because the position indexes the list that setupAdapter
    		// built.
    		mGenderSpinner.setSelection(gender);
    		
    		// spinnerCheck is used to make sure user has selected proper values for the spinners
    		// and no inadvertently passed over
    		spinnerCheck = new ArrayList<Integer>(1);
    		// Stores the current gender position so a restored choice counts as completed before
    		// any new selection event.
    		spinnerCheck.add(StepOneTypes.GENDER.ordinal(), gender);
    		
    		// check if a social login (facebook or google plus account)
    		// if so, hide email, password and username components since they're not needed anymore
    		if (socialSignup == true) {
    			mUsernameView.setVisibility(View.GONE);
    			mUsername.setVisibility(View.GONE);
    			mPasswordView.setVisibility(View.GONE);
    			mPassword.setVisibility(View.GONE);
    			mEmailView.setVisibility(View.GONE);
    			if (TextUtils.isEmpty(email) == false)
    				mEmail.setVisibility(View.GONE);
    			// Hidden fields get placeholder text so checkIfComplete's non-empty and
    			// minimum-length checks pass; "facebook" has 8 characters, above the 5-character
    			// password minimum.
    			mUsername.setText("facebook");
    			mPassword.setText("facebook");
    		}
    		// Starts GPS detection each time the view is created, so a detected location can fill
    		// the field without any typing.
    		startLocationServices();
        }
        return v;
    }
	
	// onActivityResult() will catch the result from Google PlaceAutoCompleteActivity
	// if a place is chosen we'll get location data and update text and field values
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Google Places AutoComplete 
        if (requestCode == REQUEST_PLACE_AUTOCOMPLETE) {
	        // A cancelled or failed autocomplete leaves the location unchanged.
	        if (resultCode == Activity.RESULT_OK) {
	            // Retrieve the data by using getPlace() method.
	            Place place = PlaceAutocomplete.getPlace(mContext, data);
	            // These coordinates are sent to the server, which fills the city, state and other
	            // location fields.
	            latitude = place.getLatLng().latitude;
	            longitude = place.getLatLng().longitude;
	            getLocationData();
	        }
	    } 
	}
	
	// populates the spinner with the values stored for the given key
    void setupAdapter(Spinner spinner, String key) {
    	// profileDataFields - fields fetched from stored global variable or fetched fresh from server if needed
    	
    	// sanity check
    	if (Global.profileDataFields == null) new ProfileDataFields(mContext);
    	
    	// make sure the data is loaded and contains the key
    	if (Global.profileDataFields != null && Global.profileDataFields.containsKey(key)) {
	    	// Field tables map string keys to display labels.
	    	HashMap<String, String> fields = (HashMap<String, String>) Global.profileDataFields.get(key);
	    	
	    	ArrayList<String> spinnerList = new ArrayList<String>();
			// Position 0 is a placeholder, so a real choice always has a position above 0, which
			// is what checkIfComplete and spinnerCheck test.
			spinnerList.add("Select one");
			String[] values = fields.keySet().toArray(new String[fields.size()]);
			// Keys are sorted as strings, and the loop skips the first sorted key, so spinner
			// position p shows the label for sorted key p; with keys "0", "1" and "2", position 1
			// shows the label of "1".
			Arrays.sort(values);
			for (int i = 1; i < values.length; i++) {
				spinnerList.add(fields.get(values[i]));
			}
			ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, spinnerList);
			spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(spinnerArrayAdapter);
			// Selections update spinnerCheck and the gender entry of the shared map.
			spinner.setOnItemSelectedListener(new SpinnerSelectedListener());
		} else {
			// With no table for the key, the spinner stays empty and the user is told to reload.
			Global.pushDebugData(mContext, "NewUserStep1 setupAdapter, profileDataFields couldn't find key - " + key);
    		Crouton.makeText(mContext, "Field setup failed, missing data from server. Please reload the app.", ResponsiveUIActivity.CROUTON_ERROR_STYLE).show();
    	}
    }
    
    @Subscribe
	public void onBirthdateChangedEvent(BirthdateChangedEvent event) {
		// Stores the picked date in fields that updateLabel, bindDataFields and the focus listener
		// all write into the shared map.
		month = event.getMonth();
    	day = event.getDay();
    	year = event.getYear();
		updateLabel();
    }
    
    // checks on server if item is available
    private boolean checkIsAvailable(String string, String field_name) {
    	boolean result = false;
    	
    	try {
    		// get() blocks the calling thread until the server answers or the 10-second timeout
    		// ends; the focus listener calls this on the UI thread.
    		JsonObject json = Ion.with(mContext)
				    		.load(Global.SITE_URL + "/functions/profile_functions.php")
				    		.setTimeout(10000)
				    		.setBodyParameter("f", field_name)
				    		.setBodyParameter("string", string)
				    		.asJsonObject()
				    		.get();
    		
    		// query server to get available option (true / false)
    		result = json.get("available").getAsBoolean();
    		// The server's error text is kept only when the value is unavailable; the caller shows
    		// it on the field.
    		if (result == false) errorMessage = json.get("error").getAsString();
    	} catch (InterruptedException | ExecutionException e) {
			// On a timeout or failed request, result stays false, so the value is treated as
			// unavailable and errorMessage keeps its previous value.
			e.printStackTrace();
		}
		return result;
    }
    
    private void checkIfComplete() {
		// if the form is filled in correctly then show "next" button
    	NewUserActivity activity = (NewUserActivity) mContext;
    	
    	// make sure we don't hide "next" button if on a different screen of wizard then this
    	if (activity != null
        		&& activity.getWizard().getWizard().getCurrentStep() instanceof NewUserStep1) {
	    	// Counts spinners whose stored position is above 0; with only GENDER this is 0 or 1.
	    	int completedFields = 0;
	    	
	    	for (int item : spinnerCheck)
				if (item > 0) completedFields++;
	    	
	    	// Location needs at least one word character, so text of only spaces fails; the
	    	// password needs 5 or more characters, and the other text fields only need to be
	    	// non-empty.
	    	boolean hasCompletedForm = 
	    			(mLocation.getText() != null && mLocation.getText().length() > 0 && mLocation.getText().toString().matches(".*\\w.*"))
				 && (mBirthday.getText() != null && mBirthday.getText().length() > 0)
				 && (mUsername.getText() != null && mUsername.getText().length() > 0)
				 && (mEmail.getText() != null && mEmail.getText().length() > 0)
				 && (mPassword.getText() != null && mPassword.getText().length() >= 5)
				 && (mGenderSpinner.getSelectedItemPosition() > 0);
	    	
	    	// Both the spinner count and the text checks must pass before the wizard is told this
	    	// step is complete; any failure reports it as incomplete.
	    	if (completedFields == spinnerCheck.size() && hasCompletedForm) {
	    		notifyCompleted(true);
	    	} else {
	    		notifyCompleted(false);
	    	}
    	}
    }
    	
    public void updateLabel() {
    	// Year 1990, month 3, day 7 gives "1990/03/07"; month is used as the event reports it,
    	// without any shift.
    	String myFormat = "%4d/%02d/%02d"; // date format, %4d/%02d/%02d to get 0 padded numbers 
    	String dateString = String.format(Locale.getDefault(), myFormat, year, month, day);
    	
        mBirthday.setText(dateString);
        // Date parts are stored as separate strings rather than parsed back from the label.
        Global.newUserFields.put("month", Integer.toString(month));
        Global.newUserFields.put("day", Integer.toString(day));
        Global.newUserFields.put("year", Integer.toString(year));
        mBirthdayCheckbox.setVisibility(View.VISIBLE);
        
        // A date may be the last missing field, so completeness is checked again.
        checkIfComplete();
    }
    
    void getLocationData() {
    	// Asynchronous reverse lookup: the coordinates go to the server, and the callback fills
    	// the location fields on completion.
    	Ion.with(mContext)
		.load(Global.SITE_URL + "/functions/register_functions.php")
		.setBodyParameter("f", "getlocation")
		.setBodyParameter("lat", Double.toString(latitude))
		.setBodyParameter("lng", Double.toString(longitude))
		.asJsonObject()
		.setCallback(new FutureCallback<JsonObject>() {
		    @Override
		    public void onCompleted(Exception e, JsonObject result) {
		    	if (result != null) {
			    	// get location data
		    		HashMap<String, String> components;
			    	
					// check that call was successful
					if (result.get("success").getAsString().equals("true")) {
						// The components object is turned into a string map; only the keys present
						// are copied into the shared map.
						components = (HashMap) JsonHelper.parseJson(result.get("components").getAsJsonObject());
						if (components.containsKey("lat"))
							Global.newUserFields.put("lat", components.get("lat"));
						if (components.containsKey("lng"))
							Global.newUserFields.put("lng", components.get("lng"));
						if (components.containsKey("city")) {
							Global.newUserFields.put("city", components.get("city"));
							// The label is built as city, then ", " plus the state when present,
							// for example "Springfield, IL".
							location = components.get("city");
						}
						if (components.containsKey("state")) {
							Global.newUserFields.put("state", components.get("state"));
							location += ", " + components.get("state");
						}
						if (components.containsKey("zip_code"))
							Global.newUserFields.put("zip_code", components.get("zip_code"));
						if (components.containsKey("country"))
							Global.newUserFields.put("country", components.get("country"));
				        
				        // The view text and the context variable now both hold the built label.
				        mLocation.setText(location);

						// Puts the standard focus listener back, so leaving the field later
						// geocodes whatever text it holds.
						mLocation.setOnFocusChangeListener(new OnFocusChangeListener());
				        mLocation.setError(null);
				        
				        checkIfComplete();
					}
		    	} else {
		    		// log the geocoder failure
		    		String debugMessage;
		    		// A null result is logged with the coordinates, plus the exception message
		    		// when there is one, and the user sees an error; a non-success result with a
		    		// body does nothing.
		    		if (e != null)
		    			debugMessage = "getlocation returned null for lng : " + longitude + " - lat " + latitude + e.getMessage();
		    		else
		    			debugMessage = "getlocation returned null for lng : " + longitude + " - lat " + latitude;
		    		Global.pushDebugData(mContext, debugMessage);
		    		Crouton.makeText(mContext, "Error occurred trying to verify location.", ResponsiveUIActivity.CROUTON_ERROR_STYLE).show();
		    	}
		    }
		});
    }
    
    @Override
	public void onLocationDetected(Location location) {
		// A detected device position goes through the same server lookup as an autocomplete pick.
		latitude = location.getLatitude();
		longitude = location.getLongitude();
		
		getLocationData();
		
		// restore default location onFocusChange listener
		mLocation.setOnFocusChangeListener(new OnFocusChangeListener());
	}

	@Override
	public void onNoPermissionGiven() {
		// Asks for both fine and coarse location; the answer is expected back with
		// REQUEST_LOCATION_PERMISSION.
		ActivityCompat.requestPermissions(mContext, new String[] { 
																android.Manifest.permission.ACCESS_FINE_LOCATION, 
																android.Manifest.permission.ACCESS_COARSE_LOCATION },
										  REQUEST_LOCATION_PERMISSION);
	}

	// called by the system when permission request has been allowed or denied
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// An empty results array is ignored.
		if (requestCode == REQUEST_LOCATION_PERMISSION && grantResults.length > 0) {
			// Any single denial stops the restart, so locating resumes only when every requested
			// permission was granted.
			for (int result : grantResults) {
				// can't proceed, user has denied permission
				if (result == PackageManager.PERMISSION_DENIED) return;
			}
			// mLocationManager was created in startLocationServices before the permission request
			// could happen.
			mLocationManager.startLocating();
		}
	}
	
	void startLocationServices() {
    	// Automatic detection needs Google Play Services; any status other than SUCCESS falls back
    	// to manual entry with a message.
    	int googlePlayStatus = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mContext);
    	if (googlePlayStatus == ConnectionResult.SUCCESS) {
    		// This step is the listener, so results arrive in onLocationDetected or
    		// onNoPermissionGiven.
    		mLocationManager = new MyLocationManager(mContext, this);
			mLocationManager.startLocating();
		} else {
    		// GooglePlayServices unavailable, disable automatic location detection
    		Crouton.makeText(mContext, "Location services are disabled.  Enter your location manually.", ResponsiveUIActivity.CROUTON_ERROR_STYLE).show();
    		// bind check location to onFocusLost event
            mLocation.setOnFocusChangeListener(new OnFocusChangeListener());
		}
    }
    
    /**
     * Wraps a Dialog so it can be shown as a fragment; setDialog must be called before the
     * fragment is shown, or onCreateDialog returns null.
     */
    public static class ErrorDialogFragment extends DialogFragment {
		// Global field to contain the error dialog
        private Dialog mDialog = null;
        
        // Default constructor
        public ErrorDialogFragment() {
            super();
        }

        // Set the dialog to display
        public void setDialog(Dialog dialog) {
            // Keeps only a reference; the dialog is neither built nor changed here.
            mDialog = dialog;
        }

        // Return a Dialog to the DialogFragment.
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
        	// Returns the stored dialog as it is.
        	return mDialog;
        }
	}
    
    public void onStart() {
    	super.onStart();
    }
    
    @Override
	public void onStop() {
        super.onStop();
    }
    
    private void closeKeyboard() {
    	// Any view in the window can supply the token; the location field is used here.
    	InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mLocation.getWindowToken(), 0);
    }
    
    // called when wizard step is finished, we bind data here when moving on to the next step (exit code 0)
    @Override
    public void onExit(int exitCode) {
        // The keyboard is hidden and values are saved only for exit code 0.
        if (exitCode == 0) {
            closeKeyboard();
            bindDataFields();
        }
    }
    
	// store the entered values in the context variables and the global map
    private void bindDataFields() {
    	// Each non-null field is copied both into its context variable, so it is restored on
    	// return, and into the shared map.
    	if (mUsername.getText() != null) {
    		username = mUsername.getText().toString();
    		Global.newUserFields.put("username", username);
    	}
    	if (mPassword.getText() != null) {
    		password = mPassword.getText().toString();
    		Global.newUserFields.put("password", mPassword.getText().toString());
    	}
    	if (mEmail.getText() != null) {
    		email = mEmail.getText().toString();
    		Global.newUserFields.put("email", email);
    	}
    	if (mBirthday.getText() != null) {
    		birthday = mBirthday.getText().toString();
    		// The date is stored from the picker fields, while the birthday variable keeps the
    		// shown text for restoring.
    		Global.newUserFields.put("month", Integer.toString(month));
    		Global.newUserFields.put("day", Integer.toString(day));
    		Global.newUserFields.put("year", Integer.toString(year));
    	}
    	
		// The spinner position is stored, not a gender key, and onCreateView reuses it as the
		// position.
		gender = mGenderSpinner.getSelectedItemPosition();
		
		if (mLocation.getText() != null) {
			// Only the context variable is updated here; city, state and the other location parts
			// were stored by the lookups.
			location = mLocation.getText().toString();
		}
    }
    
    @Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
    	// Shows the connection result's text as an error message.
    	Crouton.makeText(mContext, connectionResult.toString(), ResponsiveUIActivity.CROUTON_ERROR_STYLE).show();
	}

	/**
	 * Connection callbacks are required by the interface; nothing happens on connect.
	 */
	public void onConnected(Bundle arg0) {
	}

	@Override
    public void onConnectionSuspended(int cause) { }
	
	/**
	 * Handles selections for every spinner set up through setupAdapter, acting on the gender
	 * spinner by its view id.
	 */
	public class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {
	    public void onItemSelected(AdapterView<?> parent, View v, int pos, long row_id) {
			if (parent.getId() == R.id.genderSpinner) {
				// Stores the position even when it is 0, so returning to "Select one" makes the
				// step incomplete again.
				spinnerCheck.set(StepOneTypes.GENDER.ordinal(), pos);
				if (pos != 0) {
					// The map gets the position as a string; a 0 selection leaves the previous map
					// value in place.
					Global.newUserFields.put("gender", Integer.toString(pos)); 
					mGenderCheckbox.setVisibility(View.VISIBLE);
				} else {
					mGenderCheckbox.setVisibility(View.GONE);
				}
			}
			
			checkIfComplete();
	    }

	    public void onNothingSelected(AdapterView<?> parent) {
	        // Do nothing.
	    }
	}
    
    // used by onFocusChangeListener to verify that field isn't already used on server
	// or verifying location, or that other fields have proper values
    private class OnFocusChangeListener implements View.OnFocusChangeListener {
	    @Override
		public void onFocusChange(View v, boolean hasFocus) {
	        // findViewById checks the view itself first, so this returns v as an EditText, and the
	        // checks below pick the field by identity.
	        EditText mEditText = (EditText) v.findViewById(v.getId());
	    	
			// hasFocus is not checked, so these checks run both when a field gains focus and when
			// it loses it.
			if (mEditText == mUsername) {
				if (mEditText.getText() != null) {
					String username = mEditText.getText().toString();
					if (username.length() > 0) {
						// An empty username is skipped with no error; a non-empty one waits for
						// the blocking server check before the result is shown.
						if (checkIsAvailable(username, "usernameavailable")) {
							Global.newUserFields.put("username", username);
							mEditText.setError(null);
							mUsernameCheckbox.setVisibility(View.VISIBLE);
	    		        } else {
	    		        	mEditText.setError(Global.makeErrorMessage(errorMessage));
	    		        	mUsernameCheckbox.setVisibility(View.GONE);
	    		        }
					}
				}
			} else if (mEditText == mPassword) {
				if (mEditText.getText() != null) {
					String password = mEditText.getText().toString();
					// Lengths 1 to 4 show an error, 5 or more are stored, and an empty password
					// changes nothing; the error stays until the user edits the field.
					if (password.length() > 0 && password.length() < 5) {
	    		        mEditText.setError(Global.makeErrorMessage("Password must be at least 5 characters"));
	    		        mPasswordCheckbox.setVisibility(View.GONE);
					} else if (password.length() > 0) {
	    				Global.newUserFields.put("password", password);
	    				mPasswordCheckbox.setVisibility(View.VISIBLE);
	    		    }
				}
			} else if (mEditText == mEmail) {
				if (mEditText.getText() != null) {
					String email = mEditText.getText().toString();
					if (email.length() > 0) {
		    			if (checkIsAvailable(email, "emailavailable")) {
							Global.newUserFields.put("email", email);
							mEditText.setError(null);
							mEmailCheckbox.setVisibility(View.VISIBLE);
		    			} else {
		    				mEditText.setError(Global.makeErrorMessage(errorMessage));
		    				mEmailCheckbox.setVisibility(View.GONE);
		    			}
					}
				}
			} else if (mEditText == mBirthday) {
				// Focus on the birthday field stores the current picker values, which are still 0
				// if no date has been picked yet.
				Global.newUserFields.put("month", Integer.toString(month));
	    		Global.newUserFields.put("day", Integer.toString(day));
	    		Global.newUserFields.put("year", Integer.toString(year));
				mBirthdayCheckbox.setVisibility(View.VISIBLE);
			} else if (mEditText == mLocation && mLocation.getText() != null) {
				// Geocodes the typed text; an empty or whitespace-only address is left alone by
				// checkLocation.
				checkLocation();
			}
	        
	        // Runs for every field and focus change, so the wizard's next button follows each
	        // edit.
	        checkIfComplete();
		}
	}
	
	// geocodes the entered address and fills in the location fields
 	void checkLocation() {
 		// Geocodes on the device rather than through the server lookup used for GPS and place
 		// results.
 		String address = mLocation.getText().toString();
 		
 		// error check that location isn't blank and contains more than just whitespace
	 	if (address.length() > 0 && address.matches(".*\\w.*")) {
	 		// Only a list of exactly two values is used; the values are passed to getGeoData in
	 		// that order.
	 		List<Double> coordinates = GeoUtils.queryGeocode(mContext, address);
			if (coordinates != null && coordinates.size() == 2) {
				// A null components map leaves the field, its error state and its checkbox
				// unchanged.
				HashMap<String, String> components = (HashMap) GeoUtils.getGeoData(mContext, coordinates.get(0), coordinates.get(1));
				if (components != null) {
					// Starts as "Unknown" so a result with no city still gets a label; a state
					// alone gives "Unknown, TX".
					location = "Unknown";
					if (components.containsKey("city")) {
						location = components.get("city");
						Global.newUserFields.put("city", components.get("city"));
					}
					if (components.containsKey("state")) {
						Global.newUserFields.put("state", components.get("state"));
						location += ", " + components.get("state");
					}
					if (components.containsKey("lat"))
						Global.newUserFields.put("lat", components.get("lat"));
					if (components.containsKey("lng"))
						Global.newUserFields.put("lng", components.get("lng"));
					if (components.containsKey("zip_code"))
						Global.newUserFields.put("zip_code", components.get("zip_code"));
					if (components.containsKey("country"))
						Global.newUserFields.put("country", components.get("country"));
					
					mLocation.setText(location);
					mLocation.setError(null);
			        mLocationCheckbox.setVisibility(View.VISIBLE);
				}
			} else {
				// A geocode with no usable coordinates marks the field invalid and logs the typed
				// address.
				mLocation.setError(Global.makeErrorMessage("Invalid location"));
				Global.pushDebugData(mContext, "User entered GPS location that failed google lookup - " + address);
				mLocationCheckbox.setVisibility(View.GONE);
			}
 		}
 	}
 	
 	/**
 	 * Attached to all four text fields, but only the Done action does anything, and only the
 	 * location field sets Done, so the address geocode runs.
 	 */
 	private class OnEditorActionListener implements TextView.OnEditorActionListener {
	    @Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	    	// current setup we use "IME_ACTION_DONE" for address field
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				// Completeness is checked after geocoding, so a location that was just resolved
				// counts right away.
				checkLocation();
				checkIfComplete();
	        	return true;
	        } else {
	        	return false;
	        }
		}
	}
 	
 	// indexes into spinnerCheck, one per spinner on this step
 	public enum StepOneTypes {
 		/**
 		 * Its ordinal is the index of the gender entry in spinnerCheck.
 		 */
 		GENDER
 	}
}
