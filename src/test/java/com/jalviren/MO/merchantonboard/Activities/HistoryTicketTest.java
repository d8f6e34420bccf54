/*
 * Robolectric tests for the history tabs and for updating an open form ticket by mail. Form
 * tickets come from the stub server and are matched with merchants stored in the local database.
 * Visit and feedback entries come only from that database. Updating a ticket runs in order: the
 * ticket screen starts the document screen for a result, the document screen captures and zips
 * photos, and the ticket screen mails comment and zip to the stub's SMTP inbox. Other tests cover
 * status filtering, recycled rows, a rebuilt document screen, a failed decode, no network, a
 * closed mail port and an expired token.
 */
package com.jalviren.MO.merchantonboard.Activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.jalviren.MO.merchantonboard.Fragments.FeedbackHistoryFragment;
import com.jalviren.MO.merchantonboard.Fragments.FormHistoryFragment;
import com.jalviren.MO.merchantonboard.Fragments.VisitHistoryFragment;
import com.jalviren.MO.merchantonboard.Helpers.MailSender;
import com.jalviren.MO.merchantonboard.Pojo.MasterHistoryPojo;
import com.jalviren.MO.merchantonboard.Pojo.MerchantPOJO;
import com.jalviren.MO.merchantonboard.Pojo.Ticket;
import com.jalviren.MO.merchantonboard.Device;
import com.jalviren.MO.merchantonboard.R;
import com.jalviren.MO.merchantonboard.adapters.MasterHistoryAdapter;
import com.jalviren.MO.merchantonboard.database.MerchantDbHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipInputStream;

import javax.imageio.ImageIO;
import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;

import stubserver.StubServer;

import static com.jalviren.MO.merchantonboard.Ui.await;
import static com.jalviren.MO.merchantonboard.Ui.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HistoryTicketTest {

    private StubServer stub;
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * It shares the application context with the activities, so rows inserted here are the ones
     * the screens read.
     */
    private final MerchantDbHelper db = new MerchantDbHelper(context);

    @Before
    public void signIn() throws Exception {
        stub = StubServer.shared();
        stub.signIn(context, "agent1");
    }

    private static View page(HistoryDetailsActivity history, Class<? extends Fragment> type) {
        // A tab's view is found by fragment class, because which fragments are attached depends on
        // the pager's current page.
        for (Fragment fragment : history.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(type + " not shown");
    }

    /** "formNo status" of each ticket the form tab lists, after choosing the status (0 All, 1 Open, 2 Closed; -1 as it is). */
    private static List<String> listed(View page, int status) {
        // A status of -1 keeps the current filter, so a poll can re-read the list without changing
        // the selection.
        if (status >= 0) {
            ((Spinner) page.findViewById(R.id.spinner_status)).setSelection(status);
            // The spinner's selection callback is posted, so the looper is drained before the
            // filtered list is read.
            shadowOf(Looper.getMainLooper()).idle();
        }
        ListView list = page.findViewById(R.id.listviewHistoryListview);
        List<String> tickets = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Ticket ticket = (Ticket) list.getAdapter().getItem(i);
            tickets.add(ticket.getFormNo() + " " + ticket.getStatus());
        }
        // The count label must agree with the adapter, so every listing also checks the header.
        assertTrue(shows(page, "Count : " + tickets.size()));
        return tickets;
    }

    /** A form sent from this device, as submitting the form stores it. */
    private MerchantPOJO storedMerchant(String formNumber) {
        MerchantPOJO merchant = new MerchantPOJO();
        merchant.setFormNumber(formNumber);
        merchant.setVerificatonDoneBy("IMPS");
        db.insertMerchant(merchant);
        return merchant;
    }

    @Test
    public void openTicketUpdatedWithADocumentIsMailedWithTheZip() throws Exception {
        MerchantPOJO merchant = storedMerchant("MF240001");
        // A draft is stored too, so the final check can show that a successful update deletes it.
        db.insertDraft(merchant);
        HistoryDetailsActivity history = Robolectric.buildActivity(HistoryDetailsActivity.class).setup().get();
        View form = page(history, FormHistoryFragment.class);
        await(() -> listed(form, -1).contains("MF240001 Open"));
        List<String> open = listed(form, -1);
        // MF240003 must be listed directly before MF240001.
        assertEquals(open.indexOf("MF240001 Open") - 1, open.indexOf("MF240003 Open - Awaiting documents"));
        assertFalse(open.contains("MF240004 Open"));
        ListView list = form.findViewById(R.id.listviewHistoryListview);
        // The row view comes straight from the adapter, so its click handler starts the update
        // screen without the list being laid out.
        list.getAdapter().getView(open.indexOf("MF240001 Open"), null, list).performClick();

        UpdateFormTicketActivity update = Robolectric.buildActivity(UpdateFormTicketActivity.class,
                shadowOf(history).getNextStartedActivity()).setup().get();
        assertTrue(shows(update, "TK1001"));
        ((EditText) update.findViewById(R.id.ut_bdeComment)).setText("Clear PAN copy attached.");
        update.findViewById(R.id.ut_btnAttachment).performClick();
        // The result intent is kept so the upload screen's reply can be fed back into the update
        // screen later.
        ShadowActivity.IntentForResult attach = shadowOf(update).getNextStartedActivityForResult();

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Device.installMediaStore();
        UploadRemainingKycFilesActivity upload = Robolectric.buildActivity(UploadRemainingKycFilesActivity.class,
                attach.intent).setup().get();
        ListView rows = upload.findViewById(R.id.listViewUploadFiles);
        // Only the first document row is used to capture. Its chooser's item 0 leads to the camera
        // intent.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.capture).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        Intent camera = shadowOf(upload).getNextStartedActivity();
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        shadowOf(upload).receiveResult(camera, Activity.RESULT_OK, new Intent());
        upload.findViewById(R.id.fabUploadDocuments).performClick();
        // The upload screen's result intent is handed to the update screen, just as the framework
        // would on return.
        shadowOf(update).receiveResult(attach.intent, Activity.RESULT_OK, shadowOf(upload).getResultIntent());

        update.findViewById(R.id.ut_btnSubmit).performClick();
        await(update::isFinishing);
        assertEquals(context.getString(R.string.success_delivered), ShadowToast.getTextOfLatestToast());
        MimeMessage[] received = stub.mail.getReceivedMessages();
        MimeMessage mail = received[received.length - 1];
        // The subject carries the agent name, the form number and the ticket id.
        assertEquals("MO Ravi Kumar | BDRep:Ravi Kumar, Form No:MF240001 #TK1001", mail.getSubject());
        // The reply header threads the mail on the form number.
        assertEquals("<MF240001@onboarding.example>", mail.getHeader("In-Reply-To")[0]);
        Multipart parts = (Multipart) mail.getContent();
        assertEquals("Clear PAN copy attached.", parts.getBodyPart(0).getContent());
        assertTrue(parts.getBodyPart(1).getFileName().startsWith("MF240001_"));
        // The attachment is named after the form number and must be a zip whose first entry is the
        // captured JPEG.
        assertTrue(new ZipInputStream(parts.getBodyPart(1).getInputStream()).getNextEntry().getName().endsWith(".jpg"));
        assertFalse(db.draftExists(merchant));
        // The UpdateKyc working folder is emptied once the mail is sent.
        assertEquals(0, new File(context.getFilesDir(), "JalvirenMo/UpdateKyc").list().length);
    }

    @Test
    public void documentsScreenSurvivesARebuildAndAFailedOrOfflineSubmit() throws Exception {
        MerchantPOJO merchant = storedMerchant("MF240005");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Device.installMediaStore();
        // The merchant goes in as JSON under formData, the same extra the update screen passes on.
        ActivityController<UploadRemainingKycFilesActivity> screen = Robolectric.buildActivity(UploadRemainingKycFilesActivity.class,
                new Intent().putExtra("formData", new Gson().toJson(merchant))).setup();
        ListView rows = screen.get().findViewById(R.id.listViewUploadFiles);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.capture).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        File photo = new File(((Uri) shadowOf(screen.get()).getNextStartedActivity().getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        new FileOutputStream(photo).close(); // the camera hands back an empty file
        ShadowBitmapFactory.setAllowInvalidImageData(false); // which decodes to nothing, as on a device
        // The screen is rebuilt while the camera is open.
        UploadRemainingKycFilesActivity upload = screen.recreate().get();
        // The camera result is delivered straight to the rebuilt instance, which must still know
        // where the photo was written.
        upload.onActivityResult(200, Activity.RESULT_OK, new Intent());

        upload.findViewById(R.id.fabUploadDocuments).performClick();
        // The empty file fails to decode, so the upload is refused with the generic error.
        assertEquals(context.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());
        // The button stays enabled and the screen stays open, so the agent can retry.
        assertTrue(upload.findViewById(R.id.fabUploadDocuments).isEnabled() && !upload.isFinishing());

        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // A null active network makes the device look offline.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        upload.findViewById(R.id.fabUploadDocuments).performClick();
        assertEquals(context.getString(R.string.no_connection), ShadowToast.getTextOfLatestToast());
        // Unlike a failed decode, the offline case closes the screen after its toast.
        assertTrue(upload.isFinishing());
    }

    @Test
    public void tabsFilterByStatusListVisitsAndFeedbackAndKeepStoredTicketsWhenRefused() throws Exception {
        // Visit and feedback entries exist only in the local table, so they are seeded directly.
        db.insertMasterHistory(new MasterHistoryPojo("visit", "Gupta Traders", "9876501111", "2024-05-10 10:00",
                "12,MG Road", "Success", "Gupta Traders", ""));
        db.insertMasterHistory(new MasterHistoryPojo("feedback", "MID0000001", "9876502222", "2024-05-11 10:00",
                "Success", "Kit delivered"));
        HistoryDetailsActivity history = Robolectric.buildActivity(HistoryDetailsActivity.class).setup().get();
        assertTrue(shows(history, "Forms") && shows(history, "Visits") && shows(history, "Feedback"));
        View form = page(history, FormHistoryFragment.class);
        await(() -> listed(form, -1).contains("MF240001 Open"));
        List<String> open = listed(form, -1);
        assertFalse(open.toString().contains("Closed"));
        // "All" lists exactly one ticket more than "Open", the closed one selected next.
        assertEquals(open.size() + 1, listed(form, 0).size());
        List<String> closed = listed(form, 2);
        assertTrue(closed.contains("MF240002 Closed - Activated") && !closed.toString().contains("Open"));

        ((ViewPager) history.findViewById(R.id.pager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(page(history, VisitHistoryFragment.class), "Gupta Traders"));
        View feedback = page(history, FeedbackHistoryFragment.class);
        assertTrue(shows(feedback, "MID0000001") && shows(feedback, "Count : 1"));
        // The title acts as a back control and finishes the screen.
        history.findViewById(R.id.historyTitle).performClick();
        assertTrue(history.isFinishing());

        context.getSharedPreferences("AgentCredentials", Context.MODE_PRIVATE).edit().putString("token", "expired").commit();
        HistoryDetailsActivity refused = Robolectric.buildActivity(HistoryDetailsActivity.class).setup().get();
        await(() -> "Unauthorized".equals(ShadowToast.getTextOfLatestToast()));
        // The refused refresh must still show the open tickets listed before, because stored
        // tickets are kept rather than cleared.
        assertEquals(open, listed(page(refused, FormHistoryFragment.class), 1));
    }

    @Test
    public void aRecycledHistoryRowShowsOnlyItsOwnEntry() {
        MasterHistoryAdapter adapter = new MasterHistoryAdapter(context, Arrays.asList(
                new MasterHistoryPojo("feedback", "MID0000001", "9876502222", "2024-05-11 10:00", "Success", "Kit delivered"),
                new MasterHistoryPojo("visit", "Gupta Traders", "9876501111", "2024-05-10 10:00", null, "Pending", "Gupta Store", null)));
        // The view built for item 0 is passed back in for item 1. The recycled row must drop the
        // feedback's text and show the visit's labels.
        View row = adapter.getView(1, adapter.getView(0, null, null), null);
        assertTrue(shows(row, "Merchant Name") && shows(row, "Gupta Store") && shows(row, "Pending"));
        assertFalse(shows(row, "Kit delivered"));
    }

    @Test
    public void updatesAreRefusedWithoutCommentOrDocumentAndReportAFailedSend() throws Exception {
        storedMerchant("MF240003");
        // The extra is the stub's third ticket turned into a string.
        Intent ticket = new Intent(context, UpdateFormTicketActivity.class).putExtra("formNumber", stub.tickets.get(2).toString());
        UpdateFormTicketActivity update = Robolectric.buildActivity(UpdateFormTicketActivity.class, ticket).setup().get();
        // Submitting with no comment is refused before any document check.
        update.findViewById(R.id.ut_btnSubmit).performClick();
        assertEquals("Add comments", ShadowToast.getTextOfLatestToast());

        update.findViewById(R.id.ut_btnAttachment).performClick();
        UploadRemainingKycFilesActivity upload = Robolectric.buildActivity(UploadRemainingKycFilesActivity.class,
                shadowOf(update).getNextStartedActivity()).setup().get();
        // Uploading with no captured document is refused, and the screen stays open.
        upload.findViewById(R.id.fabUploadDocuments).performClick();
        assertEquals("Atleast one document is mandatory", ShadowToast.getTextOfLatestToast());
        assertFalse(upload.isFinishing());

        String port = MailSender.smtpPort;
        // Binding port 0 and closing the socket at once yields a port that nothing listens on, so
        // the SMTP connection fails.
        try (ServerSocket closed = new ServerSocket(0)) {
            MailSender.smtpPort = String.valueOf(closed.getLocalPort());
        }
        try {
            ((EditText) update.findViewById(R.id.ut_bdeComment)).setText("Cheque leaf follows.");
            update.findViewById(R.id.ut_btnSubmit).performClick();
            await(() -> context.getString(R.string.try_later).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // The port is static, so it is restored even if the await times out.
            MailSender.smtpPort = port;
        }
        // After a failed send, the ticket screen stays open so the update can be retried.
        assertFalse(update.isFinishing());
    }
}
