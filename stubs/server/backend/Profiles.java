/*
 * Part of the backend stand-in (see BackendServer): profiles, photos and the relations between
 * members (favourites, winks, Meet Me answers, views).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Profiles {

    private final BackendServer server;
    private int photoCount;

    Profiles(BackendServer server) {
        this.server = server;
        server.on("social_functions", "addconnection", this::addConnection);
        server.on("profile_functions", "getprofile", this::getProfile);
        server.on("profile_functions", "getmyconnections", request -> list(request, "connections"));
        server.on("profile_functions", "getmyfavorites", request -> list(request, "favorites"));
        server.on("profile_functions", "getfavoredme", request -> list(request, "favoredme"));
        server.on("profile_functions", "getviews", request -> list(request, "views"));
        server.on("profile_functions", "getprofilesviewed", request -> list(request, "profilesviewed"));
        server.on("profile_functions", "getwinks", request -> list(request, "winks"));
        server.on("profile_functions", "getwinked", request -> list(request, "winked"));
        server.on("photo_functions", "mobileupload", this::upload);
        server.on("photo_functions", "deletephoto", this::deletePhoto);
    }

    /** addconnection: event favorite / wink / meetme from the caller to member id, value 1 or 0. */
    private JsonElement addConnection(BackendServer.Request request) {
        Accounts.User user = server.accounts.session(request);
        Accounts.User other = server.accounts.byId(request.get("id"));
        if (user == null || other == null) {
            return Mixers.failure(user == null ? "Please log in again" : "No such member");
        }
        boolean on = "1".equals(request.get("value"));
        switch (String.valueOf(request.get("event"))) {
            case "favorite":
                if (on && user.favorites.add(other.id)) {
                    server.accounts.notify(other, user, "favorite", user.username + " added you to favorites");
                } else if (!on) {
                    user.favorites.remove(other.id);
                }
                break;
            case "wink":
                other.winkedBy.add(user.id);
                server.accounts.notify(other, user, "wink", user.username + " winked at you");
                break;
            case "meetme":
                user.meetMe.put(other.id, on);
                if (on) {
                    server.accounts.notify(other, user, "meet_me", user.username + " wants to meet you");
                }
                break;
            default:
                return Mixers.failure("Unknown event");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.addProperty("error", "");
        return answer;
    }

    /**
     * getprofile: {profile:{...}} of member user_id, as both readers read it (data.Profile's fields
     * and the detail fields by their names). The viewer is the member whose session identifier the
     * call carries, or else profile_id; a view of another member is recorded in their viewedBy.
     */
    private JsonElement getProfile(BackendServer.Request request) {
        Accounts.User shown = server.accounts.byId(request.get("user_id"));
        if (shown == null) {
            return Mixers.failure("No such member");
        }
        Accounts.User viewer = byIdentifier(request.get("identifier"));
        if (viewer == null) {
            viewer = server.accounts.byId(request.get("profile_id"));
        }
        if (viewer != null && viewer != shown && !shown.viewedBy.contains(viewer.id)) {
            shown.viewedBy.add(viewer.id);
        }
        JsonObject profile = new JsonObject();
        profile.addProperty("user_id", shown.id);
        profile.addProperty("username", shown.username);
        for (Map.Entry<String, String> field : shown.profile.entrySet()) {
            profile.addProperty(field.getKey(), field.getValue());
        }
        profile.addProperty("favorite", viewer != null && viewer.favorites.contains(shown.id));
        profile.addProperty("winked", viewer != null && shown.winkedBy.contains(viewer.id) ? "1" : "0");
        profile.addProperty("views", String.valueOf(shown.viewedBy.size()));
        JsonObject images = new JsonObject();
        for (int i = 0; i < shown.photos.size(); i++) {
            String path = shown.photos.get(i);
            JsonObject image = new JsonObject();
            image.addProperty("lurl", server.url() + path);
            image.addProperty("filename", fileName(path));
            image.addProperty("thumb_url", server.url() + path);
            image.addProperty("main", i == 0 ? 1 : 0);
            images.add(photoId(path), image);
        }
        profile.add("profile_images", images);
        profile.addProperty("images_count", shown.photos.size());
        if (!shown.photos.isEmpty()) {
            JsonObject main = new JsonObject();
            main.addProperty("main_l", server.url() + shown.photos.get(0));
            profile.add("profile_images_main", main);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.add("profile", profile);
        return answer;
    }

    /** The profile lists of the caller, under the key the app reads: each member's card fields. */
    private JsonElement list(BackendServer.Request request, String key) {
        Accounts.User user = server.accounts.session(request);
        if (user == null) {
            return Mixers.failure("Please log in again");
        }
        List<String> ids = new ArrayList<>();
        for (Accounts.User other : server.accounts.all()) {
            switch (key) {
                case "connections":
                    if (user.connections.contains(other.id)) ids.add(other.id);
                    break;
                case "favorites":
                    if (user.favorites.contains(other.id)) ids.add(other.id);
                    break;
                case "favoredme":
                    if (other.favorites.contains(user.id)) ids.add(other.id);
                    break;
                case "views":
                    if (user.viewedBy.contains(other.id)) ids.add(other.id);
                    break;
                case "profilesviewed":
                    if (other.viewedBy.contains(user.id)) ids.add(other.id);
                    break;
                case "winks":
                    if (user.winkedBy.contains(other.id)) ids.add(other.id);
                    break;
                case "winked":
                    if (other.winkedBy.contains(user.id)) ids.add(other.id);
                    break;
            }
        }
        JsonArray members = new JsonArray();
        for (String id : ids) {
            Accounts.User other = server.accounts.byId(id);
            JsonObject card = new JsonObject();
            card.addProperty("user_id", other.id);
            card.addProperty("username", other.username);
            card.addProperty("age", other.profile.getOrDefault("age", ""));
            card.addProperty("gender", label("gender", other.profile.getOrDefault("gender", "")));
            card.addProperty("city", other.profile.getOrDefault("city", ""));
            card.addProperty("state", other.profile.getOrDefault("state", ""));
            card.addProperty("photo_l_url", other.photos.isEmpty() ? "" : server.url() + other.photos.get(0));
            members.add(card);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.add(key, members);
        return answer;
    }

    /**
     * mobileupload: keeps photo1 as the caller's photo (served under photos/thumb/<uid>/l/<name>);
     * with img_id and filename it takes that photo's place.
     */
    private JsonElement upload(BackendServer.Request request) {
        Accounts.User user = server.accounts.session(request);
        byte[] data = request.files.get("photo1");
        JsonObject photo = new JsonObject();
        if (user == null || data == null || data.length == 0) {
            photo.addProperty("error", user == null ? "Please log in again" : "No photo was sent");
        } else {
            String name = "p" + (++photoCount) + ".jpg";
            String path = server.storePhoto("thumb/" + user.id + "/l/" + name, data);
            int old = indexOf(user, request.get("img_id"));
            if (old >= 0) {
                user.photos.set(old, path);
            } else {
                user.photos.add(path);
            }
            photo.addProperty("name", name);
            photo.addProperty("lUrl", server.url() + path);
            photo.addProperty("id", photoId(path));
        }
        JsonObject answer = new JsonObject();
        answer.add("photo", photo);
        return answer;
    }

    /** deletephoto: removes the caller's photo img_id; result.success true when it was theirs. */
    private JsonElement deletePhoto(BackendServer.Request request) {
        Accounts.User user = server.accounts.session(request);
        int index = user == null ? -1 : indexOf(user, request.get("img_id"));
        if (index >= 0) {
            user.photos.remove(index);
        }
        JsonObject result = new JsonObject();
        result.addProperty("success", index >= 0);
        JsonObject answer = new JsonObject();
        answer.add("result", result);
        return answer;
    }

    private Accounts.User byIdentifier(String identifier) {
        for (Accounts.User user : server.accounts.all()) {
            if (user.identifier.equals(identifier)) {
                return user;
            }
        }
        return null;
    }

    private static int indexOf(Accounts.User user, String photoId) {
        for (int i = 0; i < user.photos.size(); i++) {
            if (photoId(user.photos.get(i)).equals(photoId)) {
                return i;
            }
        }
        return -1;
    }

    private static String fileName(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** A photo's id: its file name without the extension. */
    private static String photoId(String path) {
        return fileName(path).replaceFirst("\\.[^.]*$", "");
    }

    /** The label of an option code from the data file's profile options, or the code. */
    private String label(String options, String code) {
        JsonElement labels = server.accounts.data.getAsJsonObject("profile_options").getAsJsonObject(options).get(String.valueOf(code));
        return labels != null ? labels.getAsString() : String.valueOf(code);
    }
}
