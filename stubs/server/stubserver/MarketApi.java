/*
 * Part of the stand-in server (see StubServer): the Market endpoints.
 */
package stubserver;

final class MarketApi {

    private MarketApi() {
    }

    static void install(StubServer s) {
    }
}
