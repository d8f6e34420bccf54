/*
 * Robolectric tests for the feedback form, which sends a merchant's answers, materials, card
 * count, remarks, sticker photo and GPS fix to the stub server. The helpers build up a filled form
 * in order: open waits for the questions, fill types the fields and answers them, takeSticker
 * plays the camera, and fix feeds a location. Tests then submit the form and inspect what the stub
 * received, the stored history, or the toast or error that refused the submit. Permissions and the
 * media store are set up before each test so that the capture flow can run.
 */
package com.jalviren.MO.merchantonboard.Activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalviren.MO.merchantonboard.Pojo.FeedbackQuestionsDTO;
import com.jalviren.MO.merchantonboard.Pojo.MasterHistoryPojo;
import com.jalviren.MO.merchantonboard.Device;
import com.jalviren.MO.merchantonboard.R;
import com.jalviren.MO.merchantonboard.adapters.FeedbackMaterialsAdapter;
import com.jalviren.MO.merchantonboard.database.MerchantDbHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import stubserver.StubServer;

import static com.jalviren.MO.merchantonboard.Ui.await;
import static com.jalviren.MO.merchantonboard.Ui.shows;
import static com.jalviren.MO.merchantonboard.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    private StubServer stub;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startStub() throws Exception {
        stub = StubServer.shared();
        stub.signIn(context, "agent1");
        // These are granted before the activity exists, so it never stops to request them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Device.installMediaStore();
    }

    /** The feedback screen as the home tile opens it, once its form has loaded. */
    private FeedbackActivity open() throws Exception {
        Intent tile = new Intent(context, FeedbackActivity.class).putExtra("remaining", 3600000L);
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class, tile).setup().get();
        ListView questions = activity.findViewById(R.id.questionsListview);
        // The form is ready only once both question rows are laid out. Answering earlier would
        // find no RadioGroup.
        await(() -> questions.getChildCount() == 2);
        return activity;
    }

    private static void answer(Activity activity, int question, int option) {
        ListView questions = activity.findViewById(R.id.questionsListview);
        ((RadioGroup) questions.getChildAt(question).findViewById(R.id.optionRadioGroup)).getChildAt(option).performClick();
    }

    /** The camera's part: it writes a JPEG where the app asked. */
    private static void takeSticker(Activity activity) throws Exception {
        activity.findViewById(R.id.captureLogo).performClick();
        // Item 0 of the chooser is the one that launches the camera intent read next.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // A real 64x48 JPEG is written so the app can decode the image it reads back from that
        // path.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // Returning RESULT_OK makes the activity pick the file up, just as it would after a real
        // capture.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /** The form filled in for the merchant id, its questions answered, and the sticker taken. */
    private FeedbackActivity fill(String merchantId, int firstAnswer) throws Exception {
        FeedbackActivity activity = open();
        type(activity, R.id.merchantId, merchantId);
        type(activity, R.id.mobileNumber, "9876543210");
        type(activity, R.id.feedbackProviderName, "Asha Rao");
        ((Spinner) activity.findViewById(R.id.spinnerInterested)).setSelection(1);
        answer(activity, 1, 0);
        // A negative firstAnswer leaves question 0 unanswered, which incompleteFormsAreRefused
        // uses to trigger the missing-answer check.
        if (firstAnswer >= 0) {
            answer(activity, 0, firstAnswer);
        }
        takeSticker(activity);
        return activity;
    }

    private void fix() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(12.9715987);
        fix.setLongitude(77.5945627);
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // The simulated fix reaches listeners only when queued main-thread work runs, so the
        // looper is drained here.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void submitRefused(Activity activity, String refusal) throws Exception {
        activity.findViewById(R.id.submitFeedbackBtn).performClick();
        await(() -> refusal.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void completeFeedbackReachesTheStubAndTheHistory() throws Exception {
        FeedbackActivity activity = fill("1234567890", 0);
        EditText store = activity.findViewById(R.id.storeName);
        // The store name is filled in from the server's merchant lookup after the id is typed, so
        // it is awaited.
        await(() -> "Asha General Stores".contentEquals(store.getText()));
        ViewGroup materials = activity.findViewById(R.id.gridCheckbox);
        // The checkbox in the second material cell is ticked, and the payload later shows the list
        // as [2].
        materials.getChildAt(1).findViewById(R.id.cbBox).performClick();
        activity.findViewById(R.id.checkbox_delivery_card).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_card_count).getVisibility());
        // Plus, plus, minus takes the count from 0 to 2 and back to 1, which is the cardCount
        // asserted below.
        for (int id : new int[]{R.id.tv_card_plus, R.id.tv_card_plus, R.id.tv_card_minus}) {
            activity.findViewById(id).performClick();
        }
        type(activity, R.id.remarks, "Moved shop");
        // "Moved shop" is 10 characters, so the counter reads 10 out of 255.
        assertTrue(shows(activity, "10/255"));
        fix();

        activity.findViewById(R.id.submitFeedbackBtn).performClick();
        await(() -> activity.isFinishing());

        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The last key in the received map's iteration order is taken as this submission's id.
        long id = (Long) stub.feedback.received.keySet().toArray()[stub.feedback.received.size() - 1];
        JsonObject sent = stub.feedback.received.get(id);
        assertEquals("Asha General Stores", sent.get("storeName").getAsString());
        // Answers travel as a JSON object keyed by question, holding whatever ids the stub's form
        // gives the chosen options.
        assertEquals("{\"1\":3,\"2\":6}", sent.get("feedbackQuestions").toString());
        assertEquals("[2]", sent.get("fJalvirenMaterials").toString());
        assertEquals(1, sent.get("cardCount").getAsInt());
        // The fix of 12.9715987 is sent rounded to six decimals, which gives 12.971599.
        assertEquals("12.971599", sent.get("latitude").getAsString());
        StubServer.Part sticker = stub.feedback.stickers.get(id);
        // The upload name joins the merchant id and the id the server assigned to the feedback.
        assertEquals("QR_sticker_1234567890_" + id + ".jpg", sticker.filename);
        // 0xD9 is the final byte of the JPEG end-of-image marker, so the whole file arrived.
        assertEquals((byte) 0xD9, sticker.bytes[sticker.bytes.length - 1]);
        List<MasterHistoryPojo> history = new MerchantDbHelper(context).getMasterHistory("feedback");
        assertEquals(1, history.size());
        assertEquals("1234567890", history.get(0).getMerchantName());
    }

    @Test
    public void reboundRowsKeepTheirOwnMaterialAndOptions() throws Exception {
        FeedbackActivity activity = open();
        AbsListView materials = activity.findViewById(R.id.gridCheckbox);
        // Separate row views are built for items 0 and 1. Then first is rebound to item 0, as a
        // recycling list does.
        View first = materials.getAdapter().getView(0, null, materials);
        View second = materials.getAdapter().getView(1, null, materials);
        materials.getAdapter().getView(0, first, materials);
        second.findViewById(R.id.cbBox).performClick();
        // Only material 2 is selected, so clicking the second row did not toggle a material
        // through the rebound first row.
        assertEquals("[2]", ((FeedbackMaterialsAdapter) materials.getAdapter()).getSelectedMaterialIds().toString());

        AbsListView questions = activity.findViewById(R.id.questionsListview);
        View row = questions.getAdapter().getView(0, null, questions);
        // Rebinding the same row must replace its radio buttons rather than append to them, so the
        // count equals the option list size.
        questions.getAdapter().getView(0, row, questions);
        int options = ((FeedbackQuestionsDTO) questions.getAdapter().getItem(0)).getOtions().size();
        assertEquals(options, ((RadioGroup) row.findViewById(R.id.optionRadioGroup)).getChildCount());
    }

    @Test
    public void unknownMerchantIdsAreRefused() throws Exception {
        FeedbackActivity activity = open();
        type(activity, R.id.merchantId, "9999999999");
        // Typing an unknown id triggers a lookup whose refusal clears the field.
        await(() -> "9999999999 Not Found".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", ((EditText) activity.findViewById(R.id.merchantId)).getText().toString());

        // A CUST id is not checked while typed; the server refuses it on submit.
        int stored = stub.feedback.received.size();
        FeedbackActivity cust = fill("CUST000001", 0);
        fix();
        cust.findViewById(R.id.submitFeedbackBtn).performClick();
        EditText merchantId = cust.findViewById(R.id.merchantId);
        // This refusal appears as an error on the field, not as a toast.
        await(() -> "Merchant id not found".equals(String.valueOf(merchantId.getError())));
        assertFalse(cust.isFinishing());
        // The received count is unchanged, so the refused submit stored nothing on the stub.
        assertEquals(stored, stub.feedback.received.size());
    }

    @Test
    public void incompleteFormsAreRefused() throws Exception {
        int stored = stub.feedback.received.size();
        FeedbackActivity activity = fill("1234567890", -1);
        submitRefused(activity, "Please complete all questions to proceed");

        answer(activity, 0, 1);
        // Choosing option 1 for question 0 brings up the reason prompt, which makes remarks
        // mandatory.
        assertTrue(shows(activity, context.getString(R.string.feedback_reason)));
        submitRefused(activity, "Please enter remarks");

        type(activity, R.id.remarks, "Closed on weekdays");
        // Tapping the preview removes the captured sticker and shows the capture button again.
        activity.findViewById(R.id.imgPriview).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.captureLogo).getVisibility());
        submitRefused(activity, "Please capture sticker image");

        // Complete, but with no location fix yet: the agent is asked first.
        takeSticker(activity);
        activity.findViewById(R.id.submitFeedbackBtn).performClick();
        AlertDialog location = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog text is matched on a fragment of the message, not the whole string.
        assertTrue(((TextView) location.findViewById(android.R.id.message)).getText().toString().contains("failed to fetch"));
        assertEquals(stored, stub.feedback.received.size());
    }

    @Test
    public void expiredSessionReturnsToSignIn() throws Exception {
        // A token that cannot be valid makes the form's first request fail authorization.
        context.getSharedPreferences("AgentCredentials", Context.MODE_PRIVATE).edit().putString("token", "expired").commit();
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        await(() -> activity.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Sign-out clears the stored agent name along with the session.
        assertNull(context.getSharedPreferences("AgentCredentials", Context.MODE_PRIVATE).getString("agentName", null));
    }
}
