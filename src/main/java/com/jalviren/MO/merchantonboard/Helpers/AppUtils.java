/*
 * Static helpers for a merchant onboarding flow. They build image paths in a public pictures
 * folder, copy and Base64-encode files, read agent session values from the "AgentCredentials"
 * preferences, ask for runtime permissions, and handle navigation, dialogs, list sizing and token
 * lifetime. The agent getters, getAuthToken and clearSessionAndNavigate all use that one
 * preferences file, so clearing it empties every value they read. createImageUri, createImageFile
 * and copyImageToMerchantFolder share one folder and naming scheme. Permission requests are
 * asynchronous, and their results return to the calling Activity by request code (1, 99 or 123).
 */
package com.jalviren.MO.merchantonboard.Helpers;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.NetworkOnMainThreadException;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.jalviren.MO.merchantonboard.Pojo.MerchantPOJO;
import com.jalviren.MO.merchantonboard.R;
import com.jalviren.MO.merchantonboard.Utility.LocationFinder;
import com.jalviren.MO.merchantonboard.Utility.LocationStatus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

public class AppUtils {

    /**
     * Used as the log tag in isUpdateAvailable.
     */
    public static String tag = AppUtils.class.getSimpleName();
        private static String utilityLabel = "Utility";
        /**
         * Replaced by a new LocationFinder on each getCurrentLocation call.
         */
        private static LocationFinder locationHelper;

    public static double roundToSixDecimals(double value) {

        // new BigDecimal(double) keeps the exact binary value of the double, and HALF_UP then
        // rounds it at six places. For example, 1.23456789 becomes 1.234568.
        BigDecimal bigDecimal = new BigDecimal(value);
        bigDecimal = bigDecimal.setScale(6, RoundingMode.HALF_UP);
        return bigDecimal.doubleValue();
    }

    public static Uri createImageUri(int imageKind,String merchantName,String merchantContactNo, Context context) {
        // The permission request is asynchronous, so the file path is built whether or not the
        // user has granted it yet.
        AppUtils.requestStoragePermissions(context);
        return Uri.fromFile(AppUtils.createImageFile(imageKind,merchantName,merchantContactNo));
    }

    public static File createImageFile(int imageKind,String merchantName,String merchantContactNo) {
        File file = null;
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Merchant Documents");
        // Returns null when the folder cannot be created. It also returns null when imageKind is
        // not 1 to 4.
        if (!dir.exists() && !dir.mkdirs()) {
            return file;
        } else {
            // The pattern gives day name, month, day and year joined by underscores, with no time
            // part. Two calls on the same day with the same kind and contact number therefore give
            // the same path, and the later file replaces the earlier one.
            String timeStamp = new SimpleDateFormat("E_M_d_yyyy", Locale.getDefault()).format(new Date());
            if (imageKind == 1) {
                // Removes whitespace and slashes from the merchant name so it can sit in a file
                // name.
                file = new File(dir.getPath() + File.separator + timeStamp+"_"+merchantName.replaceAll("\\s|/","")+"_"+merchantContactNo+".jpg");
            } else if (imageKind ==2) {
                file = new File(dir.getPath() + File.separator +timeStamp+"_Cheque_Leaf_"+merchantContactNo+".jpg");

            }else if (imageKind ==3) {
                file = new File(dir.getPath() + File.separator +timeStamp+"_Feedback_"+merchantContactNo+".jpg");

            }else if (imageKind ==4) {
                file = new File(dir.getPath() + File.separator +timeStamp+"_Merchant_Visit_"+merchantContactNo+".jpg");

            }


            return file;
        }
    }

    /**
     * Uses the device's default time zone and a 24-hour clock, so a quarter past two in the
     * afternoon prints as 14:15:00.
     */
    public static String getCurrentDateTime() {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = Calendar.getInstance().getTime();
        return dateFormat.format(date);
    }

    public static String buildOnboardEmailBody(Context context, MerchantPOJO merchantPOJO) {
        // The mobile field may hold several numbers joined by '|'. Only the part before the first
        // '|' is shown, or the whole value when there is no '|'. Agent name, mobile and email come
        // from the session preferences and are empty strings when absent.
        return "Dear Northwind Ops team,\n\n"
                +"Please find attachment attached merchant onboard documents.\n"
                +"Below are the Merchant Details..\n\n"
                + "App version    :"+ "\t\t 2.3.9\n"
                +"Merchant Name  :" + "\t\t " + merchantPOJO.getNameOfMerchant() + "\n"
                + "Merchant Phone :" + "\t\t " + merchantPOJO.getMobile().split("\\|")[0]+"\n"
                + "Merchant Account No:" + "\t" + merchantPOJO.getAccountNo() + "\n"
                + "Merchant IFSC Code:" + "\t" + merchantPOJO.getAccIFSC() + "\n"
                + "Account Verified By:" + "\t " + merchantPOJO.getVerificatonDoneBy() + "\n"
                + "Merchant Email :" + "\t\t " + merchantPOJO.getEmail() + "\n\n"
                +"Thanks & Regards,\n"
                + "Mr/Ms" + "   : " + AppUtils.getAgentName(context) + "\n"
                + "Cell"+" \t  : " + getAgentMobile(context) + "\n"
                + "Email" + " : " + AppUtils.getAgentEmail(context);
    }

    public static String getRealPathFromUri(Uri contentUri,Context context) {
        String[] proj = {MediaStore.Images.Media.DATA};
        // Expects the URI to resolve to at least one row with the DATA column. The cursor is
        // closed in finally even when reading it throws.
        Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
        try {
            cursor.moveToFirst();
            int column_index = cursor.getColumnIndex(proj[0]);
            return cursor.getString(column_index);
        } finally {
            cursor.close();
        }
    }

    /**
     * Copies the file at the given path into the merchant documents folder using a byte buffer.
     *
     * @param origin Path of the original's picture
     * @return absolute path of the copied picture, or null when no copy could be made (the
     * folder cannot be created or copying fails)
     */

    public static String copyImageToMerchantFolder(String origin,String merchantName,String merchantContactNo) {
        // The path is worked out before copying. It is returned even when the source is not a
        // regular file, so the file may then be missing.
        File destination=createImageFile(1,merchantName,merchantContactNo);
        try {
            File src = new File(origin);
            if (src.isFile()) {
                FileInputStream inputStream = new FileInputStream(src);
                FileOutputStream outputStream = new FileOutputStream(destination);
                byte[] buff = new byte[25000];
                // read returns -1 at end of stream, which ends the loop. Each chunk of up to 25000
                // bytes is written with its actual length, so a short last read copies no stale
                // bytes.
                while (true) {
                    int len = inputStream.read(buff);
                    if (len <= 0)
                        break;
                    outputStream.write(buff, 0, len);
                }
                inputStream.close();
                outputStream.close();
            }
        }catch (Exception e){
            return null;
            }
        return  destination.getAbsolutePath();
    }

    public static void requestStoragePermissions(Context context) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Marshmallow+
            int permissionCheck = ContextCompat.checkSelfPermission(context,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

            // Only the write permission is checked, but write and camera are requested together
            // with code 1. The answer arrives later in the Activity's onRequestPermissionsResult,
            // and the context must be an Activity for the cast to work.
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions((Activity) context,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);
            }

        }
    }

    public static void showKeyboard(Context context, View view) {
        if (view != null) {
            // The keyboard is shown only if the view actually took focus. SHOW_IMPLICIT lets the
            // system decline to show it.
            if (view.requestFocus()) {
                InputMethodManager imgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imgr.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }


    public static void clearSessionAndNavigate(AppCompatActivity activity, Class<?> cls){
        // commit writes synchronously, so the token and agent values are gone before the next
        // screen starts. Every getter reading AgentCredentials then returns an empty string.
        activity.getSharedPreferences("AgentCredentials",Context.MODE_PRIVATE).edit().clear().commit();
        Intent loginIntent = new Intent(activity, cls);
        // CLEAR_TASK with NEW_TASK drops the whole back stack, so Back from the target screen
        // cannot return to the cleared session.
        loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(loginIntent);
        activity.finish();
    }

    public static void setListViewHeightToContent(ListView mListView){
        ListAdapter mListAdapter = mListView.getAdapter();
        int totalItemsHeight = 0;
        if(mListAdapter==null)
            return;
        for (int size = 0; size < mListAdapter.getCount(); size++) {
            // A fresh row view is built for each position. measure(0, 0) passes an UNSPECIFIED
            // spec, so each row reports its natural height.
            View listItem = mListAdapter.getView(size, null, mListView);
            listItem.measure(0, 0);
            totalItemsHeight += listItem.getMeasuredHeight();
        }

        android.view.ViewGroup.LayoutParams params = mListView.getLayoutParams();
        // Adds a fixed 440 pixels plus one divider between each pair of rows. Three 100-pixel rows
        // with 2-pixel dividers give 440 + 300 + 4 = 744.
        params.height = 440 + totalItemsHeight + (mListView.getDividerHeight() * (mListAdapter.getCount() - 1));
        mListView.setLayoutParams(params);
        mListView.requestLayout();
    }

    public static void sendWelcomeSms(String toMobile, String merchantName, String applicationId, String agentName) {
        String message = "Dear " + merchantName + ", Welcome to the world of digital payments by choosing NorthwindNetwork. We have received your application Form No: "+ applicationId
                +" through our executive "+ agentName +". You will receive SMS post KYC verification and successful activation. Please call us at 020-55550100 or email us at wecare@northwind.example for any queries.Download & Install mPOS app https://play.google.com/store/apps/details?id=com.northwind.mpos&hl=en or visit https://northwindnetwork.example.";

        // The thread policy is relaxed to permit all operations on the calling thread before the
        // call below. Every exception from that call is caught and ignored, so the caller gets no
        // result or error.
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            try {
                com.a.a_2.a(toMobile, message);
                Log.e("tiktok", "Sms sent");
            } catch (NetworkOnMainThreadException nex) {
            } catch (Exception ex) {
            }
        }
    }

    public static boolean isValidEmail(String email) {
        String EMAIL_REGEX = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";

        Pattern EMAIL_PATTERN = Pattern.compile(EMAIL_REGEX, Pattern.CASE_INSENSITIVE);

        return EMAIL_PATTERN.matcher(email).matches();
    }

    public static boolean isUpdateAvailable(String playStoreVersion, String installedAppVersion)
    {
        boolean isAvailable=false;
        Log.e(tag,"playStoreVersion"+playStoreVersion+"\ninstalledAppVersion"+installedAppVersion);

        try{
            // Dots are removed and the remaining digits are compared as whole integers. "2.4.0"
            // becomes 240 and "2.3.9" becomes 239, so the result is true. A null or non-numeric
            // version is caught and the result stays false.
            if(Integer.parseInt(playStoreVersion.replace(".",""))>Integer.parseInt(installedAppVersion.replace(".",""))){
                isAvailable=true;
            }
        }catch (Exception ex){}

        return isAvailable;
    }

    public static boolean containsAny(String original, String[] containsStrings){
        boolean flag=false;
        // Stops at the first element found as a substring. An empty array gives false.
        for(int i=0;i<containsStrings.length;i++){
            if(original.contains(containsStrings[i])){
                flag=true;
                break;
            }
        }
        return flag;
    }

    public static String getTodayDateString() {
        // Uses the same pattern as the timestamp in createImageFile, so it matches the date prefix
        // of image files created today.
        DateFormat dateFormat = new SimpleDateFormat("E_M_d_yyyy", Locale.getDefault());
        Date date = new Date();
        return dateFormat.format(date);
    }

    public static String getAgentName(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("AgentCredentials", Context.MODE_PRIVATE);
        // Returns an empty string when no agent name is stored, for example after
        // clearSessionAndNavigate.
        return prefs.getString("agentName", "");
    }

    public static boolean fileExists(String filePath) {

        // isFile is false for directories and for missing paths.
        return (new File(filePath).isFile());
    }

    public static String getAgentEmail(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("AgentCredentials", Context.MODE_PRIVATE);
        return prefs.getString("agentEmail", "");
    }

    public static long getUtcTimestampSeconds() {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Epoch milliseconds do not depend on the time zone. Integer division drops the fraction,
        // so 1,999 ms gives 1 second.
        return calendar.getTimeInMillis() / 1000L;
    }

    public static void navigateToActivityClearTop(AppCompatActivity activity, Class<?> cls)
    {
        Intent navigationIntent = new Intent(activity, cls);
        navigationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // CLEAR_TOP finishes the activities above an existing instance of the target in the task,
        // and finish then closes the current screen as well.
        navigationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(navigationIntent);
        activity.finish();
    }

    public static String encodeFileToBase64(String fileName) {
        File file = new File(fileName);
        byte[] bytes = null;
        String encodedBase64 = null;
        try {
            FileInputStream fileInputStreamReader = new FileInputStream(file);
            // The buffer is sized to the whole file and filled by one read call.
            bytes = new byte[(int) file.length()];
            fileInputStreamReader.read(bytes, 0, bytes.length);
            fileInputStreamReader.close();
            encodedBase64 = new String(org.apache.commons.codec.binary.Base64.encodeBase64(bytes), "UTF-8");
        } catch (FileNotFoundException e) {
            throw new IllegalStateException(e);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }

        // The prefix is always zip, whatever the file type. If reading fails, the error goes to
        // the caller instead.
        return "data:application/zip;base64,"+ encodedBase64;
    }

    public static void deleteFile(String filePath) {
        File file = new File(filePath);
        // Directories and missing paths are left alone, and the result of delete is not checked.
        if (file.isFile()){
            file.delete();
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static boolean checkReadStoragePermission(final Context context) {
        // Returns true at once below Marshmallow or when the permission is already granted.
        // Otherwise it starts a request with code 123, through a rationale dialog when the system
        // says one should be shown. It then returns false, so the caller must wait for the
        // permission result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                        Manifest.permission.READ_EXTERNAL_STORAGE)) {

                    // Show an explanation to the user *asynchronously* -- don't block
                    // this thread waiting for the user's response! After the user
                    // sees the explanation, try again to request the permission.


                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
                    alertBuilder.setCancelable(true);
                    alertBuilder.setTitle("Permission necessary");
                    alertBuilder.setMessage("External storage permission is necessary");
                    // Tapping yes asks again with the same code 123. Cancelling the dialog
                    // requests nothing.
                    alertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(
                                    (Activity) context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                    123);
                        }
                    });
                    AlertDialog alert = alertBuilder.create();
                    alert.show();

                } else {


                    // No explanation needed, we can request the permission.

                    ActivityCompat.requestPermissions((Activity) context,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            123);
                }
                return false;
            }
        }
        return true;
    }

    public static String getAgentMobile(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("AgentCredentials",Context.MODE_PRIVATE);
        return prefs.getString("agentMobile","");
    }

    public static void showLocationDialog(final Context context) {

        // Two non-cancelable dialogs are shown one after the other. This one opens the location
        // settings screen, and the second asks for fine and coarse location with request code 99.
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);

        builder.setIcon(R.drawable.smallogo);
        builder.setTitle("Enable Location")
                .setMessage("Please enable GPS to continue.")
                .setPositiveButton("Location Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, final int id) {
                        Intent callGPSSettingIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        context.startActivity(callGPSSettingIntent);
                    }
                });
        // Cancel only dismisses the dialog.
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        builder.setCancelable(false);
        builder.show();

        android.support.v7.app.AlertDialog.Builder permissionDialogBuilder = new android.support.v7.app.AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);

        permissionDialogBuilder.setIcon(R.drawable.applogo);
        permissionDialogBuilder.setTitle("Important")
                .setMessage("Turn on your GPS for location access.")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        ActivityCompat.requestPermissions((Activity) context, new String[]{
                                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 99);
                    }
                });
        permissionDialogBuilder.setCancelable(false);
        permissionDialogBuilder.create().show();

    }

    public static Location getCurrentLocation(Context context) {
        Location currentLocation = null;
        // Returns null when location services are off or the "gps" provider gives no location.
        locationHelper = new LocationFinder(context);
        if (LocationStatus.isLocationEnabled(context)) {
            Location lastKnowLocation = locationHelper.getLocation("gps");
            if (lastKnowLocation != null) {
                currentLocation = lastKnowLocation;
            }
        }
        return currentLocation;
    }

    public static String getAuthToken(Context context){
        SharedPreferences pm=context.getSharedPreferences("AgentCredentials",Context.MODE_PRIVATE);
        // Returns an empty string when no token is stored. The stored value may carry a "Bearer "
        // prefix, which getTokenValidityMillis strips before decoding.
        return pm.getString("token","");



    }

    public static long getTokenValidityMillis(Context context) {
        long tokenValidity=0;
        Date currentDate=new Date();
        try {
            // replace removes every "Bearer " occurrence, not only a leading one, before the token
            // is decoded.
            com.auth0.android.jwt.JWT jwtObj=new com.auth0.android.jwt.JWT(getAuthToken(context).replace("Bearer ",""));
            Date expiryDate=new Date();
             Date tokenDate=jwtObj.getExpiresAt();
            // Returns the milliseconds from now until the date from getExpiresAt(). If that date is five
            // minutes ahead, the result is 300000; a past date gives a negative value. Any exception
            // while reading the token gives 0.
            tokenValidity=tokenDate.getTime()-currentDate.getTime();
        }catch (com.auth0.android.jwt.DecodeException e){
            tokenValidity=0;
        }catch (NullPointerException ex){
            tokenValidity=0;
        }catch (Exception ex){
            tokenValidity=0;
        }
        return tokenValidity;
    }


}
