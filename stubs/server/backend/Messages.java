/*
 * Part of the backend stand-in (see BackendServer): messages between members (message_functions:
 * the inbox, a conversation, sending and deleting) and blocking a member (profile_functions
 * blockuser).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Serves the message_functions actions and the profile_functions blockuser action, each registered
 * with the server in the constructor and each answering with failure text when the session gives
 * no member. Conversations sit in an insertion-ordered map whose new ids are the map size plus
 * one, and between() finds the thread of two members whichever of them started it. send() reuses
 * or makes that thread, appends a message stamped in seconds, takes the thread back out of the
 * recipient's deletedBy set, raises the recipient's unread count and notifies them. Reading a
 * conversation or deleting it marks the messages sent to the caller as read and lowers their
 * unread count by that number, never below zero, so the count and the read flags stay in step.
 */
public class Messages {

    /** One message of a conversation; time in seconds since the epoch. */
    public static class Message {
        public final String senderId;
        public final String text;
        public final long time;
        public boolean read;

        Message(String senderId, String text, long time) {
            this.senderId = senderId;
            this.text = text;
            this.time = time;
        }
    }

    /** The thread between two members; its id is what the app sends as msg_id. */
    public static class Conversation {
        public final String id;
        public final String firstId;
        public final String secondId;
        public final List<Message> messages = new ArrayList<>();
        /** Members who deleted it: it has left their inbox until a new message comes. */
        public final Set<String> deletedBy = new LinkedHashSet<>();

        Conversation(String id, String firstId, String secondId) {
            this.id = id;
            this.firstId = firstId;
            this.secondId = secondId;
        }

        boolean has(String userId) {
            return firstId.equals(userId) || secondId.equals(userId);
        }

        String other(String userId) {
            return firstId.equals(userId) ? secondId : firstId;
        }

        Message last() {
            return messages.get(messages.size() - 1);
        }

        /** Marks the messages sent to the member read and gives how many were unread. */
        int read(String userId) {
            int count = 0;
            for (Message message : messages) {
                if (!message.read && !message.senderId.equals(userId)) {
                    message.read = true;
                    count++;
                }
            }
            return count;
        }
    }

    private final BackendServer server;
    private final Map<String, Conversation> conversations = new LinkedHashMap<>();

    Messages(BackendServer server) {
        this.server = server;
        server.on("message_functions", "getalluserswhosentmessage", this::inbox);
        server.on("message_functions", "getconversation", this::conversation);
        server.on("message_functions", "sendmessage", this::sendMessage);
        server.on("message_functions", "deleteconversation", this::delete);
        server.on("profile_functions", "blockuser", this::block);
    }

    public Conversation byId(String id) {
        return conversations.get(id);
    }

    /** The conversation between two members, or null. */
    public Conversation between(Accounts.User one, Accounts.User other) {
        for (Conversation conversation : conversations.values()) {
            if (conversation.has(one.id) && conversation.other(one.id).equals(other.id)) {
                return conversation;
            }
        }
        return null;
    }

    /** Sends a message: it joins the thread of the two (made when new), which comes back to the recipient's inbox. */
    public Conversation send(Accounts.User from, Accounts.User to, String text) {
        Conversation conversation = between(from, to);
        if (conversation == null) {
            conversation = new Conversation(String.valueOf(conversations.size() + 1), from.id, to.id);
            conversations.put(conversation.id, conversation);
        }
        conversation.messages.add(new Message(from.id, text, System.currentTimeMillis() / 1000));
        conversation.deletedBy.remove(to.id);
        to.unreadMessages++;
        server.accounts.notify(to, from, "message", text);
        return conversation;
    }

    /** The member's conversations not deleted by them, the newest first. */
    public List<Conversation> inbox(Accounts.User user) {
        List<Conversation> found = new ArrayList<>();
        for (Conversation conversation : conversations.values()) {
            if (conversation.has(user.id) && !conversation.deletedBy.contains(user.id)) {
                found.add(conversation);
            }
        }
        found.sort(Comparator.comparingLong((Conversation c) -> -c.last().time));
        return found;
    }

    /** getalluserswhosentmessage: one row a conversation, about the other member and the last message. */
    private JsonElement inbox(BackendServer.Request request) {
        Accounts.User user = server.accounts.session(request);
        if (user == null) {
            return Mixers.failure("Please log in again");
        }
        JsonArray rows = new JsonArray();
        for (Conversation conversation : inbox(user)) {
            Accounts.User other = server.accounts.byId(conversation.other(user.id));
            boolean read = true;
            for (Message message : conversation.messages) {
                read &= message.read || message.senderId.equals(user.id);
            }
            JsonObject row = new JsonObject();
            row.addProperty("photo_l_url", photo(other));
            row.addProperty("timestamp", String.valueOf(conversation.last().time));
            row.addProperty("sender_id", other.id);
            row.addProperty("msg_id", conversation.id);
            row.addProperty("age", other.profile.get("age"));
            row.addProperty("username", other.username);
            row.addProperty("gender", other.profile.get("gender"));
            row.addProperty("content", conversation.last().text);
            row.addProperty("is_read", read ? "1" : "0");
            rows.add(row);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.add("messages", rows);
        return answer;
    }

    /** getconversation: the thread's messages, oldest first; those to the caller are read now. */
    private JsonElement conversation(BackendServer.Request request) {
        Accounts.User user = server.accounts.session(request);
        Conversation conversation = conversations.get(request.get("msg_id"));
        if (user == null || conversation == null || !conversation.has(user.id)) {
            return Mixers.failure(user == null ? "Please log in again" : "No such conversation");
        }
        user.unreadMessages = Math.max(0, user.unreadMessages - conversation.read(user.id));
        JsonArray rows = new JsonArray();
        for (Message message : conversation.messages) {
            JsonObject row = new JsonObject();
            row.addProperty("timestamp", String.valueOf(message.time));
            row.addProperty("sender_id", message.senderId);
            row.addProperty("content", message.text);
            row.addProperty("photo_m_url", photo(server.accounts.byId(message.senderId)));
            rows.add(row);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.add("conversation", rows);
        return answer;
    }

    /** sendmessage: msg to the member recipient; refused when empty or when the recipient blocked the sender. */
    private JsonElement sendMessage(BackendServer.Request request) {
        Accounts.User user = server.accounts.session(request);
        Accounts.User recipient = server.accounts.byId(request.get("recipient"));
        String text = request.get("msg");
        if (user == null || recipient == null) {
            return Mixers.failure(user == null ? "Please log in again" : "No such member");
        }
        if (text == null || text.trim().isEmpty()) {
            return Mixers.failure("A message needs some text");
        }
        if (recipient.blocked.contains(user.id)) {
            return Mixers.failure(recipient.username + " does not take your messages");
        }
        send(user, recipient, text);
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.addProperty("error", "");
        answer.addProperty("msg", "Message sent to " + recipient.username);
        return answer;
    }

    /** deleteconversation: msg_ids (comma separated) leave the caller's inbox; their unread messages count no more. */
    private JsonElement delete(BackendServer.Request request) {
        Accounts.User user = server.accounts.session(request);
        if (user == null) {
            return Mixers.failure("Please log in again");
        }
        for (String id : String.valueOf(request.get("msg_ids")).split(",")) {
            Conversation conversation = conversations.get(id.trim());
            if (conversation == null || !conversation.has(user.id)) {
                return Mixers.failure("No such conversation");
            }
            user.unreadMessages = Math.max(0, user.unreadMessages - conversation.read(user.id));
            conversation.deletedBy.add(user.id);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        return answer;
    }

    /** blockuser: the caller blocks the member profile_id. */
    private JsonElement block(BackendServer.Request request) {
        Accounts.User user = server.accounts.session(request);
        Accounts.User other = server.accounts.byId(request.get("profile_id"));
        if (user == null || other == null) {
            return Mixers.failure(user == null ? "Please log in again" : "No such member");
        }
        user.blocked.add(other.id);
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        return answer;
    }

    private String photo(Accounts.User user) {
        return user.photos.isEmpty() ? "" : server.url() + user.photos.get(0);
    }
}
