/*
 * Drives one SilentDetector for silent liveness: initialized loads the license, builds the
 * detector, registers this object as its phase-status listener and starts the worker, after which
 * frames, reset, release and most settings are wrapped in DetectorRunnables and handed to dispatch
 * with a numeric code. changePhaseStatus turns detector phases into face-status callbacks or a
 * final result, and input adds a timeout measured from the first frame after each reset.
 * taskStatus goes UN_START, START on reset, END on the first result or timeout, so each run
 * reports at most one result.
 */
package com.sensetime.sdk.silent;

import android.content.Context;
import android.graphics.Rect;
import android.os.SystemClock;

import com.sensetime.sdk.FaceLocationNotifier;
import com.sensetime.sdk.SilentResultNotifier;
import com.sensetime.sdk.silent.handler.TaskServer;
import com.sensetime.sdk.silent.model.FaceStatus;
import com.sensetime.ssidmobile.sdk.Launcher;
import com.sensetime.ssidmobile.sdk.STException;
import com.sensetime.ssidmobile.sdk.SilentDetector;
import com.sensetime.ssidmobile.sdk.model.Location;
import com.sensetime.ssidmobile.sdk.model.STImageOrientation;
import com.sensetime.ssidmobile.sdk.model.STPixelFormat;
import com.sensetime.ssidmobile.sdk.model.SilentPhaseStatus;

public class SilentTaskServer extends TaskServer implements SilentDetector.OnSilentPhaseStatusListener {

    public SilentDetector detector;
    public OnSilentLivenessListener listener;
    /**
     * Milliseconds, compared with SystemClock.elapsedRealtime differences; the default is 15 000
     * ms.
     */
    public long timeOutLimit = 15 * 1000L;
    /**
     * Zero means no frame seen since the last reset; input sets it on the first frame.
     */
    public long startTime = 0;
    /**
     * Written by the reset runnable and the result paths, read by input and changePhaseStatus to
     * gate frames and results.
     */
    public @SilentTaskStatus
    int taskStatus = SilentTaskStatus.UN_START;

    /**
     * The listener is read when the posted runnable runs, not when it is built; with no
     * mainHandler the status is dropped.
     */
    public final void notifyFaceStatus(@FaceStatus final int faceStatus) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFaceStatus(faceStatus);
                }
            }
        };
        if (mainHandler != null) {
            mainHandler.post(runnable);
        }
    }

    // maps ranges of detector phase status to face status codes or a final result
    @Override
    public void changePhaseStatus(int status) {
        // Each band of phase values maps to a face-status code: a status in 10..19 that is none of
        // the five named constants yields 28, 40 or 41 yields 29, and values between bands, such
        // as 30, produce nothing.
        if (status >= 10 && status <= 19) {
            if (status == SilentPhaseStatus.ST_PHASE_STATUS_TARGET_LOST || status == SilentPhaseStatus.ST_PHASE_STATUS_NO_TARGET) {
                notifyFaceStatus(20);
            } else if (status == SilentPhaseStatus.ST_PHASE_STATUS_SINGLE_TARGET || status == SilentPhaseStatus.ST_PHASE_STATUS_MULTI_TARGET
                    || status == SilentPhaseStatus.ST_PHASE_STATUS_TARGET_CHANGE) {
                notifyFaceStatus(29);
            } else {
                notifyFaceStatus(28);
            }
        } else if (status >= 20 && status <= 29) {
            // Within 20..29 each named condition gets its own code from 20 to 26; anything else in
            // the band falls back to 28.
            if (status == SilentPhaseStatus.ST_PHASE_STATUS_LOCATION_INVALID) {
                notifyFaceStatus(20);
            } else if (status == SilentPhaseStatus.ST_PHASE_STATUS_TARGET_TOOSMALL) {
                notifyFaceStatus(21);
            } else if (status == SilentPhaseStatus.ST_PHASE_STATUS_TARGET_TOOLARGE) {
                notifyFaceStatus(22);
            } else if (status == SilentPhaseStatus.ST_PHASE_STATUS_OCCLUSION_BROW) {
                notifyFaceStatus(23);
            } else if (status == SilentPhaseStatus.ST_PHASE_STATUS_OCCLUSION_EYE) {
                notifyFaceStatus(24);
            } else if (status == SilentPhaseStatus.ST_PHASE_STATUS_OCCLUSION_NOSE) {
                notifyFaceStatus(25);
            } else if (status == SilentPhaseStatus.ST_PHASE_STATUS_OCCLUSION_MOUTH) {
                notifyFaceStatus(26);
            } else {
                notifyFaceStatus(28);
            }
        } else if (status >= 40 && status <= 41) {
            notifyFaceStatus(29);
        } else if (status >= 90) {
            // Any final status other than ST_PHASE_STATUS_PASS reports 1, PASS reports 0.
            int resultCode = 1;
            if (status == SilentPhaseStatus.ST_PHASE_STATUS_PASS) {
                resultCode = 0;
            }
            // Moving to END before dispatching makes later final statuses and the timeout path
            // skip reporting, so only the first reaches the listener.
            if (detector != null && taskStatus == SilentTaskStatus.START) {
                taskStatus = SilentTaskStatus.END;
                dispatch(6, new SilentResultNotifier(this, resultCode));
            }
        }
    }

    /**
     * The listener and library are checked before the license is loaded, and the detector must
     * exist before super.start receives it. On a first call, a failure leaves listener set but no
     * detector, so input and reset stay no-ops.
     */
    public void initialized(final Context context, String licenseContent,
                            String arSoModelPath, String spSoModelPath, String customPublicKey, String modelZip,
                            OnSilentLivenessListener listener) throws STException {

        if (listener == null) {
            throw new STException("Listener can not be null, please set valid listener for initialization", -1001);
        }
        this.listener = listener;

        if (!SilentLivenessApi.libraryLoaded) {
            throw new STException("ABIs [armeabi] are not supported for platform. Supported ABIs are [arm64-v8a, armeabi-v7a].",
                    -1002);
        }

        Launcher.loadLicense(licenseContent);
        detector = new SilentDetector(arSoModelPath, spSoModelPath, customPublicKey, modelZip);
        detector.setSilentPhaseStatusListener(this);
        super.start(detector);
    }

    public SilentTaskServer() {
        super("SilentTaskServer");
    }

    public void input(final byte[] data, @STPixelFormat final int format, final int width, final int height) {
        // Frames are dropped before init, after a result, and until the reset runnable has set
        // START.
        if (taskStatus != SilentTaskStatus.START || detector == null) {
            return;
        }
        dispatch(3, new DetectorRunnable() {
            @Override
            public void run(SilentDetector detector) {
                if (detector != null) {
                    // The clock starts at the first processed frame, not at start, so time before
                    // frames arrive does not count.
                    if (startTime == 0) {
                        startTime = SystemClock.elapsedRealtime();
                    }
                    // Only the location of the returned status is used here; phase changes arrive
                    // through changePhaseStatus.
                    SilentPhaseStatus silentPhaseStatus = detector.input(data, format, width, height);
                    if (silentPhaseStatus != null) {
                        Location location = silentPhaseStatus.location;
                        if (location != null) {
                            SilentTaskServer.this.notifyFaceLocation(location);
                        }
                    }
                    // Example: first frame at 10 000 ms, limit 15 000; a frame finishing at 25 001
                    // ms gives 15 001 > 15 000 and ends the task with result 2.
                    if (SystemClock.elapsedRealtime() - startTime > timeOutLimit) {
                        // The field is reached through SilentTaskServer.this because the
                        // runnable's detector parameter shadows it.
                        if (SilentTaskServer.this.detector != null && taskStatus == SilentTaskStatus.START) { // timed out: finish the task
                            taskStatus = SilentTaskStatus.END;
                            dispatch(6, new SilentResultNotifier(SilentTaskServer.this, 2));
                        }
                    }
                }
            }
        });
    }

    public void release() {
        // With no detector there is nothing to destroy, and the worker is not shut down either.
        if (detector != null) {
            dispatch(5, new DetectorRunnable() {
                @Override
                public void run(SilentDetector detector) {
                    // release the native detector
                    if (detector != null) {
                        detector.destroy();
                    }
                }
            });
            // stop the worker thread
            super.shutdown();
        }
    }

    /**
     * Resetting the detector, clearing startTime and setting START happen together in one
     * runnable, so the timeout and the result gate restart from the same point.
     */
    public void reset() {
        if (detector != null) {
            dispatch(2, new DetectorRunnable() {
                @Override
                public void run(SilentDetector detector) {
                    if (detector != null) {
                        detector.reset();
                        startTime = 0;
                        taskStatus = SilentTaskStatus.START;
                    }
                }
            });
        }
    }

    /**
     * Starting is the same as resetting; calling it after a result begins a new run.
     */
    public void start() {
        reset();
    }

    /**
     * Unlike setOrientation this is not gated on the detector field; the runnable checks the
     * detector it is given instead.
     */
    public void setMaxFaceRate(final float maxFaceRate) {
        dispatch(2, new DetectorRunnable() {
            @Override
            public void run(SilentDetector detector) {
                if (detector != null) {
                    detector.setMaxFaceRate(maxFaceRate);
                }
            }
        });

    }

    public void setOrientation(@STImageOrientation final int orientation) {
        if (detector != null) {
            dispatch(2, new DetectorRunnable() {
                @Override
                public void run(SilentDetector detector) {
                    if (detector != null) {
                        detector.setOrientation(orientation);
                    }
                }
            });
        }
    }

    public void setHackThreshold(final float threshold) {
        dispatch(2, new DetectorRunnable() {
            @Override
            public void run(SilentDetector detector) {
                if (detector != null) {
                    detector.setHackThreshold(threshold);
                }
            }
        });

    }

    public void setApertureRect(final Rect apertureRect) throws IllegalStateException {
        if (detector != null) {
            dispatch(2, new DetectorRunnable() {
                @Override
                public void run(SilentDetector detector) {
                    // A null rect is ignored; otherwise its edges go to the detector as left, top,
                    // right, bottom.
                    if (apertureRect != null && detector != null) {
                        detector.setApertureRect(apertureRect.left, apertureRect.top, apertureRect.right, apertureRect.bottom);
                    }
                }
            });
        }
    }

    /**
     * Not dispatched: it takes effect at once, even mid-run, because the input runnable reads the
     * field on every frame.
     */
    public void setTimeOutLimit(long timeOutLimit) {
        this.timeOutLimit = timeOutLimit;
    }

    public void setMinFaceRate(final float minFaceRate) {
        dispatch(2, new DetectorRunnable() {
            @Override
            public void run(SilentDetector detector) {
                if (detector != null) {
                    detector.setMinFaceRate(minFaceRate);
                }
            }
        });
    }

    public void setMinFrame(final int minFrame) throws IllegalStateException {
        if (detector != null) {
            dispatch(2, new DetectorRunnable() {
                @Override
                public void run(SilentDetector detector) {
                    if (detector != null) {
                        detector.setMinFrame(minFrame);
                    }
                }
            });
        }
    }

    public void setMinTime(final int minTime) throws IllegalStateException {
        if (detector != null) {
            dispatch(2, new DetectorRunnable() {
                @Override
                public void run(SilentDetector detector) {
                    if (detector != null) {
                        detector.setMinTime(minTime);
                    }
                }
            });
        }
    }

    /**
     * Wraps the location in a FaceLocationNotifier and posts it; it is dropped when mainHandler is
     * null.
     */
    private void notifyFaceLocation(final Location location) {
        FaceLocationNotifier run = new FaceLocationNotifier(SilentTaskServer.this, location);
        if (mainHandler != null) {
            mainHandler.post(run);
        }
    }

    /**
     * States of one detection run: UN_START until the first reset, START while frames are
     * accepted, END after a result or timeout.
     */
    public @interface SilentTaskStatus {
        int UN_START = -1;
        int START = 0;
        int END = 1;
    }
}
