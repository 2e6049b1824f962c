/*
 * Wraps a Volley error; on receipt PersistenceHandler deletes all stored promos and ignores the
 * error.
 */
package com.talvafen.trove.event.payload;

import com.android.volley.VolleyError;

public class VolleyErrorPayload {

    public final VolleyError error;

    public VolleyErrorPayload(VolleyError error) {
        this.error = error;
    }
}
