// Stand-in for Google Analytics' ecommerce ProductAction (obfuscated as analytics.a.b_2).
package com.google.android.gms.analytics.a;

import java.util.HashMap;
import java.util.Map;

public class b_2 {
    private final Map<String, String> fields = new HashMap<>();

    public b_2(String action) {
        fields.put("&pa", action);
    }

    /** setProductActionList */
    public b_2 c(String list) {
        fields.put("&pal", list);
        return this;
    }

    /** setTransactionId */
    public b_2 a(String transactionId) {
        fields.put("&ti", transactionId);
        return this;
    }

    /** setCheckoutStep */
    public b_2 a(int step) {
        fields.put("&cos", Integer.toString(step));
        return this;
    }

    /** setCheckoutOptions */
    public b_2 b(String options) {
        fields.put("&col", options);
        return this;
    }

    public Map<String, String> fields() {
        return new HashMap<>(fields);
    }
}
