/*
 * Part of the backend stand-in (see BackendServer): the social feed (posts, comments, likes) and members' timelines.
 */
package backend;

public class Feed {

    private final BackendServer server;

    Feed(BackendServer server) {
        this.server = server;
    }
}
