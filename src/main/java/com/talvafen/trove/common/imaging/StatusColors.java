/*
 * Maps offer and treasure status enum values to color resource IDs, not to resolved color values.
 * Callers must still resolve the returned ID against resources. A status without a case returns 0,
 * which is not a valid resource ID.
 */
package com.talvafen.trove.common.imaging;

import com.talvafen.trove.R;
import com.talvafen.trove.data.enums.OfferStatus;
import com.talvafen.trove.data.enums.TreasureStatus;

public class StatusColors {
    public static int offerStatusColor(OfferStatus status) {
        // Switching on a null status throws NullPointerException.
        switch (status) {
            case ACTIVE:
                return R.color.offer_active;
            case ACCEPTED:
                return R.color.offer_accepted;
            case DECLINED_BY_SELLER:
                return R.color.offer_declined_by_seller;
            case EXPIRED:
                return R.color.offer_expired;
            case CANCELLED_BY_BUYER:
                return R.color.offer_cancelled_by_buyer;
            case OLD:
                return R.color.offer_old;
            case SETTLED:
                return R.color.offer_settled;
            case ERROR:
                return R.color.offer_error;
            case SHIPPED:
                return R.color.offer_shipped;
            // Reached by any OfferStatus constant not listed above. The returned 0 should be
            // checked before it is resolved as a color.
            default:
                return 0;
        }
    }

    /**
     * Same contract as offerStatusColor, applied to treasure statuses.
     */
    public static int treasureStatusColor(TreasureStatus status) {
        switch (status) {
            case ACTIVE:
                return R.color.treasure_active;
            case ACCEPTED:
                return R.color.treasure_accepted;
            case SOLD:
                return R.color.treasure_sold;
            case DELETED:
                return R.color.treasure_deleted;
            case CENSORED:
                return R.color.treasure_censored;
            case INACTIVE:
                return R.color.treasure_inactive;
            case ACTIVE_PENDING:
                return R.color.treasure_active_pending;
            case ERROR:
                return R.color.treasure_error;
            case EXPIRED:
                return R.color.treasure_expired;
            // Any treasure status without a case yields 0.
            default:
                return 0;
        }
    }
}
