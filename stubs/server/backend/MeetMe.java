/*
 * Part of the backend stand-in (see BackendServer): Meet Me, search, notifications, settings and blocked members.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class MeetMe {

    private final BackendServer server;

    MeetMe(BackendServer server) {
        this.server = server;
        server.on("social_functions", "block_user", this::blockUser);
    }

    /** block_user: is_blocked 1 blocks the member block_user, 0 unblocks. */
    private JsonElement blockUser(BackendServer.Request request) {
        Accounts.User user = server.accounts.session(request);
        Accounts.User other = server.accounts.byId(request.get("block_user"));
        if (user == null || other == null) {
            return Mixers.failure(user == null ? "Please log in again" : "No such member");
        }
        if ("1".equals(request.get("is_blocked"))) {
            user.blocked.add(other.id);
        } else {
            user.blocked.remove(other.id);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        return answer;
    }
}
