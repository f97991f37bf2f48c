// Stand-in for Google Places (com.google.android.libraries.places.api.net.FindCurrentPlaceResponse):
// the places where the device may be, most likely first.
package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.PlaceLikelihood;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FindCurrentPlaceResponse {
    private final List<PlaceLikelihood> placeLikelihoods;

    private FindCurrentPlaceResponse(List<PlaceLikelihood> placeLikelihoods) {
        this.placeLikelihoods = placeLikelihoods;
    }

    public static FindCurrentPlaceResponse newInstance(List<PlaceLikelihood> placeLikelihoods) {
        List<PlaceLikelihood> sorted = new ArrayList<>(placeLikelihoods);
        Collections.sort(sorted, new Comparator<PlaceLikelihood>() {
            @Override
            public int compare(PlaceLikelihood a, PlaceLikelihood b) {
                return Double.compare(b.getLikelihood(), a.getLikelihood());
            }
        });
        return new FindCurrentPlaceResponse(Collections.unmodifiableList(sorted));
    }

    public List<PlaceLikelihood> getPlaceLikelihoods() {
        return placeLikelihoods;
    }
}
