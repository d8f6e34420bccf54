/*
 * Passes each line Retrofit logs to Log.d under the tag Retrofit, so what appears follows the
 * RestAdapter's log level.
 */
package com.jalviren.MO.merchantonboard.network;

import android.util.Log;

import retrofit.RestAdapter;

/**
 * Writes Retrofit's request and response lines to the Android log.
 */
public class RetrofitLogger implements RestAdapter.Log {

    @Override
    public void log(String message) {
        Log.d("Retrofit", message);
    }
}
