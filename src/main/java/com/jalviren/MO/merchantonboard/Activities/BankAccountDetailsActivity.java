/*
 * Hosts a two-page ViewPager whose page fragments come from MainPagerAdapter and are owned by the
 * support fragment manager; the activity keeps no form state of its own.
 */
package com.jalviren.MO.merchantonboard.Activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.jalviren.MO.merchantonboard.R;
import com.jalviren.MO.merchantonboard.adapters.MainPagerAdapter;

/**
 * The bank step of the form: bank account verification on page 0, mobile money on page 1.
 * UploadFilesActivity finishes it through instance once the form is sent.
 */
public class BankAccountDetailsActivity extends AppCompatActivity {

    /**
     * Each onCreate overwrites this with the newest instance, and nothing here clears it, so it
     * can still point at a finished activity.
     */
    public static BankAccountDetailsActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_bank_account_details);
        ((ViewPager) findViewById(R.id.viewpager)).setAdapter(new MainPagerAdapter(getSupportFragmentManager()));
    }
}
