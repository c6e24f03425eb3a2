/*
 * The older versions' endpoints (api/..., see OldApi) of M14, M15 (station information, first and last trains, timetables), part of the server replacement (see StubServer). The routes come with their jobs.
 */
package stubserver;

final class OldStationInfo {

    private OldStationInfo() {
    }

    static void register(StubServer server) {
    }
}
