/*
 * Exercises the main screen after a stored sign-in: each test saves an agent1 session through the
 * shared stub and starts a fresh MainActivity. Helpers open the navigation drawer, tap a row by
 * sending a synthetic touch at its centre, run the main looper to idle so queued work settles, and
 * read either the next started intent or the fragment in container_body. Tests cover drawer
 * navigation and back-stack handling, home tiles with and without network, logout and out-of-range
 * sessions, and the runtime permission flow. Robolectric's started-intent queue is consumed in
 * order, so every test takes intents in the order they were started.
 */
package com.jalviren.MO.merchantonboard.Activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.jalviren.MO.merchantonboard.Fragments.BankAccountFragment;
import com.jalviren.MO.merchantonboard.Fragments.HomeFragment;
import com.jalviren.MO.merchantonboard.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static com.jalviren.MO.merchantonboard.Ui.shows;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class MainActivityTest {

    private StubServer stub;
    private final Context context = RuntimeEnvironment.getApplication();
    private MainActivity main;

    @Before
    public void signIn() throws Exception {
        stub = StubServer.shared();
        stub.signIn(context, "agent1");
        startMain();
    }

    private void startMain() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        next(); // the permission request
    }

    private static void idle() {
        // Runs every task already queued on the main looper, so effects posted by clicks, such as
        // fragment commits and dialog changes, are visible to the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void openDrawer() {
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        idle();
    }

    private void tapRow(int position) {
        openDrawer();
        RecyclerView list = main.findViewById(R.id.drawerList);
        // findViewByPosition returns null for rows that are not laid out, so tapRow relies on
        // every row fitting in the drawer at the h800dp height.
        View row = list.getLayoutManager().findViewByPosition(position);
        // The touch point is the row's centre in the list's coordinates; for a row with top 120
        // and height 48, y is 120 + 24 = 144.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A DOWN and an UP 50 ms later at the same point make a tap, which reaches the row's click
        // handling.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private Intent next() {
        // Each call removes one intent from Robolectric's queue and returns null when none is
        // pending.
        return shadowOf(main).getNextStartedActivity();
    }

    private Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.container_body);
    }

    @Test
    public void drawerRowsOpenTheirScreens() {
        openDrawer();
        assertTrue(shows(main, "Ravi Kumar"));
        assertTrue(shows(main, "ravi.kumar@onboarding.example"));
        assertTrue(shown() instanceof HomeFragment);

        // Indexed by drawer row; null marks rows handled apart from the loop (0 home, 5 bank
        // account, 6 dial).
        Class<?>[] screens = {null, AboutUsPage.class, DraftActivity.class, HistoryDetailsActivity.class,
                PendingProfileListActivity.class, null, null, FaqCategoryActivity.class};
        for (int row = 1; row < screens.length; row++) {
            if (screens[row] != null) {
                tapRow(row);
                assertEquals(screens[row].getName(), next().getComponent().getClassName());
            }
        }
        tapRow(6);
        Intent dial = next();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:02000000000", dial.getDataString());

        // Row 5 puts BankAccountFragment, flagged FROM_DRAWER, on the back stack, so one back
        // press returns to home.
        tapRow(5);
        assertTrue(shown() instanceof BankAccountFragment);
        assertTrue(shown().getArguments().getBoolean("FROM_DRAWER"));
        main.onBackPressed();
        idle();
        assertTrue(shown() instanceof HomeFragment);
        // Remaining back-stack entries are popped so the next back press reaches the exit
        // confirmation; popping must not itself raise a dialog.
        while (main.getSupportFragmentManager().getBackStackEntryCount() > 0) {
            main.onBackPressed();
            idle();
        }
        assertNull(ShadowDialog.getLatestDialog());
        main.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(main.isFinishing());

        AboutUsPage about = Robolectric.buildActivity(AboutUsPage.class).setup().get();
        // The about page shows the app name and its version on a second line.
        assertTrue(shows(about, context.getString(R.string.app_name) + "\nVersion 2.3.9"));
    }

    @Test
    public void homeIsNotStackedSoBackFromHomeAsksToExit() {
        // Row 0 shows home without adding a back-stack entry, so the first back press already
        // opens the exit dialog.
        tapRow(0);
        main.onBackPressed();
        idle();
        assertTrue(shown() instanceof HomeFragment);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void homeTilesOpenTheirScreensWhileOnline() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be put back after the offline case.
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // While offline a tile only toasts no_connection and starts nothing.
        main.findViewById(R.id.btnFromFill).performClick();
        assertEquals(context.getString(R.string.no_connection), ShadowToast.getTextOfLatestToast());
        assertNull(next());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        int[] tiles = {R.id.btnFromFill, R.id.savedForms, R.id.btnVisit, R.id.btnFeedback};
        Class<?>[] screens = {ContentOneActivity.class, DraftActivity.class, VisitActivity.class, FeedbackActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            main.findViewById(tiles[i]).performClick();
            Intent started = next();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // -1 means the intent has no remaining extra; only Visit and Feedback carry it, and it
            // must lie above 3 h and at most 4 h in milliseconds, that is above 10,800,000 and at
            // most 14,400,000.
            long remaining = started.getLongExtra("remaining", -1);
            assertTrue(i < 2 ? remaining == -1 : remaining > 3 * 3600 * 1000L && remaining <= 4 * 3600 * 1000L);
        }
    }

    private SharedPreferences session() {
        return context.getSharedPreferences("AgentCredentials", Context.MODE_PRIVATE);
    }

    private void assertSentToSignIn(String toast) {
        // Passing null skips the toast check for a logout, which shows none.
        if (toast != null) {
            assertEquals(toast, ShadowToast.getTextOfLatestToast());
        }
        Intent login = next();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The flags must be exactly CLEAR_TASK and NEW_TASK together, with every session key
        // removed and main finishing.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, login.getFlags());
        assertTrue(session().getAll().isEmpty());
        assertTrue(main.isFinishing());
    }

    @Test
    public void logoutAndSessionsOutsideTwelveHoursGoToSignIn() throws Exception {
        // Row 8 is logout.
        tapRow(8);
        assertSentToSignIn(null);

        stub.signIn(context, "agent1");
        // The tokens differ only in the second issue argument: -60, and 13 * 3600 = 46,800, which
        // as seconds is thirteen hours and lies outside the twelve-hour window the test name
        // describes.
        session().edit().putString("token", stub.tokens.issue("agent1", -60)).commit();
        startMain();
        main.findViewById(R.id.btnVisit).performClick();
        // Each rejection has its own toast wording, matched exactly, trailing characters included.
        assertSentToSignIn("Session expired !!");

        stub.signIn(context, "agent1");
        session().edit().putString("token", stub.tokens.issue("agent1", 13 * 3600)).commit();
        startMain();
        main.findViewById(R.id.btnFeedback).performClick();
        assertSentToSignIn("Session expired ");
    }

    @Test
    public void missingPermissionsAreAskedAndARefusalAsksAgain() {
        // During setup the activity asks for eight permissions at once under request code 200.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(200, asked.requestCode);
        assertEquals(8, asked.requestedPermissions.length);

        // With a rationale due for the first permission, denying it brings up an explanation
        // dialog whose positive button repeats the same request.
        shadowOf(context.getPackageManager()).setShouldShowRequestPermissionRationale(asked.requestedPermissions[0], true);
        // New int arrays hold 0, which is PERMISSION_GRANTED, so only the first entry is a
        // refusal.
        int[] results = new int[8];
        results[0] = PackageManager.PERMISSION_DENIED;
        main.onRequestPermissionsResult(200, asked.requestedPermissions, results);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.PermissionsRequest again = shadowOf(main).getLastRequestedPermission();
        assertNotSame(asked, again);
        assertArrayEquals(asked.requestedPermissions, again.requestedPermissions);

        // Once every permission is granted, a newly created MainActivity asks for none.
        shadowOf(main.getApplication()).grantPermissions(asked.requestedPermissions);
        assertNull(shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get()).getLastRequestedPermission());
    }
}
