/*
 * Part of the backend stand-in (see BackendServer): messages between members.
 */
package backend;

public class Messages {

    private final BackendServer server;

    Messages(BackendServer server) {
        this.server = server;
    }
}
