/*
 * Carries one invite text per share channel through Lombok-generated accessors, with no logic or
 * checks of its own.
 */
package com.talvafen.trove.web.promo;

import com.talvafen.trove.web.common.BaseDto;

import lombok.Data;

/**
 * The invite text for each share channel.
 */
@Data
public class ShareMessages extends BaseDto {
    private String email;
    private String sms;
    private String twitter;
    private String facebook;
    private String google;
}
