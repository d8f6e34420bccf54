/*
 * Immutable once built, since there are no setters; the constructor stores the MCC code and both
 * monthly limits exactly as given, and the getters return them unchanged.
 */
package com.jalviren.MO.merchantonboard.models;

/**
 * A nature of business with its MCC code and monthly transaction limits.
 */
public class MerchantCategory {
    private int mccCode;
    private int monthlyMinimum;
    private int monthlyMaximum;

    public MerchantCategory(int mccCode, int monthlyMinimum, int monthlyMaximum) {
        this.mccCode = mccCode;
        this.monthlyMinimum = monthlyMinimum;
        this.monthlyMaximum = monthlyMaximum;
    }

    public int getMccCode() {
        return mccCode;
    }

    public int getMonthlyMinimum() {
        return monthlyMinimum;
    }

    public int getMonthlyMaximum() {
        return monthlyMaximum;
    }
}
