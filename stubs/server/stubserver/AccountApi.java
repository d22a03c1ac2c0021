/*
 * Part of the stand-in server (see StubServer): the Account endpoints.
 */
package stubserver;

final class AccountApi {

    private AccountApi() {
    }

    static void install(StubServer s) {
    }
}
