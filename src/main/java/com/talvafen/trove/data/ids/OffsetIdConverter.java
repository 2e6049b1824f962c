/*
 * Converts numeric ids to and from short base-36 strings, shifting by a fixed offset: id 100 is
 * encoded as the value 8292, and decoding subtracts the offset back.
 */
package com.talvafen.trove.data.ids;

import com.talvafen.trove.common.imaging.Base36Codec;

public class OffsetIdConverter {

    // Offset added to an ID before it is encoded
    private static final long globalIdOffset = 8192;

    public static long decodeId(String base64Id) {
        long value = Base36Codec.decode(base64Id, false);
        value -= globalIdOffset;
        return value;
    }

    /**
     * A null id throws NullPointerException when unboxed into tmpId.
     */
    public static String encodeId(Long id) {
        long tmpId = id;
        tmpId += globalIdOffset;
        return Base36Codec.encode(tmpId, false);
    }

    /**
     * Decodes only the part before the first '-', or the whole string when there is none.
     */
    public static long decodeLeadingId(String base64Id) {
        // Decodes the encoded ID that precedes the first '-'
        StringBuilder digiBuilder = new StringBuilder();
        for (char c : base64Id.toCharArray()) {
            if (c == '-') {
                break;
            } else {
                digiBuilder.append(c);
            }
        }

        return decodeId(digiBuilder.toString());
    }
}
