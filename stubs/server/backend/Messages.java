/*
 * Part of the backend stand-in (see BackendServer): messages between members.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class Messages {

    private final BackendServer server;
    /** Every message sent: id, time (epoch seconds), from, to (member ids) and msg. */
    public final List<JsonObject> sent = new ArrayList<>();

    Messages(BackendServer server) {
        this.server = server;
        server.on("message_functions", "sendmessage", this::send);
        server.on("message_functions", "getalluserswhosentmessage", this::inbox);
    }

    /** getalluserswhosentmessage: the latest message of each member who wrote to the caller. */
    private JsonElement inbox(BackendServer.Request request) {
        Accounts.User user = server.accounts.session(request);
        if (user == null) {
            return Mixers.failure("Please log in again");
        }
        java.util.Map<String, JsonObject> latest = new java.util.LinkedHashMap<>();
        for (JsonObject message : sent) {
            if (message.get("to").getAsString().equals(user.id)) {
                latest.remove(message.get("from").getAsString());
                latest.put(message.get("from").getAsString(), message);
            }
        }
        JsonArray messages = new JsonArray();
        for (JsonObject message : latest.values()) {
            Accounts.User from = server.accounts.byId(message.get("from").getAsString());
            JsonObject item = new JsonObject();
            item.addProperty("msg_id", message.get("id").getAsString());
            item.addProperty("sender_id", from.id);
            item.addProperty("username", from.username);
            item.addProperty("age", from.profile.getOrDefault("age", ""));
            item.addProperty("gender", from.profile.getOrDefault("gender", ""));
            item.addProperty("photo_l_url", from.photos.isEmpty() ? "" : server.url() + from.photos.get(0));
            item.addProperty("content", message.get("msg").getAsString());
            item.addProperty("timestamp", message.get("time").getAsString());
            item.addProperty("is_read", "0");
            messages.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.add("messages", messages);
        return answer;
    }

    /** sendmessage: msg from the caller to member recipient. */
    private JsonElement send(BackendServer.Request request) {
        Accounts.User user = server.accounts.session(request);
        Accounts.User to = server.accounts.byId(request.get("recipient"));
        if (user == null || to == null) {
            return Mixers.failure(user == null ? "Please log in again" : "No such member");
        }
        JsonObject message = new JsonObject();
        message.addProperty("id", String.valueOf(sent.size() + 1));
        message.addProperty("time", String.valueOf(System.currentTimeMillis() / 1000));
        message.addProperty("from", user.id);
        message.addProperty("to", to.id);
        message.addProperty("msg", request.get("msg"));
        sent.add(message);
        to.unreadMessages++;
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.addProperty("msg", "Message sent.");
        return answer;
    }
}
