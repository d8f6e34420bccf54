/*
 * Robolectric tests for PendingProfileListActivity, the screen that lists forms already stored by
 * the upload step and lets the agent resend, re-verify, edit or delete them. Each test signs an
 * agent into the shared stub server and seeds the merchant database through stored(). It then
 * builds the activity and drives its rows through freshly rendered adapter views. Checks cover the
 * row text, the database and what the stub received (tickets, attachments, SMS). The stub is
 * shared across tests, so counts are read before an action and only the growth is asserted. Rows
 * appear newest first, so position 0 is the form stored last.
 */
package com.jalviren.MO.merchantonboard.Activities;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalviren.MO.merchantonboard.Pojo.MerchantPOJO;
import com.jalviren.MO.merchantonboard.R;
import com.jalviren.MO.merchantonboard.database.MerchantDbHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubserver.StubServer;

import static com.jalviren.MO.merchantonboard.Ui.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PendingProfileListActivityTest {

    private StubServer stub;
    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * Opens the same application-context database the activity loads from, so rows inserted here
     * are what the screen lists.
     */
    private final MerchantDbHelper db = new MerchantDbHelper(context);
    /**
     * Read by stored() on every call; a test can change it between calls so later forms carry a
     * different IFSC.
     */
    private String ifsc = "SBIN0001234";

    @Before
    public void signedIn() throws Exception {
        // The server is shared across tests, so its lists keep earlier tests' entries.
        stub = StubServer.shared();
        stub.signIn(context, "agent1");
    }

    /** A form stored by the upload step, with its zip (empty when broken) and delivery status. */
    private MerchantPOJO stored(String formNumber, String status, String delivery, boolean zipOk) throws Exception {
        // Starts from the upload test's merchant: IMPS verification, individual constitution, plan
        // A. Then it overrides status, account nature and IFSC.
        MerchantPOJO merchant = UploadFilesActivityTest.merchant(formNumber, "IMPS", "INDIVIDUAL", "A");
        merchant.setStatus(status);
        merchant.setAccNatureOfAccount(10);
        merchant.setAccIFSC(ifsc);
        File zip = new File(context.getExternalFilesDir(null), formNumber + ".zip");
        // With zipOk the archive holds one CSV entry with a header line. Without it, the file is
        // cut to zero bytes below, whatever the stream wrote on close, so the file exists but is
        // empty.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            if (zipOk) {
                out.putNextEntry(new ZipEntry(formNumber + ".csv"));
                out.write("FORM_NO\n".getBytes());
            }
        }
        if (!zipOk) {
            new FileOutputStream(zip).close();
        }
        merchant.setFolderPath(zip.getPath());
        // Delivery status is set after the insert because the update finds the row by form number.
        db.insertMerchant(merchant);
        db.updateDeliveryStatus(delivery, formNumber);
        return merchant;
    }

    private static View row(PendingProfileListActivity screen, int position) {
        ListView list = screen.findViewById(R.id.listViewPendingProfileList);
        // A null convertView makes the adapter build a new row from current data. A row fetched
        // before a click is therefore stale, and the awaits refetch inside their condition.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void undeliveredFormIsResentAndShowsDelivered() throws Exception {
        // F3000 is delivered and F3001 pending. Newest first puts F3001 at position 0 and F3000 at
        // position 1.
        stored("F3000", "SUCCESS", "Delivered", true);
        stored("F3001", "SUCCESS", "Pending", true);
        // Index at which the first SMS of this test will land.
        int sms = stub.smsSent.size();
        final PendingProfileListActivity screen = Robolectric.buildActivity(PendingProfileListActivity.class).setup().get();
        assertEquals("F3000", text(row(screen, 1), R.id.rowPendingDisplayId)); // newest first
        // A delivered row hides its send button.
        assertEquals(View.GONE, row(screen, 1).findViewById(R.id.rowPendingSend).getVisibility());
        assertEquals("Pending", text(row(screen, 0), R.id.rowPendingDisplayIStatusOfDelivery));

        // Resending is asynchronous, so the row is polled until it reports Delivered.
        row(screen, 0).findViewById(R.id.rowPendingSend).performClick();
        await(() -> "Delivered".equals(text(row(screen, 0), R.id.rowPendingDisplayIStatusOfDelivery)));

        assertEquals(View.GONE, row(screen, 0).findViewById(R.id.rowPendingSend).getVisibility());
        assertEquals("Delivered", db.getMerchant("F3001").getDeliveryStatus());
        assertTrue(stub.attachments.containsKey("F3001.zip"));
        // The subject joins the signed-in rep's name, form number, merchant name and MCC.
        assertTrue(stub.tickets.stream().anyMatch(t -> t.get("subject").getAsString()
                .equals("BDRep:Ravi Kumar, Form No:F3001, Merchant:Asha Stores, MCC:5411")));
        // The SMS goes to the first number of the merchant's pipe-separated mobile field.
        assertEquals("9876543210", stub.smsSent.get(sms)[0]);
    }

    @Test
    public void failedBankCheckIsVerifiedAgain() throws Exception {
        // F3002 keeps the default IFSC; F3003 and F3005 get the second one. Rows then read F3005,
        // F3003, F3002 from position 0.
        stored("F3002", "FAILED_RETROFIT", "Pending", true);
        ifsc = "HDFC0000123";
        stored("F3003", "FAILED_RETROFIT", "Pending", true);
        stored("F3005", "FAILED_RETROFIT", "Pending", true);
        // Marks F3005 as verified by cheque, which the row tap below reports instead of
        // re-verifying.
        db.updateTraceNumber("BY_CHEQUE", "F3005");
        final PendingProfileListActivity screen = Robolectric.buildActivity(PendingProfileListActivity.class).setup().get();

        // Only a toast follows; F3005 stays FAILED_RETROFIT, as checked at the end.
        row(screen, 0).findViewById(R.id.rowItemPendingLinearLayout).performClick();
        assertEquals("F3005 : Verified By Cheque Leaf", ShadowToast.getTextOfLatestToast());
        row(screen, 1).findViewById(R.id.rowItemPendingLinearLayout).performClick();
        row(screen, 2).findViewById(R.id.rowItemPendingLinearLayout).performClick();
        // The stub answers the two IFSCs differently. F3002 passes and becomes SUCCESS, while
        // F3003 is re-checked but ends FAILED.
        await(() -> "SUCCESS".equals(text(row(screen, 2), R.id.rowPendingDisplayIStatus))
                && "FAILED".equals(db.getMerchant("F3003").getStatus()));

        MerchantPOJO verified = db.getMerchant("F3002");
        assertEquals("IMPS", verified.getVerificatonDoneBy());
        assertEquals("RAVI KUMAR", verified.getAccBeneficiaryName());
        // A successful check stores a twelve-digit trace number and the returned beneficiary name.
        assertTrue(verified.getTraceNumber().matches("\\d{12}"));
        assertEquals("FAILED_RETROFIT", db.getMerchant("F3005").getStatus());
    }

    @Test
    public void refusedResendStaysPendingAndRowsCanBeDeletedOrEdited() throws Exception {
        MerchantPOJO broken = stored("F3004", "SUCCESS", "Pending", false);
        final PendingProfileListActivity screen = Robolectric.buildActivity(PendingProfileListActivity.class).setup().get();

        row(screen, 0).findViewById(R.id.rowPendingSend).performClick();
        // The empty zip makes the resend stop with a toast naming the form, and delivery stays
        // Pending.
        await(() -> "Attachment missing for form F3004".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Pending", db.getMerchant("F3004").getDeliveryStatus());

        row(screen, 0).findViewById(R.id.rowPendingEditButton).performClick();
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(ContentOneActivity.class.getName(), edit.getComponent().getClassName());

        row(screen, 0).findViewById(R.id.rowPendingDeleteButton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(broken.getFolderPath()).exists());
        // A deleted form comes back as an object with an empty form number rather than as a
        // missing row.
        assertEquals("", db.getMerchant("F3004").getFormNumber());
        assertEquals(0, ((ListView) screen.findViewById(R.id.listViewPendingProfileList)).getAdapter().getCount());
    }

    @Test
    public void submitSendsEveryFormNotYetDelivered() throws Exception {
        stored("F3006", "SUCCESS", "Pending", true);
        stored("F3007", "SUCCESS", "Delivered", true);
        stored("F3008", "SUCCESS", "Pending", true);
        // Only F3006 and F3008 are pending, so submitting everything adds exactly two tickets and
        // skips the delivered F3007.
        int tickets = stub.tickets.size();
        PendingProfileListActivity screen = Robolectric.buildActivity(PendingProfileListActivity.class).setup().get();

        screen.findViewById(R.id.fabPendingListSubmit).performClick();
        await(() -> "Delivered".equals(db.getMerchant("F3006").getDeliveryStatus())
                && "Delivered".equals(db.getMerchant("F3008").getDeliveryStatus()));
        assertEquals(tickets + 2, stub.tickets.size());
    }

    @Test
    public void emptyListShowsItsTextAndADropReachesTheScreen() {
        PendingProfileListActivity screen = Robolectric.buildActivity(PendingProfileListActivity.class).setup().get();
        // With nothing stored, the empty-state text shows and the list is hidden.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.hurrayText).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.listViewPendingProfileList).getVisibility());

        // No active network, then a connectivity broadcast; the screen's receiver answers with the
        // no_connection toast once the looper runs.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(context.getString(R.string.no_connection), ShadowToast.getTextOfLatestToast());
    }
}
