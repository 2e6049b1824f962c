/*
 * Tests the treasure detail screen against the StandIn server, calling its HTTP endpoints directly
 * with raw JSON. setUp makes a new user whose token is kept in seller, posts RADIO as that user,
 * then launches. open builds ItemDetailsActivity for the current id and waits until the title
 * shows. The app's own user, whose token comes from AuthManager.getAuthToken, acts as the buyer,
 * and reassigning id points later open calls at another treasure. The tests cover sharing,
 * favourites, reports, where the next-step button leads, completing an offer and reviewing the
 * seller, photos and the seller's profile, cancelling offers, messaging, and the referral popup.
 */
package com.talvafen.trove.activity.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talvafen.trove.AppConstants;
import com.talvafen.trove.R;
import com.talvafen.trove.StandIn;
import com.talvafen.trove.activity.WebViewActivity;
import com.talvafen.trove.activity.buyingselling.SellingDetailsActivity;
import com.talvafen.trove.activity.messaging.MessagesActivity;
import com.talvafen.trove.activity.offer.AddOfferActivity;
import com.talvafen.trove.activity.profile.UserProfileActivity;
import com.talvafen.trove.activity.referral.NewReferralActivity;
import com.talvafen.trove.fragment.login.LoginDialogFragment;
import com.talvafen.trove.fragment.profile.ConfirmDialogFragment;
import com.talvafen.trove.web.auth.AuthManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ItemDetailsActivityTest {

    private StandIn standIn;
    private JsonObject treasure;
    private long id;
    private String seller;

    /**
     * The listing body for each posted treasure. open waits for its name, and the first test
     * checks its details text.
     */
    static final String RADIO = "{\"name\":\"Old radio\",\"category_id\":\"5\",\"price\":25,"
            + "\"fixed_price\":false,\"details\":\"Works fine\",\"location\":{\"lat\":40.7,\"lng\":-74.0,\"city\":\"New York\"},"
            + "\"payment_methods\":{\"cash_payments_allowed\":true,\"credit_payments_allowed\":false},"
            + "\"delivery_methods\":{\"in_person_pickup_allowed\":true,\"shipping_allowed\":false}}";

    @Before
    public void setUp() throws Exception {
        standIn = StandIn.start();
        seller = standIn.newUser();
        treasure = standIn.call("POST", "/treasures", seller, RADIO).getAsJsonObject();
        // The create response supplies treasure_id here and share_link for the share test.
        id = treasure.get("treasure_id").getAsLong();
        standIn.launch();
    }

    @After
    public void tearDown() throws Exception {
        standIn.stop();
    }

    ItemDetailsActivity open() throws Exception {
        ItemDetailsActivity activity = Robolectric.buildActivity(ItemDetailsActivity.class,
                ItemDetailsActivity.createIntent(id, org.robolectric.RuntimeEnvironment.getApplication())).setup().get();
        TextView title = activity.findViewById(R.id.treasure_title_text_view);
        // contentEquals compares the CharSequence from getText directly, and the title appears
        // only after the server answers.
        StandIn.await("the treasure", () -> "Old radio".contentEquals(title.getText()));
        return activity;
    }

    @Test
    public void showsTheTreasureAndSharesItsLink() throws Exception {
        ItemDetailsActivity activity = open();
        assertEquals("Works fine", ((TextView) activity.findViewById(R.id.treasure_detail_text_view)).getText().toString());

        shadowOf(activity).clickMenuItem(R.id.action_share);
        Intent share = shadowOf(activity).getNextStartedActivity();
        Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
        // The share may be a chooser that wraps the send intent or the send intent itself, so the
        // text is read from whichever one holds it.
        assertTrue((sent == null ? share : sent).getStringExtra(Intent.EXTRA_TEXT).contains(treasure.get("share_link").getAsString()));
    }

    @Test
    public void favouriteRoundTripAndReport() throws Exception {
        ItemDetailsActivity activity = open();
        activity.findViewById(R.id.treasure_favorite_icon_image_view).performClick();
        // The app user's favourites on the server must hold exactly one entry after the first tap.
        StandIn.await("the favourite", () -> standIn.call("GET", "/favorites", AuthManager.getAuthToken(), null).getAsJsonArray().size() == 1);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(activity.findViewById(R.id.swipe_container), "mListener")).onRefresh(); // a pull
        // Lets the reload from the pull finish, so the second tap acts on fresh state and must
        // remove the favourite.
        StandIn.settle();
        activity.findViewById(R.id.treasure_favorite_icon_image_view).performClick();
        StandIn.await("no favourite", () -> standIn.call("GET", "/favorites", AuthManager.getAuthToken(), null).getAsJsonArray().size() == 0);

        activity.findViewById(R.id.report_problem_text).performClick();
        AlertDialog report = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(report).getView()).setText("Stolen goods");
        report.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The report counts as sent once the success toast appears.
        StandIn.await("the report", () -> activity.getString(R.string.report_item_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps the next-step button once the server's answer has set its step; returns what it started. */
    static Intent nextStep(ItemDetailsActivity activity) throws Exception {
        // The tap is repeated on each try, because the button starts something only after the
        // server's answer has set its step.
        return StandIn.await("the next step", () -> {
            activity.findViewById(R.id.next_button).performClick();
            return shadowOf(activity).getNextStartedActivity();
        });
    }

    @Test
    public void aBuyerMakesAnOfferAndTheOwnerSeesSellingDetails() throws Exception {
        // The app user does not own the seller's treasure, so the next step is AddOfferActivity
        // for that id.
        Intent next = nextStep(open());
        assertEquals(AddOfferActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(id, next.getLongExtra(AppConstants.REMOTE_TREASURE_ID_KEY, 0));

        // A treasure posted with the app user's own token belongs to that user, so the next step
        // on it becomes SellingDetailsActivity.
        id = standIn.call("POST", "/treasures", AuthManager.getAuthToken(), RADIO).getAsJsonObject().get("treasure_id").getAsLong();
        next = nextStep(open());
        assertEquals(SellingDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(id, next.getLongExtra(AppConstants.REMOTE_TREASURE_ID_KEY, 0));
    }

    @Test
    public void theBuyerCompletesAnAcceptedOfferThenReviewsTheSeller() throws Exception {
        // The app user offers 20, then the seller reads that single offer's id and accepts it with
        // PUT /offers.
        standIn.call("POST", "/offers", AuthManager.getAuthToken(), "{\"treasure_id\":" + id + ",\"amount\":20,\"payment_type\":1,\"delivery_type\":0}");
        String offer = standIn.call("GET", "/offers/treasure/" + id, seller, null).getAsJsonArray().get(0)
                .getAsJsonObject().get("offer_id").getAsString();
        standIn.call("PUT", "/offers", seller, "{\"offer_id\":" + offer + "}");

        ItemDetailsActivity accepted = open();
        // Tapped until a dialog appears. Its positive button completes the purchase, and the
        // completed toast confirms it.
        AlertDialog complete = StandIn.await("the complete step", () -> {
            accepted.findViewById(R.id.next_button).performClick();
            return (AlertDialog) ShadowAlertDialog.getLatestDialog();
        });
        complete.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StandIn.await("the completion", () -> accepted.getString(R.string.completed).equals(ShadowToast.getTextOfLatestToast()));

        // A new screen opened after completion offers a review as its next step, shown as
        // ConfirmDialogFragment.
        ItemDetailsActivity activity = open();
        StandIn.await("the review step", () -> {
            activity.findViewById(R.id.next_button).performClick();
            return activity.getSupportFragmentManager().findFragmentByTag(ConfirmDialogFragment.TAG);
        });
        ConfirmDialogFragment review = (ConfirmDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(ConfirmDialogFragment.TAG);
        ((RatingBar) review.getView().findViewById(R.id.review_rating_bar)).setRating(4);
        ((EditText) review.getView().findViewById(R.id.review_comment_edit_text)).setText("Friendly seller");
        review.getView().findViewById(R.id.review_confirm_button).performClick();

        // Reviews are filed under the seller's user_id, which comes from /user with the seller's
        // token.
        String sellerId = standIn.call("GET", "/user", seller, null).getAsJsonObject().get("user_id").getAsString();
        JsonArray reviews = StandIn.await("the review", () -> {
            JsonArray list = standIn.call("GET", "/reviews/user/" + sellerId, seller, null).getAsJsonArray();
            return list.size() > 0 ? list : null;
        });
        assertEquals("Friendly seller", reviews.get(0).getAsJsonObject().get("detail").getAsString());
        // The stored review must keep the comment and the rating of 4 set on the dialog.
        assertEquals(4, reviews.get(0).getAsJsonObject().get("rating").getAsInt());
    }

    /** Adds a photo to the treasure as the seller's upload does (multipart part "image"). */
    void addPhoto() throws Exception {
        // Sends one multipart part named image with the boundary "b". ISO_8859_1 writes each
        // character as one byte.
        java.net.HttpURLConnection upload = (java.net.HttpURLConnection) new java.net.URL(standIn.url + "/photo/treasure/" + id).openConnection();
        upload.setRequestMethod("POST");
        upload.setRequestProperty("X-Auth-Token", seller);
        upload.setRequestProperty("Content-Type", "multipart/form-data; boundary=b");
        upload.setDoOutput(true);
        upload.getOutputStream().write(("--b\r\nContent-Disposition: form-data; name=\"image\"; filename=\"a.jpg\"\r\n"
                + "Content-Type: image/jpeg\r\n\r\nJPEG\r\n--b--\r\n").getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
        assertEquals(200, upload.getResponseCode());
    }

    @Test
    public void theImageOpensItsPageAndTheSellerTheirProfile() throws Exception {
        addPhoto();
        ItemDetailsActivity activity = open();
        ViewPager pager = activity.findViewById(R.id.images_view_pager);
        // With the one photo added, the pager must hold exactly one page.
        View page = StandIn.await("the image page", () -> pager.getChildCount() == 1 ? pager.getChildAt(0) : null);
        page.performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // Tapping the image opens WebViewActivity on a URL under the server's /photos/ path.
        assertTrue(web.getStringExtra("web_view_url_key").startsWith(standIn.url + "/photos/"));

        // Tapping the seller's first name opens UserProfileActivity with both the seller's user_id
        // and this treasure's id.
        activity.findViewById(R.id.profile_firstname_text_view).performClick();
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(standIn.call("GET", "/user", seller, null).getAsJsonObject().get("user_id").getAsLong(),
                profile.getLongExtra(AppConstants.REMOTE_USER_ID_KEY, 0));
        assertEquals(id, profile.getLongExtra(AppConstants.REMOTE_TREASURE_ID_KEY, 0));
    }

    /** Taps the offer's cancel button, confirms, and checks the server has the newest offer cancelled by its buyer (state 4). */
    void cancel(String title) throws Exception {
        ItemDetailsActivity activity = open();
        View cancel = activity.findViewById(R.id.offer_cancel_button);
        // Tapped until the confirmation dialog appears, since the button works only once the offer
        // has loaded.
        AlertDialog dialog = StandIn.await("the cancel dialog", () -> {
            cancel.performClick();
            return (AlertDialog) ShadowAlertDialog.getLatestDialog();
        });
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StandIn.await("the cancellation", () -> activity.getString(R.string.cancelled).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(4, standIn.call("GET", "/offers/treasure/" + id, seller, null).getAsJsonArray()
                .get(0).getAsJsonObject().get("state").getAsInt());
        // Resetting the shadows keeps this call's dialog and toast from satisfying the waits in
        // the next cancel call.
        ShadowAlertDialog.reset();
        ShadowToast.reset();
    }

    @Test
    public void theBuyerCancelsAnActiveAndAnAcceptedOffer() throws Exception {
        standIn.call("POST", "/offers", AuthManager.getAuthToken(), "{\"treasure_id\":" + id + ",\"amount\":20,\"payment_type\":1,\"delivery_type\":0}");
        // A fresh active offer must give the dialog the title for cancelling an active purchase.
        cancel(org.robolectric.RuntimeEnvironment.getApplication().getString(R.string.cancel_purchase_active_confirmation_title));

        standIn.call("POST", "/offers", AuthManager.getAuthToken(), "{\"treasure_id\":" + id + ",\"amount\":22,\"payment_type\":1,\"delivery_type\":0}");
        String offer = standIn.call("GET", "/offers/treasure/" + id, seller, null).getAsJsonArray().get(0)
                .getAsJsonObject().get("offer_id").getAsString();
        // The seller accepts the second offer first, so its cancel dialog must carry the title for
        // an accepted purchase.
        standIn.call("PUT", "/offers", seller, "{\"offer_id\":" + offer + "}");
        cancel(org.robolectric.RuntimeEnvironment.getApplication().getString(R.string.cancel_purchase_accepted_confirmation_title));
    }

    @Test
    public void messagingTheSellerAsksAnAnonymousUserToLogInFirst() throws Exception {
        ItemDetailsActivity activity = open();
        // The chat button opens MessagesActivity for this treasure. That screen then shows
        // LoginDialogFragment, which the test waits for.
        activity.findViewById(R.id.chat_button).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessagesActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(id, chat.getLongExtra(AppConstants.REMOTE_TREASURE_ID_KEY, 0));

        MessagesActivity messages = Robolectric.buildActivity(MessagesActivity.class, chat).setup().get();
        StandIn.await("the login dialog", () -> messages.getSupportFragmentManager().findFragmentByTag(LoginDialogFragment.TAG));
    }

    @Test
    public void theTwelfthViewPopsTheInviteWhichLeadsToReferrals() throws Exception {
        // Views 1 to 11 each run a full create-to-destroy cycle, and none of them may show a
        // popup.
        for (int view = 1; view < 12; view++) {
            Robolectric.buildActivity(ItemDetailsActivity.class, ItemDetailsActivity.createIntent(id,
                    org.robolectric.RuntimeEnvironment.getApplication())).setup().pause().stop().destroy();
        }
        assertEquals(null, shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow());

        // The twelfth view comes from open. Idling the clock by one second lets the delayed popup
        // show, and its call-to-action must open NewReferralActivity.
        ItemDetailsActivity activity = open();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.popup_cta).performClick();
        assertEquals(NewReferralActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
