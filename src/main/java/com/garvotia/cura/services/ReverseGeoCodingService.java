/*
 * Handles one request at a time on the IntentService worker thread, so the blocking Geocoder
 * lookup never runs on the main thread. The extras are checked in a fixed order: the receiver
 * first, because without it nothing can be reported, then the location, then whether a Geocoder
 * backend exists. Once a receiver is found, every path ends in exactly one deliverResultToReceiver
 * call. For a success that is the first address's lines; for a failure it is the first error met.
 */
package com.garvotia.cura.services;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Turns a Location into a street address with the platform Geocoder, off the main thread. The
 * caller passes a ResultReceiver (RECEIVER) and the Location (LOCATION_DATA_EXTRA); the address
 * lines, joined by new lines, or an error message come back under RESULT_DATA_KEY with
 * SUCCESS_RESULT or FAILURE_RESULT.
 */
public class ReverseGeoCodingService extends IntentService {
    private static final String TAG = "ReverseGeoCodingService";
    /**
     * Used only as a prefix for the extra keys below, so callers must build their intents with
     * these constants for the keys to match.
     */
    private static final String PACKAGE_NAME = "com.google.android.gms.location.sample.locationaddress";

    public static final int SUCCESS_RESULT = 0;
    public static final int FAILURE_RESULT = 1;
    public static final String RECEIVER = PACKAGE_NAME + ".RECEIVER";
    public static final String RESULT_DATA_KEY = PACKAGE_NAME + ".RESULT_DATA_KEY";
    public static final String LOCATION_DATA_EXTRA = PACKAGE_NAME + ".LOCATION_DATA_EXTRA";

    public ReverseGeoCodingService() {
        // The name passed to IntentService names its worker thread.
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // With no intent there is no receiver to answer, so the request is dropped without a
        // result.
        if (intent == null) {
            return;
        }
        ResultReceiver receiver = intent.getParcelableExtra(RECEIVER);
        // Without a receiver no result can be delivered, so the request ends with only a log
        // warning.
        if (receiver == null) {
            Log.w(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }
        Location location = intent.getParcelableExtra(LOCATION_DATA_EXTRA);
        if (location == null) {
            deliverResultToReceiver(receiver, FAILURE_RESULT, "No location data provided");
            return;
        }
        if (!Geocoder.isPresent()) {
            deliverResultToReceiver(receiver, FAILURE_RESULT, "Geocoder not available");
            return;
        }

        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        // The later check reads both values: an empty message with a null or empty list means the
        // lookup ran without error but found nothing.
        List<Address> addresses = null;
        String errorMessage = "";
        try {
            // Asks for at most one result, since only the first address is used.
            addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
        } catch (IOException ioException) {
            errorMessage = "Service not available";
            Log.e(TAG, errorMessage, ioException);
        } catch (IllegalArgumentException illegalArgumentException) {
            errorMessage = "Invalid latitude or longitude used";
            Log.e(TAG, errorMessage + ". Latitude = " + location.getLatitude() + ", Longitude = " + location.getLongitude(), illegalArgumentException);
        }

        if (addresses == null || addresses.size() == 0) {
            // An empty message means no exception was caught, so the lookup itself gave no match.
            if (errorMessage.isEmpty()) {
                errorMessage = "No address found";
            }
            deliverResultToReceiver(receiver, FAILURE_RESULT, errorMessage);
        } else {
            Address address = addresses.get(0);
            ArrayList<String> addressFragments = new ArrayList<>();
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                addressFragments.add(address.getAddressLine(i));
            }
            // Each line becomes its own text line, e.g. "1 Main St" and "Springfield" arrive as
            // two lines in one string.
            deliverResultToReceiver(receiver, SUCCESS_RESULT, TextUtils.join(System.getProperty("line.separator"), addressFragments));
        }
    }

    private void deliverResultToReceiver(ResultReceiver receiver, int resultCode, String message) {
        Bundle bundle = new Bundle();
        bundle.putString(RESULT_DATA_KEY, message);
        receiver.send(resultCode, bundle);
    }
}
