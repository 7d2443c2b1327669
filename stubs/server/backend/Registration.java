/*
 * Part of the backend stand-in (see BackendServer): registration: new members, the checks of the sign-up forms and places.
 */
package backend;

public class Registration {

    private final BackendServer server;

    Registration(BackendServer server) {
        this.server = server;
    }
}
