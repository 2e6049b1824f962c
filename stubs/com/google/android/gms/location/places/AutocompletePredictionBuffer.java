// Stand-in for Google Play Services' AutocompletePredictionBuffer: a status and the predictions found.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AutocompletePredictionBuffer implements Iterable<AutocompletePrediction> {
    private final Status status;
    /**
     * Nothing ever adds to this list, so unlike Play Services' buffer this one is always empty.
     */
    private final List<AutocompletePrediction> predictions = new ArrayList<>();

    AutocompletePredictionBuffer(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }

    public void release() {
        predictions.clear();
    }

    public int getCount() {
        return predictions.size();
    }

    @Override
    public Iterator<AutocompletePrediction> iterator() {
        return predictions.iterator();
    }
}
