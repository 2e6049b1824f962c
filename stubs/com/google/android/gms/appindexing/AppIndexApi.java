// Stand-in for Google Play Services' AppIndexApi: there is no index service here, so viewed actions are not reported anywhere.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;

public class AppIndexApi {
    /** start */
    public void a(GoogleApiClient client, Action action) {
    }

    /** end */
    public void b(GoogleApiClient client, Action action) {
    }
}
