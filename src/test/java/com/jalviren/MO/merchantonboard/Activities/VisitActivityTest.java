/*
 * Robolectric tests for VisitActivity, where an agent records a store visit: an address from the
 * device location, merchant details, two pictures and an optional referral code, posted to the
 * stub server and saved to local history. Setup signs in, grants storage permission, installs the
 * test media store and sets a last known GPS fix, which the geocoder shadow turns into an address.
 * open() launches the screen as the home tile does and waits for that address. fill() and
 * capture() then prepare a valid visit, which each test varies to check sending, picture retry,
 * the input checks in their order, referral and token errors, and missing location or network.
 */
package com.jalviren.MO.merchantonboard.Activities;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.Spinner;

import com.jalviren.MO.merchantonboard.Helpers.AppUtils;
import com.jalviren.MO.merchantonboard.Helpers.RetrofitClientProvider;
import com.jalviren.MO.merchantonboard.Pojo.MasterHistoryPojo;
import com.jalviren.MO.merchantonboard.Device;
import com.jalviren.MO.merchantonboard.R;
import com.jalviren.MO.merchantonboard.database.MerchantDbHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import stubserver.StubServer;

import static com.jalviren.MO.merchantonboard.Ui.await;
import static com.jalviren.MO.merchantonboard.Ui.shows;
import static com.jalviren.MO.merchantonboard.Ui.text;
import static com.jalviren.MO.merchantonboard.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.DeviceGeocoder.class)
public class VisitActivityTest {

    private StubServer stub;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        stub = StubServer.shared();
        stub.signIn(app, "agent1");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Device.installMediaStore();
        // Both providers start enabled here; the last test turns them off to reach the no-location
        // path.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(18.5204);
        fix.setLongitude(73.8567);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** VisitActivity as the home tile opens it, with the address from the fix filled in. */
    private VisitActivity open() throws Exception {
        // The "remaining" extra carries the token's validity time, as the home tile supplies it.
        Intent tile = new Intent(app, VisitActivity.class).putExtra("remaining", AppUtils.getTokenValidityMillis(app));
        final VisitActivity visit = Robolectric.buildActivity(VisitActivity.class, tile).setup().get();
        // The address fills in asynchronously, so it is polled before any test uses the screen.
        await(() -> "12 MG Road,Pune".equals(text(visit, R.id.visitAddress)));
        return visit;
    }

    private static void fill(VisitActivity visit, String email) {
        ((Spinner) visit.findViewById(R.id.spinnerCategory)).setSelection(6);
        type(visit, R.id.nameOfMerchant, "Asha Stores");
        type(visit, R.id.storeName, "Asha General");
        type(visit, R.id.email, email);
        type(visit, R.id.mobileNumber, "9822012345");
        type(visit, R.id.contactPersonName, "Asha Rao");
        type(visit, R.id.remarks, "Wants a card machine");
    }

    /** Taps the capture of the row as the list shows it. */
    private static void tapCapture(VisitActivity visit, int row) {
        ListView rows = visit.findViewById(R.id.listViewVisitUploadFiles);
        rows.getAdapter().getView(row, null, rows).findViewById(R.id.capture).performClick();
    }

    /** Taps the row's capture and takes a picture with the camera (option 0) or picks one (option 1). */
    private void capture(VisitActivity visit, int row, int option) throws Exception {
        tapCapture(visit, row);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
        Intent request = shadowOf(visit).getNextStartedActivityForResult().intent;
        // A camera shot is written to the screen's EXTRA_OUTPUT file, and a gallery pick to a
        // cache-dir PNG. Both are returned as the data URI.
        File picture = option == 0 ? new File(((Uri) request.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())
                : new File(visit.getCacheDir(), "gallery" + row + ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // 40x30 pixels, so the upload can later be decoded and its width compared.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(visit).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Device.picked(picture)));
    }

    private static void submit(VisitActivity visit) {
        visit.findViewById(R.id.submitVisitBtn).performClick();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void visitWithTwoPicturesReachesTheServerAndTheHistory() throws Exception {
        final VisitActivity visit = open();
        fill(visit, "asha@ashastores.com");
        // The remarks typed by fill() are 20 characters, shown against a limit of 255.
        assertEquals("20/255", text(visit, R.id.tv_visit_characterCount));
        visit.findViewById(R.id.radioInterestedNo).performClick();
        capture(visit, 0, 0);
        capture(visit, 1, 1);
        type(visit, R.id.refferalCode, "meena.iyer@onboarding.in");
        submit(visit);
        await(() -> visit.isFinishing());
        // A known referral code shows the referrer's name in the message field.
        assertEquals("Referred by Meena Iyer", text(visit, R.id.refferalErrorMessage));

        assertEquals(MainActivity.class.getName(), shadowOf(visit).getNextStartedActivity().getComponent().getClassName());
        String leadId = null;
        // Keeps the last key the map yields, which the test takes as this visit's lead id.
        for (String id : stub.visits.visits.keySet()) {
            leadId = id;
        }
        assertEquals("12 MG Road,Pune", stub.visits.visits.get(leadId).get("address").getAsString());
        assertEquals("No", stub.visits.visits.get(leadId).get("intrested").getAsString());
        assertEquals("meena.iyer@onboarding.in", stub.visits.visits.get(leadId).get("referelId").getAsString());
        List<StubServer.Part> images = stub.visits.images.get(leadId);
        assertEquals(2, images.size());
        // Each picture is named by its row index and the lead id, with a .jpg extension even for
        // the PNG pick.
        assertEquals("0_Lead_Id_" + leadId + ".jpg", images.get(0).filename);
        assertEquals("1_Lead_Id_" + leadId + ".jpg", images.get(1).filename);
        byte[] picture = images.get(1).bytes;
        // Width 40 shows the server got the picked picture, not a placeholder.
        assertEquals(40, BitmapFactory.decodeByteArray(picture, 0, picture.length).getWidth());
        List<MasterHistoryPojo> history = new MerchantDbHelper(app).getMasterHistory("visit");
        assertEquals(1, history.size());
        assertEquals("Asha Stores", history.get(0).getMerchantName());
    }

    @Test
    public void aPictureThatFailedIsSentAgainWithoutPostingTheVisitTwice() throws Exception {
        final VisitActivity visit = open();
        fill(visit, "");
        capture(visit, 0, 0);
        capture(visit, 1, 0);
        int sent = stub.visits.visits.size();
        // Once the visit is posted, the endpoint is pointed at a missing path so the picture
        // uploads fail with Not Found. It is restored in finally so later tests reach the server.
        String server = RetrofitClientProvider.restEndpoint;
        try {
            submit(visit);
            await(() -> stub.visits.visits.size() > sent);
            RetrofitClientProvider.restEndpoint = server + "/gone";
            await(() -> "Not Found".equals(toast()));
        } finally {
            RetrofitClientProvider.restEndpoint = server;
        }
        submit(visit);
        await(() -> visit.isFinishing());
        // The second submit only resends the pictures: one visit in all, with both images under
        // its lead id.
        assertEquals(sent + 1, stub.visits.visits.size());
        String leadId = (String) stub.visits.visits.keySet().toArray()[sent];
        assertEquals(2, stub.visits.images.get(leadId).size());
    }

    @Test
    public void badInputIsRefusedBeforePicturesOrSending() throws Exception {
        final VisitActivity visit = open();
        int sent = stub.visits.visits.size();
        fill(visit, "asha@ashastores");
        // An invalid email is caught as soon as capture is tapped, before any dialog opens.
        tapCapture(visit, 0);
        assertEquals("Enter valid email address", toast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // An empty email passes, so the short mobile number is the next error reported.
        type(visit, R.id.email, "");
        type(visit, R.id.mobileNumber, "98220");
        submit(visit);
        assertEquals("Invalid Mobile Number", toast());
        ((Spinner) visit.findViewById(R.id.spinnerCategory)).setSelection(0);
        submit(visit);
        assertEquals("Select merchant category name", toast());

        fill(visit, "");
        capture(visit, 0, 0);
        submit(visit);
        // One picture of two is not enough, and nothing is posted.
        await(() -> shows(visit, "Please capture remaining images."));
        assertEquals(sent, stub.visits.visits.size());
    }

    @Test
    public void referralStepStopsOnItsErrors() throws Exception {
        final VisitActivity visit = open();
        int sent = stub.visits.visits.size();
        fill(visit, "");
        capture(visit, 0, 0);
        capture(visit, 1, 0);
        type(visit, R.id.refferalCode, "12345");
        submit(visit);
        // A five-digit code is refused locally with a length message.
        assertEquals("Referral code must be of length 10", text(visit, R.id.refferalErrorMessage));

        type(visit, R.id.refferalCode, "9999999999");
        submit(visit);
        // A ten-digit code the server does not know is refused by the server, and no visit is
        // posted.
        await(() -> "Unknown referral code 9999999999".equals(toast()));
        assertEquals(sent, stub.visits.visits.size());

        type(visit, R.id.refferalCode, "");
        // An expired stored token sends the agent to LoginActivity, clears the token, and posts
        // nothing.
        app.getSharedPreferences("AgentCredentials", Context.MODE_PRIVATE).edit().putString("token", "expired").commit();
        submit(visit);
        await(() -> visit.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(visit).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", AppUtils.getAuthToken(app));
        assertEquals(sent, stub.visits.visits.size());
    }

    @Test
    public void missingLocationAndLostConnectionAreShown() throws Exception {
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With both providers disabled, setup shows a dialog instead of filling the address.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        Robolectric.buildActivity(VisitActivity.class).setup();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // No active network, then a connectivity broadcast; the screen answers with the
        // no_connection toast once the looper runs.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.no_connection), toast());
    }
}
