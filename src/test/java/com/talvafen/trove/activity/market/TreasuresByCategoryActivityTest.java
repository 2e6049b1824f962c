/*
 * Drives the category market screen end to end against StandIn, whose call method posts listings
 * for a seller token made in setUp. Each test first lists treasures, then builds
 * TreasuresByCategoryActivity from the intent that the app's own start screen routes to. It picks
 * a drawer row and waits for the grid fragment to hold the expected number of treasures. The tests
 * cover paging, tapping a treasure, search, the price and location filter, an empty category,
 * favourites, a category missing from the device, closing a search and reading without the server.
 * Helpers wait on the UI instead of asserting at once, since the data arrives asynchronously.
 */
package com.talvafen.trove.activity.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.app.SearchManager;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvafen.trove.AppConstants;
import com.talvafen.trove.R;
import com.talvafen.trove.StandIn;
import com.talvafen.trove.activity.AppStartActivity;
import com.talvafen.trove.appstart.TroveApplication;
import com.talvafen.trove.fragment.treasures.FilterDialogFragment;
import com.talvafen.trove.fragment.treasures.TreasureGridFragment;
import com.talvafen.trove.fragment.treasures.TreasuresFragment;
import com.talvafen.trove.web.treasure.TreasureReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TreasuresByCategoryActivityTest {

    /**
     * These are drawer row positions, not category ids: the tests expect row 4 to show treasures
     * listed with category_id 5 and row 5 to show none of them.
     */
    private static final int ELECTRONICS = 4, CLOTHING = 5;

    private StandIn standIn;
    private String seller;

    @Before
    public void setUp() throws Exception {
        // Every test gets a fresh StandIn with a new seller token, and tearDown stops it, so
        // listings never carry over between tests.
        standIn = StandIn.start();
        seller = standIn.newUser();
    }

    @After
    public void tearDown() throws Exception {
        standIn.stop();
    }

    /** The intent the app's own start (anonymous login) routes to. */
    static Intent marketIntent() throws Exception {
        // Launching the start activity and taking the intent it starts gives each test the same
        // extras a real launch would, and the tests then reuse or extend that intent.
        AppStartActivity start = Robolectric.buildActivity(AppStartActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        return StandIn.await("the route", () -> shadowOf(start).getNextStartedActivity());
    }

    String list(String name, int price) throws Exception {
        // Lists under category_id 5, the category the tests reach through drawer row 4.
        return list(name, price, 5);
    }

    String list(String name, int price, int category) throws Exception {
        // The body is built by concatenation, so the name goes into the JSON as it stands. The
        // method returns the server's treasure_id as a string, which the tests parse to compare
        // with adapter item ids.
        return standIn.call("POST", "/treasures", seller, "{\"name\":\"" + name + "\",\"category_id\":\"" + category + "\",\"price\":" + price
                + ",\"fixed_price\":false,\"details\":\"As new\",\"location\":{\"lat\":40.7,\"lng\":-74.0,\"city\":\"New York\"},"
                + "\"payment_methods\":{\"cash_payments_allowed\":true,\"credit_payments_allowed\":false},"
                + "\"delivery_methods\":{\"in_person_pickup_allowed\":true,\"shipping_allowed\":false}}").getAsJsonObject().get("treasure_id").getAsString();
    }

    static <F extends Fragment> F shown(TreasuresByCategoryActivity activity, Class<F> type) throws Exception {
        // Fragments are looked up by a tag equal to their class's full name, and Class.cast passes
        // null through, so the wait keeps going until a fragment of that type is attached.
        return StandIn.await(type.getSimpleName(), () -> type.cast(activity.getFragmentManager().findFragmentByTag(type.getName())));
    }

    static GridView grid(Fragment fragment, int rows) throws Exception {
        GridView grid = fragment.getView().findViewById(R.id.treasures_grid_view);
        // The adapter always holds one entry more than the treasures it shows, so 30 treasures
        // means a count of 31 and an empty category a count of 1.
        StandIn.await(rows + " rows", () -> grid.getAdapter().getCount() == rows + 1);
        return grid;
    }

    static void pick(TreasuresByCategoryActivity activity, int row) {
        // The drawer fragment's root view is the ListView itself, so clicking an item there is the
        // same as a user choosing a category.
        ListView drawer = (ListView) activity.getFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
        shadowOf(drawer).performItemClick(row);
    }

    @Test
    public void categoryPagesOnScrollAndOpensTheTappedTreasure() throws Exception {
        // Thirty listings is more than one page, so reaching 30 rows proves the second page was
        // fetched.
        for (int i = 0; i < 30; i++) {
            list("Radio " + i, 10);
        }
        TreasuresByCategoryActivity activity = Robolectric.buildActivity(TreasuresByCategoryActivity.class, marketIntent()).setup().get();
        pick(activity, ELECTRONICS);

        // A page holds 24; the grid's scroll listener asks for the rest.
        GridView grid = grid(shown(activity, TreasureGridFragment.class), 30);

        // Tapping the first cell must start the details screen and pass that cell's adapter id as
        // the treasure id.
        shadowOf(grid).performItemClick(0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ItemDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(grid.getAdapter().getItemId(0), detail.getLongExtra(AppConstants.REMOTE_TREASURE_ID_KEY, 0));
    }

    @Test
    public void searchAndPriceFilterNarrowTheGrid() throws Exception {
        list("Red radio", 10);
        list("Blue radio", 50);
        list("Lamp", 30);
        // The route intent is turned into a search for "radio", which should leave out "Lamp" and
        // show two rows.
        Intent search = marketIntent().setAction(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "radio");
        ActivityController<TreasuresByCategoryActivity> controller = Robolectric.buildActivity(TreasuresByCategoryActivity.class, search).setup();
        TreasuresByCategoryActivity activity = controller.get();
        grid(shown(activity, TreasureGridFragment.class), 2);

        shadowOf(activity).clickMenuItem(R.id.action_filter);
        // The filter dialog lives in the support fragment manager, while the grids live in the
        // framework one.
        FilterDialogFragment filter = StandIn.await("the filter", () -> (FilterDialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag(FilterDialogFragment.getFragmentTag()));
        assertTrue(filter.getDialog().isShowing());
        ((EditText) filter.getView().findViewById(R.id.min_price_field)).setText("5");
        ((EditText) filter.getView().findViewById(R.id.max_price_field)).setText("20");
        // Changing the location starts a picker for a result. The activity is paused before the
        // result arrives and resumed after, so the filter sees the result in the order of a real
        // return.
        filter.getView().findViewById(R.id.bt_change_location).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        controller.pause();
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("place_name", "Brooklyn").putExtra("place_latitude", 40.7).putExtra("place_longitude", -74.0));
        controller.resume();
        filter.getView().findViewById(R.id.bt_set_filter).performClick();

        // With a minimum of 5 and a maximum of 20, only "Red radio" at 10 remains, because "Blue
        // radio" costs 50.
        GridView grid = grid(shown(activity, TreasureGridFragment.class), 1);
        assertEquals("Red radio", ((com.talvafen.trove.web.listing.Listing) grid.getAdapter().getItem(0)).name);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.active_filter_price).getVisibility());
        assertEquals("Brooklyn", ((TextView) activity.findViewById(R.id.active_filter_location)).getText().toString());
    }

    @Test
    public void emptyCategoryAndFavourites() throws Exception {
        String favourite = list("Radio", 10);
        list("Other radio", 10);
        TreasuresByCategoryActivity activity = Robolectric.buildActivity(TreasuresByCategoryActivity.class, marketIntent()).setup().get();
        pick(activity, CLOTHING);
        TreasureGridFragment empty = shown(activity, TreasureGridFragment.class);
        SwipeRefreshLayout refresh = empty.getView().findViewById(R.id.swipe_container);
        // An empty grid already has a count of 1 before loading, so waiting for the refresh to
        // stop is what proves the server answered with nothing.
        StandIn.await("the empty answer", () -> !refresh.isRefreshing());
        assertEquals(1, grid(empty, 0).getAdapter().getCount());

        TreasureReference reference = new TreasureReference();
        reference.treasureId = favourite;
        // A one-element array lets the callback lambda record the answer, since the lambda can
        // only capture effectively final locals. The error listener is null here.
        boolean[] added = new boolean[1];
        TroveApplication.getInstance().getWebComponent().getFavoriteWebService().requestAddFavorite(reference,
                response -> added[0] = true, null);
        StandIn.await("the favourite", () -> added[0]);
        // The last drawer row shows favourites in a TreasuresFragment rather than a
        // TreasureGridFragment, and only the favourited treasure should appear.
        pick(activity, activity.getCategoryNames().size() - 1);
        GridView grid = grid(shown(activity, TreasuresFragment.class), 1);
        assertEquals(Long.parseLong(favourite), grid.getAdapter().getItemId(0));
    }

    @Test
    public void aCategoryTheDeviceLacksIsFetchedAndPutFirst() throws Exception {
        String toy = list("Kite", 5, 9);
        Intent intent = marketIntent().putExtra(AppConstants.REMOTE_CATEGORY_ID_KEY, 9L);
        // Deleting category 9 from the device database before launch makes the activity fetch it
        // because the intent asks for it. The database work is done off the main thread.
        StandIn.offMain(() -> TroveApplication.getInstance().getDataComponent().getDatabaseHelper().getWritableDatabase()
                .delete("CATEGORY_ENTITY", "REMOTE_ID = ?", new String[] {"9"}));
        TreasuresByCategoryActivity activity = Robolectric.buildActivity(TreasuresByCategoryActivity.class, intent).setup().get();

        // An earlier grid for another category may show first, so the supplier returns null until
        // the grid's arguments name category 9.
        TreasureGridFragment toys = StandIn.await("the fetched category's grid", () -> {
            TreasureGridFragment shown = shown(activity, TreasureGridFragment.class);
            return shown.getArguments().getLong(AppConstants.REMOTE_CATEGORY_ID_KEY) == 9 ? shown : null;
        });
        // The fetched category must be put first in the drawer's names.
        assertEquals("Toys and games", activity.getCategoryNames().get(0));
        assertEquals(Long.parseLong(toy), grid(toys, 1).getAdapter().getItemId(0));
    }

    @Test
    public void closingTheSearchGoesBackToTheCategory() throws Exception {
        list("Red radio", 10);
        list("Lamp", 30);
        TreasuresByCategoryActivity activity = Robolectric.buildActivity(TreasuresByCategoryActivity.class, marketIntent()).setup().get();
        pick(activity, ELECTRONICS);
        grid(shown(activity, TreasureGridFragment.class), 2);

        // The search view is expanded and submitted as a user would do, and collapsing it must
        // restore the category's two rows.
        android.view.MenuItem search = ((android.support.v7.widget.Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        search.expandActionView();
        ((android.support.v7.widget.SearchView) search.getActionView()).setQuery("radio", true);
        grid(shown(activity, TreasureGridFragment.class), 1);
        search.collapseActionView();
        grid(shown(activity, TreasureGridFragment.class), 2);
        // The search must not have added a back stack entry, or Back would return to the search
        // results.
        assertEquals(0, activity.getFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void withoutTheServerTheGridShowsTheTreasuresStoredOnTheDevice() throws Exception {
        list("Red radio", 10);
        list("Blue radio", 20);
        TreasuresByCategoryActivity activity = Robolectric.buildActivity(TreasuresByCategoryActivity.class, marketIntent()).setup().get();
        pick(activity, ELECTRONICS);
        grid(shown(activity, TreasureGridFragment.class), 2);

        // Once the server is stopped, switching away and back forces a new load, which must still
        // give the two treasures kept on the device.
        standIn.stop();
        pick(activity, CLOTHING);
        pick(activity, ELECTRONICS);
        grid(shown(activity, TreasureGridFragment.class), 2);
    }
}
