/*
 * Shows the settings screen from XML and keeps its values in step with two server endpoints. On
 * activity creation it fetches mail settings and profile option settings, merges them, and writes
 * the results into the checkbox and seek bar preferences already stored on the device. While the
 * fragment is resumed, it listens for preference changes and posts each new value back. Keys
 * listed in settingsAttribute, and every seek bar, go to the profile option endpoint, and other
 * checkbox and text keys go to the mail settings endpoint. Every request carries the session ID
 * and identifier held in Global.
 */
package briralix.lyn.accentudate.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.EditTextPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceManager;

import briralix.lyn.accentudate.Global;
import briralix.lyn.accentudate.R;
import briralix.lyn.accentudate.blockuser.BlockUserActivity;
import briralix.lyn.accentudate.util.JsonHelper;
import briralix.lyn.accentudate.widgets.SeekBarPreference;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;

/**
 * The settings to configure Accentudate
 *
 */
public class SettingsFragment extends PreferenceFragmentCompat
		implements SharedPreferences.OnSharedPreferenceChangeListener {

	// Keys that are stored as profile options rather than mail settings
	private HashMap<String, Boolean> settingsAttribute = new HashMap<>();
	/**
	 * Inflates the screen, fills the key set that decides where changes are sent, and wires the
	 * blocked-users entry.
	 */
	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
		addPreferencesFromResource(R.xml.settings);

		// Only containsKey is ever checked, so the Boolean values carry no meaning, and putting
		// the same key again on a later call simply overwrites it.
		settingsAttribute.put("distance", true);
		settingsAttribute.put("record_view", true);
		settingsAttribute.put("include_search", true);
		settingsAttribute.put("include_meetme", true);

		// The settings XML must contain a preference with this key, or pref is null and the next
		// call throws.
		Preference pref = findPreference(this.getString(R.string.blocked_user_btn_id));

		pref.setOnPreferenceClickListener(
				new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						// Opens the block list for the current session; returning true marks the
						// click as handled.
						BlockUserActivity.startActivity(getContext(),
								Global.g_strMySessionID, Global.g_userIdentifier);

						return true;
					}
				});
	}

	/**
	 * Runs before onResume registers the change listener, so values that readPreferences writes
	 * into the preferences here are not sent back to the server. It blocks until the server
	 * responses arrive, because readPreferences calls get() on its requests. Not called from
	 * onCreatePreferences: a replacing transaction creates the fragment before adding it, and
	 * readPreferences does nothing while the fragment is not added.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		readPreferences();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registered here and removed in onPause, so edits are only sent while the screen is
		// resumed.
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Picks the endpoint from the preference's type and key; a key with no matching preference, or
	 * a preference of another type, sends nothing.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		Context context = getContext();

		if ((context == null) && !isAdded())
			return;

		Preference pref = findPreference(key);

		// Checkboxes go out as "1" or "0", the same form readPreferences reads back; the distance
		// seek bar goes out as its whole number.
		if (pref instanceof CheckBoxPreference) {
			CheckBoxPreference chkBox = (CheckBoxPreference)pref;
			String valueString;

			if (chkBox.isChecked())
				valueString = "1";
			else
				valueString = "0";

			// For example, unchecking record_view calls sendSettings with "0", while unchecking a
			// key outside the map posts it through sendPreference as key=0.
			if (settingsAttribute.containsKey(key)) {
				sendSettings(context, key, valueString);
			} else {
				sendPreference(key, valueString);
			}
		} else if (pref instanceof EditTextPreference) {
			EditTextPreference editText = (EditTextPreference)pref;
			String valueString = editText.getText();

			if (settingsAttribute.containsKey(key)) {
				sendSettings(context, key, valueString);
			} else {
				sendPreference(key, valueString);
			}
		} else if (pref instanceof SeekBarPreference) {
			// Seek bars always use the profile option endpoint, whether or not the key is in
			// settingsAttribute, and the value is read from storage with 0 as the fallback.
			sendSettings(context, key, String.valueOf(sharedPreferences.getInt(key, 0)));
		}

	}

	/**
	 * Blocks on get() for the profile options and returns the map under "options". It returns an
	 * empty map when the fragment is not attached, and null on interruption, on a failed request,
	 * on no JSON, or when "options" is not a HashMap.
	 */
	HashMap<String, Object> readSettings() {
		Context context = getContext();

		if ((context == null) || !isAdded()) {
			return new HashMap<>();
		}

		HashMap<String, Object> result = null;

		try {
			JsonObject jsonObject =  Ion.with(context)
							.load(Global.SITE_URL + "/functions/profile_functions.php")
							.setBodyParameter("f", "getoptionsettings")
							.setBodyParameter("user_id", Global.g_strMySessionID)
							.setBodyParameter("identifier", Global.g_userIdentifier).asJsonObject().get();

			if (jsonObject != null) {
				HashMap<String, Object> hm = JsonHelper.parseJson(jsonObject);

				if (hm != null) {
					Object optionsValues = hm.get("options");

					if (optionsValues instanceof HashMap)
						result = (HashMap<String, Object>) optionsValues;
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Blocks on get() twice, once here and once in readSettings. It then updates only those
	 * preferences whose keys already exist in the default SharedPreferences.
	 */
	void readPreferences() {
		Context context = getContext();

		if ((context == null) || !isAdded()) {
			return;
		}

		try {
			JsonObject jsonObject = Ion.with(context)
							.load(Global.SITE_URL + "/functions/message_functions.php")
							.setBodyParameter("f", "getmailsettings")
							.setBodyParameter("user_id", Global.g_strMySessionID)
							.setBodyParameter("identifier", Global.g_userIdentifier).asJsonObject().get();

			if (jsonObject != null) {
				HashMap<String, Object> hm = JsonHelper.parseJson(jsonObject);
				HashMap<String, Object> hmSettings = readSettings();

				// putAll lets profile option values overwrite mail setting values that share a
				// key.
				if (hmSettings != null)
					hm.putAll(hmSettings);
				else
					System.out.println("Settings came back null");

				SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
				// Keys that the server returns but that were never stored on this device are not
				// applied.
				Map<String, ?> prefsMap = defaultPrefs.getAll();

			    if (prefsMap != null) {
                    for (String key : prefsMap.keySet()) {
                        Preference pref = findPreference(key);

                        if (pref instanceof CheckBoxPreference) {
                            // Only the exact string "1" checks the box, so a missing key or "0"
                            // leaves it unchecked. A value that is not a String fails the cast.
                            Boolean isChecked = "1".equals((String) hm.get(key));

                            CheckBoxPreference chkBox = (CheckBoxPreference) pref;
                            chkBox.setChecked(isChecked);
                        } else if (pref instanceof SeekBarPreference) {
                            SeekBarPreference seekBarPref = (SeekBarPreference) pref;
                            // A missing value becomes "0". For example, "25" sets both the default
                            // and the current position to 25. The text must be decimal digits,
                            // because a NumberFormatException is not among the caught exceptions.
                            String defaultValue = (String)hm.get(key);
                            if (defaultValue == null)
                                defaultValue = "0";
                            seekBarPref.setDefaultValue(defaultValue);
                            seekBarPref.setCurrentValue(Integer.parseInt(defaultValue));
                        }
                    }
                }
			}

		} catch (InterruptedException e) {
			// On failure the stack trace is printed and the preferences keep their current values.
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts one field and value to the profiles table. The callback ignores both the result and
	 * the error, so failures go unreported. Unlike sendPreference, this method takes the caller's
	 * context and makes no attach check.
	 */
	void sendSettings(Context context, final String field, final String val) {
		Ion.with(context)
				.load(Global.SITE_URL + "/functions/profile_functions.php")
				.setBodyParameter("f", "updateoptionvalue")
				.setBodyParameter("table", "profiles")
				.setBodyParameter("user_id", Global.g_strMySessionID)
				.setBodyParameter("identifier", Global.g_userIdentifier)
				.setBodyParameter("field", field)
				.setBodyParameter("value", val)
				.asString()
				.setCallback(new FutureCallback<String>() {
							@Override
							public void onCompleted(Exception e, String result) {

							}
				});
	}

	void sendPreference(final String key, final String val) {
		Context context = getContext();

		if ((context == null) || !isAdded()) {
			return;
		}

		// The mail endpoint takes a single "params" string, so a key K set to 1 is posted as K=1.
		String abbrevation = key + "=" + val;

		Ion.with(context)
				.load(Global.SITE_URL + "/functions/message_functions.php")
				.setBodyParameter("f", "setmailsettings")
				.setBodyParameter("user_id", Global.g_strMySessionID)
				.setBodyParameter("identifier", Global.g_userIdentifier)
				.setBodyParameter("params", abbrevation)
                .asString()
                .setCallback(new FutureCallback<String>() {
							@Override
							public void onCompleted(Exception e, String result) {
								// Only a non-null response body is printed; an error passed in e
								// is ignored.
								if (result != null) {
									System.out.println(result);
								}
							}
				});
	}
}
