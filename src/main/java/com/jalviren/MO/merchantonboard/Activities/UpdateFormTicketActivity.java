/*
 * Shows one support ticket for a merchant form, lets the user write a reply of up to 255
 * characters, optionally add documents, and email the reply. The ticket arrives as JSON under the
 * "formNumber" extra, and its form number selects the merchant record from MerchantDbHelper. The
 * attachment button hands the merchant as JSON to UploadRemainingKycFilesActivity, and the
 * merchant returned under "formData" replaces the current one. Submit reads the inputs into that
 * merchant and gives it to MailSender. The folder at the merchant's folder path is deleted on
 * create, before each attachment pick, on back and on destroy.
 */
package com.jalviren.MO.merchantonboard.Activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.InflateException;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.jalviren.MO.merchantonboard.Helpers.AppHelper;
import com.jalviren.MO.merchantonboard.Helpers.AppUtils;
import com.jalviren.MO.merchantonboard.Helpers.MailSender;
import com.jalviren.MO.merchantonboard.NetworkUtils;
import com.jalviren.MO.merchantonboard.Pojo.MerchantPOJO;
import com.jalviren.MO.merchantonboard.Pojo.Ticket;
import com.jalviren.MO.merchantonboard.R;
import com.jalviren.MO.merchantonboard.database.MerchantDbHelper;

public class UpdateFormTicketActivity extends AppCompatActivity implements View.OnClickListener {

    ProgressDialog progressDialog;
    MerchantDbHelper formDatabase;

    @BindView(R.id.ut_ticketNo)
    TextView ut_ticketNo;

    @BindView(R.id.ut_merchantFormNo)
    TextView ut_merchantFormNo;

    @BindView(R.id.ut_submitTime)
    TextView ut_submitTime;

    @BindView(R.id.ut_lastModified)
    TextView ut_lastModified;

    @BindView(R.id.ut_cc_remarks)
    TextView ut_cc_remarks;

    @BindView(R.id.tv_form_ticket_characterCount)
    TextView tv_form_ticket_characterCount;

    @BindView(R.id.ut_formStatus)
    TextView ut_formStatus;

    @BindView(R.id.ut_bdeComment)
    EditText ut_bdeComment;

    @BindView(R.id.ut_btnSubmit)
    Button ut_btnSubmit;

    @BindView(R.id.ut_btnAttachment)
    TextView ut_btnAttachment;

    @BindView(R.id.ut_TicketTitle)
    TextView ut_TicketTitle;

    /**
     * TextWatcher for charecter counter of a edittext field
     */
    private final TextWatcher characterCountWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Shows the current length over 255, for example 12 characters give "12/255". The
            // length is only displayed, not limited here.
            tv_form_ticket_characterCount.setText(String.valueOf(s.length()) + "/255");
        }
    };

    private String comments = "";
    private String formNumber = "";
    private String ticketNumber = "";
    private MerchantPOJO merchant = new MerchantPOJO();
    private String TAG = UpdateFormTicketActivity.class.getSimpleName();

    /**
     * Only an empty comment fails. A missing or null attachment folder still passes, with a notice
     * that the form goes without attachments.
     */
    private boolean validateForm() {

        boolean isValid = false;

        // A null folder path is checked as "", the same as in the check below.
        Log.e(TAG,"" + (AppUtils.fileExists((merchant.getFolderPath() == null)? "" : merchant.getFolderPath())));

        readInputs();
        if (comments.isEmpty()) {
            ut_bdeComment.requestFocus();
            AppHelper.showToast(UpdateFormTicketActivity.this, "Add comments");
            isValid = false;
        }
        else if(!(AppUtils.fileExists((merchant.getFolderPath() == null)? "" : merchant.getFolderPath())))
        {
            AppHelper.showToast(UpdateFormTicketActivity.this, "Proceeding with no attachments");
            isValid = true;
        }
        else
        {
            isValid = true;
        }

        return isValid;
    }

    /**
     * Copies the trimmed comment, form number and ticket number into the fields and the merchant,
     * then takes the MCC code from the stored record for that form number. If no record is found,
     * the exception is logged after the first three setters have already run.
     */
    private void readInputs() {

        try {

            comments = ut_bdeComment.getText().toString().trim();
            formNumber = ut_merchantFormNo.getText().toString().trim();
            ticketNumber = ut_ticketNo.getText().toString().toString().trim();

            merchant.setBdeComment(comments);
            merchant.setFormNumber(formNumber);
            merchant.setTicketNo(ticketNumber);
            merchant.setMccCode(formDatabase.getMerchant(formNumber).getMccCode());
        } catch (NullPointerException e) {

            Log.e(TAG, e.toString());
        } catch (Exception e) {

            Log.e(TAG, e.toString());
        }
    }


    /**
     * Clears the folder at the merchant's folder path, so documents from an earlier pick are not
     * sent. Exceptions are logged.
     */
    private void deleteAttachments() {

        try {

            AppUtils.deleteFile(merchant.getFolderPath());
        } catch (NullPointerException e) {

            Log.e(TAG, e.toString());
        } catch (Exception e) {

            Log.e(TAG, e.toString());
        }
    }

    public void initViews() {

        try {

            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Email sending under progress, please check status after sometime");
            progressDialog.setCancelable(false);

            formDatabase = new MerchantDbHelper(this);

            Typeface ralewayTypeface = Typeface.createFromAsset(getAssets(), "fonts/Raleway-ExtraLight.ttf");
            Typeface robotoTypeface = Typeface.createFromAsset(getAssets(), "fonts/roboto-condensed.regular.ttf");
            ut_bdeComment.setTypeface(robotoTypeface);
            ut_bdeComment.addTextChangedListener(characterCountWatcher);

            // Without extras, the ticket fields stay empty and neither button gets a click
            // listener.
            Bundle dataBundle = getIntent().getExtras();
            if (dataBundle != null) {

                Ticket ticket = new Gson().fromJson(dataBundle.getString("formNumber"), Ticket.class);

                ut_btnSubmit.setOnClickListener(this);
                ut_btnAttachment.setOnClickListener(this);

                ut_TicketTitle.setTypeface(ralewayTypeface);

                Log.e(TAG, ticket.toString());

                ut_ticketNo.setText(ticket.getTicketNo());
                ut_merchantFormNo.setText(ticket.getFormNo());
                ut_submitTime.setText(ticket.getCreated());
                // A null modified time, or the literal text "null", shows as "--".
                ut_lastModified.setText((ticket.getModified() != null) ? ((ticket.getModified().equals("null")) ? "--" : ticket.getModified()) : "--");
                // The comment is rendered as HTML; a null comment shows "NA".
                ut_cc_remarks.setText((ticket.getComment() != null) ? ((Html.fromHtml(ticket.getComment()))) : ("NA"));
                ut_formStatus.setText(ticket.getStatus());

                // The stored merchant replaces the empty MerchantPOJO the field started with, and
                // supplies the folder path used for attachments.
                merchant = formDatabase.getMerchant(ticket.getFormNo());

            } else {

                Log.e(TAG, "empty ticket bundle");
            }

        } catch (NullPointerException e) {

            Log.e(TAG, e.toString());
        } catch (Exception e) {

            Log.e(TAG, e.toString());
        }
    }

    public void dismissAndFinish() {

        try {

            if (progressDialog.isShowing())
                progressDialog.dismiss();

            finish();
        } catch (NullPointerException | InflateException e) {

            Log.e(TAG, "" + e.toString());
        } catch (Exception e) {

            Log.e(TAG, "" + e.toString());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 matches the attachment request in onClick. The returned JSON replaces the
        // merchant, including its folder path.
        if (requestCode == 1) {

            if (resultCode == Activity.RESULT_OK) {

                Bundle bundle = data.getExtras();

                if (bundle != null) {

                    merchant = new Gson().fromJson(bundle.getString("formData"), MerchantPOJO.class);
                }
            }
        }
        Log.e(TAG, merchant.toString());
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
        // The base method finishes the activity first; the attachments are removed after that.
        deleteAttachments();
    }

    @Override
    public void onClick(View view) {

        try {

            if (NetworkUtils.isNetworkAvailable(this)) {

                switch (view.getId()) {

                    case R.id.ut_btnSubmit:

                        if (validateForm()) {

                            // The button is disabled for the sendMail call and enabled again as
                            // soon as sendMail returns.
                            ut_btnSubmit.setEnabled(false);
                            MailSender mailSender = new MailSender("PendingKycDocuments", merchant, UpdateFormTicketActivity.this);
                            mailSender.sendMail();
                            progressDialog.show();
                            ut_btnSubmit.setEnabled(true);

                        }
                        break;

                    case R.id.ut_btnAttachment:

                        // Earlier attachments are cleared and the current inputs are read before
                        // the merchant is sent to the upload screen, so that screen gets the
                        // latest comment and form number.
                        deleteAttachments();
                        readInputs();

                        Intent additionalDocumentsIntent = new Intent(UpdateFormTicketActivity.this, UploadRemainingKycFilesActivity.class);
                        String merchantJsonString = new Gson().toJson(merchant);
                        additionalDocumentsIntent.putExtra("formData", merchantJsonString);
                        startActivityForResult(additionalDocumentsIntent, 1);

                        break;
                }
            } else {

                Toast.makeText(UpdateFormTicketActivity.this, R.string.no_connection, Toast.LENGTH_LONG).show();
            }
        } catch (NullPointerException | InflateException e) {

            Log.e(TAG, "" + e.toString());
        } catch (Exception e) {

            Log.e(TAG, "" + e.toString());
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        try {

            setContentView(R.layout.activity_update_ticket);

            // Views must be bound before initViews, which reads and fills them.
            ButterKnife.bind(UpdateFormTicketActivity.this);

            // Sets a VM policy built with no checks enabled.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());

            initViews();

            // Clears the merchant's folder on opening, so the form starts with no attachments.
            deleteAttachments();
        } catch (NullPointerException e) {

            Log.e(TAG, "" + e.toString());
        } catch (Exception e) {

            Log.e(TAG, "" + e.toString());
        }

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        deleteAttachments();
    }
}
