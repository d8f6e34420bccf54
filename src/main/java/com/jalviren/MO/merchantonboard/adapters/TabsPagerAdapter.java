package com.jalviren.MO.merchantonboard.adapters;

import android.support.v4.a.h;
import android.support.v4.a.m;
import android.support.v4.a.q;

import com.jalviren.MO.merchantonboard.Fragments.FeedbackHistoryFragment;
import com.jalviren.MO.merchantonboard.Fragments.FormHistoryFragment;
import com.jalviren.MO.merchantonboard.Fragments.VisitHistoryFragment;

/**
 * Three history tabs. The count returned by b() must match the cases handled in a().
 */
public class TabsPagerAdapter extends q {

    public TabsPagerAdapter(m fm) {
        super(fm);
    }

    @Override
    public h a(int index) {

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
    public int b() {
        // get item count - equal to number of tabs
        return 3;
    }

}
