// Stand-in for Braintree's drop-in Customization: the texts shown on the payment screen, passed in the intent.
package com.braintreepayments.api.dropin;

import java.io.Serializable;

public class Customization implements Serializable {
    private String primaryDescription;
    private String secondaryDescription;
    private String amount;
    private String submitButtonText;

    public static class CustomizationBuilder {
        private final Customization customization = new Customization();

        public CustomizationBuilder primaryDescription(String text) {
            customization.primaryDescription = text;
            return this;
        }

        public CustomizationBuilder secondaryDescription(String text) {
            customization.secondaryDescription = text;
            return this;
        }

        public CustomizationBuilder amount(String text) {
            customization.amount = text;
            return this;
        }

        public CustomizationBuilder submitButtonText(String text) {
            customization.submitButtonText = text;
            return this;
        }

        public Customization build() {
            return customization;
        }
    }
}
