/*
 * Tracks a listing's sale progress: offer counts, highest price, views, last action time and a
 * status stored as an integer id. setState and getState convert between that id and the
 * TreasureStatus enum. getStateText turns the status into either the enum's own text or a
 * localized string from Android resources.
 */
package com.talvafen.trove.web.listing;

import android.content.Context;

import com.talvafen.trove.R;
import com.talvafen.trove.data.enums.TreasureStatus;
import com.talvafen.trove.web.common.BaseDto;

import org.joda.time.DateTime;

public class SellingState extends BaseDto {
    public Integer offersCount;
    public Integer expiredOffers;
    public Integer activeOffers;
    public Double highestPrice;
    public Integer viewsCount;
    /**
     * Raw status id, public and so writable directly; the typed accessors go through
     * TreasureStatus.getId and fromId.
     */
    public Integer state;
    public DateTime lastAction;

    public void setState(TreasureStatus treasureStatus) {
        this.state = treasureStatus.getId();
    }

    public TreasureStatus getState() {
        return TreasureStatus.fromId(this.state);
    }

    public String getStateText() {
        // Uses the enum's toString, so this text is not localized; the Context overload gives
        // display text.
        return TreasureStatus.fromId(this.state).toString();
    }

    public String getStateText(Context context) {
        TreasureStatus s = TreasureStatus.fromId(this.state);

        // Each listed status maps to its own string resource; any other status falls back to the
        // enum's toString.
        switch (s) {
            case ACTIVE:
                return context.getResources().getString(R.string.treasure_active);
            case ACCEPTED:
                return context.getResources().getString(R.string.treasure_accepted);
            case SOLD:
                return context.getResources().getString(R.string.treasure_sold);
            case DELETED:
                return context.getResources().getString(R.string.treasure_deleted);
            case CENSORED:
                return context.getResources().getString(R.string.treasure_censored);
            case INACTIVE:
                return context.getResources().getString(R.string.treasure_inactive);
            case ACTIVE_PENDING:
                return context.getResources().getString(R.string.treasure_active_pending);
            case ERROR:
                return context.getResources().getString(R.string.treasure_error);
            case EXPIRED:
                return context.getResources().getString(R.string.treasure_expired);
            default:
                return TreasureStatus.fromId(this.state).toString();
        }

    }
}
