/*
 * Names seven activity kinds, with no explicit ids or lookup.
 */
package com.talvafen.trove.data.enums;

public enum ActivityType {
    Listed, Updated, Heart, Followed, Offered, Purchased, Sold
}
