/*
 * Part of the backend stand-in (see BackendServer): profiles, photos and the relations between
 * members (favourites, winks, Meet Me answers, views).
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

public class Profiles {

    private final BackendServer server;

    Profiles(BackendServer server) {
        this.server = server;
        server.on("social_functions", "addconnection", this::addConnection);
        server.on("profile_functions", "getprofile", this::profile);
    }

    /** getprofile (the messages area's plainest form): {profile:{username, the profile fields}} of member user_id. */
    private JsonElement profile(BackendServer.Request request) {
        Accounts.User member = server.accounts.byId(request.get("user_id"));
        if (member == null) {
            return Mixers.failure("No such member");
        }
        JsonObject profile = new JsonObject();
        profile.addProperty("username", member.username);
        for (Map.Entry<String, String> field : member.profile.entrySet()) {
            profile.addProperty(field.getKey(), field.getValue());
        }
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
