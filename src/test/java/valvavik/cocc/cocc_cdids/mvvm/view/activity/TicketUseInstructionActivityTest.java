/*
 * Checks that the instruction button on an online ticket's detail screen opens the
 * use-instructions screen with its title and ticket-type texts. The detail screen is built with a
 * Ticket in its intent. The intent the click starts is then used to build the instructions screen.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.widget.Toolbar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;
import valvavik.cocc.cocc_cdids.AppRunner;
import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.app.SpHelper;
import valvavik.cocc.cocc_cdids.data.Ticket;

/** An online ticket's instruction button opens the use instructions. */
@RunWith(RobolectricTestRunner.class)
public class TicketUseInstructionActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        System.setProperty("metro.server", server.url());
        SpHelper.Companion.getInstance().savePrivacyStatus(true);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void ticketDetailOpensTheUseInstructions() {
        // Only the presence of the ticket extra matters here; the test checks none of its field
        // values.
        Ticket ticket = new Ticket(1, "一日票", "", 1, "2", "day", "18", 80, "", "14.4", "1767225599000", "当日不限次乘车", "");
        Activity detail = Robolectric.buildActivity(OnlineTicketsDetailsActivity.class,
                new Intent().putExtra("ticket", ticket)).setup().get();
        detail.findViewById(R.id.right_button).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(TicketUseInstructionActivity.class.getName(), intent.getComponent().getClassName());

        Activity instructions = Robolectric.buildActivity(TicketUseInstructionActivity.class, intent).setup().get();
        assertEquals("使用说明", ((Toolbar) instructions.findViewById(R.id.top_toolbar)).getTitle().toString());
        // AppRunner.texts gathers the screen's texts into one string, which also serves as the
        // assertion message, so a failure shows what was on screen.
        String shown = AppRunner.texts(instructions);
        assertTrue(shown, shown.contains("日票：") && shown.contains("次票：") && shown.contains("进站、出站各刷一次"));
    }
}
