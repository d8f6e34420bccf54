/*
 * Android screen where a field agent records a merchant visit: a form, two required images and the
 * device location. On submit, onClick takes a snapshot of the form and validates it. It then
 * resizes the attached images into the imagePaths queue and checks the referral format locally.
 * After that, verifyReferral asks the server about the referral, and only its success leads to
 * submitVisit. submitVisit posts the visit and keeps the returned leadId. uploadNextImage then
 * sends the queued images one at a time, each renamed from uploadedCount and leadId, until the
 * queue is empty. At that point it writes a local history row and returns to MainActivity. The
 * clickable state of submitButton guards against double submission: onClick turns it off, and the
 * failure paths turn it back on. Location is read at start and again on user interaction while
 * longitude is still 0.0, and AddressHandler fills the address from a reverse lookup.
 */
package com.jalviren.MO.merchantonboard.Activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalviren.MO.merchantonboard.NetworkUtils;
import com.jalviren.MO.merchantonboard.R;
import com.jalviren.MO.merchantonboard.Helpers.AppHelper;
import com.jalviren.MO.merchantonboard.Helpers.AppUtils;
import com.jalviren.MO.merchantonboard.Helpers.RetrofitClientProvider;
import com.jalviren.MO.merchantonboard.Helpers.SnackbarUtils;
import com.jalviren.MO.merchantonboard.Pojo.UploadItem;
import com.jalviren.MO.merchantonboard.Pojo.MasterHistoryPojo;
import com.jalviren.MO.merchantonboard.Pojo.RequestMerchantVisitPojo;
import com.jalviren.MO.merchantonboard.Utility.AddressLookup;
import com.jalviren.MO.merchantonboard.Utility.ConnectivityReceiver;
import com.jalviren.MO.merchantonboard.Utility.ImageResizer;
import com.jalviren.MO.merchantonboard.Utility.LocationStatus;
import com.jalviren.MO.merchantonboard.Utility.MoappApplication;
import com.jalviren.MO.merchantonboard.adapters.UploadFilesAdapter;
import com.jalviren.MO.merchantonboard.api.ApiService;
import com.jalviren.MO.merchantonboard.database.MerchantDbHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

public class VisitActivity extends AppCompatActivity implements View.OnClickListener, ConnectivityReceiver.ConnectivityListener {
    /**
     * Tag for the Log calls in this class.
     */
    private static String TAG = VisitActivity.class.getSimpleName();

    /**
     * Filled by ButterKnife.bind in onCreate; characterCountWatcher writes to it, so the bind must
     * happen before any remark text changes.
     */
    @BindView(R.id.tv_visit_characterCount)
    TextView tv_visit_characterCount;
    /**
     * Looked up in initViews; readFormFields copies their trimmed text into the string fields
     * below.
     */
    private EditText merchantNameInput, addressInput, storeNameInput,
            emailInput, mobileInput, contactNameInput, referralInput, remarksInput;
    /**
     * Inline messages next to the mobile and referral inputs; the watchers set up in onCreate
     * clear them whenever the matching input is edited.
     */
    private TextView referralError, mobileError, timeLeftView;
    private Spinner categorySpinner, paymentSpinner;
    private RadioGroup parentRadioGroup;

    /**
     * Snapshot of the form taken by readFormFields and read by validateForm and submitVisit.
     * interested starts as "Yes" and changes only when the radio selection changes. location holds
     * the reverse-geocoded address or "NA". leadId comes from the visit response and names and
     * keys every image upload.
     */
    private String merchantName = "", address = "", location = "",
            mobileNumber = "", storeName = "", email = "",
            contactPersonName = "", interested = "Yes",
            currentPayMechanism = "", category = "", referralCode, remark = "", leadId = "";
    /**
     * Stay 0.0 until fetchLocation gets a fix; onUserInteraction treats a longitude of exactly 0.0
     * as "no location yet".
     */
    private double latitude, longitude;

    /**
     * One row per entry of uploadLabels, built in initViews; the adapter below shows this same
     * list.
     */
    private ArrayList<UploadItem> visitItems = new ArrayList<>();
    /**
     * Queue of resized image files filled by compressImages; uploadNextImage always works on index
     * 0 and removes it only after the server accepts that file.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Built at field initialisation around visitItems, so the rows added later in initViews appear
     * once notifyDataSetChanged is called.
     */
    private UploadFilesAdapter imageListAdapter = new UploadFilesAdapter(visitItems, this, 1);
    /**
     * Two labels give two upload rows, which is why onClick requires at least two resized images.
     */
    private String[] uploadLabels = {"Visiting card", "Store image"};
    /**
     * Sent with each image and used as the prefix of its file name; it increases after every
     * upload response, success or failure.
     */
    private int uploadedCount = 0;
    /**
     * Set once the server has accepted the visit. A later submit then only sends the images still
     * queued, so the visit is not posted twice.
     */
    private boolean visitPosted = false;
    /**
     * Row index and file name chosen in showImageSourceDialog. They are kept here because the
     * camera or gallery result arrives later in onActivityResult, which needs both.
     */
    private int pendingImageIndex;
    private String pendingImageName;


    private ListView uploadListView;
    private Button submitButton;
    /**
     * Camera output target created in openCamera and read back in onActivityResult for request
     * code 200.
     */
    private Uri imageUri;


    /**
     * Rebuilds imagePaths from the adapter's attached images, resizing each one. Clearing the list
     * first stops a repeated submit from queuing the same images twice. On any exception the loop
     * stops, and imagePaths keeps only the files resized so far. With one of two images done, the
     * size check in onClick then asks for the remaining images.
     */
    private void compressImages() {
        imagePaths.clear();
        List<UploadItem> uploadedImages = imageListAdapter.getUploadedItems();
        for (UploadItem item : uploadedImages) {
            try {
                ImageResizer resizer = new ImageResizer(VisitActivity.this);
                File imageFile = new File(item.getImageSrc());
                File resizedFile = resizer.resizeImage(imageFile);
                imagePaths.add(resizedFile.getAbsolutePath());
            } catch (IOException io) {
                submitButton.setClickable(true);
                break;
            } catch (Exception e) {
                submitButton.setClickable(true);
                break;
            }

        }
    }

    /**
     * Request code 300 sends the picked image to the gallery branch of onActivityResult.
     */
    private void pickImageFromGallery() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        galleryIntent.setType("image/*");
        startActivityForResult(galleryIntent, 300);
    }

    /**
     * Posts the form snapshot as a visit behind a loading dialog. Only an HTTP 200 whose JSON
     * status is "Success" sets visitPosted and starts the image uploads. The other outcomes
     * re-enable the submit button, though the 401 branch of failure leaves for the login screen.
     * Expects readFormFields to have run so the fields hold the current input.
     */
    private void submitVisit() {
        Dialog progress = AppHelper.createLoadingDialog(VisitActivity.this);
        progress.show();
        try {

            // Latitude and longitude are sent as strings, so a missing fix goes out as "0.0".
            RequestMerchantVisitPojo.RequestMerchantVisitBuilder visitBuilder =
                    new RequestMerchantVisitPojo.RequestMerchantVisitBuilder()
                            .setMerName(merchantName)
                            .setAddress(address)
                            .setStoreName(storeName)
                            .setEmailId(email)
                            .setMobileNumber(mobileNumber)
                            .setContactedPersonName(contactPersonName)
                            .setLgTime(AppUtils.getCurrentDateTime())
                            .setLocation(location)
                            .setLatitude(String.valueOf(latitude))
                            .setLongitude(String.valueOf(longitude))
                            .setRemark(remark)
                            .setLgName(AppUtils.getAgentName(this))
                            .setReferelId(referralCode)
                            .setIntrested(interested)
                            .setCurrentpaymechanism(currentPayMechanism)
                            .setSubcategory(category);
            ApiService service = RetrofitClientProvider.getInstance().buildRestAdapter(this).create(ApiService.class);
            service.submitMerchantVisit(visitBuilder.build(), new Callback<Response>() {
                @Override
                public void success(Response result, Response response) {
                    progress.cancel();
                    if (result.getStatus() == 200) // OK
                    {
                        try {
                            // Only the first line of the body is read; the JSON must fit on one
                            // line or parsing fails into the catch below.
                            BufferedReader reader = new BufferedReader(new InputStreamReader(result.getBody().in()));
                            String body = reader.readLine();
                            JSONObject responseJson = new JSONObject(body);
                            String status = responseJson.getString("status");
                            // leadId is stored before the status is checked, so it is updated even
                            // when the server does not report success.
                            leadId = responseJson.getString("leadId");
                            String message = responseJson.getString("message");
                            if (status.equalsIgnoreCase("Success")) {
                                AppHelper.showToast(VisitActivity.this, message);
                                // Reuses the mobile message line to show success in green.
                                mobileError.setText("Good!!");
                                mobileError.setTextColor(VisitActivity.this.getResources().getColor(R.color.seagreen));
                                // Set before uploading so that, if an upload fails, the next
                                // submit skips straight to the images instead of posting the visit
                                // again.
                                visitPosted = true;
                                uploadNextImage();
                            } else {
                                AppHelper.showToast(VisitActivity.this, "Please try submitting again");
                                submitButton.setClickable(true);
                            }
                        } catch (IOException | JSONException e) {
                            submitButton.setClickable(true);
                        }
                    } else {
                        submitButton.setClickable(true);
                        AppHelper.showToast(VisitActivity.this, "Please try submitting again");
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // Every failure re-enables submit before anything else, so the agent can
                    // retry.
                    submitButton.setClickable(true);
                    progress.cancel();
                    if (error != null) {
                        if (error.getResponse() != null) {
                            Response errorResponse = error.getResponse();
                            // A 401 clears the session and opens the login screen; the error body
                            // is still parsed afterwards for its message.
                            if (errorResponse.getStatus() == 401) {
                                AppUtils.clearSessionAndNavigate(VisitActivity.this, LoginActivity.class);
                                AppHelper.showToast(VisitActivity.this, "Session expired ");
                            }
                            try {
                                BufferedReader reader = new BufferedReader(new InputStreamReader(errorResponse.getBody().in()));
                                String body = reader.readLine();
                                JSONObject responseJson = new JSONObject(body);
                                String status = responseJson.getString("status");
                                leadId = responseJson.getString("leadId");
                                String message = responseJson.getString("message");
                                // Focus goes to the mobile number, as the server's rejection
                                // message is shown against it.
                                mobileInput.requestFocus();
                                AppHelper.showToast(VisitActivity.this, message);
                            } catch (IOException | JSONException e) {
                            }
                        } else {
                            Log.e("tiktok", "No Response AccountExists");
                        }
                    } else {
                        AppHelper.showToast(VisitActivity.this, "Please try submitting form again");
                    }
                }
            });
        } catch (Exception e) {
            submitButton.setClickable(true);
        }
    }

    /**
     * Sends the head of imagePaths for the current leadId behind its own loading dialog. On
     * success it deletes the local file, removes it from the queue and calls itself for the next
     * one. When the queue is empty it records the visit in local history and returns to
     * MainActivity. A failed upload leaves the file at the head, so a later submit (with
     * visitPosted set) resends it. An empty queue makes get(0) throw, and the outer catch
     * re-enables submit.
     */
    private void uploadNextImage() {
        Dialog progress = AppHelper.createLoadingDialog(VisitActivity.this);
        progress.show();
        try {
            ApiService service = RetrofitClientProvider.getInstance().buildRestAdapter(this).create(ApiService.class);
            // The file is renamed before it is sent, and the queue keeps the new name for the delete
            // after a success and for a retry after a failure. leadId must be numeric. A
            // non-numeric id makes Long.valueOf throw, which is handled by the outer catch.
            imagePaths.set(0, renameImageForLead(imagePaths.get(0)).getAbsolutePath());
            // uploadedCount is passed alongside the file, so the server receives the same number
            // that the file name starts with.
            service.uploadVisitImage(new TypedFile("image", new File(imagePaths.get(0))), Long.valueOf(leadId), uploadedCount, new Callback<Response>() {
                @Override
                public void success(Response result, Response response) {
                    // The counter advances before the status is examined, so it grows even when
                    // the server answers with an error status.
                    uploadedCount++;
                    progress.cancel();
                    if (result.getStatus() == 200) {
                        try {
                            BufferedReader reader = new BufferedReader(new InputStreamReader(result.getBody().in()));
                            String body = reader.readLine();
                            JSONObject responseJson = new JSONObject(body);
                            String status = responseJson.getString("status");
                            String message = responseJson.getString("message");
                            if (status.equalsIgnoreCase("Success")) {
                                // The deleted file is the renamed, resized copy in the queue.
                                File file = new File(imagePaths.get(0));
                                if (file.isFile()) {
                                    file.delete();
                                }
                                imagePaths.remove(0);
                                // Recursion drives the sequence: each success starts the next
                                // upload, so only one image is in flight at a time.
                                if (imagePaths.size() != 0) {
                                    uploadNextImage();
                                } else {
                                    AppHelper.showToast(VisitActivity.this, message);
                                    MerchantDbHelper merchantDbHelper = new MerchantDbHelper(VisitActivity.this);
                                    // The history row takes the address straight from the input
                                    // and the status as the server sent it, which passed a
                                    // case-insensitive match on "Success".
                                    merchantDbHelper.insertMasterHistory(new MasterHistoryPojo("visit", merchantName, mobileNumber, AppUtils.getCurrentDateTime(), addressInput.getText().toString().trim(), status, storeName, remark));
                                    merchantDbHelper.close();
                                    // Clears the back stack to MainActivity, so Back cannot return
                                    // to the submitted form.
                                    AppUtils.navigateToActivityClearTop(VisitActivity.this, MainActivity.class);
                                }
                            } else {
                                submitButton.setClickable(true);
                                AppHelper.showToast(VisitActivity.this, message);
                            }
                        } catch (IOException | JSONException e) {
                            submitButton.setClickable(true);
                        }
                    } else {
                        submitButton.setClickable(true);
                        AppHelper.showToast(VisitActivity.this, "Failed to verify");
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    submitButton.setClickable(true);
                    // The counter also advances on failure, so a retried file gets a new name.
                    // With leadId 57, a failed first try sends "0_Lead_Id_57.jpg" and leaves the
                    // count at 1. The retry then renames the file to "1_Lead_Id_57.jpg".
                    uploadedCount++;
                    progress.cancel();
                    if (error != null) {
                        if (error.getResponse() != null) {
                            Response errorResponse = error.getResponse();
                            if (errorResponse.getStatus() == 401) {
                                AppUtils.clearSessionAndNavigate(VisitActivity.this, LoginActivity.class);
                                AppHelper.showToast(VisitActivity.this, "Session expired ");
                            } else {
                                AppHelper.showToast(VisitActivity.this, errorResponse.getReason() + "");
                            }
                        } else {
                            AppHelper.showToastResId(VisitActivity.this, R.string.something_went_wrong);
                        }
                    } else {
                        AppHelper.showToastResId(VisitActivity.this, R.string.something_went_wrong);
                    }
                }
            });
        } catch (Exception e) {
            progress.cancel();
            submitButton.setClickable(true);
        }
    }

    /**
     * Asks the server about referralCode, which may be empty because validateReferral accepts an
     * empty code. Only a 200 with status "Success" shows the message in green and goes on to
     * submitVisit, so this call gates the visit post. Each other path re-enables the submit
     * button, and a rejection focuses the referral input.
     */
    private void verifyReferral() {
        try {
            ApiService service = RetrofitClientProvider.getInstance().buildRestAdapter(this).create(ApiService.class);
            service.verifyReferralCode(referralCode, new Callback<Response>() {
                @Override
                public void success(Response result, Response response) {
                    if (result.getStatus() == 200) // OK
                    {
                        try {
                            BufferedReader reader = new BufferedReader(new InputStreamReader(result.getBody().in()));
                            String body = reader.readLine();
                            JSONObject responseJson = new JSONObject(body);
                            String status = responseJson.getString("status");
                            String message = responseJson.getString("message");
                            if (status.equalsIgnoreCase("Success")) {
                                referralError.setText(message);
                                referralError.setTextColor(VisitActivity.this.getResources().getColor(R.color.seagreen));
                                submitVisit();
                            } else {
                                submitButton.setClickable(true);
                                referralError.setText(message);
                                referralInput.requestFocus();
                            }
                        } catch (IOException e) {
                            Log.e(TAG, "Exception Log : " + e.toString());
                            submitButton.setClickable(true);
                        } catch (JSONException e) {
                            Log.e(TAG, "Exception Log : " + e.toString());
                            submitButton.setClickable(true);
                        }
                    } else {
                        submitButton.setClickable(true);
                        AppHelper.showToast(VisitActivity.this, "Invalid referral id");
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    submitButton.setClickable(true);
                    if (error != null) {
                        if (error.getResponse() != null) {
                            Response errorResponse = error.getResponse();
                            if (errorResponse.getStatus() == 401) {
                                AppUtils.clearSessionAndNavigate(VisitActivity.this, LoginActivity.class);
                                AppHelper.showToast(VisitActivity.this, "Session expired ");
                            } else if (errorResponse.getStatus() == 400) {
                                try {
                                    BufferedReader reader = new BufferedReader(new InputStreamReader(errorResponse.getBody().in()));
                                    String body = reader.readLine();
                                    JSONObject responseJson = new JSONObject(body);
                                    String status = responseJson.getString("status");
                                    String message = responseJson.getString("message");
                                    referralInput.requestFocus();
                                    AppHelper.showToast(VisitActivity.this, message);
                                } catch (IOException e) {
                                    Log.e(TAG, "Exception Log : " + e.toString());
                                } catch (JSONException e) {
                                    Log.e(TAG, "Exception Log : " + e.toString());
                                }
                            } else {
                                AppHelper.showToast(VisitActivity.this, errorResponse.getReason() + "");
                            }

                        } else {
                            AppHelper.showToastResId(VisitActivity.this, R.string.something_went_wrong);
                        }
                    } else {
                        AppHelper.showToastResId(VisitActivity.this, R.string.something_went_wrong);
                    }
                }
            });
        } catch (Exception e) {
            submitButton.setClickable(true);
        }
    }

    /**
     * Renames the file in its own directory to uploadedCount + "_Lead_Id_" + leadId + ".jpg". With
     * a count of 1 and leadId 57 that gives "1_Lead_Id_57.jpg". It returns the target path
     * whatever renameTo reports.
     */
    public File renameImageForLead(String path) {
        File file = new File(path);
        File output = new File(file.getParent(), uploadedCount + "_Lead_Id_" + leadId + ".jpg");
        file.renameTo(output);
        return output;
    }

    /**
     * Saves the row index and name for the coming result, then offers camera, gallery or cancel.
     * Both camera and gallery require the read-storage check from AppUtils; without it only a
     * toast is shown.
     */
    public void showImageSourceDialog(int index, String imageName) {
        pendingImageIndex = index;
        pendingImageName = imageName;
        final CharSequence[] options = {"Take Photo", "Choose from Gallery", "Cancel"};
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Visit image");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Checked once per tap and used for whichever option was chosen.
                boolean permission = AppUtils.checkReadStoragePermission(VisitActivity.this);
                if (options[item].equals("Take Photo")) {
                    if (permission) {
                        openCamera();
                    } else {
                        AppHelper.showToast(VisitActivity.this, "Cannot open camera");
                    }
                } else if (options[item].equals("Choose from Gallery")) {
                    if (permission) {
                        pickImageFromGallery();
                    } else {
                        AppHelper.showToast(VisitActivity.this, "Cannot open gallery");
                    }
                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Shows the message in a snackbar anchored to the given view; appending "" turns a null
     * message into the text "null".
     */
    public void showMessage(View view, String message) {
        SnackbarUtils.showSnackbar(view, message + "");
    }

    /**
     * Reacts only to a lost connection; a restored connection shows nothing.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        if (isConnected == false) {
            AppHelper.showToastResId(this, R.string.no_connection);
        }
    }

    /**
     * Receives the reverse-lookup result started in fetchLocation. Message what 1 carries the text
     * under "address" in its data bundle, and any other code sets location to "NA". Built with the
     * no-argument constructor, it handles messages on the looper of the thread that created it,
     * which is the main thread when fetchLocation runs from initViews or onUserInteraction.
     */
    private class AddressHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Bundle bundle = msg.getData();
                    location = bundle.getString("address");
                    break;
                default:
                    location = "NA";
            }
            // Fills the address only when the agent has left it blank, so typed text is never
            // overwritten; "NA" is never copied in.
            if (addressInput.getText().toString().trim().length() <= 0 && !location.equals("NA")) {
                addressInput.setText(location);
            }
        }
    }

    /**
     * Re-reads the form and checks the fields in a fixed order. It stops at the first failure,
     * focusing that field and showing a toast. Names must match letters and spaces only, so "Green
     * Mart" passes and "Store 24" fails. Email is optional but must be valid when given. The
     * mobile number is checked here only for a length of at least 10, and a remark is required.
     */
    public boolean validateForm() {
        boolean valid = false;
        readFormFields();
        Pattern pattern = Pattern.compile("^[a-zA-Z ]+$");
        Matcher merchantNameMatcher = pattern.matcher(merchantName);
        Matcher contactNameMatcher = pattern.matcher(contactPersonName);
        // "SELECT" is the placeholder that getCategories puts first and initViews selects, so it
        // means no category was chosen.
        if (category.equals("SELECT")) {
            categorySpinner.requestFocus();
            AppHelper.showToast(this, "Select merchant category name");
        } else if (merchantName.length() <= 0) {
            merchantNameInput.requestFocus();
            AppHelper.showToast(this, "Merchant Name Missing");
        } else if (!merchantNameMatcher.matches()) {
            AppHelper.showToast(this, "Merchant Name Must Have Only Alphabets");
            merchantNameInput.requestFocus();
        } else if (address.length() <= 0) {
            addressInput.requestFocus();
            AppHelper.showToast(this, "Registered Office Address Missing");
        } else if (storeName.length() <= 0) {
            storeNameInput.requestFocus();
            AppHelper.showToast(this, "Merchant Store Name Missing");
        } else if (!email.isEmpty() && !AppUtils.isValidEmail(email)) {
            emailInput.requestFocus();
            AppHelper.showToast(this, "Enter valid email address");
        } else if (mobileNumber.length() < 10) {
            mobileInput.requestFocus();
            AppHelper.showToast(this, "Invalid Mobile Number");
        } else if (contactPersonName.length() <= 0) {
            contactNameInput.requestFocus();
            AppHelper.showToast(this, "Contact Person Name Missing");
        } else if (!contactNameMatcher.matches()) {
            AppHelper.showToast(this, "Contact Name Must Have Only Alphabets");
            contactNameInput.requestFocus();
        } else if (remark.length() <= 0) {
            remarksInput.requestFocus();
            AppHelper.showToast(this, "Please enter remark");
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * Must run before validateForm or submitVisit reads the fields; onClick calls it, and
     * validateForm calls it again.
     */
    public void readFormFields() {
        category = categorySpinner.getSelectedItem().toString().trim();
        currentPayMechanism = paymentSpinner.getSelectedItem().toString().trim();
        merchantName = merchantNameInput.getText().toString().trim();
        address = addressInput.getText().toString().trim();
        storeName = storeNameInput.getText().toString().trim();
        email = emailInput.getText().toString().trim();
        mobileNumber = mobileInput.getText().toString().trim();
        contactPersonName = contactNameInput.getText().toString().trim();
        referralCode = referralInput.getText().toString().trim();
        remark = remarksInput.getText().toString().trim();
    }

    /**
     * Reads the current location and, when there is one, stores the coordinates and starts the
     * address lookup that reports to AddressHandler. When no location is available, or a call
     * throws, the error is only logged and the coordinates stay unchanged. With the coordinates
     * still 0.0, onUserInteraction tries again.
     */
    public void fetchLocation() {
        try {
            if (AppUtils.getCurrentLocation(getApplicationContext()) != null) {
                Location location = AppUtils.getCurrentLocation(getApplicationContext());
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                AddressLookup addressLookup = new AddressLookup();
                AddressLookup.getAddressFromLocation(latitude, longitude, getApplicationContext(), new AddressHandler());
            }
        } catch (NullPointerException e) {
            Log.e(TAG, "Getlocation" + e.toString());
        } catch (Exception e) {
            Log.e(TAG, "Getlocation" + e.toString());
        }
    }

    /**
     * Looks up and styles the views, fills both spinners and the upload list, and wires the radio
     * group and submit button. fetchLocation runs last because its handler writes into
     * addressInput, which must already be found.
     */
    public void initViews() {
        Typeface ralewayTypeface = Typeface.createFromAsset(getAssets(), "fonts/Raleway-ExtraLight.ttf");
        Typeface robotoTypeface = Typeface.createFromAsset(getAssets(), "fonts/roboto-condensed.regular.ttf");
        submitButton = findViewById(R.id.submitVisitBtn);
        TextView title = findViewById(R.id.visit_Title);
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TextView t1 = findViewById(R.id.t1);
        TextView t2 = findViewById(R.id.t2);
        TextView t3 = findViewById(R.id.t3);
        TextView t4 = findViewById(R.id.t4);
        TextView t5 = findViewById(R.id.t5);
        TextView t6 = findViewById(R.id.t6);
        TextView t7 = findViewById(R.id.t7);
        TextView t8 = findViewById(R.id.t8);
        TextView t10 = findViewById(R.id.t10);
        TextView t11 = findViewById(R.id.t11);
        TextView t12 = findViewById(R.id.t12);
        title.setTypeface(ralewayTypeface);
        t1.setTypeface(robotoTypeface);
        t2.setTypeface(robotoTypeface);
        t3.setTypeface(robotoTypeface);
        t4.setTypeface(robotoTypeface);
        t5.setTypeface(robotoTypeface);
        t6.setTypeface(robotoTypeface);
        t7.setTypeface(robotoTypeface);
        t8.setTypeface(robotoTypeface);
        t10.setTypeface(robotoTypeface);
        t11.setTypeface(robotoTypeface);
        t12.setTypeface(robotoTypeface);
        timeLeftView = findViewById(R.id.timeLeft);
        categorySpinner = findViewById(R.id.spinnerCategory);
        paymentSpinner = findViewById(R.id.spinnerCurrentPayMechanism);
        merchantNameInput = findViewById(R.id.nameOfMerchant);
        addressInput = findViewById(R.id.visitAddress);
        storeNameInput = findViewById(R.id.storeName);
        emailInput = findViewById(R.id.email);
        mobileInput = findViewById(R.id.mobileNumber);
        uploadListView = findViewById(R.id.listViewVisitUploadFiles);
        contactNameInput = findViewById(R.id.contactPersonName);
        referralInput = findViewById(R.id.refferalCode);
        referralError = findViewById(R.id.refferalErrorMessage);
        mobileError = findViewById(R.id.mobileErrorMessage);
        remarksInput = findViewById(R.id.remarks);
        remarksInput.addTextChangedListener(characterCountWatcher);
        // Asks the keyboard not to offer an enter action in the remark field.
        remarksInput.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
        merchantNameInput.setTypeface(ralewayTypeface);
        addressInput.setTypeface(ralewayTypeface);
        emailInput.setTypeface(ralewayTypeface);
        storeNameInput.setTypeface(ralewayTypeface);
        mobileInput.setTypeface(ralewayTypeface);
        contactNameInput.setTypeface(ralewayTypeface);
        remarksInput.setTypeface(ralewayTypeface);
        merchantNameInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        addressInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        //Setting List Of Category
        List<String> categoryList = getCategories();
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_textbox, categoryList);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        categorySpinner.setAdapter(dataAdapter);
        // Index 0 is "SELECT", so validateForm rejects the form until a real category is picked.
        categorySpinner.setSelection(0);
        //Setting Payment Mechanism
        String[] values = {"EDCMachine", "Paytm", "Wallet", "Bhim", "mSwipe", "Others"};
        ArrayList<String> paymentList = new ArrayList<>(Arrays.asList(values));
        // Natural String order puts uppercase before lowercase, giving Bhim, EDCMachine, Others,
        // Paytm, Wallet, mSwipe. So the selection of index 1 below shows "EDCMachine" first.
        Collections.sort(paymentList);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_textbox, paymentList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        paymentSpinner.setAdapter(adapter);
        paymentSpinner.setSelection(1);
        // Each row gets its index as uid and no image yet; the label comes from uploadLabels.
        for (int i = 0; i < uploadLabels.length; i++) {
            UploadItem item = new UploadItem();
            item.setUid(String.valueOf(i));
            item.setHaveImage(false);
            item.setSubtext(uploadLabels[i]);
            item.setStatus(true);
            visitItems.add(item);
        }
        imageListAdapter.notifyDataSetChanged();
        uploadListView.setAdapter(imageListAdapter);
        // interested is updated only when the selection changes; if the agent never touches the
        // group, the default "Yes" is sent.
        parentRadioGroup = findViewById(R.id.parentRadioButton);
        parentRadioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group,
                                                 int checkedId) {
                        RadioButton selectedRadioButton = group
                                .findViewById(checkedId);
                        if (selectedRadioButton != null && selectedRadioButton.isChecked()) {
                            interested = selectedRadioButton.getText().toString().trim();
                        }
                    }
                });
        submitButton.setOnClickListener(this);
        // Starts clickable; onClick switches it off while a submission is in progress.
        submitButton.setClickable(true);
        fetchLocation();
    }

    /**
     * An empty referral is accepted as optional. An all-digit code must be exactly 10 digits, so
     * "98765" sets the length message. Anything else must be a valid email, so "abc" sets "Invalid
     * Email Id". It writes the message into referralError and returns false, leaving focus where
     * it is.
     */
    public boolean validateReferral()
    {
        boolean valid = false;
        if(referralCode!=null && referralCode.length()>0)
        {
            if(TextUtils.isDigitsOnly(referralCode))
            {
                if(referralCode.length()!=10)
                {
                    referralError.setText("Referral code must be of length 10");
                }
                else {
                    valid = true;
                }
            }
            else if (!AppUtils.isValidEmail(referralCode))
            {
                referralError.setText("Invalid Email Id");
            }
            else {
                valid = true;
            }
        }
        else
        {
            valid = true;
        }
        return valid;
    }
    /**
     * Displays the current remark length as "n/255" after each edit; it only shows the count and
     * does not limit the text.
     */
    private final TextWatcher characterCountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            tv_visit_characterCount.setText(String.valueOf(s.length()) + "/255");
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Returns a fresh list with the "SELECT" placeholder first and the category names after it, in
     * the order written.
     */
    public List<String> getCategories() {
        List<String> categories = new ArrayList<String>();
        String[] categoryList = {"SELECT", "Amuzment Park", "Auto",
                "Bill Payment", "Brand Shop - Outlet", "Cabs", "Chemist",
                "Clinic", "Clothing", "Cold Drinks", "Construction material Supplier",
                "Dairy", "Denim Collection", "Distributor", "Farsan Mart",
                "Fashion Wear", "Fast Food", "Florist", "Gaming Center",
                "Gas Agency", "General Store", "Gift Shop", "Hardware",
                "Hot Snacks", "Hotel Ice Cream Store", "Imitation Jewelery",
                "Juice Corner", "Kids Garment Shop", "Mobile Store", "Movies",
                "Newspaper Vendor", "Other Accessories", "Pan wala",
                "Pathology Lab", "Salon", "Soft Play", "Spa",
                "Sports Bar", "Stationary Shop", "Sweet Shop",
                "Toy store", "Travel Agent", "Travel Service Provider"
        };
        for (int i = 0; i < categoryList.length; i++) {
            categories.add(categoryList[i]);
        }
        return categories;
    }

    /**
     * Handles camera (200) and gallery (300) results for the row saved in pendingImageIndex. A
     * camera image is read from imageUri, which openCamera set. A gallery pick is resolved to a
     * file path and copied into the merchant folder under pendingImageName. storeName there is
     * whatever readFormFields last captured, not necessarily the current input. Errors are shown
     * in a dialog instead of being thrown.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            // Any result code other than RESULT_CANCELED is handled.
            if (resultCode != RESULT_CANCELED) {
                switch (requestCode) {
                    case 200:
                        imageListAdapter.attachImage(pendingImageIndex, imageUri.getPath());
                        break;
                    case 300:
                        String path = AppUtils.getRealPathFromUri(data.getData(), getApplicationContext());
                        File file = new File(path);
                        // Only a real file is copied; a path that resolves to something else shows
                        // a toast and attaches nothing.
                        if (file.isFile()) {
                            String imagePath = AppUtils.copyImageToMerchantFolder(path, pendingImageName, storeName);
                            imageListAdapter.attachImage(pendingImageIndex, imagePath);
                        } else {
                            AppHelper.showToast(getApplicationContext(), "This is not a File");
                        }
                        break;
                }
            }
        } catch (NullPointerException | OutOfMemoryError e) {
            Log.e(TAG, e.toString() + "");
            android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(this);
            dialog.setMessage(e.toString())
                    .setCancelable(false)
                    .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.cancel();
                        }
                    })
                    .setNegativeButton("cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.cancel();
                                }
                            });
            android.support.v7.app.AlertDialog alert = dialog.create();
            alert.show();
        } catch (Exception ex) {
            Log.e(TAG, ex.toString() + "");
            android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(this);
            dialog.setMessage(ex.toString())
                    .setCancelable(false)
                    .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.cancel();
                        }
                    })
                    .setNegativeButton("cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.cancel();
                                }
                            });
            android.support.v7.app.AlertDialog alert = dialog.create();
            alert.show();
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Creates the output URI first and keeps it in imageUri, because with EXTRA_OUTPUT the camera
     * writes to that location and onActivityResult reads the path from it.
     */
    public void openCamera() {
        imageUri = AppUtils.createImageUri(1,
                pendingImageName, storeName, this);
        Intent capture_intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        capture_intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(capture_intent, 200);
    }

    /**
     * Turns the submit button off at once so repeated taps cannot start parallel submissions. Each
     * branch that does not start a request turns it back on. Once visitPosted is set, the form is
     * neither read nor validated again.
     */
    @Override
    public void onClick(View v) {
        if (v == submitButton) {
            submitButton.setClickable(false);
            if (NetworkUtils.isNetworkAvailable(VisitActivity.this)) {
                if (visitPosted) {
                    // The visit is on the server already: only the images still queued are sent.
                    uploadNextImage();
                    return;
                }
                readFormFields();
                if (validateForm()) {
                    compressImages();
                    // Two is the number of upload rows, so both images must have been attached and
                    // resized.
                    if (imagePaths.size() >= 2) {
                        if(validateReferral())
                        {
                            // From here on the request callbacks re-enable the button when
                            // something goes wrong.
                            verifyReferral();
                        }
                        else{
                            submitButton.setClickable(true);
                        }
                    } else {
                        submitButton.setClickable(true);
                       showMessage(v, "Please capture remaining images.");
                    }
                } else {
                    submitButton.setClickable(true);
                }
            } else {
                submitButton.setClickable(true);
                Toast.makeText(VisitActivity.this, R.string.no_connection,
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sets up the screen: layout, view binding, location prompt, views and the watchers that clear
     * inline messages. Any exception during setup is only logged, and the screen stays as far as
     * setup got.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visit);
        try {
            // Installs a VM policy built with no detections, replacing any policy set before.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            // Binding must come before initViews, which attaches characterCountWatcher that writes
            // to the bound counter view.
            ButterKnife.bind(this);
            // When location is off, the dialog is shown but setup still continues.
            if (!LocationStatus.isLocationEnabled(getApplicationContext())) {
                AppUtils.showLocationDialog(this);
            }
            initViews();
            // Editing the mobile number clears the inline message left by a submit.
            mobileInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    mobileError.setText("");
                }
            });
            // Editing the referral clears the message set by validateReferral or verifyReferral.
            referralInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    referralError.setText("");
                }
            });
        } catch (NullPointerException e) {
            Log.e(TAG, e.toString() + "");
        } catch (Exception e) {
            Log.e(TAG, e.toString() + "");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on each resume so connection changes reach this screen while it is in front.
        MoappApplication.getInstance().setConnectivityListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Released while paused, so the application holds no finished screen; onResume registers
        // it again.
        MoappApplication.getInstance().setConnectivityListener(null);
    }

    /**
     * Called on every touch or key event; while longitude is exactly 0.0, each interaction starts
     * another location and address lookup.
     */
    @Override
    public void onUserInteraction() {
        if (longitude == 0.0) {
            fetchLocation();
        }
    }
}
