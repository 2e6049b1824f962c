/*
 * Holds the two referral credit counts as nullable Integers with Lombok accessors; nothing here
 * ties current to total.
 */
package com.talvafen.trove.web.promo;

import com.talvafen.trove.web.common.BaseDto;

import lombok.Data;

/**
 * Referral credit earned so far (current) out of the most that can be earned (total).
 */
@Data
public class Thermometer extends BaseDto {
    private Integer current;
    private Integer total;
}
