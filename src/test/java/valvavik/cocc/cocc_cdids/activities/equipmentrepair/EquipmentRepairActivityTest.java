/*
 * Runs the repair screen end to end under Robolectric against a local stub server. A click on the
 * scan icon starts the scanner for a result, and a synthetic camera frame carrying a QR code makes
 * the scanner finish. That result is handed back to the repair screen by hand. The test then
 * checks the loaded machine name and fault list, picks a fault, submits and follows the started
 * intent to the success screen. It finishes with the report the server recorded and a rescan with
 * an unknown code.
 */
package valvavik.cocc.cocc_cdids.activities.equipmentrepair;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static valvavik.cocc.cocc_cdids.AppRunner.waitFor;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.ServiceEndpoints;
import stubserver.StubServer;
import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.config.AppStatusManager;
import valvavik.cocc.cocc_cdids.mvvm.view.activity.ScannerActivity;

/** Older version: the code scanned from a ticket machine gives its faults; the fault picked is reported and the success screen shows the device. */
@RunWith(RobolectricTestRunner.class)
public class EquipmentRepairActivityTest {

    private static final String DEVICE = "TVM-0106-01";
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        // Set before any activity is built, so the address is in place when the screens start.
        System.setProperty("metro.server", server.url());
        AppStatusManager.getInstance().setAppStatus(2);
        // Granted up front so the scanner can open its camera without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        // Each test starts and stops its own server, so none inherits another's state.
        server.stop();
    }

    /** A camera preview frame (NV21) of size w x h showing the QR code of text. */
    private static byte[] frame(String text, int w, int h) throws Exception {
        // The code covers three quarters of the shorter side, with a white margin around it; a
        // 640x480 preview gives a 360x360 code placed at left 140, top 60.
        int side = Math.min(w, h) * 3 / 4;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // NV21 holds a full w*h luma plane followed by a half-size chroma plane, hence 3/2 bytes
        // per pixel. Filling with 0xff makes every luma byte white.
        byte[] frame = new byte[w * h * 3 / 2];
        Arrays.fill(frame, (byte) 0xff);
        int left = (w - side) / 2, top = (h - side) / 2;
        // Dark modules become luma 0 at row top + y, column left + x of the w-wide luma plane; the
        // chroma bytes stay untouched.
        for (int y = 0; y < side; y++) for (int x = 0; x < side; x++) if (code.get(x, y)) frame[(top + y) * w + left + x] = 0;
        return frame;
    }

    @Test
    public void scannedMachineIsReportedWithTheFaultPicked() throws Exception {
        EquipmentRepairActivity repair = Robolectric.buildActivity(EquipmentRepairActivity.class).setup().get();
        repair.findViewById(R.id.iv_scan_code).performClick();
        // The scan icon must start the scanner for a result, so the request is taken from that
        // queue.
        ShadowActivity.IntentForResult scan = shadowOf(repair).getNextStartedActivityForResult();
        assertEquals(ScannerActivity.class.getName(), scan.intent.getComponent().getClassName());

        // The scanner, started for its result; its camera (Robolectric's stand-in) shows the machine's code.
        ActivityController<ScannerActivity> controller = Robolectric.buildActivity(ScannerActivity.class, scan.intent);
        ScannerActivity scanner = controller.get();
        // Set before setup so the scanner already has a caller when it is created.
        shadowOf(scanner).setCallingActivity(new ComponentName(repair, EquipmentRepairActivity.class));
        controller.setup();
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) scanner.findViewById(R.id.sv_scanner)).getFakeSurfaceHolder();
        // The fake holder does not call its callbacks by itself, so each one is told here. The
        // list is copied so that changes made during the calls cannot disturb the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) callback.surfaceCreated(holder);
        // The camera is read from the private mCamera field, which surfaceCreated must have
        // filled. Its preview size sets the frame's dimensions.
        Field field = ScannerActivity.class.getDeclaredField("mCamera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(scanner);
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(frame(DEVICE, size.width, size.height));
        waitFor(scanner::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        // Passes the scanner's own result code and intent to the repair screen, using the original
        // request intent.
        shadowOf(repair).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        // Drops the scanner launch, so the next started activity read below is the one caused by
        // submit.
        shadowOf(repair).clearNextStartedActivities();

        TextView name = repair.findViewById(R.id.tv_equipment_name);
        GridView faults = repair.findViewById(R.id.gl_type_repair);
        // The fault list fills in later, so the test polls until the adapter has items.
        waitFor(() -> faults.getAdapter() != null && faults.getAdapter().getCount() > 0);
        assertEquals(DEVICE, ((TextView) repair.findViewById(R.id.tv_equipment_code)).getText().toString());
        assertEquals("自动售票机", name.getText().toString());
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < faults.getAdapter().getCount(); i++) {
            shown.add(((TextView) faults.getAdapter().getView(i, null, faults).findViewById(R.id.tv_repair_type)).getText().toString());
        }
        assertEquals(List.of("不出票", "不收纸币", "屏幕无显示"), shown);

        // Position 1 is the second fault, so the chosen-fault field must show the second label
        // listed above.
        faults.performItemClick(null, 1, 1);
        assertEquals("不收纸币", ((TextView) repair.findViewById(R.id.tv_exception_type)).getText().toString());
        repair.findViewById(R.id.btn_submit).performClick();
        Intent[] done = new Intent[1];
        // The one-element array lets the lambda keep the intent it found.
        waitFor(() -> (done[0] = shadowOf(repair).getNextStartedActivity()) != null);
        assertEquals(RepairSubmitSuccessActivity.class.getName(), done[0].getComponent().getClassName());
        Activity success = Robolectric.buildActivity(RepairSubmitSuccessActivity.class, done[0]).setup().get();
        assertEquals("设备编码:" + DEVICE, ((TextView) success.findViewById(R.id.tv_equipment_code)).getText().toString());

        // The first recorded report must carry the chosen fault's code and the machine's station.
        JsonObject report = ServiceEndpoints.repairs(server.state).get(0);
        assertEquals("TVM02", report.get("failureCode").getAsString());
        assertEquals("天府广场", report.get("station").getAsString());
        // The form is cleared for the next report.
        assertEquals("", name.getText().toString());

        // A code the server does not know, scanned after a machine was shown, clears the form and its faults.
        shadowOf(repair).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", DEVICE));
        // Rescanning the known code refills the form first, so the unknown code that follows has
        // something to clear.
        waitFor(() -> "自动售票机".equals(name.getText().toString()));
        shadowOf(repair).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", "TVM-9999-99"));
        waitFor(() -> faults.getVisibility() == View.GONE);
        assertEquals(View.GONE, faults.getVisibility());
        assertEquals("", ((TextView) repair.findViewById(R.id.tv_equipment_code)).getText().toString());
    }
}
