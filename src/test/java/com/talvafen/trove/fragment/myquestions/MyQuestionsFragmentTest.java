/*
 * Builds a discovery question with three votes and checks that the asker's My Questions screen
 * shows it with a pie chart of the split. The asker posts the question through
 * DiscoveryQuestionsActivityTest.ask, and each voter signs in and votes through the app's
 * discovery web service. The asker then signs in again, opens MyQuestionsActivity, and waits until
 * the recycler view has laid out its first row.
 */
package com.talvafen.trove.fragment.myquestions;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talvafen.trove.R;
import com.talvafen.trove.StandIn;
import com.talvafen.trove.Traders;
import com.talvafen.trove.activity.discovery.DiscoveryQuestionsActivityTest;
import com.talvafen.trove.activity.myquestions.MyQuestionsActivity;
import com.talvafen.trove.appstart.TroveApplication;
import com.talvafen.trove.data.enums.PaymentSplit;
import com.talvafen.trove.views.discovery.DiscoveryPieChartView;
import com.talvafen.trove.web.discovery.DiscoveryItemList;
import com.talvafen.trove.web.discovery.DiscoveryLike;
import com.talvafen.trove.web.discovery.DiscoveryQuestion;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class MyQuestionsFragmentTest {

    private StandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = StandIn.start();
    }

    @After
    public void tearDown() throws Exception {
        standIn.stop();
    }

    /** Votes as the signed-in user through the app's web service: liked for the item at index. */
    private static void vote(DiscoveryQuestion question, int index) throws Exception {
        // Each vote sends a like for each of the question's first two items, so the question needs
        // at least two items. Only the item at index is marked as liked.
        List<DiscoveryLike> likes = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            DiscoveryLike like = new DiscoveryLike();
            like.setRemoteId(question.getItems().get(i).getRemoteId());
            // Item 0 gets PaymentSplit.FIRST's id as its direction type and item 1 gets SECOND's.
            like.setDirectionType((i == 0 ? PaymentSplit.FIRST : PaymentSplit.SECOND).getId());
            like.setLiked(i == index);
            likes.add(like);
        }
        DiscoveryItemList list = new DiscoveryItemList();
        list.setItems(likes);
        // Only the success callback sets done. await polls done::get, which stays null until a
        // response arrives, and with a null error callback a failure never sets it.
        AtomicReference<Boolean> done = new AtomicReference<>();
        TroveApplication.getInstance().getWebComponent().getDiscoveryWebService()
                .DiscoveryReviewDiscovery(list, response -> done.set(true), null);
        StandIn.await("the vote", done::get);
    }

    @Test
    public void myQuestionsListsTheQuestionWithItsResults() throws Exception {
        Traders.signIn("asker");
        DiscoveryQuestion question = DiscoveryQuestionsActivityTest.ask("Which chair?");
        // Voters 1 and 2 like item 0 and voter 3 likes item 1, which gives a two-to-one split.
        for (String voter : new String[] {"voter1", "voter2", "voter3"}) {
            Traders.signIn(voter);
            vote(question, voter.equals("voter3") ? 1 : 0);
        }
        // The screen is opened as the asker, whose question it is expected to list.
        Traders.signIn("asker");
        final MyQuestionsActivity activity = Robolectric.buildActivity(MyQuestionsActivity.class).setup().get();
        // Rows appear only after loading, so the test waits until the recycler view exists and has
        // a child to return.
        View row = StandIn.await("my question", () -> {
            RecyclerView list = (RecyclerView) activity.findViewById(R.id.my_questions_recycler_view);
            return list != null && list.getChildCount() > 0 ? list.getChildAt(0) : null;
        });
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.my_questions_recycler_view)).getAdapter().getItemCount());
        assertEquals("Which chair?", ((TextView) row.findViewById(R.id.my_question_title_text_view)).getText().toString());
        DiscoveryPieChartView pie = (DiscoveryPieChartView) row.findViewById(R.id.pie_chart);
        // Two votes of three is 66.67 percent and one of three is 33.33, yet the chart holds 66
        // and 33 with a delta of zero. So the shares are cut down to whole numbers rather than
        // rounded, since rounding would give 67.
        assertEquals(66f, pie.getData().getDataSet().getYVals().get(0).getVal(), 0);
        assertEquals(33f, pie.getData().getDataSet().getYVals().get(1).getVal(), 0);
    }
}
