package briralix.lyn.accentudate;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import briralix.lyn.accentudate.util.ProfileDataFields;
import briralix.lyn.accentudate.util.Utils;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Base of the signup screens. onCreate calls onPreLoad, then makes sure Global.profileDataFields
 * (the option lists of the profile spinners) is loaded and calls onProfileInfoLoaded on the main
 * thread once it is.
 */
public class BaseSignupActivity extends AppCompatActivity {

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
