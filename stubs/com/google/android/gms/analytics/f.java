// Stand-in for Google Analytics' HitBuilders (obfuscated as analytics.f): builds the hit's parameter map.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class f {
    /** ScreenViewBuilder */
    public static class d_2 {
        private final Map<String, String> hit = new HashMap<>();
        private int products;

        public d_2() {
            hit.put("&t", "screenview");
        }

        /** addProduct */
        public d_2 a(com.google.android.gms.analytics.a.a_2 product) {
            hit.putAll(product.fields("&pr" + (++products)));
            return this;
        }

        /** setProductAction */
        public d_2 a(com.google.android.gms.analytics.a.b_2 action) {
            hit.putAll(action.fields());
            return this;
        }

        /** build */
        public Map<String, String> a() {
            return new HashMap<>(hit);
        }
    }

    /** EventBuilder */
    public static class a_2 {
        private final Map<String, String> hit = new HashMap<>();

        public a_2() {
            hit.put("&t", "event");
        }

        /** setCategory */
        public a_2 a(String category) {
            hit.put("&ec", category);
            return this;
        }

        /** setAction */
        public a_2 b(String action) {
            hit.put("&ea", action);
            return this;
        }

        /** build */
        public Map<String, String> a() {
            return new HashMap<>(hit);
        }
    }
}
