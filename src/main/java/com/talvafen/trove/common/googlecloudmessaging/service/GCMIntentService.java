/*
 * Turns incoming GCM messages into system notifications. onHandleIntent lets only plain data
 * messages through. handleData builds either a MixpanelNotification from flat bundle keys or a
 * ServerNotification from JSON, and showNotification renders it. showNotification takes its deep
 * link from buildIntent, which switches on targetFor. Work runs on the IntentService worker
 * thread, so the blocking image download in BitmapLoader stays off the main thread.
 */
package com.talvafen.trove.common.googlecloudmessaging.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.talvafen.trove.AppConstants;
import com.talvafen.trove.R;
import com.talvafen.trove.activity.buyingselling.SellingDetailsActivity;
import com.talvafen.trove.activity.market.ItemDetailsActivity;
import com.talvafen.trove.activity.market.TreasuresByCategoryActivity;
import com.talvafen.trove.activity.messaging.MessagesActivity;
import com.talvafen.trove.activity.profile.UserProfileActivity;
import com.talvafen.trove.common.googlecloudmessaging.image.BitmapLoader;
import com.talvafen.trove.common.googlecloudmessaging.payload.MixpanelNotification;
import com.talvafen.trove.common.googlecloudmessaging.payload.NotificationData;
import com.talvafen.trove.common.googlecloudmessaging.payload.ServerNotification;
import com.talvafen.trove.common.googlecloudmessaging.type.NotificationTarget;
import com.talvafen.trove.common.googlecloudmessaging.type.NotificationType;
import com.talvafen.trove.common.imaging.BitmapUtils;
import com.talvafen.trove.common.logging.Logger;
import com.talvafen.trove.web.net.json.GsonFactory;

public class GCMIntentService extends IntentService {

	private static final String TAG = GCMIntentService.class.getName();

	/**
	 * The name passed to super names the IntentService worker thread.
	 */
	public GCMIntentService() {
		super(GCMIntentService.class.getName());
	}

	/**
	 * The manager is fetched again on each showNotification call; the field only carries it within
	 * that call.
	 */
	private NotificationManager notificationManager;

	/**
	 * Checks run in priority order: type MESSAGE first, then the three seller types, then the
	 * first non-null of treasure, category and profile user id, with MAIN as the fallback. For
	 * example, a GOT_AN_OFFER payload with a treasure id goes to SELLING_DETAIL rather than
	 * TREASURE_DETAIL, because the type test wins. A Mixpanel payload with both treasure and
	 * category ids goes to TREASURE_DETAIL.
	 */
	public static NotificationTarget targetFor(NotificationData data) {
		if (data.getType() == NotificationType.MESSAGE) {
			return NotificationTarget.MESSAGING;
		} else if (data.getType() == NotificationType.GOT_AN_OFFER ||
				(data.getType() == NotificationType.SELLER_PICKUP_PAST_IS_TRANSACTION_COMPLETE) ||
				(data.getType() == NotificationType.SELLER_NO_PICKUP_IS_TRANSACTION_COMPLETE)) {
			return NotificationTarget.SELLING_DETAIL;
		} else if (data.getTreasureId() != null) {
			return NotificationTarget.TREASURE_DETAIL;
		} else if (data.getCategoryId() != null) {
			return NotificationTarget.CATEGORY;
		} else if (data.getProfileUserId() != null) {
			return NotificationTarget.USER_PROFILE;
		} else {
			return NotificationTarget.MAIN;
		}
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		// The literals match the GoogleCloudMessaging message-type strings. Only "gcm" carries a
		// payload to display; send errors and deleted-message notices are acknowledged with no
		// action.
		String messageType = gcm.getMessageType(intent);
		Bundle extras = intent.getExtras();
		if ("send_error".equals(messageType)) {
			/* Do nothing */
		} else if ("deleted_messages".equals(messageType)) {
			/* Do nothing */
		} else if ("gcm".equals(messageType)) {
			handleData(extras);
		}
		// Runs after every message type so the wake lock held for this wakeful intent is released.
		GCMBroadcastReceiver.completeWakefulIntent(intent);
	}

	private void handleData(Bundle bundle) {
        // The presence of mp_message decides the payload kind and takes precedence over a data
        // key. Ids arrive as strings and go through Long.parseLong, which throws
        // NumberFormatException on non-numeric text. An absent key leaves its field null.
        if (bundle.containsKey(MixpanelNotification.MP_MESSAGE_KEY)) {
            MixpanelNotification mixpanelNotification = new MixpanelNotification();
            mixpanelNotification.setMpMessage(bundle.getString(MixpanelNotification.MP_MESSAGE_KEY));
            mixpanelNotification.setMpCampaignId(bundle.getString(MixpanelNotification.MP_CAMPAIGN_ID_KEY));
            if (bundle.containsKey(MixpanelNotification.TREASURE_ID_KEY)) {
                mixpanelNotification.setTreasureId(Long.parseLong(bundle.getString(MixpanelNotification.TREASURE_ID_KEY)));
            }
            if (bundle.containsKey(MixpanelNotification.CATEGORY_ID_KEY)) {
                mixpanelNotification.setCategoryId(Long.parseLong(bundle.getString(MixpanelNotification.CATEGORY_ID_KEY)));
            }
            if (bundle.containsKey(MixpanelNotification.PROFILE_USER_ID_KEY)) {
                mixpanelNotification.setProfileUserId(Long.parseLong(bundle.getString(MixpanelNotification.PROFILE_USER_ID_KEY)));
            }
            if (bundle.containsKey(MixpanelNotification.PHOTO_URL_KEY)) {
                mixpanelNotification.setPhotoUrl(bundle.getString(MixpanelNotification.PHOTO_URL_KEY));
            }
            showNotification(mixpanelNotification);
        } else if (bundle.containsKey("data")) {
            String data = bundle.getString("data");
            // Gson maps the JSON object's fields onto ServerNotification by field name.
            showNotification(GsonFactory.create().fromJson(data, ServerNotification.class));
        }
    }

	private void showNotification(NotificationData notificationData) {
		// buildIntent returns null only from its default branch, and no NotificationTarget value
		// reaches that branch, so setFlags always has an intent here.
		Intent deepLinkIntent = buildIntent(notificationData);
        deepLinkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Serves as the PendingIntent request code, so notifications from different moments get
        // separate PendingIntents instead of overwriting each other's extras. The 28-bit mask
        // keeps the int cast non-negative. For example, 0x18F2A3B4C5D ms masks to 0xA3B4C5D.
        int uniqueId = (int) (System.currentTimeMillis() & 0xfffffff);
		Intent parentIntent = new Intent(this, TreasuresByCategoryActivity.class);
        parentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The synthetic back stack puts the category list beneath the deep-link screen, so Back
        // from the target lands in the app rather than leaving it.
        PendingIntent pendingIntent = TaskStackBuilder.create(this)
				.addNextIntent(parentIntent)
				.addNextIntent(deepLinkIntent)
				.getPendingIntent(uniqueId, 0);

		notificationManager = (NotificationManager)
				this.getSystemService(Context.NOTIFICATION_SERVICE);

		// The message is set as both the collapsed text and BigTextStyle text, so a long message
		// can expand.
		NotificationCompat.Builder mBuilder =
				new NotificationCompat.Builder(this)
						.setContentTitle(AppConstants.MARKET_NAME)
						.setContentText(notificationData.getMessage())
						.setColor(getResources().getColor(R.color.trove_blue))
						.setSmallIcon(R.drawable.ic_stat_name)
						.setStyle(new NotificationCompat.BigTextStyle()
								.bigText(notificationData.getMessage()))
						.setContentIntent(pendingIntent);

		// This is a blocking download; a null photo URL or a failed load just leaves the
		// notification without a large icon.
		Bitmap imageBitmap = BitmapLoader.loadBitmap(notificationData.getPhotoUrl());
		if (imageBitmap != null) {
			Bitmap roundedBitmap = BitmapUtils.toCircle(imageBitmap);
			mBuilder.setLargeIcon(roundedBitmap);
		}

        // The sound comes from a raw resource addressed by package URI. setSound supplies the
        // sound, so the defaults cover only vibration and lights.
        Uri soundUri = Uri.parse("android.resource://" + this.getPackageName() + "/raw/cash_register");
        mBuilder.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
        mBuilder.setSound(soundUri);

		try {
			// The type's numeric value is the notification id, so a newer notification of the same
			// type replaces the earlier one. On any exception, the notification is built again
			// with defaults cleared and keeps the custom sound; an exception on that retry
			// propagates.
			notificationManager.notify(notificationData.getType().getValue(), mBuilder.build());
		} catch (Exception e) {
			/* Retry without default vibration and lights */
			mBuilder.setDefaults(0);
			notificationManager.notify(notificationData.getType().getValue(), mBuilder.build());
		}
	}

	/**
	 * Maps the chosen target to an activity intent. Every branch sets FROM_PUSH_NOTIFICATION_KEY
	 * and the MAIN action with LAUNCHER category. Ids go in as Long extras and may be null, as
	 * with SELLING_DETAIL for a GOT_AN_OFFER payload that has no treasure id.
	 */
	private Intent buildIntent(NotificationData data) {

		Intent intent = null;

		switch(targetFor(data)) {
			case CATEGORY:
				intent = new Intent(this, TreasuresByCategoryActivity.class);
				intent.putExtra(AppConstants.REMOTE_CATEGORY_ID_KEY, data.getCategoryId());
				intent.putExtra(AppConstants.FROM_PUSH_NOTIFICATION_KEY, true);
                intent.setAction("android.intent.action.MAIN");
                intent.addCategory("android.intent.category.LAUNCHER");
				break;
			case MESSAGING:
                // The messages screen is built by its own factory from the treasure and sender
                // ids, then gets the same push flag and launcher action as the other branches.
                intent = MessagesActivity.createIntent(data.getTreasureId(), data.getSenderId(), this);
                intent.putExtra(AppConstants.FROM_PUSH_NOTIFICATION_KEY, true);
                intent.setAction("android.intent.action.MAIN");
                intent.addCategory("android.intent.category.LAUNCHER");
                break;
			case MAIN:
				intent = new Intent(this, TreasuresByCategoryActivity.class);
				intent.putExtra(AppConstants.FROM_PUSH_NOTIFICATION_KEY, true);
                intent.setAction("android.intent.action.MAIN");
                intent.addCategory("android.intent.category.LAUNCHER");
				break;
			case USER_PROFILE:
                // The profile intent comes from the activity's factory, keyed by the payload's
                // profile user id.
                intent = UserProfileActivity.createIntent(data.getProfileUserId(), this);
                intent.putExtra(AppConstants.FROM_PUSH_NOTIFICATION_KEY, true);
                intent.setAction("android.intent.action.MAIN");
                intent.addCategory("android.intent.category.LAUNCHER");
				break;
			case SELLING_DETAIL:
                intent = new Intent(this, SellingDetailsActivity.class);
                intent.putExtra(AppConstants.REMOTE_TREASURE_ID_KEY, data.getTreasureId());
                intent.putExtra(AppConstants.FROM_PUSH_NOTIFICATION_KEY, true);
                intent.setAction("android.intent.action.MAIN");
                intent.addCategory("android.intent.category.LAUNCHER");
				break;
			case TREASURE_DETAIL:
                intent = new Intent(this, ItemDetailsActivity.class);
				intent.putExtra(AppConstants.FROM_PUSH_NOTIFICATION_KEY, true);
				intent.putExtra(AppConstants.REMOTE_TREASURE_ID_KEY, data.getTreasureId());
                intent.setAction("android.intent.action.MAIN");
                intent.addCategory("android.intent.category.LAUNCHER");
				break;
			// No NotificationTarget value reaches this branch; it would leave intent null.
			default:
				Logger.info("Default Case");
				break;
		}
		return intent;
	}
}
