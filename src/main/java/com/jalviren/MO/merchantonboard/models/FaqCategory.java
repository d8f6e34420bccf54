/*
 * Plain holder with public, mutable fields; the constructor only copies its two arguments.
 */
package com.jalviren.MO.merchantonboard.models;

public class FaqCategory {
    public String categoryId;
    public String categoryName;

    public FaqCategory(String categoryId, String categoryName) {
        this.categoryId = categoryId;
        this.categoryName = categoryName;
    }
}
