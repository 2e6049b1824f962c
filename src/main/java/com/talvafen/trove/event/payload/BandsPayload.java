/*
 * Mutable holder for a band list, which PersistenceHandler saves as-is.
 */
package com.talvafen.trove.event.payload;

import com.talvafen.trove.web.model.band.Band;

import java.util.List;

public class BandsPayload {

    public List<Band> bands;

}
