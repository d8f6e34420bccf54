/*
 * Stores the merchant onboarding data in a local SQLite database and converts rows to and from the
 * app's model objects. onCreate builds six tables: merchant forms, banks, plans, per-agent ticket
 * history, drafts and a typed history log. Merchant rows map column by column onto MerchantPOJO,
 * while drafts, history tickets and master-history entries are kept whole as Gson JSON text in a
 * single column and parsed back on read. Every method opens the database through this helper, and
 * several readers close it when done, so the next call reopens it. insertHistory clears the
 * History table before it writes, so that table only ever holds the latest ticket list.
 */
package com.jalviren.MO.merchantonboard.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jalviren.MO.merchantonboard.Pojo.MasterHistoryPojo;
import com.jalviren.MO.merchantonboard.Pojo.MerchantPOJO;
import com.jalviren.MO.merchantonboard.Pojo.PlanPOJO;
import com.jalviren.MO.merchantonboard.Pojo.Ticket;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MerchantDbHelper extends SQLiteOpenHelper {

    /**
     * Raising this number makes Android call onUpgrade on existing installs, which drops every
     * table, so all stored merchants, drafts and history are lost.
     */
    private static final int DATABASE_VERSION = 4;
    private static final String DATABASE_NAME = "MyDb.db";
    /**
     * Tag used for every Log call in this helper.
     */
    private static String logTag = MerchantDbHelper.class.getSimpleName();

    public MerchantDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs once, when the database file is first created. Each statement runs in sequence inside
     * one try, so if one fails, the error is logged and the tables after it are not created.
     */
    @Override
    public void onCreate(final SQLiteDatabase db) {
        try {
            // Column order here fixes the cursor indexes used by getMerchant and getAllMerchants:
            // FormNumber is index 0 and DeliveryStatus is index 31 with SELECT *.
            db.execSQL("create table if not exists Merchant " +
                    "(FormNumber VARCHAR PRIMARY KEY," +
                    "NameOfMerchant VARCHAR," +
                    "LegalName VARCHAR," +
                    "StoreName VARCHAR," +
                    "DOB VARCHAR," +
                    "FirmsLegalConstitution VARCHAR," +
                    "RegisteredOfficeAddress VARCHAR," +
                    "City VARCHAR," +
                    "Pincode VARCHAR," +
                    "ContactPersonName VARCHAR," +
                    "Mobile VARCHAR," +
                    "LandlineNumber VARCHAR," +
                    "NatureOfBusiness VARCHAR," +
                    "MonthlyTransactionVolume VARCHAR," +
                    "Email VARCHAR," +
                    "PAN VARCHAR," +
                    "GST VARCHAR," +
                    "Location VARCHAR," +
                    "Date VARCHAR," +
                    "AccBankName VARCHAR," +
                    "AccBeneficiaryName VARCHAR," +
                    "AccEnteredAccountName VARCHAR," +
                    "AccountNo VARCHAR," +
                    "AccIFSC VARCHAR," +
                    "AccCity VARCHAR," +
                    "AccNatureOfAccount INTEGER," +
                    "verificatonDoneBy VARCHAR," +
                    "traceNumber VARCHAR," +
                    "Status VARCHAR," +
                    "PlanChoosed VARCHAR," +
                    "folderPath VARCHAR," +
                    "DeliveryStatus VARCHAR);");

            // Rows are read by position: index 1 is BankName and index 2 is BankIFSC, as used by
            // getBankNames and getBankIfsc.
            db.execSQL("create table if not exists Bank" +
                    " (BankNo INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "BankName VARCHAR," +
                    "BankIFSC VARCHAR)");

            db.execSQL("create table if not exists Plans" +
                    " (PlanNo INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "PlanName VARCHAR)");

            // The composite key lets the same form number appear once per agent; insertHistory
            // relies on it for CONFLICT_REPLACE. Column index 2, histNameOfMerchant, holds the
            // full ticket JSON, not just a name.
            db.execSQL("create table if not exists History" +
                    " (histAgentId VARCHAR," +
                    "histFormNumber VARCHAR," +
                    "histNameOfMerchant VARCHAR," +
                    "histMerchantMob VARCHAR," +
                    "histCreatedDate VARCHAR," +
                    "histSubmitTime VARCHAR," +
                    "histDeliveryTime VARCHAR," +
                    "histNoOfImagesSent TINYINT(2)," +
                    "histStatus VARCHAR, " +
                    "PRIMARY KEY(histAgentId,histFormNumber));");

            // DraftFormNumber has no unique constraint, so several drafts can share a form number;
            // index 2 holds the MerchantPOJO JSON.
            db.execSQL("create table if not exists Draft" +
                    " (DraftNo INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                    "DraftFormNumber VARCHAR," +
                    "DraftValue VARCHAR" +
                    ")");

            // histNameOfMerchant here, index 2, holds the whole MasterHistoryPojo as JSON, and
            // historyType is the lookup key for getMasterHistory.
            db.execSQL("create table if not exists MST_HISTORY_TABLE" +
                    " (historyNo INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                    "historyType VARCHAR," +
                    "histNameOfMerchant VARCHAR" +
                    ")");

            Log.e(logTag, "All tables created !!");
        } catch (RuntimeException runtimeExcep) {
            Log.e(logTag, "" + runtimeExcep.toString());
        } catch (Exception e) {
            Log.e(logTag, "" + e.toString());
        }

    }

    /**
     * Drops all six tables and rebuilds them, whatever oldVersion and newVersion are, so no data
     * survives a version change.
     */
    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS Merchant");
        db.execSQL("DROP TABLE IF EXISTS Bank");
        db.execSQL("DROP TABLE IF EXISTS Plans");
        db.execSQL("DROP TABLE IF EXISTS History");
        db.execSQL("DROP TABLE IF EXISTS Draft");
        db.execSQL("DROP TABLE IF EXISTS MST_HISTORY_TABLE");
        onCreate(db);
    }

    /**
     * Expects a JSON object whose "BankData" array holds objects with "NAME" and "IFSC". Rows are
     * appended and the table is not cleared first, so importing the same list twice stores every
     * bank twice. If element j lacks a key, the loop stops there and rows 0 to j-1 stay inserted.
     */
    public void importBankData(String bankResponse) {
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            JSONObject obj = new JSONObject(bankResponse);
            JSONArray bankData = obj.getJSONArray("BankData");
            for (int j = 0; j < bankData.length(); j++) {
                String ifsc = bankData.getJSONObject(j).getString("IFSC");
                db.execSQL("INSERT INTO Bank" +
                        "(BankName,BankIFSC) VALUES (?,?" +
                        ");", new Object[]{bankData.getJSONObject(j).getString("NAME"), ifsc});
            }
        } catch (JSONException e) {
            Log.e(logTag, "Exception Log: " + e.toString());
        } catch (Exception e) {
            Log.e(logTag, "Exception Log: " + e.toString());
        }
    }

    /**
     * Replaces the plan list: the delete and the inserts run as separate statements with no
     * transaction. Exceptions, including a null list from getPlans, are not caught here and reach
     * the caller.
     */
    public void savePlans(PlanPOJO planList) {
        SQLiteDatabase db = this.getReadableDatabase();
        db.delete("Plans", null, null);
        for (String plan : planList.getPlans()) {
            db.execSQL("INSERT INTO Plans" + "(PlanName) VALUES (?);", new Object[]{String.valueOf(plan)});
        }
    }

    /**
     * Returns plan names in the order the cursor yields them, or an empty list when the table is
     * empty.
     */
    public List<String> getPlans() {
        List<String> plansList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            String selectQuery = "SELECT  * FROM Plans";
            Cursor cursor = db.rawQuery(selectQuery, null);
            try {
                if (cursor.moveToFirst()) {
                    do {
                        // Index 1 is PlanName; index 0 is the autoincrement PlanNo.
                        String planName = cursor.getString(1);
                        plansList.add(planName);
                    } while (cursor.moveToNext());
                }
            } finally {
                try {

                    cursor.close();
                } catch (Exception e) {
                }
            }
        } finally {
            try {

                // Closes the helper's shared database; a later getReadableDatabase or
                // getWritableDatabase call on this helper opens it again.
                db.close();
            } catch (Exception e) {
                Log.e(logTag, "Exception Log" + e.toString());
            }
        }
        return plansList;
    }

    /**
     * Lists every BankName, duplicates included, for example when importBankData has run twice.
     */
    public ArrayList<String> getBankNames() {
        ArrayList<String> bankList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            String selectQuery = "SELECT  * FROM Bank";
            Cursor cursor = db.rawQuery(selectQuery, null);
            try {
                if (cursor.moveToFirst()) {
                    do {
                        String bankName = cursor.getString(1);
                        bankList.add(bankName);
                    } while (cursor.moveToNext());
                }
            } finally {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
        } finally {
            try {
                db.close();
            } catch (Exception e) {
            }
        }
        return bankList;
    }

    /**
     * Looks up the IFSC for a bank name by exact, case-sensitive equality. It returns "" when
     * nothing matches or when any exception is thrown. If the name appears more than once, the
     * first row the cursor returns wins.
     */
    public String getBankIfsc(CharSequence bankName) {
        String bankIFSC = "";

        String selectQuery = "SELECT  * FROM Bank WHERE BankName=?";
        SQLiteDatabase db = this.getReadableDatabase();

        try {
            // String.valueOf turns a null bankName into the text "null", so a null argument
            // searches for a bank literally named "null".
            Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(bankName)});
            try {
                if (cursor.moveToFirst()) {
                    bankIFSC = cursor.getString(2);
                }
            } catch (Exception e) {
            } finally {
                cursor.close();
                db.close();
            }
        } catch (Exception e) {
        } finally {
            db.close();
        }
        return bankIFSC;
    }

    /**
     * Writes one merchant form and returns the new row id. The result is 0 if an exception is
     * thrown before the insert, and -1 if SQLiteDatabase.insert reports failure, such as a second
     * row with the same FormNumber.
     */
    public long insertMerchant(MerchantPOJO merchantPOJO) {
        long rowid = 0;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("FormNumber", merchantPOJO.getFormNumber());
            values.put("NameOfMerchant", merchantPOJO.getNameOfMerchant());
            values.put("LegalName", merchantPOJO.getLegalName());
            // The StoreName column stores the MCC code; getMerchant and getAllMerchants read it
            // back through setMccCode, so the value round-trips.
            values.put("StoreName", merchantPOJO.getMccCode());
            values.put("DOB", merchantPOJO.getdOB());
            values.put("FirmsLegalConstitution", merchantPOJO.getFirmsLegalConstitution());
            values.put("RegisteredOfficeAddress", merchantPOJO.getRegisteredOfficeAddress());
            values.put("City", merchantPOJO.getCity());
            values.put("Pincode", merchantPOJO.getPincode());
            values.put("ContactPersonName", merchantPOJO.getContactPersonName());
            values.put("Mobile", merchantPOJO.getMobile());
            values.put("LandlineNumber", merchantPOJO.getLandlineNumber());
            values.put("NatureOfBusiness", merchantPOJO.getNatureOfBusiness());
            // MonthlyTransactionVolume holds the annual transaction volume value, read back with
            // setAnnualTransactionVolume.
            values.put("MonthlyTransactionVolume", merchantPOJO.getAnnualTransactionVolume());
            values.put("Email", merchantPOJO.getEmail());
            values.put("PAN", merchantPOJO.getpAN());
            values.put("GST", merchantPOJO.getgST());
            // The Location column receives the longitude value; neither getMerchant nor
            // getAllMerchants reads this column back.
            values.put("Location", merchantPOJO.getLongitude());
            values.put("Date", merchantPOJO.getDate());
            values.put("AccBankName", merchantPOJO.getAccBankName());
            values.put("AccBeneficiaryName", merchantPOJO.getAccBeneficiaryName());
            values.put("AccEnteredAccountName", merchantPOJO.getAccEnteredAccountName());
            values.put("AccountNo", merchantPOJO.getAccountNo());
            values.put("AccIFSC", merchantPOJO.getAccIFSC());
            values.put("AccCity", merchantPOJO.getAccCity());
            values.put("AccNatureOfAccount", merchantPOJO.getAccNatureOfAccount());
            values.put("verificatonDoneBy", merchantPOJO.getVerificatonDoneBy());
            values.put("traceNumber", merchantPOJO.getTraceNumber());
            values.put("Status", merchantPOJO.getStatus());
            values.put("folderPath", merchantPOJO.getFolderPath());
            values.put("PlanChoosed", merchantPOJO.getPlanSelected());

            // DeliveryStatus is not put here, so a new row has NULL there until
            // updateDeliveryStatus runs.
            rowid = db.insert("Merchant", null, values);
        } catch (SQLiteConstraintException sqlEx) {
            Log.e(logTag, "" + sqlEx.toString());
        } catch (Exception e) {
            Log.e(logTag, "" + e.toString());
        }
        return rowid;
    }

    /**
     * Like the other single-column updates below, this matches nothing and changes nothing
     * silently when the form number is absent. SQL errors are not caught and reach the caller.
     */
    public void updateVerificationDoneBy(String username, String merchantformNo) {
        String updateQuery = "UPDATE Merchant SET verificatonDoneBy=? WHERE FormNumber=?";
        SQLiteDatabase db = this.getReadableDatabase();

        // String.valueOf writes the text "null" for a null username instead of SQL NULL.
        db.execSQL(updateQuery, new Object[]{String.valueOf(username), String.valueOf(merchantformNo)});

    }

    public void updateAccBeneficiaryName(String beneficiaryName, String merchantformNo) {
        String updateQuery = "UPDATE Merchant SET AccBeneficiaryName=? WHERE FormNumber=?";
        SQLiteDatabase db = this.getReadableDatabase();
        db.execSQL(updateQuery, new Object[]{String.valueOf(beneficiaryName), String.valueOf(merchantformNo)});
    }

    public void updateStatus(String status, String merchantformNo) {
        String updateQuery = "UPDATE Merchant SET Status=? WHERE FormNumber=?";
        SQLiteDatabase db = this.getReadableDatabase();
        db.execSQL(updateQuery, new Object[]{String.valueOf(status), String.valueOf(merchantformNo)});
    }

    public void updateTraceNumber(String traceNumber, String merchantformNo) {
        String updateQuery = "UPDATE Merchant SET traceNumber=? WHERE FormNumber=?";
        SQLiteDatabase db = this.getReadableDatabase();
        db.execSQL(updateQuery, new Object[]{String.valueOf(traceNumber), String.valueOf(merchantformNo)});
    }

    public void updateDeliveryStatus(String deliveryStatus, String merchantformNo) {
        String updateQuery = "UPDATE Merchant SET DeliveryStatus=? WHERE FormNumber=?";
        SQLiteDatabase db = this.getReadableDatabase();
        db.execSQL(updateQuery, new Object[]{String.valueOf(deliveryStatus), String.valueOf(merchantformNo)});
    }

    /**
     * Returns a MerchantPOJO filled from the row with this form number, or an empty MerchantPOJO
     * when none exists. Because FormNumber is the primary key, the loop body runs at most once.
     */
    public MerchantPOJO getMerchant(String merchantformNo) {
        MerchantPOJO merchantPOJO = new MerchantPOJO();
        // Prefixing rowid shifts every table column one index to the right. For example,
        // FormNumber is read at index 1 and DeliveryStatus at index 32.
        String selectQuery = "SELECT rowid, * FROM Merchant WHERE FormNumber=?";
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(merchantformNo)});
            try {
                if (cursor.moveToFirst()) {
                    do {
                        // The implicit SQLite rowid is stored as a string.
                        merchantPOJO.setRowId(cursor.getString(0));
                        merchantPOJO.setFormNumber(cursor.getString(1));
                        merchantPOJO.setNameOfMerchant(cursor.getString(2));
                        merchantPOJO.setLegalName(cursor.getString(3));
                        merchantPOJO.setMccCode(cursor.getString(4));
                        merchantPOJO.setdOB(cursor.getString(5));
                        merchantPOJO.setFirmsLegalConstitution(cursor.getString(6));
                        merchantPOJO.setRegisteredOfficeAddress(cursor.getString(7));
                        merchantPOJO.setCity(cursor.getString(8));
                        merchantPOJO.setPincode(cursor.getString(9));
                        merchantPOJO.setContactPersonName(cursor.getString(10));
                        merchantPOJO.setMobile(cursor.getString(11));
                        merchantPOJO.setLandlineNumber(cursor.getString(12));
                        merchantPOJO.setNatureOfBusiness(cursor.getString(13));
                        merchantPOJO.setAnnualTransactionVolume(cursor.getString(14));
                        merchantPOJO.setEmail(cursor.getString(15));
                        merchantPOJO.setpAN(cursor.getString(16));
                        merchantPOJO.setgST(cursor.getString(17));
                        // Index 18 is Location, which is skipped; index 19 is Date.
                        merchantPOJO.setDate(cursor.getString(19));
                        merchantPOJO.setAccBankName(cursor.getString(20));
                        merchantPOJO.setAccBeneficiaryName(cursor.getString(21));
                        merchantPOJO.setAccEnteredAccountName(cursor.getString(22));
                        merchantPOJO.setAccountNo(cursor.getString(23));
                        merchantPOJO.setAccIFSC(cursor.getString(24));
                        merchantPOJO.setAccCity(cursor.getString(25));
                        merchantPOJO.setAccNatureOfAccount(cursor.getInt(26));
                        merchantPOJO.setVerificatonDoneBy(cursor.getString(27));
                        merchantPOJO.setTraceNumber(cursor.getString(28));
                        merchantPOJO.setStatus(cursor.getString(29));
                        merchantPOJO.setPlanSelected(cursor.getString(30));
                        merchantPOJO.setFolderPath(cursor.getString(31));
                        merchantPOJO.setDeliveryStatus(cursor.getString(32));
                    } while (cursor.moveToNext());
                }
            } finally {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
        } finally {
            try {
                db.close();
            } catch (Exception e) {
            }
        }
        return merchantPOJO;
    }

    /**
     * Builds one MerchantPOJO per row in cursor order, with indexes equal to the table's column
     * positions because no rowid is selected. RowId is left unset on these objects.
     */
    public ArrayList<MerchantPOJO> getAllMerchants() {
        ArrayList<MerchantPOJO> merchantList = new ArrayList<>();
        String selectQuery = "SELECT  * FROM Merchant";
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            Cursor cursor = db.rawQuery(selectQuery, null);
            try {
                if (cursor.moveToFirst()) {
                    do {
                        MerchantPOJO merchantPOJO = new MerchantPOJO();
                        merchantPOJO.setFormNumber(cursor.getString(0));
                        merchantPOJO.setNameOfMerchant(cursor.getString(1));
                        merchantPOJO.setLegalName(cursor.getString(2));
                        merchantPOJO.setMccCode(cursor.getString(3));
                        merchantPOJO.setdOB(cursor.getString(4));
                        merchantPOJO.setFirmsLegalConstitution(cursor.getString(5));
                        merchantPOJO.setRegisteredOfficeAddress(cursor.getString(6));
                        merchantPOJO.setCity(cursor.getString(7));
                        merchantPOJO.setPincode(cursor.getString(8));
                        merchantPOJO.setContactPersonName(cursor.getString(9));
                        merchantPOJO.setMobile(cursor.getString(10));
                        merchantPOJO.setLandlineNumber(cursor.getString(11));
                        merchantPOJO.setNatureOfBusiness(cursor.getString(12));
                        merchantPOJO.setAnnualTransactionVolume(cursor.getString(13));
                        merchantPOJO.setEmail(cursor.getString(14));
                        merchantPOJO.setpAN(cursor.getString(15));
                        merchantPOJO.setgST(cursor.getString(16));
                        // Index 17 is Location, which is skipped; index 18 is Date.
                        merchantPOJO.setDate(cursor.getString(18));
                        merchantPOJO.setAccBankName(cursor.getString(19));
                        merchantPOJO.setAccBeneficiaryName(cursor.getString(20));
                        merchantPOJO.setAccEnteredAccountName(cursor.getString(21));
                        merchantPOJO.setAccountNo(cursor.getString(22));
                        merchantPOJO.setAccIFSC(cursor.getString(23));
                        merchantPOJO.setAccCity(cursor.getString(24));
                        merchantPOJO.setAccNatureOfAccount(cursor.getInt(25));
                        merchantPOJO.setVerificatonDoneBy(cursor.getString(26));
                        merchantPOJO.setTraceNumber(cursor.getString(27));
                        merchantPOJO.setStatus(cursor.getString(28));
                        merchantPOJO.setPlanSelected(cursor.getString(29));
                        merchantPOJO.setFolderPath(cursor.getString(30));
                        merchantPOJO.setDeliveryStatus(cursor.getString(31));
                        merchantList.add(merchantPOJO);
                    } while (cursor.moveToNext());
                }
            } finally {
                try {

                    cursor.close();
                } catch (Exception e) {
                }
            }
        } finally {
            try {

                db.close();
            } catch (Exception e) {
            }
        }

        return merchantList;
    }

    /**
     * Returns every entry stored with this historyType, parsed from the JSON in column 2. The list
     * is empty when nothing matches. If parsing or the query fails midway, the entries gathered so
     * far are returned. Unlike the plan and bank readers, this method leaves the database open.
     */
    public ArrayList<MasterHistoryPojo> getMasterHistory(String historyType) {
        ArrayList<MasterHistoryPojo> masterHistoryList = null;
        try {
            masterHistoryList = new ArrayList<>();
            SQLiteDatabase db = this.getWritableDatabase();
            String selectQuery = "select * from MST_HISTORY_TABLE where historyType = ?";
            Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(historyType)});
            if (cursor.moveToFirst()) {
                do {
                    MasterHistoryPojo masterHistoryPojo = new Gson().fromJson(cursor.getString(2), MasterHistoryPojo.class);
                    masterHistoryList.add(masterHistoryPojo);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (JsonSyntaxException jsex) {
            Log.e(logTag, "" + jsex.toString());
        } catch (NullPointerException npe) {
            Log.e(logTag, "" + npe.toString());
        } catch (SQLiteException sqLex) {
            Log.e(logTag, "" + sqLex.toString());
        } catch (Exception ex) {
            Log.e(logTag, "" + ex.toString());
        }
        return masterHistoryList;
    }

    /**
     * Stores the entry under its type plus its full JSON. No uniqueness is enforced, so repeated
     * calls add repeated rows. Returns true only when insert yields a row id other than -1.
     */
    public boolean insertMasterHistory(MasterHistoryPojo masterHistoryPojo) {
        long rowId = -1;
        try {
            String jsonString = new Gson().toJson(masterHistoryPojo);

            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("historyType", masterHistoryPojo.getType());
            values.put("histNameOfMerchant", jsonString);
            rowId = db.insert("MST_HISTORY_TABLE", null, values);
        } catch (JsonSyntaxException jsex) {
            Log.e(logTag, "" + jsex.toString());
        } catch (NullPointerException npe) {
            Log.e(logTag, "" + npe.toString());
        } catch (SQLiteException sqLex) {
            Log.e(logTag, "" + sqLex.toString());
        } catch (Exception ex) {
            Log.e(logTag, "" + ex.toString());
        }
        return (rowId != -1);
    }

    /**
     * Always adds a new row, even when a draft with this form number exists, so callers wanting a
     * single draft should check draftExists and use updateDraft. Returns true when insert yields a
     * row id.
     */
    public boolean insertDraft(MerchantPOJO merchantPOJO) {
        long rowId = -1;
        try {
            String draftFormNumber = merchantPOJO.getFormNumber();
            String jsonString = new Gson().toJson(merchantPOJO);

            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("DraftFormNumber", draftFormNumber);
            values.put("DraftValue", jsonString);
            rowId = db.insert("Draft", null, values);
        } catch (JsonSyntaxException | SQLiteConstraintException jsex) {
            Log.e(logTag, "" + jsex.toString());
        } catch (SQLException sqLex) {
            Log.e(logTag, "" + sqLex.toString());
        } catch (Exception ex) {
            Log.e(logTag, "" + ex.toString());
        }
        return (rowId != -1);
    }

    /**
     * Overwrites the JSON of every draft row whose DraftFormNumber matches. The count in
     * updatedRows is not consulted: the result is true whenever update runs without throwing,
     * including when zero rows match.
     */
    public boolean updateDraft(MerchantPOJO merchantPOJO) {
        boolean updateResult;
        long updatedRows = -1;
        try {
            String draftFormNumber = merchantPOJO.getFormNumber();
            String jsonString = new Gson().toJson(merchantPOJO);

            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("DraftFormNumber", draftFormNumber);
            values.put("DraftValue", jsonString);
            updatedRows =
                    db.update("Draft",
                            values, "DraftFormNumber = ?",
                            new String[]{draftFormNumber});
            updateResult = true;
        } catch (JsonSyntaxException | SQLException jsex) {
            updateResult = false;
            Log.e(logTag, "" + jsex.toString());
        } catch (Exception ex) {
            Log.e(logTag, "" + ex.toString());
            updateResult = false;
        }
        return updateResult;
    }

    // Returns false only when no draft is found; any error counts as an existing draft.
    public boolean draftExists(MerchantPOJO merchantPOJO) {
        try {
            String draftFormNumber = merchantPOJO.getFormNumber();
            SQLiteDatabase db = this.getReadableDatabase();
            // String.valueOf makes a null form number search for the text "null".
            Cursor cursor = db.rawQuery("select * from Draft where DraftFormNumber = ?", new String[]{String.valueOf(draftFormNumber)});
            boolean hasDraft;
            try {
                // getCount runs the query, so SQL errors on the Draft table surface here and are
                // caught by the inner handler.
                if (cursor.getCount() > 0) {
                    hasDraft = true;
                } else {
                    cursor.close();
                    hasDraft = false;
                }
            } catch (SQLiteException e) {
                Log.e(logTag, "" + e.toString());
                hasDraft = true;
            } finally {
                try {
                    cursor.close();
                } catch (Exception ex) {
                    Log.e(logTag, "" + ex.toString());
                }
            }
            if (!hasDraft) {
                return false;
            }
            // The database is closed only on the path where a draft was found; the not-found path
            // returns before reaching this line.
            db.close();
        } catch (JsonSyntaxException | NullPointerException npe) {
            Log.e(logTag, "" + npe.toString());
        } catch (SQLiteException e) {
            Log.e(logTag, "" + e.toString());
        } catch (Exception ex) {
            Log.e(logTag, "" + ex.toString());
        }
        return true;
    }

    /**
     * Parses every draft row's JSON, column 2, into a MerchantPOJO in cursor order. The list is
     * created first, so an error returns the drafts parsed so far rather than null.
     */
    public ArrayList<MerchantPOJO> getAllDrafts() {
        ArrayList<MerchantPOJO> drafts = null;
        try {
            drafts = new ArrayList<>();
            SQLiteDatabase db = this.getWritableDatabase();
            String selectQuery = "select * from Draft";
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    MerchantPOJO merchantPOJO = new Gson().fromJson(cursor.getString(2), MerchantPOJO.class);
                    drafts.add(merchantPOJO);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (JsonSyntaxException jsex) {
            Log.e(logTag, "" + jsex.toString());
        } catch (SQLException sqlExx) {
            Log.e(logTag, "" + sqlExx.toString());
        } catch (Exception ex) {
            Log.e(logTag, "" + ex.toString());
        }
        return drafts;
    }

    /**
     * When several rows share the form number, each pass overwrites merchant, so the last row the
     * cursor returns wins. With no match or on error, an empty MerchantPOJO is returned.
     */
    public MerchantPOJO getDraft(String merchantFormNumber) {
        MerchantPOJO merchant = new MerchantPOJO();
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            String selectQuery = "select * from Draft where DraftFormNumber = ?";
            Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(merchantFormNumber)});
            if (cursor.moveToFirst()) {
                do {
                    merchant = new Gson().fromJson(cursor.getString(2), MerchantPOJO.class);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (JsonSyntaxException | SQLException jsex) {
            Log.e(logTag, "" + jsex.toString());
        } catch (Exception ex) {
            Log.e(logTag, "" + ex.toString());
        }
        return merchant;
    }

    /**
     * Removes every draft row with this form number, duplicates included. Errors are logged and
     * swallowed.
     */
    public void deleteDraft(MerchantPOJO merchantPOJO) {
        String draftFormNumber = merchantPOJO.getFormNumber();
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.delete("Draft",
                    "DraftFormNumber = ?",
                    new String[]{draftFormNumber});
        } catch (JsonSyntaxException | NullPointerException | SQLException jsex) {
            Log.e(logTag, "" + jsex.toString());
        } catch (Exception ex) {
            Log.e(logTag, "" + ex.toString());
        }
    }

    /**
     * Deletes only the Merchant row; any draft with the same form number stays in the Draft table.
     * SQL errors are not caught and reach the caller.
     */
    public void deleteMerchant(MerchantPOJO merchantPOJO) {
        this.getWritableDatabase().delete("Merchant", "FormNumber = ?", new String[]{merchantPOJO.getFormNumber()});
    }

    /**
     * Replaces the whole History table with the given tickets for agentId. The return value is
     * always 0L, however many rows were written.
     */
    public long insertHistory(ArrayList<Ticket> tickets, String agentId, Context context) {
        SQLiteDatabase db;
        try {
            // Runs before any insert, so the table is emptied even if the inserts below fail. A
            // failure midway leaves only the tickets written before it.
            clearHistory();
            Gson gsonParser = new Gson();
            db = this.getWritableDatabase();
            // One ContentValues is reused across all tickets. Every key is put again on each pass,
            // so no value from the previous ticket carries over. histCreatedDate, histSubmitTime
            // and histNoOfImagesSent are never set and stay NULL.
            ContentValues values = new ContentValues();
            for (Ticket ticket : tickets) {
                values.put("histAgentId", agentId);
                values.put("histFormNumber", ticket.getFormNo());
                String json = gsonParser.toJson(ticket);
                values.put("histNameOfMerchant", json);
                values.put("histStatus", ticket.getStatus());
                values.put("histDeliveryTime", ticket.getModified());
                // With CONFLICT_REPLACE on the (histAgentId, histFormNumber) key, two tickets with
                // the same form number leave only the later one.
                db.insertWithOnConflict("History", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
        } catch (SQLiteConstraintException sqlex) {
            Log.e(logTag, "" + sqlex.toString());
        } catch (SQLException sqlEx) {
            Log.e(logTag, "" + sqlEx.toString());
        } catch (Exception ex) {
            Log.e(logTag, "" + ex.toString());
        }
        return 0L;
    }

    /**
     * Returns this agent's tickets with a non-null form number, sorted by histDeliveryTime
     * compared as text. A null filter throws NullPointerException at the switch, before the
     * database is opened.
     */
    public ArrayList<Ticket> getTickets(String agentId, String filter) {
        ArrayList<Ticket> tickets = new ArrayList<>();
        String selectQuery = "";
        switch (filter) {
            // "All" applies no status condition.
            case "All":
                selectQuery = "SELECT * FROM History where histAgentId=? and histFormNumber IS NOT NULL order by histDeliveryTime";
                break;
            // LIKE 'Open%' is a prefix match that ignores ASCII case. For example, "Open -
            // pending" and "open" match, but "Reopened" does not.
            case "Open":
                selectQuery = "SELECT * FROM History where (histStatus LIKE 'Open%') and histAgentId=? and histFormNumber IS NOT NULL order by histDeliveryTime";
                break;
            case "Closed":
                selectQuery = "SELECT * FROM History where (histStatus LIKE 'Closed%') and histAgentId=? and histFormNumber IS NOT NULL order by histDeliveryTime";
                break;
            // Any other filter string behaves exactly like "Open".
            default:
                selectQuery = "SELECT * FROM History where (histStatus LIKE 'Open%') and histAgentId=? and histFormNumber IS NOT NULL order by histDeliveryTime";
                break;
        }

        SQLiteDatabase db = this.getReadableDatabase();
        try {
            Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(agentId)});
            try {
                if (cursor.moveToFirst()) {
                    do {
                        Gson gson = new Gson();
                        // Column 2 holds the Ticket JSON written by insertHistory, so the full
                        // ticket is rebuilt from it.
                        String ticketJson = cursor.getString(2);
                        Ticket ticket = gson.fromJson(ticketJson, Ticket.class);
                        //adding to tickets list
                        tickets.add(ticket);
                    } while (cursor.moveToNext());
                }
            } finally {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
        } finally {
            try {
                db.close();
            } catch (Exception e) {
            }
        }
        return tickets;
    }

    /**
     * Deletes every History row for every agent, not just one agent's rows. Errors are logged and
     * swallowed.
     */
    public void clearHistory() {
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            db.delete("History", null, null);
        } catch (JsonSyntaxException | NullPointerException | SQLException npe) {
            Log.e(logTag, "" + npe.toString());
        } catch (Exception e) {
            Log.e(logTag, "" + e.toString());
        }
    }
}
