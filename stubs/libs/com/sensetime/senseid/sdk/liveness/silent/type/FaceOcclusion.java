// Stand-in for the SenseID silent liveness SDK's face occlusion report (see SilentLivenessApi
// here): the states the app reads; 2 means that part is covered.
package com.sensetime.senseid.sdk.liveness.silent.type;

public final class FaceOcclusion {
    private final int eyeOcclusionState;
    private final int noseOcclusionState;
    private final int mouthOcclusionState;

    public FaceOcclusion(int eyeOcclusionState, int noseOcclusionState, int mouthOcclusionState) {
        this.eyeOcclusionState = eyeOcclusionState;
        this.noseOcclusionState = noseOcclusionState;
        this.mouthOcclusionState = mouthOcclusionState;
    }

    public int getEyeOcclusionState() {
        return eyeOcclusionState;
    }

    public int getNoseOcclusionState() {
        return noseOcclusionState;
    }

    public int getMouthOcclusionState() {
        return mouthOcclusionState;
    }
}
