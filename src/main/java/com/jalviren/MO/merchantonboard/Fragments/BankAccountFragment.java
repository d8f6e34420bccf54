/*
 * Collects a merchant's bank account details and verifies the account, either through a remote
 * account check or by capturing a photo of a cheque. It also saves the form as a local database
 * draft every 15 seconds and after key actions. The working `merchant` object comes from
 * `ContentOneActivity`'s shared map. `readFormInputs` copies the widgets into fields, and
 * `validateForm`, `accountNumbersMatch` and the request builders then read those fields, so it
 * must run first. In normal mode, Next validates, saves and verifies the account, and once the
 * account is verified it stores the merchant and opens the upload screen. When the fragment's
 * `FROM_DRAWER` argument is true, drafts are not saved and a separate button checks the account,
 * with a merchant-id check on the side.
 */
package com.jalviren.MO.merchantonboard.Fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jalviren.MO.merchantonboard.Activities.ContentOneActivity;
import com.jalviren.MO.merchantonboard.Activities.UploadFilesActivity;
import com.jalviren.MO.merchantonboard.Helpers.AppHelper;
import com.jalviren.MO.merchantonboard.Helpers.AppUtils;
import com.jalviren.MO.merchantonboard.Helpers.RetrofitClientProvider;
import com.jalviren.MO.merchantonboard.NetworkUtils;
import com.jalviren.MO.merchantonboard.Pojo.MerchantPOJO;
import com.jalviren.MO.merchantonboard.Pojo.RequestTerminalPOJO;
import com.jalviren.MO.merchantonboard.R;
import com.jalviren.MO.merchantonboard.adapters.DraftAdapter;
import com.jalviren.MO.merchantonboard.api.ApiService;
import com.jalviren.MO.merchantonboard.database.MerchantDbHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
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

/**
 * A single `onClick` handles every registered view by comparing the clicked view's identity with
 * each field.
 */
public class BankAccountFragment extends Fragment implements View.OnClickListener {
    /**
     * Set in `initViews` from `ContentOneActivity`. `submitForm` puts the verified merchant back
     * under `BankVerifyPOJO` before the upload screen opens.
     */
    public static HashMap<String, MerchantPOJO> pojoMap;
    private static String TAG = "AccountExistsFragment";
    /**
     * Read from the `FROM_DRAWER` argument. When true, `saveDraft` does nothing, `captureUri`
     * stays null and `initViews` switches the layout to the terminal-check controls.
     */
    boolean fromDrawer = false;
    boolean terminalVerified = false;
    /**
     * Maps each account number that passed a drawer-mode check to the returned status. `onClick`
     * refuses to send those numbers again while this fragment instance lives.
     */
    HashMap<String, String> verifiedAccounts = new HashMap<>();
    private MerchantPOJO merchant;
    private View rootView;
    private TextView statusText;
    private Button nextButton, verifyImpsButton;
    private LinearLayout progressLayout, successLayout, terminalLayout;
    private ImageView captureLogo;
    private CheckBox chequeCheckBox;
    private EditText accountNameField, accountNumberField, confirmAccountField, ifscField, terminalIdField;
    private TextView captureText, titleText, saveDraftText;
    private String bankName, accountName, accountType;
    /**
     * An empty `chequeImagePath` means no cheque image is held; `onActivityResult`, a restored
     * draft or the delete on uncheck change it.
     */
    private String accountNumber, ifsc, city, chequeImagePath = "";
    private String beneficiaryName = "", confirmAccountNumber;
    /**
     * Gate for `submitForm`: true opens the upload screen and false starts another verification
     * attempt. Only a success reply, a cheque capture or a restored successful draft sets it.
     */
    private Boolean verified = false;
    /**
     * The camera writes its photo to `captureUri`, and request 200 takes the cheque path from it.
     * `initViews` creates it only in normal mode.
     */
    private Uri captureUri;
    private MerchantDbHelper mDatabaseHelper;
    private Spinner accountTypeSpinner;
    private AutoCompleteTextView bankNameField, cityField;
    /**
     * `verifiedBy` and `status` are copied into the merchant by `fillMerchantFromForm`. Values set
     * here include `IMPS` or `CHEQUE` and the status field of the last reply.
     */
    private String chequeFilePrefix = "cheque_leaf", verifiedBy = "", status = "";
    /**
     * `accountNature` is the spinner position plus 9 and stays 0 until a type is chosen.
     * `impsAttempts` counts only successful drawer-mode checks, and `onClick` blocks further
     * checks once it reaches 5.
     */
    private int accountNature, impsAttempts;
    private ArrayList<String> cityNames = new ArrayList();
    private Handler draftHandler = new Handler();
    /**
     * Self-rescheduling autosave that runs `saveDraft`, then posts itself again 15 seconds later.
     * `startDraftSaver` starts it and only `stopDraftSaver` ends it.
     */
    Runnable draftSaver = new Runnable() {
        @Override
        public void run() {
            try {
                saveDraft();
            } catch (SQLiteException e) {
                Log.e(TAG, e.toString() + "");
            } catch (RuntimeException e) {
                Log.e(TAG, e.toString() + "");
            } catch (Exception e) {
                Log.e(TAG, e.toString() + "");
            } finally {
                // Rescheduling sits in `finally`, so one failed save, such as a database error,
                // doesn't stop later saves.
                draftHandler.postDelayed(draftSaver, 15000);
            }
        }
    };
    /**
     * The number of verification requests `submitForm` may still send before it asks for a cheque
     * instead.
     */
    private int retriesLeft = 3;

    /**
     * Returns the shared map last set by any instance's `initViews`; it is null before one has
     * run.
     */
    public static HashMap<String, MerchantPOJO> getPojoMap() {
        return pojoMap;
    }

    //After user takes or uploads pic
    private void markChequeCaptured() {
        // Makes the cheque the proof of the account. It sets status `SUCCESS`, trace number
        // `BY_CHEQUE` and `verified`, so the next Next click goes straight to the upload screen.
        captureText.setText("CAPTURED !!");
        captureLogo.setVisibility(View.GONE);
        chequeCheckBox.setVisibility(View.VISIBLE);
        chequeCheckBox.setChecked(true);
        status = "SUCCESS";
        merchant.setTraceNumber("BY_CHEQUE");
        verifiedBy = "CHEQUE";
        verified = true;
        nextButton.setText("NEXT");
        nextButton.setEnabled(true);
        progressLayout.setVisibility(View.GONE);
        successLayout.setVisibility(View.VISIBLE);
        statusText.setText("VERIFIED BY CHEQUE !!");
        statusText.setTextColor(getResources().getColor(R.color.seagreen));
        // Saves at once so the cheque path and verified state survive even before the next
        // autosave; in drawer mode this does nothing.
        saveDraft();
    }

    /**
     * Request code 300 is handled in `onActivityResult`, which copies the picked image into the
     * merchant's folder rather than keeping the gallery path.
     */
    private void pickImageFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, 300);
    }

    /**
     * Re-reads the widgets, then copies the form values and this fragment's verification state
     * into `merchant`. Any exception is logged and swallowed, leaving `merchant` with only the
     * values set before the failure.
     */
    private void fillMerchantFromForm() {
        try {
            readFormInputs();
            merchant.setAccBankName(bankName);
            merchant.setAccEnteredAccountName(accountName);
            merchant.setAccNatureOfAccount(accountNature);
            merchant.setAccNatureOfAccountText(accountType);
            merchant.setVerificatonDoneBy(verifiedBy);
            merchant.setStatus(status);
            merchant.setAccBeneficiaryName(beneficiaryName);
            merchant.setAccountNo(accountNumber);
            merchant.setAccIFSC(ifsc);
            merchant.setAccCity(city);
            merchant.setChequeImagePath(chequeImagePath);
        } catch (NullPointerException e) {
            Log.e(TAG, "" + e.toString());
        } catch (Exception e) {
            Log.e(TAG, "" + e.toString());
        }
    }

    /**
     * Sends the last values read by `readFormInputs` and updates the form asynchronously from the
     * reply. Every success and failure path re-enables the Next button that `submitForm` disabled
     * before calling.
     */
    private void verifyAccount() {
        successLayout.setVisibility(View.GONE);
        try {
            // Bang-separated request, e.g. account 12345, IFSC AB12 and type SAVING (position 1,
            // so nature 10) give "12345!AB12!10".
            final String verifyReq = accountNumber + "!" + ifsc + "!" + accountNature;
            RestAdapter restAdapter = RetrofitClientProvider.getInstance().buildRestAdapter(getActivity());
            ApiService service = restAdapter.create(ApiService.class);
            service.checkAccount(verifyReq, new Callback<Response>() {
                @Override
                public void success(Response result, Response response) {
                    handleResponse(result, response);
                }

                public void handleResponse(Response result, Response response) {
                    try {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(result.getBody().in()));
                        String reqResp = reader.readLine();
                        // Only the first line of the reply is read. Field 0 is the status, field 2
                        // the trace number and the optional field 3 the beneficiary name. An empty
                        // reply or one with fewer than three fields throws here, and the catch
                        // below ends the wait with a message.
                        String[] respArray = reqResp.split("!");
                        //Verification Success
                        if (response.getStatus() == 200) {
                            // On a success reply, a fourth field triggers the dialog, showing the
                            // name when it is non-empty and "Verified !!" when it is empty. A
                            // three-field reply shows no dialog.
                            if (respArray[0].equalsIgnoreCase("SUCCESS")) {
                                status = respArray[0];
                                merchant.setTraceNumber(respArray[2]);
                                verifiedBy = "IMPS";
                                if (respArray.length > 3) {
                                    if (respArray[3].equals("") || respArray[3].equals(null)) {
                                        showThankYouDialog("Verified !!");
                                    } else {
                                        beneficiaryName = respArray[3];
                                        showThankYouDialog(beneficiaryName);
                                    }
                                }
                                nextButton.setText("NEXT");
                                successLayout.setVisibility(View.VISIBLE);
                                statusText.setText("VERIFIED !!");
                                statusText.setTextColor(getResources().getColor(R.color.seagreen));
                                // Locking the inputs keeps the verified details from being edited
                                // before they are saved and passed on.
                                accountNameField.setEnabled(false);
                                accountNumberField.setEnabled(false);
                                cityField.setEnabled(false);
                                confirmAccountField.setEnabled(false);
                                accountTypeSpinner.setEnabled(false);
                                bankNameField.setEnabled(false);
                                ifscField.setEnabled(false);
                                progressLayout.setVisibility(View.GONE);
                                verified = true;
                            } else {
                                //Verification Failure
                                status = respArray[0];
                                // A non-success status still records the trace number. The button
                                // returns to VERIFY, so the next click spends another entry of
                                // `retriesLeft`.
                                merchant.setTraceNumber(respArray[2]);
                                successLayout.setVisibility(View.VISIBLE);
                                statusText.setText("VERIFICATION FAILED");
                                statusText.setTextColor(getResources().getColor(R.color.dark_red));
                                nextButton.setText("VERIFY");
                                progressLayout.setVisibility(View.GONE);
                                verified = false;
                            }
                        } else {
                            // A non-200 reply is treated like a failed check but still reads the
                            // status and trace number from the body.
                            status = respArray[0];
                            merchant.setTraceNumber(respArray[2]);
                            successLayout.setVisibility(View.VISIBLE);
                            statusText.setText("VERIFICATION FAILED");
                            statusText.setTextColor(getResources().getColor(R.color.dark_red));
                            nextButton.setText("VERIFY");
                            progressLayout.setVisibility(View.GONE);
                            verified = false;
                        }
                    } catch (Exception e) {
                        // Only the progress view is hidden here, and the button is re-enabled just
                        // below for this path too.
                        progressLayout.setVisibility(View.GONE);
                        AppHelper.showToastResId(getActivity(), R.string.something_went_wrong);
                    }
                    nextButton.setEnabled(true);
                }

                @Override
                public void failure(RetrofitError error) {
                    // A transport or HTTP error records `FAILED_RETROFIT` as both trace number and
                    // status, so the next draft save stores it. The toast shows the HTTP reason
                    // phrase when a response exists.
                    progressLayout.setVisibility(View.GONE);
                    successLayout.setVisibility(View.VISIBLE);
                    statusText.setText("VERIFICATION FAILED");
                    statusText.setTextColor(getResources().getColor(R.color.dark_red));
                    nextButton.setEnabled(true);
                    if (error != null) {
                        if (error.getResponse() != null) {
                            AppHelper.showToast(getActivity(), error.getResponse().getReason() + "");
                        } else {
                            AppHelper.showToastResId(getActivity(), R.string.something_went_wrong);
                        }
                    } else {
                        AppHelper.showToastResId(getActivity(), R.string.something_went_wrong);
                    }
                    merchant.setTraceNumber("FAILED_RETROFIT");
                    status = "FAILED_RETROFIT";
                    nextButton.setText("VERIFY");
                    progressLayout.setVisibility(View.GONE);
                    verified = false;
                }
            });
        } catch (NullPointerException | ArrayIndexOutOfBoundsException e) {
        } catch (Exception e) {
        }
    }

    /**
     * Drawer-mode variant of the account check that sends the same request. It leaves `verified`,
     * `status` and the merchant's trace number unchanged and only reports the result. Every path,
     * including failure and exceptions, re-enables `verifyImpsButton`, which `onClick` disabled.
     */
    private void verifyImpsAccount() {
        try {
            final String verifyReq = accountNumber + "!" + ifsc + "!" + accountNature;
            RestAdapter restAdapter = RetrofitClientProvider.getInstance().buildRestAdapter(getActivity());
            ApiService service = restAdapter.create(ApiService.class);
            service.checkAccount(verifyReq, new Callback<Response>() {
                @Override
                public void success(Response result, Response response) {
                    handleResponse(result, response);
                }

                public void handleResponse(Response result, Response response) {
                    try {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(result.getBody().in()));
                        String reqResp = reader.readLine();
                        String[] respArray = reqResp.split("!");
                        if (fromDrawer) {
                            //Verification Success
                            if (response.getStatus() == 200) {
                                if (respArray[0].equalsIgnoreCase("SUCCESS")) {
                                    successLayout.setVisibility(View.VISIBLE);
                                    statusText.setText(respArray[0] + " VERIFIED !!");
                                    statusText.setTextColor(getResources().getColor(R.color.seagreen));
                                    verifyImpsButton.setEnabled(true);

                                    // The beneficiary name is shown only when the reply has a
                                    // non-empty fourth field.
                                    if (respArray.length > 3) {
                                        if (!respArray[3].equals("") && !respArray[3].equals(null)) {
                                            beneficiaryName = respArray[3];
                                            AppHelper.showToast(getContext(), "Beneficiary Name: " + beneficiaryName);
                                        }
                                    }
                                    // Counted only after a success, so failed replies don't use up
                                    // the limit of 5 checked in `onClick`.
                                    impsAttempts++;
                                    // From here on, a click for the same account number shows the
                                    // "already verified" toast instead of sending a request.
                                    verifiedAccounts.put(accountNumber, respArray[0]);
                                } else {
                                    successLayout.setVisibility(View.VISIBLE);
                                    statusText.setText(respArray[0] + " NOT VERIFIED !!");
                                    statusText.setTextColor(getResources().getColor(R.color.dark_red));
                                    verifyImpsButton.setEnabled(true);
                                }
                            } else {
                                AppHelper.showToast(getContext(), "Please try later");
                                verifyImpsButton.setEnabled(true);
                            }
                        } else {
                            AppHelper.showToast(getContext(), "Bank CheckboxMaterialPOJO Down");
                            verifyImpsButton.setEnabled(true);
                        }
                    } catch (IOException e) {
                        verifyImpsButton.setEnabled(true);
                    } catch (Exception e) {
                        verifyImpsButton.setEnabled(true);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    progressLayout.setVisibility(View.GONE);
                    successLayout.setVisibility(View.VISIBLE);
                    statusText.setText("VERIFICATION FAILED");
                    nextButton.setEnabled(true);
                    verifyImpsButton.setEnabled(true);
                    statusText.setTextColor(getResources().getColor(R.color.dark_red));
                    if (error != null) {
                        if (error.getResponse() != null) {
                            AppHelper.showToast(getActivity(), error.getResponse().getReason() + "");
                        } else {
                            AppHelper.showToastResId(getActivity(), R.string.something_went_wrong);
                        }
                    } else {
                        AppHelper.showToastResId(getActivity(), R.string.something_went_wrong);
                    }
                    nextButton.setText("VERIFY");
                }
            });
        } catch (ArrayIndexOutOfBoundsException | NullPointerException e) {
        } catch (Exception e) {
        }
    }

    /**
     * Started by the terminal-id watcher once the id is 10 characters long. The reply is read as a
     * JSON object with `message` and `status` keys, and any other reply or error shows a toast.
     */
    private void verifyTerminalId(final String terminalId) {
        try {
            RequestTerminalPOJO requestTerminalPOJO = new RequestTerminalPOJO();
            requestTerminalPOJO.setTerminalId(terminalId);
            RestAdapter restAdapter = RetrofitClientProvider.getInstance().buildRestAdapter(getActivity());
            ApiService service = restAdapter.create(ApiService.class);
            service.checkTerminal(requestTerminalPOJO, new Callback<Response>() {
                @Override
                public void success(Response result, Response response) {
                    handleResponse(result, response);
                }

                public void handleResponse(Response result, Response response) {
                    // A non-200 status or a body that fails to read or parse gives the same
                    // "Failed to verify" toast.
                    if (result.getStatus() == 200) {
                        try {
                            BufferedReader reader = new BufferedReader(new InputStreamReader(result.getBody().in()));
                            String reply = reader.readLine();
                            JSONObject jsonObject = new JSONObject(reply);
                            String msg = jsonObject.getString("message");
                            // Only the exact message "Success" counts. Bold text in the field is
                            // the shown sign of a verified id. A reply that can't be read counts
                            // as a failed check.
                            if (msg.equals("Success")) {
                                terminalIdField.setTypeface(null, Typeface.BOLD);
                                AppHelper.showToast(getContext(), "Merchant Id Verified !!");
                            } else {
                                AppHelper.showToast(getContext(), terminalId + " " + jsonObject.getString("status"));
                            }
                        } catch (IOException | JSONException e) {
                            AppHelper.showToast(getContext(), "Failed to verify");
                        }
                    } else {
                        AppHelper.showToast(getContext(), "Failed to verify");
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    if (error != null) {
                        if (error.getResponse() != null) {
                            AppHelper.showToast(getActivity(), error.getResponse().getReason() + "");
                        } else {
                            AppHelper.showToastResId(getActivity(), R.string.something_went_wrong);
                        }
                    } else {
                        AppHelper.showToastResId(getActivity(), R.string.something_went_wrong);
                    }
                    // A failed request leaves the field's typeface as the watcher set it, so the
                    // id doesn't show as verified.
                    terminalVerified = false;
                }
            });
        } catch (ArrayIndexOutOfBoundsException | NullPointerException e) {
        } catch (Exception e) {
        }
    }

    private void showThankYouDialog(String name) {
        // Non-cancelable, so the user must press Ok; its listener adds nothing beyond the dialog's
        // own dismissal.
        new android.support.v7.app.AlertDialog.Builder(getContext(), android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth)
                .setIcon(R.drawable.smallogo)
                .setTitle("Thank You !!")
                .setMessage(name)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // Order matters: `initViews` needs `rootView`, `loadCityList` needs the views it
            // binds, and the autosave starts only after both. On any exception the error is logged
            // and a possibly half-set-up view is still returned.
            rootView = inflater.inflate(R.layout.fragement_bank_verify, container, false);
            initViews();
            loadCityList();
            // Replaces the VM policy with an empty one, which turns off the VM-level checks the
            // platform would otherwise apply.
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
            bankNameField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    // Each edit to the bank name looks up its IFSC and overwrites the IFSC field.
                    // The watcher is added after `initViews`, so a restored draft's bank name
                    // doesn't overwrite its stored IFSC.
                    ifscField.setText(mDatabaseHelper.getBankIfsc(charSequence));
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });
            terminalIdField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // A check is sent only when the text is exactly 10 characters long. For
                    // example, typing the tenth character sends one, while an eleventh or a
                    // deletion sends none.
                    if (s.length() == 10) {
                        if (NetworkUtils.isNetworkAvailable(getActivity())) {
                            verifyTerminalId(s.toString());
                        } else {
                            AppHelper.showToast(getActivity(), " You Have No Internet");
                        }
                    }
                    // Any edit, including the one that sent a check, clears the verified look at
                    // once. A success reply arriving later sets bold again.
                    terminalVerified = false;
                    terminalIdField.setTypeface(null, Typeface.NORMAL);
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            accountTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
                    Object item;
                    if ((item = adapterView.getItemAtPosition(i)) != null) {
                        if (!item.toString().equals("SELECT")) {
                            // Spinner position plus 9, so SAVING gives 10, CURRENT 11, RECURRING
                            // 12 and FIXED 13. Choosing SELECT keeps the previous nature.
                            accountNature = i + 9;
                        }
                        // Saves on every selection that has an item, including a reselection of
                        // SELECT.
                        saveDraft();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
            // Runs one save straight away, then repeats every 15 seconds until `onDestroy`.
            startDraftSaver();
        } catch (NullPointerException e) {
            Log.e(TAG, "" + e.toString());
        } catch (Exception e) {
            Log.e(TAG, "" + e.toString());
        }
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result except a cancel is handled; request 200 is the camera and 300 is the gallery.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_CANCELED) {
            if (requestCode == 200) {
                // The camera writes to `captureUri`, so its path is used even when `data` is null,
                // and no check is made that the file exists.
                chequeImagePath = captureUri.getPath();
                markChequeCaptured();
            } else if (requestCode == 300) {
                if (data != null) {
                    // The picked content URI is turned into a file path. Only a real file is
                    // copied under the `cheque_leaf` prefix for this form number, and the copy's
                    // path is the one kept.
                    String path = AppUtils.getRealPathFromUri(data.getData(), getActivity());
                    File file = new File(path);
                    if (file.isFile()) {
                        chequeImagePath = AppUtils.copyImageToMerchantFolder(path, chequeFilePrefix, merchant.getFormNumber());
                        markChequeCaptured();
                    } else {
                        AppHelper.showToast(getActivity(), "This is not a file");
                    }
                } else {
                    AppHelper.showToast(getActivity(), "Empty data");
                }
            } else {
                AppHelper.showToast(getActivity(), "Try capturing again");
            }
            // Saves after every non-cancelled result, including the error toasts. The success
            // paths have already saved once in `markChequeCaptured`.
            saveDraft();
        }
    }

    /**
     * readFormInputs must run first. The confirm value must match the entered account number as a
     * whole, literally and ignoring case.
     */
    public boolean accountNumbersMatch() {
        boolean flag = true;
        // Quoting makes every character literal, and `matches` needs the whole string, so "123"
        // against "1234" fails and "0012" against "12" fails too.
        Pattern pattern = Pattern.compile(Pattern.quote(accountNumber), Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(confirmAccountNumber);
        if (!matcher.matches()) {
            AppHelper.showToast(getContext(), "Account Numbers Don't Match!!");
            flag = false;
        }
        return flag;
    }

    /**
     * Binds the views and takes `merchant` from the shared map under `ContentTwoPOJO`. It also
     * fills the account-type and bank-name suggestions and restores a selected draft. It then
     * switches to the drawer layout when `fromDrawer` is set.
     */
    public void initViews() {
        getActivity().setTitle("Insta IMPS");
        if (getArguments() != null) {
            fromDrawer = getArguments().getBoolean("FROM_DRAWER", false);
        }
        mDatabaseHelper = new MerchantDbHelper(getContext());
        pojoMap = ContentOneActivity.getMerchantsByKey();
        merchant = pojoMap.get("ContentTwoPOJO");
        nextButton = rootView.findViewById(R.id.fabfrag1BankDetails);
        Typeface ralewayTypeface = Typeface.createFromAsset(getResources().getAssets(), "fonts/Raleway-ExtraLight.ttf");
        Typeface robotoTypeface = Typeface.createFromAsset(getResources().getAssets(), "fonts/roboto-condensed.regular.ttf");
        if (!fromDrawer) {
            // `captureUri` is made only in normal mode, where the capture controls stay visible.
            captureUri = AppUtils.createImageUri(2, chequeFilePrefix, merchant.getFormNumber(), getActivity());
        }
        titleText = rootView.findViewById(R.id.content3TitleId);
        saveDraftText = rootView.findViewById(R.id.txtSaveAsDraft);
        TextView bankAccHead = rootView.findViewById(R.id.t1);
        TextView accountNameHead = rootView.findViewById(R.id.t2);
        TextView accountNumberHead = rootView.findViewById(R.id.t3);
        TextView accountconfirmHead = rootView.findViewById(R.id.t4);
        TextView accounttypeHead = rootView.findViewById(R.id.t5);
        TextView bankNameHead = rootView.findViewById(R.id.t6);
        TextView ifscHead = rootView.findViewById(R.id.t8);
        progressLayout = rootView.findViewById(R.id.progressbar);
        successLayout = rootView.findViewById(R.id.progressSuccessLayout);
        statusText = rootView.findViewById(R.id.progressbarSuccessText);
        terminalLayout = rootView.findViewById(R.id.layoutVerifyTerminal);
        terminalIdField = rootView.findViewById(R.id.editTerminalId);
        accountTypeSpinner = rootView.findViewById(R.id.frag1NatureOfAccountSpinner);
        accountNameField = rootView.findViewById(R.id.frag1AccountName);
        accountNumberField = rootView.findViewById(R.id.frag1AccountNumber);
        confirmAccountField = rootView.findViewById(R.id.frag1ConfirmAccountNumber);
        ifscField = rootView.findViewById(R.id.frag1IFSCNumber);
        bankNameField = rootView.findViewById(R.id.frag1MerchantBankAuto);
        cityField = rootView.findViewById(R.id.frag1City);
        captureText = rootView.findViewById(R.id.captureText);
        captureLogo = rootView.findViewById(R.id.captureLogo);
        chequeCheckBox = rootView.findViewById(R.id.checkbox);
        chequeCheckBox.setOnClickListener(this);
        captureLogo.setOnClickListener(this);
        captureText.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        saveDraftText.setOnClickListener(this);
        //Load Spinner for type of Accounts
        ArrayList<String> typeNames/*Spinner Nature*/ = new ArrayList<String>(Arrays.asList("SELECT", "SAVING", "CURRENT", "RECURRING", "FIXED"));
        // Positions 0 to 4 of this list feed the plus-9 mapping in the spinner listener and its
        // reverse in the draft restore.
        ArrayAdapter<String> adapterNature/*Spinner Nature*/ = new ArrayAdapter<String>(getActivity(), R.layout.spinner_textbox, typeNames);
        adapterNature.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        accountTypeSpinner.setAdapter(adapterNature);
        // Seeds the bank table from the bundled asset the first time it is empty. The suggestions
        // below are read only after that, so they include the imported names.
        if (mDatabaseHelper.getBankNames().isEmpty()) {
            loadIfscData();
        }
        ArrayList<String> suggestions = mDatabaseHelper.getBankNames();
        ArrayAdapter<String> adapterMerchant = new ArrayAdapter<>(getActivity(), R.layout.spinner_textbox, suggestions);
        adapterMerchant.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        bankNameField.setAdapter(adapterMerchant);
        titleText.setTypeface(ralewayTypeface);
        bankAccHead.setTypeface(robotoTypeface);
        accountNameHead.setTypeface(robotoTypeface);
        accountNumberHead.setTypeface(robotoTypeface);
        accountconfirmHead.setTypeface(robotoTypeface);
        accounttypeHead.setTypeface(robotoTypeface);
        bankNameHead.setTypeface(robotoTypeface);
        ifscHead.setTypeface(robotoTypeface);
        captureText.setTypeface(ralewayTypeface);
        accountNameField.setTypeface(ralewayTypeface);
        accountNumberField.setTypeface(ralewayTypeface);
        confirmAccountField.setTypeface(ralewayTypeface);
        bankNameField.setTypeface(ralewayTypeface);
        ifscField.setTypeface(ralewayTypeface);
        cityField.setTypeface(ralewayTypeface);

        // A non-empty selected form number replaces the shared merchant with the stored draft row
        // and fills the form from it.
        if (!DraftAdapter.selectedFormNumber.equals("")) {
            merchant = mDatabaseHelper.getDraft(DraftAdapter.selectedFormNumber);
            accountNameField.setText(merchant.getAccEnteredAccountName());
            accountNumberField.setText(merchant.getAccountNo());
            // The confirm field gets the stored account number too, so `accountNumbersMatch`
            // passes without retyping.
            confirmAccountField.setText(merchant.getAccountNo());
            bankNameField.setText(merchant.getAccBankName());
            ifscField.setText(merchant.getAccIFSC());
            // This reverses the i + 9 mapping in the spinner listener. For example, a stored
            // nature of 11 selects position 2, "CURRENT"; a draft saved before any type was
            // chosen (nature 0) selects "SELECT".
            accountTypeSpinner.setSelection(Math.max(merchant.getAccNatureOfAccount() - 9, 0));
            cityField.setText(merchant.getAccCity());
            verifiedBy = merchant.getVerificatonDoneBy();
            status = merchant.getStatus();
            // A cheque file that still exists on disk takes priority. `markChequeCaptured` then
            // resets status to `SUCCESS` and saves, even if the draft held a remote result.
            if (AppUtils.fileExists(merchant.getChequeImagePath())) {
                chequeImagePath = merchant.getChequeImagePath();
                markChequeCaptured();
            } else {
                // A stored remote success is shown as verified without sending a new request.
                // Unlike a live success, the inputs stay editable.
                if (verifiedBy.equalsIgnoreCase("imps") && status.equalsIgnoreCase("success")) {
                    successLayout.setVisibility(View.VISIBLE);
                    statusText.setText("VERIFIED !!");
                    statusText.setTextColor(getResources().getColor(R.color.seagreen));
                    verified = true;
                    nextButton.setText("NEXT");
                    nextButton.setEnabled(true);
                }
            }
        }
        // Drawer mode hides the draft and Next controls and shows the terminal-id row and the
        // verify button. `verifyImpsButton` is bound only here and stays null otherwise.
        if (fromDrawer) {
            saveDraftText.setVisibility(View.GONE);

            terminalIdField.setTypeface(ralewayTypeface);
            TextView txtVerifyTerminal = rootView.findViewById(R.id.txtVerifyTerminal);
            txtVerifyTerminal.setTypeface(robotoTypeface);
            terminalLayout.setVisibility(View.VISIBLE);
            verifyImpsButton = rootView.findViewById(R.id.btnVerifyForInstaImps);
            verifyImpsButton.setOnClickListener(this);
            verifyImpsButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.GONE);
            captureLogo.setVisibility(View.GONE);
            captureText.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the whole bundled bank JSON and imports it into the database. If reading fails, the
     * table stays empty and the next `initViews` tries again.
     */
    public void loadIfscData() {
        try {
            final InputStream is = getContext().getAssets().open("jsons/bankIfsc.json");
            final int length = is.available();
            final byte[] bytes = new byte[length];
            is.read(bytes);
            is.close();
            String json = new String(bytes, "UTF-8");
            MerchantDbHelper dbHelper = new MerchantDbHelper(getContext());
            dbHelper.importBankData(json);
        } catch (final IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * An id that is empty or only spaces fails, focuses the field and shows one toast. No length
     * rule is applied here.
     */
    public boolean validateTerminalId() {
        boolean flag = true;
        if (terminalIdField.getText().toString().trim().length() <= 0) {
            terminalIdField.requestFocus();
            AppHelper.showToast(getContext(), "Please Enter Merchant Id.");
            flag = false;
        }
        return flag;
    }

    /**
     * Snapshots the widgets into fields with surrounding spaces removed. The account type is the
     * spinner's item text, so "SELECT" means no choice yet.
     */
    public void readFormInputs() {
        bankName = bankNameField.getText().toString().trim();
        accountType = accountTypeSpinner.getSelectedItem().toString();
        accountName = accountNameField.getText().toString().trim();
        accountNumber = accountNumberField.getText().toString().trim();
        confirmAccountNumber = confirmAccountField.getText().toString().trim();
        ifsc = ifscField.getText().toString().trim();
        city = cityField.getText().toString().trim();
    }

    /**
     * Request code 200; the photo goes to `captureUri`, which is null in drawer mode, where this
     * option is hidden.
     */
    public void launchCameraCapture() {
        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
        startActivityForResult(intent, 200);
    }

    /**
     * When the storage permission check returns false, neither option launches anything and the
     * user has to choose again.
     */
    public void showCaptureOptions() {
        final CharSequence[] options = {"Take Photo", "Choose from Gallery", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Upload photo");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // The permission is checked before the option is compared, so Cancel checks it as
                // well.
                boolean result = AppUtils.checkReadStoragePermission(getActivity());
                if (options[item].equals("Take Photo")) {
                    if (result)
                        launchCameraCapture();
                } else if (options[item].equals("Choose from Gallery")) {
                    if (result)
                        pickImageFromGallery();
                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Does nothing in drawer mode. Otherwise it writes the current form to the local draft table,
     * inserting a new row or updating an existing one.
     */
    public void saveDraft() {
        if (!fromDrawer) {
            // The merchant is filled from the form before the existence check, so `draftExists`
            // sees the current values.
            readFormInputs();
            fillMerchantFromForm();
            // For an existing draft the stored row is reloaded first and then overwritten from the
            // form. Stored fields this form doesn't set are kept, while every value the form sets
            // wins, and so does the trace number of the last verification. The second fill must
            // follow the reload or the entered values would be lost.
            if (mDatabaseHelper.draftExists(merchant)) {
                String traceNumber = merchant.getTraceNumber();
                merchant = mDatabaseHelper.getDraft(merchant.getFormNumber());
                merchant.setTraceNumber(traceNumber);
                merchant.setDraftDate(AppUtils.getCurrentDateTime());
                fillMerchantFromForm();
                mDatabaseHelper.updateDraft(merchant);
            } else {
                // A new draft gets the form values and the current time as its draft date, and is
                // then inserted.
                fillMerchantFromForm();
                merchant.setDraftDate(AppUtils.getCurrentDateTime());
                mDatabaseHelper.insertDraft(merchant);
            }
        }
    }

    /**
     * Reads, validates and confirms the account numbers, stopping at the first failure with a
     * toast. It then saves and either moves on, if already verified, or sends a verification
     * request while retries remain.
     */
    public void submitForm() {
        readFormInputs();
        if (validateForm()) {
            if (accountNumbersMatch()) {
                fillMerchantFromForm();
                saveDraft();
                if (verified) {
                    // The upload screen finds the verified merchant in the shared map under
                    // `BankVerifyPOJO`.
                    pojoMap.put("BankVerifyPOJO", merchant);
                    openUploadFiles();
                } else {
                    retriesLeft -= 1;
                    // Decremented before the test: starting from 3, the first three unverified
                    // clicks run at 2, 1 and 0, and the fourth reaches -1 and only suggests the
                    // cheque.
                    if (retriesLeft >= 0) {
                        //Verify Account
                        progressLayout.setVisibility(View.VISIBLE);
                        // Disabling Next stops a second concurrent request, and the callback turns
                        // it back on.
                        nextButton.setEnabled(false);
                        verifyAccount();
                    } else {
                        AppHelper.showToast(getContext(), "Try uploading cheque leaf ");
                    }
                }
            }
        }

    }

    /**
     * Saves once more before leaving; this fragment stays in place under the new activity.
     */
    public void openUploadFiles() {
        saveDraft();
        startActivity(new Intent(getActivity(), UploadFilesActivity.class));
    }

    /**
     * Checks the rules in order, and the first failure focuses its field and shows one toast. The
     * account numbers are only checked for being non-empty, not for format.
     */
    public boolean validateForm() {
        boolean flag = false;
        Pattern lettersPattern = Pattern.compile("^[a-zA-Z ]+$");
        Pattern alphaNumPattern = Pattern.compile("^[a-zA-Z0-9 ]+$");
        Matcher nameMatcher = lettersPattern.matcher(accountName);
        Matcher cityMatcher = lettersPattern.matcher(city);
        Matcher ifscMatcher = alphaNumPattern.matcher(ifsc);
        // An empty name is caught here, before the letters-only pattern, which also needs at least
        // one character.
        if (accountName.length() <= 0) {
            accountNameField.requestFocus();
            AppHelper.showToast(getContext(), "Account Holders Name");
        } else if (!nameMatcher.matches()) {
            AppHelper.showToast(getContext(), "Account Name Must Be In Alphabets Only");
            accountNameField.requestFocus();
        } else if (accountType.equals("SELECT")) {
            accountTypeSpinner.requestFocus();
            AppHelper.showToast(getContext(), "Account Type");
        } else if (accountNumber.length() <= 0) {
            accountNumberField.requestFocus();
            AppHelper.showToast(getContext(), "Account Number");
        } else if (confirmAccountNumber.length() <= 0) {
            confirmAccountField.requestFocus();
            AppHelper.showToast(getContext(), "Confirm Account Number");
        } else if (bankName.length() <= 0) {
            bankNameField.requestFocus();
            AppHelper.showToast(getContext(), "Enter Bank Name");
        } else if (city.length() <= 0) {
            cityField.requestFocus();
            AppHelper.showToast(getContext(), "Enter City");
        } else if (!cityMatcher.matches()) {
            AppHelper.showToast(getContext(), "City Must Have Only Alphabets");
            cityField.requestFocus();
        } else if (!ifscMatcher.matches()) {
            AppHelper.showToast(getContext(), "IFSC Must Have Only Alphabets");
            ifscField.requestFocus();
        } else if (ifsc.length() < 4) {
            ifscField.requestFocus();
            AppHelper.showToast(getContext(), "Ifsc Code Must Be Atleast 4 Digits");
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * Loads city names from the bundled JSON, whose `city` array holds objects with a `name`. Only
     * when that succeeds does the city field get its suggestions and the focus check.
     */
    public void loadCityList() {
        final String CITY = "city";
        try {
            final InputStream is = getContext().getAssets().open("jsons/cities.json");
            final int length = is.available();
            final byte[] bytes = new byte[length];
            is.read(bytes);
            is.close();
            String json = new String(bytes, "UTF-8");
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray = jsonObject.getJSONArray(CITY);
            for (int i = 0; i < jsonArray.length(); i++) {
                String name = jsonArray.getJSONObject(i).getString("name");
                cityNames.add(name);
            }
            ArrayAdapter<String> cityAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_dropdown_item_1line, cityNames);
            cityField.setAdapter(cityAdapter);
            // Any typed city not in the list is cleared when the field loses focus.
            cityField.setOnFocusChangeListener(new CityFocusListener());
            cityField.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // After a suggestion is picked, the soft keyboard is toggled by this call.
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                }
            });
        } catch (final IOException | JSONException e) {
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping either the capture text or its icon opens the same photo-source dialog.
        if (v == captureText || v == captureLogo)
            showCaptureOptions();
        else if (v == chequeCheckBox) {
            // Only unchecking acts. It deletes the cheque image (the photo or the gallery copy),
            // clears the verified state and asks for a new capture, and checking the box again
            // does nothing by itself.
            if (!chequeCheckBox.isChecked()) {
                File file = new File(chequeImagePath);
                file.delete();
                chequeImagePath = "";
                status = "";
                chequeCheckBox.setVisibility(View.GONE);
                captureLogo.setVisibility(View.VISIBLE);
                // The form returns to the capture state. `retriesLeft` spent earlier is not
                // restored, so Next may go straight to the cheque hint.
                captureText.setText("CAPTURE");
                verified = false;
                nextButton.setText("VERIFY");
                successLayout.setVisibility(View.GONE);
            }
        } else if (v == nextButton) {
            // Without a network, Next only shows a toast and reads nothing.
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                submitForm();
            } else {
                Toast.makeText(getActivity(), R.string.no_connection, Toast.LENGTH_LONG).show();
            }
        } else if (v == verifyImpsButton) {
            // The fields are read first, then the checks short-circuit, so only the first failing
            // check shows its toast.
            readFormInputs();
            if (validateTerminalId() && validateForm() && accountNumbersMatch()) {
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    statusText.setText("");
                    // A number already verified in this instance is not re-sent. Otherwise a
                    // request goes out only while fewer than 5 successes have been counted.
                    if (!verifiedAccounts.containsKey(accountNumber)) {
                        if(impsAttempts < 5){
                            AppHelper.showToast(getContext(), "Please wait. We are processing your request.");
                            verifyImpsAccount();
                            // Disabled after the request starts, and each callback path re-enables
                            // it.
                            verifyImpsButton.setEnabled(false);
                        } else {
                            AppHelper.showToast(getContext(), "Attempts limit exceeded for IMPS !");
                            verifyImpsButton.setEnabled(true);
                        }
                    } else {
                        successLayout.setVisibility(View.GONE);
                        AppHelper.showToast(getContext(), "You have already verified this account");
                    }
                } else {
                    AppHelper.showToastResId(getActivity(), R.string.no_connection);
                }
            }
        } else if (v == saveDraftText) {
            // The toast shows before the save runs, and the link is hidden in drawer mode, where
            // the save would do nothing.
            AppHelper.showToastResId(getActivity(), R.string.draft_saved);
            saveDraft();
        }
    }

    void startDraftSaver() {
        // Calls `run` directly, so the first save happens at once and the 15-second reposting
        // starts from here.
        draftSaver.run();
        Log.e(TAG, "Account draft thread started");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the autosave loop; without this the handler would keep saving after the fragment is
        // gone.
        stopDraftSaver();
    }

    void stopDraftSaver() {
        // Removes only the pending post, and later saves resume only if `startDraftSaver` is
        // called again.
        draftHandler.removeCallbacks(draftSaver);
        Log.e(TAG, "Account draft thread killed");
    }

    // Clears the city field when it loses focus holding a name that is not in the list
    class CityFocusListener implements View.OnFocusChangeListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                // The list check is exact and case-sensitive after trimming, so a name that
                // differs only in case is also cleared.
                if (!cityNames.contains(cityField.getText().toString().trim())) {
                    cityField.setText("");
                }
            }
        }
    }
}
