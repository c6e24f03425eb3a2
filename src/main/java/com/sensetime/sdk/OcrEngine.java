package com.sensetime.sdk;

import android.os.SystemClock;

import com.sensetime.sdk.ocr.AbstractResultAnalyzer;
import com.sensetime.sdk.ocr.CardOCRApi;
import com.sensetime.sdk.ocr.OnCardOCRListener;
import com.sensetime.sdk.ocr.handler.TaskServer;
import com.sensetime.sdk.ocr.model.IDCardInfo;
import com.sensetime.sdk.ocr.model.ResultCode;
import com.sensetime.sdk.ocr.model.ScanSide;
import com.sensetime.ssidmobile.sdk.CardOCRDetector;
import com.sensetime.ssidmobile.sdk.Launcher;
import com.sensetime.ssidmobile.sdk.STException;
import com.sensetime.ssidmobile.sdk.model.CardType;
import com.sensetime.ssidmobile.sdk.model.OcrResult;
import com.sensetime.ssidmobile.sdk.model.SilentPhaseStatus;

import java.io.IOException;

/**
 * The card OCR engine behind CardOCRApi: owns the native detector and its worker thread, and
 * turns detector results into listener calls on the main thread. Tasks (FrameInputTask,
 * ResetTask, QualityThresholdTask, DestroyTask) run one at a time on the worker.
 */
public final class OcrEngine extends TaskServer implements CardOCRDetector.OnScanStatusListener {

    /**
     * No scan running: frames are dropped.
     */
    public static final int STATE_IDLE = 0;
    /**
     * Scanning: CardOCRApi.input queues frames only in this state.
     */
    public static final int STATE_SCANNING = 1;
    /**
     * The scan ended with a result, a time-out or an error; start or reset scans again.
     */
    public static final int STATE_FINISHED = 2;

    /**
     * Written on the worker and from shutdown, and read on other threads, hence volatile.
     */
    public volatile int state = STATE_IDLE;
    public CardOCRDetector detector;
    public OnCardOCRListener listener;
    /**
     * Milliseconds a scan may take, counted from its first frame; 0 means no limit.
     */
    public volatile long scanTimeout = 30 * 1000L;
    /**
     * Side asked for by start: FRONT, BACK or DOUBLE (both, one after the other).
     */
    @ScanSide
    public int scanSide = ScanSide.FRONT;
    /**
     * The side already read in a DOUBLE scan, merged into the result once the other one comes.
     */
    public AbstractResultAnalyzer firstSide;
    /**
     * 0 means no frame of this scan has run yet. FrameInputTask sets it and ResetTask clears it.
     */
    public long startTime = 0;

    public OcrEngine() {
        super("OcrEngine");
    }

    /**
     * Loads the licence, creates the native detector and starts the worker. Throws STException
     * when the native engine is not there for this device, the licence is refused or the detector
     * cannot be created; the engine then stays without detector.
     */
    public void init(String licenseContent, @CardType int cardType, String appId, String appKey,
                     String licensePath, OnCardOCRListener listener) throws STException {
        // Checked before anything else, so a refused call leaves the former detector and worker as
        // they were.
        if (listener == null) {
            throw new STException("Listener can not be null, please set valid listener for initialization", -1001);
        }
        this.listener = listener;
        // An engine initialized again frees its former detector first.
        if (handlerThread != null) {
            // Queued before the shutdown. By the time it runs, engine.detector may already be the
            // new one, and DestroyTask then leaves it alone.
            sendTask(5, new DestroyTask(this));
            shutdown();
        }
        // When this throws after a re-init, the engine keeps no running worker.
        if (!CardOCRApi.sLibraryLoaded) {
            throw new STException("ABIs [armeabi] are not supported for platform. Supported ABIs are [arm64-v8a, armeabi-v7a].",
                    -1002);
        }
        Launcher.loadLicense(licenseContent);
        CardOCRDetector created = new CardOCRDetector(cardType, appId, appKey, licensePath);
        created.setScanStatusListener(this);
        // Assigned before the worker starts, so tasks never see an engine without a detector.
        detector = created;
        super.start(created);
    }

    /**
     * Starts a scan of the given side; frames count once the reset has run on the worker.
     */
    public void start(@ScanSide int scanSide) {
        this.scanSide = scanSide;
        // state changes only when the reset runs on the worker. Until then, frames of a finished
        // scan are still dropped.
        sendTask(2, new ResetTask(this));
    }

    @Override
    public void shutdown() {
        // Set first, so frames and status updates stop before the worker goes.
        state = STATE_IDLE;
        super.shutdown();
    }

    /**
     * Native code reports the scan status through the detector; it reaches the listener on the
     * main thread.
     */
    @Override
    public void updateScanStatus(final int status) {
        if (state != STATE_SCANNING) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onUpdateScanStatus(status);
                }
            }
        });
    }

    /**
     * Called on the worker after each frame with the detector's answer for it: a recognized page
     * is parsed, and ends the scan when it is the side asked for (or completes both sides);
     * otherwise the time-out is checked.
     */
    void onFrameDone(CardOCRDetector detector, int inputStatus) {
        if (state != STATE_SCANNING) {
            return;
        }
        // A frame that yields a non-empty result returns without the time-out check. Any other
        // frame falls through to it.
        if (inputStatus == SilentPhaseStatus.ST_PHASE_STATUS_OCR_RECOG_OK) {
            OcrResult result = detector.getResult();
            if (result != null && result.dataJson != null && !result.dataJson.isEmpty()) {
                try {
                    IdCardResultParser parsed = new IdCardResultParser(result, scanSide);
                    // A parsed side other than FRONT or BACK is dropped, and the scan goes on.
                    if (parsed.mScanSide == ScanSide.FRONT || parsed.mScanSide == ScanSide.BACK) {
                        onSideRead(parsed);
                    }
                } catch (IOException | RuntimeException e) {
                    e.printStackTrace();
                    finish(ResultCode.PARSE_EXCEPTION, null);
                }
                return;
            }
        }
        // Example: with a 30000 ms limit and the first frame at 1000 ms, a frame at 31001 ms ends
        // the scan.
        if (scanTimeout > 0 && SystemClock.elapsedRealtime() - startTime > scanTimeout) {
            finish(ResultCode.TIME_OUT, null);
        }
    }

    private void onSideRead(IdCardResultParser parsed) {
        if (scanSide == ScanSide.DOUBLE) {
            // Reading the same page again replaces the kept one.
            if (firstSide != null && firstSide.mScanSide != parsed.mScanSide) {
                // The other page was read before: both together are the result.
                parsed.copyFrom(firstSide);
                parsed.mScanSide = ScanSide.DOUBLE;
                finish(ResultCode.OK, new IDCardInfo(parsed));
            } else {
                // The first page read (or the same page again): keep it and wait for the other.
                firstSide = parsed;
                final IDCardInfo single = new IDCardInfo(parsed);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onOneSideSuccess(single);
                        }
                    }
                });
            }
        } else if (parsed.mScanSide == scanSide) {
            finish(ResultCode.OK, new IDCardInfo(parsed));
        }
        // A page other than the one asked for is ignored and the scan goes on.
    }

    private void finish(@ResultCode final int code, final IDCardInfo info) {
        // Set on the worker before posting, so frames still queued are dropped before the listener
        // hears.
        state = STATE_FINISHED;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onResult(code, info);
                }
            }
        });
    }
}
