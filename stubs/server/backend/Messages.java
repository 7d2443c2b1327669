/*
 * Part of the backend stand-in (see BackendServer): messages between members.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class Messages {

    private final BackendServer server;

    Messages(BackendServer server) {
        this.server = server;
        server.on("message_functions", "sendmessage", this::sendMessage);
    }

    /** sendmessage (plainest): msg to the member recipient, whose unread count rises. */
    private JsonElement sendMessage(BackendServer.Request request) {
        Accounts.User user = server.accounts.session(request);
        Accounts.User recipient = server.accounts.byId(request.get("recipient"));
        if (user == null || recipient == null) {
            return Mixers.failure(user == null ? "Please log in again" : "No such member");
        }
        recipient.unreadMessages++;
        server.accounts.notify(recipient, user, "message", request.get("msg"));
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.addProperty("msg", "Message sent");
        return answer;
    }
}
