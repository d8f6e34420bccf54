/*
 * Lists the locally stored merchant forms, newest first, and lets the user re-run a failed
 * bank-account check, delete a form, or send one or all undelivered forms. refreshList reads every
 * merchant from MerchantDbHelper, builds a fresh PendingProfileAdapter over that list and attaches
 * it to the ListView. The adapter's row listeners call back into verifyBankAccount, refreshList
 * and reloadList on the enclosing activity. The account check is asynchronous: its Retrofit
 * callback writes the parsed result into the database and then rebuilds the list. initViews must
 * run before refreshList, because refreshList uses the database helper, views, typefaces and map
 * that initViews creates.
 */
package com.jalviren.MO.merchantonboard.Activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalviren.MO.merchantonboard.Helpers.AppHelper;
import com.jalviren.MO.merchantonboard.Helpers.FormSubmitter;
import com.jalviren.MO.merchantonboard.Helpers.RetrofitClientProvider;
import com.jalviren.MO.merchantonboard.NetworkUtils;
import com.jalviren.MO.merchantonboard.Pojo.MerchantPOJO;
import com.jalviren.MO.merchantonboard.R;
import com.jalviren.MO.merchantonboard.Utility.ConnectivityReceiver;
import com.jalviren.MO.merchantonboard.Utility.MoappApplication;
import com.jalviren.MO.merchantonboard.api.ApiService;
import com.jalviren.MO.merchantonboard.database.MerchantDbHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PendingProfileListActivity extends Activity implements View.OnClickListener, ConnectivityReceiver.ConnectivityListener {

    private static String TAG = PendingProfileListActivity.class.getSimpleName();

    //Typefaces
    Typeface robotoTypeface;

    //UI Views
    Button refreshButton;
    Button submitButton;
    TextView titleText;
    ProgressDialog progressDialog;

    //DB
    MerchantDbHelper formDatabase;

    ArrayList<MerchantPOJO> merchants;
    Map<String, String> pendingFormMap;
    /**
     * Never read in the shown code.
     */
    String pendingStatus = "PENDING";

    ListView listView;
    PendingProfileAdapter adapter = null;

    Animation slideAnimation;
    /**
     * Never read in the shown code.
     */
    boolean busy = false;
    Typeface ralewayTypeface;

    /**
     * Verifies the merchant's bank account and stores the result in the database.
     */
    private void verifyBankAccount(final MerchantPOJO merchant) {

        try {

            // The three account fields are joined with "!" into one parameter, for example account
            // "123", IFSC "ABC0" and nature "SB" give "123!ABC0!SB". The reply is split on the
            // same separator.
            String accParams = merchant.getAccountNo() + "!" + merchant.getAccIFSC() + "!" + merchant.getAccNatureOfAccount();

            ApiService apiService = RetrofitClientProvider.getInstance().buildRestAdapter(PendingProfileListActivity.this).create(ApiService.class);

            // The call returns at once. The database is written and the list redrawn later, inside
            // the callback.
            apiService.checkAccount(accParams, new Callback<Response>() {

                // Reads only the first line of the reply body. On a 200 status it splits that line
                // on "!" and uses fields 0 (status), 2 (trace number) and 3 (beneficiary name,
                // only when more than three fields arrive). A line "SUCCESS!a!b!c" stores trace
                // "b", status "SUCCESS", verifier "IMPS" and beneficiary "c". Any status other
                // than SUCCESS stores only the trace and the status.
                public void handleResponse(Response response, Response result) {

                    try {

                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(result.getBody().in()));
                        String line = bufferedReader.readLine();
                        bufferedReader.close();
                        // Any other status code leaves the database and the list unchanged.
                        if (response.getStatus() == 200) {
                            String authenticateValues[] = line.split("!");
                            if (authenticateValues[0].equalsIgnoreCase("SUCCESS")) {
                                formDatabase.updateTraceNumber(authenticateValues[2], merchant.getFormNumber());
                                formDatabase.updateStatus(authenticateValues[0], merchant.getFormNumber());
                                formDatabase.updateVerificationDoneBy("IMPS", merchant.getFormNumber());
                                if (authenticateValues.length > 3)
                                    if (!authenticateValues[3].equals("") && !authenticateValues[3].equals(null)) {
                                        formDatabase.updateAccBeneficiaryName(authenticateValues[3], merchant.getFormNumber());
                                    } else {
                                        formDatabase.updateAccBeneficiaryName(authenticateValues[3], merchant.getFormNumber());
                                    }
                            } else {
                                formDatabase.updateTraceNumber(authenticateValues[2], merchant.getFormNumber());
                                formDatabase.updateStatus(authenticateValues[0], merchant.getFormNumber());
                            }

                            // refreshList swaps in a new adapter, so refresh() here acts on that
                            // new adapter.
                            refreshList();
                            adapter.refresh();
                        }
                    } catch (NullPointerException | ArrayIndexOutOfBoundsException e) {
                    } catch (IOException e) {
                    }

                }

                @Override
                public void failure(RetrofitError error) {

                    // Shows the HTTP reason phrase when the server answered, and the generic
                    // message otherwise.
                    if (error != null) {
                        if (error.getResponse() != null)
                            AppHelper.showToast(PendingProfileListActivity.this, error.getResponse().getReason() + "");
                        else
                            AppHelper.showToastResId(PendingProfileListActivity.this, R.string.something_went_wrong);
                    } else
                        AppHelper.showToastResId(PendingProfileListActivity.this, R.string.something_went_wrong);
                }

                @Override
                public void success(Response result, Response response) {

                    // The success body is read as plain text by handleResponse.
                    handleResponse(response, result);
                }
            });
        } catch (NullPointerException | ArrayIndexOutOfBoundsException e) {

            Log.e(TAG, "Exception Log : " + e.toString());

        } catch (Exception e) {

            Log.e(TAG, "Exception Log : " + e.toString());
        }
    }

    /**
     * Only a lost connection triggers any action. It shows a toast and closes the sending dialog
     * so the screen is not left blocked.
     */
    private void handleConnectivity(boolean isConnected) {

        if (!isConnected) {
            AppHelper.showToastResId(this, R.string.no_connection);
            if (progressDialog.isShowing())
                progressDialog.dismiss();
        }
    }

    public void refreshList() {

        // The database order is reversed, so the last record returned shows at the top.
        merchants = formDatabase.getAllMerchants();
        Collections.reverse(merchants);
        // With no forms, the list is hidden, the submit button no longer takes clicks, and the
        // empty-state text slides in.
        if (merchants.size() <= 0) {

            listView.setVisibility(View.GONE);
            submitButton.setClickable(false);

            TextView textView = findViewById(R.id.hurrayText);
            textView.setVisibility(View.VISIBLE);
            textView.setTypeface(ralewayTypeface);
            textView.setAnimation(slideAnimation);

            merchants.clear();
            pendingFormMap.clear();
        } else {
            // Forms are back (e.g. after a refresh): the list shows again in place of the text.
            listView.setVisibility(View.VISIBLE);
            submitButton.setClickable(true);
            findViewById(R.id.hurrayText).setVisibility(View.GONE);
        }
        //ListAdapter
        adapter = new PendingProfileAdapter(this, R.layout.row_item_pendinglist, merchants);
        listView.setAdapter(adapter);
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        handleConnectivity(isConnected);
    }

    /**
     * The listviewAdapter used to render profile rows
     */
    public class PendingProfileAdapter extends BaseAdapter {


        Context context;
        public ArrayList<MerchantPOJO> items;
        Typeface iconFont;

        /**
         * The ListViewAdapter constructor
         */
        public PendingProfileAdapter(Context context, int layoutId, ArrayList<MerchantPOJO> items) {

            this.context = context;
            this.items = items;
            // The icon font is loaded again for each new adapter, which means on every
            // refreshList.
            this.iconFont = Typeface.createFromAsset(context.getAssets(), "fonts/icomoon.ttf");
        }

        public void refresh() {

            notifyDataSetChanged();
        }

        @Override
        public int getViewTypeCount() {
            // One type per row plus one: five forms give six types, matching the per-position
            // types from getItemViewType.
            return getCount() + 1;
        }

        @Override
        public int getCount() {

            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // The view type equals the position, so recycled views never move between rows (see
            // the class comment).
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {


            try {

                final MerchantPOJO merchant = items.get(position);

                PendingRowHolder pendingRowHolder;

                // Listeners are attached only in this branch. A reused view keeps the listeners,
                // and the captured merchant, from when it was inflated.
                if (convertView == null) {

                    LayoutInflater layoutInflater = (LayoutInflater) PendingProfileListActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = layoutInflater.inflate(R.layout.row_item_pendinglist, null);

                    pendingRowHolder = new PendingRowHolder();

                    pendingRowHolder.rowId = convertView.findViewById(R.id.rowPendingId);
                    pendingRowHolder.rowName = convertView.findViewById(R.id.rowPendingName);
                    pendingRowHolder.rowStatus = convertView.findViewById(R.id.rowPendingStatus);
                    pendingRowHolder.rowDeliveryStatus = convertView.findViewById(R.id.rowPendingStatusOfDelivery);
                    pendingRowHolder.rowAddress = convertView.findViewById(R.id.rowPendingAddress);
                    pendingRowHolder.rowMobile = convertView.findViewById(R.id.rowPendingMobile);

                    pendingRowHolder.displayId = convertView.findViewById(R.id.rowPendingDisplayId);
                    pendingRowHolder.displayName = convertView.findViewById(R.id.rowPendingDisplayIName);
                    pendingRowHolder.displayStatus = convertView.findViewById(R.id.rowPendingDisplayIStatus);
                    pendingRowHolder.displayDeliveryStatus = convertView.findViewById(R.id.rowPendingDisplayIStatusOfDelivery);
                    pendingRowHolder.displayAddress = convertView.findViewById(R.id.rowPendingDisplayIAddress);
                    pendingRowHolder.displayMobile = convertView.findViewById(R.id.rowPendingDisplayIMobile);

                    pendingRowHolder.progressText = convertView.findViewById(R.id.rowPendingProgressText);
                    pendingRowHolder.progressFrame = convertView.findViewById(R.id.rowPendingProgressbar);
                    pendingRowHolder.deleteButton = convertView.findViewById(R.id.rowPendingDeleteButton);
                    pendingRowHolder.editButton = convertView.findViewById(R.id.rowPendingEditButton);
                    pendingRowHolder.sendButton = convertView.findViewById(R.id.rowPendingSend);
                    pendingRowHolder.rowLayout = convertView.findViewById(R.id.rowItemPendingLinearLayout);
                    convertView.setTag(pendingRowHolder);

                    final PendingRowHolder clickHolder = pendingRowHolder;

                    pendingRowHolder.rowLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {

                                // A cheque-verified form is reported, not re-checked. Only forms
                                // whose status is FAILED_RETROFIT are sent to verifyBankAccount
                                // again. Any other status does nothing on click.
                                if ("BY_CHEQUE".equalsIgnoreCase(merchant.getTraceNumber())) {

                                    AppHelper.showToast(getApplicationContext(), merchant.getFormNumber() + " : Verified By Cheque Leaf");
                                } else if ("FAILED_RETROFIT".equalsIgnoreCase(merchant.getStatus())) {

                                    clickHolder.progressFrame.setVisibility(View.VISIBLE);

                                    // Shows a 10-second countdown that ticks once per second and
                                    // hides the overlay when time runs out. After about 3.2 s,
                                    // millisUntilFinished is about 6800 and the text reads "6".
                                    // The timer does not wait for the verification reply.
                                    new CountDownTimer(10000, 1000) {
                                        @Override
                                        public void onFinish() {
                                            clickHolder.progressFrame.setVisibility(View.GONE);
                                        }

                                        @Override
                                        public void onTick(long millisUntilFinished) {
                                            clickHolder.progressText.setText(String.valueOf(millisUntilFinished / 1000));
                                        }
                                    }.start();

                                    verifyBankAccount(merchant);
                                }
                            } else {

                                Toast.makeText(getApplicationContext(), R.string.no_connection, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                    pendingRowHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            AlertDialog.Builder builder = new AlertDialog.Builder(PendingProfileListActivity.this)
                                    .setIcon(R.drawable.wrong)
                                    .setTitle("Delete")
                                    .setMessage("FORM NO: " + merchant.getFormNumber())
                                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {

                                            File file = new File(merchant.getFolderPath());
                                            // Removes the file at the form's folder path before
                                            // the database row, then rebuilds the list.
                                            file.delete();
                                            formDatabase.deleteMerchant(merchant);
                                            AppHelper.showToast(getApplicationContext(), "Successfully Deleted..!!");
                                            // The list is rebuilt from the database after the
                                            // form and its zip are removed.
                                            refreshList();
                                            adapter.refresh();
                                        }
                                    }).setNegativeButton("No", null);
                            builder.show();
                        }
                    });

                    pendingRowHolder.editButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Opens the form screen without passing the selected merchant.
                            Intent intent = new Intent(PendingProfileListActivity.this, ContentOneActivity.class);
                            startActivity(intent);
                        }
                    });

                    pendingRowHolder.sendButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            try {
                                if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {

                                    // Forms already Delivered or Sending are not sent again. A
                                    // null delivery status throws here and is logged by the catch
                                    // below.
                                    if (merchant.getDeliveryStatus().equalsIgnoreCase("Delivered")
                                            || merchant.getDeliveryStatus().equalsIgnoreCase("Sending")) {
                                        AppHelper.showToast(getApplicationContext(), merchant.getFormNumber() + "\twas successfully sent and delivered");
                                    } else {

                                        FormSubmitter formSubmitter = new FormSubmitter(PendingProfileListActivity.this, formDatabase, merchant, "pending");
                                        formSubmitter.submitForm();
                                        // reloadList closes any open dialog before show() is
                                        // called, so the dialog stays visible after this click.
                                        reloadList();
                                        progressDialog.show();
                                    }
                                } else {
                                    Toast.makeText(getApplicationContext(), R.string.no_connection, Toast.LENGTH_SHORT).show();
                                }
                            } catch (NullPointerException e) {
                                Log.e(TAG, e.toString());
                            }
                        }
                    });
                } else {

                    pendingRowHolder = (PendingRowHolder) convertView.getTag();
                }

                try {

                    // The null-safe comparison keeps the send button visible when the delivery
                    // status is null.
                    if ("Delivered".equalsIgnoreCase(merchant.getDeliveryStatus()) || "Sending".equalsIgnoreCase(merchant.getDeliveryStatus())) {
                        pendingRowHolder.sendButton.setVisibility(View.GONE);
                    } else {
                        pendingRowHolder.sendButton.setVisibility(View.VISIBLE);
                    }

                    pendingRowHolder.displayId.setText(merchant.getFormNumber());
                    pendingRowHolder.displayName.setText(merchant.getNameOfMerchant());
                    pendingRowHolder.displayStatus.setText(merchant.getStatus());
                    pendingRowHolder.displayDeliveryStatus.setText(merchant.getDeliveryStatus());
                    pendingRowHolder.displayAddress.setText(merchant.getRegisteredOfficeAddress());
                    pendingRowHolder.displayMobile.setText(merchant.getMobile());

                    // Both tags hold the same holder that was set on convertView.
                    pendingRowHolder.rowLayout.setTag(pendingRowHolder);

                    pendingRowHolder.editButton.setTag(pendingRowHolder);

                    pendingRowHolder.displayName.setTypeface(robotoTypeface);
                    pendingRowHolder.deleteButton.setTypeface(iconFont);
                    pendingRowHolder.editButton.setTypeface(iconFont);
                    pendingRowHolder.displayMobile.setTypeface(robotoTypeface);
                    pendingRowHolder.rowId.setTypeface(robotoTypeface);
                    pendingRowHolder.rowName.setTypeface(robotoTypeface);
                    pendingRowHolder.rowAddress.setTypeface(robotoTypeface);
                    pendingRowHolder.rowMobile.setTypeface(robotoTypeface);
                    pendingRowHolder.rowStatus.setTypeface(robotoTypeface);
                    pendingRowHolder.rowDeliveryStatus.setTypeface(robotoTypeface);

                    // Green marks Delivered and, below, a SUCCESS status; any other value is red.
                    // A null value throws here, so the status colour step is skipped and the error
                    // is logged.
                    if (merchant.getDeliveryStatus().equalsIgnoreCase("Delivered"))
                        pendingRowHolder.displayDeliveryStatus.setTextColor(Color.parseColor("#005a00"));
                    else
                        pendingRowHolder.displayDeliveryStatus.setTextColor(Color.RED);

                    if (merchant.getStatus().equalsIgnoreCase("SUCCESS"))
                        pendingRowHolder.displayStatus.setTextColor(Color.parseColor("#005a00"));
                    else
                        pendingRowHolder.displayStatus.setTextColor(Color.RED);

                } catch (NullPointerException | ConcurrentModificationException | InflateException | IndexOutOfBoundsException e) {
                    Log.e(TAG, "" + e.toString());
                } catch (Exception e) {
                    Log.e(TAG, "" + e.toString());
                }
            } catch (NullPointerException | ConcurrentModificationException | InflateException | IndexOutOfBoundsException e) {
                Log.e(TAG, "" + e.toString());
            } catch (Exception e) {
                Log.e(TAG, "" + e.toString());
            }
            return convertView;
        }

        // View holder for a pending profile row
        private class PendingRowHolder {

            TextView rowId;
            TextView rowName;
            TextView rowAddress;
            TextView rowMobile;
            TextView rowStatus;
            TextView rowDeliveryStatus;

            TextView displayId;
            TextView displayName;
            TextView displayAddress;
            TextView displayMobile;
            TextView displayStatus;
            TextView displayDeliveryStatus;

            TextView progressText;
            FrameLayout progressFrame;

            TextView deleteButton;
            TextView editButton;

            Button sendButton;
            LinearLayout rowLayout;
        }
    }

    /**
     * Creates the sending dialog, the database helper, the empty collections, the typefaces and
     * the slide animation, then finds the views and registers this activity for submit and refresh
     * clicks. It must run after setContentView, because it looks up views in that layout.
     */
    public void initViews() {

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Email sending under progress, please check status after sometime");
        progressDialog.setCancelable(false);

        formDatabase = new MerchantDbHelper(this);
        pendingFormMap = new HashMap<String, String>();
        merchants = new ArrayList<MerchantPOJO>();

        ralewayTypeface = Typeface.createFromAsset(getAssets(), "fonts/Raleway-ExtraLight.ttf");
        robotoTypeface = Typeface.createFromAsset(getAssets(), "fonts/roboto-condensed.regular.ttf");

        slideAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_move);

        submitButton = findViewById(R.id.fabPendingListSubmit);
        refreshButton = findViewById(R.id.refreshList);

        submitButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);

        titleText = findViewById(R.id.listviewPendingTitleId);
        listView = findViewById(R.id.listViewPendingProfileList);
        titleText.setTypeface(ralewayTypeface);
    }

    /**
     * Closes the sending dialog if it is showing, then rebuilds the list from the database. Both
     * the refresh button and the send paths use it.
     */
    public void reloadList() {

        if (progressDialog.isShowing())
            progressDialog.dismiss();

        refreshList();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {

        if (view == refreshButton) {

            reloadList();
        } else if (view == submitButton) {

            // Sends every form not yet delivered or being sent, as each row's send button does.
            if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                int sent = 0;
                for (MerchantPOJO merchant : merchants) {
                    if (!"Delivered".equalsIgnoreCase(merchant.getDeliveryStatus()) && !"Sending".equalsIgnoreCase(merchant.getDeliveryStatus())) {
                        new FormSubmitter(PendingProfileListActivity.this, formDatabase, merchant, "pending").submitForm();
                        sent++;
                    }
                }
                reloadList();
                // Opens the dialog only if at least one form was handed to FormSubmitter.
                if (sent > 0)
                    progressDialog.show();
            } else {
                Toast.makeText(getApplicationContext(), R.string.no_connection, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pending_list);

        initViews();
        // The list is filled once here; later changes come from user actions or from the
        // verification callback.
        refreshList();

        submitButton.setOnClickListener(this);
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
        // Registers this activity with the application object on each resume, so connectivity
        // changes reach onNetworkConnectionChanged.
        MoappApplication.getInstance().setConnectivityListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
