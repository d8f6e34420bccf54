/*
 * Shows the locally stored feedback history in a list with a record count, and offers a
 * pull-to-refresh gesture. onCreateView inflates the shared history layout and immediately calls
 * loadFeedbackHistory, which reads the rows keyed "feedback" from MerchantDbHelper, reverses them,
 * fills a MasterHistoryAdapter and attaches the refresh listener. The other lifecycle overrides
 * only call through to the superclass and log each callback under the class tag.
 */
package com.jalviren.MO.merchantonboard.Fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalviren.MO.merchantonboard.Helpers.AppHelper;
import com.jalviren.MO.merchantonboard.NetworkUtils;
import com.jalviren.MO.merchantonboard.R;
import com.jalviren.MO.merchantonboard.adapters.MasterHistoryAdapter;
import com.jalviren.MO.merchantonboard.database.MerchantDbHelper;

import java.util.ArrayList;
import java.util.Collections;

public class FeedbackHistoryFragment extends Fragment implements View.OnClickListener {

    private static String tag = "FeedbackHistoryFragment";

    private View rootView;
    private SwipeRefreshLayout swipeRefresh;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView must be assigned before loadFeedbackHistory runs, because every lookup there
        // goes through it; calling it earlier would throw a NullPointerException.
        rootView = inflater.inflate(R.layout.activity_sent_inbox, container, false);
        Log.e(tag,"onCreateView Called");
        loadFeedbackHistory();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.e(tag,"onViewCreated Called");
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Like the other lifecycle overrides here, this calls super first and then logs. The log
     * therefore shows the order Android drives the fragment through: onCreate, onCreateView,
     * onViewCreated, onActivityCreated, onStart, onResume, and on teardown onPause, onStop,
     * onDestroyView, onDestroy, onDetach.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(tag,"onCreate Called");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.e(tag,"onActivityCreated Called");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e(tag,"onStart Called");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(tag,"onResume Called");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e(tag,"onPause Called");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e(tag,"onStop Called");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.e(tag,"onDestroyView Called");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(tag,"onDestroy Called");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.e(tag,"onDetach Called");
    }

    /**
     * Builds the whole list in one pass from the local database. No network call is made, so the
     * screen reflects only what is already stored.
     */
    public void loadFeedbackHistory(){
        Typeface typeface = Typeface.createFromAsset(rootView.getResources().getAssets(), "fonts/Raleway-ExtraLight.ttf");
        TextView countView = rootView.findViewById(R.id.sentHistoryCount);
        ListView listView = rootView.findViewById(R.id.listviewHistoryListview);
        // The key "feedback" picks which history kind is shown; VisitHistoryFragment runs the same
        // steps with "visit".
        ArrayList historyList = new MerchantDbHelper(getActivity()).getMasterHistory("feedback");
        // Reverses in place so the last row returned comes first: rows [A, B, C] are displayed as
        // C, B, A.
        Collections.reverse(historyList);
        if(historyList.size() == 0){
        }
        countView.setTypeface(typeface);
        // Reversing does not change the size, so three rows give "Count : 3", and an empty result
        // gives "Count : 0" with an empty list.
        countView.setText("Count : " + historyList.size());
        listView.setAdapter(new MasterHistoryAdapter(getActivity(),historyList));
        // create pull to refresh option
        swipeRefresh = rootView.findViewById(R.id.swipeToRefresh);
        swipeRefresh.setColorSchemeResources(R.color.colorAccent);
        // The listener is attached again each time loadFeedbackHistory runs, replacing any earlier
        // one.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Only the offline case gives visible feedback. With a connection the handler goes
                // straight on to clearing the indicator.
                if(NetworkUtils.isNetworkAvailable(getActivity())) {

                } else {
                    AppHelper.showToast(getActivity(), "No Internet");
                }
                // The indicator is cleared on both paths so the spinner does not stay on screen;
                // nothing else in this class resets it.
                if(swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(false);
                }
            }
        });
    }
}
