/*
 * Fetches the basic search options for the current session's user when the object is built, and
 * stores them, parsed by JsonHelper, in Global.searchDataFields.
 */
package briralix.lyn.accentudate.util;

import android.content.Context;

import briralix.lyn.accentudate.Global;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.koushikdutta.ion.Ion;

import java.util.concurrent.ExecutionException;

public class SearchDataFields {
    public SearchDataFields(Context context) {
        String urlStr;
        urlStr = Global.SITE_URL + "/functions/search_functions.php";
        try {
            // user_id comes from the session ID, and get() then blocks until the server answers or
            // the request fails.
            JsonObject jsonObject =
                    Ion.with(context)
                            .load(urlStr)
                            .setBodyParameter("f", "getbasicsearchoptions")
                            .setBodyParameter("user_id", Global.g_strMySessionID)
                            .asJsonObject()
                            .get();

            JsonElement optionsJson = jsonObject.get("options");
            // A missing "options" key or a failed request leaves Global.searchDataFields
            // unchanged; failures are only printed.
            if (optionsJson != null) {
                Global.searchDataFields = JsonHelper.parseJson(optionsJson.getAsJsonObject());
            }

        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
    }
}
