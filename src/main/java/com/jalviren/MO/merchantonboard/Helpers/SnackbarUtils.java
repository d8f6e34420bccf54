/*
 * Shows an indefinite Snackbar on the given view and dismisses it one second later through a
 * Handler.
 */
package com.jalviren.MO.merchantonboard.Helpers;

import android.app.Activity;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.view.View;

public class SnackbarUtils extends Activity
{

    /**
     * Shows a Snackbar and dismisses it after one second
     */
    public static void showSnackbar(View view,String message)
    {
        final Snackbar snackbar=Snackbar.make(view, message, Snackbar.LENGTH_INDEFINITE);
        snackbar.show();
        // new Handler() binds to the calling thread's Looper, so showSnackbar must run on a thread
        // that has one, normally the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                snackbar.dismiss();
            }
        }, 1000);
    }

}
