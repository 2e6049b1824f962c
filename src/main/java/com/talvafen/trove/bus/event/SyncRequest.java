/*
 * Empty bus marker that TreasureHandler answers by calling loadCurrentUser with no listener.
 */
package com.talvafen.trove.bus.event;

public class SyncRequest {
}
