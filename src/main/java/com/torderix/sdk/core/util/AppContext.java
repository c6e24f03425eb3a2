package com.torderix.sdk.core.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.torderix.a.a.session.AppEnv;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The application context, and foreground/background changes of the app for the SDK's pages
 * (counted from the started activities).
 */
public final class AppContext implements Application.ActivityLifecycleCallbacks {

    /** Told when the app comes to the foreground or goes to the background. */
    public interface Listener {
        void onForeground();

        void onBackground();
    }

    private static final AppContext INSTANCE = new AppContext();

    private final Map<Object, Listener> listeners = new WeakHashMap<>();
    private boolean registered;
    private int started;

    private AppContext() {
    }

    public static AppContext getInstance() {
        return INSTANCE;
    }

    public static AppContext get() {
        return INSTANCE;
    }

    public static Context getContext() {
        return AppEnv.getContext();
    }

    public Context getApplicationContext() {
        return AppEnv.getContext().getApplicationContext();
    }

    /**
     * Counts the started activities of app from now on; called at the app's start, before any
     * activity starts, so that none is missed.
     */
    public synchronized void watch(Application app) {
        if (!registered) {
            app.registerActivityLifecycleCallbacks(this);
            registered = true;
        }
    }

    /** Listener of owner, held until owner unregisters (the listener may hold its owner). */
    public synchronized void register(Object owner, Listener listener) {
        Context app = getApplicationContext();
        if (app instanceof Application) {
            watch((Application) app);
        }
        listeners.put(owner, listener);
    }

    public synchronized void unregister(Object owner) {
        listeners.remove(owner);
    }

    @Override
    public synchronized void onActivityStarted(Activity activity) {
        if (started++ == 0) {
            for (Listener l : listeners.values().toArray(new Listener[0])) {
                l.onForeground();
            }
        }
    }

    @Override
    public synchronized void onActivityStopped(Activity activity) {
        if (started > 0 && --started == 0) {
            for (Listener l : listeners.values().toArray(new Listener[0])) {
                l.onBackground();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
