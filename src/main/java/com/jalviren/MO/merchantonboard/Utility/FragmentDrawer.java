/*
 * Builds the drawer's list from a string array, turns finished single taps on rows into position
 * callbacks, and links the DrawerLayout to the toolbar's toggle icon. onCreateView and setUp are
 * independent: the first makes the list when the fragment's view is created, the second is called
 * by the host with its layout and toolbar once the fragment is attached, since getActivity()
 * supplies the toggle's activity. The listener is read on each tap, so it may be set before or
 * after the view exists.
 */
package com.jalviren.MO.merchantonboard.Utility;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.jalviren.MO.merchantonboard.R;
import com.jalviren.MO.merchantonboard.adapters.NavDrawerAdapter;
import com.jalviren.MO.merchantonboard.model.NavItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The navigation drawer: one row per label of nav_drawer_labels, in the order MainActivity's
 * selectDrawerItem expects. A tapped row is handed to the OnDrawerItemClickListener.
 */
public class FragmentDrawer extends Fragment {

    private ActionBarDrawerToggle drawerToggle;
    private OnDrawerItemClickListener drawerListener;

    public void setDrawerListener(OnDrawerItemClickListener listener) {
        this.drawerListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        List<NavItem> items = new ArrayList<>();
        for (String title : getResources().getStringArray(R.array.nav_drawer_labels)) {
            items.add(new NavItem(title));
        }
        final RecyclerView drawerList = layout.findViewById(R.id.drawerList);
        drawerList.setLayoutManager(new LinearLayoutManager(getActivity()));
        drawerList.setAdapter(new NavDrawerAdapter(getActivity(), items));
        // With onSingleTapUp returning true, tapDetector.onTouchEvent reports true on the up of a
        // single tap and false for scrolls and flings, so only taps fire a click.
        final GestureDetector tapDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
        drawerList.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && drawerListener != null && tapDetector.onTouchEvent(e)) {
                    // getChildAdapterPosition gives the row's index in items, which is also its
                    // index in nav_drawer_labels.
                    drawerListener.onItemClick(child, recyclerView.getChildAdapterPosition(child));
                }
                return false;
            }
        });
        return layout;
    }

    public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        drawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        // syncState is posted so it runs after the layout pass, once the drawer's open or closed
        // state is settled, and the icon then matches it.
        drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.syncState();
            }
        });
    }

    public interface OnDrawerItemClickListener {
        void onItemClick(View view, int position);
    }
}
