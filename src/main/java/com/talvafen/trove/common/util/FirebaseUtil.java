package com.talvafen.trove.common.util;

import com.firebase.client.AuthData;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.talvafen.trove.AppConstants;

/**
 * Static class for all of our firebase interactions
 */
public class FirebaseUtil {

    /**
     * Get firebase instance with specific child authenticated using a custom token
     */
    public static Firebase getChildRef(String childPath) {
        // The reference is returned before authentication finishes. The handler only prints the
        // outcome, so callers get no signal of success or failure.
        Firebase baseFirebaseRef = new Firebase(getBaseUrl()).child(childPath);
        baseFirebaseRef.authWithCustomToken(getAuthToken(), new Firebase.AuthResultHandler() {
            @Override
            public void onAuthenticationError(FirebaseError firebaseError) {
                System.err.println("Login Failed! " + firebaseError.getMessage());
            }

            @Override
            public void onAuthenticated(AuthData authData) {
                System.out.println("Login Succeeded!");
            }
        });
        return baseFirebaseRef;
    }

    /**
     * Get base firebase Url configured for environment
     */
    public static String getBaseUrl() {
        // Built as prefix, app name, a dot, then domain.
        return AppConstants.HTTPS_PREFIX + AppConstants.FIREBASE_APP_NAME + "." + AppConstants.FIREBASE_DOMAIN;
    }

    /**
     * Get the custom token used to authenticate with firebase
     */
    public static String getAuthToken() {
        // The token is two AppConstants values joined with no separator.
        return AppConstants.STAGING_SECRET + AppConstants.TEST_CLIENT_TOKEN;
    }
}
