/*
 * Supplies the pager's two pages, a BankAccountFragment at position 0 and a MobileMoneyFragment at
 * position 1, building a new one whenever FragmentPagerAdapter asks for a page it does not hold
 * yet.
 */
package com.jalviren.MO.merchantonboard.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.jalviren.MO.merchantonboard.Fragments.BankAccountFragment;
import com.jalviren.MO.merchantonboard.Fragments.MobileMoneyFragment;

public class MainPagerAdapter extends FragmentPagerAdapter {

    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {

        // A position other than 0 or 1 matches no case and returns null.
        Fragment fragment = null;

        switch (position) {
            case 0:
                fragment = new BankAccountFragment();
                break;
            case 1:
                fragment = new MobileMoneyFragment();
                break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        // This matches the two positions getItem() handles.
        return 2;
    }
}
