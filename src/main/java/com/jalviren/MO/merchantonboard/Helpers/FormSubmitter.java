/*
 * Sends one merchant's onboarding form as a JSON ticket email through the auth REST adapter, with
 * the file at the merchant's folder path attached as Base64, and records the delivery status in
 * the local database. submitForm deletes the draft, builds the request and hands it to Retrofit.
 * The callback marks the form Delivered or Pending, and routeAfterSubmit then refreshes the
 * calling screen according to mode. The context must be the activity that matches mode, because it
 * is cast to UploadFilesActivity or PendingProfileListActivity.
 */
package com.jalviren.MO.merchantonboard.Helpers;

import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.jalviren.MO.merchantonboard.Activities.PendingProfileListActivity;
import com.jalviren.MO.merchantonboard.Activities.UploadFilesActivity;
import com.jalviren.MO.merchantonboard.Pojo.MerchantPOJO;
import com.jalviren.MO.merchantonboard.R;
import com.jalviren.MO.merchantonboard.database.MerchantDbHelper;
import com.jalviren.MO.merchantonboard.api.ApiService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FormSubmitter
{
    private Context context;
    private MerchantDbHelper merchantDb;
    private MerchantPOJO merchant;
    private static String logTag= FormSubmitter.class.getSimpleName();
    /**
     * Picks the refresh done in routeAfterSubmit. Any value other than upload or pending leaves
     * the screen as it is. A null value would make the string switch throw, so it must not be
     * null.
     */
    private String mode;

    /**
     * Constructor
     * @param context - Context of the Calling Activity
     * @param merchantDb - instance of MerchantDbHelper
     * @param merchant - POJO Object of Merchant
     * @param mode - screen to refresh after submitting ("pending", "upload" or "remainingKyc")
     */

    public FormSubmitter(Context context,MerchantDbHelper merchantDb,MerchantPOJO merchant,String mode)
    {
        this.context=context;
        this.merchantDb=merchantDb;
        this.merchant=merchant;
        this.mode=mode;
    }

    /**
     * Deletes the draft again, since submitForm already did so before sending, and then refreshes
     * the screen named by mode. It runs after every send attempt: a success, a refusal from the
     * server, a network failure, or a failure while building the request.
     */
    private void routeAfterSubmit()
    {
        merchantDb.deleteDraft(merchant);
        switch(mode)
        {
            case "upload" :
                        refreshUploadScreen();
                        break;

            case "pending": refreshPendingList();
                        break;

            case "remainingKyc":
            default:
                        break;
        }
    }

    /**
     * If the context is not an UploadFilesActivity, the cast throws ClassCastException, which is
     * only logged, so a mismatched mode has no visible effect.
     */
    private void refreshUploadScreen()
    {
        try {
            ((UploadFilesActivity) context).cleanupAndExit();
        } catch (ClassCastException ex) {
            Log.e(logTag, ""+ex.toString());
        }catch (Exception ex) {
            Log.e(logTag, ""+ex.toString());
        }
    }

    private void refreshPendingList()
    {
        try
        {
            ((PendingProfileListActivity) context).reloadList();
        }
        catch (ClassCastException ex) {
            Log.e(logTag, ""+ex.toString());
        }catch (Exception ex) {
            Log.e(logTag, ""+ex.toString());
        }
    }

    /**
     * When the folder path does not exist, this stops with a toast and leaves the draft untouched.
     * Otherwise the draft is removed before any request is built.
     */
    public void submitForm()
    {

        if (!AppUtils.fileExists(merchant.getFolderPath())) {
            AppHelper.showToast(context,"No attachment found");
            return;
        }

        merchantDb.deleteDraft(merchant);
        try {
            JsonObject email = new JsonObject();
            JsonObject attachment = new JsonObject();
            email.addProperty("email","mo.apps@onboarding.example");
            email.addProperty("name","Mo Apps");
            email.addProperty("category","MERCHANT DETAILS");
            email.addProperty("subcategory","Update Merchant Details");
            // For agent A, form 123, merchant Shop and MCC 5411, the subject reads BDRep:A, Form
            // No:123, Merchant:Shop, MCC:5411.
            email.addProperty("subject","BDRep:" + AppUtils.getAgentName(context) + ", Form No:" + merchant.getFormNumber() + ", Merchant:" +merchant.getNameOfMerchant() + ", MCC:" + merchant.getMccCode() );
            email.addProperty("msg",AppUtils.buildOnboardEmailBody(context,merchant));
            email.addProperty("subIdentifier",AppUtils.getAgentName(context));
            // The attachment object maps a file name to Base64 text of the folder path contents,
            // so form 123 is sent as 123.zip.
            attachment.addProperty(merchant.getFormNumber() + ".zip",AppUtils.encodeFileToBase64(merchant.getFolderPath()));
            email.add("attachment",attachment);

            // buildAuthRestAdapter returns null when the certificate cannot be loaded. The create
            // call then throws, and the outer catch marks the form Pending.
            RestAdapter adapter= RetrofitClientProvider.getInstance().buildAuthRestAdapter(context);
            ApiService service = adapter.create(ApiService.class);
            // The request is asynchronous, so submitForm returns at once and the callback runs
            // later. Retrofit 1 delivers callbacks on the Android main thread, which is where the
            // toasts and activity calls below run.
            service.sendTicketEmail(email, new Callback<Response>() {
                @Override
                public void success(Response result, Response response) {
                    try {
                        if (result.getStatus() == 200) {
                            BufferedReader reader = new BufferedReader(new InputStreamReader(result.getBody().in()));
                            // Only the first line of the body is parsed, so the JSON reply must
                            // arrive on a single line. An empty body makes the parse throw; that
                            // is logged, and the finally block still routes.
                            String firstLine = reader.readLine();
                            JSONObject emailResponse = new JSONObject(firstLine);
                            // resCode 0002 is the only code treated as delivered. Any other code
                            // marks the form Pending and shows the server's resDesc.
                            if ("0002".equals(emailResponse.getString("resCode"))) {
                                 merchantDb.updateDeliveryStatus("Delivered",merchant.getFormNumber());
                                 // Delivered: the zip of the merchant's documents is not needed again.
                                 AppUtils.deleteFile(merchant.getFolderPath());
                                 // The mobile field can hold several numbers separated by a pipe,
                                 // and only the first one gets the welcome SMS: A|B sends to A.
                                 AppUtils.sendWelcomeSms(merchant.getMobile().split("\\|")[0],merchant.getNameOfMerchant(),merchant.getFormNumber(),AppUtils.getAgentName(context));
                                 AppHelper.showToastResId(context,R.string.success_delivered);
                            }
                            else {
                                merchantDb.updateDeliveryStatus("Pending", merchant.getFormNumber());
                                AppHelper.showToast(context, emailResponse.getString("resDesc"));
                            }
                        } else {
                            // For a status other than 200, the delivery status is left unchanged
                            // and only a toast with the reason is shown.
                            AppHelper.showToast(context, "Please try submitting again " + result.getReason());
                        }
                    } catch (NullPointerException | IOException | JsonSyntaxException | SQLiteConstraintException exp) {
                        Log.e(logTag, exp.toString());
                    } catch (JSONException | SQLiteException exp) {
                        Log.e(logTag, exp.toString());
                    } catch (Exception exp) {
                        Log.e(logTag, exp.toString());
                    }finally {
                        // This runs whether or not the body parsed, so the calling screen always
                        // moves on after a reply.
                        routeAfterSubmit();
                    }
                }
                @Override
                public void failure(RetrofitError error) {
                    Log.e(logTag, "Error : " + error);
                    // A network error carries no response, so the toast is skipped and only the
                    // log records the failure.
                    if (error != null && error.getResponse() != null)
                        AppHelper.showToast(context, error.getResponse().getReason());
                    merchantDb.updateDeliveryStatus("Pending", merchant.getFormNumber());
                    routeAfterSubmit();
                }
            });
        }
        catch(Exception exp)
        {
            Log.e(logTag,exp.toString());
            // Nothing was sent: the form waits in the outbox and the calling screen moves on.
            merchantDb.updateDeliveryStatus("Pending", merchant.getFormNumber());
            AppHelper.showToastResId(context, R.string.something_went_wrong);
            routeAfterSubmit();
        }
    }
}
