/*
 * Runs once per process before any activity: stores itself for getInstance, reads the version for
 * the about screen and registers ConnectivityReceiver for the app's lifetime.
 */
package com.jalviren.MO.merchantonboard.Utility;

import android.app.Application;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.util.Log;

public class MoappApplication extends Application {

    /**
     * The installed versionName, read from the package at start.
     */
    public static String versionName;
    private static MoappApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        try {
            // If the package lookup fails, versionName stays null.
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("MoappApplication", e.toString());
        }
        registerReceiver(new ConnectivityReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static synchronized MoappApplication getInstance() {
        return instance;
    }

    /**
     * Writes the receiver's single static slot, so the last caller wins; passing null stops the
     * callbacks.
     */
    public void setConnectivityListener(ConnectivityReceiver.ConnectivityListener listener) {
        ConnectivityReceiver.connectivityListener = listener;
    }
}
