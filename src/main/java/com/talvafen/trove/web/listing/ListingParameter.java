/*
 * One name/value pair describing a listing attribute, both held as strings.
 */
package com.talvafen.trove.web.listing;

import com.talvafen.trove.web.common.BaseDto;

public class ListingParameter extends BaseDto {
    public String name;
    public String value;
}
