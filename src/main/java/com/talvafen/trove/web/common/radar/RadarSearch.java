package com.talvafen.trove.web.common.radar;

import com.talvafen.trove.web.common.BaseDto;

/**
 * Body of the radar calls; no member is read.
 */
public class RadarSearch extends BaseDto {
}
