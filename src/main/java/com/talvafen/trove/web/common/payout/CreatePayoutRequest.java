package com.talvafen.trove.web.common.payout;

import com.talvafen.trove.web.common.BaseDto;

/**
 * Body of a new payout; no member is set.
 */
public class CreatePayoutRequest extends BaseDto {
}
