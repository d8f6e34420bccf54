/*
 * Turns a latitude and longitude into a one-line address and delivers it to a Handler, so the
 * result arrives on the handler's thread. A new thread is started for each call because
 * Geocoder.getFromLocation blocks while it looks up; the message is posted after a caught failure
 * as well.
 */
package com.jalviren.MO.merchantonboard.Utility;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Reverse geocodes a position off the UI thread. The handler gets a message with what == 1 and
 * the address lines joined by "," under "address" ("" when none is found).
 */
public class AddressLookup {

    public static void getAddressFromLocation(final double latitude, final double longitude,
                                              final Context context, final Handler handler) {
        new Thread() {
            @Override
            public void run() {
                StringBuilder address = new StringBuilder();
                try {
                    List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
                    if (addresses != null && !addresses.isEmpty()) {
                        Address found = addresses.get(0);
                        // getMaxAddressLineIndex is -1 when the address has no lines, so the loop
                        // adds nothing; lines A and B become "A,B", with no space after the comma.
                        for (int i = 0; i <= found.getMaxAddressLineIndex(); i++) {
                            address.append(i > 0 ? "," : "").append(found.getAddressLine(i));
                        }
                    }
                } catch (IOException | IllegalArgumentException e) {
                    // IllegalArgumentException comes from a latitude or longitude out of range; it
                    // and I/O failures are logged, then an empty address is sent.
                    Log.e("AddressLookup", e.toString());
                }
                Message message = Message.obtain(handler, 1);
                Bundle bundle = new Bundle();
                bundle.putString("address", address.toString());
                message.setData(bundle);
                message.sendToTarget();
            }
        }.start();
    }
}
