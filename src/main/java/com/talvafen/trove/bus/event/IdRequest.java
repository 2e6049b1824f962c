/*
 * Bus message carrying one id, which TreasureHandler treats as an offer id when it loads a
 * treasure.
 */
package com.talvafen.trove.bus.event;

public class IdRequest {

    public final Long id;

    public IdRequest(Long id) {
        this.id = id;
    }
}
