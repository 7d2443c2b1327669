/*
 * Stores objects as JSON strings in one private SharedPreferences file through a single shared
 * instance. saveObject serializes with Gson, and getObject parses the stored string back into the
 * requested class.
 */
package briralix.lyn.accentudate.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

public class PreferenceHelper {
    private static final String PREF_NAME = "meetsomebody.pref";
    private SharedPreferences mSharedPreference;
    private static PreferenceHelper instance;

    public static synchronized PreferenceHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceHelper(context);
        }
        return instance;
    }

    private PreferenceHelper(Context context) {
        // Keeping the application context means the singleton never holds the Activity or other
        // context it was first created with.
        mSharedPreference = context.getApplicationContext()
                .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void saveObject(String key, Object object) {
        SharedPreferences.Editor editor = mSharedPreference.edit();
        Gson gson = new Gson();
        editor.putString(key, gson.toJson(object));
        editor.apply();
    }

    public <T> T getObject(String prefKey, Class<T> clazz) {
        // Returns null when the key was never saved; the saved JSON must fit clazz for parsing to
        // succeed.
        if (mSharedPreference.contains(prefKey)) {
            Gson gson = new Gson();
            return gson.fromJson(mSharedPreference.getString(prefKey, ""), clazz);
        }
        return null;
    }
}
