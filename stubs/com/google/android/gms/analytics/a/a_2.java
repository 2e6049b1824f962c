// Stand-in for Google Analytics' ecommerce Product (obfuscated as analytics.a.a_2).
package com.google.android.gms.analytics.a;

import java.util.HashMap;
import java.util.Map;

public class a_2 {
    private final Map<String, String> fields = new HashMap<>();

    /** setId */
    public a_2 a(String id) {
        fields.put("id", id);
        return this;
    }

    /** setName */
    public a_2 b(String name) {
        fields.put("nm", name);
        return this;
    }

    /** setCategory */
    public a_2 c(String category) {
        fields.put("ca", category);
        return this;
    }

    /** setPrice */
    public a_2 a(double price) {
        fields.put("pr", Double.toString(price));
        return this;
    }

    public Map<String, String> fields(String prefix) {
        Map<String, String> prefixed = new HashMap<>();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            prefixed.put(prefix + field.getKey(), field.getValue());
        }
        return prefixed;
    }
}
