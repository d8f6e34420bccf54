/*
 * Lists FAQ categories for the user to pick from. initViews seeds the shared categories list with
 * a fixed "Sample MO Form" entry and binds a CategoryAdapter to it. loadCategories then fetches
 * the server's categories, appends them to that same list and tells the adapter to redraw. Because
 * the adapter is created in initViews, onCreate has to call initViews before loadCategories. A 401
 * failure clears the session and opens LoginActivity, and other failures show a toast.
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
import com.jalviren.MO.merchantonboard.adapters.CategoryAdapter;
import com.jalviren.MO.merchantonboard.api.ApiService;
import com.jalviren.MO.merchantonboard.models.FaqCategory;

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

public class FaqCategoryActivity extends AppCompatActivity {

    private final String logTag="FAQCATACTIVITY";

    private ListView categoryList;
    private TextView headingView;
    /**
     * Backs the adapter directly, so appending here and then calling notifyDataSetChanged is what
     * updates the list on screen.
     */
    private ArrayList<FaqCategory> categories=new ArrayList<>();
    private CategoryAdapter adapter;

    //Initialize views
    private void initViews(){
        categoryList = findViewById(R.id.lv_category);
        headingView= findViewById(R.id.tv_faq_category_heading);
        //Setting Custom Typeface to views
        Typeface font_raleway = Typeface.createFromAsset(getAssets(), "fonts/Raleway-ExtraLight.ttf");
        headingView.setTypeface(font_raleway);
        // Added before any server data arrives, so this entry with id "99999" is always first and
        // stays visible even when loading fails.
        FaqCategory sampleMoForm=new FaqCategory("99999","Sample MO Form");
        categories.add(sampleMoForm);
        adapter = new CategoryAdapter(FaqCategoryActivity.this, categories);
        categoryList.setAdapter(adapter);
    }

    //Load categories
    private void loadCategories(){
        RestAdapter restAdapter = RetrofitClientProvider.getInstance().buildRestAdapter(this);
        ApiService apiService = restAdapter.create(ApiService.class);
        apiService.getFaqCategories(new Callback<Response>() {
            @Override
            public void success(Response result, Response response) {
                handleResponse(result,response);
            }

            @Override
            public void failure(RetrofitError error) {
                if (error != null) {
                    // A failure without an HTTP response shows the generic message, and a null
                    // error shows nothing.
                    if (error.getResponse() != null) {
                        if (error.getResponse().getStatus() == 401) {
                            AppUtils.clearSessionAndNavigate(FaqCategoryActivity.this, LoginActivity.class);
                            AppHelper.showToast(FaqCategoryActivity.this,"Session expired ");
                        } else {
                            AppHelper.showToast(FaqCategoryActivity.this,""+error.getResponse().getReason());
                        }
                    } else {
                        AppHelper.showToastResId(FaqCategoryActivity.this,R.string.something_went_wrong);
                    }
                }
            }

            public void handleResponse(Response result,Response response){
                // A non-200 status shows a fixed message without reading the body.
                if (result.getStatus() == 200) {
                    try {
                        //Read server response
                        BufferedReader reader = new BufferedReader(new InputStreamReader(result.getBody().in()));
                        // Reads only the first line of the body, so the JSON must come on one
                        // line.
                        String body = reader.readLine();
                        //Parse JSON response
                        JSONObject obj = new JSONObject(body);
                        Log.e(logTag, "object " + obj);
                        String status = obj.getString("status");
                        String resCode = obj.getString("resCode");
                        // Only resCode "0000", ignoring case, appends categories. Other codes show
                        // the body's "Failure" string.
                        if (resCode.equalsIgnoreCase("0000")) {
                            JSONArray catArray = obj.getJSONArray("faqCategories");
                            for(int x=0;x<catArray.length();x++) {
                                JSONObject categoryObj = catArray.getJSONObject(x);
                                String categoryId = categoryObj.getString("categoryId");
                                String categoryText = categoryObj.getString("description");
                                // A category missing "categoryId" or "description" throws
                                // JSONException. Categories added before it stay in the list, but
                                // notifyDataSetChanged is skipped and the generic toast appears.
                                categories.add(new FaqCategory(categoryId, categoryText));
                            }
                            adapter.notifyDataSetChanged();

                        } else {
                            AppHelper.showToast(FaqCategoryActivity.this,"" + obj.getString("Failure"));
                        }
                    } catch (IOException e) {
                        AppHelper.showToastResId(FaqCategoryActivity.this,R.string.something_went_wrong);
                    } catch(JSONException j){
                        AppHelper.showToastResId(FaqCategoryActivity.this,R.string.something_went_wrong);
                    }
                } else {
                    AppHelper.showToast(FaqCategoryActivity.this,"Something went wrong.Please try again later.");
                }
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.faq_category_activity);
        initViews();
        loadCategories();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
