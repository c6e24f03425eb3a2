/*
 * Runs submitted Runnables in order, inline or on the ThreadUtils pool when mode is 1, and stops
 * at the first RuntimeException. The handlers given to setErrorHandler are read only when a task
 * throws.
 */
package com.torderix.sdk.core.util;

import com.torderix.qrcode.function.FunctionalTypes;
import com.torderix.storage.ErrorCode;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs submitted tasks (mode 0 on the calling thread, 1 on a worker thread); a task that throws
 * is reported to the error handler and the failure callback.
 */
public class TaskRunner {

    private final int mode;
    private final List<Runnable> tasks = new ArrayList<>();
    private FunctionalTypes.BiConsumer<String, String> failure;
    private FunctionalTypes.Consumer<Throwable> errorHandler;

    public TaskRunner(int mode) {
        this.mode = mode;
    }

    public void setErrorHandler(FunctionalTypes.BiConsumer<String, String> failure, FunctionalTypes.Consumer<Throwable> errorHandler) {
        this.failure = failure;
        this.errorHandler = errorHandler;
    }

    public TaskRunner submit(Runnable task) {
        tasks.add(task);
        return this;
    }

    public void start() {
        Runnable all = () -> {
            for (Runnable r : tasks) {
                try {
                    r.run();
                } catch (RuntimeException e) {
                    if (errorHandler != null) {
                        errorHandler.accept(e);
                    }
                    if (failure != null) {
                        failure.accept(ErrorCode.SDK_CORE_CHECK_FAIL.getCode(), String.valueOf(e.getMessage()));
                    }
                    return;
                }
            }
        };
        if (mode == 1) {
            ThreadUtils.execute(all);
        } else {
            all.run();
        }
    }
}
