package valvavik.cocc.cocc_cdids.mvvm.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static valvavik.cocc.cocc_cdids.AppRunner.waitFor;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithID;
import org.bouncycastle.crypto.signers.PlainDSAEncoding;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.util.encoders.Hex;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubserver.RideCodeEndpoints;
import stubserver.StubServer;
import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.app.SpHelper;
import valvavik.cocc.cocc_cdids.app.UserManager;
import valvavik.cocc.cocc_cdids.data.City;
import valvavik.cocc.cocc_cdids.data.UserInfo;
import valvavik.cocc.cocc_cdids.db.AppDatabase;
import valvavik.cocc.cocc_cdids.mvvm.view.activity.MainActivity;

/** The ride-code tab of a logged-in user who pays by Alipay shows a signed code of the server's seed, new ones on demand and on its timer, and a new seed after a change of payment method. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w360dp-h780dp-xxhdpi")
public class QrCodeCdTest {

    static final String MOBILE = "13800000021";
    StubServer server;
    ActivityController<MainActivity> started;

    @Before
    public void loggedInUserPayingByAlipay() throws Exception {
        server = StubServer.start();
        System.setProperty("metro.server", server.url());
        logInPayingByAlipay(server, MOBILE);
    }

    /**
     * A phone as a fresh install leaves it (the app's stores are process-wide, so an earlier test's seeds, city,
     * ticket type and offline counts are cleared).
     */
    public static void freshPhone() throws Exception {
        // The delete runs on its own thread and is joined, so it has finished before the stores
        // below are set and the test starts.
        Thread clear = new Thread(() -> AppDatabase.Companion.getInstance(RuntimeEnvironment.getApplication()).qrCodeDataDao().deleteQrCodeData());
        clear.start();
        clear.join();
        SpHelper sp = SpHelper.Companion.getInstance();
        sp.saveCity(City.CD.INSTANCE);
        UserManager.Companion.getInstance().updateTicketType(3);
        sp.saveCqQrCodeData(null);
        sp.updateOffLineUse(0, 0);
        // The stores' writes are waited on until a read sees every one of them.
        waitFor(() -> sp.getCity() == City.CD.INSTANCE && sp.getTicketType() == 3 && sp.getCqQrCodeData() == null);
    }

    /** The ride-code tab's fragment of the main screen. */
    public static QrCodeFragment tab(MainActivity activity) {
        for (androidx.fragment.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof QrCodeFragment) return (QrCodeFragment) fragment;
        }
        // Thrown when the main screen holds no QrCodeFragment, e.g. before its tab has been
        // opened.
        throw new AssertionError("no ride-code fragment");
    }

    /** A shown dialog with that text, waited for. */
    public static Dialog shownDialog(String text) throws InterruptedException {
        Dialog[] found = new Dialog[1];
        waitFor(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // Only dialogs still showing count, since the shown-dialog list also keeps
                // dismissed ones; when several match, the last one is kept.
                if (dialog.isShowing() && HomeFragmentTest.texts(dialog.getWindow().getDecorView()).contains(text)) found[0] = dialog;
            }
            return found[0] != null;
        });
        assertNotNull("dialog with " + text, found[0]);
        return found[0];
    }

    /** Logs a user in, certified and signed up for password-free Alipay, as the real-name and signing screens leave the user. */
    static void logInPayingByAlipay(StubServer server, String mobile) throws Exception {
        // First, so that no seed, city or count of an earlier test reaches this user's screen.
        freshPhone();
        String token = server.state.logIn(mobile, "pw");
        Map<String, Object> user = server.state.users.get(mobile);
        user.put("isCertified", true);
        user.put("alipayFreePaymentStatus", 1);
        // "01" is the current method, the Alipay one signed just above;
        // aChangedPaymentMethodTakesANewSeed switches to "02" for WeChat.
        user.put("currentPayway", "01");
        UserManager.Companion.getInstance().updateUser(new Gson().fromJson(new Gson().toJson(server.state.user(token)), UserInfo.class));
        SpHelper.Companion.getInstance().savePrivacyStatus(true);
    }

    @After
    public void stopServer() {
        // The screen is left (stopped), so that its timers and observers do not act in later tests.
        if (started != null) started.pause().stop();
        server.stop();
    }

    @Test
    public void aRefusedSeedShowsTheErrorLayoutWithItsMessage() throws Exception {
        // The server no longer has the user's Alipay signing (cancelled elsewhere): it refuses the seed.
        server.state.users.get(MOBILE).put("alipayFreePaymentStatus", 0);
        // Assigned before anything can fail, so that @After always stops the screen.
        MainActivity activity = (started = Robolectric.buildActivity(MainActivity.class).setup()).get();
        activity.findViewById(R.id.nav_qr_code).performClick();
        View screen = tab(activity).requireView();
        TextView message = screen.findViewById(R.id.tv_error);
        waitFor(() -> "开通免密支付后即可使用乘车码".contentEquals(message.getText()));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.cl_error).getVisibility());
        assertEquals("开通免密支付后即可使用乘车码", message.getText().toString());
    }

    @Test
    public void showsASignedCodeOfTheServersSeedAndANewOneOnDemand() throws Exception {
        MainActivity activity = (started = Robolectric.buildActivity(MainActivity.class).setup()).get();
        activity.findViewById(R.id.nav_qr_code).performClick();
        View screen = tab(activity).requireView();
        ImageView code = screen.findViewById(R.id.iv_qr_code);
        // Ticket "00" codes carry version "80".
        byte[] first = codeOf(code, server.state, MOBILE, "00");
        checkCode(first, "80", server.state, MOBILE, "00");

        Bitmap shown = bitmap(code);
        screen.findViewById(R.id.tv_refresh).performClick();
        // A new code is told by a new Bitmap object, not by its pixels.
        waitFor(() -> bitmap(code) != null && bitmap(code) != shown);
        byte[] second = decode(bitmap(code));
        checkCode(second, "80", server.state, MOBILE, "00");
        // The second code must differ in its bytes too, not only be a new Bitmap.
        assertFalse(Arrays.equals(first, second));
    }

    /**
     * While the phone is online, codes made from one single-ride seed are not offline uses: past the seed's offline
     * limit (3) the code keeps coming on demand and on its timer.
     */
    @Test
    public void keepsMakingCodesOnItsTimerAndOnDemandWhileOnline() throws Exception {
        MainActivity activity = (started = Robolectric.buildActivity(MainActivity.class).setup()).get();
        activity.findViewById(R.id.nav_qr_code).performClick();
        View screen = tab(activity).requireView();
        ImageView code = screen.findViewById(R.id.iv_qr_code);
        codeOf(code, server.state, MOBILE, "00");
        // OFFLINE_CODES taps, each waited on for a new code, up to the seed's offline limit.
        for (int i = 0; i < RideCodeEndpoints.OFFLINE_CODES; i++) {
            Bitmap shown = bitmap(code);
            // The app takes one tap in 3 seconds.
            Thread.sleep(3100);
            screen.findViewById(R.id.tv_refresh).performClick();
            waitFor(() -> bitmap(code) != null && bitmap(code) != shown);
            assertEquals(View.VISIBLE, screen.findViewById(R.id.cl_qr_code).getVisibility());
        }
        Bitmap shown = bitmap(code);
        // One code period plus 5 seconds of slack for the timer to draw a new code.
        long until = System.currentTimeMillis() + (RideCodeEndpoints.CODE_SECONDS + 5) * 1000L;
        while (bitmap(code) == shown && System.currentTimeMillis() < until) {
            Thread.sleep(100);
            // The main looper is idled on each pass, so that the timer's posted callbacks run.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("a new code on the timer", bitmap(code) != null && bitmap(code) != shown);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.cl_qr_code).getVisibility());
        checkCode(decode(bitmap(code)), "80", server.state, MOBILE, "00");
        // Never refused as overused offline (that toast).
        assertFalse(ShadowToast.showedToast("车票已过期，请核对手机时间是否准确"));
    }

    /** A seed serves the payment method it was issued for: after the user changes it, the next code is from a new seed. */
    @Test
    public void aChangedPaymentMethodTakesANewSeed() throws Exception {
        MainActivity activity = (started = Robolectric.buildActivity(MainActivity.class).setup()).get();
        activity.findViewById(R.id.nav_qr_code).performClick();
        View screen = tab(activity).requireView();
        ImageView code = screen.findViewById(R.id.iv_qr_code);
        codeOf(code, server.state, MOBILE, "00");
        // The seeds already issued for ticket "00"; codeOf below then takes only a code of a seed
        // issued after these.
        int issued = RideCodeEndpoints.seeds(server.state, MOBILE, "00").size();

        // Signed up for password-free WeChat and made it the default, as the payment screens leave the user.
        Map<String, Object> user = server.state.users.get(MOBILE);
        user.put("wechatFreePaymentStatus", 1);
        user.put("currentPayway", "02");
        // The app's copy is made from the server record itself, which now has the WeChat fields.
        UserManager.Companion.getInstance().updateUser(new Gson().fromJson(new Gson().toJson(user), UserInfo.class));
        screen.findViewById(R.id.tv_refresh).performClick();

        checkCode(codeOf(code, server.state, MOBILE, "00", issued), "80", server.state, MOBILE, "00");
    }

    public static Bitmap bitmap(ImageView view) {
        Drawable drawable = view.getDrawable();
        // Null while the view holds no BitmapDrawable, as before the first code is drawn.
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    /** Waits until the view shows a code made from one of the seeds the server issued to the user for that ticket; its bytes. */
    public static byte[] codeOf(ImageView view, stubserver.MetroState state, String mobile, String ticket) throws InterruptedException {
        return codeOf(view, state, mobile, ticket, 0);
    }

    /** As codeOf, from the seeds issued after the first ones (issued). */
    public static byte[] codeOf(ImageView view, stubserver.MetroState state, String mobile, String ticket, int issued) throws InterruptedException {
        byte[][] found = new byte[1][];
        waitFor(() -> {
            try {
                byte[] code = decode(bitmap(view));
                // The length field counts the seed, 4 time bytes, the 0x15 byte and the 64-byte
                // signature: a length of 101 (0x0065) gives a 32-byte seed.
                int seedLength = (((code[1] & 0xff) << 8) | (code[2] & 0xff)) - 4 - 65;
                List<String> seeds = RideCodeEndpoints.seeds(state, mobile, ticket);
                // The count passed in is capped at the list size, so an issued count above it
                // gives an empty list instead of throwing.
                if (seeds.subList(Math.min(issued, seeds.size()), seeds.size()).contains(Hex.toHexString(code, 3, seedLength).toUpperCase())) found[0] = code;
            } catch (Exception | AssertionError notYet) {
                // no code, or another ticket's
            }
            return found[0] != null;
        });
        assertNotNull("a code of ticket " + ticket, found[0]);
        return found[0];
    }

    /** The bytes of the QR code in a bitmap (a white border added, as a scanner sees the screen around it). */
    public static byte[] decode(Bitmap bitmap) throws Exception {
        int side = bitmap.getWidth();
        // A border of one eighth of the side: a 360-pixel bitmap becomes a 450-pixel square with
        // 45 white pixels around it.
        int border = side / 8;
        int full = side + 2 * border;
        int[] pixels = new int[full * full];
        // Opaque white, the border's colour.
        Arrays.fill(pixels, 0xFFFFFFFF);
        int[] row = new int[side];
        for (int y = 0; y < side; y++) {
            bitmap.getPixels(row, 0, side, 0, y, side, 1);
            // Row y of the bitmap goes to row y + border of the square, border pixels in from the
            // left.
            System.arraycopy(row, 0, pixels, (y + border) * full + border, side);
        }
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(full, full, pixels)));
        Result result;
        try {
            // The code drawn is the bare symbol: read as such, its finder patterns need not be found (which fails
            // for some contents).
            result = new QRCodeReader().decode(image, Map.of(DecodeHintType.PURE_BARCODE, Boolean.TRUE));
        } catch (com.google.zxing.ReaderException notPure) {
            // If reading the bare symbol fails, the whole image is searched for the code.
            result = new QRCodeReader().decode(image, Map.of(DecodeHintType.TRY_HARDER, Boolean.TRUE));
        }
        @SuppressWarnings("unchecked")
        List<byte[]> segments = (List<byte[]>) result.getResultMetadata().get(ResultMetadataType.BYTE_SEGMENTS);
        // The payload must be exactly one byte segment; its bytes are the code's raw contents.
        assertEquals(1, segments.size());
        return segments.get(0);
    }

    /**
     * Checks a code as the generator writes it: version, length (2 bytes), the server's seed, the time in seconds
     * (4 bytes), 0x15, then the 64-byte SM2 signature (user id 1234567812345678) of what precedes the 0x15, which the
     * user's public key for that ticket from the server must verify.
     */
    public static void checkCode(byte[] code, String version, stubserver.MetroState state, String mobile, String ticket) {
        assertEquals(version, Hex.toHexString(code, 0, 1).toUpperCase());
        int length = ((code[1] & 0xff) << 8) | (code[2] & 0xff);
        // The 3 bytes of version and length field are not counted in the length.
        assertEquals(3 + length, code.length);
        int seedLength = length - 4 - 65;
        List<String> seeds = RideCodeEndpoints.seeds(state, mobile, ticket);
        String seed = Hex.toHexString(code, 3, seedLength).toUpperCase();
        assertTrue(seed + " of " + seeds, seeds.contains(seed));
        long time = 0;
        // The time is 4 bytes big-endian, read as an unsigned count of seconds.
        for (int i = 0; i < 4; i++) time = (time << 8) | (code[3 + seedLength + i] & 0xff);
        // It must be within a minute of the test's own clock.
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - time) < 60);
        int signed = 3 + seedLength + 4;
        assertEquals(0x15, code[signed]);

        X9ECParameters curve = GMNamedCurves.getByName("sm2p256v1");
        ECDomainParameters domain = new ECDomainParameters(curve.getCurve(), curve.getG(), curve.getN(), curve.getH());
        byte[] publicKey = RideCodeEndpoints.publicKey(state, mobile, ticket);
        assertNotNull(publicKey);
        SM2Signer verifier = new SM2Signer(PlainDSAEncoding.INSTANCE, new SM3Digest());
        // The user id goes into the signed digest, so a signature made with another id does not
        // verify.
        verifier.init(false, new ParametersWithID(new ECPublicKeyParameters(curve.getCurve().decodePoint(publicKey), domain),
                "1234567812345678".getBytes(StandardCharsets.UTF_8)));
        // Only the bytes before the 0x15 are signed; the 0x15 itself is not.
        verifier.update(code, 0, signed);
        // The plain encoding takes the signature as r then s, 32 bytes each, the 64 bytes after
        // the 0x15.
        assertTrue("signature", verifier.verifySignature(Arrays.copyOfRange(code, signed + 1, code.length)));
    }
}
