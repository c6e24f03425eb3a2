package valvavik.cocc.cocc_cdids.mvvm.view.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static valvavik.cocc.cocc_cdids.AppRunner.waitFor;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.RuntimeEnvironment;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.data.JsInteraction;

/** What the login tests do as the user: wait for the screen, answer the captcha sheet, type into fields. */
final class LoginScreens {

    private LoginScreens() {
    }

    /** Runs the main looper for a while. */
    static void idle(long millis) throws InterruptedException {
        // Runs in 100 ms steps until at least millis have passed. A millis of 0 or less runs none.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Sets the text directly; the field's text watchers still see the change.
     */
    static void type(FragmentActivity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The captcha page the screen's sheet ("verify") loaded, as the server serves it. */
    static String captchaPage(FragmentActivity activity) throws Exception {
        // Lets a sheet shown by the last tap attach before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("verify");
        assertTrue("the captcha sheet is shown", sheet != null && sheet.getDialog() != null && sheet.getDialog().isShowing());
        WebView web = sheet.getDialog().findViewById(R.id.wb_machine);
        // The page is fetched again from its URL, because Robolectric's WebView only records the
        // URL it was given.
        try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Taps the right (or a wrong) result on the captcha page: the button's bridge message goes to the sheet's
     * JsInteraction as window.android.h5ToAppWithData hands it (Robolectric's WebView runs no script).
     */
    static void answerCaptcha(FragmentActivity activity, boolean right) throws Exception {
        String page = captchaPage(activity);
        // The question has the form "a + b = ?".
        Matcher question = Pattern.compile("(\\d+) \\+ (\\d+) = \\?").matcher(page);
        assertTrue(page, question.find());
        int sum = Integer.parseInt(question.group(1)) + Integer.parseInt(question.group(2));
        // Each answer button carries its bridge message in data-message and shows a number as its
        // text.
        Matcher button = Pattern.compile("data-message='([^']*)'[^>]*>(\\d+)</button>").matcher(page);
        String message = null;
        while (button.find()) {
            // With right, takes the button whose number equals the sum; without it, one that
            // differs. The last such button wins.
            if ((Integer.parseInt(button.group(2)) == sum) == right) message = button.group(1);
        }
        // Fails here if no button fits, so a null message never reaches the bridge.
        assertTrue(page, message != null);
        DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("verify");
        WebView web = sheet.getDialog().findViewById(R.id.wb_machine);
        ((JsInteraction) shadowOf(web).getJavascriptInterface("android")).h5ToAppWithData(message);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity the screen started whose class is cls, or null when none is within 5 s. */
    static Intent started(Class<?> cls) throws InterruptedException {
        // Polls for 5 s (50 × 100 ms). Started activities of other classes are taken off the queue
        // on the way and cannot be found by a later call.
        for (int i = 0; i < 50; i++) {
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName())) return next;
            }
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return null;
    }
}
