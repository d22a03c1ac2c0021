/*
 * Part of the stand-in server (see StubServer): the Goods endpoints.
 */
package stubserver;

final class GoodsApi {

    private GoodsApi() {
    }

    static void install(StubServer s) {
    }
}
