/*
 * Forwards connectivity broadcasts to one static listener, re-reading the current state through
 * NetworkUtils instead of the broadcast's extras; a later listener replaces the earlier one, and
 * with none set the broadcast is dropped.
 */
package com.jalviren.MO.merchantonboard.Utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalviren.MO.merchantonboard.NetworkUtils;

/**
 * Tells the screen registered through MoappApplication.setConnectivityListener when the
 * connection changes.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    public static ConnectivityListener connectivityListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (connectivityListener != null) {
            connectivityListener.onNetworkConnectionChanged(NetworkUtils.isNetworkAvailable(context));
        }
    }

    public interface ConnectivityListener {
        void onNetworkConnectionChanged(boolean isConnected);
    }
}
