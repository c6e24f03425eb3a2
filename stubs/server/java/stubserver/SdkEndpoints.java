/*
 * The endpoints of R3 (the ride-code SDK's own server: city list, QR pre- and trip validation, certificates; the app server's signature and SDK registration), part of the server replacement (see StubServer).
 */
package stubserver;

final class SdkEndpoints {

    private SdkEndpoints() {
    }

    static void register(StubServer server) {
        MetroState state = server.state;
    }
}
