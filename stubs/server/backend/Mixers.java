/*
 * Part of the backend stand-in (see BackendServer): mixers (events that members host, join and
 * post in).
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

public class Mixers {

    public static class Mixer {
        public final String id;
        public final String hostId;
        public String title;
        public String address;
        public String city;
        public double lat;
        public double lng;
        public String date;
        public String bannerUrl;
        public final Set<String> attendees = new LinkedHashSet<>();
        public final Set<String> followers = new LinkedHashSet<>();
        public final List<String> comments = new ArrayList<>();

        Mixer(String id, String hostId) {
            this.id = id;
            this.hostId = hostId;
        }
    }

    private final BackendServer server;
    private final Map<String, Mixer> mixers = new LinkedHashMap<>();
    /** Members reported: reporter, report_user, mixer_id ("-1" outside a mixer) and reason of each report. */
    public final List<Map<String, String>> reports = new ArrayList<>();

    Mixers(BackendServer server) {
        this.server = server;
        server.on("mixers_functions", "create_mixer", this::save);
        server.on("mixers_functions", "edit_mixer", this::save);
        server.on("mixers_functions", "mixer_explore", this::explore);
        server.on("mixers_functions", "report_user", this::reportUser);
    }

    public Mixer byId(String id) {
        return mixers.get(id);
    }

    /** create_mixer / edit_mixer: the host's own mixer, with an optional banner file. */
    private JsonElement save(BackendServer.Request request) {
        Accounts.User user = server.accounts.session(request);
        if (user == null) {
            return failure("Please log in again");
        }
        Mixer mixer;
        if ("edit_mixer".equals(request.get("f"))) {
            mixer = mixers.get(request.get("mixer_id"));
            if (mixer == null || !mixer.hostId.equals(user.id)) {
                return failure("No such mixer of yours");
            }
        } else {
            mixer = new Mixer(String.valueOf(mixers.size() + 1), user.id);
            mixer.attendees.add(user.id);
        }
        String title = request.get("title");
        if (title == null || title.trim().isEmpty()) {
            return failure("A mixer needs a title");
        }
        mixer.title = title;
        mixer.address = request.get("address");
        mixer.city = request.get("city");
        mixer.lat = Double.parseDouble(request.get("lat"));
        mixer.lng = Double.parseDouble(request.get("lng"));
        mixer.date = request.get("date");
        byte[] banner = request.files.get("banner");
        if (banner != null) {
            mixer.bannerUrl = server.url() + server.storePhoto("mixer_" + mixer.id + ".jpg", banner);
        }
        mixers.put(mixer.id, mixer);
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.addProperty("id", mixer.id);
        return answer;
    }

    /** mixer_explore: by name, near a place, sorted by the filter's type. */
    private JsonElement explore(BackendServer.Request request) {
        Accounts.User user = server.accounts.session(request);
        if (user == null) {
            return failure("Please log in again");
        }
        String name = request.get("m_name");
        boolean nearBy = "1".equals(request.get("nearby"));
        List<Mixer> found = new ArrayList<>();
        for (Mixer mixer : mixers.values()) {
            if (name != null && !mixer.title.toLowerCase().contains(name.toLowerCase())) continue;
            if (nearBy && distanceKm(mixer, request) > Double.parseDouble(request.get("radius"))) continue;
            found.add(mixer);
        }
        switch (request.get("type")) {
            case "1": // trending: most people and posts
                found.sort(Comparator.comparingInt((Mixer m) -> -(m.attendees.size() + m.comments.size())));
                break;
            case "2":
                found.sort(Comparator.comparingInt((Mixer m) -> -m.attendees.size()));
                break;
            case "3":
                found.sort(Comparator.comparingInt((Mixer m) -> -m.comments.size()));
                break;
            default: // recent first
                found.sort(Comparator.comparingInt((Mixer m) -> -Integer.parseInt(m.id)));
        }
        JsonArray data = new JsonArray();
        for (Mixer mixer : found) {
            data.add(json(mixer, user));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.add("data", data);
        return answer;
    }

    /** report_user: the caller reports member report_user, in mixer mixer_id or outside one ("-1"). */
    private JsonElement reportUser(BackendServer.Request request) {
        Accounts.User user = server.accounts.session(request);
        Accounts.User reported = server.accounts.byId(request.get("report_user"));
        if (user == null || reported == null) {
            return failure(user == null ? "Please log in again" : "No such member");
        }
        if (!"-1".equals(request.get("mixer_id")) && !mixers.containsKey(request.get("mixer_id"))) {
            return failure("No such mixer");
        }
        Map<String, String> report = new LinkedHashMap<>();
        report.put("reporter", user.id);
        report.put("report_user", reported.id);
        report.put("mixer_id", request.get("mixer_id"));
        report.put("reason", request.get("reason"));
        reports.add(report);
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.addProperty("msg", "Thank you, " + reported.username + " is reported");
        return answer;
    }

    private static double distanceKm(Mixer mixer, BackendServer.Request request) {
        double lat1 = Math.toRadians(Double.parseDouble(request.get("lat")));
        double lat2 = Math.toRadians(mixer.lat);
        double dLng = Math.toRadians(mixer.lng - Double.parseDouble(request.get("lng")));
        double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(a));
    }

    JsonObject json(Mixer mixer, Accounts.User viewer) {
        JsonObject location = new JsonObject();
        location.addProperty("lat", mixer.lat);
        location.addProperty("lng", mixer.lng);
        location.addProperty("city", mixer.city);
        location.addProperty("location_name", mixer.address);
        JsonObject json = new JsonObject();
        json.addProperty("id", mixer.id);
        json.addProperty("title", mixer.title);
        json.add("location", location);
        json.addProperty("user_no", String.valueOf(mixer.attendees.size()));
        json.addProperty("comments_no", String.valueOf(mixer.comments.size()));
        json.addProperty("is_joined", mixer.attendees.contains(viewer.id) ? 1 : 0);
        json.addProperty("is_follow", mixer.followers.contains(viewer.id) ? 1 : 0);
        json.addProperty("is_invi", 0);
        json.addProperty("date", mixer.date);
        json.addProperty("bannerurl", mixer.bannerUrl);
        json.add("users", new JsonArray());
        return json;
    }

    static JsonObject failure(String error) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", false);
        answer.addProperty("error", error);
        return answer;
    }
}
