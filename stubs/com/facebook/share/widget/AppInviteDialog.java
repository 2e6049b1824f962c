// Stand-in for the Facebook SDK's AppInviteDialog: there is no Facebook app or host here, so it cannot show.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog {
    public AppInviteDialog(Activity activity) {
    }

    public static boolean canShow() {
        return false;
    }

    public static void show(Activity activity, AppInviteContent content) {
    }

    /**
     * Both arguments are ignored, so no result reaches the callback.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
    }

    public static final class Result {
    }
}
