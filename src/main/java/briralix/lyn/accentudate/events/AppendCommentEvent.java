package briralix.lyn.accentudate.events;

import java.util.HashMap;

/**
 * Carries one comment as the server returned it after posting (the same keys as one entry of
 * "getallcomments"), so an open comment list can show it. The map is kept by reference.
 */
public class AppendCommentEvent {

    private HashMap<String, Object> comment;

    public AppendCommentEvent(HashMap<String, Object> comment) {
        this.comment = comment;
    }

    public HashMap<String, Object> getComment() {
        return comment;
    }
}
