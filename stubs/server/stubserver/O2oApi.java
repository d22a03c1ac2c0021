/*
 * Part of the stand-in server (see StubServer): the O2o endpoints.
 */
package stubserver;

final class O2oApi {

    private O2oApi() {
    }

    static void install(StubServer s) {
    }
}
