/*
 * Saves a Seller parsed from server JSON, with reviews and shared friends embedded, through
 * UserDataService. It reads the profile back, then checks the reviews and the shared friends
 * through their own services. This shows that one saveUser call also stores the nested lists. The
 * remote user is set to 99, so user 7 is someone else, and the email check depends on that.
 */
package com.talvafen.trove.data.services.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.talvafen.trove.StandIn;
import com.talvafen.trove.appstart.TroveApplication;
import com.talvafen.trove.data.access.DataAccessManager;
import com.talvafen.trove.web.model.sharedfriend.SharedFriend;
import com.talvafen.trove.web.model.user.Seller;
import com.talvafen.trove.web.net.json.GsonFactory;
import com.talvafen.trove.web.review.Review;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** A seller's profile from the server saved with its reviews and shared friends, and read back as the profile screen does. */
@RunWith(RobolectricTestRunner.class)
public class UserDataServiceTest {

    private StandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = StandIn.start();
    }

    @After
    public void tearDown() throws Exception {
        standIn.stop();
    }

    @Test
    public void sellerWithReviewsAndSharedFriendsReadsBack() throws Exception {
        // The rates arrive as whole numbers and the city in mixed case. The reviews and the shared
        // friend refer to users 8 and 9 by nested objects.
        final Seller seller = GsonFactory.create().fromJson("{'user_id':'7','name':'Ann Lee','city':'Seattle, wa',"
                + "'email':'ann@example.com','user_role':2,'rating':4.5,'reviews_count':2,'about_me':'hi',"
                + "'response_rate':90,'completion_rate':80,'cancelation_rate':5,"
                + "'reviews':[{'review_id':'31','rating':5,'detail':'great','created':'2016-05-01T10:00','user':{'user_id':'8','name':'Bob Roe'}},"
                + "{'review_id':'32','rating':4,'detail':'fine','created':'2016-05-02T10:00','user':{'user_id':'9','name':'Cy'}}],"
                + "'shared_friends':[{'user_id':'8','name':'Bob Roe','about_me':'friend','rating':3.5}]}", Seller.class);
        final DataAccessManager data = TroveApplication.getInstance().getDataComponent();
        data.getSettingsStore().setRemoteUserId(99L);

        Seller back = StandIn.offMain(() -> {
            data.getUserService().saveUser(seller);
            return data.getUserService().getUser(7L, true);
        });
        assertEquals("Ann Lee", back.getDisplayName());
        // "Seattle, wa" comes back as "Seattle, WA", so the part after the comma is upper-cased
        // somewhere between save and read.
        assertEquals("Seattle, WA", back.getCityAreaText());
        assertEquals(90, (int) back.getResponseRate());
        assertEquals(80, (int) back.getCompletionRate());
        // The JSON key cancelation_rate ends up behind getCancellationRate.
        assertEquals(5, (int) back.getCancellationRate());
        assertEquals(4.5, back.rating, 0);
        assertNull(back.getEmail()); // kept only for the signed-in user
        assertEquals("Bob Roe", back.getSharedFriends().get(0).getDisplayName());

        // Offset 0 with a limit of 10 returns both reviews, in the order saved, with review 31
        // before 32. Each review brings its author back as a user.
        List<Review> reviews = StandIn.offMain(() -> data.getReviewService().getReviews(7L, 0, 10, true));
        assertEquals(2, reviews.size());
        assertEquals("great", reviews.get(0).detail);
        assertEquals("Bob Roe", reviews.get(0).user.getDisplayName());
        assertEquals("Cy", reviews.get(1).user.getDisplayName());
        // The count for user 7 is 2, agreeing with both the reviews_count field and the list just
        // read.
        assertEquals(2, (int) StandIn.offMain(() -> data.getReviewService().getReviewCount(7L)));

        List<SharedFriend> friends = StandIn.offMain(() -> data.getSharedFriendService().getSharedFriends(7L, 0, 10, true));
        assertEquals(1, friends.size());
        // The friend keeps its about_me and rating from the seller JSON, not only its name.
        assertEquals("friend", friends.get(0).aboutMe);
        assertEquals(3.5, friends.get(0).rating, 0);
    }
}
