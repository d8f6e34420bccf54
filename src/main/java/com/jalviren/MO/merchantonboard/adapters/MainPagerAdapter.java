package com.jalviren.MO.merchantonboard.adapters;

import android.support.v4.a.h;
import android.support.v4.a.m;
import android.support.v4.a.q;

import com.jalviren.MO.merchantonboard.Fragments.BankAccountFragment;
import com.jalviren.MO.merchantonboard.Fragments.MobileMoneyFragment;

public class MainPagerAdapter extends q {

    public MainPagerAdapter(m fm) {
        super(fm);
    }

    @Override
    public h a(int position) {

        // Position 0 gives BankAccountFragment and 1 gives MobileMoneyFragment. Any other position
        // returns null.
        h fragment = null;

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
    public int b() {
        // This matches the two positions a() handles.
        return 2;
    }
}
