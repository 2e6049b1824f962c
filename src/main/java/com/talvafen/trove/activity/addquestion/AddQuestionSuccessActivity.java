/*
 * Shows the result after a question has been created and offers ways to share it. newIntent packs
 * the created question's share URL, the first two item photos, the author name and the title into
 * extras. onCreate reads them back, with saved state taking priority, and the state is written
 * again on save. The success fragment triggers Facebook, Google or other sharing through the
 * listener methods. A successful Facebook or Google invite ends in onInviteSuccess, which records
 * analytics and finishes.
 */
package com.talvafen.trove.activity.addquestion;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.google.android.gms.appinvite.AppInviteInvitation;
import com.talvafen.trove.AppConstants;
import com.talvafen.trove.R;
import com.talvafen.trove.activity.BaseActivity;
import com.talvafen.trove.common.analytics.constants.AnalyticsEvent;
import com.talvafen.trove.common.analytics.tracker.AnalyticsTracker;
import com.talvafen.trove.common.imaging.ShareIntents;
import com.talvafen.trove.fragment.question.AddQuestionSuccessFragment;
import com.talvafen.trove.web.discovery.DiscoveryQuestion;

import java.util.ArrayList;
import java.util.List;

/**
 * The five string fields are filled from the launching intent or from saved state and feed the
 * fragment, the share texts and the invite dialogs.
 */
public class AddQuestionSuccessActivity extends BaseActivity implements AddQuestionSuccessFragment.SuccessActionListener {

    private String leftPhotoUrl;
    private String rightPhotoUrl;
    private String userName;
    private String questionText;
    private String shareUrl;

    /**
     * Receives Facebook dialog results through onActivityResult; it is created in onCreate, before
     * any invite dialog registers with it.
     */
    private CallbackManager callbackManager;
    private Toolbar toolbar;

    private String className = AddQuestionSuccessActivity.class.getName();

    @Override
    public String getLogTag() {
        return className;
    }

    /**
     * The created question must have at least two items, because indexes 0 and 1 are read directly
     * for the left and right photos.
     */
    public static Intent newIntent(Context context, DiscoveryQuestion createdQuestion) {
        Intent intent = new Intent(context, AddQuestionSuccessActivity.class);
        intent.putExtra("share_url_key", createdQuestion.getShareUrl());
        intent.putExtra("left_photo_url_key", createdQuestion.getItems().get(0).getPhotoUrl());
        intent.putExtra("right_photo_url_key", createdQuestion.getItems().get(1).getPhotoUrl());
        intent.putExtra("user_name_key", createdQuestion.getUser().getDisplayName());
        intent.putExtra("question_text_key", createdQuestion.getTitle());

        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareUrl = getIntent().getStringExtra("share_url_key");
        leftPhotoUrl = getIntent().getStringExtra("left_photo_url_key");
        rightPhotoUrl = getIntent().getStringExtra("right_photo_url_key");
        userName = getIntent().getStringExtra("user_name_key");
        questionText = getIntent().getStringExtra("question_text_key");

        // Saved state overrides the intent extras, so values saved before recreation win over the
        // launch values.
        if (savedInstanceState != null) {
            shareUrl = savedInstanceState.getString("share_url_key");
            leftPhotoUrl = savedInstanceState.getString("left_photo_url_key");
            rightPhotoUrl = savedInstanceState.getString("right_photo_url_key");
            userName = savedInstanceState.getString("user_name_key");
            questionText = savedInstanceState.getString("question_text_key");
        }

        // A missing or empty author name falls back to the app name, so the share title always has
        // a name to fill in.
        if (userName == null || userName.equals("")) {
            userName = AppConstants.APP_NAME;
        }

        callbackManager = CallbackManager.Factory.create();

        setContentView(R.layout.activity_add_question_success);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            // Show the up button
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The fragment gets only the two photo URLs; the other fields stay in the activity for
        // sharing.
        AddQuestionSuccessFragment addQuestionSuccessFragment = AddQuestionSuccessFragment.newInstance(leftPhotoUrl, rightPhotoUrl);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.add_question_success_fragment_container, addQuestionSuccessFragment, AddQuestionSuccessFragment.class.getName())
                .commit();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("share_url_key", shareUrl);
        outState.putString("left_photo_url_key", leftPhotoUrl);
        outState.putString("right_photo_url_key", rightPhotoUrl);
        outState.putString("user_name_key", userName);
        outState.putString("question_text_key", questionText);

        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        boolean handled = true;
        if (item.getItemId() == R.id.action_share) {
            try {
                // Analytics failures are swallowed so the share intent still starts.
                AnalyticsTracker.getInstance().trackEvent("OtherSharePressed");
            } catch (Exception e) {}

            startActivity(ShareIntents.createInviteIntent(this, getShareTitle(), shareUrl));
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_add_question, menu);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Facebook dialog results arrive through this method and are handed to the callback
        // manager first.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        // Request code 1 is the Google invite started in onShareGoogle; only RESULT_OK counts as a
        // successful invite.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                onInviteSuccess();
            }
        }
    }

    @Override
    public void onShareFacebook() {
        // If the Facebook invite dialog cannot be shown, the call does nothing and the user stays
        // on this screen.
        if (AppInviteDialog.canShow()) {
            AppInviteContent content = new AppInviteContent.Builder()
                    .setApplinkUrl(shareUrl)
                    .setPreviewImageUrl(leftPhotoUrl)
                    .build();
            AppInviteDialog appInviteDialog = new AppInviteDialog(this);
            // Only success ends the screen; cancel and error leave the user here to try another
            // way.
            appInviteDialog.registerCallback(callbackManager, new FacebookCallback<AppInviteDialog.Result>() {
                @Override
                public void onSuccess(AppInviteDialog.Result result) {
                    onInviteSuccess();
                }

                @Override
                public void onCancel() {}

                @Override
                public void onError(FacebookException e) {}
            });
            AppInviteDialog.show(this, content);
        }
    }

    @Override
    public void onShareGoogle() {
        Intent googleIntent = new AppInviteInvitation.IntentBuilder(getString(R.string.discovery_question_share_title))
                .setMessage(getString(R.string.discovery_question_share_message))
                .setDeepLink(Uri.parse(shareUrl))
                .build();

        // The request code must match the one onActivityResult checks.
        startActivityForResult(googleIntent, 1);
    }

    public void onInviteSuccess() {
        try {
            // Both analytics calls sit in one try block, so a failure in either one still lets
            // finish run.
            AnalyticsTracker.getInstance().trackCampaignEvent(AnalyticsEvent.INVITE_SUCCESS, null);
            AnalyticsTracker.getInstance().trackEvent("InviteSuccess");
        } catch (Exception e) {}

        finish();
    }

    private String getShareTitle() {
        // Fills the share-title format string with the author name and then the question text.
        return getString(R.string.discovery_question_share_title, userName, questionText);
    }

    private String getShareText() {
        // Joins parts with single spaces; for title T and URL U the result is "T U", and
        // getShareMessage below gives "T M U" when the message string is M.
        return getShareTitle() + ' ' + shareUrl;
    }

    private String getShareMessage() {
        return getShareTitle() + ' ' + getString(R.string.discovery_question_share_message) + ' ' + shareUrl;
    }

    @Override
    public void onShareOther() {
        Resources resources = this.getResources();
        String shareText = getShareText();
        String message = getShareMessage();

        // The chooser is built around this email intent, and apps matched in the loop below are
        // added as extra entries, each with its own text.
        Intent emailIntent = new Intent();
        emailIntent.setAction(Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_TEXT, message);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, resources.getString(R.string.invite_subject));
        emailIntent.setType("message/rfc822");

        PackageManager pm = getPackageManager();
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");

        Intent openInChooser = Intent.createChooser(emailIntent, resources.getString(R.string.share_chooser_text));
        // The plain-text send intent is used only for this lookup of apps that can share text.
        List<ResolveInfo> resInfo = pm.queryIntentActivities(sendIntent, 0);
        List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();
        for (int i = 0; i < resInfo.size(); i++) {
            // Extract the label, append it, and repackage it in a LabeledIntent
            ResolveInfo ri = resInfo.get(i);
            String packageName = ri.activityInfo.packageName;
            // Checked first, so the email app receives the image stream, and the chooser's base
            // intent is pinned to that app when one is found.
            if (packageName.contains("android.email")) {
                emailIntent.setPackage(packageName);

                Uri screenshotUri = Uri.parse(resources.getString(R.string.invite_share_image_url));
                emailIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
            } else if (packageName.contains("twitter") || packageName.contains("facebook") || packageName.contains("mms") || packageName.contains("android.gm") || packageName.contains("android.apps.plus")) {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");

                // Twitter and Google+ get title and URL, SMS gets the full message, Gmail gets the
                // full message with a subject as an email type.
                if (packageName.contains("twitter")) {
                    intent.putExtra(Intent.EXTRA_TEXT, shareText);
                } else if (packageName.contains("facebook")) {
                    // Facebook only gets the share URL
                    intent.putExtra(Intent.EXTRA_TEXT, shareUrl);
                } else if (packageName.contains("mms")) {
                    intent.putExtra(Intent.EXTRA_TEXT, message);
                } else if (packageName.contains("android.gm")) {
                    intent.putExtra(Intent.EXTRA_TEXT, message);
                    intent.putExtra(Intent.EXTRA_SUBJECT, resources.getString(R.string.invite_subject));
                    intent.setType("message/rfc822");
                } else if (packageName.contains("android.apps.plus")) {
                    intent.putExtra(Intent.EXTRA_TEXT, shareText);
                }

                // The entry keeps the app's own label and icon, so the chooser shows it like a
                // normal app.
                intentList.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
            }
        }

        LabeledIntent[] extraIntents = intentList.toArray(new LabeledIntent[intentList.size()]);

        openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
        startActivityForResult(openInChooser, 2);
    }
}
