/*
 * String helpers that produce case variants of a word and check that input is non-empty and
 * email-shaped.
 */
package com.talvafen.trove.common.imaging;

import android.text.TextUtils;
import android.util.Patterns;

import java.util.ArrayList;
import java.util.List;

public class TextHelper {
    /**
     * Returns the lower, capitalized and upper forms in that order. For example, "hELLo" gives
     * "hello", "Hello", "HELLO". Empty input gives three empty strings, and null throws.
     */
    public static List<String> getCaseVariants(String inVal) {

        List<String> result = new ArrayList<>();
        char[] charInVal = inVal.toLowerCase().toCharArray();

        // Guards charAt(0), which would throw on an empty string.
        if (charInVal.length != 0) {
            charInVal[0] = Character.toUpperCase(inVal.charAt(0));
        }

        result.add(inVal.toLowerCase());
        result.add(new String(charInVal));
        result.add(inVal.toUpperCase());

        return result;
    }

    public static boolean isValidEmail(CharSequence target) {
        // isEmpty runs first, so null or empty input returns false before any pattern matching.
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }
}
