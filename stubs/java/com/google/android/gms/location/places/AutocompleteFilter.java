/*
 * Stand-in for the Places API of Google Play services (com.google.android.gms.location.places);
 * holds only the members this app calls.
 */
package com.google.android.gms.location.places;

/**
 * Limits autocomplete suggestions to one kind of place.
 */
public class AutocompleteFilter {

    public static final int TYPE_FILTER_CITIES = 5;

    private final int typeFilter;

    private AutocompleteFilter(int typeFilter) {
        this.typeFilter = typeFilter;
    }

    public int getTypeFilter() {
        return typeFilter;
    }

    public static class Builder {
        private int typeFilter;

        public Builder setTypeFilter(int typeFilter) {
            this.typeFilter = typeFilter;
            return this;
        }

        public AutocompleteFilter build() {
            return new AutocompleteFilter(typeFilter);
        }
    }
}
