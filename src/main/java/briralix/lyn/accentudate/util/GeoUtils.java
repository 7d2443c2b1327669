/*
 * Looks up coordinates for an address through a public geocoding web service, and fetches location
 * components for given coordinates from the app's own server. Both methods wait on the Ion future
 * with get(), so they block the calling thread. Both return null instead of throwing when the
 * request is interrupted or fails.
 */
package briralix.lyn.accentudate.util;

import android.content.Context;
import android.net.Uri;

import briralix.lyn.accentudate.Global;
import briralix.lyn.accentudate.geocode.GeoLocationResult;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class GeoUtils {
    /**
     * Returns a two-element list holding the first result's longitude at index 0 and its latitude
     * at index 1. Returns null when the status is not OK or the result list is empty.
     */
    public static List<Double> queryGeocode(Context context, String address) {
        try {
            // The address is URI-encoded so that spaces and punctuation survive in the query
            // string.
            JsonObject jsonObject = Ion.with(context)
                    .load("http://maps.googleapis.com/maps/api/geocode/json?sensor=true" +
                            "&address=" + Uri.encode(address))
                    .asJsonObject().get();
            String status = jsonObject.get("status").getAsString();
            if (status.equals("OK")) {
                Gson gson = new Gson();
                GeoLocationResult geoLocationResult = gson
                        .fromJson(jsonObject, GeoLocationResult.class);
                List<GeoLocationResult.GeoLocationResultEntry> locationResults =
                        geoLocationResult.getResults();
                if (locationResults != null && locationResults.size() > 0) {
                    GeoLocationResult.AddressGeometryLocation location = locationResults
                            .get(0).getGeometry().getLocation();
                    double longitude = location.getLng();
                    double latitude = location.getLat();
                    List<Double> locations = new ArrayList<>(2);
                    locations.add(longitude);
                    locations.add(latitude);
                    return locations;
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Posts the coordinates as form fields, with f set to getlocation. It returns the components
     * object flattened by JsonHelper.parseJson only when success reads "true", and null otherwise.
     */
    public static HashMap<String, Object> getGeoData(Context context, double longitude,
                                                     double latitude) {
        try {
            JsonObject jsonObject = Ion.with(context)
                    .load(Global.SITE_URL + "/functions/" + "register_functions.php")
                    .setBodyParameter("f", "getlocation")
                    .setBodyParameter("lat", Double.toString(latitude))
                    .setBodyParameter("lng", Double.toString(longitude))
                    .asJsonObject().get();
            if (jsonObject != null) {
                JsonElement success = jsonObject.get("success");
                // getAsString turns a JSON boolean true into "true", so either a boolean or a
                // string value passes this test.
                if (success!=null && success.getAsString().equals("true")) {
                    return JsonHelper.parseJson(jsonObject.get("components").getAsJsonObject());
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        return null;
    }
}
