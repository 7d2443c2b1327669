/*
 * Stand-in for the Places API of Google Play services (com.google.android.gms.location.places.ui);
 * holds only the members this app calls.
 */
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

/**
 * The place picker is not part of this build: IntentBuilder makes an intent for ACTION_PICK_PLACE,
 * which whatever answers it (a test, another app) answers with a result intent carrying the
 * EXTRA_PLACE_* extras. getPlace reads the place back from them.
 */
public class PlaceAutocomplete {

    public static final int MODE_OVERLAY = 2;

    public static final String ACTION_PICK_PLACE = "com.google.android.gms.location.places.ui.PICK_PLACE";
    public static final String EXTRA_MODE = "mode";
    public static final String EXTRA_TYPE_FILTER = "type_filter";
    /** Result extras: name and address (Strings), latitude and longitude (doubles). */
    public static final String EXTRA_PLACE_NAME = "place_name";
    public static final String EXTRA_PLACE_ADDRESS = "place_address";
    public static final String EXTRA_PLACE_LATITUDE = "place_latitude";
    public static final String EXTRA_PLACE_LONGITUDE = "place_longitude";
    /** Result extra of an error result: the status message. */
    public static final String EXTRA_STATUS_MESSAGE = "status_message";

    /** The place in the result intent, or null when it holds none (as after a cancel). */
    public static Place getPlace(Context context, Intent intent) {
        if (intent == null || !intent.hasExtra(EXTRA_PLACE_LATITUDE) || !intent.hasExtra(EXTRA_PLACE_LONGITUDE)) {
            return null;
        }
        return new Place(intent.getStringExtra(EXTRA_PLACE_NAME), intent.getStringExtra(EXTRA_PLACE_ADDRESS),
                new LatLng(intent.getDoubleExtra(EXTRA_PLACE_LATITUDE, 0), intent.getDoubleExtra(EXTRA_PLACE_LONGITUDE, 0)));
    }

    public static Status getStatus(Context context, Intent intent) {
        String message = intent != null ? intent.getStringExtra(EXTRA_STATUS_MESSAGE) : null;
        return new Status(CommonStatusCodes.ERROR, message != null ? message : "Place search is not available");
    }

    public static class IntentBuilder {
        private final int mode;
        private AutocompleteFilter filter;

        public IntentBuilder(int mode) {
            this.mode = mode;
        }

        public IntentBuilder setFilter(AutocompleteFilter filter) {
            this.filter = filter;
            return this;
        }

        public Intent build(Activity activity)
                throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            Intent intent = new Intent(ACTION_PICK_PLACE);
            intent.putExtra(EXTRA_MODE, mode);
            if (filter != null) intent.putExtra(EXTRA_TYPE_FILTER, filter.getTypeFilter());
            return intent;
        }
    }
}
