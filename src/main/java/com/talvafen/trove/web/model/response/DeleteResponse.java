package com.talvafen.trove.web.model.response;

import com.talvafen.trove.web.common.BaseDto;

/**
 * Empty acknowledgement of a delete, update or add call.
 */
public class DeleteResponse extends BaseDto {
}
