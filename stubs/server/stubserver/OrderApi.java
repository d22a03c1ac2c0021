/*
 * Part of the stand-in server (see StubServer): the Order endpoints.
 */
package stubserver;

final class OrderApi {

    private OrderApi() {
    }

    static void install(StubServer s) {
    }
}
