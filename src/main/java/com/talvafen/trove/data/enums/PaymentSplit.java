/*
 * Payment split kinds with ids 0 to 3, but no lookup from id.
 */
package com.talvafen.trove.data.enums;

public enum PaymentSplit {

    SINGLE(0),
    FIRST(1),
    SECOND(2),
    SKIP(3);

    private int id;

    PaymentSplit(int id) {
        this.id = id;
    }


    public int getId() { return id; }
}
