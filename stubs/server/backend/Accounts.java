/*
 * Part of the backend stand-in (see BackendServer): accounts, log in, password reset links,
 * Facebook / Google sign-in state, push devices, the counters of the home screen's drawer and the
 * option lists of the data file (data.json).
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class Accounts {

    /** A member: how they log in, and what their drawer counts. */
    public static class User {
        public final String id;
        public final String identifier = UUID.randomUUID().toString();
        public final String username;
        public final String email;
        String passwordMd5;
        public boolean restricted;
        public final List<String> viewedBy = new ArrayList<>();
        public final List<String> winkedBy = new ArrayList<>();
        public final Set<String> connections = new LinkedHashSet<>();
        /** Profile fields by the names the app reads (gender, age, city, lat, lng, headline, ...). */
        public final Map<String, String> profile = new LinkedHashMap<>();
        /** Served paths of the member's photos, the main one first. */
        public final List<String> photos = new ArrayList<>();
        /** Ids of the members this one favourited, said yes / no to in Meet Me, and blocked. */
        public final Set<String> favorites = new LinkedHashSet<>();
        public final Map<String, Boolean> meetMe = new LinkedHashMap<>();
        public final Set<String> blocked = new LinkedHashSet<>();
        /** What happened to this member, newest last (see notify). */
        public final List<JsonObject> notifications = new ArrayList<>();
        public int unreadMessages;
        public int unreadNotifications;
        /** The Facebook / Google account ids this member signs in with, or null. */
        public String fbId;
        public String gpId;
        /** Password reset links sent to this member, and the push devices registered for them. */
        public int resetLinksSent;
        public final Set<String> devices = new LinkedHashSet<>();

        User(String id, String username, String email, String passwordMd5) {
            this.id = id;
            this.username = username;
            this.email = email;
            this.passwordMd5 = passwordMd5;
        }
    }

    private final Map<String, User> users = new LinkedHashMap<>();
    private int notificationCount;
    final JsonObject data;

    Accounts(BackendServer server) {
        data = new JsonParser().parse(new InputStreamReader(
                Accounts.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement account : data.getAsJsonArray("accounts")) {
            JsonObject a = account.getAsJsonObject();
            add(a.get("username").getAsString(), a.get("email").getAsString(), a.get("password").getAsString());
        }
        server.on("login_functions", "login", this::login);
        server.on("password_functions", "sendlink", this::sendLink);
        server.on("register_functions", "getfbstate", request -> socialState(request.get("fb_id"), true));
        server.on("register_functions", "getgpstate", request -> socialState(request.get("gp_id"), false));
        server.on("register_functions", "registerdevice", this::registerDevice);
        server.on("profile_functions", "getmystats", this::stats);
        server.on("profile_functions", "getprofileoptions", this::profileOptions);
    }

    public User add(String username, String email, String password) {
        User user = new User(String.valueOf(users.size() + 1), username, email, md5(password));
        users.put(user.id, user);
        return user;
    }

    public User byId(String id) {
        return users.get(id);
    }

    public Iterable<User> all() {
        return users.values();
    }

    /** Adds a notification for a member: action favorite, wink, meet_me, message or feed_comment. */
    public void notify(User to, User from, String action, String text) {
        JsonObject notification = new JsonObject();
        notification.addProperty("id", String.valueOf(++notificationCount));
        notification.addProperty("from_user_id", from.id);
        notification.addProperty("avatar", from.photos.isEmpty() ? "" : from.photos.get(0));
        notification.addProperty("notification", text);
        notification.addProperty("action", action);
        to.notifications.add(notification);
        to.unreadNotifications++;
    }

    /** The user whose id and session identifier the call carries, or null. */
    User session(BackendServer.Request request) {
        User user = users.get(request.get("user_id"));
        return user != null && user.identifier.equals(request.get("identifier")) ? user : null;
    }

    private User byLogin(String login) {
        for (User user : users.values()) {
            if (user.username.equalsIgnoreCase(login) || user.email.equalsIgnoreCase(login)) {
                return user;
            }
        }
        return null;
    }

    /** The app sends the password as md5. */
    private JsonElement login(BackendServer.Request request) {
        User user = byLogin(String.valueOf(request.get("username")));
        JsonObject login = new JsonObject();
        boolean success = user != null && user.passwordMd5.equals(request.get("password"));
        login.addProperty("success", success);
        login.addProperty("facebook", false);
        if (success) {
            login.addProperty("restricted", user.restricted ? 1 : 0);
            login.addProperty("user_id", user.id);
            login.addProperty("identifier", user.identifier);
        } else {
            login.addProperty("error", user == null ? "Unknown username or email" : "Wrong password");
        }
        JsonObject answer = new JsonObject();
        answer.add("login", login);
        return answer;
    }

    private JsonElement sendLink(BackendServer.Request request) {
        JsonObject answer = new JsonObject();
        User user = byLogin(String.valueOf(request.get("username")));
        boolean known = user != null;
        answer.addProperty("success", known);
        if (!known) {
            answer.addProperty("error", "No account has this email");
        } else {
            user.resetLinksSent++;
        }
        return answer;
    }

    /** Whether a member signs in with this Facebook / Google id: {success, data{registered, restricted, user_id, identifier}}. */
    private JsonElement socialState(String socialId, boolean facebook) {
        User found = null;
        for (User user : users.values()) {
            if (socialId != null && socialId.equals(facebook ? user.fbId : user.gpId)) {
                found = user;
            }
        }
        JsonObject details = new JsonObject();
        details.addProperty("registered", found != null);
        if (found != null) {
            details.addProperty("restricted", found.restricted);
            details.addProperty("user_id", found.id);
            details.addProperty("identifier", found.identifier);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.add("data", details);
        return answer;
    }

    /** Keeps the push device id for the caller. */
    private JsonElement registerDevice(BackendServer.Request request) {
        User user = session(request);
        JsonObject answer = new JsonObject();
        answer.addProperty("success", user != null && request.get("device_id") != null);
        if (user != null && request.get("device_id") != null) {
            user.devices.add(request.get("device_id"));
        }
        return answer;
    }

    private JsonElement stats(BackendServer.Request request) {
        User user = session(request);
        JsonObject answer = new JsonObject();
        if (user == null) {
            answer.addProperty("success", false);
            return answer;
        }
        answer.addProperty("profile_new_messages", String.valueOf(user.unreadMessages));
        answer.addProperty("profile_views_new", String.valueOf(user.viewedBy.size()));
        answer.addProperty("profile_winks_new", String.valueOf(user.winkedBy.size()));
        answer.addProperty("profile_connections", String.valueOf(user.connections.size()));
        answer.addProperty("profile_new_notifications", String.valueOf(user.unreadNotifications));
        return answer;
    }

    private JsonElement options(String key) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.add("options", data.get(key));
        return answer;
    }

    /** The option lists; with a member's session also their default filter: the gender they are interested in. */
    private JsonElement profileOptions(BackendServer.Request request) {
        JsonObject answer = (JsonObject) options("profile_options");
        User user = session(request);
        if (user != null) {
            JsonObject defaults = new JsonObject();
            String interestedIn = user.profile.get("interested_in");
            defaults.addProperty("interested_in", interestedIn == null ? 0 : Integer.parseInt(interestedIn));
            answer.add("default", defaults);
        }
        return answer;
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
