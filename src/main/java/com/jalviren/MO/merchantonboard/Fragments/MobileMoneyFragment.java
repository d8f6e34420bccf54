/*
 * Collects a mobile number and, when connected, confirms or rejects it with a snackbar after a
 * phone-pattern check. onCreateView inflates the layout, bindViews finds the title, input and
 * button and applies the typeface, and the button's taps go to onClick. No request is sent; the
 * result only appears on screen.
 */
package com.jalviren.MO.merchantonboard.Fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalviren.MO.merchantonboard.NetworkUtils;
import com.jalviren.MO.merchantonboard.R;

public class MobileMoneyFragment extends Fragment implements View.OnClickListener{

    View rootView;
    EditText mobileNumberInput;
    Button submitButton;
    TextView titleView;
    Typeface typeface;

    /**
     * Reads from rootView, so it must run after inflation in onCreateView.
     */
    public void bindViews(){
        typeface = Typeface.createFromAsset(rootView.getResources().getAssets(), "fonts/Raleway-ExtraLight.ttf");
        titleView = rootView.findViewById(R.id.frag2Title);
        mobileNumberInput = rootView.findViewById(R.id.frag2MobileNumber);
        submitButton = rootView.findViewById(R.id.frag2SubmitButton);
        titleView.setTypeface(typeface);
        mobileNumberInput.setTypeface(typeface);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_airtel_money, container, false);
        bindViews();
        submitButton.setOnClickListener(this);
        return rootView;
    }
    @Override
    public void onClick(View v) {
        // Offline, only the toast appears and the number is not checked.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            if (v == submitButton) {
                // Patterns.PHONE takes digits with spaces, dashes, dots or brackets and an
                // optional leading plus. So "+1 555 123 4567" passes, while empty text, letters or
                // just "12" fail and get the prompt.
                if (android.util.Patterns.PHONE.matcher(mobileNumberInput.getText().toString()).matches()){
                    mobileNumberInput.requestFocus();
                    Snackbar.make(rootView, "Contoso Account Will Be Created !", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                } else {
                    Snackbar.make(rootView, "Enter Mobile Number", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                }
            }
        } else{
            Toast.makeText(getActivity(),R.string.no_connection,Toast.LENGTH_LONG).show();
        }
    }
}
