/*
 * Shows the PDF asset bundled with the app in a PDFView, opening at page 1 with swiping on and the
 * minimap off. If finding the view or loading throws, the error is logged and the screen closes
 * through onBackPressed.
 */
package com.jalviren.MO.merchantonboard.Activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.joanzapata.pdfview.PDFView;
import com.jalviren.MO.merchantonboard.R;

public class ViewPdfActivity extends FragmentActivity {

    private PDFView pdfView;
    private static String logTag = "ViewPdfActivity";

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_view);

        try {
            pdfView = findViewById(R.id.pdfview);

            // The file name is fixed, and no extras are read, so every launch shows the same
            // asset.
            String pdfFileName = "sample_merchant_form.pdf";

            pdfView.fromAsset(pdfFileName)
                    .defaultPage(1)
                    .showMinimap(false)
                    .enableSwipe(true)
                    .load();
        } catch (Exception e) {
            Log.e(logTag, "Exception Log : " + e.toString());
            onBackPressed();
        }


    }

}
