/*
 * Bus message with a treasure id, which TreasureHandler uses to load that treasure's detail; a
 * null id fails when it is unboxed there.
 */
package com.talvafen.trove.bus.event;

public class TreasureIdRequest {

    public final Long id;

    public TreasureIdRequest(Long id) {
        this.id = id;
    }
}
