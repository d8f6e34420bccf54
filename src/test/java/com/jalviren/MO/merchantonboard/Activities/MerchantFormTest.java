/*
 * Walks the two-page merchant form and the draft list for a signed-in agent, checking both the
 * widgets and what MerchantDbHelper stores. fillPageOne fills a valid first page; the type, pick
 * and setTime helpers drive widgets, and pick and the time picker idle the main looper so
 * listeners run before the next step. Page one hands its merchant to page two through
 * ContentOneActivity's static map, and each next screen is built from the intent the previous one
 * started. The geocoder is replaced by Device.DeviceGeocoder through Robolectric's shadow config,
 * so the address written into a draft comes from that shadow.
 */
package com.jalviren.MO.merchantonboard.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.jalviren.MO.merchantonboard.Pojo.MerchantPOJO;
import com.jalviren.MO.merchantonboard.Device;
import com.jalviren.MO.merchantonboard.R;
import com.jalviren.MO.merchantonboard.adapters.DraftAdapter;
import com.jalviren.MO.merchantonboard.database.MerchantDbHelper;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import stubserver.StubServer;

import static android.os.Looper.getMainLooper;
import static com.jalviren.MO.merchantonboard.Ui.await;
import static com.jalviren.MO.merchantonboard.Ui.text;
import static com.jalviren.MO.merchantonboard.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.DeviceGeocoder.class)
public class MerchantFormTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final MerchantDbHelper db = new MerchantDbHelper(context);

    @Before
    public void signIn() throws Exception {
        StubServer.shared().signIn(context, "agent1");
        // selectedFormNumber is a static field that outlives a test, so it is emptied before each
        // one.
        DraftAdapter.selectedFormNumber = "";
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static void pick(Activity screen, int id, int position) {
        ((Spinner) screen.findViewById(id)).setSelection(position);
        // Idling lets the spinner's selection listener run before the caller goes on.
        shadowOf(getMainLooper()).idle();
    }

    private static TimePickerDialog openTimePicker(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
        // The picker lives in the activity's framework FragmentManager, not the support one, under
        // the tag Timepickerdialog.
        return (TimePickerDialog) screen.getFragmentManager().findFragmentByTag("Timepickerdialog");
    }

    private static void setTime(Activity screen, int id, int hourOfDay, int minute) {
        TimePickerDialog picker = openTimePicker(screen, id);
        // Calling the listener directly acts as the user confirming a 24-hour time; 21:00 is later
        // stored as 09:00 PM.
        picker.getOnTimeSetListener().onTimeSet(picker, hourOfDay, minute, 0);
    }

    private ContentOneActivity fillPageOne(String merchantId) {
        ContentOneActivity one = Robolectric.buildActivity(ContentOneActivity.class).setup().get();
        type(one, R.id.formNumber, merchantId);
        type(one, R.id.nameOfMerchant, "Asha Devi");
        pick(one, R.id.firmsLegalConstitution, 1);
        // The month passed to onDateSet is zero-based, so (1990, 2, 5) is 5 March 1990, stored as
        // 05/03/1990.
        one.onDateSet(null, 1990, 2, 5);
        type(one, R.id.registerOfficeAddress, "12 MG Road");
        type(one, R.id.city, "Pune");
        pick(one, R.id.businessCity, 1);
        type(one, R.id.pincode, "411001");
        type(one, R.id.mobileNumber, "9876543210");
        return one;
    }

    @Test
    public void agentFillsBothPagesAndReachesTheBankScreen() throws Exception {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(18.52);
        // The GPS fix, with only a latitude, is set before page one opens; the draft later records
        // 18.52.
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation("gps", fix);
        final ContentOneActivity one = fillPageOne("1234567890");
        final EditText merchantId = one.findViewById(R.id.formNumber);
        // Page one turns the id bold and puts five plans in the database asynchronously; both must
        // be done before continuing.
        await(() -> merchantId.getTypeface().getStyle() == Typeface.BOLD && db.getPlans().size() == 5);
        // The extra number from the dialog is appended, so the stored mobile field becomes
        // 9876543210|9123456780| with a trailing separator.
        one.findViewById(R.id.addMoreMobileNumber).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.rowAddMobileNumber)).setText("9123456780");
        ShadowDialog.getLatestDialog().findViewById(R.id.rowSaveAddMobileButton).performClick();
        // The 15 s autosave records the address the geocoder answered for the fix.
        await(() -> {
            // Each poll moves the looper clock on by 15 s, so the autosave timer keeps firing
            // until the geocoded address is stored.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(15));
            return db.getDraft("1234567890").getLatlongAddress().startsWith("12 MG Road,Pune");
        });
        one.findViewById(R.id.fabContent1).performClick();

        Intent pageTwo = shadowOf(one).getNextStartedActivity();
        // Page two is built from the intent page one started, so it receives what page one passed
        // along.
        ContentTwoActivity two = Robolectric.buildActivity(ContentTwoActivity.class, pageTwo).setup().get();
        Spinner plans = two.findViewById(R.id.planChoosed);
        // The plan spinner lists the five stored plans, the first being Gold and the fifth
        // E(Free).
        assertEquals("Gold/E(Free)", plans.getItemAtPosition(0) + "/" + plans.getItemAtPosition(4));
        type(two, R.id.email, "asha@example.com");
        type(two, R.id.panNumber, "ABCDE1234F");
        type(two, R.id.gstNumber, "27ABCDE1234F1Z5");
        setTime(two, R.id.edtStartingTime, 9, 30);
        setTime(two, R.id.edtClosingTime, 21, 0);
        // Nature of business at position 5 gives MCC 5411 in both the stored draft and the
        // merchant handed on.
        pick(two, R.id.natureOfBusiness, 5);
        pick(two, R.id.annualTransaction, 1);
        pick(two, R.id.spinnerCurrentPayMechanism, 2);
        type(two, R.id.chequeOrRef, "CHQ001");
        two.findViewById(R.id.fabContent2).performClick();
        assertEquals(BankAccountDetailsActivity.class.getName(),
                shadowOf(two).getNextStartedActivity().getComponent().getClassName());

        MerchantPOJO draft = db.getDraft("1234567890");
        assertEquals("Asha Devi", draft.getLegalName());
        assertEquals("05/03/1990", draft.getdOB());
        assertEquals("Maharashtra", draft.getState());
        assertEquals("9876543210|9123456780|", draft.getMobile());
        assertEquals(18.52, draft.getLatitude(), 1e-9);
        assertEquals("5411", draft.getMccCode());
        assertEquals("09:00 PM", draft.getClosingTime());
        assertEquals("CHQ001", draft.getChequeOrReferenceNumber());
        // Page two leaves its merchant in the static map under ContentTwoPOJO.
        MerchantPOJO handedOn = ContentOneActivity.getMerchantsByKey().get("ContentTwoPOJO");
        assertEquals("1234567890", handedOn.getFormNumber());
        assertEquals("5411", handedOn.getMccCode());
    }

    @Test
    public void merchantIdIsGeneratedOrTypedAndChecked() throws Exception {
        ContentOneActivity one = Robolectric.buildActivity(ContentOneActivity.class).setup().get();
        // With no id, the next-page button stops at the emptyMerchantId toast.
        one.findViewById(R.id.fabContent1).performClick();
        assertEquals(context.getString(R.string.emptyMerchantId), toast());

        type(one, R.id.formNumber, "12345");
        // A five-digit id fails the length check and the field is cleared.
        one.findViewById(R.id.txtSaveAsDraft).performClick();
        assertEquals(context.getString(R.string.merchantIdLength), toast());
        assertEquals("", text(one, R.id.formNumber));

        type(one, R.id.formNumber, "9999999999");
        // A well-formed id the stub does not know yields a Not Found toast and clears the field.
        await(() -> "9999999999 Not Found".equals(toast()));
        assertEquals("", text(one, R.id.formNumber));

        // radio_yes generates an id starting with CUST, after which validation moves on to the
        // next missing field.
        one.findViewById(R.id.radio_yes).performClick();
        assertTrue(text(one, R.id.formNumber).startsWith("CUST"));
        one.findViewById(R.id.fabContent1).performClick();
        assertEquals("Firms Legal Constitution Missing", toast());
    }

    @Test
    public void draftReopensWithItsValuesAndDiscardRemovesIt() throws Exception {
        ContentOneActivity one = fillPageOne("CUST4242");
        type(one, R.id.contactPersonName, "Meher Kapoor");
        type(one, R.id.landlineNumber, "01412223344");
        await(() -> db.getPlans().size() == 5);
        // Position 7 of the legal constitution spinner brings in the free-text edtFirmsOther
        // field, whose value survives reopening.
        pick(one, R.id.firmsLegalConstitution, 7);
        type(one, R.id.edtFirmsOther, "Cooperative");
        type(one, R.id.city, "Punee");
        one.findViewById(R.id.city).requestFocus();
        // Moving focus off the city field clears an unaccepted value such as Punee.
        one.findViewById(R.id.pincode).requestFocus();
        assertEquals("", text(one, R.id.city));
        one.findViewById(R.id.txtSaveAsDraft).performClick();
        assertEquals(context.getString(R.string.draft_saved), toast());
        MerchantPOJO stored = db.getDraft("CUST4242");
        // Page-two values are written straight into the stored draft so that reopening can be
        // checked to select them in its spinners.
        stored.setAnnualTransactionVolume("Above 20 Lakh");
        stored.setPlanSelected("Bronze");
        stored.setCurrentPayMechanism("Cash");
        db.updateDraft(stored);

        DraftActivity drafts = Robolectric.buildActivity(DraftActivity.class).setup().get();
        // The draft list shows one draft, and clicking its row starts page one for it.
        assertEquals("Draft count : 1", text(drafts, R.id.draftCount));
        ListView list = drafts.findViewById(R.id.listviewDraftListview);
        View row = list.getChildAt(0);
        row.findViewById(R.id.parentLLView).performClick();
        Intent reopen = shadowOf(drafts).getNextStartedActivity();
        ContentOneActivity again = Robolectric.buildActivity(ContentOneActivity.class, reopen).setup().get();
        assertEquals("CUST4242", text(again, R.id.formNumber));
        assertEquals("Asha Devi", text(again, R.id.legalEntityName));
        assertEquals("05/03/1990", text(again, R.id.dateOfBirth));
        assertEquals("Cooperative", text(again, R.id.edtFirmsOther));
        // Pincode, contact name and landline are only in place after the looper idles, and
        // reopening leaves them stored unchanged.
        shadowOf(getMainLooper()).idle();
        assertEquals("411001|Meher Kapoor|01412223344", text(again, R.id.pincode) + "|"
                + text(again, R.id.contactPersonName) + "|" + text(again, R.id.landlineNumber));
        stored = db.getDraft("CUST4242");
        assertEquals("411001|Meher Kapoor|01412223344", stored.getPincode() + "|"
                + stored.getContactPersonName() + "|" + stored.getLandlineNumber());
        again.findViewById(R.id.fabContent1).performClick();
        ContentTwoActivity two = Robolectric.buildActivity(ContentTwoActivity.class, shadowOf(again).getNextStartedActivity()).setup().get();
        shadowOf(getMainLooper()).idle();
        assertEquals("Above 20 Lakh|Bronze|Cash", ((Spinner) two.findViewById(R.id.annualTransaction)).getSelectedItem() + "|"
                + ((Spinner) two.findViewById(R.id.planChoosed)).getSelectedItem() + "|"
                + ((Spinner) two.findViewById(R.id.spinnerCurrentPayMechanism)).getSelectedItem());
        assertEquals("Bronze", db.getDraft("CUST4242").getPlanSelected());

        // Discard goes through a confirmation dialog, after which both the draft table and the
        // list adapter are empty.
        row.findViewById(R.id.draftDiscard).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(db.getAllDrafts().isEmpty());
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void pageTwoOpensTimesOnTheHourOfDayAndFreePlansTakeNoPayment() {
        MerchantPOJO merchant = new MerchantPOJO();
        merchant.setFormNumber("CUST1");
        // Page two reads its merchant from the static map under ContentOnePOJO, so seeding it lets
        // page two open without page one.
        ContentOneActivity.getMerchantsByKey().put("ContentOnePOJO", merchant);
        ContentTwoActivity two = Robolectric.buildActivity(ContentTwoActivity.class).setup().get();

        TimeZone zone = TimeZone.getDefault();
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // The default zone is shifted so the local hour is 15; at 09 UTC the offset is +6 h, and
        // at 20 UTC it is -5 h. The picker opens on the current hour, so it must read 15.
        TimeZone.setDefault(new SimpleTimeZone((15 - utcHour) * 3600000, "afternoon"));
        try {
            assertEquals(15, openTimePicker(two, R.id.edtStartingTime).getSelectedTime().getHour());
        } finally {
            // TimeZone's default is shared by the whole JVM, so it is put back in finally.
            TimeZone.setDefault(zone);
        }

        // Position 4 is the free plan: the payment section hides and a saved draft stores NA for
        // both pay mechanism and cheque reference.
        pick(two, R.id.planChoosed, 4);
        assertEquals(View.GONE, two.findViewById(R.id.parentPaymentAndChequeReference).getVisibility());
        two.findViewById(R.id.txtSaveAsDraft).performClick();
        assertEquals("NA", db.getDraft("CUST1").getCurrentPayMechanism());
        assertEquals("NA", db.getDraft("CUST1").getChequeOrReferenceNumber());
    }
}
