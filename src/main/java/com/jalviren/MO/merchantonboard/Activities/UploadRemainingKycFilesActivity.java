/*
 * Builds a KYC upload list for one existing merchant form and returns that form once its images
 * are packed. initViews reads the form JSON, makes one row per document label and lets the user
 * add named rows. showImageSourceDialog stores the row position and fieldName, then the camera
 * (request 200) or gallery (300) is launched, and onActivityResult attaches the resulting path to
 * that row. submitForm validates, prepareUploadFiles resizes each attached image and sets
 * filePaths and zipPath, and zipFiles writes the archive. The connectivity listener, set in
 * onResume and cleared in onPause, closes the screen if the link drops while the progress dialog
 * shows.
 */
package com.jalviren.MO.merchantonboard.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.InflateException;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalviren.MO.merchantonboard.Helpers.AppHelper;
import com.jalviren.MO.merchantonboard.Helpers.AppUtils;
import com.jalviren.MO.merchantonboard.NetworkUtils;
import com.jalviren.MO.merchantonboard.Pojo.UploadItem;
import com.jalviren.MO.merchantonboard.Pojo.MerchantPOJO;
import com.jalviren.MO.merchantonboard.R;
import com.jalviren.MO.merchantonboard.Utility.ConnectivityReceiver;
import com.jalviren.MO.merchantonboard.Utility.ImageResizer;
import com.jalviren.MO.merchantonboard.Utility.MoappApplication;
import com.jalviren.MO.merchantonboard.adapters.UploadFilesAdapter;
import com.jalviren.MO.merchantonboard.database.MerchantDbHelper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipOutputStream;

/**
 * Lets the user photograph or pick KYC documents for an existing form, resizes them and zips the
 * copies under the app's private JalvirenMo/UpdateKyc folder. The updated form goes back to the
 * caller as "formData".
 */
public class UploadRemainingKycFilesActivity extends Activity implements View.OnClickListener,
        ConnectivityReceiver.ConnectivityListener{

    private static String logTag = "UploadRemainingKycFilesActivity";
    UploadFilesAdapter uploadFilesAdapter;
    ListView uploadFilesList;
    MerchantDbHelper mydb;
    Button fabUploadDocuments;
    Button fabUploadDocumentsAddRow;
    MerchantPOJO merchantPojo;
    ProgressDialog progressDialog;
    TextView listviewTitle;
    TextView txtSaveAsDraft;
    /**
     * Rows shown by the adapter; the add-row dialog appends to this same list, so the adapter and
     * this field share one list.
     */
    ArrayList<UploadItem> listDocuments = new ArrayList<>();
    int capturePosition ;
    Uri mCapturedImageURI;
    String fieldName;
    /**
     * Resized image paths gathered by prepareUploadFiles. They are cleared after a failed attempt,
     * so a retry does not zip leftovers from the previous one.
     */
    ArrayList<String> resizedPaths = new ArrayList<>();
    String[] docArray = AppHelper.documentLabels;

    public void initViews() {
        try {
            // Without extras nothing is set up: merchantPojo, the adapter and the button listeners
            // stay unset, so the screen cannot submit.
            if(getIntent().getExtras()!=null){
                String formData = getIntent().getStringExtra("formData");
                mydb = new MerchantDbHelper(this);
                merchantPojo = new Gson().fromJson(formData, MerchantPOJO.class);
                Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Raleway-ExtraLight.ttf");
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("Email sending under progress, please check status after sometime");
                progressDialog.setCancelable(false);
                txtSaveAsDraft = findViewById(R.id.txtSaveAsDraft);
                txtSaveAsDraft.setVisibility(View.GONE);
                uploadFilesList = findViewById(R.id.listViewUploadFiles);
                listviewTitle = findViewById(R.id.listviewTitleId);
                // merchantPojo comes from the formData JSON, so a missing or unparsable extra
                // makes this line throw NullPointerException. The catch below logs it, and the
                // rest of setup, adapter included, is skipped.
                listviewTitle.setText("Kyc for "+merchantPojo.getFormNumber());
                listviewTitle.setTypeface(tf);
                fabUploadDocuments = findViewById(R.id.fabUploadDocuments);
                fabUploadDocumentsAddRow = findViewById(R.id.fabUploadDocumentsAddRow);
                fabUploadDocuments.setOnClickListener(this);
                for (int i = 0; i < docArray.length; i++) {

                    // getVerificatonDoneBy must return non-null here. A null throws, and setup
                    // stops in the catch below before the adapter exists.
                    if ((docArray[i].equalsIgnoreCase("Cancelled Cheque / Merchant Bank Account Details") && (merchantPojo.getVerificatonDoneBy().equalsIgnoreCase("CHEQUE")|| merchantPojo.getVerificatonDoneBy().equalsIgnoreCase("IMPS")))) {
                        // the bank document row is skipped when verification was done by cheque or IMPS
                    } else {
                        UploadItem row = new UploadItem();
                        // The uid is the label's index in docArray, so a skipped label leaves a
                        // gap. For example, if the bank label sits at index 4, the rows carry uids
                        // 0 to 3, then 5 onward.
                        row.setUid(String.valueOf(i));
                        row.setHaveImage(false);
                        row.setSubtext(docArray[i]);
                        row.setStatus(true);
                        listDocuments.add(row);
                    }
                }
                // uploadFilesAdapter is only read when a user taps Add, which is after the
                // assignment further down, so the listener can be set before the adapter exists.
                fabUploadDocumentsAddRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(UploadRemainingKycFilesActivity.this);
                        final EditText input = new EditText(UploadRemainingKycFilesActivity.this);
                        input.setHint("Name of Document");
                        input.setMaxLines(1);
                        input.setTextSize(17F);


                        builder.setTitle("Document Type");
                        builder.setView(input);
                        builder.setInverseBackgroundForced(true);
                        builder.setPositiveButton("Add", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Nothing checks the trimmed name, so an empty entry still adds a
                                // row. Rows added here get no uid.
                                String documentName = input.getText().toString().trim();
                                UploadItem row = new UploadItem();
                                row.setSubtext(documentName);
                                row.setStatus(true);
                                row.setHaveImage(false);
                                listDocuments.add(row);
                                // The grown list is handed back to the adapter so the new row is
                                // shown.
                                uploadFilesAdapter.setItems(listDocuments);
                            }
                        });
                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                        builder.show();
                    }
                });
                uploadFilesAdapter = new UploadFilesAdapter(listDocuments, this, 2);
                uploadFilesList.setAdapter(uploadFilesAdapter);
            }
        }
        catch (NullPointerException | ConcurrentModificationException | InflateException | IndexOutOfBoundsException e) {
            Log.e(logTag, "" + e.toString());
        } catch (Exception e) {
            Log.e(logTag, "" + e.toString());
        }
    }
    public void openCamera() {
        // The URI, fieldName and capturePosition are kept in fields because the photo only arrives
        // later, in onActivityResult.
        mCapturedImageURI = AppUtils.createImageUri(1, fieldName, merchantPojo.getFormNumber(), UploadRemainingKycFilesActivity.this);
        // The camera writes the photo to mCapturedImageURI rather than returning it in the result
        // intent, which is why request 200 reads the stored URI and not data.
        Intent intentPicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intentPicture.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI);
        startActivityForResult(intentPicture, 200);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result code but RESULT_CANCELED is handled. A cancelled camera or picker leaves
        // the row unchanged.
        if(resultCode != RESULT_CANCELED) {
            if (requestCode == 200) {
                // The stored URI's file path is attached to the row chosen in
                // showImageSourceDialog; after a rebuild, these values come from the saved state.
                uploadFilesAdapter.attachImage(capturePosition, mCapturedImageURI.getPath());
            } else if (requestCode == 300) {
                // Gallery results arrive as a content URI in data, so it is resolved to a file
                // path first.
                String tempPath = AppUtils.getRealPathFromUri(data.getData(), getApplicationContext());
                File file = new File(tempPath);
                if (file.isFile()) {
                    // The picked image is copied into the merchant's folder under fieldName and
                    // the form number, and the row gets the copy's path, not the gallery original.
                    String selectedImagePath = AppUtils.copyImageToMerchantFolder(tempPath, this.fieldName, this.merchantPojo.getFormNumber());
                    uploadFilesAdapter.attachImage(capturePosition, selectedImagePath);
                } else {
                    AppHelper.showToast(getApplicationContext(), "This is not a File");
                }
            }
        }
    }
    public void showImageSourceDialog(int position, String fieldName) {
        // Both values are kept before any source is chosen, because the result comes back later
        // through onActivityResult.
        capturePosition = position;
        this.fieldName = fieldName;
        final CharSequence[] items = {"Take Photo", "Choose from Gallery", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(UploadRemainingKycFilesActivity.this);
        builder.setTitle("Upload photo");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // The permission is checked on each choice. When it returns false, neither the
                // camera nor the gallery opens, and the user must pick again.
                boolean result = AppUtils.checkReadStoragePermission(UploadRemainingKycFilesActivity.this);
                if (items[item].equals("Take Photo")) {
                    if (result)
                        openCamera();
                } else if (items[item].equals("Choose from Gallery")) {
                    if (result)
                        openGalleryPicker();
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }
    private void openGalleryPicker() {
        Intent pickPhoto = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        pickPhoto.setType("image/*");
        startActivityForResult(pickPhoto, 300);
    }
    @Override
    public void onClick(View v) {
        try {
            // Only the submit button routes here; the add-row button has its own listener set in
            // initViews.
            if (v == fabUploadDocuments) {
                submitForm();
            }
        } catch (NumberFormatException | NullPointerException e) {
            Log.e(logTag, "" + e.toString());
        } catch (Exception e) {
            Log.e(logTag, "" + e.toString());
        }
    }
    public void submitForm() {
        try {
            // When validation fails, the button stays enabled and no dialog shows, so the user can
            // attach an image and tap again.
            if(validateDocuments()) {
                // Disabled before the long steps so a second tap cannot start another submit; only
                // a failed resize or zip enables it again.
                fabUploadDocuments.setEnabled(false);
                progressDialog.show();
                // prepareUploadFiles must run first, because zipFiles reads the filePaths and
                // zipPath it sets. If an image cannot be resized or the zip cannot be written,
                // nothing goes back and the agent can try again.
                if (!prepareUploadFiles() || !zipFiles(filePaths,zipPath)) {
                    resizedPaths.clear();
                    progressDialog.dismiss();
                    fabUploadDocuments.setEnabled(true);
                    AppHelper.showToastResId(UploadRemainingKycFilesActivity.this, R.string.something_went_wrong);
                } else if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    // The resized copies are deleted once they are inside the zip. The zip itself
                    // is kept, because its path travels back in formData through setFolderPath.
                    for (String path : filePaths) {
                        if (new File(path).isFile()) {
                            new File(path).delete();
                            Log.e(logTag, "deleted");
                        }
                    }
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("formData", new Gson().toJson(merchantPojo));
                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();
                } else {
                    AppHelper.showToastResId(UploadRemainingKycFilesActivity.this, R.string.no_connection);
                    // As when the connection drops during a submit: the screen closes.
                    clearAndFinish();
                }
            }
        } catch (NumberFormatException | NullPointerException e) {
            Log.e(logTag, "" + e.toString());
        } catch (Exception e) {
            Log.e(logTag, "" + e.toString());
        }
    }
    private boolean validateDocuments() {
        try {
            // A submit passes when the adapter reports at least one uploaded item; the names
            // gathered below serve only that emptiness test.
            ArrayList<UploadItem> uploadedItems = uploadFilesAdapter.getUploadedItems();
            ArrayList<String> documentName = new ArrayList<>();
            if (uploadedItems != null) {
                for (UploadItem item : uploadedItems) {
                    documentName.add(item.getSubtext());
                }
            }
            if (documentName.isEmpty()) {
                AppHelper.showToast(UploadRemainingKycFilesActivity.this, "Atleast one document is mandatory");
                return false;
            }
            return true;
        } catch (NumberFormatException | NullPointerException e) {
            Log.e(logTag, "" + e.toString());
        } catch (Exception e) {
            Log.e(logTag, "" + e.toString());
        }
        return true;
    }
    private boolean prepareUploadFiles() {
        try {
            // The zip holds the merchant's identity documents, so it stays in the app's private
            // storage.
            File directory = new File(getFilesDir(), "JalvirenMo/UpdateKyc");
            // have the object build the directory structure, if needed.
            if (!directory.exists()) {
                // A failed mkdirs is only logged. The missing folder then makes FileOutputStream
                // in zipFiles throw, so the submit still ends as a failure.
                if (!directory.mkdirs()) {
                    Log.e(logTag, "Oops! Failed create /JalvirenMo/UpdateKyc directory");
                }
            }
            ArrayList<UploadItem> uploadItems = uploadFilesAdapter.getUploadedItems();
            if (uploadItems != null) {
                // A failure on any item returns false at once, so filePaths and zipPath keep their
                // earlier values and the caller sends nothing.
                for (UploadItem item : uploadItems) {
                    try {
                        // Each attached image is resized into a new file, and only the resized
                        // copy's path is gathered. The image the row points to is left where it
                        // is.
                        ImageResizer imageResizer = new ImageResizer(this);
                        File image = new File(item.getImageSrc());
                        File resizedImage = imageResizer.resizeImage(image);
                        resizedPaths.add(resizedImage.getAbsolutePath());
                        Log.e(logTag, "compressor called ");
                    } catch (IOException e1) {
                        Log.e(logTag, "" + e1.toString());
                        return false;
                    } catch (Exception e1) {
                        Log.e(logTag, "" + e1.toString());
                        return false;
                    }
                }
            }
            // filePaths is swapped for an array sized exactly to the resized paths. This replaces
            // the 15-slot array created in onCreate.
            filePaths =resizedPaths.toArray(new String[resizedPaths.size()]);
            // For example, form "MF1001" gives ".../JalvirenMo/UpdateKyc/MF1001_<today>_.zip". A
            // second submit on the same day overwrites that file.
            zipPath = directory.getPath() + "/" +merchantPojo.getFormNumber()+"_"+ AppUtils.getTodayDateString() + "_.zip";
            // The form records the zip path here, before zipFiles runs. The form only leaves this
            // screen in the success branch of submitForm, so a failed zip never sends this path.
            merchantPojo.setFolderPath(zipPath);
            return true;
        } catch (NumberFormatException | NullPointerException | ArrayIndexOutOfBoundsException e) {
            Log.e(logTag, "" + e.toString());
        } catch (Exception e) {
            Log.e(logTag, "" + e.toString());
        }
        return false;
    }
    /**
     * Shared by prepareUploadFiles, zipFiles and both delete loops. The value starts as a 15-slot
     * array in onCreate.
     */
    String[] filePaths;
    String zipPath;
    private boolean zipFiles(String[] filePathList, String zipPath) {
        // Files are copied in chunks of at most 9216 bytes. For example, a 20,000-byte image needs
        // at least three reads: 9216, 9216 and 1568 bytes.
        int BUFFER = 9216;
        FileOutputStream dest = null;
        try {
            dest = new FileOutputStream(zipPath);
            ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(
                    dest));
            byte data[] = new byte[BUFFER];
            // Entries are written in filePaths order, so the order of rows in the adapter sets the
            // order inside the zip.
            for (String filePath : filePathList) {
                File file = new File(filePath);
                FileInputStream fileInput = new FileInputStream(file);
                // Entries use only the file name, so two paths with the same name raise a
                // ZipException for the duplicate entry. That exception is logged and the result
                // is false.
                ZipEntry entry = new ZipEntry(file.getName());
                out.putNextEntry(entry);
                int count;
                while ((count = fileInput.read(data)) != -1) {
                    out.write(data, 0, count);
                }
                out.flush();
                fileInput.close();
            }
            // Closing the ZipOutputStream writes the zip's central directory. Without this, the
            // archive on disk cannot be read, even though every entry was written.
            out.close();
            return true;
        } catch (NumberFormatException | ZipException e) {
            Log.e(logTag, "Exception Log : " + e.toString());
        } catch (IOException e) {
            Log.e(logTag, "Exception Log : " + e.toString());
        } catch (Exception e){
            Log.e(logTag, "Exception Log : " + e.toString());
        } finally {
            // The finally block releases the file handle on every path, including exceptions
            // thrown before out was closed.
            if (dest != null) {
                try {
                    dest.close();
                } catch (Exception e) {
                    Log.e(logTag, "Exception Log : " + e.toString());
                }
            }
        }
        return false;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_files_list);
        // An empty VmPolicy replaces any earlier VM policy, so no VM-level StrictMode checks or
        // penalties apply in this process from here on.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        try {
            initViews();
            // This runs after initViews, so it only gives the delete loops an array to walk until
            // prepareUploadFiles sets the real paths.
            filePaths = new String[15];
            // A screen rebuilt while the camera was open still knows where the photo goes.
            if (savedInstanceState != null) {
                mCapturedImageURI = savedInstanceState.getParcelable("mCapturedImageURI");
                capturePosition = savedInstanceState.getInt("dPosition");
                fieldName = savedInstanceState.getString("fieldName");
            }
        } catch (NullPointerException | ArrayIndexOutOfBoundsException e) {
            Log.e(logTag, "" + e.toString());
        } catch (Exception e) {
            Log.e(logTag, "" + e.toString());
        }
    }
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        handleConnectivity(isConnected);
    }
    private void handleConnectivity(boolean isConnected) {
        // Losing the connection only shows a toast, unless a submit is running, which is when the
        // progress dialog is visible. In that case the screen closes.
        if (!isConnected) {
            AppHelper.showToastResId(UploadRemainingKycFilesActivity.this, R.string.no_connection);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
                clearAndFinish();
            }
        }
    }
    public void clearAndFinish() {
        try {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Deletes the resized copies named in filePaths, but not the zip at zipPath.
            resizedPaths.clear();
            for (String path : filePaths) {
                if (new File(path).isFile()) {
                    new File(path).delete();
                    Log.e(logTag, "deleted");
                }
            }
            finish();
        } catch (NullPointerException | InflateException | ArrayIndexOutOfBoundsException e) {
            Log.e(logTag, "" + e.toString());
        } catch (Exception e) {
            Log.e(logTag, "" + e.toString());
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Registered again in onResume; until then the application holds no link to this screen.
        MoappApplication.getInstance().setConnectivityListener(null);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // register connection status listener
        MoappApplication.getInstance().setConnectivityListener(this);
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in onCreate. The URI, row position and fieldName
        // survive a rebuild while the camera or gallery is open.
        outState.putParcelable("mCapturedImageURI", mCapturedImageURI);
        outState.putInt("dPosition", capturePosition);
        outState.putString("fieldName", fieldName);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
