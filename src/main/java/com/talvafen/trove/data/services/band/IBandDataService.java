package com.talvafen.trove.data.services.band;

import android.location.Location;

import com.talvafen.trove.web.model.band.Band;

import java.util.List;

/**
 * Contract for reading, checking and saving the locally stored bands.
 */
public interface IBandDataService {

    /**
     * Returns a collection of bands.
     */
    public List<Band> getBands(Location location);

    /**
     * Returns true if bands exist.
     */
    public boolean hasBands();

    /**
     * Saves a collection of bands.
     */
    public void saveBands(List<Band> bands);

}
