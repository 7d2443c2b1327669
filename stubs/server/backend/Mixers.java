/*
 * Part of the backend stand-in (see BackendServer): mixers (events that members host, join and
 * post in).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Serves the mixers_functions actions registered in the constructor and keeps mixers in an
 * insertion-ordered map whose new ids are the map size plus one. Post ids come from one counter
 * shared by all mixers, and each mixer's comments list holds the ids of its posts, added and
 * removed together with the posts, so its size is the post count that drives the comments_no field
 * and the trending and busiest sorts. Handlers that take a mixer_id go through caller(), which
 * gives a one-element array holding a failure answer or the pair of caller and mixer. host() adds
 * a host check and the member named by otheruserid, giving a third element. Answers are built with
 * success() and failure(), and mixers and members are turned into JSON by json() and user().
 */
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
        public final Set<String> invited = new LinkedHashSet<>();
        public final Set<String> banned = new LinkedHashSet<>();
        public final List<Post> posts = new ArrayList<>();

        Mixer(String id, String hostId) {
            this.id = id;
            this.hostId = hostId;
        }

        public Post post(String id) {
            for (Post post : posts) {
                if (post.id.equals(id)) return post;
            }
            return null;
        }
    }

    /** A member's post in a mixer: text, or an image with a caption. */
    public static class Post {
        public final String id;
        public final String userId;
        public final int type;
        public final String caption;
        public final String attachmentUrl;
        public final String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        public final Set<String> likedBy = new LinkedHashSet<>();

        Post(String id, String userId, int type, String caption, String attachmentUrl) {
            this.id = id;
            this.userId = userId;
            this.type = type;
            this.caption = caption;
            this.attachmentUrl = attachmentUrl;
        }
    }

    /** Reports: reporter, report_user ("-1" for a mixer), mixer_id ("-1" outside a mixer), post_id, reason. */
    public final List<Map<String, String>> reports = new ArrayList<>();
    private int lastPostId;

    private final BackendServer server;
    private final Map<String, Mixer> mixers = new LinkedHashMap<>();

    Mixers(BackendServer server) {
        this.server = server;
        server.on("mixers_functions", "create_mixer", this::save);
        server.on("mixers_functions", "edit_mixer", this::save);
        server.on("mixers_functions", "mixer_explore", this::explore);
        server.on("mixers_functions", "mixer_list", this::list);
        server.on("mixers_functions", "top_mixer", this::topMixers);
        server.on("mixers_functions", "mixer_join", this::join);
        server.on("mixers_functions", "follow_mixer", this::follow);
        server.on("mixers_functions", "get_posts", this::posts);
        server.on("mixers_functions", "create_post", this::createPost);
        server.on("mixers_functions", "like_post", this::likePost);
        server.on("mixers_functions", "delete_post", this::deletePost);
        server.on("mixers_functions", "report_post", this::report);
        server.on("mixers_functions", "report_user", this::report);
        server.on("mixers_functions", "get_attendees", this::attendees);
        server.on("mixers_functions", "get_inviteuser", this::invitees);
        server.on("mixers_functions", "getinviteusers", this::suggestions);
        server.on("mixers_functions", "invite_user", this::invite);
        server.on("mixers_functions", "ban_mixer_user", this::ban);
        server.on("mixers_functions", "kick_out_user", this::kickOut);
    }

    /** A mixer that the host holds, with the host attending. */
    public Mixer add(Accounts.User host, String title, String city, double lat, double lng) {
        Mixer mixer = new Mixer(String.valueOf(mixers.size() + 1), host.id);
        mixer.title = title;
        mixer.address = "1 Main St";
        mixer.city = city;
        mixer.lat = lat;
        mixer.lng = lng;
        mixer.date = "2027-01-15 20:00:00";
        mixer.attendees.add(host.id);
        mixers.put(mixer.id, mixer);
        return mixer;
    }

    /** A text post (type 0) or an image post (type 1, with an image's served path) by the member. */
    public Post post(Mixer mixer, Accounts.User user, int type, String caption) {
        Post post = new Post(String.valueOf(++lastPostId), user.id, type, caption,
                type == 1 ? server.url() + server.storePhoto("post_" + lastPostId + ".jpg", new byte[]{1}) : null);
        mixer.posts.add(post);
        mixer.comments.add(post.id);
        return post;
    }

    public Iterable<Mixer> all() {
        return mixers.values();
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
        if (request.get("address") == null || request.get("city") == null) {
            return failure("A mixer needs an address and a city");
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
        if (nearBy && (request.get("lat") == null || request.get("lng") == null)) {
            return failure("Near me needs your position");
        }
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
        return list(found, user);
    }

    private JsonObject list(List<Mixer> found, Accounts.User user) {
        JsonArray data = new JsonArray();
        for (Mixer mixer : found) {
            data.add(json(mixer, user));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.add("data", data);
        return answer;
    }

    /** mixer_list: type 1 the mixers I am invited to, 2 those I attend, otherwise all. */
    private JsonElement list(BackendServer.Request request) {
        Accounts.User user = server.accounts.session(request);
        if (user == null) {
            return failure("Please log in again");
        }
        String type = request.get("type");
        List<Mixer> found = new ArrayList<>();
        for (Mixer mixer : mixers.values()) {
            if ("1".equals(type) && !mixer.invited.contains(user.id)) continue;
            if ("2".equals(type) && !mixer.attendees.contains(user.id)) continue;
            found.add(mixer);
        }
        return list(found, user);
    }

    /** top_mixer: up to listno mixers that the other member attends. */
    private JsonElement topMixers(BackendServer.Request request) {
        Accounts.User user = server.accounts.session(request);
        if (user == null) {
            return failure("Please log in again");
        }
        List<Mixer> found = new ArrayList<>();
        for (Mixer mixer : mixers.values()) {
            if (mixer.attendees.contains(request.get("otheruserid"))
                    && found.size() < Integer.parseInt(request.get("listno"))) {
                found.add(mixer);
            }
        }
        return list(found, user);
    }

    /** The caller and the mixer the call names, or a failure answer. */
    private Object[] caller(BackendServer.Request request) {
        Accounts.User user = server.accounts.session(request);
        if (user == null) {
            return new Object[]{failure("Please log in again")};
        }
        Mixer mixer = mixers.get(request.get("mixer_id"));
        if (mixer == null) {
            return new Object[]{failure("No such mixer")};
        }
        return new Object[]{user, mixer};
    }

    private static JsonObject success() {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.addProperty("error", "");
        return answer;
    }

    /** mixer_join: join 1 joins (not when banned), 0 leaves (not the host). */
    private JsonElement join(BackendServer.Request request) {
        Object[] c = caller(request);
        if (c.length == 1) return (JsonElement) c[0];
        Accounts.User user = (Accounts.User) c[0];
        Mixer mixer = (Mixer) c[1];
        if ("1".equals(request.get("join"))) {
            if (mixer.banned.contains(user.id)) {
                return failure("You are banned from this mixer");
            }
            mixer.attendees.add(user.id);
        } else {
            if (mixer.hostId.equals(user.id)) {
                return failure("The host can't leave the mixer");
            }
            mixer.attendees.remove(user.id);
        }
        return success();
    }

    /** follow_mixer: follow 1 / 0. */
    private JsonElement follow(BackendServer.Request request) {
        Object[] c = caller(request);
        if (c.length == 1) return (JsonElement) c[0];
        Accounts.User user = (Accounts.User) c[0];
        Mixer mixer = (Mixer) c[1];
        if ("1".equals(request.get("follow"))) {
            mixer.followers.add(user.id);
        } else {
            mixer.followers.remove(user.id);
        }
        return success();
    }

    /** get_posts: newest first; by member name, women only, with photos only. */
    private JsonElement posts(BackendServer.Request request) {
        Object[] c = caller(request);
        if (c.length == 1) return (JsonElement) c[0];
        Accounts.User user = (Accounts.User) c[0];
        Mixer mixer = (Mixer) c[1];
        String name = request.get("name");
        JsonArray data = new JsonArray();
        for (int i = mixer.posts.size() - 1; i >= 0; i--) {
            Post post = mixer.posts.get(i);
            Accounts.User author = server.accounts.byId(post.userId);
            if (name != null && !author.username.toLowerCase().contains(name.toLowerCase())) continue;
            String female = request.get("female"); // 1 women only, 0 men only
            if (female != null && !(female.equals("1") ? "2" : "1").equals(author.profile.get("gender"))) continue;
            if ("1".equals(request.get("photos")) && post.type != 1) continue;
            JsonObject json = new JsonObject();
            json.addProperty("id", post.id);
            json.add("user", user(author, user, mixer));
            json.addProperty("attachment", post.attachmentUrl);
            json.addProperty("caption", post.caption);
            json.addProperty("att_type", String.valueOf(post.type));
            json.addProperty("isliked", post.likedBy.contains(user.id));
            json.addProperty("like_no", post.likedBy.size());
            json.addProperty("date", post.date);
            json.addProperty("comment_no", 0);
            data.add(json);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.add("data", data);
        return answer;
    }

    /** create_post (multipart): att_type 0 text / 1 image with the attachment file. */
    private JsonElement createPost(BackendServer.Request request) {
        Object[] c = caller(request);
        if (c.length == 1) return (JsonElement) c[0];
        Accounts.User user = (Accounts.User) c[0];
        Mixer mixer = (Mixer) c[1];
        if (!mixer.attendees.contains(user.id)) {
            return failure("Join the mixer to post");
        }
        int type = Integer.parseInt(request.get("att_type"));
        byte[] attachment = request.files.get("attachment");
        String caption = request.get("caption");
        if (type == 1 && attachment == null) {
            return failure("The image is missing");
        }
        if (type == 0 && (caption == null || caption.trim().isEmpty())) {
            return failure("The post is empty");
        }
        String id = String.valueOf(++lastPostId);
        String url = attachment == null ? null
                : server.url() + server.storePhoto("post_" + id + ".jpg", attachment);
        mixer.posts.add(new Post(id, user.id, type, caption, url));
        mixer.comments.add(id);
        return success();
    }

    /** like_post: is_liked 1 likes, 0 unlikes. */
    private JsonElement likePost(BackendServer.Request request) {
        Object[] c = caller(request);
        if (c.length == 1) return (JsonElement) c[0];
        Post post = ((Mixer) c[1]).post(request.get("post_id"));
        if (post == null) {
            return failure("No such post");
        }
        if ("1".equals(request.get("is_liked"))) {
            post.likedBy.add(((Accounts.User) c[0]).id);
        } else {
            post.likedBy.remove(((Accounts.User) c[0]).id);
        }
        return success();
    }

    /** delete_post: my own post, or any post of my mixer. */
    private JsonElement deletePost(BackendServer.Request request) {
        Object[] c = caller(request);
        if (c.length == 1) return (JsonElement) c[0];
        Accounts.User user = (Accounts.User) c[0];
        Mixer mixer = (Mixer) c[1];
        Post post = mixer.post(request.get("post_id"));
        if (post == null || !(post.userId.equals(user.id) || mixer.hostId.equals(user.id))) {
            return failure("No such post of yours");
        }
        mixer.posts.remove(post);
        mixer.comments.remove(post.id);
        return success();
    }

    /** report_post / report_user: kept with the reason. The messages area reports with mixer_id "-1". */
    private JsonElement report(BackendServer.Request request) {
        Accounts.User user = server.accounts.session(request);
        if (user == null) {
            return failure("Please log in again");
        }
        String reason = request.get("reason");
        if (reason == null || reason.trim().isEmpty()) {
            return failure("Please give a reason");
        }
        Map<String, String> report = new LinkedHashMap<>();
        report.put("reporter", user.id);
        report.put("report_user", request.get("report_user"));
        report.put("mixer_id", request.get("mixer_id"));
        report.put("post_id", request.get("post_id"));
        report.put("reason", reason);
        reports.add(report);
        return success();
    }

    /** get_attendees: with_ban 1 gives the banned members, otherwise the attendees (host first). */
    private JsonElement attendees(BackendServer.Request request) {
        Object[] c = caller(request);
        if (c.length == 1) return (JsonElement) c[0];
        Accounts.User user = (Accounts.User) c[0];
        Mixer mixer = (Mixer) c[1];
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        Set<String> attendees = new LinkedHashSet<>(mixer.attendees);
        if ("1".equals(request.get("with_post"))) { // only those who posted
            attendees.clear();
            for (Post post : mixer.posts) {
                attendees.add(post.userId);
            }
        }
        answer.add("data", users("1".equals(request.get("with_ban")) ? mixer.banned : attendees, user, mixer));
        answer.add("banned_users", users(mixer.banned, user, mixer));
        return answer;
    }

    /** get_inviteuser: the members invited to the mixer. */
    private JsonElement invitees(BackendServer.Request request) {
        Object[] c = caller(request);
        if (c.length == 1) return (JsonElement) c[0];
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.add("data", users(((Mixer) c[1]).invited, (Accounts.User) c[0], (Mixer) c[1]));
        return answer;
    }

    /** getinviteusers: my connections and favourites not yet in, invited to or banned from the mixer. */
    private JsonElement suggestions(BackendServer.Request request) {
        Object[] c = caller(request);
        if (c.length == 1) return (JsonElement) c[0];
        Accounts.User user = (Accounts.User) c[0];
        Mixer mixer = (Mixer) c[1];
        Set<String> ids = new LinkedHashSet<>(user.connections);
        ids.addAll(user.favorites);
        ids.removeAll(mixer.attendees);
        ids.removeAll(mixer.invited);
        ids.removeAll(mixer.banned);
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.add("data", users(ids, user, mixer));
        return answer;
    }

    /** invite_user: an attendee invites a member, who is told so. */
    private JsonElement invite(BackendServer.Request request) {
        Object[] c = caller(request);
        if (c.length == 1) return (JsonElement) c[0];
        Accounts.User user = (Accounts.User) c[0];
        Mixer mixer = (Mixer) c[1];
        Accounts.User invited = server.accounts.byId(request.get("invited_userid"));
        if (invited == null || !mixer.attendees.contains(user.id)) {
            return failure(invited == null ? "No such member" : "Join the mixer to invite");
        }
        mixer.invited.add(invited.id);
        server.accounts.notify(invited, user, "mixer_invite", user.username + " invited you to " + mixer.title);
        return success();
    }

    /** The mixer's host, or a failure answer, and the other member. */
    private Object[] host(BackendServer.Request request) {
        Object[] c = caller(request);
        if (c.length == 1) return c;
        Accounts.User other = server.accounts.byId(request.get("otheruserid"));
        if (!((Mixer) c[1]).hostId.equals(((Accounts.User) c[0]).id) || other == null) {
            return new Object[]{failure(other == null ? "No such member" : "Only the host can do that")};
        }
        return new Object[]{c[0], c[1], other};
    }

    /** ban_mixer_user: ban 1 bans (and removes) the member, 0 lifts the ban. */
    private JsonElement ban(BackendServer.Request request) {
        Object[] c = host(request);
        if (c.length == 1) return (JsonElement) c[0];
        Mixer mixer = (Mixer) c[1];
        String other = ((Accounts.User) c[2]).id;
        if ("1".equals(request.get("ban"))) {
            mixer.banned.add(other);
            mixer.attendees.remove(other);
        } else {
            mixer.banned.remove(other);
        }
        return success();
    }

    /** kick_out_user: removes an attendee. */
    private JsonElement kickOut(BackendServer.Request request) {
        Object[] c = host(request);
        if (c.length == 1) return (JsonElement) c[0];
        ((Mixer) c[1]).attendees.remove(((Accounts.User) c[2]).id);
        return success();
    }

    /** Members as the app reads BaseUser / Attendee. */
    private JsonArray users(Set<String> ids, Accounts.User viewer, Mixer mixer) {
        JsonArray users = new JsonArray();
        for (String id : ids) {
            users.add(user(server.accounts.byId(id), viewer, mixer));
        }
        return users;
    }

    private JsonObject user(Accounts.User member, Accounts.User viewer, Mixer mixer) {
        JsonObject location = new JsonObject();
        location.addProperty("lat", Double.parseDouble(member.profile.getOrDefault("lat", "0")));
        location.addProperty("lng", Double.parseDouble(member.profile.getOrDefault("lng", "0")));
        location.addProperty("city", member.profile.get("city"));
        location.addProperty("state", member.profile.get("state"));
        location.addProperty("country", member.profile.get("country"));
        JsonObject json = new JsonObject();
        json.addProperty("id", member.id);
        json.addProperty("name", member.username);
        json.addProperty("profile_img", member.photos.isEmpty() ? "" : server.url() + member.photos.get(0));
        json.addProperty("fav", viewer.favorites.contains(member.id) ? 1 : 0);
        json.add("location", location);
        json.addProperty("banned_mixer", mixer.banned.contains(member.id));
        json.addProperty("is_online", true);
        return json;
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
        json.addProperty("is_invi", mixer.invited.contains(viewer.id) ? 1 : 0);
        json.addProperty("date", mixer.date);
        json.addProperty("bannerurl", mixer.bannerUrl);
        Set<String> users = new LinkedHashSet<>();
        users.add(mixer.hostId);
        users.addAll(mixer.attendees);
        json.add("users", users(users, viewer, mixer));
        return json;
    }

    static JsonObject failure(String error) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", false);
        answer.addProperty("error", error);
        return answer;
    }
}
