/*
 * Wraps location work for fragments: it opens the place autocomplete screen, checks device
 * location settings, fetches a single location fix, and opens the system screens for location and
 * app permissions. getLocationAfterCheckingPermission is the entry point. It checks settings
 * through Google Play services when they are available and through LocationManager otherwise, and
 * both paths end in getCurrentLocation, which checks permissions before reading a fix through
 * SmartLocation. Results reach a CallbackWithError whose failure value is either an error code
 * string or, on the Play services path, the settings exception. Callers should call onStop to end
 * any pending location request.
 */
package briralix.lyn.accentudate.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import briralix.lyn.accentudate.data.source.callback.Callback;
import briralix.lyn.accentudate.data.source.callback.Callback.CallbackWithError;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import io.nlopez.smartlocation.OnLocationUpdatedListener;
import io.nlopez.smartlocation.SmartLocation;
import io.nlopez.smartlocation.SmartLocation.LocationControl;
import io.nlopez.smartlocation.location.providers.LocationGooglePlayServicesWithFallbackProvider;

public class LocationUtils {
    /**
     * Public so callers can compare the failure value against it and then ask for permissions; it
     * is sent when neither fine nor coarse location is granted.
     */
    public static final String ERROR_PERMISSION = "101-ERROR_PERMISSION";
    /**
     * Sent only on the LocationManager path, when neither the GPS nor the network provider is
     * enabled.
     */
    private static final String ERROR_LOCATION_NOT_AVAILABLE = "102-ERROR_LOCATION_NOT_AVAILABLE";
    public void onCreate(Context applicationContext) {
    }

    public void onPause() {
    }

    /**
     * A null filter resolves to the private AutocompleteFilter overload, since null cannot be a
     * boolean, so results are not restricted.
     */
    public static void getPlaceAutoComplete(Activity activity, Fragment fragment, int requestCode, int requestErrorCode) {
        getPlaceAutoComplete(activity, fragment, requestCode, requestErrorCode, null);
    }

    /**
     * When withFilter is true, results are limited to cities; otherwise no filter is set.
     */
    public static void getPlaceAutoComplete(Activity activity, Fragment fragment, int requestCode, int requestErrorCode, boolean withFilter) {
        getPlaceAutoComplete(activity, fragment, requestCode, requestErrorCode, withFilter ? new AutocompleteFilter.Builder().setTypeFilter(
                AutocompleteFilter.TYPE_FILTER_CITIES).build() : null);
    }

    private static void getPlaceAutoComplete(Activity activity, Fragment fragment, int requestCode, int requestErrorCode, @Nullable AutocompleteFilter filter) {
        try {
            PlaceAutocomplete.IntentBuilder
                    intentBuilder =
                    new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_OVERLAY);
            if (filter != null) {
                intentBuilder.setFilter(filter);
            }
            Intent
                    intent =
                    intentBuilder
                            .build(activity);
            // Started from the fragment, so the result returns to that fragment's onActivityResult
            // under requestCode.
            fragment.startActivityForResult(intent, requestCode);
        } catch (GooglePlayServicesRepairableException e) {
            // A repairable Play services error shows the platform's resolution dialog, whose
            // result comes back under requestErrorCode; cancelling it does nothing.
            GooglePlayServicesUtil
                    .showErrorDialogFragment(e.getConnectionStatusCode(), activity, fragment,
                            requestErrorCode,
                            new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialogInterface) {

                                }
                            });
        } catch (GooglePlayServicesNotAvailableException e) {
            // When Play services are missing entirely, the exception message is shown as an error
            // message instead.
            Utils.showMessage(activity, e.getMessage(), false);
        }
    }

    public void onStop(Activity activity) {
        // Stops SmartLocation updates for this activity, ending the listener started in
        // getCurrentLocation if no fix has arrived yet.
        SmartLocation.with(activity).location().stop();
    }

    private LocationRequest createLocationRequest() {
        LocationRequest
                mLocationRequest =
                new LocationRequest().setInterval(10000).setFastestInterval(5000)
                        .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        return mLocationRequest;
    }

    /**
     * Checks the location settings and, when they allow it, gets the current location.
     *
     * @param fragment the calling fragment
     * @param callback receives the location or an error
     */
    public void getLocationAfterCheckingPermission(Fragment fragment,
                                                   final Callback.CallbackWithError<Location, Object> callback) {
        // Returns without calling the callback when the fragment has no activity or is detached,
        // so callers get no result in that case.
        FragmentActivity context = fragment.getActivity();
        if (context == null || !fragment.isAdded()) return;

        // Only a SUCCESS status counts; any other status, such as one asking for a Play services
        // update, falls back to the plain LocationManager check.
        if (isGooglePlayServicesAvailable(context)) {
            checkSettingsWithGooglePlayServices(context, callback);
        } else {
            checkLocationSettingsWithAndroid(context, callback);
        }
    }

    private boolean isGooglePlayServicesAvailable(Context context) {
        GoogleApiAvailability api = GoogleApiAvailability.getInstance();
        int code = api.isGooglePlayServicesAvailable(context);
        return ConnectionResult.SUCCESS == code;
    }

    private void checkLocationSettingsWithAndroid(Activity activity, CallbackWithError<Location, Object> callback) {
        boolean isLocationEnabled = isLocationEnabled(activity);
        // Either provider being on is enough; when both are off the call fails at once without
        // asking the user to change settings.
        if (isLocationEnabled) {
            getCurrentLocation(activity, callback);
        } else {
            callback.onFailure(ERROR_LOCATION_NOT_AVAILABLE);
        }
    }

    private void checkSettingsWithGooglePlayServices(
            final Activity activity, final CallbackWithError<Location, Object> callback) {
        LocationSettingsRequest.Builder
                builder =
                new LocationSettingsRequest.Builder().addLocationRequest(createLocationRequest());
        SettingsClient
                client =
                LocationServices.getSettingsClient(activity);
        Task<LocationSettingsResponse>
                task =
                client.checkLocationSettings(builder.build());

        // Listeners registered with an activity are removed when it stops, so neither listener
        // fires after that point.
        task.addOnSuccessListener(activity, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                getCurrentLocation(activity, callback);
            }
        });

        task.addOnFailureListener(activity, new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // Every failure reaches the callback as the exception itself, so the caller can
                // start the resolution of a resolvable one.
                callback.onFailure(e);
            }
        });
    }

    public void goToLocationSettings(Fragment fragment) {
        // Starting an activity from a detached fragment throws, so the call is skipped in that
        // case.
        if (!fragment.isAdded()) return;

        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        fragment.startActivity(intent);
    }

    /**
     * Asks for both fine and coarse location; the result arrives in the activity's
     * onRequestPermissionsResult under permRequestCode.
     */
    public void requestPermissions(Activity fragment, int permRequestCode) {
        ActivityCompat.requestPermissions(fragment, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, permRequestCode);
    }

    /**
     * In this variant the result goes to the fragment's own onRequestPermissionsResult instead of
     * the activity's.
     */
    public void requestPermissions(Fragment fragment, int permRequestCode) {
        fragment.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, permRequestCode);
    }

    private void getCurrentLocation(Activity context, Callback.CallbackWithError<Location, Object> callback) {
        // Either permission is enough; ERROR_PERMISSION is sent only when both fine and coarse are
        // denied.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            callback.onFailure(ERROR_PERMISSION);
            return;
        }
        // Uses Play services for the fix, with a fallback when they are missing, so both settings
        // paths can share this method.
        LocationGooglePlayServicesWithFallbackProvider
                provider =
                new LocationGooglePlayServicesWithFallbackProvider(context);

        LocationControl
                location =
                SmartLocation.with(context).location(provider).oneFix();
        // A cached location is returned at once when one exists, so the callback can fire before
        // this method returns; otherwise one fix is awaited and delivered once.
        Location lastLocation = location.getLastLocation();
        if (lastLocation != null) {
            callback.onSuccess(lastLocation);
        } else {
            // With oneFix the listener receives a single update; this branch never calls
            // onFailure, and onStop cancels the wait.
            location
                    .start(new OnLocationUpdatedListener() {
                        @Override
                        public void onLocationUpdated(Location location) {
                            callback.onSuccess(location);
                        }
                    });
        }
    }

    public void goToAppPermissionSettings(Fragment fragment) {
        Context context = fragment.getContext();
        // A context and attachment are both required; without them the call is silently skipped.
        if (context == null || !fragment.isAdded()) return;

        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Builds a "package:" URI for this app so the details screen opens on its own page, where
        // the user can grant permissions denied earlier.
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        fragment.startActivity(intent);
    }

    private boolean isLocationEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;
        // A null LocationManager leaves both flags false, so location counts as disabled.
        if (lm != null) {
            // Any exception while querying a provider is swallowed, and that provider then counts
            // as disabled.
            try {
                gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            } catch (Exception ignored) {
            }
            try {
                network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            } catch (Exception ignored) {
            }
        }
        if (gps_enabled || network_enabled) {
            return true;
        } else {
            return false;
        }
    }
}
