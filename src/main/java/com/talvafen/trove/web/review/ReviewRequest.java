/*
 * A plain request body whose public fields callers set directly; rating is a nullable Double with
 * no range check.
 */
package com.talvafen.trove.web.review;

import com.talvafen.trove.web.common.BaseDto;

/**
 * Body of a new review: the buyer rates the seller of a settled treasure.
 */
public class ReviewRequest extends BaseDto {
    public String treasureId;
    public Double rating;
    public String detail;
}
