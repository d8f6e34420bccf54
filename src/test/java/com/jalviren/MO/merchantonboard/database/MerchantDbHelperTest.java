/*
 * Robolectric tests of MerchantDbHelper's tables, run against the application context. They cover
 * drafts from insert through update to delete, bank data imported from the app's asset, plans,
 * ticket history filtered by agent and status, master history by type, and merchants' MCC. The
 * last test checks the version comparison in AppUtils.isUpdateAvailable. Each test builds its rows
 * with Gson or setters and reads them back through the helper's getters.
 */
package com.jalviren.MO.merchantonboard.database;

import android.content.Context;

import com.google.gson.Gson;
import com.jalviren.MO.merchantonboard.Helpers.AppUtils;
import com.jalviren.MO.merchantonboard.Pojo.MasterHistoryPojo;
import com.jalviren.MO.merchantonboard.Pojo.MerchantPOJO;
import com.jalviren.MO.merchantonboard.Pojo.PlanPOJO;
import com.jalviren.MO.merchantonboard.Pojo.Ticket;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MerchantDbHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance for each test, so each test has its own helper; counts such as
     * one draft or the first merchant assume that a test starts with no rows.
     */
    private final MerchantDbHelper db = new MerchantDbHelper(context);

    private static MerchantPOJO merchant(String formNumber, String name) {
        MerchantPOJO merchant = new MerchantPOJO();
        merchant.setFormNumber(formNumber);
        merchant.setNameOfMerchant(name);
        return merchant;
    }

    @Test
    public void draftLivesFromInsertToDelete() {
        MerchantPOJO draft = merchant("F100", "Asha Stores");
        assertFalse(db.draftExists(draft));
        assertTrue(db.insertDraft(draft));
        assertTrue(db.draftExists(draft));

        draft.setNameOfMerchant("Asha General Stores");
        assertTrue(db.updateDraft(draft));
        assertEquals("Asha General Stores", db.getDraft("F100").getNameOfMerchant());
        assertEquals(1, db.getAllDrafts().size());

        db.deleteDraft(draft);
        assertFalse(db.draftExists(draft));
        // A missing draft comes back as an object with an empty form number, not as null.
        assertEquals("", db.getDraft("F100").getFormNumber());
    }

    @Test
    public void bankListImportsFromAssetAndGivesIfscByName() throws Exception {
        InputStream in = context.getAssets().open("jsons/bankIfsc.json");
        // The \A delimiter makes the whole stream one token; an empty asset would make next throw.
        String json = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        // The expected values come from the asset's first bank entry, so the test follows changes
        // to that data.
        JSONObject first = new JSONObject(json).getJSONArray("BankData").getJSONObject(0);

        db.importBankData(json);

        assertTrue(db.getBankNames().contains(first.getString("NAME")));
        assertEquals(first.getString("IFSC"), db.getBankIfsc(first.getString("NAME")));
        assertEquals("", db.getBankIfsc("No Such Bank"));
    }

    @Test
    public void savedPlansReplaceTheOldOnes() {
        db.savePlans(new Gson().fromJson("{\"plans\":[\"Old\"]}", PlanPOJO.class));
        db.savePlans(new Gson().fromJson("{\"plans\":[\"A\",\"B\",\"C\"]}", PlanPOJO.class));
        // Only the second list remains, in the order it was saved.
        assertEquals(Arrays.asList("A", "B", "C"), db.getPlans());
    }

    @Test
    public void ticketsAreFilteredByStatusAndAgent() {
        ArrayList<Ticket> tickets = new ArrayList<>();
        tickets.add(new Gson().fromJson("{\"ticketNo\":\"1\",\"status\":\"Open - new\",\"formNo\":\"F1\",\"modified\":\"2026-01-02\"}", Ticket.class));
        tickets.add(new Gson().fromJson("{\"ticketNo\":\"2\",\"status\":\"Closed\",\"formNo\":\"F2\",\"modified\":\"2026-01-01\"}", Ticket.class));
        // Ticket 3 has no formNo and appears in none of the results below.
        tickets.add(new Gson().fromJson("{\"ticketNo\":\"3\",\"status\":\"Open\",\"modified\":\"2026-01-03\"}", Ticket.class));
        db.insertHistory(tickets, "agent1", context);

        assertEquals("1", db.getTickets("agent1", "Open").get(0).getTicketNo());
        // The filter Open matches the status Open - new.
        assertEquals(1, db.getTickets("agent1", "Open").size());
        assertEquals("2", db.getTickets("agent1", "Closed").get(0).getTicketNo());
        assertEquals(2, db.getTickets("agent1", "All").size());
        // Ticket 2 comes ahead of ticket 1 even though it was inserted after it.
        assertEquals("2", db.getTickets("agent1", "All").get(0).getTicketNo());
        // A filter that is not Open, Closed or All still gives one of the agent's tickets.
        assertEquals(1, db.getTickets("agent1", "Anything").size());
        assertEquals(0, db.getTickets("agent2", "All").size());
    }

    @Test
    public void masterHistoryIsKeptApartByType() {
        db.insertMasterHistory(new MasterHistoryPojo("visit", "Ravi", "9000000001", "now", "Success", "--"));
        db.insertMasterHistory(new MasterHistoryPojo("feedback", "Meena", "9000000002", "now", "Success", "--"));

        // The first constructor argument is the type that getMasterHistory filters on.
        assertEquals(1, db.getMasterHistory("visit").size());
        assertEquals("Ravi", db.getMasterHistory("visit").get(0).getMerchantName());
        assertEquals("Meena", db.getMasterHistory("feedback").get(0).getMerchantName());
    }

    @Test
    public void storedMerchantKeepsItsMccInBothReads() {
        MerchantPOJO merchant = merchant("F7", "Kiran Traders");
        merchant.setMccCode("5411");
        db.insertMerchant(merchant);

        assertEquals("5411", db.getAllMerchants().get(0).getMccCode());
        assertEquals("5411", db.getMerchant("F7").getMccCode());
    }

    @Test
    public void updateIsAvailableOnlyForAHigherNumericVersion() {
        // For 2.4.0 against 2.3.9, the 2s are equal and 4 exceeds 3, so an update is available;
        // equal or lower versions, text that is not a number and null all give false.
        assertTrue(AppUtils.isUpdateAvailable("2.4.0", "2.3.9"));
        assertFalse(AppUtils.isUpdateAvailable("2.3.9", "2.3.9"));
        assertFalse(AppUtils.isUpdateAvailable("2.3.8", "2.3.9"));
        assertFalse(AppUtils.isUpdateAvailable("Varies with device", "2.3.9"));
        assertFalse(AppUtils.isUpdateAvailable(null, "2.3.9"));
    }
}
