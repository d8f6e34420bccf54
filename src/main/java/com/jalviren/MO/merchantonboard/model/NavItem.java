/*
 * Holds one drawer label, set once in the constructor; FragmentDrawer builds one per entry of
 * nav_drawer_labels.
 */
package com.jalviren.MO.merchantonboard.model;

/**
 * One drawer row.
 */
public class NavItem {
    private String title;

    public NavItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
