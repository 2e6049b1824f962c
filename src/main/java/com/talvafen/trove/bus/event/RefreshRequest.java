/*
 * Empty bus marker that TreasureHandler answers by loading availabilities for the stored remote
 * user.
 */
package com.talvafen.trove.bus.event;

public class RefreshRequest {
}
