/*
 * Signs an agent in or restores a stored session. On create and on resume an update check runs on
 * a worker thread. If no update is required and the stored credentials pass the role check,
 * MainActivity opens without a login. If an update is required, a non-cancelable dialog sends the
 * user to the app's store page. A login posts the trimmed user id with the encrypted password,
 * stores the returned agent details in the "AgentCredentials" preferences, and opens MainActivity
 * for allowed roles. onCreate also loads the auth token from a raw resource, imports bank data
 * once behind a preference flag, and creates an app folder.
 */
package com.jalviren.MO.merchantonboard.Activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.jalviren.MO.merchantonboard.NetworkUtils;
import com.jalviren.MO.merchantonboard.Helpers.AppHelper;
import com.jalviren.MO.merchantonboard.Helpers.AppUtils;
import com.jalviren.MO.merchantonboard.Helpers.PasswordEncryptor;
import com.jalviren.MO.merchantonboard.Helpers.RetrofitClientProvider;
import com.jalviren.MO.merchantonboard.Helpers.SnackbarUtils;
import com.jalviren.MO.merchantonboard.Pojo.ReqLoginPOJO;
import com.jalviren.MO.merchantonboard.R;
import com.jalviren.MO.merchantonboard.Utility.MoappApplication;
import com.jalviren.MO.merchantonboard.Utility.VersionChecker;
import com.jalviren.MO.merchantonboard.api.ApiService;
import com.jalviren.MO.merchantonboard.database.MerchantDbHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LoginActivity extends Activity implements View.OnClickListener {
    private static String TAG=LoginActivity.class.getSimpleName();
    /**
     * Filled by readCredentials from the two fields after trimming. login sends these values, so
     * readCredentials must run first, which validateInput does.
     */
    String userId;
    String password;
    private EditText userNameField;
    private EditText passwordField;
    private Button loginButton;
    private FrameLayout progressLayout;
    /**
     * Set only by the checkSession callback when no update is required, and login writes the agent
     * details through it. The login button is enabled in that same UI-thread step, so a click
     * cannot reach login before the editor exists.
     */
    SharedPreferences.Editor prefsEditor;
    /**
     * Result of the last finished update check. While it is true, the login button stays disabled.
     */
    private boolean updateRequired=false;
    /**
     * True while a check is running, so the onCreate and onResume calls at launch start only one
     * check.
     */
    private boolean checkingSession=false;
    /**
     * Blocks on the VersionChecker task's get(), so it must not run on the UI thread, and
     * checkSession calls it from a worker thread. Any exception counts as no update.
     */
    private boolean checkForUpdate(){
        boolean isUpdateAvailable=false;
        String playstoreVersion=MoappApplication.versionName;
        Log.e(TAG,"playstoreversion"+playstoreVersion);
        String latestVersion;
        try {
            VersionChecker versionChecker = new VersionChecker();
            latestVersion = versionChecker.execute().get();
        } catch(Exception e){
            return isUpdateAvailable;
        }
        // Compares the fetched version with the installed versionName, using the rule in
        // AppUtils.isUpdateAvailable.
        isUpdateAvailable = AppUtils.isUpdateAvailable(latestVersion, MoappApplication.versionName);
         return isUpdateAvailable;
    }

    private void bindViews(){
        Typeface font_raleway = Typeface.createFromAsset(getAssets(), "fonts/Raleway-ExtraLight.ttf");
        progressLayout = findViewById(R.id.fl_ProgressBar);
        userNameField=findViewById(R.id.usernameET);
        passwordField=findViewById(R.id.passwordET);
        loginButton=findViewById(R.id.loginBtn);
        userNameField.setTypeface(font_raleway);
        passwordField.setTypeface(font_raleway);



    }
    public void readCredentials(){
        // Trimming means input of only spaces counts as empty. For example, "   " becomes "", and
        // validateInput asks for the user id again.
        userId=userNameField.getText().toString().trim();
        password=passwordField.getText().toString().trim();
    }


    public boolean validateInput(View v){

        boolean isValid=false;
        readCredentials();
        // The user id is checked first, so when both fields are empty only the user id message is
        // shown and that field gets focus.
        if(userId.isEmpty()){
            SnackbarUtils.showSnackbar(v,"ENTER USER ID");
            userNameField.requestFocus();
        } else if(password.isEmpty()){
            SnackbarUtils.showSnackbar(v,"PASSWORD MISSING");
            passwordField.requestFocus();
        } else{
            isValid=true;
        }
        return isValid;
    }

    private void login(final View v){

        try {
            // Every path through the callbacks, success or failure, hides the overlay again.
            progressLayout.setVisibility(View.VISIBLE);
            final ReqLoginPOJO reqLoginPOJO = new ReqLoginPOJO();
            reqLoginPOJO.setUserId(userId);
            // Only the password is encrypted. The user id is sent as typed, after trimming.
            reqLoginPOJO.setPassword(PasswordEncryptor.encrypt(password));
            RestAdapter restAdapter = RetrofitClientProvider.getInstance().buildRestAdapter(this);
            ApiService apiService = restAdapter.create(ApiService.class);
            apiService.login(reqLoginPOJO, new Callback<Response>() {
                @Override
                public void success(Response result, Response response) {
                    if (result.getStatus() == 200) {
                        try {
                            BufferedReader reader = new BufferedReader(new InputStreamReader(result.getBody().in()));
                            String body = reader.readLine();
                            //Parse JSON response
                            JSONObject obj = new JSONObject(body);
                            // There are three outcomes. "0000" stores the agent details and goes
                            // on to the role check, "9999" shows the server's resDesc in a
                            // snackbar, and any other code only hides the overlay with no message.
                            if (obj.getString("resCode").equals("0000")) {
                                prefsEditor.putString("agentName", obj.getString("agentName"));
                                prefsEditor.putString("agentEmail", obj.getString("agentEmailId"));
                                prefsEditor.putString("agentMobile",obj.getString("agentMob"));
                                prefsEditor.putString("agentLCcode",obj.getString("lcCode"));
                                prefsEditor.putString("agentLGcode",obj.getString("lgCode"));
                                prefsEditor.putString("agentRescode",obj.getString("resCode"));
                                prefsEditor.putString("agentResdesc",obj.getString("resDesc"));
                                prefsEditor.putString("token",obj.getString("token"));
                                prefsEditor.putString("userRoleId",obj.getString("userRoleId"));
                                // commit writes synchronously, so the details are saved before
                                // MainActivity starts and checkSession can find them on a later
                                // launch.
                                prefsEditor.commit();
                                progressLayout.setVisibility(View.GONE);
                                try {
                                    // Role ids up to 61 open MainActivity, while 62 or above, or a
                                    // non-numeric id, only shows the unauthorized message. The
                                    // credentials are already stored by this point, but
                                    // checkSession applies the same limit, so such a session is
                                    // never restored.
                                    if (Integer.valueOf(obj.getString("userRoleId")) <= 61) {
                                        AppHelper.showToast(getApplicationContext(),obj.getString("resDesc"));
                                        Intent main = new Intent(LoginActivity.this, MainActivity.class);
                                        startActivity(main);
                                        finish();
                                    } else{
                                        Toast.makeText(getApplicationContext(),R.string.unauthorized_roleId,Toast.LENGTH_LONG).show();
                                    }
                                } catch(NullPointerException | NumberFormatException e){
                                    Log.e(TAG,e.toString());
                                    Toast.makeText(getApplicationContext(),R.string.unauthorized_roleId,Toast.LENGTH_LONG).show();
                                }

                            } else if (obj.getString("resCode").equals("9999")) {
                                progressLayout.setVisibility(View.GONE);
                                SnackbarUtils.showSnackbar(v,obj.getString("resDesc"));
                            } else {
                                progressLayout.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            AppHelper.showToastResId(LoginActivity.this, R.string.something_went_wrong);
                        } catch (IOException e) {
                            AppHelper.showToastResId(LoginActivity.this, R.string.something_went_wrong);
                        } catch (Exception e){
                            progressLayout.setVisibility(View.GONE);
                        }
                        // Runs after every path through the try, so the overlay is hidden even
                        // after a caught exception.
                        progressLayout.setVisibility(View.GONE);
                    } else {
                        progressLayout.setVisibility(View.GONE);
                        // A non-200 status delivered as success shows a plain "Failed" snackbar
                        // without reading the body.
                        SnackbarUtils.showSnackbar(v,"Failed");
                    }
                }


                @Override
                public void failure(RetrofitError error) {
                    // Shows the HTTP reason when a response exists, and otherwise the generic
                    // message. A 401 gets no special handling here.
                    if (error != null) {
                        if (error.getResponse() != null) {
                            AppHelper.showToast(LoginActivity.this, "" + error.getResponse().getReason());
                        } else {
                            AppHelper.showToastResId(LoginActivity.this, R.string.something_went_wrong);
                        }
                    } else {
                        AppHelper.showToastResId(LoginActivity.this, R.string.something_went_wrong);
                    }
                    progressLayout.setVisibility(View.GONE);
                }
            });
        } catch (NullPointerException e){
            Log.e(TAG, "Exception Log : " + e.toString());
        } catch (Exception e){
            Log.e(TAG,"Exception Log : "+e.toString());
        }

    }
    /**
     * Runs on create and on every resume, unless a check is still running. The blocking update
     * check runs on a worker thread, with the login button disabled until it ends; the rest runs
     * on the UI thread afterwards. A required update stops session restore and keeps the button
     * disabled.
     */
    private void checkSession(){
        if(checkingSession){
            return;
        }
        checkingSession=true;
        loginButton.setEnabled(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean updateAvailable=checkForUpdate();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        checkingSession=false;
                        updateRequired=updateAvailable;
                        loginButton.setEnabled(!updateRequired);
                        // Skips the dialog and the navigation when the activity is already
                        // closing, for example after the user confirmed exit during the check.
                        if(isFinishing()){
                            return;
                        }
                        if(updateRequired){
                            showUpdateDialog();
                        }else {
                            try{
                            SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("AgentCredentials", MODE_PRIVATE);
                            prefsEditor = sharedPreferences.edit();
                            String agentName = sharedPreferences.getString("agentName", null);
                            // userRoleId defaults to "", so with no stored session
                            // Integer.valueOf("") throws NumberFormatException. That exception is
                            // caught, which leaves the user on this screen.
                            String userRoleId=sharedPreferences.getString("userRoleId","");
                            if(userRoleId!=null){
                                // For example, a stored role "45" with an agent name opens
                                // MainActivity at once. A role of "70", or a missing agent name,
                                // keeps the login form.
                                if(Integer.valueOf(userRoleId)<=61&&agentName!=null) {
                                    Intent main = new Intent(LoginActivity.this, MainActivity.class);
                                    startActivity(main);
                                    finish();
                                }
                            }
                        } catch(NullPointerException  | NumberFormatException e){
                            Log.e(TAG, e.toString());
                        }
                        }
                    }
                });
            }
        }).start();
    }

    private void showUpdateDialog(){
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.update_app_dialog);
        // Not cancelable, so neither back nor an outside tap dismisses it. tv_update is the only
        // control wired here.
        dialog.setCancelable(false);
        dialog.show();

        dialog.findViewById(R.id.tv_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Opens the store listing for this package through the market: scheme. The login
                // button stays disabled, and when the user returns, onResume runs the check again
                // and shows a new dialog if an update is still required.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getApplicationContext().getPackageName()));
                startActivity(intent);
            }
        });
    }

    public void createAppFolder(){
        // The folder sits at the root of external storage, and it is created along with any
        // missing parents only when it is absent.
        File projDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/BrightmarkMo");
        if(!projDir.exists()) {
            projDir.mkdirs();
        }
    }
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setMessage("Are you sure you want to exit from brightmark ?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // finishAndRemoveTask exists from API 21 and also removes the task from
                        // recents. Older versions only finish this activity.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            finishAndRemoveTask();
                        } else {
                            finish();
                        }
                    }
                })
                .setNegativeButton("No", null);
        builder.show();
    }
    @Override
    public void onClick(View v) {
        if(v==loginButton){
            // Network availability is checked before validation, so with no connection the input
            // is not checked and only the no-connection toast appears.
            if(NetworkUtils.isNetworkAvailable(getApplicationContext())){
                if(validateInput(v)) {
                    login(v);
                }
            }
            else{
                Toast.makeText(getApplicationContext(),R.string.no_connection,Toast.LENGTH_LONG).show();
            }
        }
    }

    public void loadBankData(){
        try {
            InputStream is = getAssets().open("jsons/bankIfsc.json");
            // The buffer is sized from available() and filled with one read. It is then decoded as
            // UTF-8 and handed to MerchantDbHelper.importBankData as a single JSON string. An
            // IOException stops the import without any message.
            int size = is.available();
            byte[] buffer = new byte[size];

            is.read(buffer);
            is.close();

            String json = new String(buffer, "UTF-8");
            MerchantDbHelper dbHelper=new MerchantDbHelper(this);
            dbHelper.importBankData(json);
        } catch(IOException e){

        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        try{
            bindViews();
            // checkSession only starts the update check. The token, bank data and listener steps
            // below run while it waits, and a stored session is restored once it ends.
            checkSession();
            InputStream io=getResources().openRawResource(R.raw.appkey);
            Scanner scanner=new Scanner(io, "UTF-8");
            // The "\A" delimiter matches only at the start of input, so next() returns the whole
            // resource as one token.
            String authToken=scanner.useDelimiter("\\A").next();
            scanner.close();
            // Stored on the shared RetrofitClientProvider before the login listener is attached
            // below, so the rest adapter that login builds is created after the token is set.
            RetrofitClientProvider.getInstance().setAuthToken(authToken);
            SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("BankData", MODE_PRIVATE);
            // The flag defaults to false, so the first launch imports the bank data and then sets
            // the flag to true, and later launches skip the import. The flag is set even if
            // loadBankData hit an IOException.
            if(!sharedPreferences.getBoolean("firstTime",false)) {
                loadBankData();
                SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
                prefsEditor.putBoolean("firstTime", true);
                prefsEditor.commit();
                Log.e(TAG, "Bank data pushed");
            }else{
                Log.e(TAG,"Bank data already pushed");
            }
            createAppFolder();
            // The click listener below is attached last, so an exception in any earlier step is
            // logged and leaves the button without a listener.
            userNameField.requestFocus();

            //attaching listeners
            loginButton.setOnClickListener(this);


        }catch (NullPointerException e){
            Log.e(TAG,""+e.toString());
        } catch(Exception e){
            Log.e(TAG,""+e.toString());
        }

    }
    @Override
    protected void onResume() {
        super.onResume();
        checkSession();
        // At this point checkSession has only started the check, so this logs the previous result,
        // which is false on the first launch.
        Log.e(TAG,"is app updated "+updateRequired);
    }
}
