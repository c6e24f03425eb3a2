// Stand-in for the SenseID silent liveness SDK's frame pixel formats (see SilentLivenessApi here):
// the one the app passes.
package com.sensetime.senseid.sdk.liveness.silent.common.type;

public enum PixelFormat {
    /** Camera preview frames, YUV 4:2:0 with interleaved VU. */
    NV21
}
