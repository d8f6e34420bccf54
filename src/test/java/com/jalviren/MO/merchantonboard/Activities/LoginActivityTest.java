/*
 * Drives the sign-in screen against the shared stub server. Helpers open the screen, wait until
 * its update check re-enables the sign-in button, then type credentials and click. Results are
 * read back from the AgentCredentials shared preferences, from Robolectric's record of started
 * activities, toasts and dialogs, and from on-screen text through Ui.shows. The stub's
 * storeVersion and the static VersionChecker.storePageUrl outlive a single test, so the @After
 * method puts both back and later tests start from the same state.
 */
package com.jalviren.MO.merchantonboard.Activities;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.jalviren.MO.merchantonboard.R;
import com.jalviren.MO.merchantonboard.Utility.VersionChecker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

import stubserver.StubServer;

import static com.jalviren.MO.merchantonboard.Ui.await;
import static com.jalviren.MO.merchantonboard.Ui.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private StubServer stub;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startStub() throws Exception {
        stub = StubServer.shared();
    }

    @After
    public void restoreStoreVersion() {
        stub.storeVersion = "2.3.9";
        // The store page address is reset from the mo.storePage system property, undoing the slow
        // local route that the slow-store test installs.
        VersionChecker.storePageUrl = System.getProperty("mo.storePage");
    }

    /** The sign-in screen once its update check has ended. */
    private LoginActivity open() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The slow-store test shows the button stays disabled while the update check is pending,
        // so open waits for it to be enabled before any click is attempted.
        await(() -> login.findViewById(R.id.loginBtn).isEnabled());
        return login;
    }

    private LoginActivity signIn(String userId, String password) throws Exception {
        LoginActivity login = open();
        ((EditText) login.findViewById(R.id.usernameET)).setText(userId);
        ((EditText) login.findViewById(R.id.passwordET)).setText(password);
        // performClick runs the click handler at once, but the sign-in reply comes later, so
        // callers wait for its effects instead of asserting straight away.
        login.findViewById(R.id.loginBtn).performClick();
        return login;
    }

    private SharedPreferences session() {
        // The session is kept in these preferences; tests read keys such as agentName from them
        // and expect agentName to be absent after a blocked sign-in.
        return context.getSharedPreferences("AgentCredentials", Context.MODE_PRIVATE);
    }

    @Test
    public void goodSignInSavesTheSessionAndOpensMain() throws Exception {
        final LoginActivity login = signIn("agent1", "secret1");
        // Success shows up as the activity finishing, after which the stored session fields and
        // the started MainActivity are checked.
        await(() -> login.isFinishing());

        assertEquals("Ravi Kumar", session().getString("agentName", null));
        assertEquals("ravi.kumar@onboarding.example", session().getString("agentEmail", null));
        assertEquals("40", session().getString("userRoleId", null));
        assertEquals("LC001", session().getString("agentLCcode", null));
        assertEquals("LG001", session().getString("agentLGcode", null));
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rejectedSignInsStayOnTheScreen() throws Exception {
        final LoginActivity wrongPassword = signIn("agent1", "wrong");
        // A wrong password puts the server's message on screen and leaves the activity running.
        await(() -> shows(wrongPassword, "Invalid user id or password"));
        assertFalse(wrongPassword.isFinishing());

        // Valid credentials whose role is refused end in the unauthorized_roleId toast, with no
        // activity started.
        final LoginActivity auditor = signIn("auditor", "secret2");
        await(() -> context.getString(R.string.unauthorized_roleId).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(auditor.isFinishing());
        assertNull(shadowOf(auditor).getNextStartedActivity());
    }

    @Test
    public void inputIsCheckedBeforeAnythingIsSent() throws Exception {
        final LoginActivity noUser = signIn("", "secret1");
        await(() -> shows(noUser, "ENTER USER ID"));
        // A single space counts as a missing password, so the value is trimmed before the check.
        final LoginActivity noPassword = signIn("agent1", " ");
        await(() -> shows(noPassword, "PASSWORD MISSING"));

        // With no active network the connectivity check fails; the no_connection toast is asserted
        // right after the click without waiting, and no session is written.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        signIn("agent1", "secret1");
        assertEquals(context.getString(R.string.no_connection), ShadowToast.getTextOfLatestToast());
        assertNull(session().getString("agentName", null));
    }

    @Test
    public void storedSessionGoesStraightToMain() throws Exception {
        // stub.signIn stores a session for agent1 directly, so the screen skips the form and
        // finishes into MainActivity.
        stub.signIn(context, "agent1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        await(() -> login.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void storeVersionDecidesTheUpdateDialog() throws Exception {
        open();
        assertNull(ShadowDialog.getLatestDialog());

        // With the default 2.3.9 no update dialog appears; raising the store version to 2.4.0
        // makes the next LoginActivity show one, recognised by its tv_update view.
        stub.storeVersion = "2.4.0";
        Robolectric.buildActivity(LoginActivity.class).setup();
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        assertNotNull(update.findViewById(R.id.tv_update));
    }

    @Test
    public void aSlowStorePageLeavesTheScreenAliveButLetsNoSessionPass() throws Exception {
        // The latch holds back the stub's reply for the slow route so the screen can be inspected
        // while the version check is still pending.
        CountDownLatch storeAnswers = new CountDownLatch(1);
        stub.route("GET", "/store/slow", request -> {
            try {
                storeAnswers.await();
            } catch (InterruptedException e) {
                // InterruptedException is wrapped in IOException so the handler can pass it on.
                throw new IOException(e);
            }
            return StubServer.Reply.html("<div itemprop=\"softwareVersion\">2.4.0</div>");
        });
        // Points the version checker at the slow route on the stub's own port.
        VersionChecker.storePageUrl = "https://localhost:" + stub.port() + "/store/slow";
        // A stored session would otherwise send the screen straight to MainActivity; the
        // assertions below show the pending check holds that back even after the store answers.
        stub.signIn(context, "agent1");
        try {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            assertFalse(login.findViewById(R.id.loginBtn).isEnabled());
            storeAnswers.countDown();
            await(() -> ShadowDialog.getLatestDialog() != null);
            assertFalse(login.isFinishing());
            assertNull(shadowOf(login).getNextStartedActivity());
            assertFalse(login.findViewById(R.id.loginBtn).isEnabled());
        } finally {
            // Counting down again in finally releases the blocked handler if an assertion fails
            // first, so the shared stub is not left waiting.
            storeAnswers.countDown();
        }
    }
}
