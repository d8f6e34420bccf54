/*
 * Lists the agent's tickets filtered by a status spinner, showing stored data first and then
 * refreshing it from the server. onCreateView binds the views, sets up the spinner and
 * pull-to-refresh, and its finally block always calls loadLocalOpenTickets. That method selects
 * "Open", shows the local open tickets and starts fetchTicketsFromServer. The server callback
 * stores the returned tickets through MerchantDbHelper and then redraws the list through
 * loadTicketsByStatus, which rereads the local store for the spinner's status. All these paths
 * share the localStore, ticketAdapter, countView and swipeRefresh fields, and each clears the
 * refresh indicator when it finishes.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.jalviren.MO.merchantonboard.Helpers.AppHelper;
import com.jalviren.MO.merchantonboard.Helpers.AppUtils;
import com.jalviren.MO.merchantonboard.Helpers.RetrofitClientProvider;
import com.jalviren.MO.merchantonboard.NetworkUtils;
import com.jalviren.MO.merchantonboard.Pojo.GetTicketsResponse;
import com.jalviren.MO.merchantonboard.Pojo.Ticket;
import com.jalviren.MO.merchantonboard.R;
import com.jalviren.MO.merchantonboard.adapters.FormHistoryAdapter;
import com.jalviren.MO.merchantonboard.api.ApiService;
import com.jalviren.MO.merchantonboard.database.MerchantDbHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FormHistoryFragment extends Fragment {

    private View rootView;
    private SwipeRefreshLayout swipeRefresh;

    /**
     * ButterKnife.bind assigns these annotated fields directly from the inflated view, which is
     * why they are not private.
     */
    @BindView(R.id.spinner_status) Spinner spinner_status;

    /**
     * Index order matters: loadLocalOpenTickets selects position 1, which is "Open". The spinner's
     * selected text is passed as the status filter.
     */
    List<String> statusOptions = new ArrayList<>(Arrays.asList("All","Open","Closed"));

    private ListView listView;
    private FormHistoryAdapter ticketAdapter;
    private MerchantDbHelper localStore;
    private TextView countView;
    private GetTicketsResponse ticketsResponse = new GetTicketsResponse();

    @BindView(R.id.ll_status_spinner) LinearLayout ll_status_spinner;

    private String tag = FormHistoryFragment.class.getSimpleName();

    private ArrayList<Ticket> tickets = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_sent_inbox, container, false);
        // Bind views
        ButterKnife.bind(this,rootView);
        try{
            // The visit and feedback lists in this package use the same layout and leave this row
            // untouched; this fragment makes it visible.
            ll_status_spinner.setVisibility(View.VISIBLE);
            localStore = new MerchantDbHelper(getActivity());
            countView = rootView.findViewById(R.id.sentHistoryCount);
            listView = rootView.findViewById(R.id.listviewHistoryListview);
            swipeRefresh = rootView.findViewById(R.id.swipeToRefresh);
            Typeface typeface = Typeface.createFromAsset(rootView.getResources().getAssets(), "fonts/Raleway-ExtraLight.ttf");
            countView.setTypeface(typeface);
            ArrayAdapter<String> statusAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_textbox, statusOptions);
            statusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner_status.setAdapter(statusAdapter);
            swipeRefresh = rootView.findViewById(R.id.swipeToRefresh);
            swipeRefresh.setColorSchemeResources(R.color.colorAccent);
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Load the new content here
                    if(NetworkUtils.isNetworkAvailable(getActivity())) {
                        fetchTicketsFromServer();
                    } else {
                        if (swipeRefresh.isRefreshing()) {
                            swipeRefresh.setRefreshing(false);
                        }
                        AppHelper.showToast(getActivity(),"No Internet");
                    }
                }
            });
            spinner_status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
                    // The trimmed text of the chosen option, for example "Closed", filters the
                    // local store only; choosing an option makes no server call.
                    Object item = adapter.getItemAtPosition(position);
                    if (item != null) {
                        loadTicketsByStatus(item.toString().trim());
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

        }catch (NullPointerException e){
            Log.e(tag,e.toString());
        }catch (Exception e){
            Log.e(tag,e.toString());
        }finally {
            // Show tickets with default status
            loadLocalOpenTickets();
        }
        return rootView;
    }

    /**
     * Shows what is already stored before the network answers, then asks the server for fresh
     * data. ticketAdapter is created only here, and loadTicketsByStatus only swaps its data, so
     * this must run before a status reload can update the list.
     */
    private void loadLocalOpenTickets() {
        try{
            // Position 1 of statusOptions is "Open", matching the status queried just below.
            spinner_status.setSelection(1);
            // Load tickets by default open
            tickets = localStore.getTickets(AppUtils.getAgentName(getActivity()), "Open");
            // Reversed so the last row the store returns is listed first.
            Collections.reverse(tickets);
            countView.setText("Count : " + tickets.size());
            ticketAdapter = new FormHistoryAdapter(getActivity(), tickets);
            listView.setAdapter(ticketAdapter);
            // Fetch latest tickets from server
            fetchTicketsFromServer();
        }catch (NullPointerException | IllegalStateException e){
            Log.e(tag,e.toString());
        } catch (Exception e){
            Log.e(tag,e.toString());
        } finally {
            // Clears the indicator even if the load threw; the server callback clears it again
            // when the fetch ends.
            if(swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(false);
            }
        }
    }

    /**
     * Runs asynchronously: the call returns at once, and a callback later reloads the list. Every
     * outcome redraws the list from local storage for the spinner's current status: success, HTTP
     * failure, or an exception while building the request. A failed fetch therefore still leaves
     * the last stored tickets visible.
     */
    private void fetchTicketsFromServer() {
        try {
            // The request body is a one-field JSON object, {"subject": agent name}, with the name
            // taken from AppUtils.
            JsonObject json = new JsonObject();
            json.addProperty("subject", AppUtils.getAgentName(getActivity()));
            RestAdapter restAdapter = RetrofitClientProvider.getInstance().buildAuthRestAdapter(getActivity());
            restAdapter.create(ApiService.class).fetchTickets(json, new Callback<Response>() {
                    @Override
                    public void success(Response result, Response response) {
                        try {
                            // Only a 200 status updates the store. Any other status falls through
                            // to finally and shows the existing local data again.
                            if (result.getStatus() == 200) {
                                // The parse reads just the first line of the body, so the JSON is
                                // expected on a single line.
                                BufferedReader reader = new BufferedReader(new InputStreamReader(result.getBody().in()));
                                Gson gson = new Gson();
                                ticketsResponse = gson.fromJson(reader.readLine(),GetTicketsResponse.class);
                                // Storing before the redraw in finally is what makes server
                                // tickets appear, because loadTicketsByStatus reads only the local
                                // store.
                                localStore.insertHistory(ticketsResponse.getTickets(),AppUtils.getAgentName(getActivity()),getActivity());
                            }
                        } catch(NullPointerException | IOException | JsonSyntaxException e){
                            Log.e(tag,e.toString());
                        } finally {
                            if (swipeRefresh.isRefreshing()) {
                                swipeRefresh.setRefreshing(false);
                            }
                            // Load tickets with selected status
                            loadTicketsByStatus(spinner_status.getSelectedItem().toString().trim());
                        }
                    }
                    @Override
                    public void failure(RetrofitError error) {
                        Log.e(tag, "RetrofitError error : " + error);
                        // Retrofit gives a response only for HTTP errors. Network failures carry
                        // none, so they are logged without a toast.
                        if(error !=null && error.getResponse() !=null ) {
                            AppHelper.showToast(getActivity(), error.getResponse().getReason());
                        }
                        // Load tickets with selected status
                        loadTicketsByStatus(spinner_status.getSelectedItem().toString().trim());
                    }
                });
            } catch (Exception e) {
                // Failures while building or sending the request still fall back to the local
                // list, the same as the callbacks do.
                Log.e(tag, e.toString());
                // Load tickets with selected status
                loadTicketsByStatus(spinner_status.getSelectedItem().toString().trim());
            }
        }

    /**
     * Rereads the local store for the given status and pushes the result into the existing adapter
     * instead of creating a new one. If ticketAdapter does not exist yet, the NullPointerException
     * is caught and logged, and the list stays as it was.
     */
    private void loadTicketsByStatus(String status){
        try {
            // Load tickets with selected status
            tickets = localStore.getTickets(AppUtils.getAgentName(getActivity()), status);
            Collections.reverse(tickets);
            ticketAdapter.setTickets(tickets);
            ticketAdapter.notifyDataSetChanged();
            countView.setText("Count : " + tickets.size());
        }catch (NullPointerException e){
            Log.e(tag,e.toString());
        }catch (Exception e){
            Log.e(tag,e.toString());
        }finally {
            // Clears the indicator on every path, since this is the last step of both the refresh
            // flow and the fetch flow.
            if(swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(false);
            }
        }
    }
}
