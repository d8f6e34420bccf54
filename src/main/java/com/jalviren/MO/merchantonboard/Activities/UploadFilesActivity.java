/*
 * Lets an agent attach photos of the documents a merchant form needs, then package and send them.
 * setup builds the required rows from the shared label array, drops labels that do not apply to
 * this merchant, merges images from a saved draft, and binds the rows to the adapter.
 * showImageSourceDialog stores the target row, opens the camera or gallery, and onActivityResult
 * attaches the returned image to that row. On upload the labels are checked, then images are
 * resized and a one-row CSV is written. Those files are zipped, the merchant is stored, and the
 * form goes to FormSubmitter or is marked Pending when offline. cleanupAndExit then deletes the
 * source files and returns to MainActivity.
 */
package com.jalviren.MO.merchantonboard.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.InflateException;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalviren.MO.merchantonboard.Fragments.BankAccountFragment;
import com.jalviren.MO.merchantonboard.Helpers.AppHelper;
import com.jalviren.MO.merchantonboard.Helpers.AppUtils;
import com.jalviren.MO.merchantonboard.Helpers.FormSubmitter;
import com.jalviren.MO.merchantonboard.NetworkUtils;
import com.jalviren.MO.merchantonboard.Pojo.UploadItem;
import com.jalviren.MO.merchantonboard.Pojo.MerchantPOJO;
import com.jalviren.MO.merchantonboard.R;
import com.jalviren.MO.merchantonboard.Utility.ConnectivityReceiver;
import com.jalviren.MO.merchantonboard.Utility.ImageResizer;
import com.jalviren.MO.merchantonboard.Utility.MoappApplication;
import com.jalviren.MO.merchantonboard.adapters.DraftAdapter;
import com.jalviren.MO.merchantonboard.adapters.UploadFilesAdapter;
import com.jalviren.MO.merchantonboard.database.MerchantDbHelper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipOutputStream;

import org.supercsv.io.ICsvMapWriter;

/**
 * Receives its own button clicks and connectivity changes; onResume registers it as the
 * connectivity listener, and the callbacks arrive through onNetworkConnectionChanged.
 */
public class UploadFilesActivity extends Activity implements View.OnClickListener, ConnectivityReceiver.ConnectivityListener {


    /**
     * Assigned in setup to the screen most recently built.
     */
    public static UploadFilesActivity instance;
    /**
     * Shared map from BankAccountFragment; setup reads the merchant for this form from it under
     * the key "BankVerifyPOJO".
     */
    public static HashMap<String, MerchantPOJO> merchantsByKey;
    private static String TAG = "UploadFilesActivity";

    /**
     * Set the first time the cheque image is added to documentPaths, so that a second
     * prepareZipFiles call cannot add it again; submitDocuments resets it when preparation or
     * zipping fails.
     */
    Boolean chequeAdded = false;
    MerchantDbHelper merchantDbHelper;
    TextView titleView, saveAsDraftView;
    Button uploadButton, addRowButton;
    SharedPreferences preferences;
    /**
     * Rows that must have an image before upload. setup fills it from documentLabels and draft
     * items, the add-row dialog appends to it, and the adapter is built over it.
     */
    ArrayList<UploadItem> documentItems = new ArrayList<UploadItem>();
    /**
     * Ordered paths of the files to archive: resized images, then the cheque image, then the CSV.
     * Created in setup; cleared after a failure and in cleanupAndExit.
     */
    ArrayList<String> documentPaths;
    ProgressDialog progressDialog;
    String zipPath;
    Uri imageUri;
    ListView listView;
    MerchantPOJO merchant;
    UploadFilesAdapter adapter;
    Integer itemCounter = 1;
    /**
     * Adapter position of the row that is waiting for a camera or gallery result.
     */
    int capturePosition;
    /**
     * Array copy of documentPaths used both for zipping and for deleting. onCreate gives it 15
     * empty slots, and prepareZipFiles replaces it.
     */
    String[] zipSourcePaths;
    String documentName;

    /**
     * A row's uid is its index in this array, so the order of the labels here fixes the uids.
     */
    String[] documentLabels = AppHelper.documentLabels;

    /**
     * Packs each listed file into one archive at zipFileName. Entries use only the base file name,
     * so folders are not kept. Any exception ends the loop and is swallowed; the result is then
     * false, so the caller knows the archive is missing or partial.
     */
    private boolean zipFiles(String[] filePaths, String zipFileName) {

        FileOutputStream fileOutputStream = null;

        try {
            fileOutputStream = new FileOutputStream(zipFileName);
            ZipOutputStream zipOutputStream = new ZipOutputStream(
                    new BufferedOutputStream(fileOutputStream));

            // A 9 * 1024 = 9216 byte buffer; each read copies at most this many bytes into the
            // current entry.
            byte data[] = new byte[9*1024];
            int count;

            for (String sourceFile : filePaths) {

                File file = new File(sourceFile);

                FileInputStream filesInputStream = new FileInputStream(file);

                // ZipOutputStream throws ZipException for a duplicate entry name, so two sources
                // with the same base name end the loop and the method returns false.
                ZipEntry zipEntry = new ZipEntry(file.getName());

                zipOutputStream.putNextEntry(zipEntry);

                while ((count = filesInputStream.read(data)) != -1) {
                    zipOutputStream.write(data, 0, count);
                }

                zipOutputStream.flush();

                filesInputStream.close();
            }

            // Closing writes the archive's central directory and closes the buffered and file
            // streams beneath it. Without it the zip cannot be read.
            zipOutputStream.close();
            return true;
        }catch (NumberFormatException | ZipException z){
        }catch (IOException i){
        }catch (Exception e){
        }finally {
            // After a successful run the file stream is already closed through zipOutputStream;
            // this close covers the paths where an exception was thrown.
            try {
                if(fileOutputStream != null)
                    fileOutputStream.close();
            }catch (Exception e){
            }
        }
        return false;
    }

    private void handleConnectivity(boolean isConnected) {
        // Losing the network while the progress dialog is showing means a submission is in
        // progress, so the dialog is closed and the screen exits through cleanupAndExit. With no
        // dialog showing, only the toast appears.
        if (!isConnected) {
            AppHelper.showToastResId(this, R.string.no_connection);
            if(progressDialog.isShowing()){
                progressDialog.dismiss();
                cleanupAndExit();
            }
        }
    }

    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        // Request code 300 selects the gallery branch in onActivityResult.
        startActivityForResult(intent,300);
    }

    /**
     * Every label in documentItems must match the label of some uploaded item. This includes rows
     * added through the add button. Matching is by exact label text. If any step throws, the
     * exception is logged and the method returns false.
     */
    private boolean validateDocuments(){
        try {
            ArrayList<UploadItem> uploadedItems = adapter.getUploadedItems();
            ArrayList<String> uploadedLabels = new ArrayList<String>();
            // With a null uploaded list the labels stay empty, so validation passes only when
            // documentItems is empty too.
            if(uploadedItems != null)
                for(UploadItem item : uploadedItems)
                    uploadedLabels.add(item.getSubtext());
            ArrayList<String> requiredLabels = new ArrayList<String>();
            for(UploadItem item : documentItems)
                requiredLabels.add(item.getSubtext());
            // containsAll ignores counts and order. For example, required "PAN" and "Shop Image"
            // with only "PAN" uploaded gives false. Two required rows with the same label are both
            // met by one uploaded item.
            if(!uploadedLabels.containsAll(requiredLabels)) {
                AppHelper.showToast(this, "Please capture all mandatory documents");
                return false;
            }
            return true;
        }catch (NumberFormatException | NullPointerException n){
            Log.e(TAG,""+n.toString());
        }catch (Exception e){
            Log.e(TAG,""+e.toString());
        }
        return false;
    }


    /**
     * Builds the list of files to zip: resized images, the cheque image and the CSV. Sets the
     * merchant's image count, document list and zip path. False when an image could not be
     * resized or a step failed, so the form must not go out.
     */
    private boolean prepareZipFiles(){
        try {
            // The archive holds the merchant's bank and identity documents, so it stays in the
            // app's private storage.
            File mediaStorageDir = new File(getFilesDir(), "ExampleMo");
            if (!mediaStorageDir.exists()) {
                if (!mediaStorageDir.mkdirs()) {
                    Log.e(TAG, "Oops! Failed create " + "/ExampleMo" + " directory");
                }
            }
            /*Path of the items to be zipped*/
            merchant.getDocumentList().clear();
            ArrayList<UploadItem> uploadedItems = adapter.getUploadedItems();
            if(uploadedItems != null)
                for (UploadItem item : uploadedItems) {
                    // adding document list to the merchant POJO object to be written to CSV in last
                    merchant.getDocumentList().add(item.getSubtext());
                    try {
                        // Each uploaded image is resized, and the resized file is the one that is
                        // zipped. If any image fails, the whole preparation returns false.
                        ImageResizer imageResizer = new ImageResizer(this);
                        File file = imageResizer.resizeImage(new File(item.getImageSrc()));
                        documentPaths.add(file.getAbsolutePath());
                    } catch (IOException e) {
                        return false;
                    } catch (Exception e){
                        return false;
                    }
                }
            try {
                // A null cheque path throws NullPointerException here, which the catch below logs,
                // and the method returns false.
                if (!merchant.getChequeImagePath().equals("") && !chequeAdded) {
                    chequeAdded = true;
                    try {
                        ImageResizer imageResizer = new ImageResizer(this);
                        File file = imageResizer.resizeImage(new File(merchant.getChequeImagePath()));
                        documentPaths.add(file.getAbsolutePath());
                        // adding document list to the merchant POJO object to be written to CSV in last
                        merchant.getDocumentList().add( "Cheque image");
                    } catch (IOException e) {
                        return false;
                    }
                }

                // updating no of images to merchant POJO object
                merchant.setNoOfImages(merchant.getDocumentList().size()+"");

                // Must run after the document list and image count are set, because the
                // KYC_DOCUMENTS column is built from that list. writeCsv also appends the CSV path
                // to documentPaths, so the CSV goes into the archive last.
                writeCsv();

                // Taken after the CSV path is added, so the array holds every file the archive
                // will contain, in list order.
                zipSourcePaths = documentPaths.toArray(new String[documentPaths.size()]);
                // The zip path is <app files>/ExampleMo/<formNumber>.zip. It is not in
                // documentPaths, so cleanupAndExit keeps it for a resend; FormSubmitter deletes
                // it once the form is delivered.
                zipPath =  mediaStorageDir.getPath() + "/" + merchant.getFormNumber()+".zip" ;
                merchant.setFolderPath(zipPath);
                return true;
            }catch (NumberFormatException | NullPointerException n){
                Log.e(TAG,""+n.toString());
            }catch (ArrayIndexOutOfBoundsException a) {
                Log.e(TAG,""+a.toString());
            }catch (Exception e){
                Log.e(TAG,""+e.toString());
            }

        }catch (NumberFormatException | NullPointerException n){
            Log.e(TAG,""+n.toString());
        }catch (ArrayIndexOutOfBoundsException a) {
            Log.e(TAG,""+a.toString());
        }catch (Exception e){
            Log.e(TAG,""+e.toString());
        }
        return false;
    }

    public void submitDocuments() {
        try {
            if (validateDocuments()) {
                // Disabled while the upload runs so that a second tap cannot start another one; it
                // is enabled again only on the failure path below.
                uploadButton.setEnabled(false);
                progressDialog.show();
                // If an image cannot be resized or the archive cannot be written, nothing is sent
                // and the draft stays: the lists start again and the agent can try once more.
                if (!prepareZipFiles() || !zipFiles(zipSourcePaths, zipPath)) {
                    documentPaths.clear();
                    chequeAdded = false;
                    progressDialog.dismiss();
                    uploadButton.setEnabled(true);
                    AppHelper.showToastResId(this, R.string.something_went_wrong);
                    return;
                }
                // The draft is removed before the merchant is stored, so a sent form no longer
                // appears among the drafts.
                merchantDbHelper.deleteDraft(merchant);
                if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    saveMerchant(merchant);
                    // The "upload" argument and the zip path stored in the merchant are passed on
                    // to FormSubmitter, which takes over the rest of the delivery.
                    new FormSubmitter(this, merchantDbHelper, merchant, "upload").submitForm();

                } else {
                    saveMerchant(merchant);
                    // Offline, the merchant and its zip stay on the device with status Pending,
                    // and the screen exits. Both toasts are shown one after the other.
                    merchantDbHelper.updateDeliveryStatus("Pending", merchant.getFormNumber());
                    AppHelper.showToastResId(this, R.string.no_connection);
                    cleanupAndExit();
                    AppHelper.showToastResId(this, R.string.added_to_outbox);
                }
            }
        }catch (NumberFormatException | NullPointerException n){
            Log.e(TAG,""+n.toString());
        }catch (Exception e){
            Log.e(TAG,""+e.toString());
        }
    }


    /**
     * capturePosition and documentName are stored here because onActivityResult needs them
     * after the camera or gallery returns.
     */
    public void showImageSourceDialog(int position, String documentName) {
        // position required for knowing which list item was clicked
        // when the result from camera/gallery comes into the calling activity
        capturePosition = position;
        this.documentName = documentName;

        // The click handler below tells the options apart by their text, so any change to these
        // labels must match the comparisons there.
        final CharSequence[] options = {"Take Photo", "Choose from Gallery", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Upload photo");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // When the storage permission check returns false, tapping the camera or gallery
                // option does nothing here.
                boolean readPermissionGranted = AppUtils.checkReadStoragePermission(UploadFilesActivity.this);
                if (options[item].equals("Take Photo")) {
                    if(readPermissionGranted)
                        openCamera();
                } else if (options[item].equals("Choose from Gallery")) {
                    if(readPermissionGranted)
                        openGallery();
                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    public void saveMerchant(MerchantPOJO merchant){
        // Saves the merchant through MerchantDbHelper; submitDocuments calls it both online and
        // offline.
        merchantDbHelper.insertMerchant(merchant);
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        handleConnectivity(isConnected);
    }

    public void cleanupAndExit(){
        try {
            if (progressDialog.isShowing())
                progressDialog.dismiss();

            // Deletes the resized images, the cheque image and the CSV. The zip is not in the
            // list, so it stays. A null slot, such as those from the 15-slot array set in
            // onCreate, makes new File(null) throw; that is logged and the loop stops.
            documentPaths.clear();
            for(String path : zipSourcePaths) {
                if(new File(path).isFile()) {
                    new File(path).delete();
                }
            }
        } catch (NullPointerException n) {
            Log.e(TAG,""+n.toString());
        }catch (Exception e){
            Log.e(TAG,""+e.toString());
        }
        finally {
            // Runs even when deletion threw, so the screen always navigates away.
            Intent intent = new Intent(this,MainActivity.class);
            // CLEAR_TOP brings an existing MainActivity to the front and closes the activities
            // above it in the task.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            // Closes the earlier screens of the form flow through their static instances; each of
            // them must have set its instance before this runs.
            BankAccountDetailsActivity.instance.finish();
            ContentTwoActivity.instance.finish();
            ContentOneActivity.instance.finish();
        }
    }

    public void setup(){
        instance = this;
        merchantsByKey = BankAccountFragment.getPojoMap();

        merchant = merchantsByKey.get("BankVerifyPOJO");

        Typeface ralewayLight = Typeface.createFromAsset(getAssets(), "fonts/Raleway-ExtraLight.ttf");
        // Created here because handleConnectivity, submitDocuments and cleanupAndExit all use it,
        // so setup must run before any of them.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Email sending under progress, please check status after sometime");
        // Not cancelable, so the back button cannot close the dialog during a submission.
        progressDialog.setCancelable(false);
        saveAsDraftView = findViewById(R.id.txtSaveAsDraft);
        listView = findViewById(R.id.listViewUploadFiles);
        merchantDbHelper = new MerchantDbHelper(this);
        preferences = getApplicationContext().getSharedPreferences("AgentCredentials", MODE_PRIVATE);


        titleView = findViewById(R.id.listviewTitleId);
        titleView.setTypeface(ralewayLight);
        uploadButton = findViewById(R.id.fabUploadDocuments);
        addRowButton = findViewById(R.id.fabUploadDocumentsAddRow);

        uploadButton.setOnClickListener(this);
        saveAsDraftView.setOnClickListener(this);




        // start of creating uploadItems list
        for (int i = 0; i < documentLabels.length; i++) {

            // Form numbers that start with "CUST" do not get the shop image with QR row.
            if(documentLabels[i].equalsIgnoreCase("Shop Image with QR") && merchant.getFormNumber().startsWith("CUST"))
                continue;

            // The cheque or bank-details row is skipped when the account was verified by CHEQUE or
            // IMPS. A null verification value throws out of setup, and onCreate catches it before
            // the adapter is made.
            if (documentLabels[i].equalsIgnoreCase("Cancelled Cheque / Merchant Bank Account Details")){
                if(merchant.getVerificatonDoneBy().equalsIgnoreCase("CHEQUE") || merchant.getVerificatonDoneBy().equalsIgnoreCase("IMPS"))
                    continue;
            }

            if (documentLabels[i].equalsIgnoreCase("Business Address Proof(Gumasta / GST / Udyog Adhar)")){
                // Merchants whose legal constitution is INDIVIDUAL get no business address proof
                // row.
                if(merchant.getFirmsLegalConstitution().equalsIgnoreCase("INDIVIDUAL"))
                    continue;
            }

            if (documentLabels[i].equalsIgnoreCase("Payment proof")){
                // The literal comes first in each comparison, so a null plan or payment mode
                // simply does not match. The payment proof row is skipped for the "E(Free)" plan
                // or for a cash payment.
                if(("E(Free)").equalsIgnoreCase(merchant.getPlanSelected()) || "Cash".equalsIgnoreCase(merchant.getCurrentPayMechanism()))
                    continue;
            }

            UploadItem row = new UploadItem();
            // The uid is the index in documentLabels, not the row's position. If label 2 is
            // skipped, the next row still gets uid "3".
            row.setUid(String.valueOf(i));
            row.setHaveImage(false);
            row.setSubtext(documentLabels[i]);
            row.setStatus(true);
            documentItems.add(row);
        }
        addRowButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(UploadFilesActivity.this);
                final EditText input = new EditText(UploadFilesActivity.this);
                input.setHint("Name of Document");
                input.setMaxLines(1);
                input.setTextSize(17);
                builder.setTitle("Document Type");
                builder.setView(input);
                builder.setInverseBackgroundForced(true);
                builder.setPositiveButton("Add", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The name is trimmed. An empty name still adds a row, with an empty label
                        // and no uid.
                        String documentName = input.getText().toString().trim();
                        UploadItem row = new UploadItem();
                        row.setSubtext(documentName);
                        row.setStatus(true);
                        row.setHaveImage(false);
                        // The new row joins the required list, so validateDocuments will insist on
                        // an image for it too.
                        documentItems.add(row);
                        // Passes the list to the adapter so that the new row appears.
                        adapter.setItems(documentItems);
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
            }
        });



        try {
            documentPaths = new ArrayList<String>();
            // A non-empty form number chosen in DraftAdapter means a draft is being resumed, and
            // its captured items are merged in.
            if (!DraftAdapter.selectedFormNumber.equals("")) {
                ArrayList<UploadItem> draftItems = merchantDbHelper.getDraft(DraftAdapter.selectedFormNumber).getDraftCapturedDocumentList();
                for (UploadItem draftItem : draftItems) {
                    // Only draft items that have an image are merged; the default rows stay for
                    // every other document.
                    if (draftItem.isHaveImage()) {
                        // Any item equal to the draft item is removed, and the draft item is then
                        // inserted at its saved list position, or at the end when the list is now
                        // shorter than that.
                        if (documentItems.contains(draftItem)) {
                            documentItems.remove(draftItem);
                        }
                        documentItems.add(Math.min(draftItem.getListItemPosition(), documentItems.size()), draftItem);
                    }
                }
            }
            // Built only after the merge so that it shows the final list. If the draft load
            // throws, this line is skipped and adapter stays null.
            adapter = new UploadFilesAdapter(documentItems, this);
            listView.setAdapter(adapter);
        } catch (NullPointerException n) {
            Log.e(TAG,""+n.toString());
        } catch (ConcurrentModificationException cm) {
            Log.e(TAG,""+cm.toString());
        } catch (InflateException i) {
            Log.e(TAG,""+i.toString());
        } catch (IndexOutOfBoundsException ie) {
            Log.e(TAG,""+ie.toString());
        }catch (Exception e){
            Log.e(TAG,""+e.toString());
        }

    }

    public void writeCsv(){

        try {
            ICsvMapWriter csvWriter = null;
            // The CSV sits in the app's external files directory and is named after the form
            // number, for example <formNumber>.csv.
            File csvFile = new File(getExternalFilesDir(null), merchant.getFormNumber()+".csv");
            SharedPreferences preferences = getSharedPreferences("AgentCredentials", MODE_PRIVATE);
            Date date = new Date();
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            // Replaces the date-time set in onClick with day/month/year only. This value fills
            // FORM RECEIVED DATE.
            merchant.setDate(dateFormat.format(date));

            /*Header of the POJO*/
            String[] header = new String[]{"SR .NO.", "FORM RECEIVED DATE", "FORM_NO", "MERCHANT_ID",
                    "TERMINAL_ID", "MERCHANT_NAME", "INDIVIDUAL/PROPRIETOR/PARTNER/DIRECTOR/TRUSTEE_OF_M/S",
                    "STORE_NAME", "Location", "DATE_OF_BIRTH/INCORPORATION", "FIRM\u2019S_LEGAL_CONSTITUTION", "CONTACT_PERSON_NAME",
                    "MOBILE_NUMBERS", "NOTIFICATION_MOBILE_NUMBERS", "BUSINESS CITY",
                    "COMMUNICATION_ADDRESS", "REGISTERED_ADD_1",
                    "REGISTERED_ADD_2", "REGISTERED_ADD_3", "REGISTERED_ADD_4",
                    "CITY", "PINCODE", "STATE", "LANDLINE_NO","PRIMARY_EMAIL","NOTIFICATION_EMAIL","WEBISTE",
                    "COMPANY/FIRM_PAN_NO ","CST/VAT/TIN/GST_NO", "WORKING_DAYS","STARTING_TIME","CLOSING_TIME",
                    "NATURE_OF_BUSINESS","TRANS_AMT_MIN","TRANS_AMT_MAX",
                    "ANNUAL_TURNOVER","ACCOUNT_VERIFIED_BY","BENEFICIARY_NAME","ACCOUNT_HOLDERS_NAME",
                    "ACCOUNT_TYPE","ACCOUNT_NUMBER", "BANK","BRANCH","BANK_CITY","IFSC_CODE","MERCHANT_CATEGORY_CODE","MERCHANT_SUB_CATEGORY",
                    "UPI <=2K","UPI>2K","BQ DC>1K","BQ DC <1K &>2K","BQ DC <=2K","BQ CC/PC","JALVIREN DR","JALVIREN WALLET","JALVIREN CR",
                    "OTC_PLAN","FEE STRUCTURE","PAYMENT_MODE","CHEQUE NO","CHEQUE/CASH DATE","FEES","SGST 9%","CGST 9%","TOTAL AMT","CHEQUE STATUS",
                    "KYC_DOCUMENTS","LONGITUDE","LATITUDE","OPS_STATUS","OPS_STATUS_DATE","REGION","MAKER","CHECKER","LC CODE","LG CODE",
                    "SALES_REP_REMARKS","RETURN URL","MERCHANT_STORE_IMAGE","CRUD","FFM1","FFM2", "FFT1","FFT2"};

            Map<String, Object> csvFieldValues = new HashMap<String, Object>();

            // Every column starts as an empty string, so columns with no value from the merchant
            // are written as empty cells.
            for (String s : header) {
                csvFieldValues.put(s, "");
            }

            csvFieldValues.put("SR .NO.", 1);
            csvFieldValues.put("FORM RECEIVED DATE", merchant.getDate());
            csvFieldValues.put("FORM_NO", merchant.getFormNumber());
            csvFieldValues.put("MERCHANT_NAME", merchant.getNameOfMerchant());
            csvFieldValues.put("INDIVIDUAL/PROPRIETOR/PARTNER/DIRECTOR/TRUSTEE_OF_M/S", merchant.getFirmsLegalConstitution());
            csvFieldValues.put("STORE_NAME", merchant.getStoreName());
            // Removes one trailing comma, so "Main Rd, City," becomes "Main Rd, City".
            csvFieldValues.put("Location", merchant.getLatlongAddress().replaceAll(",$", ""));
            csvFieldValues.put("DATE_OF_BIRTH/INCORPORATION", merchant.getdOB());
            csvFieldValues.put("FIRM\u2019S_LEGAL_CONSTITUTION",merchant.getFirmsLegalConstitution());
            csvFieldValues.put("CONTACT_PERSON_NAME", merchant.getContactPersonName());
            // Mobile numbers are kept separated by pipes. "111|222|" becomes "111,222,", and then
            // "111,222".
            csvFieldValues.put("MOBILE_NUMBERS", merchant.getMobile().replace("|",",").replaceAll(",$", ""));
            // Only the first stored number is written, so "111|222|" gives "111".
            csvFieldValues.put("NOTIFICATION_MOBILE_NUMBERS",merchant.getMobile().split("\\|")[0]);
            csvFieldValues.put("BUSINESS CITY", merchant.getBusinessCity());
            csvFieldValues.put("COMMUNICATION_ADDRESS", merchant.getRegisteredOfficeAddress());
            csvFieldValues.put("REGISTERED_ADD_1", merchant.getAddress1());
            csvFieldValues.put("REGISTERED_ADD_2", merchant.getAddress2());
            csvFieldValues.put("REGISTERED_ADD_3", merchant.getAddress3());
            csvFieldValues.put("REGISTERED_ADD_4", merchant.getAddress4());
            csvFieldValues.put("CITY", merchant.getCity());
            csvFieldValues.put("STATE", merchant.getState());
            csvFieldValues.put("PINCODE", merchant.getPincode());
            csvFieldValues.put("LANDLINE_NO", merchant.getLandlineNumber());
            csvFieldValues.put("PRIMARY_EMAIL", merchant.getEmail());
            csvFieldValues.put("COMPANY/FIRM_PAN_NO ", merchant.getpAN());
            csvFieldValues.put("CST/VAT/TIN/GST_NO", merchant.getgST());
            csvFieldValues.put("NATURE_OF_BUSINESS", merchant.getNatureOfBusiness());
            csvFieldValues.put("ANNUAL_TURNOVER", merchant.getAnnualTransactionVolume());
            csvFieldValues.put("TRANS_AMT_MIN", merchant.getMonthlyTransactionVolumeMinimum());
            csvFieldValues.put("TRANS_AMT_MAX",merchant.getMonthlyTransactionVolumeMaximum());
            csvFieldValues.put("ACCOUNT_HOLDERS_NAME", merchant.getAccEnteredAccountName());
            csvFieldValues.put("ACCOUNT_TYPE", merchant.getAccNatureOfAccountText());
            csvFieldValues.put("ACCOUNT_NUMBER", merchant.getAccountNo());
            csvFieldValues.put("BANK", merchant.getAccBankName());
            csvFieldValues.put("BANK_CITY", merchant.getAccCity());
            csvFieldValues.put("IFSC_CODE", merchant.getAccIFSC());
            csvFieldValues.put("MERCHANT_CATEGORY_CODE", merchant.getMccCode());
            // Fixed rate values, some as strings and some as numbers, each written as its text.
            // "0.00" prints as given, while 0 prints as "0".
            csvFieldValues.put("UPI <=2K", "0.00");
            csvFieldValues.put("UPI>2K", 0.65);
            csvFieldValues.put("BQ DC>1K", 0);
            csvFieldValues.put("BQ DC <1K &>2K", "0.00");
            csvFieldValues.put("BQ DC <=2K", 0.8);
            csvFieldValues.put("BQ CC/PC", 1.85);
            csvFieldValues.put("JALVIREN DR", 1.85);
            csvFieldValues.put("JALVIREN WALLET", 1.85);
            csvFieldValues.put("JALVIREN CR", 0);
            // Taken from the agent's stored credentials; it is empty when no agentName was saved.
            csvFieldValues.put("LC CODE", preferences.getString("agentName", ""));
            csvFieldValues.put("OTC_PLAN", merchant.getPlanSelected());
            csvFieldValues.put("PAYMENT_MODE", merchant.getCurrentPayMechanism());
            csvFieldValues.put("CHEQUE NO", merchant.getChequeOrReferenceNumber());
            // Uses the labels set in prepareZipFiles, comma-joined, for example "PAN,Cheque
            // image".
            csvFieldValues.put("KYC_DOCUMENTS", TextUtils.join(",", merchant.getDocumentList()));
            csvFieldValues.put("LONGITUDE", merchant.getLongitude());
            csvFieldValues.put("LATITUDE", merchant.getLatitude());
            csvFieldValues.put("STARTING_TIME", merchant.getStartingTime());
            csvFieldValues.put("CLOSING_TIME", merchant.getClosingTime());
            csvFieldValues.put("WORKING_DAYS",merchant.getNumberOfwokingDays());
            csvFieldValues.put("BENEFICIARY_NAME", merchant.getAccBeneficiaryName());
            // The verification method followed by its status in brackets, for example "IMPS(" +
            // status + ")".
            csvFieldValues.put("ACCOUNT_VERIFIED_BY", merchant.getVerificatonDoneBy() + "(" + merchant.getStatus() + ")");

            try {
                // Super CSV's standard preference uses commas and double-quote quoting, so values
                // that contain commas, such as KYC_DOCUMENTS, stay in one cell.
                csvWriter = new org.supercsv.io.CsvMapWriter(new FileWriter(csvFile),org.supercsv.prefs.CsvPreference.STANDARD_PREFERENCE);
                csvWriter.writeHeader(header);
                // Writes exactly one data row, with its cells taken from the map in header order.
                csvWriter.write(csvFieldValues,header);
            } catch (IOException i) {
                Log.e(TAG,""+i.toString());
            } catch (Exception e) {
                Log.e(TAG,""+e.toString());
            } finally {
                try{
                    // Closing flushes the FileWriter beneath; until then the rows may not be on
                    // disk.
                    if (csvWriter != null)
                        csvWriter.close();
                }catch (IOException i) {
                    Log.e(TAG,""+i.toString());
                } catch (Exception e) {
                    Log.e(TAG,""+e.toString());
                }
            }

            // The path is added even when the inner write failed and was only logged; only an
            // exception in the outer block skips it.
            documentPaths.add(csvFile.getAbsolutePath());
        }catch (NumberFormatException | NullPointerException n) {
            Log.e(TAG,""+n.toString());
        }catch (ArrayIndexOutOfBoundsException a) {
            Log.e(TAG,""+a.toString());
        }catch (Exception e) {
            Log.e(TAG,""+e.toString());
        }

    }

    public void openCamera(){
        // The URI is built from the pending document name and the form number. It is kept in a
        // field so that onActivityResult and onSaveInstanceState can reach it after the camera
        // returns.
        imageUri = AppUtils.createImageUri(1,documentName,merchant.getFormNumber(),this);
        Intent cam_intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cam_intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // Request code 200 selects the camera branch in onActivityResult.
        startActivityForResult(cam_intent, 200);
    }

    /**
     * An existing draft is reloaded from the database, replacing the in-memory merchant, before
     * the captured items are attached. A first save stores the merchant with the adapter's items
     * too.
     */
    public void saveDraft(){
        if(merchantDbHelper.draftExists(merchant)) {
            // The stored draft replaces the in-memory merchant, and only the draft date and item
            // list are set on it before the update.
            merchant = merchantDbHelper.getDraft(merchant.getFormNumber());
            merchant.setDraftDate(AppUtils.getCurrentDateTime());
            merchant.setDraftCapturedDocumentList(adapter.getItems());
            merchantDbHelper.updateDraft(merchant);
        } else {
            merchant.setDraftDate(AppUtils.getCurrentDateTime());
            merchant.setDraftCapturedDocumentList(adapter.getItems());
            merchantDbHelper.insertDraft(merchant);
        }
    }

    public void refreshUploadState(){
        // Updates a draft only if one already exists, so this never creates one.
        if(merchantDbHelper.draftExists(merchant))
            saveDraft();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any result other than RESULT_CANCELED is handled, including custom result codes.
        if(resultCode != RESULT_CANCELED) {
            if (requestCode == 200) {
                // The camera writes to imageUri, so that URI's path is attached to the stored row.
                adapter.attachImage(capturePosition,imageUri.getPath());
            } else if (requestCode == 300) {
                // Turns the gallery URI into a file path. If it does not point to a regular file,
                // the user sees a toast and nothing is attached.
                String path = AppUtils.getRealPathFromUri(intent.getData(),getApplicationContext());
                File file = new File(path);
                if (file.isFile()) {
                    // The image is copied into the merchant's folder under the document name, and
                    // the adapter keeps the copy's path, not the gallery original's.
                    String imagePath = AppUtils.copyImageToMerchantFolder(path, documentName, merchant.getFormNumber());
                    adapter.attachImage(capturePosition, imagePath);
                } else {
                    AppHelper.showToast(getApplicationContext(), "This is not a File");
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Only finishes the screen; no draft is saved on back.
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        try {
            if (v == uploadButton) {
                // Sets the merchant's date to the current date and time; writeCsv later overwrites
                // it with the date only.
                merchant.setDate(AppUtils.getCurrentDateTime());
                submitDocuments();
            } else if (v == saveAsDraftView) {
                // The toast appears before saveDraft runs, so it is shown even if saving throws.
                AppHelper.showToastResId(this, R.string.draft_saved);
                saveDraft();
            }
        } catch (NumberFormatException | NullPointerException n){
            Log.e(TAG,""+n.toString());
        }catch (Exception e){
            Log.e(TAG,""+e.toString());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_files_list);
        // An empty builder gives an empty VM policy, and installing it replaces whatever VM policy
        // was active. No VM-level StrictMode check or penalty stays on for the process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        try {
            setup();
            // Assigned after setup, so a throw inside setup leaves this array null.
            zipSourcePaths = new String[15];
            // A screen rebuilt while the camera was open still knows where the photo goes.
            if (savedInstanceState != null) {
                imageUri = savedInstanceState.getParcelable("imageUri");
                // The keys must match onSaveInstanceState; "imageFormNumber" holds documentName.
                capturePosition = savedInstanceState.getInt("capturePosition");
                documentName = savedInstanceState.getString("imageFormNumber");
            }
        }catch (NullPointerException n){
            Log.e(TAG,""+n.toString());
        }catch (ArrayIndexOutOfBoundsException a){
            Log.e(TAG,""+a.toString());
        }catch (Exception e){
            Log.e(TAG,""+e.toString());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the three values that onActivityResult needs if the screen is rebuilt while the
        // camera or gallery is open.
        outState.putParcelable("imageUri", imageUri);
        outState.putInt("capturePosition", capturePosition);
        outState.putString("imageFormNumber", documentName);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-registered on each resume, so connectivity changes reach onNetworkConnectionChanged
        // and then handleConnectivity.
        MoappApplication.getInstance().setConnectivityListener(this);
    }
}
