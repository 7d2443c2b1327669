/*
 * Part of the backend stand-in (see BackendServer): registration: new members, the checks of the sign-up forms and places.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Calendar;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class Registration {

    private final BackendServer server;
    /** Ids of the accounts regist.php made, whose profile registermobileprofile has not sent yet. */
    private final Set<String> awaitingProfile = new HashSet<>();

    Registration(BackendServer server) {
        this.server = server;
        server.on("profile_functions", "usernameavailable", request -> available(byUsername(request.get("string")) == null,
                "This username is already taken"));
        server.on("profile_functions", "emailavailable", request -> available(byEmail(request.get("string")) == null,
                "An account with this email already exists"));
        server.on("register_functions", "getlocation", this::location);
        server.on("register_functions", "registermobileprofile", this::registerMobileProfile);
        server.onPage("/AccentuDate/regist.php", this::regist);
    }

    private Accounts.User byUsername(String username) {
        for (Accounts.User user : server.accounts.all()) {
            if (user.username.equalsIgnoreCase(String.valueOf(username))) return user;
        }
        return null;
    }

    private Accounts.User byEmail(String email) {
        for (Accounts.User user : server.accounts.all()) {
            if (user.email.equalsIgnoreCase(String.valueOf(email))) return user;
        }
        return null;
    }

    private static JsonElement available(boolean available, String error) {
        JsonObject answer = new JsonObject();
        answer.addProperty("available", available);
        if (!available) answer.addProperty("error", error);
        return answer;
    }

    /** getlocation: the place of the data file's "places" table nearest to lat, lng. */
    private JsonElement location(BackendServer.Request request) {
        double lat, lng;
        try {
            lat = Double.parseDouble(request.get("lat"));
            lng = Double.parseDouble(request.get("lng"));
        } catch (RuntimeException e) {
            return Mixers.failure("No position given");
        }
        JsonObject nearest = null;
        double best = Double.MAX_VALUE;
        for (JsonElement element : server.accounts.data.getAsJsonArray("places")) {
            JsonObject place = element.getAsJsonObject();
            double dLat = place.get("lat").getAsDouble() - lat;
            double dLng = (place.get("lng").getAsDouble() - lng) * Math.cos(Math.toRadians(lat));
            if (dLat * dLat + dLng * dLng < best) {
                best = dLat * dLat + dLng * dLng;
                nearest = place;
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("success", "true");
        answer.add("components", nearest);
        return answer;
    }

    /**
     * registermobileprofile: params holds the wizard's fields form-encoded. Makes the account (a
     * social one by its fb_id / gp_id) with the other fields as its profile; the account that
     * regist.php made for the same username and password gets the profile instead.
     */
    private JsonElement registerMobileProfile(BackendServer.Request request) {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : String.valueOf(request.get("params")).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) fields.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
        }
        String email = fields.remove("email");
        String username = fields.remove("username");
        String password = fields.remove("password");
        fields.remove("confirmpassword");
        boolean social = fields.containsKey("fb_id") || fields.containsKey("gp_id");
        Accounts.User user = byUsername(username);
        String error = null;
        if (email == null || email.isEmpty()) {
            error = "An email is needed";
        } else if (!social && (username == null || username.isEmpty() || password == null || password.length() < 5)) {
            error = "A username and a password of at least 5 characters are needed";
        } else if (user != null && !(awaitingProfile.contains(user.id) && user.passwordMd5.equals(Accounts.md5(password)))) {
            error = "This username is already taken";
        } else if (user == null && byEmail(email) != null) {
            error = "An account with this email already exists";
        }
        JsonObject register = new JsonObject();
        if (error != null) {
            register.addProperty("success", "false");
            register.addProperty("error", error);
        } else {
            if (user == null) {
                user = server.accounts.add(social ? email : username, email,
                        social ? java.util.UUID.randomUUID().toString() : password);
            }
            awaitingProfile.remove(user.id);
            user.profile.putAll(fields);
            user.fbId = fields.get("fb_id");
            user.gpId = fields.get("gp_id");
            if (fields.containsKey("year")) {
                user.profile.put("age", String.valueOf(age(fields)));
            }
            register.addProperty("success", "true");
            register.addProperty("user_id", user.id);
            register.addProperty("identifier", user.identifier);
        }
        JsonObject answer = new JsonObject();
        answer.add("register", register);
        return answer;
    }

    /** regist.php: makes the account (the password comes as md5) and answers its hash in <nodes>. */
    private String regist(BackendServer.Request request) {
        String username = request.get("username");
        String email = request.get("email");
        String hash = "";
        if (username != null && !username.isEmpty() && email != null && !email.isEmpty()
                && byUsername(username) == null && byEmail(email) == null) {
            Accounts.User user = server.accounts.add(username, email, "");
            user.passwordMd5 = String.valueOf(request.get("mpwd"));
            user.profile.put("gender", "1".equals(request.get("gender")) ? "1" : "2");
            awaitingProfile.add(user.id);
            hash = user.identifier;
        }
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><result><nodes>" + hash + "</nodes></result>";
    }

    private static int age(Map<String, String> fields) {
        Calendar now = Calendar.getInstance();
        int month = Integer.parseInt(fields.get("month"));
        int day = Integer.parseInt(fields.get("day"));
        int age = now.get(Calendar.YEAR) - Integer.parseInt(fields.get("year"));
        if (now.get(Calendar.MONTH) + 1 < month || (now.get(Calendar.MONTH) + 1 == month && now.get(Calendar.DAY_OF_MONTH) < day)) {
            age--;
        }
        return age;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
