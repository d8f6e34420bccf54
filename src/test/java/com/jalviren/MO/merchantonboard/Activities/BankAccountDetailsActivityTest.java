/*
 * Drives BankAccountDetailsActivity and MainActivity under Robolectric against a StubServer,
 * covering verification by transfer, repeated failure with the cheque fallback, a reply without
 * trace, a cheque kept with a draft, the drawer's merchant-id and account checks, and mobile
 * money. Each test builds a fresh form through openFromPageTwo, fills the bank fields with fill,
 * clicks through the UI and waits on visible text with await, then checks the MerchantPOJO stored
 * under BankVerifyPOJO or the saved draft. Static fields such as DraftAdapter.selectedFormNumber
 * are shared between tests, so each test sets them before building an activity.
 */
package com.jalviren.MO.merchantonboard.Activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.jalviren.MO.merchantonboard.Fragments.BankAccountFragment;
import com.jalviren.MO.merchantonboard.Pojo.MerchantPOJO;
import com.jalviren.MO.merchantonboard.Device;
import com.jalviren.MO.merchantonboard.R;
import com.jalviren.MO.merchantonboard.adapters.DraftAdapter;
import com.jalviren.MO.merchantonboard.database.MerchantDbHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import stubserver.StubServer;

import static com.jalviren.MO.merchantonboard.Ui.await;
import static com.jalviren.MO.merchantonboard.Ui.shows;
import static com.jalviren.MO.merchantonboard.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BankAccountDetailsActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Runs before every test, so each one starts signed in on the shared StubServer.
     */
    @Before
    public void signIn() throws Exception {
        StubServer.shared().signIn(context, "agent1");
    }

    /** A new form (no draft picked) handed on as ContentTwoActivity.submit does: the merchant under "ContentTwoPOJO", then this screen. */
    private Activity openFromPageTwo() {
        // Reset because it is static and an earlier test may have left a draft's form number in
        // it.
        DraftAdapter.selectedFormNumber = "";
        MerchantPOJO merchant = new MerchantPOJO();
        // nanoTime keeps form numbers distinct between tests, so drafts one test saves in the
        // database do not mix with another's.
        merchant.setFormNumber("MO" + System.nanoTime());
        merchant.setNameOfMerchant("Ravi Stores");
        // Stored before the activity is built, since this is the merchant handed over from the
        // previous page.
        ContentOneActivity.getMerchantsByKey().put("ContentTwoPOJO", merchant);
        // setup() takes the activity through create, start and resume, so the pager's fragments
        // have views to find.
        return Robolectric.buildActivity(BankAccountDetailsActivity.class).setup().get();
    }

    /**
     * Fills both account fields with the same number so the confirmation matches, and picks entry
     * 1 of the nature-of-account spinner, which the tests read back as nature 10.
     */
    private static void fill(Activity a, String account, String bank) {
        ((EditText) a.findViewById(R.id.frag1AccountName)).setText("Ravi Kumar");
        ((Spinner) a.findViewById(R.id.frag1NatureOfAccountSpinner)).setSelection(1);
        ((EditText) a.findViewById(R.id.frag1AccountNumber)).setText(account);
        ((EditText) a.findViewById(R.id.frag1ConfirmAccountNumber)).setText(account);
        ((EditText) a.findViewById(R.id.frag1MerchantBankAuto)).setText(bank);
        ((EditText) a.findViewById(R.id.frag1City)).setText("Pune");
    }

    @Test
    public void knownAccountIsVerifiedAndNextOpensTheUpload() throws Exception {
        final Activity a = openFromPageTwo();
        fill(a, "123456789012", "STATE BANK OF INDIA");
        // The IFSC field fills itself from the typed bank name, before any click.
        assertEquals("SBIN0001234", text(a, R.id.frag1IFSCNumber));
        a.findViewById(R.id.fabfrag1BankDetails).performClick();
        // The first click starts verification; await polls until the result text appears.
        await(() -> shows(a, "VERIFIED !!"));
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "RAVI KUMAR"));
        assertFalse(a.findViewById(R.id.frag1AccountNumber).isEnabled());

        // Once verified, the same button moves on to the upload step.
        a.findViewById(R.id.fabfrag1BankDetails).performClick();
        assertEquals(UploadFilesActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        MerchantPOJO verified = BankAccountFragment.getPojoMap().get("BankVerifyPOJO");
        assertEquals("IMPS", verified.getVerificatonDoneBy());
        assertEquals("RAVI KUMAR", verified.getAccBeneficiaryName());
        assertEquals(10, verified.getAccNatureOfAccount());
        // The trace number must be exactly twelve digits; a failure prints the actual value.
        assertTrue(verified.getTraceNumber(), verified.getTraceNumber().matches("\\d{12}"));
    }

    @Test
    public void unknownAccountFailsThriceThenTheChequeVerifies() throws Exception {
        final Activity a = openFromPageTwo();
        fill(a, "111122223333", "HDFC BANK");
        assertEquals("HDFC0000123", text(a, R.id.frag1IFSCNumber));
        for (int i = 0; i < 3; i++) {
            a.findViewById(R.id.fabfrag1BankDetails).performClick();
            // The button is disabled while a request runs, so its return to enabled marks the end
            // of each attempt.
            await(() -> a.findViewById(R.id.fabfrag1BankDetails).isEnabled());
            assertEquals("VERIFICATION FAILED", text(a, R.id.progressbarSuccessText));
        }
        // After three failed attempts a fourth click shows the cheque prompt instead of another
        // failure.
        a.findViewById(R.id.fabfrag1BankDetails).performClick();
        assertEquals("Try uploading cheque leaf ", ShadowToast.getTextOfLatestToast());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Device.installMediaStore();
        a.findViewById(R.id.captureText).performClick();
        // Item 0 of the chooser is the camera; item 1, used in a later test, is the gallery.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // A real 8 by 8 JPEG is written where the camera was told to save, so the activity finds a
        // decodable file when the result arrives.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals("VERIFIED BY CHEQUE !!", text(a, R.id.progressbarSuccessText));

        a.findViewById(R.id.fabfrag1BankDetails).performClick();
        assertEquals(UploadFilesActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        MerchantPOJO verified = BankAccountFragment.getPojoMap().get("BankVerifyPOJO");
        assertEquals("CHEQUE", verified.getVerificatonDoneBy());
        assertEquals("BY_CHEQUE", verified.getTraceNumber());
        // A camera photo stays at the path given to the camera, unlike a gallery pick, which is
        // copied.
        assertEquals(photo.getPath(), verified.getChequeImagePath());
    }

    @Test
    public void aReplyWithoutTraceEndsTheWaitWithAMessage() throws Exception {
        final Activity a = openFromPageTwo();
        fill(a, "555566667777", "HDFC BANK");
        // The stub's reply for this account has no trace; the wait ends with the progress bar
        // hidden and the generic error toast.
        a.findViewById(R.id.fabfrag1BankDetails).performClick();
        await(() -> a.findViewById(R.id.fabfrag1BankDetails).isEnabled());
        assertEquals(View.GONE, a.findViewById(R.id.progressbar).getVisibility());
        assertEquals(context.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aChequeTakenFirstStaysWithTheDraftUntilUnchecked() throws Exception {
        Activity a = openFromPageTwo();
        // Read back through BankAccountFragment.getPojoMap(), where the handed-over merchant is
        // found under the same key.
        String form = BankAccountFragment.getPojoMap().get("ContentTwoPOJO").getFormNumber();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Device.installMediaStore();
        a.findViewById(R.id.captureText).performClick();
        // Item 1 picks from the gallery; the result intent carries the picked file's URI as its
        // data.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        Intent gallery = shadowOf(a).getNextStartedActivityForResult().intent;
        File picked = new File(context.getFilesDir(), "cheque.jpg");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", picked);
        shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Device.picked(picked)));
        MerchantDbHelper db = new MerchantDbHelper(context);
        File copy = new File(db.getDraft(form).getChequeImagePath());
        // A gallery pick is copied: the draft saved right away points at a new file, not the
        // picked one.
        assertTrue(copy.isFile() && !copy.equals(picked));

        // Setting the form number makes the rebuilt activity load that draft; it is cleared
        // straight after setup so later tests start fresh.
        DraftAdapter.selectedFormNumber = form;
        Activity reopened = Robolectric.buildActivity(BankAccountDetailsActivity.class).setup().get();
        DraftAdapter.selectedFormNumber = "";
        assertEquals("VERIFIED BY CHEQUE !!", text(reopened, R.id.progressbarSuccessText));
        assertEquals(copy.getPath(), db.getDraft(form).getChequeImagePath());
        fill(reopened, "111122223333", "HDFC BANK");
        // Lets work posted to the main thread finish before the checkbox is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        // Unticking the cheque and then saving the draft deletes the copy and stores an empty
        // path.
        reopened.findViewById(R.id.checkbox).performClick();
        reopened.findViewById(R.id.txtSaveAsDraft).performClick();
        assertFalse(copy.exists());
        MerchantPOJO saved = db.getDraft(form);
        assertEquals("", saved.getChequeImagePath());
        assertEquals(10, saved.getAccNatureOfAccount());
    }

    @Test
    public void drawerModeChecksAnIdAndAccounts() throws Exception {
        final MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Position 5 of the drawer opens the merchant-id check; idling the looper lets posted work
        // finish before views are looked up.
        a.onItemClick(null, 5);
        shadowOf(Looper.getMainLooper()).idle();
        final EditText merchantId = a.findViewById(R.id.editTerminalId);
        // Typing alone starts the check, with no click; a deactivated id and a valid id each
        // answer with their own toast.
        merchantId.setText("3456789012");
        await(() -> "3456789012 Deactivated".equals(ShadowToast.getTextOfLatestToast()));
        merchantId.setText("1234567890");
        await(() -> "Merchant Id Verified !!".equals(ShadowToast.getTextOfLatestToast()));

        fill(a, "987654321098", "HDFC BANK");
        a.findViewById(R.id.btnVerifyForInstaImps).performClick();
        await(() -> shows(a, "SUCCESS VERIFIED !!"));
        assertEquals("Beneficiary Name: ASHA STORES", ShadowToast.getTextOfLatestToast());
        // A second click on the account just verified is refused with a toast.
        a.findViewById(R.id.btnVerifyForInstaImps).performClick();
        assertEquals("You have already verified this account", ShadowToast.getTextOfLatestToast());

        fill(a, "987654321099", "HDFC BANK");
        a.findViewById(R.id.btnVerifyForInstaImps).performClick();
        await(() -> shows(a, "FAILED NOT VERIFIED !!"));
    }

    @Test
    public void mobileMoneyAnswersEachNumberWithItsSnackbar() {
        // Page 1 of the pager is the mobile-money form, so the test switches to it before looking
        // up its fields.
        Activity a = openFromPageTwo();
        ((ViewPager) a.findViewById(R.id.viewpager)).setCurrentItem(1);
        EditText mobile = a.findViewById(R.id.frag2MobileNumber);
        mobile.setText("9876543210");
        a.findViewById(R.id.frag2SubmitButton).performClick();
        // Idling lets the snackbar show; a ten-digit number gets the confirmation and non-digits
        // get the prompt to enter a number.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(a, "Contoso Account Will Be Created !"));
        mobile.setText("abc");
        a.findViewById(R.id.frag2SubmitButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(a, "Enter Mobile Number"));
    }
}
