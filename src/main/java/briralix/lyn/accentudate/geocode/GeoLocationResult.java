/*
 * Mirrors the results, geometry, location, lat/lng path of a geocoder reply as Gson fills it.
 * Readers walk the getters down from getResults to the coordinates. Any object level stays null
 * when the reply lacks that key, and results can be empty.
 */
package briralix.lyn.accentudate.geocode;

import java.util.List;

/**
 * The part of a geocoder reply that GeoUtils reads, filled by Gson:
 * {"results":[{"geometry":{"location":{"lat":..,"lng":..}}}], "status":"OK"}.
 */
public class GeoLocationResult {

    private List<GeoLocationResultEntry> results;

    public List<GeoLocationResultEntry> getResults() {
        return results;
    }

    public static class GeoLocationResultEntry {
        private AddressGeometry geometry;

        public AddressGeometry getGeometry() {
            return geometry;
        }
    }

    public static class AddressGeometry {
        private AddressGeometryLocation location;

        public AddressGeometryLocation getLocation() {
            return location;
        }
    }

    public static class AddressGeometryLocation {
        /**
         * Primitive fields, so a reply without them leaves 0.0 rather than null.
         */
        private double lat;
        private double lng;

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }
    }
}
