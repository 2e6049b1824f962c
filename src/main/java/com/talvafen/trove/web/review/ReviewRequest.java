package com.talvafen.trove.web.review;

import com.talvafen.trove.web.common.BaseDto;

/**
 * Body of a new review; no member is set.
 */
public class ReviewRequest extends BaseDto {
}
