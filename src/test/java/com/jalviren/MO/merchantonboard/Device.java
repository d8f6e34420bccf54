/*
 * Doubles for the device services the screens use: a content provider registered under the media
 * store authority that echoes paths back, and a Robolectric shadow that makes Geocoder answer with
 * one fixed address. A test installs the provider before starting a screen and passes the screen
 * Uris built by picked. The shadow applies only where a test's Robolectric config lists it among
 * its shadows.
 */
package com.jalviren.MO.merchantonboard;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** The device's part that the screens use: its media store and its geocoder. */
public final class Device {

    private Device() {
    }

    /** Puts the media store in place: it scans a camera's file:// output and gives a gallery pick's path. */
    public static void installMediaStore() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    /** The Uri the gallery hands back for a picked file. */
    public static Uri picked(File file) {
        return Uri.parse("content://" + MediaStore.AUTHORITY + file.getPath());
    }

    public static class MediaStoreProvider extends ContentProvider {
        @Override public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // Each row holds one value, so the projection must name exactly one column or addRow
            // throws; the selection and sort order are ignored.
            MatrixCursor picked = new MatrixCursor(p);
            picked.addRow(new Object[]{uri.getPath()});
            return picked;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** The geocoder: its answer for any position is a two-line address. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address address = new Address(Locale.US);
            address.setAddressLine(0, "12 MG Road");
            address.setAddressLine(1, "Pune");
            return Collections.singletonList(address);
        }
    }
}
