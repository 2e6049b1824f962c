// Stand-in for Google Analytics' ecommerce Product.
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

public class Product {
    private final Map<String, String> fields = new HashMap<>();

    public Product setId(String id) {
        fields.put("id", id);
        return this;
    }

    public Product setName(String name) {
        fields.put("nm", name);
        return this;
    }

    public Product setCategory(String category) {
        fields.put("ca", category);
        return this;
    }

    public Product setPrice(double price) {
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
