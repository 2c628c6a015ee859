/*
 * Supplies the device side of the publish tests. A content provider registered under the
 * MediaStore authority answers media queries from the pictures and videos added through photo()
 * and video(). The Geocoder shadow answers every location with the place set by at(). Each new
 * instance registers its provider and clears the shared place list, so it must be built before the
 * screens that query it.
 */
package com.garrino.makers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * The device under PublishTest: its media store (what the album picker queries through
 * CameraMediaUtil) and the place names of its location fixes.
 */
public class PublishDevice {
    /** Place names for the location fixes, as the platform Geocoder gives them. */
    @Implements(Geocoder.class)
    public static class PlaceNames {
        /**
         * Static, so the place set by at() reaches every Geocoder's shadow. The constructor
         * empties it so that one test's place does not leak into the next.
         */
        static List<Address> found = new ArrayList<>();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            // Coordinates and the result limit are ignored: every lookup gets this same list.
            return found;
        }
    }

    /**
     * Rows for the provider's cursor, in the column order query() declares. _id is the row's
     * 1-based position at insertion.
     */
    private final List<Object[]> images = new ArrayList<>(), videos = new ArrayList<>();

    PublishDevice() {
        // Registering under MediaStore.AUTHORITY routes content queries on media URIs to this
        // provider.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            public boolean onCreate() {
                return true;
            }

            // Projection, selection and sort order are ignored. A URI containing /video/ gets all
            // video rows, any other URI all image rows, in insertion order. The two tables put
            // _data and _display_name in opposite orders to match how photo() and video() build
            // rows.
            public Cursor query(Uri uri, String[] columns, String s, String[] a, String order) {
                boolean video = uri.toString().contains("/video/");
                MatrixCursor c = new MatrixCursor(video
                        ? new String[]{"_id", "_data", "_display_name", "duration", "date_added"}
                        : new String[]{"_id", "_display_name", "_data", "date_added"});
                for (Object[] row : video ? videos : images) c.addRow(row);
                return c;
            }

            public String getType(Uri uri) {
                return null;
            }

            public Uri insert(Uri uri, ContentValues v) {
                return null;
            }

            public int delete(Uri uri, String s, String[] a) {
                return 0;
            }

            public int update(Uri uri, ContentValues v, String s, String[] a) {
                return 0;
            }
        });
        PlaceNames.found = new ArrayList<>();
    }

    /** A picture in the camera folder of the media store. */
    String photo(String name, int color, long time) throws Exception {
        File f = file(name);
        Bitmap b = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Row values follow the image columns: id, name, path, time.
        images.add(new Object[]{images.size() + 1, name, f.getPath(), time});
        return f.getPath();
    }

    /** A 15 s video (4 KB) in the camera folder of the media store. */
    String video(String name, long time) throws Exception {
        File f = file(name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // The file is 4096 zero bytes. Its 15000 ms duration exists only in the media-store
            // row.
            out.write(new byte[4096]);
        }
        videos.add(new Object[]{videos.size() + 1, f.getPath(), name, 15000L, time});
        return f.getPath();
    }

    /** The device's last fix, and the names the Geocoder gives for it. */
    void at(double latitude, double longitude, String province, String city) {
        // The fix becomes the GPS provider's last known location, stamped with the current time.
        // The Geocoder will name it with the province as admin area and the city as locality.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Shadows.shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Address place = new Address(Locale.CHINA);
        place.setAdminArea(province);
        place.setLocality(city);
        PlaceNames.found = new ArrayList<>(Collections.singletonList(place));
    }

    private static File file(String name) {
        // Files go in DCIM/Camera of shared storage, and the folder is created if it is missing.
        File f = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + name);
        f.getParentFile().mkdirs();
        return f;
    }
}
