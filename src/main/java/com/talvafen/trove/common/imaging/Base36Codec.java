/*
 * Converts between longs and base-36 text, using digits followed by letters in the case the caller
 * chooses. Encoding collects digits from least significant upward and then reverses them; decoding
 * reverses the text and sums each digit times its power of 36.
 */
package com.talvafen.trove.common.imaging;

public class Base36Codec {
    private static String alphabet(boolean uppercase) {
        return uppercase
                ? "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ"
                : "0123456789abcdefghijklmnopqrstuvwxyz";
    }

    // Zero encodes to an empty string.
    public static String encode(long input, boolean uppercase) {
        char[] alphabet = alphabet(uppercase).toCharArray();
        StringBuilder builder = new StringBuilder();
        // For a positive input, each pass emits the remainder as the next lowest digit. For
        // example, 1295 gives 35 and then 35 again, which reverses to "zz".
        for (; input != 0; input /= 36) {
            builder.append(alphabet[(int)(input % 36)]);
        }
        return builder.reverse().toString();
    }

    public static Long decode(String input, boolean uppercase) {
        long result = 0;
        String reversed = (new StringBuilder(input)).reverse().toString();
        // Case is folded to the chosen alphabet, so input in either case decodes.
        reversed = uppercase ? reversed.toUpperCase() : reversed.toLowerCase();
        String alphabet = alphabet(uppercase);
        int index = 0;
        for (char next : reversed.toCharArray()) {
            // Reversal makes index the digit's power. For "zz" the sum is 35·1 + 35·36 = 1295,
            // where Math.pow's double is cast to long.
            result += alphabet.indexOf(next) * (long) Math.pow(36.0, index);
            index++;
        }
        return result;
    }
}
