/*
 * Maps each ActivityType to the pieces of an activity line: getVerbResId gives a string resource
 * id for the verb, and getVerbEmoji gives an emoji suffix. Both handle the same seven types and
 * fall back for any other.
 */
package com.talvafen.trove.common.imaging;

import com.talvafen.trove.R;
import com.talvafen.trove.data.enums.ActivityType;

public class ActivityVerbs {
    /**
     * Any type outside the seven cases returns 0, which is never a valid Android resource id, so a
     * caller that resolves it without checking would fail.
     */
    public static int getVerbResId(ActivityType type) {
        int verbId;

        switch (type) {
            case Followed:
                verbId = R.string.verb_follow;
                break;
            case Heart:
                verbId = R.string.verb_like;
                break;
            case Listed:
                verbId = R.string.verb_list;
                break;
            case Offered:
                verbId = R.string.verb_offer;
                break;
            case Purchased:
                verbId = R.string.verb_purchased;
                break;
            case Sold:
                verbId = R.string.verb_sold;
                break;
            case Updated:
                verbId = R.string.verb_updated;
                break;
            default:
                verbId = 0;
        }

        return verbId;
    }

    /**
     * Each suffix begins with a space so it can be appended straight after the verb text.
     * Unhandled types get an empty string, so appending adds nothing.
     */
    public static String getVerbEmoji(ActivityType type) {
        String emoji;

        switch (type) {
            case Followed:
                emoji = " \uD83D\uDC4D";
                break;
            case Heart:
                emoji = " \uD83D\uDC95";
                break;
            case Listed:
                emoji = " \uD83C\uDF89";
                break;
            case Offered:
                // Offered is the only case that returns two emoji, separated by a space.
                emoji = " \uD83D\uDCB5 \uD83D\uDE00";
                break;
            case Purchased:
                emoji = " \uD83D\uDCB0";
                break;
            case Sold:
                emoji = " \uD83D\uDC4F";
                break;
            case Updated:
                emoji = " \u270F";
                break;
            default:
                emoji = "";
        }

        return emoji;
    }
}
