package briralix.lyn.accentudate;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import briralix.lyn.accentudate.util.ProfileDataFields;
import briralix.lyn.accentudate.util.Utils;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base of the signup screens. onCreate calls onPreLoad, then makes sure Global.profileDataFields
 * (the option lists of the profile spinners) is loaded and calls onProfileInfoLoaded on the main
 * thread once it is.
 */
public class BaseSignupActivity extends AppCompatActivity {

    /** The spinners that setupAdapter filled, by the key of their option list. */
    private final Map<String, Spinner> mSpinners = new LinkedHashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onPreLoad(savedInstanceState);
        if (Global.profileDataFields != null) {
            onProfileInfoLoaded();
        } else {
            new ProfileInfoTask().execute();
        }
    }

    /** Runs first in onCreate: set the layout and read the intent here. */
    protected void onPreLoad(Bundle savedInstanceState) {
    }

    /** Global.profileDataFields is loaded. */
    protected void onProfileInfoLoaded() {
    }

    /**
     * Fills the spinner from the option list under key: "Select one" at position 0, then the
     * labels of the sorted keys after the first, so position n stands for the nth sorted key.
     */
    protected void setupAdapter(Spinner spinner, String key, int position, AdapterView.OnItemSelectedListener listener) {
        HashMap<String, String> items = (HashMap<String, String>) Global.profileDataFields.get(key);
        ArrayList<String> listItems = new ArrayList<>();
        listItems.add("Select one");
        String[] keys = items.keySet().toArray(new String[items.size()]);
        Arrays.sort(keys);
        for (int i = 1; i < keys.length; i++) {
            listItems.add(items.get(keys[i]));
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, listItems);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setSelection(position, false);
        spinner.setOnItemSelectedListener(listener);
        mSpinners.put(key, spinner);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.signup_profile, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save_profile) {
            sendProfile();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Puts the option key chosen in each spinner into Global.newUserFields and sends them all to
     * registermobileprofile, as the wizard's last step does; then opens the login screen.
     */
    protected void sendProfile() {
        for (Map.Entry<String, Spinner> entry : mSpinners.entrySet()) {
            int position = entry.getValue().getSelectedItemPosition();
            if (position > 0) {
                HashMap<String, String> items = (HashMap<String, String>) Global.profileDataFields.get(entry.getKey());
                String[] keys = items.keySet().toArray(new String[items.size()]);
                Arrays.sort(keys);
                Global.newUserFields.put(entry.getKey(), keys[position]);
            }
        }
        StringBuilder params = new StringBuilder();
        for (Map.Entry<String, String> entry : Global.newUserFields.entrySet()) {
            params.append(Uri.encode(entry.getKey())).append('=').append(Uri.encode(entry.getValue())).append('&');
        }
        Ion.with(this)
                .load(Global.SITE_URL + "/functions/register_functions.php")
                .setBodyParameter("f", "registermobileprofile")
                .setBodyParameter("params", params.toString())
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        JsonObject register = result != null && result.has("register") ? result.getAsJsonObject("register") : null;
                        if (register == null) {
                            showMessage("Something went wrong during user creation call.", false);
                        } else if (register.get("success").getAsString().equals("true")) {
                            Intent intent = new Intent(BaseSignupActivity.this, LoginActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        } else {
                            showMessage(register.get("error").getAsString(), false);
                        }
                    }
                });
    }

    protected void showBackButton() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    protected void showInfoMessage(String message) {
        Crouton.makeText(this, message, ResponsiveUIActivity.CROUTON_INFO_STYLE).show();
    }

    protected void showMessage(String message, boolean isSuccess) {
        Utils.showMessage(this, message, isSuccess);
    }

    /** ProfileDataFields blocks until the server answers, so it runs off the main thread. */
    private class ProfileInfoTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            new ProfileDataFields(getApplicationContext());
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (isFinishing()) return;
            if (Global.profileDataFields != null) {
                onProfileInfoLoaded();
            } else {
                showMessage("Could not load the profile options, try again later", false);
            }
        }
    }
}
