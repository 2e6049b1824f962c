/*
 * Contract for objects that expose a numeric remote identifier through a getter and a setter.
 */
package com.talvafen.trove.web.common;

public interface RemoteEntity {
    Long getRemoteId();
    void setRemoteId(Long l);
}
