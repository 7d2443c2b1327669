/*
 * Part of the backend stand-in (see BackendServer): profiles, photos and the relations between
 * members (favourites, winks, Meet Me answers, views).
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class Profiles {

    private final BackendServer server;

    Profiles(BackendServer server) {
        this.server = server;
        server.on("social_functions", "addconnection", this::addConnection);
        server.on("profile_functions", "getprofile", this::getProfile);
    }

    /**
     * getprofile (plainest): {profile:{...}} of member user_id by data.Profile's names; the viewer is
     * the member whose session identifier the call carries.
     */
    private JsonElement getProfile(BackendServer.Request request) {
        Accounts.User shown = server.accounts.byId(request.get("user_id"));
        if (shown == null) {
            return Mixers.failure("No such member");
        }
        Accounts.User viewer = null;
        for (Accounts.User user : server.accounts.all()) {
            if (user.identifier.equals(request.get("identifier"))) viewer = user;
        }
        JsonObject profile = new JsonObject();
        profile.addProperty("user_id", shown.id);
        profile.addProperty("username", shown.username);
        for (java.util.Map.Entry<String, String> field : shown.profile.entrySet()) {
            profile.addProperty(field.getKey(), field.getValue());
        }
        profile.addProperty("favorite", viewer != null && viewer.favorites.contains(shown.id));
        JsonObject images = new JsonObject();
        for (int i = 0; i < shown.photos.size(); i++) {
            JsonObject image = new JsonObject();
            image.addProperty("lurl", server.url() + shown.photos.get(i));
            image.addProperty("thumb_url", server.url() + shown.photos.get(i));
            image.addProperty("main", i == 0 ? 1 : 0);
            images.add(String.valueOf(i + 1), image);
        }
        profile.add("profile_images", images);
        if (!shown.photos.isEmpty()) {
            JsonObject main = new JsonObject();
            main.addProperty("main_l", server.url() + shown.photos.get(0));
            profile.add("profile_images_main", main);
        }
        profile.addProperty("images_count", shown.photos.size());
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.add("profile", profile);
        return answer;
    }

    /** addconnection: event favorite / wink / meetme from the caller to member id, value 1 or 0. */
    private JsonElement addConnection(BackendServer.Request request) {
        Accounts.User user = server.accounts.session(request);
        Accounts.User other = server.accounts.byId(request.get("id"));
        if (user == null || other == null) {
            return Mixers.failure(user == null ? "Please log in again" : "No such member");
        }
        boolean on = "1".equals(request.get("value"));
        switch (String.valueOf(request.get("event"))) {
            case "favorite":
                if (on && user.favorites.add(other.id)) {
                    server.accounts.notify(other, user, "favorite", user.username + " added you to favorites");
                } else if (!on) {
                    user.favorites.remove(other.id);
                }
                break;
            case "wink":
                other.winkedBy.add(user.id);
                server.accounts.notify(other, user, "wink", user.username + " winked at you");
                break;
            case "meetme":
                user.meetMe.put(other.id, on);
                if (on) {
                    server.accounts.notify(other, user, "meet_me", user.username + " wants to meet you");
                }
                break;
            default:
                return Mixers.failure("Unknown event");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.addProperty("error", "");
        return answer;
    }
}
