/*
 * Shows the FAQ questions of one category, whose id comes from the launching intent's
 * "selected_category_id" extra. onCreate reads that id, styles the heading, then asks the API for
 * that category's questions. The success callback parses the JSON body into FaqItem objects and
 * binds them to the list through a FaqAdapter. A 401 failure clears the session and opens
 * LoginActivity, and other failures show a toast.
 */
package com.jalviren.MO.merchantonboard.Activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;

import com.jalviren.MO.merchantonboard.Helpers.AppHelper;
import com.jalviren.MO.merchantonboard.Helpers.AppUtils;
import com.jalviren.MO.merchantonboard.Helpers.RetrofitClientProvider;
import com.jalviren.MO.merchantonboard.R;
import com.jalviren.MO.merchantonboard.adapters.FaqAdapter;
import com.jalviren.MO.merchantonboard.api.ApiService;
import com.jalviren.MO.merchantonboard.models.FaqItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FaqActivity extends AppCompatActivity {

    private ListView faqList;
    private TextView headingView;
    /**
     * Passed to the API as it is, and stays null when the extra is absent, because
     * Bundle.getString returns null for a missing key.
     */
    private String categoryId=null;
    /**
     * Filled by the response handler before the adapter is built, and each successful response
     * appends to it rather than replacing it.
     */
    private  ArrayList<FaqItem> faqItems =new ArrayList<>();
    private String logTag="FAQACTIVITY";

    private void initViews(){
        faqList = findViewById(R.id.lv_faq);
        headingView= findViewById(R.id.tv_faq_heading);
        //Setting Typeface to views
        Typeface font_raleway = Typeface.createFromAsset(getAssets(), "fonts/Raleway-ExtraLight.ttf");
        headingView.setTypeface(font_raleway);

    }

    private void loadFaqs(){
        RestAdapter restAdapter = RetrofitClientProvider.getInstance().buildRestAdapter(this);
        ApiService apiService = restAdapter.create(ApiService.class);
        apiService.getFaqQuestions(categoryId,new Callback<Response>() {
            @Override
            public void success(Response result, Response response) {
                handleResponse(result,response);

            }

            @Override
            public void failure(RetrofitError error) {
                // A null error shows nothing. A failure with no HTTP response, such as a network
                // error, shows the generic message.
                if (error != null) {
                    if (error.getResponse() != null) {
                        if (error.getResponse().getStatus() == 401) {
                            AppUtils.clearSessionAndNavigate(FaqActivity.this, LoginActivity.class);
                            AppHelper.showToast(FaqActivity.this,"Session expired ");
                        } else {
                            AppHelper.showToast(FaqActivity.this,""+error.getResponse().getReason());
                        }
                    } else {
                        AppHelper.showToastResId(FaqActivity.this,R.string.something_went_wrong);
                    }
                }


            }

            public void handleResponse(Response result,Response response){
                try {
                    // Only the first line of the body is read, so the server must send the whole
                    // JSON on a single line.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(result.getBody().in()));
                    String body = reader.readLine();
                    //Parse JSON response
                    JSONObject obj = new JSONObject(body);
                    String status = obj.getString("status");
                    String resCode = obj.getString("resCode");
                    // Only resCode "0000", compared ignoring case, builds the list. Any other code
                    // shows the body's "Failure" string, and if that key is absent a JSONException
                    // is thrown and the generic message appears instead.
                    if (resCode.equalsIgnoreCase("0000")) {
                        JSONArray questionsArray = obj.getJSONArray("faqQuestions");
                        for(int x=0;x<questionsArray.length();x++) {
                            JSONObject questionObj=questionsArray.getJSONObject(x);
                            String questionId=questionObj.getString("id");
                            String question=questionObj.getString("question");
                            String answer=questionObj.getString("answer");
                            // A question missing "id", "question" or "answer" throws JSONException
                            // before the adapter is set, so none of the questions are shown,
                            // including those parsed before it.
                            faqItems.add(new FaqItem(questionId,question,answer));
                        }
                        FaqAdapter adapter = new FaqAdapter(FaqActivity.this, faqItems);
                        faqList.setAdapter(adapter);


                    } else {
                        AppHelper.showToast(FaqActivity.this,"" + obj.getString("Failure"));
                    }

                } catch (IOException e) {
                    AppHelper.showToastResId(FaqActivity.this,R.string.something_went_wrong);
                } catch (JSONException j) {
                    AppHelper.showToastResId(FaqActivity.this,R.string.something_went_wrong);
                }
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.faq_qa_activity);
        try {
            // If the intent carries no extras, getExtras() returns null and this line throws. The
            // NullPointerException is then logged, and initViews and loadFaqs are skipped, which
            // leaves an empty screen.
            categoryId = getIntent().getExtras().getString("selected_category_id");
            initViews();
            loadFaqs();
        }catch (NullPointerException e){
            Log.e(logTag,""+e.toString());
        } catch(Exception e){
            Log.e(logTag,""+e.toString());
        }
    }

}
