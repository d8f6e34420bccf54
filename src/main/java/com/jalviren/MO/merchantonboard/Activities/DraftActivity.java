/*
 * Lists saved merchant drafts from MerchantDbHelper in a ListView and shows how many there are.
 * initViews sets the fonts, makes the title act as a back button and calls loadDrafts, which
 * rebuilds the list and adapter from the database. onRestart calls loadDrafts again, so drafts
 * changed elsewhere appear when the user comes back.
 */
package com.jalviren.MO.merchantonboard.Activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.InflateException;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalviren.MO.merchantonboard.Helpers.AppHelper;
import com.jalviren.MO.merchantonboard.Pojo.MerchantPOJO;
import com.jalviren.MO.merchantonboard.R;
import com.jalviren.MO.merchantonboard.adapters.DraftAdapter;
import com.jalviren.MO.merchantonboard.database.MerchantDbHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;

public class DraftActivity extends Activity {
    private TextView titleText;
    private ListView draftList;
    private DraftAdapter draftAdapter;
    private ArrayList<MerchantPOJO> drafts = new ArrayList<>();
    private static String TAG = "DraftActivity";
    private MerchantDbHelper database;
    private TextView draftCountText;

    public void initViews() {
        Typeface raleway = Typeface.createFromAsset(getAssets(), "fonts/Raleway-ExtraLight.ttf");
        titleText = findViewById(R.id.sentdraft_Title);
        titleText.setTypeface(raleway);
        draftCountText = findViewById(R.id.draftCount);
        draftCountText.setTypeface(raleway);
        draftList = findViewById(R.id.listviewDraftListview);
        // Tapping the title goes back, the same as the system back button.
        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        loadDrafts();
    }

    /**
     * Each load replaces the list with a fresh query, reversed from the order getAllDrafts
     * returns, and builds a new DraftAdapter over it. An empty result still updates the count to 0
     * after the toast.
     */
    public void loadDrafts() {
        try {
            drafts.clear();
            database = new MerchantDbHelper(this);
            drafts = database.getAllDrafts();
            Collections.reverse(drafts);
            if (drafts.size() == 0)
                AppHelper.showToast(this, "You have no draft !");
            draftCountText.setText("Draft count : " + drafts.size());
            draftAdapter = new DraftAdapter(drafts, this);
            draftList.setAdapter(draftAdapter);
            draftAdapter.notifyDataSetChanged();
        } catch (InflateException | NullPointerException | IndexOutOfBoundsException e) {
            Log.e(TAG, "" + e.toString());
        } catch (Exception e) {
            Log.e(TAG, "" + e.toString());
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draft);
        // Errors while building the screen are logged, and the screen stays open with whatever was
        // set up.
        try {
            initViews();
        } catch (NullPointerException | ConcurrentModificationException | InflateException | IndexOutOfBoundsException e) {
            Log.e(TAG, "" + e.toString());
        } catch (Exception e) {
            Log.e(TAG, "" + e.toString());
        }
    }

    @Override
    protected void onRestart() {
        //called after onStop(), before onStart()(when the activity starts again)
        super.onRestart();
        // Reloads so the list and the count reflect drafts changed while this screen was stopped.
        loadDrafts();
        Log.e("lifecycle", "onRestart invoked");
    }
}
