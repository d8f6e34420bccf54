/*
 * Robolectric tests for UploadFilesActivity, the last form step, where the agent photographs each
 * required document before the form is zipped, ticketed and texted to the merchant. Setup signs
 * in, grants storage permissions, gives the earlier form pages an instance to be closed and
 * installs the test media store. merchant() builds the base record that the pending-list tests
 * also reuse. openUpload() stores a draft and hands the merchant over through
 * BankAccountFragment.pojoMap, as the bank step does. capture() walks the capture dialog, the
 * started camera or gallery intent and its result. The tests then check which rows are asked for,
 * what the zip and CSV hold, the delivered, refused and outbox outcomes, and how drafts keep
 * photos.
 */
package com.jalviren.MO.merchantonboard.Activities;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.jalviren.MO.merchantonboard.Fragments.BankAccountFragment;
import com.jalviren.MO.merchantonboard.Pojo.UploadItem;
import com.jalviren.MO.merchantonboard.Pojo.MerchantPOJO;
import com.jalviren.MO.merchantonboard.Device;
import com.jalviren.MO.merchantonboard.R;
import com.jalviren.MO.merchantonboard.adapters.DraftAdapter;
import com.jalviren.MO.merchantonboard.adapters.UploadFilesAdapter;
import com.jalviren.MO.merchantonboard.database.MerchantDbHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.imageio.ImageIO;

import stubserver.StubServer;

import static com.jalviren.MO.merchantonboard.Ui.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UploadFilesActivityTest {

    private StubServer stub;
    private final Application context = RuntimeEnvironment.getApplication();
    private final MerchantDbHelper db = new MerchantDbHelper(context);

    @Before
    public void signedInAtTheBankStep() throws Exception {
        stub = StubServer.shared();
        stub.signIn(context, "agent1");
        shadowOf(context).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The form pages the upload screen closes when it is done.
        ContentOneActivity.instance = Robolectric.buildActivity(ContentOneActivity.class).get();
        ContentTwoActivity.instance = Robolectric.buildActivity(ContentTwoActivity.class).get();
        BankAccountDetailsActivity.instance = Robolectric.buildActivity(BankAccountDetailsActivity.class).get();
        Device.installMediaStore();
    }

    /**
     * Package-visible so the pending-list tests start from the same record. The mobile field holds
     * two numbers separated by pipes, and SMS checks expect the first.
     */
    static MerchantPOJO merchant(String formNumber, String verifiedBy, String constitution, String plan) {
        MerchantPOJO merchant = new MerchantPOJO();
        merchant.setFormNumber(formNumber);
        merchant.setNameOfMerchant("Asha Stores");
        merchant.setMobile("9876543210|9123456789|");
        merchant.setVerificatonDoneBy(verifiedBy);
        merchant.setFirmsLegalConstitution(constitution);
        merchant.setPlanSelected(plan);
        merchant.setCurrentPayMechanism("Cheque");
        merchant.setMccCode("5411");
        merchant.setAccountNo("123456789012");
        merchant.setAccIFSC("SBIN0001234");
        return merchant;
    }

    /** Opens the upload screen as BankAccountFragment.submitForm hands the merchant on. */
    private UploadFilesActivity openUpload(MerchantPOJO merchant) {
        // The draft is stored first so tests can check it is removed after delivery and kept after
        // a refusal.
        db.insertDraft(merchant);
        return upload(merchant).setup().get();
    }

    private static ActivityController<UploadFilesActivity> upload(MerchantPOJO merchant) {
        // The static map is reset to ContentOneActivity's map and given the merchant before
        // setup() runs the lifecycle, since the screen is built only afterwards.
        BankAccountFragment.pojoMap = ContentOneActivity.getMerchantsByKey();
        BankAccountFragment.pojoMap.put("BankVerifyPOJO", merchant);
        return Robolectric.buildActivity(UploadFilesActivity.class);
    }

    static void writeJpeg(File file) throws Exception {
        // The camera's output folder may not exist yet, so parents are created before ImageIO
        // writes a real, decodable 64x48 JPEG.
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", file);
    }

    private static List<String> labels(UploadFilesActivity upload) {
        List<String> labels = new ArrayList<>();
        for (UploadItem row : upload.adapter.getItems()) {
            // Labels are row subtexts in adapter order, so list positions match label indexes.
            labels.add(row.getSubtext());
        }
        return labels;
    }

    /** Taps the row's capture and takes a photo (the camera writes it) or picks one from the gallery. */
    private void capture(UploadFilesActivity upload, int row, boolean gallery) throws Exception {
        ListView list = upload.findViewById(R.id.listViewUploadFiles);
        list.getAdapter().getView(row, null, list).findViewById(R.id.capture).performClick();
        // Item 0 of the dialog is the camera and item 1 the gallery.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(gallery ? 1 : 0);
        // The started intent is consumed here and handed back to receiveResult, so the result
        // matches the request the screen made.
        Intent device = shadowOf(upload).getNextStartedActivityForResult().intent; // camera or gallery
        Intent result = new Intent();
        if (gallery) {
            File picked = new File(context.getFilesDir(), "gallery" + row + ".jpg");
            writeJpeg(picked);
            // A gallery pick returns its picture as the result's data URI.
            result.setData(Device.picked(picked));
        } else {
            // A camera shot leaves the result empty and instead fills the file the screen named in
            // EXTRA_OUTPUT.
            writeJpeg(new File(((Uri) device.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        }
        shadowOf(upload).receiveResult(device, Activity.RESULT_OK, result);
    }

    private void captureAll(UploadFilesActivity upload) throws Exception {
        // Capturing does not add rows, so the size read on each pass stays the same.
        for (int row = 0; row < labels(upload).size(); row++) {
            capture(upload, row, false);
        }
    }

    @Test
    public void allDocumentsAreZippedSentAndDelivered() throws Exception {
        // A CUST form verified by cheque, individual, on the free plan: only six documents are
        // listed.
        MerchantPOJO merchant = merchant("CUST4711", "CHEQUE", "INDIVIDUAL", "E(Free)");
        File cheque = new File(context.getFilesDir(), "cheque_leaf.jpg");
        writeJpeg(cheque);
        // The cheque leaf is carried on the merchant, not in the list, yet it still goes into the
        // zip.
        merchant.setChequeImagePath(cheque.getPath());
        int sms = stub.smsSent.size();
        final UploadFilesActivity upload = openUpload(merchant);
        // CUST form, cheque verification, individual, free plan: their documents are not asked.
        assertEquals(Arrays.asList("Form Front Image", "Form Back Image", "Merchant Aadhaar Front Image",
                "Merchant Aadhaar Back Image", "Merchant PAN image", "Shop Image"), labels(upload));

        captureAll(upload);
        upload.findViewById(R.id.fabUploadDocuments).performClick();
        await(() -> "Delivered".equals(db.getMerchant("CUST4711").getDeliveryStatus()));

        assertTrue(stub.tickets.stream().anyMatch(t -> "CUST4711".equals(t.get("formNo").getAsString())
                && t.get("subject").getAsString().startsWith("BDRep:Ravi Kumar, Form No:CUST4711")));
        int entries = 0;
        String csv = null;
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(stub.attachments.get("CUST4711.zip")))) {
            // Counts every entry and reads the CSV entry whole. The "\A" delimiter makes next()
            // return everything up to the end of that entry.
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; entries++) {
                csv = entry.getName().equals("CUST4711.csv") ? new Scanner(zip, "UTF-8").useDelimiter("\\A").next() : csv;
            }
        }
        // 6 listed photos + 1 cheque leaf + 1 CSV = 8 entries.
        assertEquals(8, entries); // six documents, the cheque leaf and the CSV
        assertTrue(csv.startsWith("SR .NO.,FORM RECEIVED DATE,FORM_NO") && csv.contains(",CUST4711,"));
        // The CSV lists the document names in order, with the cheque image after the last listed
        // row.
        assertTrue(csv.contains("Shop Image,Cheque image"));
        assertEquals("9876543210", stub.smsSent.get(sms)[0]);
        assertTrue(stub.smsSent.get(sms)[1].contains("Form No: CUST4711"));
        assertEquals(context.getString(R.string.success_delivered), ShadowToast.getTextOfLatestToast());
        // The zip was kept in the app's own files and is gone once delivered.
        String zip = db.getMerchant("CUST4711").getFolderPath();
        assertTrue(zip.startsWith(context.getFilesDir().getPath()));
        assertFalse(new File(zip).exists());
        assertFalse(db.draftExists(merchant));
        assertEquals(MainActivity.class.getName(), shadowOf(upload).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aMissingDocumentStopsTheUpload() throws Exception {
        // A proprietor verified by IMPS on plan A: nine rows, the bank proof left out because IMPS
        // already verified the account.
        MerchantPOJO merchant = merchant("F2002", "IMPS", "PROPRIETOR", "A");
        int tickets = stub.tickets.size();
        UploadFilesActivity upload = openUpload(merchant);
        assertEquals(9, labels(upload).size()); // all but the bank proof, verified by IMPS
        captureAll(upload);
        // Re-picking row 0 from the gallery replaces its image with a copy under a "Merchant
        // Documents" folder.
        capture(upload, 0, true);
        assertTrue(upload.adapter.getItems().get(0).getImageSrc().contains("/Merchant Documents/"));

        upload.findViewById(R.id.fabUploadDocumentsAddRow).performClick();
        AlertDialog add = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) add.findViewById(R.id.custom)).getChildAt(0)).setText("GST Certificate");
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The new row reaches the adapter only after the queued main-looper work runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("GST Certificate", labels(upload).get(9));

        // The added row has no photo, so the upload is refused. No ticket is sent, no merchant row
        // is stored, and the draft remains.
        upload.findViewById(R.id.fabUploadDocuments).performClick();
        assertEquals("Please capture all mandatory documents", ShadowToast.getTextOfLatestToast());
        assertEquals(tickets, stub.tickets.size());
        assertEquals("", db.getMerchant("F2002").getFormNumber());
        assertTrue(db.draftExists(merchant));
    }

    @Test
    public void anUnreadablePhotoStopsTheUploadUntilItIsTakenAgain() throws Exception {
        // Individual, IMPS and free plan give seven rows, which the final zip count of eight
        // (seven photos plus the CSV) confirms.
        MerchantPOJO merchant = merchant("F2005", "IMPS", "INDIVIDUAL", "E(Free)");
        int tickets = stub.tickets.size();
        UploadFilesActivity upload = openUpload(merchant);
        captureAll(upload);
        File photo = new File(upload.adapter.getItems().get(2).getImageSrc());
        // An empty file in place of the third photo.
        new FileOutputStream(photo).close(); // the camera handed back an empty file
        // Robolectric's BitmapFactory then returns null for bad data instead of a placeholder
        // bitmap.
        ShadowBitmapFactory.setAllowInvalidImageData(false); // which decodes to nothing, as on a device

        upload.findViewById(R.id.fabUploadDocuments).performClick();
        assertEquals(context.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());
        assertEquals(tickets, stub.tickets.size());
        assertEquals("", db.getMerchant("F2005").getFormNumber());
        assertTrue(db.draftExists(merchant));
        // The button is enabled again, so the agent can retry after retaking the photo.
        assertTrue(upload.findViewById(R.id.fabUploadDocuments).isEnabled());

        writeJpeg(photo);
        upload.findViewById(R.id.fabUploadDocuments).performClick();
        await(() -> "Delivered".equals(db.getMerchant("F2005").getDeliveryStatus()));
        int entries = 0;
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(stub.attachments.get("F2005.zip")))) {
            for (; zip.getNextEntry() != null; entries++) {
            }
        }
        // Eight entries after the retry show the failed attempt left no duplicate entries behind.
        assertEquals(8, entries); // seven documents and the CSV, once each
    }

    @Test
    public void aFirstDraftKeepsItsPhotosAndReopensWithThem() throws Exception {
        MerchantPOJO merchant = merchant("F2004", "IMPS", "PROPRIETOR", "A");
        // Built without openUpload, so no draft exists yet; saving below creates the first one.
        ActivityController<UploadFilesActivity> screen = upload(merchant).setup();
        UploadFilesActivity upload = screen.get();
        // The camera is open for the first row when the screen is rebuilt.
        ListView list = upload.findViewById(R.id.listViewUploadFiles);
        list.getAdapter().getView(0, null, list).findViewById(R.id.capture).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(upload).getNextStartedActivityForResult().intent;
        writeJpeg(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        // The activity is recreated while the camera is open. The new instance never started that
        // intent, so the result is delivered by calling onActivityResult directly. Row 0 still
        // receiving its image shows the camera target survived the rebuild.
        upload = screen.recreate().get();
        upload.onActivityResult(200, Activity.RESULT_OK, new Intent());
        assertTrue(upload.adapter.getItems().get(0).isHaveImage());
        for (String document : new String[]{"Trade Licence", "GST Certificate"}) {
            upload.findViewById(R.id.fabUploadDocumentsAddRow).performClick();
            AlertDialog add = (AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) ((ViewGroup) add.findViewById(R.id.custom)).getChildAt(0)).setText(document);
            add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Trade Licence sits at index 9 and GST Certificate at 10; only the GST row gets a photo.
        capture(upload, 10, false);
        upload.findViewById(R.id.txtSaveAsDraft).performClick();

        // Makes the next screen reopen the F2004 draft. It is cleared in finally because the
        // static value would otherwise leak into later tests.
        DraftAdapter.selectedFormNumber = "F2004";
        try {
            UploadFilesActivity again = upload(merchant).setup().get();
            // The uploaded items are row 0 and the GST row, in that order.
            assertEquals("GST Certificate", again.adapter.getUploadedItems().get(1).getSubtext());
            // Trade Licence had no photo and is not restored, so GST moves up from index 10 to 9.
            assertEquals(9, labels(again).indexOf("GST Certificate"));
        } finally {
            DraftAdapter.selectedFormNumber = "";
        }
    }

    @Test
    public void theDocumentsHeadingRowOffersNoButton() {
        UploadItem heading = new UploadItem();
        heading.setSubtext("List of Documents");
        // A row with status true and this subtext acts as the list heading.
        heading.setStatus(true);
        // The adapter is given a null parent and still inflates the row.
        View row = new UploadFilesAdapter(Arrays.asList(heading), context).getView(0, null, null);
        assertEquals(View.INVISIBLE, row.findViewById(R.id.capture).getVisibility());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.cancel).getVisibility());
    }

    @Test
    public void offlineTheFormGoesToTheOutbox() throws Exception {
        MerchantPOJO merchant = merchant("F2003", "IMPS", "INDIVIDUAL", "E(Free)");
        int tickets = stub.tickets.size();
        UploadFilesActivity upload = openUpload(merchant);
        captureAll(upload);
        // With no active network the form is not sent. It is zipped into the app's files folder,
        // left Pending, announced as added to the outbox, and the screen closes.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        upload.findViewById(R.id.fabUploadDocuments).performClick();

        assertEquals("Pending", db.getMerchant("F2003").getDeliveryStatus());
        assertTrue(new File(context.getFilesDir(), "ExampleMo/F2003.zip").isFile());
        assertEquals(context.getString(R.string.added_to_outbox), ShadowToast.getTextOfLatestToast());
        assertEquals(tickets, stub.tickets.size());
        assertTrue(upload.isFinishing());
    }
}
