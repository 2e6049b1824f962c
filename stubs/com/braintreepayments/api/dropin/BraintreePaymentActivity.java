// Stand-in for Braintree's drop-in BraintreePaymentActivity: billing, so it finishes unpaid (RESULT_CANCELED); only a nonce a test puts in nonceForTest is returned.
package com.braintreepayments.api.dropin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class BraintreePaymentActivity extends Activity {
    public static final String EXTRA_PAYMENT_METHOD_NONCE = "com.braintreepayments.api.dropin.EXTRA_PAYMENT_METHOD_NONCE";

    /** Set by tests only; null means no payment was made. */
    public static volatile String nonceForTest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String nonce = nonceForTest;
        if (nonce == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_PAYMENT_METHOD_NONCE, nonce));
        }
        // Finishes at once without showing any payment form, unlike the drop-in, which waits for
        // the user.
        finish();
    }
}
