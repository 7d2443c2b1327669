/*
 * Loads the profile option definitions from the server when constructed and stores them, parsed by
 * JsonHelper, in Global.profileDataFields.
 */
package briralix.lyn.accentudate.util;

import android.content.Context;

import briralix.lyn.accentudate.Global;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.koushikdutta.ion.Ion;

import java.util.concurrent.ExecutionException;

public class ProfileDataFields {
    public ProfileDataFields(Context context) {
        String urlStr;
        urlStr = Global.SITE_URL + "/functions/profile_functions.php";
        try {
            // get() blocks the calling thread until the response arrives, so construction waits on
            // the network.
            JsonObject jsonObject = Ion.with(context).load(urlStr)
                    .setBodyParameter("f", "getprofileoptions")
                    .asJsonObject().get();

            JsonElement optionsJson = jsonObject.get("options");
            // If the "options" key is missing, or the request is interrupted or fails, the global
            // keeps its previous value and the error is only printed.
            if (optionsJson != null) {
                Global.profileDataFields =
                        JsonHelper.parseJson(optionsJson.getAsJsonObject());
            }
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
    }
}
