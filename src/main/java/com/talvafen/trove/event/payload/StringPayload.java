/*
 * Wraps one string; PersistenceHandler's handler for this payload never reads the value.
 */
package com.talvafen.trove.event.payload;

public class StringPayload {

    public final String value;

    public StringPayload(String value) {
        this.value = value;
    }

}
