package com.jalviren.MO.merchantonboard.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.jalviren.MO.merchantonboard.Fragments.FeedbackHistoryFragment;
import com.jalviren.MO.merchantonboard.Fragments.FormHistoryFragment;
import com.jalviren.MO.merchantonboard.Fragments.VisitHistoryFragment;

/**
 * Three history tabs. The count returned by getCount() must match the cases handled in getItem().
 */
public class TabsPagerAdapter extends FragmentPagerAdapter {

    public TabsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int index) {

        switch (index) {
            case 0:
                return new FormHistoryFragment();
            case 1:
                return new VisitHistoryFragment();
            case 2:
                return new FeedbackHistoryFragment();
        }

        return null;
    }

    @Override
    public int getCount() {
        // get item count - equal to number of tabs
        return 3;
    }

}
