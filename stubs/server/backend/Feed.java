/*
 * Part of the backend stand-in (see BackendServer): the social feed (posts, comments, likes) and members' timelines.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class Feed {

    /** A member's post: its text, and a picture (names of uploads) or a video (a link). */
    public static class Post {
        public final String id;
        public final Accounts.User user;
        public final String message;
        public final long time = System.currentTimeMillis() / 1000;
        /** "picture" with data "a.jpg,b.jpg", "video" with a link, or "" with "". */
        public String typeValue = "";
        public String typeData = "";
        public final Set<String> likedBy = new LinkedHashSet<>();
        public final Set<String> reportedBy = new LinkedHashSet<>();
        public final List<Comment> comments = new ArrayList<>();

        Post(String id, Accounts.User user, String message) {
            this.id = id;
            this.user = user;
            this.message = message;
        }
    }

    public static class Comment {
        public final String id;
        public final Accounts.User user;
        public final String text;
        public final long time = System.currentTimeMillis() / 1000;
        public final Set<String> reportedBy = new LinkedHashSet<>();

        Comment(String id, Accounts.User user, String text) {
            this.id = id;
            this.user = user;
            this.text = text;
        }
    }

    /** Rows of one page of a feed. */
    static final int PAGE = 10;

    private final BackendServer server;
    /** Every post, the newest first. */
    public final List<Post> posts = new ArrayList<>();
    private int count;

    Feed(BackendServer server) {
        this.server = server;
        server.on("social_functions", "geteveryonesfeed", request -> page(request, null));
        server.on("social_functions", "getprofile", request -> page(request, request.get("profile_id")));
        server.on("social_functions", "postmessage", this::postMessage);
        server.on("social_functions", "postcomment", this::postComment);
        server.on("social_functions", "getallcomments", this::comments);
        server.on("social_functions", "getactions", this::like);
        server.on("social_functions", "getalllikes", this::likes);
        server.on("social_functions", "delete", this::delete);
        server.on("social_functions", "report", this::report);
    }

    /** Adds a post of the member at the top of the feed. */
    public Post post(Accounts.User user, String message) {
        Post post = new Post(String.valueOf(++count), user, message);
        posts.add(0, post);
        return post;
    }

    public Post byId(String id) {
        for (Post post : posts) {
            if (post.id.equals(id)) return post;
        }
        return null;
    }

    /** The post holding the comment, or null. */
    private Post byComment(String id) {
        for (Post post : posts) {
            for (Comment comment : post.comments) {
                if (comment.id.equals(id)) return post;
            }
        }
        return null;
    }

    /** geteveryonesfeed, or getprofile (one member's timeline): PAGE posts from "start". */
    private JsonElement page(BackendServer.Request request, String profileId) {
        Accounts.User user = server.accounts.session(request);
        if (user == null) {
            return Mixers.failure("Please log in again");
        }
        List<Post> chosen = new ArrayList<>();
        for (Post post : posts) {
            if (profileId == null || post.user.id.equals(profileId)) chosen.add(post);
        }
        String startText = request.get("start");
        int start = startText == null || startText.isEmpty() ? 0 : Integer.parseInt(startText);
        int end = Math.min(chosen.size(), start + PAGE);
        JsonArray list = new JsonArray();
        for (int i = start; i < end; i++) {
            list.add(json(chosen.get(i), user));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        JsonObject loadMore = new JsonObject();
        loadMore.addProperty("start", String.valueOf(end));
        loadMore.addProperty("more", end < chosen.size() ? "1" : "0");
        answer.add("load_more", loadMore);
        answer.add("messages", messages(list));
        return answer;
    }

    /** params="message=…&privacy=1&value=[&type=image&image=<name>]" */
    private JsonElement postMessage(BackendServer.Request request) {
        Accounts.User user = server.accounts.session(request);
        if (user == null) {
            return Mixers.failure("Please log in again");
        }
        BackendServer.Request params = new BackendServer.Request();
        for (String pair : String.valueOf(request.get("params")).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) params.fields.put(pair.substring(0, eq), decode(pair.substring(eq + 1)));
        }
        String message = params.get("message");
        if ((message == null || message.trim().isEmpty()) && params.get("image") == null) {
            return Mixers.failure("Write something to post");
        }
        Post post = post(user, message == null ? "" : message);
        if ("image".equals(params.get("type"))) {
            post.typeValue = "picture";
            post.typeData = params.get("image");
        }
        JsonArray list = new JsonArray();
        list.add(json(post, user));
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.add("messages", messages(list));
        return answer;
    }

    private JsonElement postComment(BackendServer.Request request) {
        Accounts.User user = server.accounts.session(request);
        Post post = byId(request.get("id"));
        String text = request.get("comment");
        if (user == null || post == null) {
            return Mixers.failure(user == null ? "Please log in again" : "No such post");
        }
        if (text == null || text.trim().isEmpty()) {
            return Mixers.failure("Write a comment");
        }
        Comment comment = new Comment(String.valueOf(++count), user, text);
        post.comments.add(comment);
        if (post.user != user) {
            server.accounts.notify(post.user, user, "feed_comment", user.username + " commented on your post");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.add("comment", json(comment, user));
        return answer;
    }

    private JsonElement comments(BackendServer.Request request) {
        Accounts.User user = server.accounts.session(request);
        Post post = byId(request.get("id"));
        if (user == null || post == null) {
            return Mixers.failure(user == null ? "Please log in again" : "No such post");
        }
        JsonArray comments = new JsonArray();
        for (Comment comment : post.comments) {
            comments.add(json(comment, user));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.add("comments", comments);
        return answer;
    }

    /** getactions: type 1 likes the post, 2 takes the like back. */
    private JsonElement like(BackendServer.Request request) {
        Accounts.User user = server.accounts.session(request);
        Post post = byId(request.get("id"));
        if (user == null || post == null) {
            return Mixers.failure(user == null ? "Please log in again" : "No such post");
        }
        if ("1".equals(request.get("type"))) {
            post.likedBy.add(user.id);
        } else {
            post.likedBy.remove(user.id);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.add("actions", actions(post, user));
        return answer;
    }

    private JsonElement likes(BackendServer.Request request) {
        Post post = byId(request.get("id"));
        if (post == null) {
            return Mixers.failure("No such post");
        }
        JsonArray likes = new JsonArray();
        for (String id : post.likedBy) {
            Accounts.User liker = server.accounts.byId(id);
            JsonObject like = new JsonObject();
            like.addProperty("avatar", avatar(liker));
            like.addProperty("user_name", liker.username);
            like.addProperty("user_id", liker.id);
            likes.add(like);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.add("likes", likes);
        return answer;
    }

    /** delete: type 1 a post, 0 a comment; only its writer may. */
    private JsonElement delete(BackendServer.Request request) {
        Accounts.User user = server.accounts.session(request);
        String id = request.get("id");
        if (user == null) {
            return Mixers.failure("Please log in again");
        }
        if ("1".equals(request.get("type"))) {
            Post post = byId(id);
            if (post == null || post.user != user) {
                return Mixers.failure("No such post of yours");
            }
            posts.remove(post);
        } else {
            Post post = byComment(id);
            Comment comment = post == null ? null : find(post.comments, id);
            if (comment == null || comment.user != user) {
                return Mixers.failure("No such comment of yours");
            }
            post.comments.remove(comment);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        return answer;
    }

    /** report: type 1 a post, 0 a comment. */
    private JsonElement report(BackendServer.Request request) {
        Accounts.User user = server.accounts.session(request);
        String id = request.get("id");
        if (user == null) {
            return Mixers.failure("Please log in again");
        }
        Set<String> reportedBy;
        if ("1".equals(request.get("type"))) {
            Post post = byId(id);
            reportedBy = post == null ? null : post.reportedBy;
        } else {
            Post post = byComment(id);
            reportedBy = post == null ? null : find(post.comments, id).reportedBy;
        }
        if (reportedBy == null) {
            return Mixers.failure("Nothing to report");
        }
        reportedBy.add(user.id);
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        return answer;
    }

    private static Comment find(List<Comment> comments, String id) {
        for (Comment comment : comments) {
            if (comment.id.equals(id)) return comment;
        }
        return null;
    }

    /** No rows: no "list" (the app reads an empty JSON array as a string). */
    private static JsonObject messages(JsonArray list) {
        JsonObject messages = new JsonObject();
        if (list.size() > 0) messages.add("list", list);
        return messages;
    }

    /** A post as the viewer sees it: delete on their own, report on another's. */
    private JsonObject json(Post post, Accounts.User viewer) {
        JsonObject item = new JsonObject();
        item.addProperty("id", post.id);
        item.addProperty("user_id", post.user.id);
        item.addProperty("avatar", avatar(post.user));
        item.addProperty("user_name", post.user.username);
        item.addProperty("message", post.message);
        item.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(post.time * 1000)));
        item.addProperty("action", post.user == viewer ? "delete" : "report");
        item.addProperty("action_flag", "1");
        item.add("actions", actions(post, viewer));
        JsonObject type = new JsonObject();
        type.addProperty("value", post.typeValue);
        type.addProperty("data", post.typeData);
        item.add("type", type);
        JsonArray comments = new JsonArray();
        for (Comment comment : post.comments) {
            comments.add(json(comment, viewer));
        }
        item.add("comments", comments);
        item.addProperty("total_comments", String.valueOf(post.comments.size()));
        return item;
    }

    private JsonObject json(Comment comment, Accounts.User viewer) {
        JsonObject item = new JsonObject();
        item.addProperty("id", comment.id);
        item.addProperty("user_id", comment.user.id);
        item.addProperty("user_name", comment.user.username);
        item.addProperty("avatar", avatar(comment.user));
        item.addProperty("comment", comment.text);
        item.addProperty("action", comment.user == viewer ? "delete" : "report");
        item.addProperty("action_flag", "1");
        item.addProperty("server_time", String.valueOf(System.currentTimeMillis() / 1000));
        item.addProperty("comment_time", String.valueOf(comment.time));
        return item;
    }

    /** state is the like button's next label. */
    private static JsonObject actions(Post post, Accounts.User viewer) {
        JsonObject actions = new JsonObject();
        actions.addProperty("state", post.likedBy.contains(viewer.id) ? "Unlike" : "Like");
        actions.addProperty("likes", String.valueOf(post.likedBy.size()));
        return actions;
    }

    private String avatar(Accounts.User user) {
        return user.photos.isEmpty() ? "" : server.url() + user.photos.get(0);
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
