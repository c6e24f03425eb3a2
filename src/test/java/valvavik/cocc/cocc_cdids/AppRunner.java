package valvavik.cocc.cocc_cdids;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ResourcesManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Rect;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import com.google.gson.Gson;

import io.reactivex.schedulers.Schedulers;

import stubserver.SdkEndpoints;
import stubserver.StubServer;
import valvavik.cocc.cocc_cdids.app.SpHelper;
import valvavik.cocc.cocc_cdids.app.UserManager;
import valvavik.cocc.cocc_cdids.config.AppStatusConstant;
import valvavik.cocc.cocc_cdids.config.AppStatusManager;
import valvavik.cocc.cocc_cdids.data.UserInfo;

/**
 * The start command of the README (not a test: surefire runs it only when named with -Dtest=AppRunner).
 * Starts the server replacement (stubs/server) and points the app at it, then starts the app under Robolectric,
 * its host here, from the manifest's launcher, or from the activity named by
 * -Dactivity=... with the string extras of -Dextras=key=value,key=value; follows each activity that the app starts,
 * writes a screenshot of each screen and dialog it shows (and of the last screen once more when it ends) to target/screens/
 * and prints its name and visible texts.
 * -Duser=<mobile> starts with that user of the server replacement stored as logged in (as a login stores it);
 * -Dclick=text,text clicks, in turn, the shown view with each text (a dialog's first; @name: the view of that id). Services the app starts are run
 * too; the MQTT broker of the server replacement is given as metro.mqtt. GIF movies are decoded by this host (Robolectric decodes none).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {AppRunner.DrawnSurfaceView.class, AppRunner.DrawnMovie.class})
public class AppRunner {

    // The dialogs already captured, so each one is screenshotted once while it stays open.
    private final List<Object> shown = new ArrayList<>();
    // The texts still to click, in order. The head is removed once it has been clicked.
    private final List<String> clicks = new ArrayList<>();
    // Numbers the screenshots, so the files sort in the order the screens were shown.
    private int shot;

    @Test
    public void run() throws Exception {
        StubServer server = StubServer.start();
        // Set before the app starts, so it is pointed at the server replacement, its MQTT broker
        // and its key.
        System.setProperty("metro.server", server.url());
        System.setProperty("metro.mqtt", server.broker());
        System.setProperty("metro.sdkkey", SdkEndpoints.platformPublicKey());
        String mobile = System.getProperty("user", "");
        if (!mobile.isEmpty()) {
            // Logs the mobile in on the server replacement and stores that server's user as the
            // app's logged-in user; the privacy status is also saved as true.
            String token = server.state.logIn(mobile, null);
            Gson gson = new Gson();
            // A round trip through JSON turns the server's user object into the app's UserInfo by
            // field names.
            UserManager.Companion.getInstance().updateUser(gson.fromJson(gson.toJson(server.state.user(token)), UserInfo.class));
            SpHelper.Companion.getInstance().savePrivacyStatus(true);
        }
        try {
            runApp();
        } finally {
            // The server stops even when the run fails.
            server.stop();
        }
    }

    private void runApp() throws Exception {
        String name = System.getProperty("activity", "");
        Intent intent;
        if (name.isEmpty()) {
            intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        } else {
            intent = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(),
                    name.startsWith(".") ? RuntimeEnvironment.getApplication().getPackageName() + name : name));
        }
        for (String kv : System.getProperty("extras", "").split(",")) {
            // Split at the first "=" only, so a value may contain "=", while entries without "="
            // are skipped. Neither keys nor values can contain ",".
            if (kv.contains("=")) intent.putExtra(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
        }
        for (String text : System.getProperty("click", "").split(",")) {
            if (!text.isEmpty()) clicks.add(text);
        }
        // The run ends after this many quiet seconds (8 by default). A new activity or a click
        // starts the wait again.
        long seconds = Long.parseLong(System.getProperty("seconds", "8"));
        runStart(); // the application's start load (its services) runs before the host starts a screen
        Activity current = start(intent);
        for (long end = System.currentTimeMillis() + seconds * 1000; System.currentTimeMillis() < end; ) {
            Thread.sleep(100);
            // The looper clock moves 100 ms per turn along with real time, so delayed posts run
            // about when they would on a device.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); // delayed posts run as time passes
            // Services started in this turn are run before the next screen is looked at.
            for (Intent service; (service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                runService(service);
            }
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                // A launcher intent that clears the task means the app is restarting itself, so
                // the process start is repeated before the screen starts.
                if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 && next.hasCategory(Intent.CATEGORY_LAUNCHER)) startAgain();
                current = start(next);
                end = System.currentTimeMillis() + seconds * 1000;
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Only the newest dialog is looked at in each turn, and each one is captured once.
            if (dialog != null && dialog.isShowing() && !shown.contains(dialog)) {
                shown.add(dialog);
                show("dialog over " + current.getClass().getSimpleName(), dialog.getWindow().getDecorView());
            }
            if (!clicks.isEmpty()) {
                // A showing dialog lies over the screen, so it is searched first, then the
                // activity.
                View target = dialog != null && dialog.isShowing() ? find(dialog.getWindow().getDecorView(), clicks.get(0)) : null;
                if (target == null) target = find(current.getWindow().getDecorView(), clicks.get(0));
                // A text not found yet stays at the head and is tried again on the next turn, so a
                // click waits for its view to appear.
                if (target != null) {
                    System.out.println("CLICK " + clicks.remove(0));
                    target.performClick();
                    end = System.currentTimeMillis() + seconds * 1000;
                }
            }
        }
        // The last screen is captured once more, after everything the run did to it.
        show(current.getClass().getName() + " at the end", current.getWindow().getDecorView());
    }

    /** Runs the main looper until the condition holds (at most 8 s), as the app's background answers arrive. */
    public static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // 80 turns of 100 ms make at most 8 s. idle runs only what is due now and does not move
        // the looper clock forward.
        for (int i = 0; i < 80 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** An activity's shown texts, each followed by "|", once laid out on a tall phone screen. */
    public static String texts(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // 4000 px tall, so the lower views of long screens are laid out and counted too.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
        return texts(root);
    }

    /** A view's shown texts, each followed by "|". */
    public static String texts(View view) {
        // Views that are not visible are skipped together with everything below them.
        if (view.getVisibility() != View.VISIBLE) return "";
        // Empty texts add nothing.
        if (view instanceof TextView) return ((TextView) view).length() == 0 ? "" : ((TextView) view).getText() + "|";
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
        return all.toString();
    }

    /** Waits (at most 8 s) until an activity shows all these texts, asserts that it does, and returns its texts. */
    public static String await(Activity activity, String... shown) throws InterruptedException {
        String texts = texts(activity);
        for (int i = 0; i < 80 && !containsAll(texts, shown); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            texts = texts(activity);
        }
        // Asserted after the wait, so a failure message shows the texts seen last.
        for (String text : shown) org.junit.Assert.assertTrue(text + " in " + texts, texts.contains(text));
        return texts;
    }

    private static boolean containsAll(String texts, String... shown) {
        for (String text : shown) if (!texts.contains(text)) return false;
        return true;
    }

    /**
     * The application's start in a new process: the app status starts over, the services the application started
     * run, and this returns once the map data is loaded (status 2), with the data the older screens read.
     */
    public static void runStart() throws Exception {
        // Reset as in a new process. The services run below then move the status on to 2 once the
        // map data is in.
        AppStatusManager.getInstance().setAppStatus(AppStatusConstant.STATUS_FORCE_KILLED);
        for (Intent service; (service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            runService(service);
        }
        // 200 turns of 50 ms make at most 10 s.
        for (int i = 0; i < 200 && AppStatusManager.getInstance().getAppStatus() != 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (AppStatusManager.getInstance().getAppStatus() != 2) throw new AssertionError("the map data did not load");
    }

    /**
     * The app's restart (its launcher in a cleared task, its process killed): a new process, where the resources
     * cached for screens and the receivers the application registered are gone, and the application starts again.
     */
    public static void startAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ((Map<?, ?>) ReflectionHelpers.getField(ResourcesManager.getInstance(), "mResourceImpls")).clear();
        // Copied because unregistering changes the list. Only receivers declared inside the
        // application class are removed, and onCreate registers them again.
        for (ShadowApplication.Wrapper wrapper : new ArrayList<>(shadowOf(app).getRegisteredReceivers())) {
            if (wrapper.getBroadcastReceiver().getClass().getEnclosingClass() == app.getClass()) app.unregisterReceiver(wrapper.getBroadcastReceiver());
        }
        // Runs the application's start again on the same application object.
        app.onCreate();
        runStart();
    }

    /**
     * Ends the app's running Rx timers (a code's 60 s countdown), as the end of its process would: else their ticks
     * lay out a finished test's screen during a later test's set-up.
     */
    public static void endTimers() {
        // Shutting the computation scheduler down ends its workers and their periodic ticks, and
        // start makes it usable for the next test.
        Schedulers.computation().shutdown();
        Schedulers.computation().start();
    }

    /** Runs a service the app started (found by its action when the intent names no class), as Android would. */
    public static void runService(Intent intent) throws Exception {
        // An intent without a class is resolved by the package manager to the service declared for
        // its action.
        String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                : RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0).serviceInfo.name;
        System.out.println("SERVICE " + name);
        // Runs only onCreate and onStartCommand, with flags 0 and start id 1. The service is
        // neither bound nor destroyed here.
        Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create().startCommand(0, 1);
    }

    private Activity start(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).create();
        // The lifecycle up to visible, as Android shows a started activity. The idle that follows
        // runs what those steps posted.
        Activity activity = controller.start().postCreate(null).resume().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The views exist and are laid out by now, so their surfaces can be made.
        surfaces(activity.getWindow().getDecorView());
        show(cls.getName(), activity.getWindow().getDecorView());
        return activity;
    }

    /**
     * Android makes each SurfaceView's surface when the window is first laid out, then tells its format and size and asks
     * for its first drawing; Robolectric does not: it is done here.
     */
    private static void surfaces(View view) {
        if (view instanceof SurfaceView) {
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) view).getFakeSurfaceHolder();
            // Copied because a callback may add or remove callbacks while it is being told.
            for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) callback.surfaceCreated(holder);
            // Uses the view's laid-out size, so the surface bitmap matches the place drawSurfaces
            // paints it.
            holder.emitSurfaceChanged(holder.getRequestedFormat(), view.getWidth(), view.getHeight());
            for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                if (callback instanceof SurfaceHolder.Callback2) ((SurfaceHolder.Callback2) callback).surfaceRedrawNeeded(holder);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) surfaces(((ViewGroup) view).getChildAt(i));
        }
    }

    private void show(String title, View root) throws Exception {
        // Every screenshot is 720 x 1440, whatever the screen.
        int w = 720, h = 1440;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        // Surface contents are not part of the view tree's drawing, so they are painted on top
        // afterwards.
        drawSurfaces(root, canvas);
        // The title keeps only letters, digits and dots, so "dialog over MainActivity" as the
        // third shot becomes 03-dialog_over_MainActivity.png.
        File file = new File("target/screens/" + String.format("%02d", ++shot) + "-" + title.replaceAll("[^A-Za-z0-9.]+", "_") + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("SCREEN " + title + " -> " + file + "\n  texts: " + texts);
    }

    /** Draws each shown SurfaceView's surface where the view stands, as Android composites it with the window. */
    private static void drawSurfaces(View view, Canvas canvas) {
        if (view.getVisibility() != View.VISIBLE) return;
        // DrawnSurfaceView is the shadow of every SurfaceView here, so its holder is always a
        // DrawnSurface; the bitmap is null until a size is given.
        Bitmap surface = view instanceof SurfaceView ? ((DrawnSurface) shadowOf((SurfaceView) view).getFakeSurfaceHolder()).bitmap : null;
        if (surface != null) {
            int[] at = new int[2];
            view.getLocationInWindow(at);
            // Stretched to the view's bounds in window coordinates.
            canvas.drawBitmap(surface, null, new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight()), null);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) drawSurfaces(((ViewGroup) view).getChildAt(i), canvas);
        }
    }

    /** The SurfaceView of this host: its surface is a bitmap that the app draws on (Robolectric's gives no canvas). */
    @Implements(SurfaceView.class)
    public static class DrawnSurfaceView extends ShadowSurfaceView {
        private final DrawnSurface surface = new DrawnSurface();

        @Implementation
        @Override
        protected SurfaceHolder getHolder() {
            // getHolder and getFakeSurfaceHolder return the same DrawnSurface, so the app's
            // callbacks, its lockCanvas and drawSurfaces all meet one bitmap.
            return surface;
        }

        @Override
        public FakeSurfaceHolder getFakeSurfaceHolder() {
            return surface;
        }
    }

    /** A surface of the size and format Android gives it, made when it is told them. */
    static class DrawnSurface extends ShadowSurfaceView.FakeSurfaceHolder {
        /**
         * volatile because the app may draw from its own thread while the main thread reads the
         * bitmap.
         */
        volatile Bitmap bitmap;

        @Override
        public void emitSurfaceChanged(int format, int width, int height) {
            // At least 1 x 1, since createBitmap rejects a zero size, and a view may still be 0
            // wide.
            bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
            // The bitmap exists before the callbacks hear of the change, so a callback's
            // lockCanvas already gets it.
            super.emitSurfaceChanged(format, width, height);
        }

        @Override
        public Canvas lockCanvas() {
            // No canvas before the first size, as for a surface that has not been made.
            return bitmap == null ? null : new Canvas(bitmap);
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            // The dirty rect is ignored, and the whole bitmap can be drawn on.
            return lockCanvas();
        }
    }

    /** A GIF movie of this host (Robolectric decodes none): its first frame, drawn at any time, and the length of all its frames. */
    @Implements(Movie.class)
    public static class DrawnMovie {
        private Bitmap frame;
        private int duration;

        @Implementation
        protected static Movie decodeByteArray(byte[] data, int offset, int length) {
            // BitmapFactory decodes only the first frame. Data it cannot read gives null.
            Bitmap frame = BitmapFactory.decodeByteArray(data, offset, length);
            if (frame == null) return null;
            // Made through Movie's constructor taking a long. The shadow extracted from it holds
            // the frame and duration the methods below return.
            Movie movie = ReflectionHelpers.callConstructor(Movie.class, ReflectionHelpers.ClassParameter.from(long.class, 1L));
            DrawnMovie shadow = Shadow.extract(movie);
            shadow.frame = frame;
            shadow.duration = gifDuration(data, offset);
            return movie;
        }

        /** The sum of the frames' delays (graphic control extensions), in ms: 0 for a still picture. */
        private static int gifDuration(byte[] gif, int offset) {
            // Byte 10 is the packed field of the GIF logical screen descriptor. When its top bit
            // is set, a global colour table of 3 << (size + 1) bytes follows the 13 header bytes;
            // size bits 7 give 768 bytes.
            int flags = gif[offset + 10] & 0xff;
            int at = offset + 13 + ((flags & 0x80) != 0 ? 3 << ((flags & 7) + 1) : 0);
            int duration = 0;
            // 0x3b is the GIF trailer that ends the file.
            while (at < gif.length && gif[at] != 0x3b) {
                // 0x21 starts an extension, and 0xf9 marks a graphic control extension. Its delay
                // is two little-endian bytes in hundredths of a second, so 10 and 0 give 100 ms.
                if (gif[at] == 0x21) {
                    if ((gif[at + 1] & 0xff) == 0xf9) duration += ((gif[at + 4] & 0xff) | (gif[at + 5] & 0xff) << 8) * 10;
                    // Skips the introducer and label and lands on the first sub-block.
                    at += 2;
                } else { // an image: its descriptor, local colour table and LZW code size
                    int local = gif[at + 9] & 0xff;
                    // The descriptor is 10 bytes from the separator, followed by an optional local
                    // colour table and 1 byte of LZW code size, which lands on the first data
                    // sub-block.
                    at += 10 + ((local & 0x80) != 0 ? 3 << ((local & 7) + 1) : 0) + 1;
                }
                while (gif[at] != 0) at += (gif[at] & 0xff) + 1; // data sub-blocks
                // Past the zero-length block that ends the sub-blocks.
                at++;
            }
            return duration;
        }

        @Implementation
        protected int width() {
            return frame.getWidth();
        }

        @Implementation
        protected int height() {
            return frame.getHeight();
        }

        @Implementation
        protected int duration() {
            return duration;
        }

        @Implementation
        protected boolean setTime(int time) {
            // The time is accepted but has no effect, so the same frame is drawn at any time.
            return true;
        }

        @Implementation
        protected void draw(Canvas canvas, float x, float y) {
            canvas.drawBitmap(frame, x, y, null);
        }
    }

    // Depth-first, and the first visible match in child order wins. Hidden views and their
    // children are never found.
    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        // The whole text must match exactly.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        // "@name": the view of that id, for a control without text (an icon)
        if (text.startsWith("@") && view.getId() != View.NO_ID
                && view.getId() == view.getResources().getIdentifier(text.substring(1), "id", view.getContext().getPackageName())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    // Uses the same visibility rule as find, so the printed texts are ones a click can reach.
    private static void collectTexts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
