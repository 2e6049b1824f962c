/*
 * Four entity kinds, without ids or an id lookup.
 */
package com.talvafen.trove.data.enums;

public enum EntityType {
    TREASURE, USER, TIMELINE, LOCATION
}
