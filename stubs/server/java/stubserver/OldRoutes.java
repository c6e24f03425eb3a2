/*
 * The older versions' endpoints (api/..., see OldApi) of M12, M13, M21 (trip planning on the drawn map over the station graph, station picker, collections), part of the server replacement (see StubServer). The routes come with their jobs.
 */
package stubserver;

final class OldRoutes {

    private OldRoutes() {
    }

    static void register(StubServer server) {
    }
}
