/*
 * A lazily created singleton that builds Retrofit 1 RestAdapters pinned to the bundled
 * certificate, one for restEndpoint and one for authEndpoint. Both adapters get a new OkClient
 * with a one-second connect timeout, basic logging through RetrofitLogger, and an interceptor that
 * reads the auth token from AppUtils. Both return null when the client cannot be built, so callers
 * must check the result before using it.
 */
package com.jalviren.MO.merchantonboard.Helpers;

import android.content.Context;
import android.util.Log;

import com.jalviren.MO.merchantonboard.network.RetrofitLogger;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.OkClient;

public class RetrofitClientProvider {

    private static RetrofitClientProvider instance=null;
    /**
     * The backend's two base URLs, from the settings mo.restEndpoint and mo.authEndpoint.
     */
    public static String restEndpoint = System.getProperty("mo.restEndpoint", "https://mo.onboarding.example");
    public static String authEndpoint = System.getProperty("mo.authEndpoint", "https://onboarding.example");
    public String authToken;

    private RetrofitClientProvider() {

    }

    /**
     * Creates the instance on the first call and returns the same one on every later call.
     */
    public static RetrofitClientProvider getInstance() {
        if (instance == null) {
            instance = new RetrofitClientProvider();
        }
        return instance;
    }

    public RestAdapter buildRestAdapter(final Context context) {
        try {
            // Each call builds a fresh OkHttpClient and reads the certificate resource again.
            OkClient okClient = new OkClientBuilder().setTimeout(1000).setCertificateResource(context.getResources(), AppHelper.getCertificateResource()).build();
            RequestInterceptor requestInterceptor = new RequestInterceptor() {
                @Override
                public void intercept(RequestFacade requestFacade) {
                    // The interceptor runs for each request, so a token that AppUtils returns
                    // later is picked up by later requests without rebuilding the adapter.
                    requestFacade.addHeader("Authorization",AppUtils.getAuthToken(context));
                }
            };
            return new RestAdapter.Builder()
                    .setEndpoint(restEndpoint)
                    .setLogLevel(RestAdapter.LogLevel.BASIC)
                    .setLog(new RetrofitLogger())
                    .setRequestInterceptor(requestInterceptor)
                    .setClient(okClient)
                    .build();
        } catch (NullPointerException | IOException | CertificateException | NoSuchAlgorithmException | KeyStoreException | KeyManagementException e) {
            Log.e("Moapplication", "Exception Log : " + e.toString());
        } catch (Exception e) {
            Log.e("Moapplication", "Exception Log : " + e.toString());
        }
        // Reached after any exception has been logged.
        return null;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public String getAuthToken() {
        return authToken;
    }


    /**
     * Uses the same client setup as buildRestAdapter, but targets authEndpoint. It adds a JSON
     * content type, sends the package name as AppName, and sends the same token as both
     * Authorization and AppKey. FormSubmitter uses this adapter for the ticket email.
     */
    public RestAdapter buildAuthRestAdapter(final Context context) {
        try {
            OkClient okClient = new OkClientBuilder().setTimeout(1000).setCertificateResource(context.getResources(), AppHelper.getCertificateResource()).build();
            RequestInterceptor requestInterceptor = new RequestInterceptor() {
                @Override
                public void intercept(RequestFacade requestFacade) {
                    requestFacade.addHeader("Content-Type","application/json");
                    requestFacade.addHeader("Authorization",AppUtils.getAuthToken(context));
                    requestFacade.addHeader("AppName",context.getPackageName());
                    requestFacade.addHeader("AppKey",AppUtils.getAuthToken(context));

                }
            };
            return new RestAdapter.Builder()
                    .setEndpoint(authEndpoint)
                    .setLogLevel(RestAdapter.LogLevel.BASIC)
                    .setLog(new RetrofitLogger())
                    .setRequestInterceptor(requestInterceptor)
                    .setClient(okClient)
                    .build();
        } catch (NullPointerException | IOException | CertificateException | NoSuchAlgorithmException | KeyStoreException | KeyManagementException e) {
            Log.e("Moapplication", "Exception Log : " + e.toString());
        } catch (Exception e) {
            Log.e("Moapplication", "Exception Log : " + e.toString());
        }
        return null;
    }
}
