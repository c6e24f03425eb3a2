/*
 * The older versions' endpoints (api/..., see OldApi) of M16, M17, M20 (train location, transfer guide, facility pages), part of the server replacement (see StubServer). The routes come with their jobs.
 */
package stubserver;

final class OldTrains {

    private OldTrains() {
    }

    static void register(StubServer server) {
    }
}
