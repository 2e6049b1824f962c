package com.talvafen.trove.web.model.parcel;

import com.talvafen.trove.web.common.BaseDto;

/**
 * Parcel details of a shippable listing; no member is read.
 */
public class Parcel extends BaseDto {
}
