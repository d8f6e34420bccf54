/*
 * Drives the first merchant onboarding form screen: it collects identity, constitution, address,
 * city and contact fields, checks them, and stores them as a local draft keyed by form number
 * before passing a filled MerchantPOJO to ContentTwoActivity through the static merchantsByKey
 * map. onCreate first requests plans. It then calls initViews, which finds the views and refills
 * them from the stored draft when DraftAdapter.selectedFormNumber is non-empty. Next, loadCities
 * fills the city suggestions and the state lookup, and finally the auto-save loop starts. The save
 * paths go through readFormFields, which copies widget text into string fields, and then
 * fillMerchantFromForm, which copies those strings plus the extra mobiles, the state and the GPS
 * data into the shared merchant object. Terminal ids typed by hand are checked against the server,
 * and the GPS position with its looked-up address is attached only to new forms.
 */
package com.jalviren.MO.merchantonboard.Activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalviren.MO.merchantonboard.Helpers.AppHelper;
import com.jalviren.MO.merchantonboard.Helpers.AppUtils;
import com.jalviren.MO.merchantonboard.Helpers.RetrofitClientProvider;
import com.jalviren.MO.merchantonboard.NetworkUtils;
import com.jalviren.MO.merchantonboard.Pojo.CityStatePojo;
import com.jalviren.MO.merchantonboard.Pojo.MerchantPOJO;
import com.jalviren.MO.merchantonboard.Pojo.PlanPOJO;
import com.jalviren.MO.merchantonboard.Pojo.RequestTerminalPOJO;
import com.jalviren.MO.merchantonboard.R;
import com.jalviren.MO.merchantonboard.Utility.AddressLookup;
import com.jalviren.MO.merchantonboard.Utility.LocationFinder;
import com.jalviren.MO.merchantonboard.Utility.LocationStatus;
import com.jalviren.MO.merchantonboard.adapters.DraftAdapter;
import com.jalviren.MO.merchantonboard.api.ApiService;
import com.jalviren.MO.merchantonboard.database.MerchantDbHelper;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Acts as the click listener for the date field, the add-more-mobile link, the continue button and
 * the save-as-draft link, and as the date picker's callback; onClick tells the views apart by
 * comparing view references.
 */
public class ContentOneActivity extends AppCompatActivity implements View.OnClickListener, DatePickerDialog.OnDateSetListener {

    private static String TAG = ContentOneActivity.class.getSimpleName();

    /**
     * Assigned to the current activity in initViews.
     */
    public static ContentOneActivity instance;

    /**
     * Static map shared across screens; saveAndContinue stores the filled merchant under the key
     * "ContentOnePOJO" just before starting ContentTwoActivity, so its entries outlive this
     * activity.
     */
    public static HashMap<String, MerchantPOJO> merchantsByKey = new HashMap<>();
    // UI references.
    private AutoCompleteTextView cityInput;
    /**
     * Form widgets, all bound in initViews; readFormFields copies their text into the matching
     * string fields below.
     */
    private EditText mobileInput, merchantNameInput, legalNameInput, dateOfBirthInput,
            addressLine1Input, addressLine2Input, addressLine3Input,
            addressLine4Input, pincodeInput, contactPersonInput, landlineInput, formNumberInput,
            storeNameInput, otherConstitutionInput;
    private RadioButton yesRadio, noRadio;
    private LinearLayout merchantFormLayout, otherConstitutionLayout;
    private TextView addMoreMobileView, titleView, saveAsDraftView;
    private Button fabButton;
    private Spinner constitutionSpinner, businessCitySpinner;
    /**
     * Name and state pairs from the cities asset; fillMerchantFromForm matches the typed city
     * against it to fill in the state.
     */
    private List<CityStatePojo> cityStates = new ArrayList<>();
    /**
     * Names only, in the same order as cityStates; they feed the city suggestions and the
     * CityFocusListener check.
     */
    private ArrayList<String> cityNames = new ArrayList<>();
    private MerchantDbHelper merchantDao;
    /**
     * Last values read by readFormFields; fillMerchantFromForm later rewrites mobile so that it
     * holds every number joined with "|".
     */
    private String merchantName, legalName, firmsLegalConstitution, dateOfBirth,
            registeredOfficeAddress, city,
            businessCity, pincode, mobile, storeName, contactPersonName, landlineNumber, otherConstitution,
            generatedFormNumber;
    /**
     * Initialised to empty rather than null, so length and isEmpty checks on these fields cannot
     * fail before readFormFields has run.
     */
    private String formNumber = "";
    private String addressLine1 = "";
    private String addressLine2 = "";
    private String addressLine3 = "";
    private String addressLine4 = "";
    /*
        Fetch the location of user form GPS
     */
    private LocationFinder locationProvider;
    /**
     * Latest GPS fix from fetchLocation; both stay 0.0 when no fix was obtained, and applyLocation
     * copies them as they are.
     */
    double latitude;
    double longitude;
    /**
     * Filled later by AddressHandler once the reverse lookup answers; it stays empty until then.
     */
    private String locationAddress = "";
    /**
     * The one merchant object used by both the draft path and the continue path; saveDraft may
     * replace it with the stored record before refilling it.
     */
    private MerchantPOJO merchant = new MerchantPOJO();
    /**
     * Extra mobile numbers beyond the primary one; the add-more link opens the add dialog only
     * while this list holds fewer than two entries.
     */
    private ArrayList<String> mobileNumbers;
    /**
     * Main-thread handler that reschedules autoSaveTask.
     */
    private Handler handler = new Handler();

    /**
     * Returns the live static map itself, so callers see and change the same entries.
     */
    public static HashMap<String, MerchantPOJO> getMerchantsByKey() {
        return merchantsByKey;
    }

    /**
     * Saves the draft and logs any failure, then reposts itself 15000 ms later from finally, so
     * the loop keeps saving every 15 seconds even after an error until stopAutoSave removes it.
     */
    Runnable autoSaveTask = new Runnable() {
        @Override
        public void run() {
            try {
                saveDraft();
            } catch (SQLiteException sql) {
                Log.e(TAG, "" + sql.toString());
            } catch (RuntimeException run) {
                Log.e(TAG, "" + run.toString());
            } catch (Exception e) {
                Log.e(TAG, "" + e.toString());
            } finally {
                handler.postDelayed(autoSaveTask, 15000);
            }
        }
    };

    /**
     * Requests the plan list and, on HTTP 200, parses the body as a PlanPOJO and stores it through
     * merchantDao; a failure only shows a toast with the server's reason or a generic message.
     * merchantDao is set in initViews, which onCreate runs right after this call, before the
     * response is handled.
     */
    private void loadPlans() {
        try {
            ApiService apiService = RetrofitClientProvider.getInstance().buildRestAdapter(ContentOneActivity.this)
                    .create(ApiService.class);
            apiService.fetchPlans(new Callback<Response>() {
                @Override
                public void success(Response result, Response response) {
                    handleResponse(result, response);
                }

                @Override
                public void failure(RetrofitError error) {
                    if (error != null) {
                        if (error.getResponse() != null)
                            AppHelper.showToast(ContentOneActivity.this, "" + error.getResponse().getReason());
                        else
                            AppHelper.showToastResId(ContentOneActivity.this, R.string.something_went_wrong);
                    } else
                        AppHelper.showToastResId(ContentOneActivity.this, R.string.something_went_wrong);

                }

                public void handleResponse(Response response, Response response1) {
                    try {
                        if (response.getStatus() == 200) {

                            InputStream inputStream = response.getBody().in();
                            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                            // Only the first line of the body is read, so the plan JSON must
                            // arrive on a single line.
                            String body = reader.readLine();
                            PlanPOJO plan = new Gson().fromJson(body, PlanPOJO.class);
                            merchantDao.savePlans(plan);

                        }
                    } catch (IOException ex) {
                        Log.d(TAG, "Exception Log : " + ex.toString());
                    }
                }
            });
        } catch (NullPointerException en) {
            Log.e(TAG, "Exception Log : " + en.toString());
        } catch (ArrayIndexOutOfBoundsException ae) {
            Log.e(TAG, "Exception Log : " + ae.toString());
        } catch (Exception e) {
            Log.e(TAG, "Exception Log : " + e.toString());
        }
    }

    /*
        Verify the entered terminal id with the server;
        a valid one is shown in bold, otherwise the field is cleared.
     */
    private void verifyTerminal(String terminalId) {
        // The loading dialog is cancelled in the failure callback and in both status branches of
        // handleResponse.
        final Dialog dialog = AppHelper.createLoadingDialog(ContentOneActivity.this);
        dialog.show();

        try {
            RequestTerminalPOJO terminal = new RequestTerminalPOJO();
            terminal.setTerminalId(terminalId);

            RetrofitClientProvider.getInstance().buildRestAdapter(ContentOneActivity.this)
                    .create(ApiService.class).checkTerminal(
                    terminal,
                    new Callback<Response>() {
                        @Override
                        public void success(Response result, Response response) {
                            handleResponse(result, response);
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            dialog.cancel();
                            // An id that could not be checked is cleared rather than kept
                            // unverified.
                            formNumberInput.setText("");
                            if (error != null) {
                                if (error.getResponse() != null)
                                    AppHelper.showToast(ContentOneActivity.this, "" + error.getResponse().getReason());
                                else
                                    AppHelper.showToastResId(ContentOneActivity.this, R.string.something_went_wrong);

                            } else
                                AppHelper.showToastResId(ContentOneActivity.this, R.string.something_went_wrong);
                        }

                        public void handleResponse(Response response, Response response1) {
                            try {
                                if (response.getStatus() == 200) {
                                    dialog.cancel();

                                    InputStream inputStream = response.getBody().in();
                                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                                    String body = reader.readLine();
                                    JSONObject object = new JSONObject(body);
                                    // The body's "message" field decides the outcome: "Success"
                                    // marks the id as verified by bolding the text, while anything
                                    // else clears the field and shows the id together with the
                                    // returned "status".
                                    if (object.getString("message").equals("Success")) {
                                        formNumberInput.setTypeface(null, Typeface.BOLD);
                                    } else {
                                        formNumberInput.setText("");
                                        AppHelper.showToast(ContentOneActivity.this, terminalId + " " + object.getString("status"));
                                    }

                                } else {
                                    dialog.cancel();
                                    formNumberInput.setText("");
                                    AppHelper.showToast(ContentOneActivity.this, "Failed to verify");
                                }
                            } catch (IOException ex) {
                                Log.e(TAG, "Exception Log : " + ex.toString());
                            } catch (JSONException e1) {
                                Log.e(TAG, "Exception Log : " + e1.toString());
                            }
                        }
                    }
            );
        } catch (NullPointerException en) {
            Log.e(TAG, "Exception Log : " + en.toString());
        } catch (Exception e) {
            Log.e(TAG, "Exception Log : " + e.toString());
        }
    }

    /*
        Show the added mobile numbers; tapping one removes it from the list.
        If the list becomes empty the dialog is dismissed automatically.
     */
    private void showMobileListDialog() {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ContentOneActivity.this);
        View dialogLayout = getLayoutInflater().inflate(R.layout.row_common_listview, null);
        dialogBuilder.setView(dialogLayout);
        ListView commonListView = dialogLayout.findViewById(R.id.commonListview);
        Button okButton = dialogLayout.findViewById(R.id.rowSaveShowMobileButton);
        dialogBuilder.setIcon(R.drawable.smallogo);
        dialogBuilder.setTitle("Acme Onboard");
        // Not cancellable, so the list closes only through the OK button or when the last number
        // is removed.
        dialogBuilder.setCancelable(false);
        final AlertDialog dialog = dialogBuilder.create();
        dialog.show();

        // The adapter wraps mobileNumbers itself, so removing an entry from the list and calling
        // notifyDataSetChanged is enough to refresh the rows.
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(ContentOneActivity.this, R.layout.row_show_all_mobile_dialog, R.id.rowShowAddedMobileNumber, mobileNumbers);
        commonListView.setAdapter(adapter);
        commonListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mobileNumbers.remove(position);
                adapter.notifyDataSetChanged();
                if (adapter.getCount() == 0) {
                    dialog.dismiss();
                }
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Rebuilds merchant from the current widgets. It calls readFormFields first, which resets
     * mobile to the typed primary number, so repeated calls do not pile up separators. Any
     * exception is logged and can leave merchant only partly filled.
     */
    private void fillMerchantFromForm() {
        try {
            try {

                readFormFields();

                // Extra numbers are appended to the primary one, separated by "|"
                if (mobileNumbers.size() > 0) {
                    // Example: a primary 9876543210 with one extra 9123456789 gives
                    // "9876543210|9123456789|", and the trailing bar is kept.
                    StringBuilder numbers = new StringBuilder();
                    numbers.append(mobile).append("|");
                    for (String mobile : mobileNumbers)
                        numbers.append(mobile).append("|");
                    mobile = numbers.toString();
                }


                merchant.setFormNumber(formNumber);
                merchant.setNameOfMerchant(merchantName);
                merchant.setLegalName(legalName);
                // The free text from the other-constitution field takes the place of the "Others"
                // choice.
                merchant.setFirmsLegalConstitution("Others".equals(firmsLegalConstitution) ? otherConstitution : firmsLegalConstitution);
                merchant.setdOB(dateOfBirth);
                // readFormFields already drops a trailing comma; this removes one again if it is
                // present.
                merchant.setRegisteredOfficeAddress(registeredOfficeAddress.replaceAll(",$", ""));
                merchant.setAddress1(addressLine1);
                merchant.setAddress2(addressLine2);
                merchant.setAddress3(addressLine3);
                merchant.setAddress4(addressLine4);
                merchant.setStoreName(storeName);
                merchant.setCity(city);
                merchant.setBusinessCity(businessCity);
                merchant.setPincode(pincode);
                merchant.setMobile(mobile);
                merchant.setContactPersonName(contactPersonName);
                merchant.setLandlineNumber(landlineNumber);
                merchant.setMoreMobilenumbers(mobileNumbers);
                // split drops trailing empty strings, so the example above yields two parts and
                // sets only mobile2. Two extras give three parts and also set mobile3, and a lone
                // primary gives one part and sets neither.
                String number[] = this.mobile.split("\\|");

                if (number.length == 2)
                    merchant.setMobile2(number[1]);
                if (number.length == 3) {
                    merchant.setMobile2(number[1]);
                    merchant.setMobile3(number[2]);
                }
                // The city name is matched without regard to case. If several entries match, the
                // last one's state wins, and no match leaves the state as it was.
                for (CityStatePojo cityState : cityStates)
                    if (city.equalsIgnoreCase(cityState.getCity()))
                        merchant.setState(cityState.getState());

                applyLocation();

            } catch (ArrayIndexOutOfBoundsException e) {
                Log.e(TAG, "" + e.toString());
            } catch (NullPointerException e) {
                Log.e(TAG, "" + e.toString());
            }
        } catch (Exception e) {
            Log.e(TAG, "" + e.toString());
        }
    }

    /**
     * Order matters: the merchant is filled and saved as a draft before it is put in
     * merchantsByKey and the next screen starts. onClick runs validateForm before this method is
     * called.
     */
    private void saveAndContinue() {
        try {
            fillMerchantFromForm();
            saveDraft();
            merchantsByKey.put("ContentOnePOJO", merchant);
            startActivity(new Intent(this, ContentTwoActivity.class));
        } catch (NullPointerException e) {
            Log.e(TAG, "" + e.toString());
        } catch (Exception e) {
            Log.e(TAG, "" + e.toString());
        }
    }

    @Override
    public void onDateSet(DatePickerDialog dialog, int year, int month, int day) {
        try {

            // The picker's month is zero-based, hence the +1. Example: year 1990, month 4, day 7
            // becomes "07/05/1990".
            String monthText = "" + (month + 1);
            String dayText = "" + day;
            if (Integer.valueOf(monthText) < 10)
                monthText = "0" + monthText;

            if (day < 10)
                dayText = "0" + dayText;

            String dateOfBirthText = dayText + "/" + monthText + "/" + year;
            dateOfBirthInput.setText(dateOfBirthText);
            addressLine1Input.requestFocus();
            // Saving right away keeps the chosen date in the draft without waiting for the next
            // auto-save.
            saveDraft();
            AppUtils.showKeyboard(this, addressLine1Input.findFocus());


        } catch (NullPointerException e) {
            Log.e(TAG, "" + e.toString());
        } catch (Exception e) {
            Log.e(TAG, "" + e.toString());
        }
    }

    /**
     * Verify the inputed mobile number, it should have at least 10 characters
     */
    public boolean isValidMobile(String mobile) {
        // Only the length is checked, so any string of 10 or more characters passes, whether or
        // not it is all digits.
        return mobile != null && mobile.length() >= 10;
    }

    /**
     * Applies only when the "no" radio is checked. There, an empty id fails, and an id without the
     * "CUST" prefix that is shorter than 10 characters is cleared and fails; "CUST" ids of any
     * length pass. With "yes" checked or nothing checked, it returns true.
     */
    public boolean validateMerchantId() {
        readFormFields();
        if (noRadio.isChecked()) {
            if (formNumber.length() <= 0) {
                formNumberInput.requestFocus();
                AppHelper.showToastResId(ContentOneActivity.this, R.string.emptyMerchantId);
                return false;
            } else if (!formNumber.startsWith("CUST"))
                if (formNumber.length() < 10) {
                    formNumberInput.requestFocus();
                    formNumberInput.setText("");
                    AppHelper.showToastResId(ContentOneActivity.this, R.string.merchantIdLength);
                    return false;
                }
        }
        return true;
    }

    /**
     * Read field one by one and Verify the filled form from user
     * if all field is ok then proceed the continue button
     */
    public boolean validateForm() {
        readFormFields();
        // Letters and spaces only, at least one character; digits, dots and hyphens make the match
        // fail.
        Pattern pattern = Pattern.compile("^[a-zA-Z ]+$"); // Rules for our name
        Matcher matcher = pattern.matcher(merchantName); // Match our name against the rules
        Matcher contactPersonNameMatcher = pattern.matcher(contactPersonName);
        // Each failing check moves focus (or opens the date picker) and shows a toast, then falls
        // through to return false; the method returns true only when every check passes.
        if (validateMerchantId()) {
            // The typed constitution replaces "Others" for the checks that follow, as
            // fillMerchantFromForm stores it. The check order sets which field gets focus and
            // which message is shown first.
            if (firmsLegalConstitution.equals("Others")) {
                if (otherConstitution.length() <= 0) {
                    AppHelper.showToast(ContentOneActivity.this, "Firms Legal Constitution Missing");
                    otherConstitutionInput.requestFocus();
                    return false;
                } else {
                    firmsLegalConstitution = otherConstitution;
                }
            }
            // "SELECT" is the placeholder at position 0 of the constitution spinner.
            if (firmsLegalConstitution.equals("SELECT"))

            {
                constitutionSpinner.requestFocus();
                AppHelper.showToast(ContentOneActivity.this, "Firms Legal Constitution Missing");

            } else if (merchantName.length() <= 0)

            {
                merchantNameInput.requestFocus();
                AppHelper.showToast(ContentOneActivity.this, "Merchant Name Missing");

            } else if (!matcher.matches())

            {
                AppHelper.showToast(ContentOneActivity.this, "Merchant Name Must Have Only Alphabets");
                merchantNameInput.requestFocus();

            } else if (legalName.length() <= 0)

            {
                legalNameInput.requestFocus();
                AppHelper.showToast(ContentOneActivity.this, "Legal Name Missing");

            } else if (storeName.length() <= 0)

            {
                storeNameInput.requestFocus();
                AppHelper.showToast(ContentOneActivity.this, "Merchant Store Name Missing");

            } else if (dateOfBirth.length() <= 0)

            {
                // A missing date opens the picker instead of focusing the field, since the field
                // is filled through onDateSet.
                showDatePicker();
                AppHelper.showToast(ContentOneActivity.this, "Date Of Birth Missing");

            } else if (addressLine1.length() <= 0)

            {
                addressLine1Input.requestFocus();
                AppHelper.showToast(ContentOneActivity.this, "Registered Office Address Missing");

            } else if (city.length() <= 0)

            {
                // city can be empty here when CityFocusListener has cleared a name that is not in
                // the suggestion list.
                cityInput.requestFocus();
                AppHelper.showToast(ContentOneActivity.this, "City Missing");

            } else if (businessCity.equals("SELECT"))

            {
                // "SELECT" is the placeholder at position 0 of the business city spinner.
                businessCitySpinner.requestFocus();
                AppHelper.showToast(ContentOneActivity.this, "Select Merchant Business City");

            } else if (pincode.length() <= 0)

            {
                pincodeInput.requestFocus();
                AppHelper.showToast(ContentOneActivity.this, "City Pincode Missing");

            } else if (contactPersonName.length() <= 0)

            {
                contactPersonInput.requestFocus();
                AppHelper.showToast(ContentOneActivity.this, "Contact Person Name Missing");

            } else if (!contactPersonNameMatcher.matches())

            {
                AppHelper.showToast(ContentOneActivity.this, "Contact Name Must Have Only Alphabets");
                contactPersonInput.requestFocus();

            } else if (mobile.length() < 10)

            {
                // Only the trimmed primary number's length is checked here.
                mobileInput.requestFocus();
                AppHelper.showToast(ContentOneActivity.this, "Valid Mobile Number");

            } else

            {
                return true;
            }
        }
        return false;
    }

    /**
     * Copies every widget value into its string field. Names, the store name and the address lines
     * are kept untrimmed, while the other values are trimmed. Any exception is logged and leaves
     * the remaining fields with their earlier values.
     */
    public void readFormFields() {
        try {
            formNumber = formNumberInput.getText().toString().trim();
            merchantName = merchantNameInput.getText().toString();
            legalName = legalNameInput.getText().toString();
            firmsLegalConstitution = constitutionSpinner.getSelectedItem().toString();
            businessCity = businessCitySpinner.getSelectedItem().toString().trim();
            otherConstitution = otherConstitutionInput.getText().toString().trim();
            dateOfBirth = dateOfBirthInput.getText().toString().trim();
            addressLine1 = addressLine1Input.getText().toString();
            addressLine2 = addressLine2Input.getText().toString();
            addressLine3 = addressLine3Input.getText().toString();
            addressLine4 = addressLine4Input.getText().toString();
            storeName = storeNameInput.getText().toString();
            city = cityInput.getText().toString().trim();
            pincode = pincodeInput.getText().toString().trim();
            mobile = mobileInput.getText().toString().trim();
            contactPersonName = contactPersonInput.getText().toString();
            landlineNumber = landlineInput.getText().toString().trim();
            // Example: lines "12 Main St", "", "Near Park", "" give "12 Main St,Near Park",
            // because empty lines are skipped and the final comma is removed.
            StringBuilder address = new StringBuilder();
            for (String line :
                    Arrays.asList(addressLine1, addressLine2, addressLine3, addressLine4)) {
                if (!line.isEmpty()) {
                    address.append(line).append(',');
                }
            }
            registeredOfficeAddress = address.toString().replaceAll(",$", "");
        } catch (NullPointerException e) {
            Log.e(TAG, "" + e.toString());
        } catch (IndexOutOfBoundsException ie) {
            Log.e(TAG, "" + ie.toString());
        } catch (Exception e) {
            Log.e(TAG, "" + e.toString());
        }
    }

    /**
     * Opens a non-cancellable dialog for one extra number. A number of 10 or more characters is
     * appended to mobileNumbers and the list dialog follows; a shorter one shows an error and
     * keeps the dialog open.
     */
    public void showAddMobileDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        View dialogLayout = getLayoutInflater().inflate(R.layout.row_custom_addmobile_dialog, null);
        dialogBuilder.setView(dialogLayout);
        dialogBuilder.setIcon(R.drawable.smallogo);
        dialogBuilder.setTitle("Acme Onboard");
        dialogBuilder.setCancelable(false);
        final AlertDialog dialog = dialogBuilder.create();
        dialog.show();
        final EditText edtAddMobile = dialogLayout.findViewById(R.id.rowAddMobileNumber);
        edtAddMobile.setHint("Enter Mobile Number");
        Button saveMobile = dialogLayout.findViewById(R.id.rowSaveAddMobileButton);
        Button cancel = dialogLayout.findViewById(R.id.rowCancelAddMobileButton);
        saveMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = edtAddMobile.getText().toString().trim();
                if (isValidMobile(mobile)) {
                    mobileNumbers.add(mobile);
                    dialog.dismiss();
                } else {
                    edtAddMobile.requestFocus();
                    edtAddMobile.setError("Enter Valid Mobile");
                }
                // Checked again so the list dialog opens only after a successful add.
                if (isValidMobile(mobile))
                    showMobileListDialog();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public void initViews() {

        // Drafts can be read or written only after this point, since merchantDao is set here.
        locationProvider = new LocationFinder(ContentOneActivity.this);
        merchantDao = new MerchantDbHelper(this);

        // nextInt(900000) yields 0 to 899999, so the number is "CUST" followed by up to six digits
        // with no padding, for example "CUST42517"; onRadioButtonClicked puts it into the form
        // number field when "yes" is chosen.
        generatedFormNumber = "CUST" + (new Random().nextInt(900000));
        mobileNumbers = new ArrayList<>();
        Typeface raleway = Typeface.createFromAsset(getAssets(), "fonts/Raleway-ExtraLight.ttf");
        Typeface roboto = Typeface.createFromAsset(getAssets(), "fonts/roboto-condensed.regular.ttf");
        instance = this;
        fabButton = findViewById(R.id.fabContent1);
        titleView = findViewById(R.id.content1TitleId);
        saveAsDraftView = findViewById(R.id.txtSaveAsDraft);
        TextView t0 = findViewById(R.id.t0);
        TextView t1 = findViewById(R.id.t1);
        TextView t2 = findViewById(R.id.t2);
        TextView t3 = findViewById(R.id.t3);
        TextView t4 = findViewById(R.id.t4);
        TextView t5 = findViewById(R.id.t5);
        TextView t6 = findViewById(R.id.t6);
        TextView t7 = findViewById(R.id.t7);
        TextView t8 = findViewById(R.id.t8);
        TextView t9 = findViewById(R.id.t9);
        TextView t10 = findViewById(R.id.t10);
        TextView t11 = findViewById(R.id.t11);
        TextView t12 = findViewById(R.id.t12);
        TextView t13 = findViewById(R.id.t13);
        titleView.setTypeface(raleway);

        /**
         * Set roboto condensed font for all text views.
         */
        t0.setTypeface(roboto);
        t1.setTypeface(roboto);
        t2.setTypeface(roboto);
        t3.setTypeface(roboto);
        t4.setTypeface(roboto);
        t5.setTypeface(roboto);
        t6.setTypeface(roboto);
        t7.setTypeface(roboto);
        t8.setTypeface(roboto);
        t9.setTypeface(roboto);
        t10.setTypeface(roboto);
        t11.setTypeface(roboto);
        t12.setTypeface(roboto);
        t13.setTypeface(roboto);

        yesRadio = findViewById(R.id.radio_yes);
        noRadio = findViewById(R.id.radio_no);
        merchantFormLayout = findViewById(R.id.merchantFormLayout);
        formNumberInput = findViewById(R.id.formNumber);
        formNumberInput.requestFocus();
        merchantNameInput = findViewById(R.id.nameOfMerchant);
        legalNameInput = findViewById(R.id.legalEntityName);
        storeNameInput = findViewById(R.id.storeName);
        dateOfBirthInput = findViewById(R.id.dateOfBirth);
        constitutionSpinner = findViewById(R.id.firmsLegalConstitution);
        businessCitySpinner = findViewById(R.id.businessCity);
        otherConstitutionLayout = findViewById(R.id.edtFirmsOtherParentLayout);
        otherConstitutionInput = findViewById(R.id.edtFirmsOther);
        addressLine1Input = findViewById(R.id.registerOfficeAddress);
        addressLine2Input = findViewById(R.id.registerOfficeAddressTwo);
        addressLine3Input = findViewById(R.id.registerOfficeAddressThree);
        addressLine4Input = findViewById(R.id.registerOfficeAddressFour);
        cityInput = findViewById(R.id.city);
        pincodeInput = findViewById(R.id.pincode);
        contactPersonInput = findViewById(R.id.contactPersonName);
        mobileInput = findViewById(R.id.mobileNumber);
        landlineInput = findViewById(R.id.landlineNumber);
        addMoreMobileView = findViewById(R.id.addMoreMobileNumber);
        addMoreMobileView.setOnClickListener(this);
        /**
         * Apply raleway extra light font on edit texts.
         */
        merchantNameInput.setTypeface(raleway);
        legalNameInput.setTypeface(raleway);
        dateOfBirthInput.setTypeface(raleway);
        addressLine1Input.setTypeface(raleway);
        storeNameInput.setTypeface(raleway);
        cityInput.setTypeface(raleway);
        pincodeInput.setTypeface(raleway);
        mobileInput.setTypeface(raleway);
        addressLine2Input.setTypeface(raleway);
        addressLine3Input.setTypeface(raleway);
        addressLine4Input.setTypeface(raleway);

        merchantNameInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        addressLine1Input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        contactPersonInput.setTypeface(raleway);
        landlineInput.setTypeface(raleway);


        // Positions matter: position 1 (INDIVIDUAL) turns on name mirroring, and position 7
        // (Others) is selected when a draft holds a custom constitution.
        String[] initialConstitutions = {"SELECT", "INDIVIDUAL", "PROPRIETORSHIP", "PUBLIC LTD", "PARTNERSHIP", "PVT LTD", "TRUST", "Others"};

        List<String> constitutions = new ArrayList<String>(Arrays.asList(initialConstitutions)); // Array For Merchant Order Form Firm Type
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                R.layout.spinner_textbox, constitutions);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        constitutionSpinner.setAdapter(dataAdapter);

        String[] initialCityNames = {"SELECT", "Pune", "Mumbai", "Indore", "Bhopal"};

        ArrayList<String> businessCities = new ArrayList<String>(Arrays.asList(initialCityNames));
        ArrayAdapter<String> businessCityAdapter = new ArrayAdapter<String>(this,
                R.layout.spinner_textbox, businessCities);
        businessCityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        businessCitySpinner.setAdapter(businessCityAdapter);
        businessCitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                Object item = parentView.getItemAtPosition(position);
                // Each business city selection saves the draft; saveDraft itself returns early
                // while the form id is not yet acceptable.
                if (item != null) {
                    saveDraft();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
        dateOfBirthInput.

                setOnClickListener(this);

        fabButton.

                setOnClickListener(this);

        fabButton.

                setClickable(true);

        saveAsDraftView.

                setOnClickListener(this);

        // A non-empty selectedFormNumber means a draft was picked. The stored record is loaded and
        // its values restored, and the form id field and both radios are disabled so the draft
        // keeps its key.
        if (!DraftAdapter.selectedFormNumber.

                equals("")

                )

        {
            merchant = merchantDao.getDraft(DraftAdapter.selectedFormNumber);
            // The stored mobile holds the primary and the extras joined with "|". The first part
            // goes to the primary field, all parts are added to mobileNumbers, and removing index
            // 0 drops the primary again. Example: "9876543210|9123456789|" restores one extra.
            String[] numbers = merchant.getMobile().split("\\|");
            mobileInput.setText(numbers[0]);
            for (String mobile : numbers)
                mobileNumbers.add(mobile);
            mobileNumbers.remove(0);
            merchantFormLayout.setVisibility(View.VISIBLE);
            formNumber = merchant.getFormNumber();
            formNumberInput.setText(merchant.getFormNumber());
            formNumberInput.setEnabled(false);
            yesRadio.setEnabled(false);
            noRadio.setEnabled(false);
            // A stored constitution that is not in the list was free text, so Others (position 7)
            // is selected and the text goes into the other-constitution field.
            if (constitutions.contains(merchant.getFirmsLegalConstitution()))
                constitutionSpinner.setSelection(((ArrayAdapter<? super String>) constitutionSpinner.getAdapter()).getPosition(merchant.getFirmsLegalConstitution()));
            else {
                constitutionSpinner.setSelection(7);
                otherConstitutionLayout.setVisibility(View.VISIBLE);
                otherConstitutionInput.setVisibility(View.VISIBLE);
                otherConstitutionInput.setText(merchant.getFirmsLegalConstitution());
            }
            merchantNameInput.setText(merchant.getNameOfMerchant());
            legalNameInput.setText(merchant.getLegalName());
            storeNameInput.setText(merchant.getStoreName());
            dateOfBirthInput.setText(merchant.getdOB());
            addressLine1Input.setText(merchant.getAddress1());
            addressLine2Input.setText(merchant.getAddress2());
            addressLine3Input.setText(merchant.getAddress3());
            addressLine4Input.setText(merchant.getAddress4());
            cityInput.setText(merchant.getCity());
            businessCitySpinner.setSelection(((ArrayAdapter<? super String>) businessCitySpinner.getAdapter()).getPosition(merchant.getBusinessCity()));

            pincodeInput.setText(merchant.getPincode());

            contactPersonInput.setText(merchant.getContactPersonName());
            landlineInput.setText(merchant.getLandlineNumber());

        }

        // When location is off, a dialog asks the user to turn it on and no fix is taken here;
        // otherwise the position is read right away.
        if (!LocationStatus.isLocationEnabled(getApplicationContext()))

        {
            AppUtils.showLocationDialog(this);
        } else

        {
            fetchLocation();
        }
    }

    @Override
    public void onBackPressed() {
        // Clearing the selected draft number makes the next visit open a new form, for which
        // applyLocation again attaches the location.
        DraftAdapter.selectedFormNumber = "";
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view identity. The add-more link needs a primary number of at least 10
        // characters, continue runs full validation first, and save-as-draft checks only the form
        // id before saving.
        try {
            try {
                if (view == dateOfBirthInput) {
                    showDatePicker();
                } else if (view == addMoreMobileView) {
                    if (mobileInput.getText().toString().trim().length() >= 10) {
                        // Below two extras the add dialog opens; otherwise only the list is shown.
                        // This limits the extras from this link to two, which matches the mobile2
                        // and mobile3 slots.
                        if (mobileNumbers.size() < 2)
                            showAddMobileDialog();
                        else
                            showMobileListDialog();
                    } else {
                        mobileInput.requestFocus();
                        AppHelper.showToast(ContentOneActivity.this, "Please enter primary mobile number first");
                    }
                } else if (view == fabButton) {
                    if (validateForm())
                        saveAndContinue();
                } else if (view == saveAsDraftView) {
                    if (validateMerchantId()) {
                        // The toast is shown before saving; saveDraft logs its own failures rather
                        // than reporting them.
                        AppHelper.showToastResId(ContentOneActivity.this, R.string.draft_saved);
                        saveDraft();
                    }
                }
            } catch (
                    NullPointerException e
                    )

            {
                Log.e(TAG, "" + e.toString());
            }

            catch (
                    IndexOutOfBoundsException e
                    )

            {
                Log.e(TAG, "" + e.toString());
            }
        } catch (
                Exception e
                )

        {
            Log.e(TAG, "" + e.toString());
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_main1);
        // Inititalize the views for accessing

        try {
            // Call order: initViews must come before loadCities and the listeners below, since
            // they use the views it binds.
            loadPlans();
            initViews();
            loadCities();
            // Choosing "Others" shows the free-text field with a slide-down animation. Choosing
            // INDIVIDUAL (position 1) copies the merchant name into the legal name, store name and
            // contact person fields. Any other choice hides the free-text field. Every selection
            // then saves the draft.
            constitutionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                    Animation goDownAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                            R.anim.slide_down3);
                    Object item = adapterView.getItemAtPosition(i);
                    if (item != null) {
                        if (item.toString().equals("Others")) {
                            otherConstitutionLayout.setVisibility(View.VISIBLE);
                            otherConstitutionInput.setVisibility(View.VISIBLE);
                            otherConstitutionInput.requestFocus();
                            otherConstitutionLayout.setAnimation(goDownAnimation);
                        } else {

                            if (i == 1) {
                                String merchantNameText = merchantNameInput.getText().toString().trim();
                                if (merchantNameText != null) {
                                    legalNameInput.setText(merchantNameText);
                                    storeNameInput.setText(merchantNameText);
                                    contactPersonInput.setText(merchantNameText);
                                }
                            }
                            otherConstitutionLayout.setVisibility(View.GONE);
                            otherConstitutionInput.setVisibility(View.GONE);
                        }
                        saveDraft();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            merchantNameInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // While INDIVIDUAL is selected, every edit of the merchant name is copied into
                    // the three dependent fields.
                    if (constitutionSpinner.getSelectedItemPosition() == 1) {
                        legalNameInput.setText(s);
                        storeNameInput.setText(s);
                        contactPersonInput.setText(s);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            formNumberInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Only ids typed by hand are checked. Ids starting with "CUST" are skipped,
                    // and the server check fires when the text reaches exactly 10 characters and a
                    // network is available.
                    if (!s.toString().startsWith("CUST"))
                        if (s.length() == 10)
                            if (NetworkUtils.isNetworkAvailable(ContentOneActivity.this))
                                verifyTerminal(s.toString());
                            else
                                AppHelper.showToast(ContentOneActivity.this, " You Have No Internet");
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            // Runs the first save at once, then keeps saving every 15 seconds until onDestroy.
            startAutoSave();
            AppUtils.showKeyboard(this, formNumberInput.findFocus());
        } catch (NullPointerException dnp) {
            Log.e(TAG, "" + dnp.toString());
        } catch (Exception de) {
            Log.e(TAG, "" + de.toString());
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the pending auto-save so the loop ends with the screen.
        stopAutoSave();
    }

    /**
     * "Yes" fills the field with the generated CUST number and hides the merchant form layout;
     * "no" shows the layout and clears the field so an id can be typed.
     */
    public void onRadioButtonClicked(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();
        // Check which radio button was clicked
        switch (view.getId()) {
            case R.id.radio_yes:
                if (checked) {
                    formNumberInput.setText(generatedFormNumber);
                    merchantFormLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.radio_no:
                if (checked) {
                    merchantFormLayout.setVisibility(View.VISIBLE);
                    formNumberInput.setText("");
                }
                break;
        }
    }

    /**
     * Save Merchant Form as Draft ,
     * Cheack the draft formnumber exists in merchant dao
     * if then update it
     * otherwise insert it as new one.
     */
    public void saveDraft() {
        try {
            readFormFields();
            // These id checks match validateMerchantId but return quietly, so auto-save skips
            // forms that have no acceptable id yet.
            if (noRadio.isChecked()) {
                if (formNumber.length() <= 0) {
                    return;
                } else if (!formNumber.startsWith("CUST"))
                    if (formNumber.length() < 10) {
                        return;
                    }
            }
            fillMerchantFromForm();
            // When a draft with this form number exists, the stored record is reloaded, stamped
            // and refilled from the form, so fields this screen does not set keep their stored
            // values. Otherwise the current object gets a draft date and is inserted.
            boolean formExists = merchantDao.draftExists(merchant);
            if (formExists) {
                merchant = merchantDao.getDraft(merchant.getFormNumber());
                merchant.setDraftDate(AppUtils.getCurrentDateTime());
                fillMerchantFromForm();
                merchantDao.updateDraft(merchant);
                Log.e(TAG, merchant.getFormNumber() + ":" + formExists + ": " + "updated");
            } else {
                fillMerchantFromForm();
                merchant.setDraftDate(AppUtils.getCurrentDateTime());
                merchantDao.insertDraft(merchant);
                Log.e(TAG, merchant.getFormNumber() + ":" + formExists + ": " + "inserted");
            }
        } catch (NullPointerException e) {
            Log.e(TAG, "" + e.toString());
        } catch (Exception e) {
            Log.e(TAG, "" + e.toString());
        }
    }

    public void showDatePicker() {
        Calendar now = Calendar.getInstance();
        // Opens on today's date; the chosen date comes back through onDateSet.
        DatePickerDialog dpd = DatePickerDialog.newInstance(
                ContentOneActivity.this,
                now.get(Calendar.YEAR),
                now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH)
        );


        dpd.setThemeDark(true);
        dpd.vibrate(true);
        dpd.dismissOnPause(true);
        dpd.showYearPickerFirst(false);
        dpd.setTitle("Please select a date");

        dpd.show(getFragmentManager(), "Datepickerdialog");
    }

    /**
     * Location is attached only while no draft is selected, so a resumed draft keeps whatever
     * location it already holds.
     */
    public void applyLocation() {
        if (DraftAdapter.selectedFormNumber.isEmpty()) {
            merchant.setLongitude(longitude);
            merchant.setLatitude(latitude);
            merchant.setLatlongAddress(locationAddress);
        }
    }

    /**
     * Load whole cities from asset jsons/cities.json as cityNames
     * and pass them to autocompletetextview.
     */
    public void loadCities() {
        // Both lists are cleared first so that a repeat call does not duplicate entries. The asset
        // is expected to be an object with a "city" array whose entries have "name" and "state".
        cityStates.clear();
        cityNames.clear();
        try {
            InputStream is = getAssets().open("jsons/cities.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            String json = new String(buffer, "UTF-8");
            JSONObject object = new JSONObject(json);
            JSONArray jsonArray = object.getJSONArray("city");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject cityObject = jsonArray.getJSONObject(i);
                cityNames.add(cityObject.getString("name"));
                cityStates.add(new CityStatePojo(cityObject.getString("name"), cityObject.getString("state")));
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(ContentOneActivity.this, android.R.layout.simple_dropdown_item_1line, cityNames);
            cityInput.setAdapter(adapter);
            cityInput.setOnFocusChangeListener(new ContentOneActivity.CityFocusListener());
            cityInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                }
            });
            cityInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Returning true for Done consumes the action, so the default Done handling
                    // does not run.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        return true;
                    }
                    return false;
                }
            });

        } catch (JSONException | IOException e) {
            Log.e(TAG, "JSONException or IOException" + e.toString());
        } catch (Exception e) {
            Log.e(TAG, "Exception" + e.toString());
        }
    }

    /**
     * Takes a single GPS reading, and only when location is enabled; a null fix leaves latitude
     * and longitude unchanged.
     */
    public void fetchLocation() {
        if (LocationStatus.isLocationEnabled(getApplicationContext())) {
            Location loc = locationProvider.getLocation(LocationManager.GPS_PROVIDER);
            if (loc != null) {
                latitude = loc.getLatitude();
                longitude = loc.getLongitude();
                // The resolved address is delivered to AddressHandler
                // The address arrives later on AddressHandler. Until then, locationAddress stays
                // "".
                AddressLookup.getAddressFromLocation(loc.getLatitude(), loc.getLongitude(),
                        getApplicationContext(), new ContentOneActivity.AddressHandler());
            } else
                Log.e("tiktok", "No Location found");
        }
    }

    /*
        Store the address resolved for the current location
     */
    private class AddressHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            // Only what == 1 carries a result, read from the "address" key of the message bundle.
            // Other codes are ignored, so locationAddress keeps its earlier value.
            switch (message.what) {
                case 1:
                    Bundle bundle = message.getData();
                    locationAddress = bundle.getString("address");
                    break;
                default:
                    break;
            }
        }
    }

    /*
        Check the entered city by the user is not in suggestion list
        if it is invalid then make cityEditText empty
     */
    class CityFocusListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // When the field loses focus, text that is not exactly one of the suggested names
            // (case-sensitive, after trimming) is erased, so only listed cities reach
            // validateForm.
            if (!hasFocus) {
                String city = cityInput.getText().toString().trim();
                if (!ContentOneActivity.this.cityNames.contains(city))
                    cityInput.setText("");
            }
        }
    }

    void startAutoSave() {
        // Calls the task directly instead of posting it, so the first save happens synchronously
        // inside onCreate; the task then schedules its own later runs.
        autoSaveTask.run();
        Log.e(TAG, "Content one thread started");
    }

    void stopAutoSave() {
        // Removes the queued next run, which ends the auto-save loop.
        handler.removeCallbacks(autoSaveTask);
        Log.e(TAG, "Content one thread killed");
    }
}
