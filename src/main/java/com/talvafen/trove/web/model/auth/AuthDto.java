/*
 * Empty transfer type that extends BaseDto and declares no fields of its own.
 */
package com.talvafen.trove.web.model.auth;

import com.talvafen.trove.web.common.BaseDto;

public class AuthDto extends BaseDto {
}
