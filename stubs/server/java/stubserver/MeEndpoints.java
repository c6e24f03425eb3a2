/*
 * The endpoints of A6 to A8 and A10 (me tab, profile, account management, recover rights), part of the server replacement (see StubServer). The routes come with their jobs.
 */
package stubserver;

final class MeEndpoints {

    private MeEndpoints() {
    }

    static void register(StubServer server) {
    }
}
