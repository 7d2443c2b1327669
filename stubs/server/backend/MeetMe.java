/*
 * Part of the backend stand-in (see BackendServer): Meet Me, search, notifications, settings and blocked members.
 */
package backend;

public class MeetMe {

    private final BackendServer server;

    MeetMe(BackendServer server) {
        this.server = server;
    }
}
