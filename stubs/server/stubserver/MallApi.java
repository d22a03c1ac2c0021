/*
 * Part of the stand-in server (see StubServer): the Mall endpoints.
 */
package stubserver;

final class MallApi {

    private MallApi() {
    }

    static void install(StubServer s) {
    }
}
