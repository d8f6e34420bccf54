/*
 * Collects the second page of merchant onboarding details (email, PAN, GST, business hours, nature
 * of business, transaction volume, plan and payment mode) and keeps them saved as a draft while
 * the user edits. initViews wires the spinners and listeners, takes the merchant object from the
 * shared map filled by ContentOneActivity, and refills the form when DraftAdapter holds a selected
 * form number. readFields copies widget values into string fields, collectMerchant writes them
 * onto the merchant, and saveDraft inserts or updates that merchant through MerchantDbHelper. That
 * save runs on selection changes, time picks, the draft link and a repeating 15-second Handler
 * task. submit validates, saves, stores the merchant under "ContentTwoPOJO" and opens
 * BankAccountDetailsActivity.
 */
package com.jalviren.MO.merchantonboard.Activities;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalviren.MO.merchantonboard.Helpers.AppHelper;
import com.jalviren.MO.merchantonboard.Helpers.AppUtils;
import com.jalviren.MO.merchantonboard.Pojo.MerchantPOJO;
import com.jalviren.MO.merchantonboard.R;
import com.jalviren.MO.merchantonboard.adapters.DraftAdapter;
import com.jalviren.MO.merchantonboard.database.MerchantDbHelper;
import com.jalviren.MO.merchantonboard.models.MerchantCategory;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * The activity is its own click listener: onClick tells the save button, both time fields and the
 * draft link apart by comparing the clicked view by identity.
 */
public class ContentTwoActivity extends Activity implements View.OnClickListener {
    //declaring variables

    public static ContentTwoActivity instance = null;
    Spinner natureOfBusinessSpinner;
    ArrayAdapter<String> planAdapter;
    //Declaring all Edit Text Fields
    EditText emailField, panField, gstField,
            otherNatureOfBusinessField, chequeOrReferenceField,
            startingTimeField, closingTimeField;
    //declaring String to which the content is to be stored
    String email = "";
    String natureOfBusiness;
    String otherNatureOfBusiness;
    String annualTransactionVolume;
    /**
     * The monthly bounds and the MCC code are never read from widgets; only the nature-of-business
     * listener fills them from the category map, so they stay empty until a listed category is
     * picked.
     */
    String monthlyTransactionVolumeMinimum = "";
    String monthlyTransactionVolumeMaximum = "";
    String mccCode = "";
    /**
     * readFields sets this to "NA" when the free plan is chosen, whatever the payment spinner
     * shows.
     */
    String paymentMode;
    String plan;
    String panNumber;
    String gstNumber;
    String startingTime;
    String closingTime;
    /**
     * readFields sets this to "NA" for the free plan, or when the payment mode check against
     * "SELECT" and "Cash" succeeds, so the draft holds "NA" rather than an empty reference in
     * those cases.
     */
    String chequeOrReferenceNumber;
    private String numberOfWorkingDays;
    Spinner workingDaysSpinner;
    Button saveButton;
    Spinner annualTransactionSpinner, planSpinner, paymentModeSpinner;
    private LinearLayout otherNatureOfBusinessLayout, paymentAndChequeLayout, chequeReferenceLayout;

    private MerchantDbHelper database;
    private static String TAG = ContentTwoActivity.class.getSimpleName();
    private TextView saveAsDraftText;
    /**
     * Static map shared with ContentOneActivity; initViews takes it from there and submit adds
     * this screen's merchant under "ContentTwoPOJO" for the next screen.
     */
    public static HashMap<String, MerchantPOJO> merchantPojos;
    /**
     * initViews replaces this with the first page's merchant or with the stored draft, so every
     * setter here adds onto that same object rather than a new one.
     */
    private MerchantPOJO merchant = new MerchantPOJO();
    /**
     * Created on the activity's thread, so the autosave task it posts also runs on that thread.
     */
    private Handler handler = new Handler();

    /**
     * Calls readFields itself, so the merchant always gets the current widget values. Any
     * exception is logged and swallowed, and setters that already ran keep their values.
     */
    private void collectMerchant() {
        try {
            readFields();
            //adding all fields to merchant POJO Class
            merchant.setNatureOfBusiness(natureOfBusiness);
            merchant.setAnnualTransactionVolume(annualTransactionVolume);
            merchant.setMonthlyTransactionVolumeMaximum(monthlyTransactionVolumeMaximum);
            merchant.setMonthlyTransactionVolumeMinimum(monthlyTransactionVolumeMinimum);
            merchant.setMccCode(mccCode);
            merchant.setPlanSelected(plan);
            merchant.setCurrentPayMechanism(paymentMode);
            merchant.setChequeOrReferenceNumber(chequeOrReferenceNumber);
            merchant.setEmail(email);
            merchant.setpAN(panNumber);
            merchant.setgST(gstNumber);
            merchant.setStartingTime(startingTime);
            merchant.setClosingTime(closingTime);
            merchant.setNumberOfwokingDays(numberOfWorkingDays);
        } catch (NullPointerException e) {
            Log.e(TAG, "" + e.toString());
        } catch (Exception e) {
            Log.e(TAG, "" + e.toString());
        }
    }


    //SUBMIT CODE BEGINS
    public void submit() {

        // Nothing is stored or opened unless validation passes. The draft is saved before the
        // merchant is handed to the next screen. Any exception is logged and reported, and leaves
        // the user on this screen.
        if (validateFields()) {
            //        put the data into hashmap to send this data to next activity
            try {
                collectMerchant();
                saveDraft();
                // The key is fixed, so a second submit replaces the earlier entry instead of
                // adding one.
                merchantPojos.put("ContentTwoPOJO", merchant);
                Intent intent = new Intent(ContentTwoActivity.this, BankAccountDetailsActivity.class);
                startActivity(intent);
            } catch (NullPointerException e) {
                Log.e(TAG, "" + e.toString());
                AppHelper.showToastResId(this, R.string.something_went_wrong);
            } catch (Exception e) {
                Log.e(TAG, "" + e.toString());
                AppHelper.showToastResId(this, R.string.something_went_wrong);
            }

        }


    }
    //SUBMIT CODE ENDS

    public void showTimePicker(final EditText editTime, final boolean isStartTime) {
        // Opens the picker at the current time in 12-hour mode. The chosen time is written into
        // editTime and saved to the draft at once; isStartTime only picks the dialog title.
        Calendar now = Calendar.getInstance();
        TimePickerDialog tpd = TimePickerDialog.newInstance(
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
                        Calendar myCal = Calendar.getInstance();
                        myCal.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        myCal.set(Calendar.MINUTE, minute);
                        String am_pm = "";
                        // AM_PM follows from the hour set just above, so hours 0 to 11 give "AM"
                        // and 12 to 23 give "PM".
                        if (myCal.get(Calendar.AM_PM) == Calendar.AM) {
                            am_pm = "AM";
                        } else if (myCal.get(Calendar.AM_PM) == Calendar.PM) {
                            am_pm = "PM";
                        }

                        // Converts to 12-hour form after the AM/PM flag is taken: 14:05 gives
                        // "02:05 PM", 12:30 stays "12:30 PM", and 0:07 gives "00:07 AM".
                        if (hourOfDay > 12) {
                            hourOfDay -= 12;
                        }

                        String hours = "";
                        // Pads single digits with a leading zero, so each part is two digits, e.g.
                        // hour 9 becomes "09" and minute 5 becomes "05".
                        if (hourOfDay > 9) {
                            hours = hourOfDay + "";
                        } else {
                            hours = "0" + hourOfDay;
                        }
                        String minutes = "";
                        if (minute > 9) {
                            minutes = minute + "";
                        } else {
                            minutes = "0" + minute;
                        }

                        String time = hours + ":" + minutes + " " + am_pm;
                        editTime.setText(time);
                        // Saving here puts a picked time into the draft without waiting for the
                        // next autosave.
                        saveDraft();
                    }
                },
                now.get(Calendar.HOUR_OF_DAY),
                now.get(Calendar.MINUTE),
                false
        );
        tpd.setThemeDark(true);
        tpd.vibrate(true);
        // The dialog is dismissed if the activity pauses.
        tpd.dismissOnPause(true);

        if (isStartTime) {
            tpd.setTitle("Please select starting time");

        } else {
            tpd.setTitle("Please select closing time");
        }

        tpd.show(getFragmentManager(), "Timepickerdialog");
    }

    /**
     * Copies every widget into the string fields, trimming text. If something fails part-way, the
     * exception is logged, and the fields not yet reached keep their earlier values.
     */
    public void readFields() {
        try {
            email = emailField.getText().toString().trim();
            panNumber = panField.getText().toString().trim();
            gstNumber = gstField.getText().toString().trim();
            // Spinner values are the selected item's text, so an untouched spinner yields the
            // literal "SELECT" that validateFields checks for.
            natureOfBusiness = natureOfBusinessSpinner.getSelectedItem().toString().trim();
            numberOfWorkingDays = workingDaysSpinner.getSelectedItem().toString().trim();
            otherNatureOfBusiness = otherNatureOfBusinessField.getText().toString().trim();
            annualTransactionVolume = annualTransactionSpinner.getSelectedItem().toString().trim();
            plan = planSpinner.getSelectedItem().toString().trim();
            paymentMode = paymentModeSpinner.getSelectedItem().toString().trim();
            closingTime = closingTimeField.getText().toString().trim();
            startingTime = startingTimeField.getText().toString().trim();
            chequeOrReferenceNumber = chequeOrReferenceField.getText().toString().trim();
            // The free plan has no payment step, so both payment values become "NA" whatever the
            // hidden spinner and field hold.
            if ("E(Free)".equalsIgnoreCase(planSpinner.getSelectedItem().toString().trim())) {
                paymentMode = "NA";
                chequeOrReferenceNumber = "NA";
            }

            // The reference is also set to "NA" when AppUtils.containsAny is true for the payment
            // mode checked against "SELECT" and "Cash".
            if (AppUtils.containsAny(paymentModeSpinner.getSelectedItem().toString().trim(), new String[]{"SELECT", "Cash"}))
                chequeOrReferenceNumber = "NA";
        } catch (NullPointerException e) {
            Log.e(TAG, "" + e.toString());
        } catch (Exception e) {
            Log.e(TAG, "" + e.toString());
        }

    }

    /**
     * Reads the form again and checks it in a fixed order, stopping at the first problem. It
     * focuses or opens the input at fault, shows one toast and returns false; true means every
     * check passed.
     */
    public boolean validateFields() {
        boolean flag = true;
        readFields();

        if (natureOfBusiness.equals("Others")) {
            if (otherNatureOfBusiness.length() > 0) {
                natureOfBusiness = otherNatureOfBusiness;
            } else {
                flag = false;
                AppHelper.showToast(ContentTwoActivity.this, "Please Enter Other Nature of Business");
                otherNatureOfBusinessField.requestFocus();
                return flag;
            }
        }
        // An empty email passes; only a non-empty one must satisfy AppUtils.isValidEmail. PAN, GST
        // and both times are required after that.
        if (!email.isEmpty() && !AppUtils.isValidEmail(email)) {
            flag = false;
            emailField.requestFocus();
            AppHelper.showToast(ContentTwoActivity.this, "Enter valid email address");
        } else if ((panNumber.length() <= 0)) {
            flag = false;
            panField.requestFocus();
            AppHelper.showToast(ContentTwoActivity.this, "Enter Company/Firm PAN Number");
        } else if ((gstNumber.length() <= 0)) {
            flag = false;
            gstField.requestFocus();
            AppHelper.showToast(ContentTwoActivity.this, "Enter CST/VAT/TIN/GST number");
        } else if (startingTime.length() <= 0) {
            flag = false;
            // A missing time opens the picker for that field as well as showing the toast.
            showTimePicker(startingTimeField, true);
            AppHelper.showToast(ContentTwoActivity.this, "Starting Time Missing");
        } else if (closingTime.length() <= 0) {
            flag = false;
            showTimePicker(closingTimeField, false);
            AppHelper.showToast(ContentTwoActivity.this, "Closing Time Missing");
        } else if (natureOfBusiness.equals("SELECT")) {
            flag = false;
            natureOfBusinessSpinner.requestFocus();
            AppHelper.showToast(ContentTwoActivity.this, "Select Nature of Business");
        } else if (annualTransactionVolume.equals("SELECT")) {
            flag = false;
            annualTransactionSpinner.requestFocus();
            AppHelper.showToast(ContentTwoActivity.this, "Select Annual Transaction Volume");
        } else if (plan.equals("SELECT")) {
            flag = false;
            planSpinner.requestFocus();
            AppHelper.showToast(ContentTwoActivity.this, "Select Plan for Merchant");
        } else {
            // Payment checks apply only to paid plans. A mode must be chosen, and any mode other
            // than Cash needs a cheque or reference number, e.g. plan "A" with "NEFT" and an empty
            // reference fails here.
            if (!"E(Free)".equalsIgnoreCase(plan)) {
                if (paymentMode.equalsIgnoreCase("SELECT")) {
                    flag = false;
                    AppHelper.showToast(ContentTwoActivity.this, "Select Payment Mode");
                    return flag;
                } else if (!"Cash".equalsIgnoreCase(paymentMode) && chequeOrReferenceNumber.length() <= 0) {
                    flag = false;
                    AppHelper.showToast(ContentTwoActivity.this, "Please enter cheque/reference number");
                    this.chequeOrReferenceField.requestFocus();
                    return flag;
                }
            }
        }


        return flag;
    }
//VALIDATE FIELDS ENDS

    public void initViews() {
        //******DATABASE CREATED/INITIALISED**************
        database = new MerchantDbHelper(this);
        //******DATABASE INITIALISED************
        //get merchant POJO passed from previous activity
        merchantPojos = ContentOneActivity.getMerchantsByKey();
        // This screen adds its fields to the first page's merchant rather than starting a new one,
        // so the draft and the next screen see both pages together.
        merchant = merchantPojos.get("ContentOnePOJO");



        Typeface raleway = Typeface.createFromAsset(getAssets(), "fonts/Raleway-ExtraLight.ttf");
        Typeface roboto = Typeface.createFromAsset(getAssets(), "fonts/roboto-condensed.regular.ttf");
        // Static handle to the running screen, set again on each initViews.
        ContentTwoActivity.instance = this;
        saveButton = findViewById(R.id.fabContent2);
        saveAsDraftText = findViewById(R.id.txtSaveAsDraft);
        //Declaring TextView
        TextView content2Title = findViewById(R.id.content2TitleId);
        //changing font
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
        content2Title.setTypeface(raleway);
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
        //Getting all Edit Text Fields and Spinners
        natureOfBusinessSpinner = findViewById(R.id.natureOfBusiness);
        otherNatureOfBusinessLayout = findViewById(R.id.edtNatureOfBusinessOtherParentLayout);
        paymentAndChequeLayout = findViewById(R.id.parentPaymentAndChequeReference);
        chequeReferenceLayout = findViewById(R.id.parentChequeReference);
        otherNatureOfBusinessField = findViewById(R.id.edtNatureOfBusinessOther);
        startingTimeField = findViewById(R.id.edtStartingTime);
        closingTimeField = findViewById(R.id.edtClosingTime);
        annualTransactionSpinner = findViewById(R.id.annualTransaction);
        planSpinner = findViewById(R.id.planChoosed);
        paymentModeSpinner = findViewById(R.id.spinnerCurrentPayMechanism);
        workingDaysSpinner = findViewById(R.id.numberpickerSpinner);
        emailField = findViewById(R.id.email);
        panField = findViewById(R.id.panNumber);
        gstField = findViewById(R.id.gstNumber);
        chequeOrReferenceField = findViewById(R.id.chequeOrRef);

        emailField.setTypeface(raleway);
        panField.setTypeface(raleway);
        gstField.setTypeface(raleway);
        startingTimeField.setTypeface(raleway);
        closingTimeField.setTypeface(raleway);
        chequeOrReferenceField.setTypeface(raleway);
        //Set On Click Listener to Clickable views
        saveButton.setOnClickListener(this);
        closingTimeField.setOnClickListener(this);
        startingTimeField.setOnClickListener(this);
        saveAsDraftText.setOnClickListener(this);
        //Creating Arrays for spinner items (Dropdown Menu)

        //Nature of business spinner
        ArrayList<String> natureOfBusinessArray = new ArrayList<String>(
                Arrays.asList("SELECT", "Travels", "Restaurants", "Drugs and chemists", "Retails", "Grocery",
                        "Salon n Spa", "Petroleum", "Education"));

        /**
         * MCC CODE 4121 for Travels
         * MCC CODE 5812 for Restaurants
         * MCC CODE 5912 for Drugs and Chemists
         * MCC CODE 5999 for Retailers
         * MCC CODE 5411 for Grocery
         * MCC CODE 7230 for Salon and Spa
         * MCC CODE 5541 for Petroleum
         * MCC CODE 8211 for Educational
         */
        final HashMap<String, MerchantCategory> mccCodesHashMap = new HashMap<String, MerchantCategory>();
        // Each category carries its MCC code and monthly bounds, which the nature-of-business
        // listener copies into the fields when that category is chosen. "SELECT" has no entry, so
        // choosing it keeps whatever values were set before.
        mccCodesHashMap.put("Travels", new MerchantCategory(4121, 300, 30000));
        mccCodesHashMap.put("Restaurants", new MerchantCategory(5812, 1500, 150000));
        mccCodesHashMap.put("Drugs and chemists", new MerchantCategory(5912, 1500, 150000));
        mccCodesHashMap.put("Retails", new MerchantCategory(5999, 1500, 300000));
        mccCodesHashMap.put("Grocery", new MerchantCategory(5411, 3000, 90000));
        mccCodesHashMap.put("Salon n Spa", new MerchantCategory(7230, 1500, 150000));
        mccCodesHashMap.put("Petroleum", new MerchantCategory(5541, 3000, 150000));
        mccCodesHashMap.put("Education", new MerchantCategory(8211, 1500, 150000));

        final ArrayAdapter<String> natureOfBusinessAdapter = new ArrayAdapter<String>(this, R.layout.spinner_textbox, natureOfBusinessArray);
        //set drop down view
        natureOfBusinessAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //binding drop down menu to spinner
        natureOfBusinessSpinner.setAdapter(natureOfBusinessAdapter);
        //on select event of nature of business
        natureOfBusinessSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Picking a listed category fills mccCode and the two monthly bounds from the map,
                // e.g. "Grocery" sets mccCode to "5411". Every non-null selection then saves the
                // draft.
                Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down3);
                Object item = parent.getItemAtPosition(position);    //getting selected item of Spinner
                if (item != null) {
                    if (item.toString().equals("Others")) {
                        //making Edit Text Field visible and requesting Focus
                        otherNatureOfBusinessLayout.setVisibility(View.VISIBLE);
                        otherNatureOfBusinessField.setVisibility(View.VISIBLE);
                        otherNatureOfBusinessField.requestFocus();
                        otherNatureOfBusinessLayout.setAnimation(animation);
                    } else {   //making Edit text field invisible if Others not selected by user
                        otherNatureOfBusinessLayout.setVisibility(View.GONE);
                        otherNatureOfBusinessField.setVisibility(View.GONE);
                        MerchantCategory merchantCategory = mccCodesHashMap.get(item.toString());
                        if (merchantCategory != null) {
                            monthlyTransactionVolumeMaximum = "" + merchantCategory.getMonthlyMaximum();
                            monthlyTransactionVolumeMinimum = "" + merchantCategory.getMonthlyMinimum();
                            mccCode = "" + merchantCategory.getMccCode();
                        }
                    }
                    saveDraft();

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        //End of Nature of Business Spinner
        //Annual Transaction volume spinner
        ArrayList<String> annualTransactionVolumeArray = new ArrayList<String>(
                Arrays.asList("SELECT", "Below 20 Lakh", "Above 20 Lakh"));
        ArrayAdapter<String> annualTransactionAdapter = new ArrayAdapter<String>(this, R.layout.spinner_textbox, annualTransactionVolumeArray);
        annualTransactionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //Binding array adapter to spinner
        annualTransactionSpinner.setAdapter(annualTransactionAdapter);
        //End of Annual Transaction Volume Spinner
        //Number of working days spinner
        ArrayList<String> numberOfDays = new ArrayList<String>(
                Arrays.asList("1", "2", "3", "4", "5", "6", "7"));
        ArrayAdapter<String> workingDaysAdapter = new ArrayAdapter<String>(this, R.layout.spinner_textbox, numberOfDays);
        workingDaysAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //Binding array adapter to spinner
        workingDaysSpinner.setAdapter(workingDaysAdapter);
        //setting default selection for working days spinner as number 7 (index)
        workingDaysSpinner.setSelection(6);
        // Plans spinner
        List<String> planList;
        MerchantDbHelper merchantDbHelper = new MerchantDbHelper(this);
        // Plans come from the database when it returns any, with the fifth entry relabelled
        // "E(Free)" so the free-plan checks elsewhere match it. Otherwise the fixed list A to D
        // plus "E(Free)" is used.
        if (merchantDbHelper.getPlans() != null && !merchantDbHelper.getPlans().isEmpty()) {
            planList = merchantDbHelper.getPlans();
            planList.set(4, "E(Free)");
        } else {
            planList = new ArrayList<>();
            planList.add("A");
            planList.add("B");
            planList.add("C");
            planList.add("D");
            planList.add("E(Free)");

        }


        planAdapter = new ArrayAdapter<String>(this, R.layout.spinner_textbox, planList);
        planAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //Binding array adapter to spinner
        planSpinner.setAdapter(planAdapter);
        planSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getItemAtPosition(position);    //getting selected item of Spinner
                if (item != null) {
                    // The free plan hides the whole payment section, and readFields then stores
                    // "NA" for both payment values.
                    if ("E(Free)".equalsIgnoreCase(item.toString())) {
                        paymentAndChequeLayout.setVisibility(View.GONE);
                    } else {
                        paymentAndChequeLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        //End of spinner for Plans
        //Payment receiving mechanism spinner
        ArrayList<String> paymentModeArray = new ArrayList<String>(
                Arrays.asList("SELECT", "Cash", "Cheque", "Digital payment", "NEFT"));
        ArrayAdapter<String> paymentModeAdapter = new ArrayAdapter<String>(this, R.layout.spinner_textbox, paymentModeArray);
        paymentModeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //Binding array adapter to spinner
        paymentModeSpinner.setAdapter(paymentModeAdapter);
        paymentModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getItemAtPosition(position);    //getting selected item of Spinner
                if (item != null) {
                    // Cash needs no cheque or reference number, so that field is hidden; any other
                    // choice, including "SELECT", shows it.
                    if ("Cash".equalsIgnoreCase(item.toString())) {
                        chequeReferenceLayout.setVisibility(View.GONE);
                    } else {
                        chequeReferenceLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        //End Of Payment receiving Mechanism Spinner

        //Load draft if merchant is opening from draft activity
        if (!DraftAdapter.selectedFormNumber.equals("")) {
            // A non-empty selected form number means a draft is being reopened. The stored
            // merchant replaces the first page's object, and each widget is filled back from it.
            merchant = database.getDraft(DraftAdapter.selectedFormNumber);
            emailField.setText(merchant.getEmail());
            panField.setText(merchant.getpAN());
            gstField.setText(merchant.getgST());
            startingTimeField.setText(merchant.getStartingTime());
            closingTimeField.setText(merchant.getClosingTime());
            // Spinners are positioned by looking up the stored text in their adapters, so the
            // stored value must match an item's text exactly.
            workingDaysSpinner.setSelection(((ArrayAdapter) workingDaysSpinner.getAdapter()).getPosition(merchant.getNumberOfwokingDays()));
            natureOfBusinessSpinner.setSelection(((ArrayAdapter) natureOfBusinessSpinner.getAdapter()).getPosition(merchant.getNatureOfBusiness()));
            annualTransactionSpinner.setSelection(((ArrayAdapter) annualTransactionSpinner.getAdapter()).getPosition(merchant.getAnnualTransactionVolume()));
            planSpinner.setSelection(((ArrayAdapter) planSpinner.getAdapter()).getPosition(merchant.getPlanSelected()));
            paymentModeSpinner.setSelection(((ArrayAdapter) paymentModeSpinner.getAdapter()).getPosition(merchant.getCurrentPayMechanism()));
            // Shows the payment section again for paid plans; the plan spinner listener also sets
            // it when the selection lands.
            if (!"E(Free)".equalsIgnoreCase(merchant.getPlanSelected()))
                paymentAndChequeLayout.setVisibility(View.VISIBLE);
            // A stored "NA" is kept out of the field so it is not shown as a real reference
            // number.
            if (!"NA".equals(merchant.getChequeOrReferenceNumber())) {
                chequeOrReferenceField.setText(merchant.getChequeOrReferenceNumber());
            }
        }
    }


    /**
     * Inserts the merchant as a new draft or updates the stored one, as draftExists decides. On
     * update the stored row is loaded first, then stamped with a fresh date, and the current form
     * is laid over it, so fields this screen does not set come from the stored draft.
     * collectMerchant reads the widgets again on each call, so the latest form is what gets
     * written.
     */
    public void saveDraft() {
        readFields();
        collectMerchant();
        //update the existing draft or insert a new one

        if (database.draftExists(merchant)) {
            merchant = database.getDraft(merchant.getFormNumber());
            merchant.setDraftDate(AppUtils.getCurrentDateTime());
            collectMerchant();
//            update
            database.updateDraft(merchant);
        } else {
//            insert
            collectMerchant();
            merchant.setDraftDate(AppUtils.getCurrentDateTime());
            database.insertDraft(merchant);
        }


    }


    //Saves the form as a draft every 15 seconds
    Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            try {
                saveDraft();
            } catch (SQLiteException s) {
                Log.e(TAG, "" + s.toString());
            } catch (RuntimeException r) {
                Log.e(TAG, "" + r.toString());
            } catch (Exception e) {
                Log.e(TAG, "" + e.toString());
            } finally {
                // Reposted in finally, so a failed save does not end the cycle; each run schedules
                // the next one 15,000 ms (1000 * 15) later.
                handler.postDelayed(refreshTask, 1000 * 15);
            }
        }
    };

    void startAutoSave() {
        // Runs the first save at once on the calling thread; that run then schedules all later
        // ones.
        refreshTask.run();
        Log.e(TAG, "Content two thread started");
    }

    void stopAutoSave() {
        // Removing the pending post ends the chain, since each run only reposts itself.
        handler.removeCallbacks(refreshTask);
        Log.e(TAG, "Content two thread killed");
    }


    @Override
    public void onClick(View v) {
        if (v == saveButton) {     //on click event of submit button
            submit();
        } else if (v == startingTimeField) {
            showTimePicker(startingTimeField, true);
        } else if (v == closingTimeField) {
            showTimePicker(closingTimeField, false);
        } else if (v == saveAsDraftText) {
            // The toast is shown before the save is attempted.
            AppHelper.showToastResId(this, R.string.draft_saved);
            saveDraft();
        }
    }
//OnCreate

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_main2);

        try {
            // Autosave starts only if initViews finishes; an exception there is logged and leaves
            // the screen without autosave.
            initViews();
            startAutoSave();
        } catch (NullPointerException e) {
            Log.e(TAG, "" + e.toString());
        } catch (Exception e) {
            Log.e(TAG, "" + e.toString());
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the autosave chain so no more saves are posted for the destroyed screen.
        stopAutoSave();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }
}
