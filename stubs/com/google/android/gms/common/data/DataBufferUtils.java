// Stand-in for Google Play Services' DataBufferUtils: copies a buffer's items into a list.
package com.google.android.gms.common.data;

import java.util.ArrayList;

public final class DataBufferUtils {
    private DataBufferUtils() {
    }

    /**
     * Neither freezes the items nor closes the buffer, unlike the library.
     */
    public static <T> ArrayList<T> freezeAndClose(Iterable<T> buffer) {
        ArrayList<T> items = new ArrayList<>();
        for (T item : buffer) {
            items.add(item);
        }
        return items;
    }
}
