/*
 * Lets the user browse marketplace listings by category. A navigation drawer lists the displayable
 * categories, optionally preceded by a Mixpanel-tweaked category, plus a trailing favorites entry.
 * Choosing an entry swaps a grid or favorites fragment into the container, and submitted searches
 * push a grid onto the back stack under a named entry that collapsing the search view pops. A
 * shared SearchParams filter is reset on selection, search and resume, edited through
 * FilterDialogFragment, saved as JSON across recreation and applied to the visible grid. The
 * selectedIndex field links the current category to App Indexing start and end calls, while a
 * LocationController built in the constructor follows the activity lifecycle and supplies the
 * location used by the filter and the no-location dialog.
 */
package com.talvafen.trove.activity.market;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gc.materialdesign.views.ButtonFloat;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.common.base.Strings;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.mixpanel.android.mpmetrics.Tweak;
import com.talvafen.trove.AppConstants;
import com.talvafen.trove.R;
import com.talvafen.trove.activity.BaseActivity;
import com.talvafen.trove.activity.NavigationDrawerFragment;
import com.talvafen.trove.activity.NewListingActivity;
import com.talvafen.trove.appstart.TroveApplication;
import com.talvafen.trove.common.analytics.props.EventProperties;
import com.talvafen.trove.common.analytics.tracker.AnalyticsTracker;
import com.talvafen.trove.common.location.LocationController;
import com.talvafen.trove.common.location.LocationListener;
import com.talvafen.trove.common.location.LocationRequestConfig;
import com.talvafen.trove.common.location.LocationSource;
import com.talvafen.trove.common.logging.Logger;
import com.talvafen.trove.common.tabs.TabPresenter;
import com.talvafen.trove.common.tabs.TabType;
import com.talvafen.trove.data.search.SearchParams;
import com.talvafen.trove.fragment.treasures.FilterDialogFragment;
import com.talvafen.trove.fragment.treasures.TreasureGridFragment;
import com.talvafen.trove.fragment.treasures.TreasuresFragment;
import com.talvafen.trove.fragment.treasures.TreasuresListener;
import com.talvafen.trove.task.WeakActivityTask;
import com.talvafen.trove.web.model.category.Category;
import com.talvafen.trove.web.net.json.GsonFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.json.JSONObject;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

public class TreasuresByCategoryActivity extends BaseActivity implements SearchView.OnCloseListener, SearchView.OnQueryTextListener,
        NavigationDrawerFragment.OnDrawerItemSelectedListener, LocationSource, TreasuresListener,
        FilterDialogFragment.FilterListener {

    /**
     * Runs the delayed no-location dialog task posted in onTouchDown; onStop removes that task so
     * it does not fire once the activity is stopped.
     */
    private Handler handler = new Handler();
    /**
     * Assigned in onTouchDown when a no-location dialog is scheduled. Nothing in this class sets
     * it back to null, so after one scheduling the tool tip branch in onTouchDown is skipped on
     * later touches.
     */
    private WeakActivityTask noLocationTask;
    /**
     * Remotely tuned category id. A value of 0 means no extra category; any other value makes
     * createTweakCategory build one that is placed at drawer position 0.
     */
    private Tweak<Long> categoryIdTweak = MixpanelAPI.longTweak("tweak_extra_treasure_category_id", 0L);
    /**
     * Display name used for the tweak category; it is read only when the id tweak is non-zero.
     */
    private Tweak<String> categoryNameTweak = MixpanelAPI.stringTweak("tweak_extra_treasure_category_name", null);

    private NavigationDrawerFragment navigationDrawer;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private String categoryTitle;
    /**
     * Drawer entries in display order: index n is drawer position n, and the position equal to
     * categories.size() is the favorites entry that getCategoryNames appends after them.
     */
    private List<Category> categories = new ArrayList<>();
    /**
     * Index into categories of the selected grid. Selecting favorites leaves it unchanged, and
     * search and app indexing check it against categories.size() before use.
     */
    private int selectedIndex = 0;
    private Toolbar toolbar;
    private SearchView searchView;
    /**
     * Written by the listener built in the constructor; getLocation reads from locationHelper
     * instead of this field.
     */
    private Location userLocation;
    /**
     * Current filter. It is replaced in handleCreateViews (restored from JSON), in onResume and in
     * onFilterSet, and its location and category are cleared on every category selection and
     * search.
     */
    private SearchParams categoryFilter = new SearchParams();
    private ButtonFloat addButton;

    /**
     * Fully qualified class name, returned by getLogTag.
     */
    private String screenName = TreasuresByCategoryActivity.class.getName();
    private LocationController locationHelper;
    private TabPresenter<TreasuresByCategoryActivity> appIndexHelper;

    public TreasuresByCategoryActivity() {
        // Built in the constructor, before onCreate runs, so the controller exists when the
        // lifecycle methods below forward to it.
        LocationListener locationListener = new LocationListener() {

            @Override
            public void onLocationChanged(Location location) {
                userLocation = location;
            }
        };

        LocationRequestConfig locReqConfig = new LocationRequestConfig();
        // 102: balanced power accuracy
        locReqConfig.setPriority(102);

        this.locationHelper = new LocationController(locationListener, this, locReqConfig);
        // Bound to the MARKET tab; onCreate sets the tabs up from the saved state and onResume
        // selects MARKET again.
        this.appIndexHelper = new TabPresenter<>(this, TabType.MARKET);
    }

    /**
     * @return the logging tag of this activity
     */
    @Override
    public String getLogTag() {
        return screenName;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_treasures_by_category);

        // Both helpers get the saved bundle so they can restore what they wrote in
        // onSaveInstanceState.
        locationHelper.onCreate(savedInstanceState);
        appIndexHelper.setupTabs(savedInstanceState);

        handleCreateViews(savedInstanceState);
    }

    /**
     * Sets up the views and restores the saved filter.
     */
    private void handleCreateViews(Bundle savedInstanceState) {
        // The drawer fragment comes from the framework FragmentManager, while the filter dialog
        // uses the support FragmentManager, so each is looked up through the manager that holds
        // it.
        navigationDrawer = (NavigationDrawerFragment)getFragmentManager()
                .findFragmentById(R.id.navigation_drawer);

        // Use the Toolbar as the action bar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setLogo(R.drawable.logo_crop_24dp_white);
        toolbar.setLogoDescription(R.string.app_name);
        // The logo stands in for the title until updateTitle shows a category name.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Set up the drawer.
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerToggle = new ActionBarDrawerToggle(
                this,                  /* Host activity */
                drawerLayout,         /* DrawerLayout object */
                toolbar,                      /* Toolbar to use */
                R.string.app_name,              /* "open drawer" description */
                R.string.app_name               /* "close drawer" description */
        );

        drawerLayout.setDrawerListener(drawerToggle);
        navigationDrawer.setUp(R.id.navigation_drawer, drawerLayout, drawerToggle);
        // When the tweak id is set, inserting its category at 0 shifts every displayable category
        // down one drawer position. For example, position 1 then shows the first displayable
        // category.
        categories = ((TroveApplication)getApplication()).getDataComponent().getCategoryService().getDisplayableCategories();
        Category tweakCategory = createTweakCategory();
        // Add the tweak category at position 0.
        if (tweakCategory != null) {
            categories.add(0, tweakCategory);
        }

        categoryFilter = new SearchParams();
        // On recreation, the JSON that onSaveInstanceState wrote under "filter_key" is parsed
        // back. A parse failure is logged and leaves the empty SearchParams created above.
        if( savedInstanceState != null ){
            try {
                String filterKey = savedInstanceState.getString("filter_key");
                categoryFilter = GsonFactory.create().fromJson(filterKey, SearchParams.class);
            } catch (Exception e) {
                Logger.logException(e, "Error retrieving savedInstanceState");
            }

            //If any of the filter fragments are still on screen remove them
            Fragment prevFragment = getSupportFragmentManager().findFragmentByTag(FilterDialogFragment.getFragmentTag());
            if(prevFragment != null) {
                // A filter dialog left over from a recreation is dropped, so it
                // cannot apply to a stale filter.
                getSupportFragmentManager().beginTransaction().remove(prevFragment).commit();
            }
        }

        Intent intent = getIntent();
        // A search launched through the system search intent goes straight to search(). At this
        // point selectedIndex still holds its initial 0, so results are scoped to the first
        // category.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            //Retrieve the Query String
            String query = intent.getStringExtra(SearchManager.QUERY);

            //Bring up the List of Searched Treasures
            search(query);
        }

        addButton = (ButtonFloat) findViewById(R.id.add_new_button);
        // The button may be absent from the layout, so the click handler is attached only when it
        // is found. onTouchDown still passes it as the tool tip target either way.
        if (addButton != null) {
            addButton.setBackgroundColor(getResources().getColor(R.color.trove_pink));
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Analytics errors are ignored so that the new-listing screen still opens.
                    try {
                        AnalyticsTracker.getInstance().trackEvent("MixpanelEventNewListingStart");

                        EventProperties properties = new EventProperties();
                        properties.put("new_listing_first_start_date", DateTime.now().toDate());

                        AnalyticsTracker.getInstance().setPeopleOnce(properties);
                    } catch (Exception e) { }

                    Intent i = new Intent(TreasuresByCategoryActivity.this, NewListingActivity.class);
                    startActivity(i);
                }
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        locationHelper.onResume();
        appIndexHelper.selectTab(TabType.MARKET);
        // Each resume starts from an empty filter, replacing any filter restored in onCreate or
        // set before the pause.
        categoryFilter = new SearchParams();

        AnalyticsTracker.getInstance().showSurvey(this);
        AnalyticsTracker.getInstance().showNotification(this);

        //Find out if we need to load a category (invoked directly with a category id)
        Intent i = getIntent();

        // A non-zero REMOTE_CATEGORY_ID_KEY extra opens that category. If a loaded category has
        // the same remote id, its drawer position is selected and the method returns; for example,
        // id 42 found at index 3 calls selectItem(3). Otherwise loadCategory fetches it from the
        // server.
        Long categoryId = i.getLongExtra(AppConstants.REMOTE_CATEGORY_ID_KEY, 0L);
        if (categoryId != 0L) {
            //See if the category is in our current list of categories (by remote id)
            for (int n = 0; n < categories.size(); n++) {
                if (categories.get(n).getRemoteId().equals(categoryId)) {
                    categoryTitle= categories.get(n).shortName;
                    navigationDrawer.selectItem(n);
                    return;
                }
            }

            loadCategory(categoryId, new WeakReference<>(this));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent != null) {
            // Replacing the stored intent lets onResume, which runs after onNewIntent, read the
            // new category extra.
            setIntent(intent);
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        super.onConnected(connectionHint);
        // The location controller is told about the connection before indexing starts. Indexing
        // errors are logged so they do not break the connection callback.
        locationHelper.onConnected(connectionHint);
        try {
            indexCurrentCategory();
        } catch(Exception e) {
            Logger.logException(e, "Error Starting App Index for Category onConnect");
        }
    }

    @Override
    public void onPause() {
        locationHelper.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        // Drops a pending no-location dialog so it cannot be shown after the activity has stopped.
        handler.removeCallbacks(noLocationTask);

        GoogleApiClient googleApiClient = getApiClient();
        // Ends the index action that indexCurrentCategory started. The bounds check keeps
        // buildAppIndexAction from indexing past the end of categories.
        if (googleApiClient != null && selectedIndex < categories.size()) {
            try {
                AppIndex.AppIndexApi.end(googleApiClient, buildAppIndexAction());
            } catch(Exception e) {
                Logger.logException(e, "Error Stopping App Index for Category");
            }
        }

        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Each helper writes its own state into the bundle first. onCreate hands the same bundle
        // back to them.
        locationHelper.onSaveInstanceState(outState);
        appIndexHelper.saveState(outState);

        try {
            // The filter is stored as a JSON string under "filter_key", the key handleCreateViews
            // reads back with GsonFactory.
            JSONObject obj = GsonFactory.toJsonObject(categoryFilter);
            outState.putString("filter_key", obj.toString());
        } catch (Exception e) {
            Logger.logException(e, "Error saving savedInstanceState");
        }

        super.onSaveInstanceState(outState);
    }

    private void indexCurrentCategory() {
        GoogleApiClient googleApiClient = getApiClient();
        // Indexing starts only when the API client is present and connected and selectedIndex
        // points at a real category. Any exception from the start call is logged.
        if (googleApiClient != null && googleApiClient.isConnected() && selectedIndex < categories.size()) {
            try {
                AppIndex.AppIndexApi.start(googleApiClient, buildAppIndexAction());
            } catch (Exception e) {
                Logger.logException(e, "Error Indexing Category " + selectedIndex);
            }
        }
    }

    private Action buildAppIndexAction() {
        // Both URIs are WEBSITE_URL + "/browse/" + the remote id; for example, remote id 7 gives
        // WEBSITE_URL/browse/7. The title joins the long app name and the category meta title with
        // " - ".
        Category category = categories.get(selectedIndex);

        Uri appIndexTarget = Uri.parse(AppConstants.WEBSITE_URL + "/browse/"+category.getRemoteId());
        Uri targetUrl = Uri.parse(AppConstants.WEBSITE_URL + "/browse/" + category.getRemoteId());

        return Action.newAction("http://schema.org/ViewAction", getString(R.string.app_name_long) + " - " + category.getMetaTitle(), targetUrl, appIndexTarget);
    }

    @Override
    public Location getLocation() {
        // Delegates to the controller rather than returning userLocation.
        return locationHelper.getLocation();
    }

    @Override
    public void selectCategory(int position) {

        // If the list is still empty when the drawer reports a selection, it is rebuilt exactly as
        // in handleCreateViews, so positions match the names getCategoryNames produced.
        if (categories.isEmpty()) {
            categories = ((TroveApplication)getApplication()).getDataComponent().getCategoryService().getDisplayableCategories();
            Category tweakCategory = createTweakCategory();
            // Add the tweak category at position 0.
            if (tweakCategory != null) {
                categories.add(0, tweakCategory);
            }
        }

        // The position one past the last category is the favorites entry; for example, with 5
        // categories positions 0–4 open grids and 5 opens favorites. Both branches clear the
        // filter's location and category before replacing the fragment.
        if (position == categories.size()) {
            FragmentManager fragmentManager = getFragmentManager();

            categoryFilter.setLocation((Location) null);
            categoryFilter.setCategory(null);

            TreasuresFragment fragment = TreasuresFragment.newInstance();

            fragmentManager.beginTransaction()
                    .replace(R.id.container, fragment, TreasuresFragment.class.getName())
                    .commit();

            // The title comes from R.string.title_favorites because position equals
            // categories.size().
            updateTitle(position);

            try {
                AnalyticsTracker.getInstance().trackEvent("ViewFavorites");
            } catch (Exception e) {

            }
        } else {
            // Set the current index into the categories list.
            selectedIndex = position;
            FragmentManager fragmentManager = getFragmentManager();

            categoryFilter.setLocation((Location) null);
            categoryFilter.setCategory(null);

            // The grid is created for the remote id of the selected category, and the analytics
            // event records that category's name. Analytics failures are ignored.
            TreasureGridFragment fragment = TreasureGridFragment.newInstance(categories.get(position).getRemoteId());

            try {
                EventProperties properties = new EventProperties();
                properties.put("category", categories.get(position).getName());
                AnalyticsTracker.getInstance().trackEventWithProperties("ViewCategory", properties);

            } catch (Exception e) {

            }

            // The fragment is tagged with the grid class name, the tag onFilterSet uses to find
            // the visible grid.
            fragmentManager.beginTransaction()
                    .replace(R.id.container, fragment, TreasureGridFragment.class.getName())
                    .commit();

            updateTitle(position);

            try {
                // Re-indexes with the selectedIndex just set, so the index follows the visible
                // category.
                indexCurrentCategory();
            } catch(Exception e) {
                Logger.logException(e, "Error Starting App Index for Category");
            }
        }
    }

    private Category createTweakCategory() {
        Category tweakCategory = null;
        // The category is built in memory with only the remote id and name from the tweaks. It is
        // returned only when the id tweak is non-zero, so a 0 id yields null and nothing is
        // inserted.
        if (categoryIdTweak != null && !categoryIdTweak.get().equals(0L)) {
            tweakCategory = new Category();
            tweakCategory.setRemoteId(categoryIdTweak.get());
            tweakCategory.setName(categoryNameTweak.get());
        }
        return tweakCategory;
    }

    /**
     * Loads a category from the server and selects it in the drawer.
     * If it can't be loaded, nothing happens.
     */
    private static void loadCategory(Long id, final WeakReference<TreasuresByCategoryActivity> activityRef) {
        // Static with a WeakReference, so the pending request does not hold the activity; the
        // response is dropped if the activity is gone or the response is null. The loaded category
        // is inserted at 0, and the drawer is refreshed before selecting 0 so the new entry is
        // present when it is chosen.
        TroveApplication.getInstance().getWebComponent().getCategoryWebService().requestGetCategory(id, new Response.Listener<Category>() {
            @Override
            public void onResponse(Category response) {
                TreasuresByCategoryActivity act = activityRef.get();
                if (act != null && response != null) {
                    act.categories.add(0, response);
                    act.categoryTitle = response.shortName;
                    act.navigationDrawer.refreshItems();
                    act.navigationDrawer.selectItem(0);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

    }

    /**
     * Names of the categories, followed by the favorites entry.
     */
    @Override
    public List<String> getCategoryNames() {
        // Capacity is one more than the category count to leave room for the favorites entry added
        // last.
        List<String> categoryNames = new ArrayList<>(categories.size() + 1);

        for (Category category : categories) {
            categoryNames.add(category.getName());
        }

        categoryNames.add(getString(R.string.menu_favorites));

        return categoryNames;
    }

    /**
     * Convenience method used to Set ActionBar Title and Icon
     */
    public void updateTitle(int position) {
        // Positions within the list use the category short name, and position size uses the
        // favorites title. Any larger position keeps the previous title.
        if (position < categories.size()) {
            categoryTitle = categories.get(position).shortName;
        } else if (position == categories.size()){
            categoryTitle = getString(R.string.title_favorites);
        }

        if (toolbar != null) {
            // An empty title shows the white logo with an empty title text, while a named category
            // shows the mark logo next to its name.
            if (Strings.isNullOrEmpty(categoryTitle)) {
                getSupportActionBar().setDisplayShowTitleEnabled(true);
                getSupportActionBar().setLogo(R.drawable.logo_crop_24dp_white);
                toolbar.setLogoDescription(R.string.app_name);
                getSupportActionBar().setTitle("");
            } else {
                getSupportActionBar().setDisplayShowTitleEnabled(true);
                getSupportActionBar().setLogo(R.drawable.logo_mark_24dp);
                toolbar.setLogoDescription(R.string.app_name);
                getSupportActionBar().setTitle(categoryTitle);
            }
        }
    }

    /**
     * Handles ActionBarDrawerToggle
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggls
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // With the drawer open, Back only closes it; otherwise the default handling runs.
        if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }
    /**
     * Handles SearchView
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_treasures_by_category, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        // The SearchView is kept in a field because onOptionsItemSelected, onQueryTextSubmit and
        // onClose all use it.
        searchView = (SearchView) MenuItemCompat.getActionView(item);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setIconifiedByDefault(true);
        searchView.setOnQueryTextListener(this);

        // On API 14 and above, collapsing the action view clears the search. Older versions rely
        // on the SearchView close listener, which is onClose below.
        if (Build.VERSION.SDK_INT >= 14) {
          // Method only available in API >= 14
          MenuItemCompat.setOnActionExpandListener(item,  new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                clearSearch();
              return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
              return true;
            }
          });
        } else {
          searchView.setOnCloseListener(this);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        boolean delegated = false;
        int id = item.getItemId();
        if (id == R.id.action_search) {
            // Expands the SearchView when its menu item is tapped.
            searchView.setIconified(false);
            delegated = true;
        } else if (id == R.id.action_filter) {
            FilterDialogFragment filterDialog;
            // If the filter has neither a location nor a category, it is seeded with the current
            // location and the dialog is labelled with the current-location string. Otherwise the
            // stored category string, which onFilterSet fills with the neighborhood name, labels
            // the dialog.
            if (categoryFilter.getLocation() == null && Strings.isNullOrEmpty(categoryFilter.getCategory())) {
                categoryFilter.setLocation(getLocation());
                filterDialog = FilterDialogFragment.newInstance(categoryFilter, categories,
                        getResources().getString(R.string.current_location));
            } else {
                filterDialog = FilterDialogFragment.newInstance(categoryFilter, categories,
                        categoryFilter.getCategory());
            }
            filterDialog.show(getSupportFragmentManager(), FilterDialogFragment.getFragmentTag());
            delegated = true;
        }

        // Items not handled here fall through to the base class.
        return delegated || super.onOptionsItemSelected(item);
    }

    /**
     * Clears the focus of the SearchView and shows the results for the submitted text.
     */
    @Override
    public boolean onQueryTextSubmit(String newText) {
        searchView.clearFocus();

        // The submitted text is searched within the currently selected category.
        search(newText);

        return true;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // Returning false leaves text changes to the SearchView; results update only on submit.
        return false;
    }

    @Override
    public boolean onClose() {
        searchView.setIconified(true);
        // Icon collapse and back stack pop happen together, so the search box and the results
        // screen close at the same time.
        clearSearch();
        return true;
    }

    /**
     * Pops the search results off the back stack.
     */
    public void clearSearch() {
        // Pops the search results and everything above them, using the same back stack name that
        // search adds.
        getFragmentManager().popBackStack(AppConstants.SEARCH_TEXT_KEY, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * Shows the search results for the current category.
     */
    public void search(String searchString) {

        // Search needs a valid selected category; otherwise nothing is shown.
        if (categories != null && categories.size() > selectedIndex) {
            FragmentManager fragmentManager = getFragmentManager();

            TreasureGridFragment fragment = TreasureGridFragment.newInstance(categories.get(selectedIndex).getRemoteId(), searchString, true);

            categoryFilter.setLocation((Location) null);
            categoryFilter.setCategory(null);

            // The back stack entry is named with SEARCH_TEXT_KEY so that clearSearch can
            // pop it.
            fragmentManager.beginTransaction()
                    .addToBackStack(AppConstants.SEARCH_TEXT_KEY)
                    .replace(R.id.container, fragment, TreasureGridFragment.class.getName())
                    .commit();
        }

    }

    @Override
    public void onFilterSet(SearchParams filter, String neighborhoodName) {
        // update the filter object with the added values
        categoryFilter = filter;

        // Looks for the grid by the class-name tag that selectCategory and search use. The
        // favorites screen has no such tag, so the user is told the filter does not apply there.
        android.app.Fragment fragment = getFragmentManager().findFragmentByTag(TreasureGridFragment.class.getName());
        if (fragment == null) {
            Toast.makeText(this, R.string.error_filter_do_not_apply, Toast.LENGTH_LONG).show();
        }

        // The neighborhood name is kept only when the filter carries a location. It is set before
        // the grid applies the filter, so the active-filter bar shows it.
        if ( neighborhoodName != null && filter.getLocation() != null) {
            // The neighborhood name is stored in the filter's category field, which
            // onOptionsItemSelected later passes to the dialog as its label.
            categoryFilter.setCategory( neighborhoodName );
        }

        //Performs operation **only** if the TreasureGridFragment is initially selected
        if (fragment != null && fragment instanceof TreasureGridFragment) {
            ((TreasureGridFragment)fragment).applyQuery(filter);
        }
    }

    @Override
    public void onTreasureClicked(Long treasureId) {
        Intent i = new Intent(this, ItemDetailsActivity.class);
        i.putExtra(AppConstants.REMOTE_TREASURE_ID_KEY, treasureId);
        startActivity(i);
    }

    @Override
    public void onTouchDown() {
        //Show the location alert dialog when there is no location
        // and the user has not seen the dialog yet.
        if (getLocation() == null && !TroveApplication.getInstance().getDataComponent().getLaunchTracker().hasShownNoLocationDialog()) {
            // The task holds the activity weakly and rechecks that it still exists and is not
            // paused when it runs 500 ms later.
            noLocationTask = new WeakActivityTask<TreasuresByCategoryActivity>(this) {
                @Override
                public void execute() {
                    final TreasuresByCategoryActivity activity = getActivity();
                    if (activity != null && !activity.isPaused())
                        TreasuresByCategoryActivity.showNoLocationDialog(activity);
                }
            };
            // Delayed by 500 ms; showNoLocationDialog repeats the location and shown-before
            // checks, since either may change during the delay.
            handler.postDelayed(noLocationTask, 500L);
        }

        //The tool tip is only shown while no dialog task was set,
        // so the tool tip and the Alert Dialog are never shown together.
        if (noLocationTask == null) {
            //Show tool tip describing the new listing icon
            try {
                // singleUse ties the tutorial to the id "tool_tip_new_listing" so it is shown
                // once. Errors from the showcase are logged rather than thrown.
                new MaterialShowcaseView.Builder(this)
                        .setTarget(addButton)
                        .setDismissText(getString(R.string.tool_tip_dismiss))
                        .setContentText(getString(R.string.new_listing_tool_tip_description))
                        .setContentTextColor(getResources().getColor(R.color.white))
                        .setDismissOnTouch(true)
                        .setMaskColour(getResources().getColor(R.color.trove_green))
                        .setDelay(500)
                        .singleUse("tool_tip_new_listing") // provide a unique ID used to ensure it is only shown once
                        .show();
            } catch (Exception e) {
                Logger.logException(e, "Error showing treasures collection tutorial");
            }
        }
    }

    public static void showNoLocationDialog(final TreasuresByCategoryActivity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        // The checks are repeated here because the method runs from the delayed task, when the
        // location may already be known or the dialog already shown.
        if (activity.getLocation() == null && !TroveApplication.getInstance().getDataComponent().getLaunchTracker().hasShownNoLocationDialog()) {
            builder.setTitle(R.string.browsing_no_location_dialog_title)
                    .setMessage(R.string.browsing_no_location_dialog_message)
                    .setCancelable(false)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            //Once a user sees this dialog, they are not shown the same dialog again
                            TroveApplication.getInstance().getDataComponent().getLaunchTracker().setShownNoLocationDialog(true);
                            // The flag is set only from this button, and the dialog cannot be
                            // cancelled, so it stays up until the user confirms.
                            dialog.dismiss();
                        }
                    });
            AlertDialog alert = builder.create();

            alert.show();
        }

    }

}
