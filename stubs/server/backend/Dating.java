/*
 * Part of the backend stand-in (see BackendServer): dates, new friends and networking requests (dating_function.php).
 * The three kinds share the calls; the form field "type" tells them apart (none: dates, 1: new friends,
 * 2: networking). A request goes from one member to another, to meet at a place, on a day, at a time.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Dating {

    public static final int PENDING = 1;
    public static final int CONFIRMED = 2;
    public static final int DECLINED = 3;

    /** A request of one kind (type "0" dates, "1" new friends, "2" networking). */
    public static class Request {
        public final String id;
        public final String type;
        public final String fromId;
        public final String toId;
        public double lat;
        public double lng;
        public String place;
        /** yyyy-MM-dd and HH:mm:ss, as the SQL DATE and TIME columns give them. */
        public String date;
        public String time;
        public int status = PENDING;

        public Request(String id, String type, String fromId, String toId) {
            this.id = id;
            this.type = type;
            this.fromId = fromId;
            this.toId = toId;
        }
    }

    /** The filter fields of datingavailable that match a member's profile field of another name. */
    private static final String[][] FILTER_FIELDS = {
            {"preference", "orientation"}, {"intention", "intent"}, {"ethinicity", "ethnicity"},
            {"gender", "gender"}, {"haircolor", "hair_color"}, {"eye_color", "eye_color"},
            {"body_type", "body"}, {"school", "education"}, {"occupation", "occupation"},
            {"income", "income"}, {"children", "have_children"}, {"religion", "religion"},
            {"sign", "sign"}, {"smoke", "smoke"}, {"drinks", "drink"}};

    private final BackendServer server;
    public final Map<String, Request> requests = new LinkedHashMap<>();
    /** By member id and type: the ids of the members they ignored. */
    public final Map<String, Set<String>> ignored = new LinkedHashMap<>();

    Dating(BackendServer server) {
        this.server = server;
        server.on("dating_function", "datingavailable", this::available);
        server.on("dating_function", "datingrequest", this::request);
        server.on("dating_function", "datinignore", this::ignore);
        server.on("dating_function", "datingupdate", this::update);
        server.on("dating_function", "datingstatus", this::status);
    }

    /** Adds a pending request of a kind from one member to another, as datingrequest does. */
    public Request add(Accounts.User from, Accounts.User to, String type, String place, String date, String time) {
        Request request = new Request(String.valueOf(requests.size() + 1), type, from.id, to.id);
        request.place = place;
        request.date = date;
        request.time = time;
        requests.put(request.id, request);
        return request;
    }

    private static String type(BackendServer.Request request) {
        String type = request.get("type");
        return type == null || type.isEmpty() ? "0" : type;
    }

    public Set<String> ignoredBy(Accounts.User user, String type) {
        return ignored.computeIfAbsent(user.id + "/" + type, key -> new LinkedHashSet<>());
    }

    /** The requests of a kind between two members, newest last. */
    public List<Request> between(Accounts.User a, Accounts.User b, String type) {
        List<Request> found = new ArrayList<>();
        for (Request r : requests.values()) {
            if (r.type.equals(type) && (r.fromId.equals(a.id) && r.toId.equals(b.id)
                    || r.fromId.equals(b.id) && r.toId.equals(a.id))) {
                found.add(r);
            }
        }
        return found;
    }

    /** The caller by "userid"; where the call carries the session identifier, it must be theirs. */
    private Accounts.User caller(BackendServer.Request request) {
        Accounts.User user = server.accounts.byId(request.get("userid"));
        String identifier = request.get("identifier");
        return user == null || identifier != null && !identifier.equals(user.identifier) ? null : user;
    }

    /** datingavailable: the members the filter finds, nearest first, less the caller's own and ignored ones. */
    private JsonElement available(BackendServer.Request request) {
        Accounts.User user = caller(request);
        if (user == null) {
            return Mixers.failure("Please log in again");
        }
        String type = type(request);
        List<Accounts.User> found = new ArrayList<>();
        Map<Accounts.User, Double> distances = new LinkedHashMap<>();
        for (Accounts.User other : server.accounts.all()) {
            if (other == user || ignoredBy(user, type).contains(other.id) || user.blocked.contains(other.id)
                    || other.blocked.contains(user.id) || open(between(user, other, type))) continue;
            if (!inRange(other.profile.get("age"), request.get("agefrom"), request.get("ageto"))) continue;
            if (!inRange(other.profile.get("height"), request.get("heightfrom"), request.get("heightto"))) continue;
            double distance = 0;
            if (request.get("lat") != null && request.get("lng") != null) {
                if (other.profile.get("lat") == null || other.profile.get("lng") == null) continue;
                distance = distanceKm(Double.parseDouble(request.get("lat")), Double.parseDouble(request.get("lng")),
                        Double.parseDouble(other.profile.get("lat")), Double.parseDouble(other.profile.get("lng")));
                if (request.get("radius") != null && distance > Double.parseDouble(request.get("radius"))) continue;
            }
            if (!matches(other, request)) continue;
            distances.put(other, distance);
            found.add(other);
        }
        found.sort((a, b) -> Double.compare(distances.get(a), distances.get(b)));
        JsonArray data = new JsonArray();
        for (Accounts.User other : found) {
            JsonObject member = member(other);
            member.addProperty("favourite", user.favorites.contains(other.id) ? 1 : 0);
            member.addProperty("distance", distances.get(other));
            JsonObject location = new JsonObject();
            location.addProperty("latitute", number(other.profile.get("lat")));
            location.addProperty("longitude", number(other.profile.get("lng")));
            location.addProperty("locationname", other.profile.get("city"));
            member.add("user_location", location);
            data.add(member);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.add("data", data);
        return answer;
    }

    private static boolean open(List<Request> requests) {
        for (Request r : requests) {
            if (r.status != DECLINED) return true;
        }
        return false;
    }

    /** A member who gave no value (say, no height) is not left out by its range. */
    private static boolean inRange(String value, String from, String to) {
        if (value == null) return true;
        int v = Integer.parseInt(value);
        return (from == null || v >= Integer.parseInt(from)) && (to == null || v <= Integer.parseInt(to));
    }

    /** Each filter field sent (a key, or keys joined by commas) must name one of the member's. "0" is no choice. */
    private static boolean matches(Accounts.User other, BackendServer.Request request) {
        for (String[] field : FILTER_FIELDS) {
            String wanted = request.get(field[0]);
            if (wanted == null || wanted.isEmpty() || wanted.equals("0")) continue;
            String has = other.profile.get(field[1]);
            if (has == null) return false;
            Set<String> overlap = new HashSet<>(Arrays.asList(has.split(",")));
            overlap.retainAll(Arrays.asList(wanted.split(",")));
            if (overlap.isEmpty()) return false;
        }
        return true;
    }

    private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(a));
    }

    private static double number(String value) {
        return value == null ? 0 : Double.parseDouble(value);
    }

    /** A member as the lists show them: id, name, age, intention (its label), photo, city, occupation. */
    private JsonObject member(Accounts.User other) {
        JsonObject member = new JsonObject();
        member.addProperty("id", Long.parseLong(other.id));
        member.addProperty("name", other.username);
        member.addProperty("age", (int) number(other.profile.get("age")));
        String intent = other.profile.get("intent");
        JsonElement label = intent == null ? null
                : server.accounts.data.getAsJsonObject("profile_options").getAsJsonObject("here_for").get(intent.split(",")[0]);
        member.addProperty("intention", label == null ? null : label.getAsString());
        member.addProperty("profile_img", other.photos.isEmpty() ? null : server.url() + other.photos.get(0));
        member.addProperty("occupation", other.profile.get("occupation"));
        JsonObject location = new JsonObject();
        location.addProperty("lat", number(other.profile.get("lat")));
        location.addProperty("lng", number(other.profile.get("lng")));
        location.addProperty("city", other.profile.get("city"));
        member.add("location", location);
        return member;
    }

    /**
     * datingrequest: asks a member to meet; asking again while the request is pending changes it, and either
     * member's edit of their confirmed date changes that date, which stays confirmed.
     */
    private JsonElement request(BackendServer.Request request) {
        Accounts.User user = caller(request);
        Accounts.User other = server.accounts.byId(request.get("requserId"));
        if (user == null || other == null || other == user) {
            return Mixers.failure(user == null ? "Please log in again" : "No such member");
        }
        String type = type(request);
        Request found = null;
        for (Request r : between(user, other, type)) {
            if (r.fromId.equals(user.id) && r.status == PENDING || r.status == CONFIRMED) found = r;
        }
        if (found == null) {
            found = add(user, other, type, null, null, null);
            server.accounts.notify(other, user, "date", user.username + " sent you a request");
        }
        found.lat = number(request.get("lat"));
        found.lng = number(request.get("lng"));
        found.place = request.get("locationname");
        found.date = request.get("datingdate");
        String time = request.get("datingtime");
        found.time = time != null && time.length() == 5 ? time + ":00" : time;
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.addProperty("Id", Long.parseLong(found.id));
        return answer;
    }

    /** datinignore: the member leaves the caller's list of this kind. */
    private JsonElement ignore(BackendServer.Request request) {
        Accounts.User user = caller(request);
        Accounts.User other = server.accounts.byId(request.get("requserId"));
        if (user == null || other == null) {
            return Mixers.failure(user == null ? "Please log in again" : "No such member");
        }
        ignoredBy(user, type(request)).add(other.id);
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.addProperty("msg", other.username + " is ignored");
        return answer;
    }

    /** datingupdate: the receiver accepts (2) or declines (3) a pending request; its sender cancels it (3). */
    private JsonElement update(BackendServer.Request request) {
        Accounts.User user = caller(request);
        if (user == null) {
            return Mixers.failure("Please log in again");
        }
        Request found = requests.get(request.get("dateid"));
        if (found == null || !found.type.equals(type(request))
                || !found.toId.equals(user.id) && !found.fromId.equals(user.id)) {
            return Mixers.failure("No such request");
        }
        int status = Integer.parseInt(request.get("statustype"));
        if (status == CONFIRMED && (!found.toId.equals(user.id) || found.status != PENDING)
                || status != CONFIRMED && status != DECLINED) {
            return Mixers.failure("This request can't be changed so");
        }
        found.status = status;
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.addProperty("msg", status == CONFIRMED ? "Request accepted" : "Request removed");
        return answer;
    }

    /** datingstatus: pending requests the caller sent (requesttype 0) or received (1), or every confirmed one. */
    private JsonElement status(BackendServer.Request request) {
        Accounts.User user = caller(request);
        if (user == null) {
            return Mixers.failure("Please log in again");
        }
        int status = Integer.parseInt(request.get("statustype"));
        boolean sent = "0".equals(request.get("requesttype"));
        String type = type(request);
        JsonArray data = new JsonArray();
        for (Request r : requests.values()) {
            if (!r.type.equals(type) || r.status != status) continue;
            if (status == PENDING ? !(sent ? r.fromId : r.toId).equals(user.id)
                    : !r.fromId.equals(user.id) && !r.toId.equals(user.id)) continue;
            Accounts.User other = server.accounts.byId(r.fromId.equals(user.id) ? r.toId : r.fromId);
            JsonObject item = member(other);
            JsonObject place = new JsonObject();
            place.addProperty("lat", r.lat);
            place.addProperty("lng", r.lng);
            place.addProperty("city", r.place);
            place.addProperty("location_name", r.place);
            item.add("location", place);
            JsonObject userLocation = new JsonObject();
            userLocation.addProperty("latitute", r.lat);
            userLocation.addProperty("longitude", r.lng);
            userLocation.addProperty("locationname", r.place);
            item.add("user_location", userLocation);
            long id = Long.parseLong(r.id);
            item.addProperty("dateid", id);
            item.addProperty("meetmeid", id);
            item.addProperty("networkingid", id);
            item.addProperty("dating_date", r.date);
            item.addProperty("dating_time", r.time);
            if (user.profile.get("lat") != null && other.profile.get("lat") != null) {
                item.addProperty("distance", distanceKm(number(user.profile.get("lat")), number(user.profile.get("lng")),
                        number(other.profile.get("lat")), number(other.profile.get("lng"))));
            }
            data.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.add("data", data);
        return answer;
    }
}
