/*
 * Part of the backend stand-in (see BackendServer): Meet Me, search, notifications, settings and blocked members.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MeetMe {

    /** The option lists of the search form (from data.json's profile_options). */
    private static final String[] SEARCH_FIELDS = {"gender", "seeking", "here_for", "status", "ethnicity",
            "body", "hair_color", "eye_color", "religion", "smoke", "drink"};
    private static final int PAGE_SIZE = 10;

    private final BackendServer server;
    /** Each member's Meet Me settings (min_age, max_age, distance, seeking, ethnicity), by member id. */
    private final Map<String, Map<String, String>> meetMeSettings = new LinkedHashMap<>();
    /** Each member's mail settings (email_message, email_wink, ...: "1" / "0"), by member id. */
    private final Map<String, Map<String, String>> mailSettings = new LinkedHashMap<>();

    MeetMe(BackendServer server) {
        this.server = server;
        server.on("meetme_functions", "getmeetmesettings", this::getMeetMeSettings);
        server.on("meetme_functions", "getprofiles", this::getProfiles);
        server.on("profile_functions", "getwanttomeetme", this::wantToMeetMe);
        server.on("profile_functions", "getiwanttomeet", this::iWantToMeet);
        server.on("search_functions", "getbasicsearchoptions", this::searchOptions);
        server.on("search_functions", "basicsearch", this::search);
        server.on("social_functions", "getnotifications", this::notifications);
        server.on("social_functions", "readnotification", this::readNotification);
        server.on("social_functions", "deletenotification", this::deleteNotification);
        server.on("message_functions", "getmailsettings", this::getMailSettings);
        server.on("message_functions", "setmailsettings", this::setMailSettings);
        server.on("profile_functions", "getoptionsettings", this::getOptionSettings);
        server.on("profile_functions", "updateoptionvalue", this::updateOptionValue);
        server.on("social_functions", "blockuser_list", this::blockedList);
        server.on("social_functions", "block_user", this::block);
    }

    /** A member's Meet Me settings; the defaults until getprofiles has been sent with others. */
    public Map<String, String> meetMeSettings(Accounts.User user) {
        Map<String, String> settings = meetMeSettings.get(user.id);
        if (settings == null) {
            settings = new LinkedHashMap<>();
            settings.put("min_age", "18");
            settings.put("max_age", "100");
            settings.put("distance", "50");
            settings.put("seeking", user.profile.getOrDefault("seeking", "3"));
            settings.put("ethnicity", "0");
            meetMeSettings.put(user.id, settings);
        }
        return settings;
    }

    /** A member's mail settings, all on until changed. */
    public Map<String, String> mailSettings(Accounts.User user) {
        Map<String, String> settings = mailSettings.get(user.id);
        if (settings == null) {
            settings = new LinkedHashMap<>();
            for (String key : new String[]{"email_message", "email_wink", "email_favorite", "email_meet_me",
                    "email_feed_comment"}) {
                settings.put(key, "1");
            }
            mailSettings.put(user.id, settings);
        }
        return settings;
    }

    /** A profile option (distance, record_view, include_search, include_meetme) of a member. */
    public static String option(Accounts.User user, String field) {
        return user.profile.getOrDefault(field, "distance".equals(field) ? "50" : "1");
    }

    private JsonElement getMeetMeSettings(BackendServer.Request request) {
        Accounts.User user = server.accounts.byId(request.get("user_id"));
        if (user == null) {
            return Mixers.failure("No such member");
        }
        JsonObject settings = new JsonObject();
        for (Map.Entry<String, String> entry : meetMeSettings(user).entrySet()) {
            settings.addProperty(entry.getKey(), entry.getValue());
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.add("meetmesettings", settings);
        return answer;
    }

    /**
     * getprofiles: params "&min_age=..&max_age=..&distance=..&seeking=..&ethnicity=.." are kept as the
     * member's settings; the answer is the members matching them whom the member has not answered yet.
     */
    private JsonElement getProfiles(BackendServer.Request request) {
        Accounts.User user = server.accounts.byId(request.get("user_id"));
        if (user == null) {
            return Mixers.failure("No such member");
        }
        Map<String, String> settings = meetMeSettings(user);
        for (String pair : String.valueOf(request.get("params")).split("&")) {
            String[] keyValue = pair.split("=", 2);
            if (keyValue.length == 2 && settings.containsKey(keyValue[0]) && keyValue[1].matches("\\d+")) {
                settings.put(keyValue[0], keyValue[1]);
            }
        }
        JsonArray profiles = new JsonArray();
        for (Accounts.User other : server.accounts.all()) {
            if (!visible(user, other) || user.meetMe.containsKey(other.id) || "0".equals(option(other, "include_meetme"))
                    || !meetMeMatch(user, settings, other)) {
                continue;
            }
            JsonObject profile = new JsonObject();
            profile.addProperty("user_id", other.id);
            profile.addProperty("username", other.username);
            profile.addProperty("age", other.profile.getOrDefault("age", ""));
            profile.addProperty("text", "Do you want to meet " + other.username + "?");
            profile.addProperty("l_url", photo(other));
            profiles.add(profile);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.add("profiles", profiles);
        return answer;
    }

    private static boolean meetMeMatch(Accounts.User user, Map<String, String> settings, Accounts.User other) {
        int age = number(other.profile.get("age"), -1);
        String gender = other.profile.get("gender");
        String seeking = settings.get("seeking");
        String ethnicity = settings.get("ethnicity");
        return age >= number(settings.get("min_age"), 0) && age <= number(settings.get("max_age"), 999)
                && ("3".equals(seeking) || "0".equals(seeking) || seeking.equals(gender))
                && ("0".equals(ethnicity) || ethnicity.equals(other.profile.get("ethnicity")))
                && milesBetween(user, other) <= number(settings.get("distance"), 0);
    }

    /** Miles between two members; 0 when either has no location. */
    private static double milesBetween(Accounts.User a, Accounts.User b) {
        if (!a.profile.containsKey("lat") || !b.profile.containsKey("lat")) {
            return 0;
        }
        double lat1 = Math.toRadians(Double.parseDouble(a.profile.get("lat")));
        double lat2 = Math.toRadians(Double.parseDouble(b.profile.get("lat")));
        double dLng = Math.toRadians(Double.parseDouble(b.profile.get("lng")) - Double.parseDouble(a.profile.get("lng")));
        double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 3959 * Math.asin(Math.sqrt(h));
    }

    /** getwanttomeetme: the members who said yes to the caller and whom the caller has not answered, paged. */
    private JsonElement wantToMeetMe(BackendServer.Request request) {
        Accounts.User user = server.accounts.session(request);
        if (user == null) {
            return Mixers.failure("Please log in again");
        }
        List<Accounts.User> found = new ArrayList<>();
        for (Accounts.User other : server.accounts.all()) {
            if (visible(user, other) && Boolean.TRUE.equals(other.meetMe.get(user.id)) && !user.meetMe.containsKey(other.id)) {
                found.add(other);
            }
        }
        int page = Math.max(1, number(request.get("page"), 1));
        JsonArray list = new JsonArray();
        for (Accounts.User other : found.subList(Math.min(found.size(), (page - 1) * PAGE_SIZE),
                Math.min(found.size(), page * PAGE_SIZE))) {
            JsonObject element = new JsonObject();
            element.add(other.id, card(other));
            list.add(element);
        }
        JsonObject pagination = new JsonObject();
        pagination.addProperty("page", page);
        pagination.addProperty("total_items", found.size());
        pagination.addProperty("total_pages", (found.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.add("wanttomeetme", list);
        answer.add("pagination", pagination);
        return answer;
    }

    /** getiwanttomeet: the members the caller said yes to in Meet Me. */
    private JsonElement iWantToMeet(BackendServer.Request request) {
        Accounts.User user = server.accounts.session(request);
        if (user == null) {
            return Mixers.failure("Please log in again");
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, Boolean> answer : user.meetMe.entrySet()) {
            Accounts.User other = server.accounts.byId(answer.getKey());
            if (answer.getValue() && other != null && visible(user, other)) {
                list.add(card(other));
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.add("wanttomeet", list);
        return answer;
    }

    /** getbasicsearchoptions: the search fields' option lists, each starting with a "0" (Any) entry. */
    private JsonElement searchOptions(BackendServer.Request request) {
        JsonObject lists = server.accounts.data.getAsJsonObject("profile_options");
        JsonObject options = new JsonObject();
        for (String field : SEARCH_FIELDS) {
            JsonObject list = new JsonObject();
            list.addProperty("0", "Any");
            for (Map.Entry<String, JsonElement> entry : lists.getAsJsonObject(field).entrySet()) {
                if ("0".equals(entry.getKey())) continue;
                list.add(entry.getKey(), entry.getValue());
            }
            options.add(field, list);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.add("options", options);
        return answer;
    }

    /** basicsearch: the members whose profile has every search field sent. */
    private JsonElement search(BackendServer.Request request) {
        Accounts.User user = server.accounts.session(request);
        if (user == null) {
            return Mixers.failure("Please log in again");
        }
        JsonArray profiles = new JsonArray();
        for (Accounts.User other : server.accounts.all()) {
            if (!visible(user, other) || "0".equals(option(other, "include_search"))) {
                continue;
            }
            boolean match = true;
            for (String field : SEARCH_FIELDS) {
                String wanted = request.get(field);
                if (wanted != null && !"0".equals(wanted) && !wanted.equals(other.profile.get(field))) {
                    match = false;
                }
            }
            if (match) {
                profiles.add(card(other));
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.add("profiles", profiles);
        return answer;
    }

    /** getnotifications: the caller's unread notifications, newest first. */
    private JsonElement notifications(BackendServer.Request request) {
        Accounts.User user = server.accounts.session(request);
        if (user == null) {
            return Mixers.failure("Please log in again");
        }
        JsonArray list = new JsonArray();
        for (int i = user.notifications.size() - 1; i >= 0; i--) {
            JsonObject notification = user.notifications.get(i);
            if (!notification.has("read")) {
                JsonObject shown = notification.deepCopy();
                String avatar = shown.get("avatar").getAsString();
                shown.addProperty("avatar", avatar.startsWith("/") ? server.url() + avatar : avatar);
                list.add(shown);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.add("notifications", list);
        return answer;
    }

    /** readnotification: marks one of the caller's notifications read. */
    private JsonElement readNotification(BackendServer.Request request) {
        Accounts.User user = server.accounts.session(request);
        JsonObject notification = user == null ? null : notification(user, request.get("id"));
        if (notification == null) {
            return Mixers.failure(user == null ? "Please log in again" : "No such notification");
        }
        if (!notification.has("read")) {
            notification.addProperty("read", true);
            user.unreadNotifications = Math.max(0, user.unreadNotifications - 1);
        }
        return success();
    }

    /** deletenotification: removes one of the caller's notifications. */
    private JsonElement deleteNotification(BackendServer.Request request) {
        Accounts.User user = server.accounts.session(request);
        JsonObject notification = user == null ? null : notification(user, request.get("id"));
        if (notification == null) {
            return Mixers.failure(user == null ? "Please log in again" : "No such notification");
        }
        user.notifications.remove(notification);
        if (!notification.has("read")) {
            user.unreadNotifications = Math.max(0, user.unreadNotifications - 1);
        }
        return success();
    }

    private static JsonObject notification(Accounts.User user, String id) {
        for (JsonObject notification : user.notifications) {
            if (notification.get("id").getAsString().equals(id)) {
                return notification;
            }
        }
        return null;
    }

    private JsonElement getMailSettings(BackendServer.Request request) {
        Accounts.User user = server.accounts.session(request);
        if (user == null) {
            return Mixers.failure("Please log in again");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        for (Map.Entry<String, String> entry : mailSettings(user).entrySet()) {
            answer.addProperty(entry.getKey(), entry.getValue());
        }
        return answer;
    }

    /** setmailsettings: params "key=value[&key=value...]" of known mail settings. */
    private JsonElement setMailSettings(BackendServer.Request request) {
        Accounts.User user = server.accounts.session(request);
        if (user == null) {
            return Mixers.failure("Please log in again");
        }
        Map<String, String> settings = mailSettings(user);
        for (String pair : String.valueOf(request.get("params")).split("&")) {
            String[] keyValue = pair.split("=", 2);
            if (keyValue.length == 2 && settings.containsKey(keyValue[0])) {
                settings.put(keyValue[0], keyValue[1]);
            }
        }
        return success();
    }

    private JsonElement getOptionSettings(BackendServer.Request request) {
        Accounts.User user = server.accounts.session(request);
        if (user == null) {
            return Mixers.failure("Please log in again");
        }
        JsonObject options = new JsonObject();
        for (String field : new String[]{"distance", "record_view", "include_search", "include_meetme"}) {
            options.addProperty(field, option(user, field));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.add("options", options);
        return answer;
    }

    /** updateoptionvalue: table=profiles, one option field of the caller's profile. */
    private JsonElement updateOptionValue(BackendServer.Request request) {
        Accounts.User user = server.accounts.session(request);
        String field = request.get("field");
        if (user == null) {
            return Mixers.failure("Please log in again");
        }
        if (!"profiles".equals(request.get("table")) || field == null || request.get("value") == null) {
            return Mixers.failure("Unknown option");
        }
        user.profile.put(field, request.get("value"));
        return success();
    }

    /** blockuser_list: the members the caller blocked, as {data:[BaseUser]}. */
    private JsonElement blockedList(BackendServer.Request request) {
        Accounts.User user = server.accounts.session(request);
        if (user == null) {
            return Mixers.failure("Please log in again");
        }
        JsonArray data = new JsonArray();
        for (String id : user.blocked) {
            Accounts.User other = server.accounts.byId(id);
            if (other != null) {
                JsonObject baseUser = new JsonObject();
                baseUser.addProperty("id", other.id);
                baseUser.addProperty("name", other.username);
                baseUser.addProperty("profile_img", photo(other));
                data.add(baseUser);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.add("data", data);
        return answer;
    }

    /** block_user: is_blocked 1 blocks member block_user, 0 unblocks. */
    private JsonElement block(BackendServer.Request request) {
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
        return success();
    }

    /** Another member, neither blocking the other. */
    private static boolean visible(Accounts.User user, Accounts.User other) {
        return other != user && !user.blocked.contains(other.id) && !other.blocked.contains(user.id);
    }

    /** A member as the profile lists show one. */
    private JsonObject card(Accounts.User other) {
        JsonObject card = new JsonObject();
        card.addProperty("user_id", other.id);
        card.addProperty("username", other.username);
        card.addProperty("headline", other.profile.getOrDefault("headline", ""));
        card.addProperty("age", other.profile.getOrDefault("age", ""));
        card.addProperty("gender", label("gender", other.profile.get("gender")));
        card.addProperty("city", other.profile.getOrDefault("city", ""));
        card.addProperty("state", other.profile.getOrDefault("state", ""));
        card.addProperty("photo_l_url", photo(other));
        return card;
    }

    private String label(String field, String key) {
        JsonElement label = key == null ? null
                : server.accounts.data.getAsJsonObject("profile_options").getAsJsonObject(field).get(key);
        return label == null ? "" : label.getAsString();
    }

    private String photo(Accounts.User user) {
        return user.photos.isEmpty() ? "" : server.url() + user.photos.get(0);
    }

    private static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static JsonObject success() {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.addProperty("error", "");
        answer.addProperty("msg", "");
        return answer;
    }
}
