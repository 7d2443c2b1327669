/*
 * Part of the backend stand-in (see BackendServer): messages between members.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class Messages {

    private final BackendServer server;
    /** Every message sent: from, to (member ids) and msg. */
    public final List<JsonObject> sent = new ArrayList<>();

    Messages(BackendServer server) {
        this.server = server;
        server.on("message_functions", "sendmessage", this::send);
    }

    /** sendmessage: msg from the caller to member recipient. */
    private JsonElement send(BackendServer.Request request) {
        Accounts.User user = server.accounts.session(request);
        Accounts.User to = server.accounts.byId(request.get("recipient"));
        if (user == null || to == null) {
            return Mixers.failure(user == null ? "Please log in again" : "No such member");
        }
        JsonObject message = new JsonObject();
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
