/*
 * Pins down how share-link ids are encoded and read back. OffsetIdConverter turns an id into an
 * offset base-36 string and back, and it can also read the id before a dash-separated slug.
 * LeadingLongParser reads the plain number before the first dash.
 */
package com.talvafen.trove.data.ids;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The ids of share links, as deep-link routing reads them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareLinkIdsTest {

    @Test
    public void encodedTreasureIdDecodesBackWithOrWithoutSlug() {
        String encoded = OffsetIdConverter.encodeId(5L);
        // 5 plus the offset of 8192 gives 8197, and 6×1296 + 11×36 + 25 = 8197, which spells 6bp
        // in base 36.
        assertEquals("6bp", encoded); // 8197 in base 36
        assertEquals(5L, OffsetIdConverter.decodeId(encoded));
        assertEquals(5L, OffsetIdConverter.decodeLeadingId(encoded + "-old-lamp"));
        // The upper-case form decodes to the same id, so decoding ignores letter case.
        assertEquals(5L, OffsetIdConverter.decodeId("6BP"));
    }

    @Test
    public void emptyEncodedIdDecodesBelowZero() {
        // An empty part before the dash counts as zero. Taking away the 8192 offset leaves -8192,
        // a negative id rather than an error.
        assertEquals(-8192L, OffsetIdConverter.decodeLeadingId("-old-lamp"));
    }

    @Test
    public void leadingLongIsParsedBeforeTheFirstDash() {
        assertEquals(42L, LeadingLongParser.parseLeadingLong("42-furniture"));
        assertEquals(42L, LeadingLongParser.parseLeadingLong("42"));
    }

    @Test(expected = NumberFormatException.class)
    public void leadingLongWithoutDigitsThrows() {
        // A leading dash leaves no digits to parse, so a NumberFormatException is thrown instead
        // of a default value being returned.
        LeadingLongParser.parseLeadingLong("-furniture");
    }
}
