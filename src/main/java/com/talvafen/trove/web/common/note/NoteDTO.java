package com.talvafen.trove.web.common.note;

import com.talvafen.trove.web.common.BaseDto;

/**
 * Body of the notes calls; no member is read.
 */
public class NoteDTO extends BaseDto {
}
