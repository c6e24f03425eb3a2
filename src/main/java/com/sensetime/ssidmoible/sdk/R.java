package com.sensetime.ssidmoible.sdk;

public final class R {
    private R() {
    }
}
