/*
 * Part of the backend stand-in (see BackendServer): registration: new members, the checks of the sign-up forms and places.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class Registration {

    private final BackendServer server;

    Registration(BackendServer server) {
        this.server = server;
        server.on("register_functions", "getlocation", this::location);
    }

    /** getlocation: the nearest place of the data file's places to lat, lng. */
    private JsonElement location(BackendServer.Request request) {
        double lat = Double.parseDouble(request.get("lat"));
        double lng = Double.parseDouble(request.get("lng"));
        JsonObject nearest = null;
        double best = Double.MAX_VALUE;
        for (JsonElement element : server.accounts.data.getAsJsonArray("places")) {
            JsonObject place = element.getAsJsonObject();
            double dLat = place.get("lat").getAsDouble() - lat;
            double dLng = (place.get("lng").getAsDouble() - lng) * Math.cos(Math.toRadians(lat));
            if (dLat * dLat + dLng * dLng < best) {
                best = dLat * dLat + dLng * dLng;
                nearest = place;
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.add("components", nearest);
        return answer;
    }
}
