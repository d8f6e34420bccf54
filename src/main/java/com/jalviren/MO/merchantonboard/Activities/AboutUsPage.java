/*
 * Fills the about screen's one text view with the app name, a line break and the version
 * MoappApplication read at start, so it relies on the application's onCreate having run first.
 */
package com.jalviren.MO.merchantonboard.Activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.jalviren.MO.merchantonboard.R;
import com.jalviren.MO.merchantonboard.Utility.MoappApplication;

/**
 * Shows the app's name and installed version.
 */
public class AboutUsPage extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        ((TextView) findViewById(R.id.aboutText)).setText(getString(R.string.app_name) + "\nVersion " + MoappApplication.versionName);
    }
}
