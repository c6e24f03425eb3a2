/*
 * Runs queued Runnables in order and sends a thrown RuntimeException to SdkProvider.onError and
 * then to the failure callback wrapped last. Steps are added with then and a failure callback is
 * wrapped so that steps and chain share one once-only version; start (or execute) then runs
 * everything inline, or on the ThreadUtils pool when mode is 1.
 */
package com.torderix.sdk.core.util;

import com.torderix.a.a.session.AppEnv;
import com.torderix.qrcode.function.FunctionalTypes;
import com.torderix.sdk.core.SdkProvider;
import com.torderix.storage.ErrorCode;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs steps one after another: mode 0 on the calling thread, mode 1 on a worker thread. A step
 * that throws ends the chain and is reported through the wrapped failure callback; a wrapped
 * callback passes on only its first call.
 */
public class TaskChain {

    private final int mode;
    private final List<Runnable> steps = new ArrayList<>();
    /**
     * Does nothing until a wrap call replaces it, so a throw before any wrap reaches only
     * SdkProvider.onError.
     */
    private Runnable onThrow = () -> { };

    public TaskChain(int mode) {
        this.mode = mode;
    }

    public FunctionalTypes.BiConsumer<String, String> wrap(FunctionalTypes.BiConsumer<String, String> fail) {
        // The lock makes check-and-set atomic, so if a step and the throw handler both report,
        // fail still runs once.
        final boolean[] done = {false};
        FunctionalTypes.BiConsumer<String, String> wrapped = (code, msg) -> {
            synchronized (done) {
                if (done[0]) {
                    return;
                }
                done[0] = true;
            }
            fail.accept(code, msg);
        };
        // Each wrap overwrites onThrow, so only the last wrapped callback hears of a thrown step.
        onThrow = () -> wrapped.accept(ErrorCode.SDK_CORE_CHECK_FAIL.getCode(), ErrorCode.SDK_CORE_CHECK_FAIL.getMessage());
        return wrapped;
    }

    /** As wrap(fail); failures are also recorded for the provider's error report. */
    public FunctionalTypes.BiConsumer<String, String> wrap(FunctionalTypes.BiConsumer<String, String> fail,
                                                           FunctionalTypes.Supplier<SdkProvider> provider) {
        // Recording sits inside the guarded callback, so it too happens at most once.
        return wrap((code, msg) -> {
            if (provider.get() != null) {
                AppEnv.recordError(code);
            }
            fail.accept(code, msg);
        });
    }

    public FunctionalTypes.Consumer3<Boolean, String, String> wrap(FunctionalTypes.Consumer3<Boolean, String, String> fail) {
        final boolean[] done = {false};
        FunctionalTypes.Consumer3<Boolean, String, String> wrapped = (needAuth, code, msg) -> {
            synchronized (done) {
                if (done[0]) {
                    return;
                }
                done[0] = true;
            }
            fail.accept(needAuth, code, msg);
        };
        onThrow = () -> wrapped.accept(false, ErrorCode.SDK_CORE_CHECK_FAIL.getCode(), ErrorCode.SDK_CORE_CHECK_FAIL.getMessage());
        return wrapped;
    }

    public TaskChain then(Runnable step) {
        steps.add(step);
        return this;
    }

    public void start() {
        Runnable all = () -> {
            try {
                // The first throwing step skips all later ones; an Error is not caught and leaves
                // start or the worker thread.
                for (Runnable r : steps) {
                    r.run();
                }
            } catch (RuntimeException e) {
                SdkProvider.onError(e);
                onThrow.run();
            }
        };
        if (mode == 1) {
            ThreadUtils.execute(all);
        } else {
            all.run();
        }
    }

    public void execute() {
        start();
    }
}
