/*
 * Collects a merchant feedback form, submits it to the server and then uploads a sticker photo
 * tied to the saved feedback. onCreate binds the views, starts an asynchronous load of the
 * materials and questions, and starts location lookup; location fixes fill the latitude and
 * longitude strings and a reverse lookup shows the address. Every click first runs readFormValues,
 * which copies the views into fields that validateForm and submitFeedback then read. A valid
 * submit sends the text data first; the feedbackId returned by the server is kept, and
 * uploadSticker runs only after it is set, renaming the image to include it. submitButton is made
 * non-clickable while a submit is in flight, and the failure paths make it clickable again.
 */
package com.jalviren.MO.merchantonboard.Activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.InflateException;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jalviren.MO.merchantonboard.NetworkUtils;
import com.jalviren.MO.merchantonboard.R;
import com.jalviren.MO.merchantonboard.adapters.FeedbackMaterialsAdapter;
import com.jalviren.MO.merchantonboard.adapters.FeedbackQuestionsAdapter;
import com.jalviren.MO.merchantonboard.api.ApiService;
import com.jalviren.MO.merchantonboard.database.MerchantDbHelper;
import com.jalviren.MO.merchantonboard.Helpers.AppHelper;
import com.jalviren.MO.merchantonboard.Helpers.CustomGridView;
import com.jalviren.MO.merchantonboard.Helpers.AppUtils;
import com.jalviren.MO.merchantonboard.Helpers.RetrofitClientProvider;
import com.jalviren.MO.merchantonboard.Pojo.FeedbackJalvirenMaterialsDTO;
import com.jalviren.MO.merchantonboard.Pojo.FeedbackQuestionsDTO;
import com.jalviren.MO.merchantonboard.Pojo.FeedbackRequestFormDataDTO;
import com.jalviren.MO.merchantonboard.Pojo.MasterHistoryPojo;
import com.jalviren.MO.merchantonboard.Pojo.Option;
import com.jalviren.MO.merchantonboard.Pojo.RequestTerminalPOJO;
import com.jalviren.MO.merchantonboard.Utility.AddressLookup;
import com.jalviren.MO.merchantonboard.Utility.ImageResizer;
import com.jalviren.MO.merchantonboard.Utility.LocationStatus;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

/**
 * <p>
 * Collects merchant feedback and submits it together with a sticker image and the device location.
 */
public class FeedbackActivity extends AppCompatActivity implements LocationListener, View.OnClickListener {

    private EditText merchantIdField;

    private EditText storeNameField;

    private EditText mobileNumberField;

    private EditText providerNameField;

    private EditText remarksField;

    private Spinner kitStatusSpinner;

    private ListView questionsListView;

    private CustomGridView checkboxGrid;

    private Button submitButton;

    private ProgressBar progressBar;

    private TextView locationValueView;

    private ImageView captureLogoView;

    private ImageView imagePreview;

    private TextView timeLeftView;

    /**
     * Ticking this shows cardCountLayout; when it is unticked, readFormValues sends a card count
     * of 0 and validateForm skips the card quantity check.
     */
    CheckBox cardDeliveryCheckBox;

    LinearLayout cardCountLayout;

    LinearLayout storeCheckLayout;

    ImageView cardMinusButton;

    /**
     * Shows cardClickCount as text; readFormValues parses this text, not the counter, into
     * cardCount.
     */
    TextView cardCountText;

    ImageView cardPlusButton;

    /**
     * Works like cardDeliveryCheckBox, but for kitCountLayout, kitCountText and kitCount.
     */
    CheckBox kitDeliveryCheckBox;

    LinearLayout kitCountLayout;

    ImageView kitMinusButton;

    TextView kitCountText;

    ImageView kitPlusButton;

    /**
     * This field and the form strings below are copies of the view contents, refreshed by
     * readFormValues on every click; validateForm and submitFeedback read only these copies.
     */
    private String merchantId;

    private String storeName;

    private String kitStatus;

    private String mobileNo;

    private String providerName;

    private String remarks;

    /**
     * Stays "0.0" until onLocationChanged replaces it; a submit click with both coordinates still
     * equal to "0.0" is treated as having no location and opens showLocationFailureDialog.
     */
    private String latitude = "0.0";

    private String longitude = "0.0";

    /**
     * Parsed from cardCountText only while cardDeliveryCheckBox is ticked, otherwise 0; a short,
     * so parsing text beyond the short range throws and is caught in readFormValues.
     */
    private short cardCount;

    private short kitCount;

    /**
     * Local path of the sticker image. It is set by onActivityResult, cleared by tapping the
     * preview, and rewritten by uploadSticker after the rename. validateForm rejects the form
     * while it is null.
     */
    private String stickerPath;

    /**
     * Prefix passed both to createImageUri for camera shots and to copyImageToMerchantFolder for
     * gallery picks.
     */
    private String stickerPrefix = "feedback_sticker";

    /**
     * Created anew each time the capture view is tapped, before the picker opens; the camera
     * writes there and onActivityResult reads its path.
     */
    private Uri photoUri;

    /**
     * Maps question id to selected option id. It is rebuilt from the adapter on each
     * readFormValues, and validateForm requires it to hold one entry per loaded question.
     */
    private HashMap<Short, Short> answers = new HashMap<>();

    /**
     * Null until the server accepts the text data. Once set, submitFeedback skips the text request
     * and only retries the sticker upload, so the feedback is not sent twice.
     */
    private Long feedbackId = null;

    /**
     * Set or cleared by readFormValues from the selected options; when true, validateForm demands
     * non-empty remarks.
     */
    boolean remarksRequired = false;

    private LocationManager locationManager;

    /**
     * Last fix read from a provider in requestLocation; it keeps its value between calls and
     * decides whether the GPS provider is asked.
     */
    private Location lastLocation;

    private boolean gpsEnabled = false;

    private boolean networkEnabled = false;

    /**
     * Counter behind the card plus and minus buttons; the minus branch in onClick never takes it
     * below 0.
     */
    private int cardClickCount = 0;

    private int kitClickCount = 0;

    /**
     * Filled by ButterKnife.bind in onCreate, which runs before initViews attaches remarksWatcher,
     * so the watcher always has a view to write to.
     */
    @BindView(R.id.tv_characterCount)
    TextView tv_characterCount;

    private String logTag = FeedbackActivity.class.getSimpleName();

    /**
     * Filled by loadFeedbackUiData. The adapter below wraps this same list, so the added items
     * show after notifyDataSetChanged. While it is empty, a submit click only asks the user to
     * wait.
     */
    private ArrayList<FeedbackJalvirenMaterialsDTO> materials = new ArrayList<>();

    /**
     * Filled by loadFeedbackUiData; its size is the number of answers validateForm requires.
     */
    private ArrayList<FeedbackQuestionsDTO> questions = new ArrayList<>();

    /**
     * Built at field initialisation over the shared list; getSelectedMaterialIds on it supplies
     * the materials sent by submitFeedback.
     */
    private FeedbackMaterialsAdapter materialsAdapter = new FeedbackMaterialsAdapter(materials, this);

    /**
     * Its getQuestions result is what readFormValues walks to collect the selected options.
     */
    private FeedbackQuestionsAdapter questionsAdapter = new FeedbackQuestionsAdapter(questions, this);

    /**
     * Only displays the remarks length against 255, for example 12 characters show "12/255"; it
     * does not limit the input itself.
     */
    private final TextWatcher remarksWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The count is the full current text length, so it also drops when text is deleted.
            if (s != null)
                tv_characterCount.setText(String.valueOf(s.length()) + "/255");


        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * <p>
     * Sets up the feedback screen, loads the form data and starts location lookup.
     *
     * @param savedInstance Active thread current state, can be <code>null<code/>.
     */
    @Override
    protected void onCreate(Bundle savedInstance) {
        // Anything thrown during setup is logged and swallowed, so a failure leaves a partly set
        // up screen instead of closing it.
        super.onCreate(savedInstance);
        try {
            // The layout must be set before ButterKnife.bind and before initViews looks up views.
            setContentView(R.layout.activity_feedback);
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
            ButterKnife.bind(this);
            // The request is asynchronous, so initViews below assigns progressBar, checkboxGrid
            // and questionsListView before the callback, which runs on the main thread, uses them.
            loadFeedbackUiData();
            initViews();
            // requestLocation and onPause use this manager, so it must be assigned before either
            // runs.
            locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

            // With location switched off, the user is only prompted here. onResume still calls
            // requestLocation afterwards, and it finds no enabled provider.
            if (!LocationStatus.isLocationEnabled(getApplicationContext())){
                AppUtils.showLocationDialog(this);
            }
            else{
                requestLocation();
            }

        } catch (NullPointerException ne) {
            Log.e(logTag, "" + ne.toString());
        } catch (Exception e) {
            Log.e(logTag, "" + e.toString());
        }
    }

    /**
     * <p>
     * Initialise view references, fonts, the kit status spinner and the listeners of the form.
     */
    public void initViews() {

        /* Fonts Path. */
        final String robotoenglish = "fonts/roboto-condensed.regular.ttf";
        final String ralewayFontPath = "fonts/Raleway-ExtraLight.ttf";
        Typeface ralewayTypeface = Typeface.createFromAsset(this.getAssets(), ralewayFontPath);
        Typeface robotoenglishNormal = Typeface.createFromAsset(this.getAssets(), robotoenglish);

        // Tapping the title behaves like the back button.
        TextView headerView = findViewById(R.id.visit_Title);
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        TextView label1View = findViewById(R.id.t1);
        TextView label2View = findViewById(R.id.t2);
        TextView label3View = findViewById(R.id.t3);
        TextView label4View = findViewById(R.id.t4);
        TextView label5View = findViewById(R.id.t5);
        TextView label6View = findViewById(R.id.t6);
        TextView label7View = findViewById(R.id.t7);
        TextView label8View = findViewById(R.id.t8);

        // Loads two asset fonts; the Raleway face goes to the title and the Roboto face to the
        // eight labels t1 to t8.
        headerView.setTypeface(ralewayTypeface);
        label1View.setTypeface(robotoenglishNormal);
        label2View.setTypeface(robotoenglishNormal);
        label3View.setTypeface(robotoenglishNormal);
        label4View.setTypeface(robotoenglishNormal);
        label5View.setTypeface(robotoenglishNormal);
        label6View.setTypeface(robotoenglishNormal);
        label7View.setTypeface(robotoenglishNormal);
        label8View.setTypeface(robotoenglishNormal);

        timeLeftView = findViewById(R.id.feedbackTimeLeft);
        progressBar = findViewById(R.id.progressbar);
        submitButton = findViewById(R.id.submitFeedbackBtn);
        merchantIdField = findViewById(R.id.merchantId);
        // Both fields ask for focus in turn; the later call wins, so storeNameField ends up
        // focused.
        merchantIdField.requestFocus();
        storeNameField = findViewById(R.id.storeName);
        storeNameField.requestFocus();
        mobileNumberField = findViewById(R.id.mobileNumber);
        providerNameField = findViewById(R.id.feedbackProviderName);
        remarksField = findViewById(R.id.remarks);
        remarksField.addTextChangedListener(remarksWatcher);
        // Stops the keyboard from showing an enter action for the remarks field.
        remarksField.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
        kitStatusSpinner = findViewById(R.id.spinnerInterested);
        captureLogoView = findViewById(R.id.captureLogo);
        imagePreview = findViewById(R.id.imgPriview);
        checkboxGrid = findViewById(R.id.gridCheckbox);
        questionsListView = findViewById(R.id.questionsListview);
        cardDeliveryCheckBox = findViewById(R.id.checkbox_delivery_card);
        cardCountLayout = findViewById(R.id.ll_card_count);
        storeCheckLayout=findViewById(R.id.parentcheckStore);
        cardMinusButton = findViewById(R.id.tv_card_minus);
        cardCountText = findViewById(R.id.tv_card_count_answer);
        cardPlusButton = findViewById(R.id.tv_card_plus);
        kitDeliveryCheckBox = findViewById(R.id.checkbox_delivery_kit);
        kitCountLayout = findViewById(R.id.ll_kit_count);
        kitMinusButton = findViewById(R.id.tv_kit_minus);
        kitCountText = findViewById(R.id.tv_kit_count_answer);
        kitPlusButton = findViewById(R.id.tv_kit_plus);
        locationValueView = findViewById(R.id.txt_location_value);

        // "SELECT" is a placeholder in position 0; validateForm refuses the form while it is still
        // chosen.
        ArrayList<String> kitStatuses = new ArrayList<String>(Arrays.asList("SELECT", "Present and in use",
                "Present and not in use", "Lost"));
        ArrayAdapter<String> kitStatusSpinnerAdapter = new ArrayAdapter<>(this, R.layout.spinner_textbox, kitStatuses);
        kitStatusSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        kitStatusSpinner.setAdapter(kitStatusSpinnerAdapter);

        // The activity itself handles these clicks in onClick, which reads the form and needs a
        // network connection before acting.
        captureLogoView.setOnClickListener(this);
        imagePreview.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        submitButton.setClickable(true);
        kitMinusButton.setOnClickListener(this);
        kitPlusButton.setOnClickListener(this);
        cardMinusButton.setOnClickListener(this);
        cardPlusButton.setOnClickListener(this);

        // Verifies the merchant id with the server once it is typed out.
        merchantIdField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires only when the text is exactly 10 characters and does not start with
                // "CUST"; for example, typing the tenth digit of "1234567890" triggers
                // verifyTerminal, while an eleventh character does not trigger it again.
                if (!s.toString().startsWith("CUST") && s.length() == 10) {
                    if (NetworkUtils.isNetworkAvailable(FeedbackActivity.this)) {
                        verifyTerminal(s.toString());
                    } else {
                        AppHelper.showToast(FeedbackActivity.this, " You Have No Internet");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit clears an error put on this field, including the one set from a submit
                // response.
                merchantIdField.setError(null);
            }
        });

        cardDeliveryCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only shows or hides the counter row; the count itself is zeroed in
                // readFormValues when the box is unticked.
                if (isChecked) {
                    cardCountLayout.setVisibility(View.VISIBLE);
                } else {
                    cardCountLayout.setVisibility(View.GONE);
                }
            }
        });

        kitDeliveryCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    kitCountLayout.setVisibility(View.VISIBLE);
                } else {
                    kitCountLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * <p>
     * Shows a dialog when no location could be fetched, letting the user proceed without it.
     *
     * @param view The clicked view.
     */
    private void showLocationFailureDialog(View view) {
        android.support.v7.app.AlertDialog.Builder dialogBuilder =
                new android.support.v7.app.AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
        // The dialog cannot be dismissed by tapping outside it, so the user must choose Proceed or
        // No.
        dialogBuilder.setCancelable(false);
        dialogBuilder.setIcon(R.drawable.applogo);
        dialogBuilder.setTitle("Location");
        dialogBuilder.setMessage("It seems device failed to fetch your location.\nDo you still want to proceed?");
        dialogBuilder.setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Proceeding submits with the default "0.0" coordinates.
                submitFeedback();
            }
        });
        dialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // onClick made the submit button non-clickable before opening this dialog, so
                // declining must make it clickable again.
                dialog.dismiss();
                submitButton.setClickable(true);
                // If location is on, this asks for location again so that a later submit may have
                // real coordinates.
                if (!LocationStatus.isLocationEnabled(getApplicationContext())) {
                    AppHelper.showToast(FeedbackActivity.this, "Please turn on your device location");
                } else {
                    requestLocation();
                }
            }
        });

        dialogBuilder.create().show();
    }

    /**
     * <p>
     * Verify the Merchant/Terminal id.
     *
     * @param terminalId Merchant ID Passed from application.
     */
    private void verifyTerminal(final String terminalId) {
        // A blocking loading dialog covers the screen until one of the callbacks below cancels it.
        final Dialog dialog = AppHelper.createLoadingDialog(this);
        dialog.show();
        try {
            final RequestTerminalPOJO terminalPOJO = new RequestTerminalPOJO();
            terminalPOJO.setTerminalId(terminalId);
            RestAdapter adapter = RetrofitClientProvider.getInstance().buildRestAdapter(FeedbackActivity.this);
            ApiService apiService = adapter.create(ApiService.class);
            // Asynchronous; the callbacks run after this method returns, so the try block only
            // catches errors raised while building the request.
            apiService.checkTerminal(terminalPOJO, new Callback<Response>() {
                @Override
                public void success(Response response, Response rawResponse) {
                    if (response.getStatus() == 200) {
                        dialog.cancel();
                        try {
                            // Only the first line of the body is read, so the response is expected
                            // as single-line JSON.
                            BufferedReader reader = new BufferedReader(new InputStreamReader(response.getBody().in()));
                            String line = reader.readLine();
                            JSONObject obj = new JSONObject(line);
                            String status = obj.getString("message");
                            // On "Success" the returned storeName fills the store field, the id is
                            // shown in bold and the store check row is revealed.
                            if (status.equals("Success")) {
                                storeNameField.setText(obj.getString("storeName"));
                                merchantIdField.setTypeface(null,Typeface.BOLD);
                                storeCheckLayout.setVisibility(View.VISIBLE);
                            } else {
                                // Clearing the id makes the watcher run again with length 0, which
                                // does not trigger another verification.
                                merchantIdField.setText("");
                                // The toast shows the rejected id followed by the server's
                                // "status" text.
                                AppHelper.showToast(FeedbackActivity.this, terminalId + " " + obj.getString("status"));
                                storeCheckLayout.setVisibility(View.GONE);
                            }
                        } catch (IOException ie) {
                            Log.e(logTag, "Exception Log : " + ie.toString());
                        } catch (JSONException je) {
                            Log.e(logTag, "Exception Log : " + je.toString());
                        }
                    } else {
                        // Any status other than 200 in success clears the id and shows a generic
                        // failure message.
                        dialog.cancel();
                        merchantIdField.setText("");
                        AppHelper.showToast(FeedbackActivity.this, "Failed to verify");
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    dialog.cancel();
                    merchantIdField.setText("");
                    if (retrofitError != null) {
                        if (retrofitError.getResponse() != null) {
                            AppHelper.showToast(FeedbackActivity.this, "" + retrofitError.getResponse().getReason());
                        } else {
                            AppHelper.showToastResId(FeedbackActivity.this, R.string.something_went_wrong);
                        }
                    } else {
                        AppHelper.showToastResId(FeedbackActivity.this, R.string.something_went_wrong);
                    }

                }
            });
        } catch (NullPointerException ne) {
            Log.e(logTag, "Exception Log : " + ne.toString());
        } catch (Exception e) {
            Log.e(logTag, "Exception Log : " + e.toString());
        }

    }

    /**
     * Display preview of scanned image
     */
    private void showStickerPreview() {

        // Swaps the capture icon for the preview image; tapping the preview later reverses this
        // swap and deletes the image.
        captureLogoView.setVisibility(View.GONE);
        imagePreview.setVisibility(View.VISIBLE);
    }

    /**
     * Invoked for choosing option for opening camera or gallery to choose image
     */
    private void showPhotoPicker() {
        final CharSequence[] items = {"Take Photo", "Choose from Gallery", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Upload photo");
        builder.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The permission check runs on every choice; when it returns false, neither the
                // camera nor the gallery is opened from this tap.
                boolean checkReadStoragePermission = AppUtils.checkReadStoragePermission(FeedbackActivity.this);

                // The choice is matched by the item text, so any change to these labels must also
                // be made in the array above.
                if (items[which].equals("Take Photo")) {
                    if (checkReadStoragePermission) {
                        launchCamera();
                    }
                } else if (items[which].equals("Choose from Gallery")) {
                    if (checkReadStoragePermission) {
                        pickFromGallery();
                    }
                } else if (items[which].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Implicitly invoke native image picker from gallery
     */
    private void pickFromGallery() {
        Intent pickGalleryIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        pickGalleryIntent.setType("image/*");
        // Request code 300 is the one onActivityResult treats as a gallery pick.
        startActivityForResult(pickGalleryIntent, 300);
    }

    /**
     * Fetch Feedback Form UI data (materials and questions) from the server.
     */
    private void loadFeedbackUiData() {
        try {
            RestAdapter restAdapter = RetrofitClientProvider.getInstance().buildRestAdapter(this);
            ApiService apiService = restAdapter.create(ApiService.class);
            apiService.getFeedbackUiData(new Callback<Response>() {

                @Override
                public void success(Response response, Response rawResponse) {
                    // Only a 200 response hides the progress bar; any other status in success
                    // leaves it showing and the lists empty.
                    if (response.getStatus() == 200) {
                        Log.e(logTag, "getFeedbackUiData" + response.getHeaders());
                        progressBar.setVisibility(View.GONE);
                        try {
                            BufferedReader reader = new BufferedReader(new InputStreamReader(response.getBody().in()));
                            // The whole payload is expected on the first line of the body.
                            String line = reader.readLine();
                            Gson gson = new Gson();
                            JSONObject object = new JSONObject(line);
                            // Each element is converted to a DTO with Gson through its JSON text,
                            // so a malformed element stops the loop with the items parsed so far
                            // already added.
                            JSONArray materialsJsonArray = object.getJSONArray("fJalvirenMaterials");
                            for (int i = 0; i < materialsJsonArray.length(); i++) {
                                FeedbackJalvirenMaterialsDTO materialsDTO = gson.fromJson(materialsJsonArray.getJSONObject(i).toString(), FeedbackJalvirenMaterialsDTO.class);
                                materials.add(materialsDTO);
                            }
                            JSONArray questionsJsonArray = object.getJSONArray("feedbackQuestions");
                            for (int i = 0; i < questionsJsonArray.length(); i++) {
                                FeedbackQuestionsDTO questionsDTO = gson.fromJson(questionsJsonArray.getJSONObject(i).toString(), FeedbackQuestionsDTO.class);
                                questions.add(questionsDTO);
                            }
                            Log.e(logTag, "size " + questions.size());
                            // The adapters are set after the lists are filled, so each one starts
                            // with the full data.
                            materialsAdapter.notifyDataSetChanged();
                            checkboxGrid.setAdapter(materialsAdapter);
                            questionsAdapter.notifyDataSetChanged();
                            questionsListView.setAdapter(questionsAdapter);
                            // Gives the list a height that fits all its items instead of a
                            // scrolling list of fixed height.
                            AppUtils.setListViewHeightToContent(questionsListView);
                        } catch (IOException | JsonSyntaxException ie) {
                            Log.e(logTag, "Exception Log : " + ie.toString());
                        } catch (JSONException je) {
                            Log.e(logTag, "Exception Log : " + je.toString());
                        }

                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    // A 401 response ends the session and opens the login screen; other HTTP
                    // statuses do nothing.
                    if (retrofitError != null) {
                        if (retrofitError.getResponse() != null) {
                            if (retrofitError.getResponse().getStatus() == 401) {
                                AppUtils.clearSessionAndNavigate(FeedbackActivity.this, LoginActivity.class);
                                AppHelper.showToast(FeedbackActivity.this, "Session expired ");
                            }
                        } else {
                            // With no HTTP response, for example when the request never reached
                            // the server, the load starts again at once. Each such failure starts
                            // another request, with no delay between them.
                            loadFeedbackUiData();
                        }
                    }
                }
            });
        } catch (Exception e) {
            Log.e(logTag, "Exception Log : " + e.toString());
        }
    }

    /**
     * <p>
     * Submit Feedback data to the server.
     */
    private void submitFeedback() {
        try {
            // A non-null feedbackId means an earlier submit already saved the text data, so only
            // the sticker is sent again.
            if (feedbackId != null) {
                uploadSticker();
                Log.e(logTag, "Submiting Files for :" + feedbackId);

            } else {
                Log.e(logTag, "Submiting Text data and Files for :" + feedbackId);
                // Built from the values copied by the readFormValues call made for this click; the
                // materials are the ids selected in the grid.
                FeedbackRequestFormDataDTO feedbackFormDataPojo = new FeedbackRequestFormDataDTO.
                        FeedbackFormDataPojoBuilder().
                        setMerchantId(merchantId).
                        setMobileNo(mobileNo).
                        setKitStatus(kitStatus).
                        setfJalvirenMaterials(materialsAdapter.getSelectedMaterialIds()).
                        setFeedbackQuestions(answers).
                        setRemarks(remarks).
                        setProviderName(providerName).
                        setBdeName(AppUtils.getAgentName(this)).
                        setCardCount(cardCount).
                        setKitCount(kitCount).
                        setLatitude(latitude).
                        setLongitude(longitude).
                        setStoreName(storeName).
                        build();
                Log.e(logTag,"feedbackFormDataPojo request" +feedbackFormDataPojo.toString());

                RestAdapter restAdapter = RetrofitClientProvider.getInstance().buildRestAdapter(this);
                ApiService apiService = restAdapter.create(ApiService.class);
                apiService.submitFeedback(feedbackFormDataPojo, new Callback<Response>() {
                    @Override
                    public void success(Response response, Response rawResponse) {
                        if (response.getStatus() == 200) {
                            try {
                                BufferedReader reader = new BufferedReader(new InputStreamReader(response.getBody().in()));
                                String line = reader.readLine();
                                JSONObject jsonObject = new JSONObject(line);
                                // The numeric "code" in the body decides the outcome, separately
                                // from the HTTP status.
                                Integer responseCode = jsonObject.getInt("code");
                                String description = jsonObject.getString("description");
                                // Code 0 records a local history row, keeps the returned
                                // feedbackId and starts the sticker upload; the button stays
                                // non-clickable during this chain.
                                if (responseCode == 0) {
                                    MerchantDbHelper merchantDbHelper = new MerchantDbHelper(FeedbackActivity.this);
                                    // The history row stores the type "feedback", the merchant id,
                                    // mobile number, current date and time, "Success" and the
                                    // remarks.
                                    merchantDbHelper.insertMasterHistory(new MasterHistoryPojo("feedback",
                                            merchantId, mobileNo, AppUtils.getCurrentDateTime(), "Success", remarks));
                                    merchantDbHelper.close();

                                    AppHelper.showToast(FeedbackActivity.this, description);
                                    feedbackId = jsonObject.getLong("feedbackId");
                                    uploadSticker();
                                } else if ((responseCode == 1) || (responseCode == 6)) {
                                    submitButton.setClickable(true);
                                    merchantIdField.requestFocus();
                                    merchantIdField.setError(description);
                                } else if (responseCode == 14) {
                                    AppHelper.showToast(FeedbackActivity.this, "" + description);
                                    AppUtils.clearSessionAndNavigate(FeedbackActivity.this, LoginActivity.class);
                                } else {
                                    submitButton.setClickable(true);
                                    AppHelper.showToast(FeedbackActivity.this, "" + description);
                                }
                            } catch (NullPointerException ne) {
                                submitButton.setClickable(true);
                                Log.e(logTag, "Exception Log : " + ne.toString());
                            } catch (IOException ie) {
                                submitButton.setClickable(true);
                                Log.e(logTag, "Exception Log : " + ie.toString());
                            } catch (JSONException je) {
                                submitButton.setClickable(true);
                                Log.e(logTag, "Exception Log : " + je.toString());
                            }
                        } else {
                            submitButton.setClickable(true);
                            AppHelper.showToast(FeedbackActivity.this, "Failed to verify");
                        }
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        if (retrofitError != null) {
                            submitButton.setClickable(true);
                            if (retrofitError.getResponse() != null) {
                                if (retrofitError.getResponse().getStatus() == 401) {
                                    AppUtils.clearSessionAndNavigate(FeedbackActivity.this, LoginActivity.class);
                                    AppHelper.showToast(FeedbackActivity.this, "Session expired ");
                                } else {
                                    AppHelper.showToast(FeedbackActivity.this, "" + retrofitError.getResponse().getReason());
                                }
                            } else {
                                AppHelper.showToastResId(FeedbackActivity.this, R.string.something_went_wrong);
                            }
                        } else {
                            AppHelper.showToastResId(FeedbackActivity.this, R.string.something_went_wrong);
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Only errors raised while building or sending the request land here; the callbacks
            // handle their own errors.
            submitButton.setClickable(true);
            Log.e(logTag, "Exception Log : " + e.toString());
        }
    }

    /**
     * Uploads the sticker image for the submitted feedback.
     */
    private void uploadSticker() {
        // The loading dialog is cancelled by each callback and by the catch block below.
        final Dialog dialog = AppHelper.createLoadingDialog(this);
        dialog.show();
        try {
            RestAdapter restAdapter = RetrofitClientProvider.getInstance().buildRestAdapter(this);
            ApiService webService = restAdapter.create(ApiService.class);
            // The upload sends the renamed file, which is named after merchantId and feedbackId.
            // stickerPath follows the rename, so the delete after the upload finds the file.
            stickerPath = renameStickerFile(stickerPath).getAbsolutePath();
            // The file goes as a TypedFile with MIME type "image" together with feedbackId, so the
            // server can link it to the saved feedback.
            webService.uploadFeedbackSticker(new TypedFile("image", new File(stickerPath)), feedbackId, new Callback<Response>() {
                @Override
                public void success(Response response, Response rawResponse) {
                    dialog.cancel();
                    if (response.getStatus() == 200) {
                        try {
                            BufferedReader reader = new BufferedReader(new InputStreamReader(response.getBody().in()));
                            String line = reader.readLine();
                            JSONObject object = new JSONObject(line);
                            String status = object.getString("status");
                            String message = object.getString("message");
                            // The status is compared without regard to case. On success the local
                            // image is deleted and the app returns to MainActivity with the
                            // activities above it cleared.
                            if (status.equalsIgnoreCase("Success")) {
                                AppUtils.deleteFile(stickerPath);
                                AppHelper.showToast(FeedbackActivity.this, message);
                                AppUtils.navigateToActivityClearTop(FeedbackActivity.this, MainActivity.class);
                            } else {
                                // The upload was not accepted, but feedbackId stays set, so the
                                // next submit repeats only the upload. The rename then produces
                                // the same file name.
                                submitButton.setClickable(true);
                            }
                        } catch (NullPointerException ne) {
                            submitButton.setClickable(true);
                            Log.e(logTag, "Exception Log : " + ne.toString());
                        } catch (IOException ie) {
                            submitButton.setClickable(true);
                            Log.e(logTag, "Exception Log : " + ie.toString());
                        } catch (JSONException je) {
                            submitButton.setClickable(true);
                            Log.e(logTag, "Exception Log : " + je.toString());
                        }
                    } else {
                        submitButton.setClickable(true);
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    // Every failure makes the button clickable again and ends by navigating to
                    // MainActivity, after the session is cleared when the status is 401.
                    submitButton.setClickable(true);
                    dialog.cancel();
                    if (retrofitError != null) {
                        if (retrofitError.getResponse() != null) {
                            if (retrofitError.getResponse().getStatus() == 401) {
                                AppUtils.clearSessionAndNavigate(FeedbackActivity.this, LoginActivity.class);
                                AppHelper.showToast(FeedbackActivity.this, "Session expired ");
                            }
                        }
                    }
                    AppUtils.navigateToActivityClearTop(FeedbackActivity.this, MainActivity.class);
                }
            });
        } catch (Exception e) {
            dialog.cancel();
            submitButton.setClickable(true);
            Log.e(logTag, "Exception Log : " + e.toString());
        }
    }


    /**
     * Rename the sticker image after the merchant id and feedback id, then resize it.
     *
     * @param filePath path of the image file to rename
     * @return the renamed file
     */
    public File renameStickerFile(String filePath) {
        // The new name is built from merchantId and feedbackId in the same folder; for example,
        // merchant id "1234567890" with feedback id 57 gives "QR_sticker_1234567890_57.jpg".
        File file = new File(filePath);
        File renamedFile = new File(file.getParent(), "QR_sticker_" + merchantId + "_" + feedbackId + ".jpg");
        // The boolean result of renameTo is not checked; the method goes on with renamedFile
        // either way.
        file.renameTo(renamedFile);
        try {
            ImageResizer imageResizer = new ImageResizer(this);
            // resizeImage works on the renamed file; its returned path is not kept, and
            // renamedFile is returned even if resizing throws IOException.
            imageResizer.resizeImage(renamedFile).getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return renamedFile;
    }

    /**
     * <p>
     * Validates the form data and shows a message for the first invalid field.
     *
     * @return <code>true<code/> if the form is valid, <code>false<code/> otherwise.
     */
    public boolean validateForm() {
        // Stays false unless every check passes; only the first failing check is reported and
        // focused, and an exception also leaves it false.
        boolean isValid = false;
        try {
            // Letters and spaces only, at least one character; for example "A B" matches and "AB1"
            // does not.
            final String lettersAndSpaces = "^[a-zA-Z ]+$";
            Pattern pattern = Pattern.compile(lettersAndSpaces);
            Matcher matcher = pattern.matcher(providerName);
            // The checks use the copies made by readFormValues, so it must run first; onClick does
            // this before every action.
            if (merchantId.length() <= 0) {
                merchantIdField.requestFocus();
                AppHelper.showToast(this, "Merchant id missing");
            } else if (merchantId.length() < 10) {
                merchantIdField.requestFocus();
                AppHelper.showToast(this, "Merchant id must be of length 10");
            } else if (mobileNo.length() < 10) {
                mobileNumberField.requestFocus();
                AppHelper.showToast(this, "Enter valid mobile number");
            } else if (providerName.length() <= 0) {
                providerNameField.requestFocus();
                AppHelper.showToast(this, "Provider name missing");
            } else if (!matcher.matches()) {
                AppHelper.showToast(this, "Provider name must have only alphabets");
                providerNameField.requestFocus();
            } else if (kitStatus.equals("SELECT")) {
                kitStatusSpinner.requestFocus();
                AppHelper.showToast(this, "Kit status");
            } else if ((Integer.valueOf(answers.size()).compareTo(Integer.valueOf(questions.size())) != 0)) {
                AppHelper.showToast(this, "Please complete all questions to proceed");
            } else if ((cardDeliveryCheckBox.isChecked() && cardCount == 0)) {
                cardDeliveryCheckBox.requestFocus();
                AppHelper.showToast(this, "Please mention quatity of extra QR code required !");
            } else if ((kitDeliveryCheckBox.isChecked() && kitCount == 0)) {
                kitDeliveryCheckBox.requestFocus();
                AppHelper.showToast(this, "Please mention quatity of extra QR kit required !");
            } else if (stickerPath == null) {
                AppHelper.showToast(this, "Please capture sticker image");
            } else if (remarksRequired && remarks.length() <= 0) {
                remarksField.requestFocus();
                AppHelper.showToast(this, "Please enter remarks");
            } else {
                isValid = true;
            }
        } catch (NullPointerException ne) {
            Log.e(logTag, "Fetch Values Log : " + ne.toString());
        } catch (Exception e) {
            Log.e(logTag, "Exception Log : " + e.toString());
        }
        return isValid;
    }

    /**
     * <p>
     * Read Feedback Data from the UI elements for merchant id, store name, mobile no, providerName,
     * remarks, questions answered, kit status and extra card and kit counts.
     */
    public void readFormValues() {
        try {
            // Cleared so that the map holds only the options selected now, not ones deselected
            // since the last click.
            answers.clear();
            merchantId = merchantIdField.getText().toString().trim();
            storeName = storeNameField.getText().toString().trim();
            mobileNo = mobileNumberField.getText().toString().trim();
            providerName = providerNameField.getText().toString().trim();
            remarks = remarksField.getText().toString().trim();

            if(questionsAdapter.getQuestions()!=null) {
                for (FeedbackQuestionsDTO question : questionsAdapter.getQuestions()) {
                    // Options are read through getOtions as named on the DTO.
                    for (Option option : question.getOtions()) {

                        Log.e(logTag, "option" + option.getOptionId());
                        // Since && binds tighter than ||, this is true when option 4 is selected
                        // or option 5 is selected.
                        if ((option.getOptionId() == 4) && option.isSelected() || (option.getOptionId() == 5) && option.isSelected()) {
                            // The flag is not reset before the loop. Options are read in order, so
                            // the last selected option among 3, 4 and 5 sets it, and if none is
                            // selected it keeps its earlier value.
                            remarksRequired = true;
                        } else if (option.getOptionId() == 3 && option.isSelected()) {
                            remarksRequired = false;
                        }

                        if (option.isSelected()) {
                            // Keyed by question id, so if more than one option of a question is
                            // selected, the last one read replaces the others.
                            answers.put(question.getQuestion().getQuestionId(), option.getOptionId());
                        }
                    }
                }
            }
            // The text of the chosen spinner row, which validateForm compares with "SELECT".
            kitStatus = kitStatusSpinner.getSelectedItem().toString().trim();
            if ((mobileNo == null) || (mobileNo.isEmpty())) {
                mobileNo = "NA";
            }
            // A delivery that is not ticked sends 0, whatever its counter last showed.
            cardCount = 0;
            kitCount = 0;
            if (cardDeliveryCheckBox.isChecked()) {
                // If parsing throws, the exception is logged below and kitCount keeps the 0 set
                // just above.
                cardCount = Short.parseShort(cardCountText.getText().toString().trim());
            }
            if (kitDeliveryCheckBox.isChecked()) {
                kitCount = Short.parseShort(kitCountText.getText().toString().trim());
            }
        } catch (NullPointerException ne) {
            Log.e(logTag, "Fetch Values Log : " + ne.toString());
        } catch (Exception e) {
            Log.e(logTag, "Exception Log : " + e.toString());
        }

    }

    /**
     * <p>
     * Start an Activity to capture the sticker picture into {@link #photoUri}.
     */
    public void launchCamera() {
        // The camera writes the full image to photoUri, so onActivityResult reads the file from
        // there and not from the returned intent.
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        // Request code 200 is the one onActivityResult treats as a camera capture.
        startActivityForResult(cameraIntent, 200);
    }

    /**
     * <p> Requests location updates from the network provider and, while no location is known,
     * from the GPS provider.
     */
    public void requestLocation() {
        try {

            //exceptions will be thrown if provider is not permitted.
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // With neither provider enabled nothing is requested, and the coordinates keep their
            // earlier values.
            if (gpsEnabled || networkEnabled) {

                if (networkEnabled) {
                    // Updates come at most every 60000 ms and only after a move of at least 10
                    // metres. Passing this same listener again replaces the earlier request, so
                    // the calls from onCreate and onResume do not stack.
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60000, 10, this);
                    if (locationManager != null) {
                        // A last known fix is applied at once through onLocationChanged, so the
                        // coordinates can be filled before the first update arrives.
                        lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                        if (lastLocation != null) {
                            onLocationChanged(lastLocation);
                        }
                    }
                }
                // GPS is asked only when no network fix was found. lastLocation keeps its value
                // across calls, so an earlier fix can also skip it.
                if ((gpsEnabled) && (lastLocation == null)) {
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 60000, 10, this);
                    if (locationManager != null) {
                        lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        if (lastLocation != null) {
                            onLocationChanged(lastLocation);
                        }
                    }
                }
            }
        } catch (SecurityException e) {
            Log.e(logTag, "" + e);
        } catch (Exception e) {
            Log.e(logTag, "" + e);
        }
    }

    /**
     * Callback for the results from native Camera and Gallery Intents
     *
     * @param requestCode request-code for intent request
     * @param resultCode  result code from activity
     * @param data        result data, holds the picked image for gallery requests
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            // Any result other than cancelled is handled, so a cancelled capture leaves
            // stickerPath unchanged.
            if (resultCode != RESULT_CANCELED) {
                if (requestCode == 200) { // camera capture
                    // The camera wrote to photoUri, so its path becomes the sticker path.
                    stickerPath = photoUri.getPath();
                    showStickerPreview();
                } else if (requestCode == 300) { // If request code is of GALLERY pass this flow
                    if (data!= null) {
                        // The picked content URI is turned into a file path and the image is
                        // copied into the merchant folder, so stickerPath points to the copy and
                        // not to the gallery file.
                        String imagePath = AppUtils.getRealPathFromUri(data.getData(), this);
                        if (new File(imagePath).isFile()) {
                            stickerPath = AppUtils.copyImageToMerchantFolder(imagePath, stickerPrefix, merchantId);
                            showStickerPreview();
                        } else {
                            AppHelper.showToast(this, "This is not a file");
                        }
                    } else {
                        AppHelper.showToast(this, "Empty data");
                    }
                } else {
                    // A result for an unknown request code only asks the user to try again.
                    AppHelper.showToast(this, "Try capturing again");
                }
            }
        } catch (NullPointerException ne) {
            Log.e(logTag, "" + ne.toString());
        } catch (OutOfMemoryError out) {
            Log.e(logTag, "" + out.toString());
        } catch (Exception e) {
            Log.e(logTag, "" + e.toString());
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /**
     * <p>
     * Invoked when a view is clicked. Handles the counters, sticker capture and preview,
     * and the submit button.
     *
     * @param v The view that was clicked.
     */
    @Override
    public void onClick(View v) {
        try {
            // Every click, including the counter buttons, is refused while there is no network.
            if (NetworkUtils.isNetworkAvailable(this)) {
                // The form is read before any action, so captureLogo sees the current merchant id
                // and submit validates the current values.
                readFormValues();
                switch (v.getId()) {
                    case R.id.captureLogo:
                        if ((merchantId != null) && (!merchantId.isEmpty())) {
                            // A fresh URI is made on each tap, named with the prefix and the
                            // current merchant id.
                            photoUri = AppUtils.createImageUri(3, stickerPrefix, merchantId, this);
                            showPhotoPicker();
                        } else {
                            AppHelper.showToast(this, "Please enter valid merchant id.");
                        }
                        break;
                    case R.id.imgPriview:
                        // Tapping the preview discards the image: the file is deleted and the
                        // capture icon comes back.
                        new File(stickerPath).delete();
                        imagePreview.setVisibility(View.GONE);
                        captureLogoView.setVisibility(View.VISIBLE);
                        stickerPath = null;
                        break;

                    case R.id.tv_card_minus:
                        // Decrements only above 0; for example 2 shows 1, and 0 stays 0.
                        cardCountText.setText("" + ((cardClickCount > 0) ? --cardClickCount : cardClickCount));
                        break;
                    case R.id.tv_card_plus:
                        cardCountText.setText("" + ++cardClickCount);
                        break;

                    case R.id.tv_kit_minus:
                        kitCountText.setText("" + ((kitClickCount > 0) ? --kitClickCount : kitClickCount));
                        break;
                    case R.id.tv_kit_plus:
                        kitCountText.setText("" + ++kitClickCount);
                        break;
                    case R.id.submitFeedbackBtn:

                        if (validateForm()) {
                            // An empty materials list means the form data has not loaded yet.
                            if (!materials.isEmpty()) {
                                // Blocks repeated taps while the request runs; the failure paths
                                // of the request chain make it clickable again.
                                submitButton.setClickable(false);
                                // Both strings still being "0.0" means no fix has arrived, so the
                                // user must confirm submitting without location.
                                if (latitude.equalsIgnoreCase("0.0") && longitude.equalsIgnoreCase("0.0")) {
                                    showLocationFailureDialog(v);
                                } else {
                                    submitFeedback();
                                }
                            } else {
                                AppHelper.showToast(this, "Please wait we are busy in bringing your data");
                            }

                        }
                        break;
                }
            } else {
                Toast.makeText(this, R.string.no_connection, Toast.LENGTH_LONG).show();
            }

        } catch (NullPointerException ne) {
            Log.e(logTag, "" + ne.toString());
        } catch (InflateException ie) {
            Log.e(logTag, "" + ie.toString());
        } catch (Exception e) {
            Log.e(logTag, "" + e.toString());
        }
    }

    /**
     * <P> Handles the Location Change. Provides callback when location changes.
     * <P> A new instance for {@link AddressLookup} is setup.
     *
     * @param location Location when updated.
     */
    @Override
    public void onLocationChanged(Location location) {
        // Stored as strings of the rounded values, which submitFeedback sends and onClick compares
        // with "0.0".
        latitude = "" + AppUtils.roundToSixDecimals(location.getLatitude());
        longitude = "" + AppUtils.roundToSixDecimals(location.getLongitude());
        AddressLookup addressLookup = new AddressLookup();
        // The address lookup is asynchronous; its result comes back as a message to a new
        // LocationHandler.
        addressLookup.getAddressFromLocation(location.getLatitude(), location.getLongitude(), getApplicationContext(), new FeedbackActivity.LocationHandler());
    }

    /**
     * <p>
     * Stops location updates while the screen is paused.
     *
     * @see #onResume()
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Stops the updates while paused; onResume asks for them again through
            // requestLocation.
            locationManager.removeUpdates(this);
        } catch (SecurityException e) {
            Log.e(logTag, "" + e);
        }
    }

    /**
     * <p>
     * Logs that a location provider was disabled.
     *
     * @param provider name of the disabled provider.
     */
    @Override
    public void onProviderDisabled(String provider) {
        Log.e(logTag, "provider disabled " + provider);
    }

    /**
     * <p>
     * Location Provider enable status
     *
     * @param provider {@link LocationListener#onProviderEnabled(String)} provider is available.
     */
    @Override
    public void onProviderEnabled(String provider) {
        Log.e(logTag, "provider enabled " + provider);
    }

    /**
     * <p>
     * Requests location updates again when the screen resumes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Also runs right after onCreate on first start, so location is requested a second time
        // there.
        requestLocation();
    }

    /**
     * <p>
     * Location Service Status.
     *
     * @param provider change in provider.
     * @param status   new status of the provider.
     * @param extras   {@link Bundle} with extra status data.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        Log.e(logTag, "provider " + provider);
        Log.e(logTag, "status " + status);
        Log.e(logTag, "extras " + extras);
    }

    /**
     * Getting Physical Address from the {@link AddressLookup}, a location of a
     * device in human readable format.
     */
    private class LocationHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Only messages with what equal to 1 carry an address; others are ignored.
            switch (msg.what) {
                case 1:
                    Bundle bundle = msg.getData();
                    // With an empty address the location row is hidden instead of showing blank
                    // text.
                    if (bundle != null && !bundle.getString("address").isEmpty()) {
                        findViewById(R.id.ll_location).setVisibility(View.VISIBLE);
                        String address = bundle.getString("address");
                        // Drops one trailing comma, then adds a space after each comma; for
                        // example "A,B,C," becomes "A, B, C".
                        address = address.replaceAll(",$", "");
                        locationValueView.setText(address.replaceAll(",", ", "));
                    } else {
                        findViewById(R.id.ll_location).setVisibility(View.GONE);
                    }
                    break;

            }
        }
    }
}
