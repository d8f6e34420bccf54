/*
 * Shows three history tabs. A TabsPagerAdapter supplies their fragments to a ViewPager, which is
 * linked to a TabLayout. The heading view also works as a back control, since tapping it calls
 * onBackPressed.
 */
package com.jalviren.MO.merchantonboard.Activities;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.jalviren.MO.merchantonboard.R;
import com.jalviren.MO.merchantonboard.adapters.TabsPagerAdapter;

public class HistoryDetailsActivity extends FragmentActivity implements View.OnClickListener{

    private ViewPager viewPager;
    private TabsPagerAdapter pagerAdapter;
    private TextView titleView;

    public void initTitle(){

        Typeface font_raleway = Typeface.createFromAsset(getAssets(), "fonts/Raleway-ExtraLight.ttf");
        titleView=findViewById(R.id.historyTitle);

        titleView.setTypeface(font_raleway);
    }
    @Override
    public void onBackPressed(){
        super.onBackPressed();
    }
    @Override
    public void onClick(View v) {
        // Compares by identity, so only the heading view itself triggers back.
        if(v==titleView){
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_history_details);
        viewPager=findViewById(R.id.pager);
        pagerAdapter=new TabsPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        initTitle();
        TabLayout tabLayout=findViewById(R.id.tabslayout);
        // setupWithViewPager rebuilds the tabs from the adapter, so the three titles are set after
        // it. If the adapter offers fewer than three pages, getTabAt returns null and these lines
        // throw.
        tabLayout.setupWithViewPager(viewPager);
        // A fully transparent colour hides the selected-tab indicator.
        tabLayout.setSelectedTabIndicatorColor(Color.TRANSPARENT);
        tabLayout.getTabAt(0).setText(R.string.history_form_title);
        tabLayout.getTabAt(1).setText(R.string.history_visit_title);
        tabLayout.getTabAt(2).setText(R.string.history_feedback_title);

        // titleView is assigned in initTitle, so initTitle must run before this line.
        titleView.setOnClickListener(this);
    }
}
