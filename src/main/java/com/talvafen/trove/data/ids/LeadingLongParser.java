package com.talvafen.trove.data.ids;

public class LeadingLongParser {

    public static long parseLeadingLong(String source) {
        // Parses out a leading long by looking for '-' then parsing any
        // preceding characters to a long.
        StringBuilder digiBuilder = new StringBuilder();
        for (char c : source.toCharArray()) {
            if (c == '-') {
                break;
            } else {
                digiBuilder.append(c);
            }
        }

        // Parses the characters before the first '-', or the whole string if there is none. An
        // empty prefix, from an empty string or a leading '-', makes Long.parseLong throw
        // NumberFormatException.
        return Long.parseLong(digiBuilder.toString());
    }
}
