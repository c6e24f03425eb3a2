package valvavik.cocc.cocc_cdids.image;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.bumptech.glide.Glide;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.LifecycleListener;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Stands where Glide's annotation processor would generate it from the {@code @GlideModule}
 * {@link MyAppGlideModule}; written by hand because the processor cannot run on this Kotlin module.
 * The generated GlideApp casts {@code Glide.with(...)} to {@link GlideRequests}, which works only with
 * the request-manager factory of the generated {@code com.bumptech.glide.GeneratedAppGlideModuleImpl}.
 * Here the managers are made directly instead: one per activity or fragment, following its AndroidX
 * lifecycle (start, stop, destroy) as Glide's own retained fragment would, and one for the application,
 * used for other contexts and off the main thread.
 */
public final class GlideApp {

    /**
     * Each manager reports no descendants, so a recursive pause or resume reaches only that one
     * manager.
     */
    private static final RequestManagerTreeNode NO_DESCENDANTS = Collections::emptySet;

    /** Always started, never destroyed, as Glide's application lifecycle. */
    private static final Lifecycle APPLICATION_LIFECYCLE = new Lifecycle() {
        @Override
        public void addListener(LifecycleListener listener) {
            // A listener is started as soon as it registers. Since removal does nothing and no
            // destroy comes, it is never stopped.
            listener.onStart();
        }

        @Override
        public void removeListener(LifecycleListener listener) {
        }
    };

    /** Main thread only; an entry goes when its owner is destroyed. */
    private static final Map<LifecycleOwner, GlideRequests> managers = new HashMap<>();
    /**
     * Volatile so the double-checked lock below never hands out a partly built manager to another
     * thread.
     */
    private static volatile GlideRequests applicationManager;

    private GlideApp() {
    }

    public static GlideRequests with(Context context) {
        // This unwraps ContextWrapper layers until it reaches a LifecycleOwner. For example, a
        // ContextThemeWrapper around an activity resolves to the activity. The loop stops at a
        // null base context.
        Context c = context;
        while (!(c instanceof LifecycleOwner) && c instanceof ContextWrapper
                && ((ContextWrapper) c).getBaseContext() != null) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        // When no owner is found, as with the application context, the application manager is
        // used.
        return c instanceof LifecycleOwner ? with((LifecycleOwner) c, c) : applicationManager(context);
    }

    public static GlideRequests with(Activity activity) {
        return with((Context) activity);
    }

    public static GlideRequests with(Fragment fragment) {
        // The manager is keyed by the fragment itself, so its loads follow the fragment's
        // lifecycle rather than its activity's.
        return with(fragment, fragment.requireContext());
    }

    private static GlideRequests with(LifecycleOwner owner, Context context) {
        // The map is main-thread only, and AndroidX lifecycle observers must be added on the main
        // thread, so other threads get the application manager.
        if (Util.isOnBackgroundThread()) {
            return applicationManager(context);
        }
        androidx.lifecycle.Lifecycle lifecycle = owner.getLifecycle();
        // An owner that is already destroyed would never send ON_DESTROY, so its map entry would
        // never be removed.
        if (lifecycle.getCurrentState() == androidx.lifecycle.Lifecycle.State.DESTROYED) {
            throw new IllegalArgumentException("You cannot start a load for a destroyed activity or fragment");
        }
        GlideRequests requests = managers.get(owner);
        if (requests == null) {
            OwnerLifecycle glideLifecycle = new OwnerLifecycle();
            requests = new GlideRequests(Glide.get(context), glideLifecycle, NO_DESCENDANTS, context);
            managers.put(owner, requests);
            // AndroidX replays events up to the owner's current state on addObserver, so an owner
            // that is already started sends ON_START immediately.
            lifecycle.addObserver(glideLifecycle);
        }
        return requests;
    }

    private static GlideRequests applicationManager(Context context) {
        if (applicationManager == null) {
            synchronized (GlideApp.class) {
                if (applicationManager == null) {
                    // The application context is used so that this long-lived manager holds no
                    // reference to an activity.
                    Context app = context.getApplicationContext();
                    applicationManager = new GlideRequests(Glide.get(app), APPLICATION_LIFECYCLE, NO_DESCENDANTS, app);
                }
            }
        }
        return applicationManager;
    }

    /** Glide's lifecycle of one activity or fragment, driven by its AndroidX lifecycle. */
    private static final class OwnerLifecycle implements Lifecycle, LifecycleEventObserver {
        /**
         * Weak keys mean that a listener dropped without removeListener is not kept alive here.
         */
        private final Set<LifecycleListener> listeners = Collections.newSetFromMap(new WeakHashMap<>());
        /**
         * The state starts as stopped until the observer's replayed events move it on.
         */
        private androidx.lifecycle.Lifecycle.State state = androidx.lifecycle.Lifecycle.State.CREATED;

        @Override
        public void addListener(LifecycleListener listener) {
            listeners.add(listener);
            if (state == androidx.lifecycle.Lifecycle.State.DESTROYED) {
                listener.onDestroy();
            } else if (state.isAtLeast(androidx.lifecycle.Lifecycle.State.STARTED)) {
                listener.onStart();
            } else {
                listener.onStop();
            }
        }

        @Override
        public void removeListener(LifecycleListener listener) {
            listeners.remove(listener);
        }

        @Override
        public void onStateChanged(LifecycleOwner source, androidx.lifecycle.Lifecycle.Event event) {
            if (event == androidx.lifecycle.Lifecycle.Event.ON_START) {
                state = androidx.lifecycle.Lifecycle.State.STARTED;
                // The copy lets a listener add or remove listeners during the loop without a
                // ConcurrentModificationException.
                for (LifecycleListener listener : new ArrayList<>(listeners)) listener.onStart();
            } else if (event == androidx.lifecycle.Lifecycle.Event.ON_STOP) {
                state = androidx.lifecycle.Lifecycle.State.CREATED;
                for (LifecycleListener listener : new ArrayList<>(listeners)) listener.onStop();
            } else if (event == androidx.lifecycle.Lifecycle.Event.ON_DESTROY) {
                state = androidx.lifecycle.Lifecycle.State.DESTROYED;
                // The entry is dropped so that the map no longer holds the destroyed owner. A
                // later with() for that owner throws instead.
                managers.remove(source);
                source.getLifecycle().removeObserver(this);
                for (LifecycleListener listener : new ArrayList<>(listeners)) listener.onDestroy();
            }
        }
    }
}
