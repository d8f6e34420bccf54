/*
 * Shows the home screen's four entry points and routes each tap to its activity, provided the
 * network is available. onViewCreated calls setupViews, which finds the four text views, registers
 * this fragment as their click listener and applies the shared typeface. onClick then compares the
 * tapped view by identity against those fields. The visit and feedback entries also check the
 * remaining token time, and either pass it to the next activity or clear the session and go to
 * login.
 */
package com.jalviren.MO.merchantonboard.Fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.jalviren.MO.merchantonboard.Activities.ContentOneActivity;
import com.jalviren.MO.merchantonboard.Activities.DraftActivity;
import com.jalviren.MO.merchantonboard.Activities.FeedbackActivity;
import com.jalviren.MO.merchantonboard.Activities.LoginActivity;
import com.jalviren.MO.merchantonboard.Activities.VisitActivity;
import com.jalviren.MO.merchantonboard.Helpers.AppHelper;
import com.jalviren.MO.merchantonboard.Helpers.AppUtils;
import com.jalviren.MO.merchantonboard.NetworkUtils;
import com.jalviren.MO.merchantonboard.R;

import java.util.concurrent.TimeUnit;

public class HomeFragment extends Fragment implements View.OnClickListener {

    private static String tag = "HomeFragment";

    /**
     * Set in setupViews and compared by reference in onClick, so they must come from the same view
     * the listener was registered on.
     */
    private TextView fillFormView,savedFormsView,visitView,feedbackView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Any failure in setupViews is only logged. The screen still appears, but views after the
        // failing lookup get no listener or typeface.
        try {
            super.onViewCreated(view, savedInstanceState);
            setupViews(view);
        } catch(NullPointerException e){
            Log.e(tag,""+e.toString());
        } catch (Exception e){
            Log.e(tag,""+e.toString());
        }
    }


    @Override
    public void onClick(View view){
        // The connectivity check comes first, so offline every entry, including the drafts screen,
        // shows only the no-connection toast.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            if(view == savedFormsView){
                Intent savedForms = new Intent(getActivity(), DraftActivity.class);
                startActivity(savedForms);
            } else if (view == fillFormView){
                Intent letsStart = new Intent(getActivity(), ContentOneActivity.class);
                startActivity(letsStart);
            } else if (view == visitView){
                // Remaining milliseconds are cut down to whole minutes, and 0 to 720 minutes (12
                // hours) is accepted. For example, 5,400,000 ms gives 90 minutes and opens the
                // screen, while 46,800,000 ms gives 780 and ends the session. Truncation goes
                // toward zero, so any value from -59,999 to 59,999 ms becomes 0 and is accepted.
                long remainingMillis = AppUtils.getTokenValidityMillis(getActivity());
                long tokenLeftMinutes = TimeUnit.MILLISECONDS.toMinutes(remainingMillis);
                if(tokenLeftMinutes >= 0 && tokenLeftMinutes <= 720) {
                    Intent visitActivity = new Intent(getActivity(), VisitActivity.class);
                    Bundle tokenExpires = new Bundle();
                    // The raw millisecond value is passed on under "remaining", not the minute
                    // count.
                    tokenExpires.putLong("remaining", (remainingMillis));
                    visitActivity.putExtras(tokenExpires);
                    startActivity(visitActivity);
                } else {
                    AppHelper.showToast(getActivity(), "Session expired !!");
                    // The cast requires the host to be an AppCompatActivity; otherwise it throws
                    // ClassCastException.
                    AppUtils.clearSessionAndNavigate((AppCompatActivity) getActivity(), LoginActivity.class);
                }
            } else if (view == feedbackView){
                // This uses the same token window and extras as the visit branch; only the target
                // activity and the toast text differ.
                long remainingMillis = AppUtils.getTokenValidityMillis(getActivity());
                long tokenLeftMinutes = TimeUnit.MILLISECONDS.toMinutes(remainingMillis);
                if(tokenLeftMinutes >= 0 && tokenLeftMinutes <= 720) {
                    Intent feedbackActivity = new Intent(getActivity(), FeedbackActivity.class);
                    Bundle tokenExpires = new Bundle();
                    tokenExpires.putLong("remaining", (remainingMillis));
                    feedbackActivity.putExtras(tokenExpires);
                    startActivity(feedbackActivity);
                } else {
                    AppHelper.showToast(getActivity(), "Session expired ");
                    AppUtils.clearSessionAndNavigate((AppCompatActivity) getActivity(), LoginActivity.class);
                }
            }
        } else{
            Toast.makeText(getActivity(),R.string.no_connection,Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Must be given the view returned by onCreateView. It also sets the host activity's title, so
     * the fragment must be attached.
     */
    public void setupViews(View view){
        getActivity().setTitle("Home");
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Raleway-ExtraLight.ttf");
        savedFormsView = view.findViewById(R.id.savedForms);
        savedFormsView.setOnClickListener(this);
        savedFormsView.setTypeface(typeface);
        fillFormView = view.findViewById(R.id.btnFromFill);
        fillFormView.setOnClickListener(this);
        fillFormView.setTypeface(typeface);
        visitView = view.findViewById(R.id.btnVisit);
        visitView.setOnClickListener(this);
        visitView.setTypeface(typeface);
        feedbackView = view.findViewById(R.id.btnFeedback);
        feedbackView.setOnClickListener(this);
        feedbackView.setTypeface(typeface);
    }
}
