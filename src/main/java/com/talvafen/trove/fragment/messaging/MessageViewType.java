/*
 * Numbers the five list row kinds used as adapter view types, with codes 0 to 4 in declaration
 * order.
 */
package com.talvafen.trove.fragment.messaging;

public enum MessageViewType {
  UNKNOWN(0),
  TEXT_SENT(1),
  TEXT_RECEIVED(2),
  OFFER_SENT(3),
  OFFER_RECEIVED(4);

  private int code;

  MessageViewType(int code) {
    this.code = code;
  }

  public int getCode() {
    return code;
  }
}
