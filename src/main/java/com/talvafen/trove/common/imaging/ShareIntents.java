/*
 * Builds a share chooser Intent. Its main target is an email-typed ACTION_SEND, and its extra
 * entries are per-app ACTION_SEND intents for installed apps picked by package-name substrings.
 * Most matched apps get the body and url as text, one match gets only the url, and one gets a
 * subject and the email MIME type. Apps that match no substring are left out of the extra entries.
 * Building the chooser also logs a share campaign event.
 */
package com.talvafen.trove.common.imaging;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.provider.Telephony;

import com.talvafen.trove.R;
import com.talvafen.trove.common.analytics.tracker.AnalyticsTracker;
import com.talvafen.trove.common.analytics.constants.AnalyticsEvent;

import java.util.ArrayList;
import java.util.List;

public class ShareIntents {


    /**
     * Uses the invite subject resource as the subject and the given message as the body.
     */
    public static Intent createInviteIntent(Activity activity, String message, String url) {
        String inviteSubject = activity.getResources().getString(R.string.invite_subject);
        return createShareIntent(activity, inviteSubject, message, url);
    }

    /**
     * Same as createShareIntent, with the message as the subject.
     */
    public static Intent createShareIntent(Activity activity, String message, String url) {
        return createShareIntent(activity, message, message, url);
    }

    /**
     * Shared text is the body and url joined by one space. For example, body "Look" and url "u"
     * give "Look u".
     */
    public static Intent createShareIntent(Activity activity, String subject, String body, String url) {
        Resources resources = activity.getResources();
        Intent emailIntent = new Intent();
        emailIntent.setAction(Intent.ACTION_SEND);

        emailIntent.putExtra(Intent.EXTRA_TEXT, body + " " + url);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // message/rfc822 limits the chooser's own matches to apps that accept that MIME type.
        emailIntent.setType("message/rfc822");

        PackageManager pm = activity.getPackageManager();
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");

        Intent openInChooser = Intent.createChooser(emailIntent, resources.getString(R.string.share_chooser_text));
        // The query uses a separate text/plain intent, so the loop sees every app that accepts
        // plain-text shares, not only email apps.
        List<ResolveInfo> resInfo = pm.queryIntentActivities(sendIntent, 0);
        List<LabeledIntent> intentList = new ArrayList<>();

        String defaultSms = null;
        // getDefaultSmsPackage exists only from KitKat on. On older versions defaultSms stays null
        // and the SMS branch is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            defaultSms = Telephony.Sms.getDefaultSmsPackage(activity);
        }

        for (int i = 0; i < resInfo.size(); i++) {
            ResolveInfo ri = resInfo.get(i);
            String packageName = ri.activityInfo.packageName;
            // A package matched here is not added to the extra list. Instead it pins the chooser's
            // main intent to that package and attaches an image URI stream. If several packages
            // match, the last one wins, because setPackage overwrites.
            if (packageName.contains("android.email")) {
                emailIntent.setPackage(packageName);
                emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(resources.getString(R.string.invite_share_image_url)));
            } else {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");

                // The else-if order decides which branch applies when a package name contains more
                // than one substring. The default SMS app is checked first, so it always gets body
                // and url.
                if (defaultSms != null && packageName.contains(defaultSms)) {
                    intent.putExtra(Intent.EXTRA_TEXT, body + " " + url);
                } else if (packageName.contains("twitter")) {
                    intent.putExtra(Intent.EXTRA_TEXT, body + " " + url);
                } else if (packageName.contains("facebook")) {
                    // This is the only branch that sends the url without the body.
                    intent.putExtra(Intent.EXTRA_TEXT, url);
                } else if (packageName.contains("mms")) {
                    intent.putExtra(Intent.EXTRA_TEXT, body + " " + url);
                } else if (packageName.contains("android.gm")) {
                    intent.putExtra(Intent.EXTRA_TEXT, body + " " + url);
                    // The subject here is always the invite subject resource, even when a
                    // different subject was passed in.
                    intent.putExtra(Intent.EXTRA_SUBJECT, resources.getString(R.string.invite_subject));
                    intent.setType("message/rfc822");
                } else if (packageName.contains("android.apps.plus")) {
                    intent.putExtra(Intent.EXTRA_TEXT, body + " " + url);
                } else if (packageName.contains("linkedin")) {
                    intent.putExtra(Intent.EXTRA_TEXT, body + " " + url);
                } else if (packageName.contains("instagram")) {
                    intent.putExtra(Intent.EXTRA_TEXT, body + " " + url);
                } else if (packageName.contains("pinterest")) {
                    intent.putExtra(Intent.EXTRA_TEXT, body + " " + url);
                } else {
                    // Skip apps without a tailored share text
                    continue;
                }

                // Label and icon come from the resolved activity, so the entry shows the app's own
                // name and icon in the chooser.
                intentList.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
            }
        }

        // EXTRA_INITIAL_INTENTS puts these entries ahead of the chooser's own matches for the main
        // intent.
        LabeledIntent[] extraIntents = intentList.toArray(new LabeledIntent[intentList.size()]);
        openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);

        try {
            // Any analytics failure is swallowed, so it never prevents the chooser from being
            // returned.
            AnalyticsTracker.getInstance().trackCampaignEvent(AnalyticsEvent.SHARE, null);
        } catch (Exception ex) {
        }

        return openInChooser;
    }
}
