/*
 * Part of the backend stand-in (see BackendServer): dates, new friends and networking requests (dating_function.php).
 */
package backend;

public class Dating {

    private final BackendServer server;

    Dating(BackendServer server) {
        this.server = server;
    }
}
