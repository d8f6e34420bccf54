/*
 * Stand-in for the SMS gateway client the app calls (no registry serves it). It sends one message
 * as a blocking HTTP GET to the gateway whose address is the setting mo.smsGateway:
 * <gateway>?to=<mobile>&text=<message>. The reply is not read beyond its status.
 */
package com.a;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class a_2 {

    public static String gateway = System.getProperty("mo.smsGateway", "https://sms.onboarding.example/send");

    public static void a(String mobile, String message) throws IOException {
        URL url = new URL(gateway + "?to=" + URLEncoder.encode(mobile, "UTF-8")
                + "&text=" + URLEncoder.encode(message, "UTF-8"));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("SMS gateway answered " + connection.getResponseCode());
            }
        } finally {
            connection.disconnect();
        }
    }
}
