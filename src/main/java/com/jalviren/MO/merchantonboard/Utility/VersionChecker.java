/*
 * Runs as an AsyncTask, fetching the store page on a background thread and scanning its HTML with
 * one regex; storePageUrl comes from the mo.storePage system property when set and can also be
 * reassigned.
 */
package com.jalviren.MO.merchantonboard.Utility;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the latest published version from the app store's page: the text of its
 * itemprop="softwareVersion" element. Returns null when the page or the element can't be read.
 */
public class VersionChecker extends AsyncTask<String, Void, String> {

    /**
     * Read once, when the class is loaded, so a system property set later has no effect.
     */
    public static String storePageUrl = System.getProperty("mo.storePage",
            "https://play.google.com/store/apps/details?id=com.jalviren.MO.merchantonboard");
    /**
     * Skips any other attributes up to '>', trims surrounding whitespace and captures the text
     * before the next '<': for itemprop="softwareVersion" class="x"> 1.4.2 </div> it yields 1.4.2.
     */
    private static final Pattern SOFTWARE_VERSION =
            Pattern.compile("itemprop=\"softwareVersion\"[^>]*>\\s*([^<]*?)\\s*<");

    @Override
    protected String doInBackground(String... params) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(storePageUrl).openConnection();
            // Connect and read timeouts are ten seconds each; a timeout is an IOException and ends
            // in null.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            StringBuilder page = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    // Lines are rejoined with newlines; since \s and [^<] both match them, a
                    // version split over lines is still found.
                    page.append(line).append('\n');
                }
            } finally {
                reader.close();
            }
            Matcher matcher = SOFTWARE_VERSION.matcher(page);
            return matcher.find() ? matcher.group(1) : null;
        } catch (IOException e) {
            Log.e("VersionChecker", e.toString());
            return null;
        }
    }
}
