/*
 * Static UI helpers shared by the onboarding screens: the labels of the documents to upload, the
 * raw resource used as the pinned server certificate, a blocking loading dialog and short toasts.
 * RetrofitClientProvider reads getCertificateResource each time it builds an HTTP client.
 * FormSubmitter and MailSender report their outcomes through the two toast methods.
 */
package com.jalviren.MO.merchantonboard.Helpers;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.jalviren.MO.merchantonboard.R;

public class AppHelper {

    /**
     * Labels of the documents to upload
     */
    public static final String documentLabels[] = {
            "Form Front Image","Form Back Image","Merchant Aadhaar Front Image",
            "Merchant Aadhaar Back Image","Merchant PAN image","Cancelled Cheque / Merchant Bank Account Details",
            "Business Address Proof(Gumasta / GST / Udyog Adhar)","Shop Image","Shop Image with QR","Payment proof"
    };

    /**
     * Returns the raw resource holding the X.509 certificate. OkClientBuilder loads it as the only
     * trust anchor for every adapter that RetrofitClientProvider builds. It logs at error level on
     * every call.
     */
    public static int getCertificateResource() {
        Log.e("Constants", "production call");
        return R.raw.paysofintechcom;
    }

    /**
     * Builds the dialog but does not show it, so the caller must call show(). The loading icon
     * spins with the rotate360 animation. The dialog cannot be cancelled in the normal way, and
     * the key listener dismisses it on Back instead.
     */
    public static Dialog createLoadingDialog(final Context context) {

        final Dialog dialog = new Dialog(context);
        // The transparent window background means only the loading layout is drawn over the
        // screen.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.loading);
        View imageView = dialog.findViewById(R.id.loading_icon);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.rotate360);
        imageView.startAnimation(animation);
        dialog.setCancelable(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                }
                // Returning true for every key consumes all key events while the dialog is up, not
                // only Back.
                return true;
            }
        });
        return dialog;
    }

    public static void showToastResId(Context context,int resId)
    {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Display a Toast message
     */
    public static void showToast(Context context, String displayText) {
        // Prefixing an empty string turns a null text into the word null, so makeText never
        // receives a null CharSequence.
        Toast.makeText(context, "" + displayText, Toast.LENGTH_SHORT).show();
    }

}
