/*
 * Runs the app's main screen. It sets up the toolbar and navigation drawer, shows the home
 * fragment, fills the drawer header from the saved agent name and email, and asks for eight
 * runtime permissions if any is missing. Drawer taps come back through onItemClick into
 * selectDrawerItem, which swaps a fragment into container_body, starts another activity, opens the
 * dialer or hands off to the session helper. Request code 200 links requestAllPermissions to
 * onRequestPermissionsResult, which asks again through a dialog when something was denied and a
 * rationale may still be shown. Back presses pop fragments from the back stack before offering to
 * close the app.
 */
package com.jalviren.MO.merchantonboard.Activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.jalviren.MO.merchantonboard.R;
import com.jalviren.MO.merchantonboard.Fragments.BankAccountFragment;
import com.jalviren.MO.merchantonboard.Fragments.HomeFragment;
import com.jalviren.MO.merchantonboard.Helpers.AppUtils;
import com.jalviren.MO.merchantonboard.Utility.FragmentDrawer;

/**
 * Implements the drawer's click listener so that FragmentDrawer can report row taps to this
 * activity, once onCreate has registered it.
 */
public class MainActivity extends AppCompatActivity implements FragmentDrawer.OnDrawerItemClickListener {

    /**
     * Assigned in onCreate from the layout's drawer fragment and null before that.
     */
    private FragmentDrawer navigationDrawer;

    /**
     * Builds and shows the dialog in one chain. OK runs the given listener, while Cancel has a
     * null listener and only dismisses.
     */
    private void showPermissionDialog(String err, DialogInterface.OnClickListener listener){
        AlertDialog.Builder builder = new AlertDialog.Builder(this,android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth );
        builder.setTitle("Permissions").setMessage(err).setPositiveButton("OK",listener).setNegativeButton("Cancel",null).setIcon(R.drawable.smallogo).create().show();
    }

    /**
     * Position numbers must match the drawer's row order. Cases that start an activity leave
     * fragment null. Home has its own transaction, kept off the back stack, and leaves fragment
     * null too. Cases that set fragment are shown in container_body by the transaction after the
     * switch. Any other position reaches only the drawer call at the end.
     */
    private void selectDrawerItem(int position) {
        // Looked up on every call because the drawer is closed at the end for every position,
        // including positions that match no case.
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        Fragment fragment=null;
        switch (position){
            case 0:
                Fragment home = new HomeFragment();
                // Replacing without addToBackStack means that pressing back on home finds a back
                // stack count of 0, so onBackPressed goes straight to the exit dialog.
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.container_body,home);
                fragmentTransaction.commit();
                break;
            case 1:
                startActivity(new Intent(this,AboutUsPage.class));
                break;
            case 2:
                startActivity(new Intent(this,DraftActivity.class));
                break;
            case 3:
                startActivity(new Intent(this,HistoryDetailsActivity.class));
                break;
            case 4:
                startActivity(new Intent(this,PendingProfileListActivity.class));
                break;
            case 5:
                // The flag goes into the fragment's arguments before the transaction below
                // attaches it, so the fragment can read it once it is created.
                Bundle bundle = new Bundle();
                bundle.putBoolean("FROM_DRAWER",true);
                fragment = new BankAccountFragment();
                fragment.setArguments(bundle);
                break;
            case 6:
                String phonenumber = "02000000000";     // customer support number
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call. Uri.encode escapes any characters that are not valid in the tel: URI after
                // trim strips spaces at the ends.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + Uri.encode(phonenumber.trim())));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case 7:
                startActivity(new Intent(this, FaqCategoryActivity.class));
                break;
            case 8:
                // Logout is left to AppUtils with LoginActivity as the destination. The drawer is
                // still closed afterward.
                AppUtils.clearSessionAndNavigate(this,LoginActivity.class);
                break;
        }
        if(fragment!=null) {
            // Only fragments set in the switch land on the back stack. Example: tapping row 5
            // gives a count of 1, back pops it to show home with a count of 0, and the next back
            // shows the exit dialog.
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction().addToBackStack(null);
            fragmentTransaction.replace(R.id.container_body, fragment);
            fragmentTransaction.commit();
        }
        drawerLayout.closeDrawers();

    }

    /**
     * Checks each permission by its string name against the application context. The result is
     * true only when all eight are granted.
     */
    private boolean hasAllPermissions(){
        int writeStorage = android.support.v4.content.ContextCompat.checkSelfPermission(getApplicationContext(),"android.permission.WRITE_EXTERNAL_STORAGE");
        int camera = android.support.v4.content.ContextCompat.checkSelfPermission(getApplicationContext(),"android.permission.CAMERA");
        int internet = android.support.v4.content.ContextCompat.checkSelfPermission(getApplicationContext(),"android.permission.INTERNET");
        int callPhone = android.support.v4.content.ContextCompat.checkSelfPermission(getApplicationContext(),"android.permission.CALL_PHONE");
        int networkState = android.support.v4.content.ContextCompat.checkSelfPermission(getApplicationContext(),"android.permission.ACCESS_NETWORK_STATE");
        int readStorage = android.support.v4.content.ContextCompat.checkSelfPermission(getApplicationContext(),"android.permission.READ_EXTERNAL_STORAGE");
        int coarseLocation = android.support.v4.content.ContextCompat.checkSelfPermission(getApplicationContext(),"android.permission.ACCESS_COARSE_LOCATION");
        int fineLocation = android.support.v4.content.ContextCompat.checkSelfPermission(getApplicationContext(),"android.permission.ACCESS_FINE_LOCATION");
        // A single denied permission makes this false, and onCreate then requests the whole set
        // again.
        return (writeStorage == PackageManager.PERMISSION_GRANTED) && (camera == PackageManager.PERMISSION_GRANTED)
                && (internet == PackageManager.PERMISSION_GRANTED) && (callPhone == PackageManager.PERMISSION_GRANTED)
                && (networkState ==  PackageManager.PERMISSION_GRANTED) && (readStorage == PackageManager.PERMISSION_GRANTED)
                && (coarseLocation ==  PackageManager.PERMISSION_GRANTED) && (fineLocation == PackageManager.PERMISSION_GRANTED) ;

    }
    /**
     * The order of this array is the order of grantResults in onRequestPermissionsResult, which
     * reads results by index. Code 200 must match the case there.
     */
    private void requestAllPermissions(){
        android.support.v4.app.ActivityCompat.requestPermissions(this,new String[] {
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.CAMERA",
                "android.permission.INTERNET",
                "android.permission.CALL_PHONE",
                "android.permission.ACCESS_NETWORK_STATE",
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_FINE_LOCATION"
        },200);
    }

    @Override
    public void onItemClick(View view, int position) {

        // Passes the drawer position unchanged, so row order in the drawer decides which case
        // runs.
        selectDrawerItem(position);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only forwards to super; this activity handles no activity results itself.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {

        FragmentManager fragmentManager = getSupportFragmentManager();
        // A count above 0 comes only from fragments added with addToBackStack in selectDrawerItem.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // setCancelable(false) forces a choice between Yes and No. Yes calls finishAffinity,
            // which finishes this activity and the ones below it in the task with the same
            // affinity.
            builder.setMessage("Are you sure you want to exit from exampleapp ?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finishAffinity();
                }
            }).setNegativeButton("No", null).show();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setTitle("");


        // The drawer fragment comes from the layout and is given the drawer layout and toolbar.
        // Registering this activity as its listener is what routes taps to onItemClick.
        navigationDrawer = (FragmentDrawer)getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        navigationDrawer.setUp(R.id.fragment_navigation_drawer,findViewById(R.id.drawer_layout),toolbar);
        navigationDrawer.setDrawerListener(this);

        // Runs on every onCreate, including recreation after a configuration change, so home
        // replaces whatever container_body held.
        selectDrawerItem(0);

        String agentCredentials = "AgentCredentials";
        // Reads the private AgentCredentials store. A missing key yields an empty string, which
        // leaves that header line blank.
        SharedPreferences sharedPreferences = getSharedPreferences(agentCredentials, Context.MODE_PRIVATE);
        String agentName = sharedPreferences.getString("agentName", "");
        String agentEmailId = sharedPreferences.getString("agentEmail", "");
        ((TextView)findViewById(R.id.drawerUsername)).setText(agentName);
        ((TextView)findViewById(R.id.drawerEmailId)).setText(agentEmailId);

        // Requests only when at least one permission is missing. The answer arrives in
        // onRequestPermissionsResult with code 200.
        if(!hasAllPermissions()){
            requestAllPermissions();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 200: {
                // grantResults is empty when the request was interrupted, so the check skips
                // handling in that case. Indexes 0 to 7 follow the array order in
                // requestAllPermissions, from write storage to fine location.
                if (grantResults.length > 0) {
                    boolean writeStorage = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean camera = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    boolean internet = grantResults[2] == PackageManager.PERMISSION_GRANTED;
                    boolean callPhone = grantResults[3] == PackageManager.PERMISSION_GRANTED;
                    boolean networkState = grantResults[4] ==  PackageManager.PERMISSION_GRANTED;
                    boolean readStorage = grantResults[5] == PackageManager.PERMISSION_GRANTED;
                    boolean coarseLocation = grantResults[6] ==  PackageManager.PERMISSION_GRANTED;
                    boolean fineLocation = grantResults[7] == PackageManager.PERMISSION_GRANTED;

                        // When all eight are granted, nothing more happens.
                        if (writeStorage && camera && internet && callPhone && networkState && readStorage && coarseLocation && fineLocation) {

                        } else {
                            // shouldShowRequestPermissionRationale and requestPermissions exist on
                            // the activity only from API 23, hence the version guard.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                // ask again only while the system still allows showing a rationale
                                if (shouldShowRequestPermissionRationale("android.permission.WRITE_EXTERNAL_STORAGE")) {
                                    showPermissionDialog("You need to allow access permissions", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                // Asks again with the same list and code 200, so the
                                                // answer returns to this method. The dialog can
                                                // repeat as long as something is denied and the
                                                // rationale check stays true.
                                                requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
                                                        "android.permission.CAMERA",
                                                        "android.permission.INTERNET",
                                                        "android.permission.CALL_PHONE",
                                                        "android.permission.ACCESS_NETWORK_STATE",
                                                        "android.permission.READ_EXTERNAL_STORAGE",
                                                        "android.permission.ACCESS_COARSE_LOCATION",
                                                        "android.permission.ACCESS_FINE_LOCATION"
                                                        }, 200);
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    }
                }
            }
        }
    }
