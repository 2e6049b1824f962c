/*
 * Lets the user browse treasures in the first category, search within them and pick one, and
 * returns the picked remote id to the caller as the activity result. The initial grid is placed in
 * the container, and each search pushes a grid on the back stack under a shared name so clearing
 * the search pops back to the initial grid. The search view drives search and clearSearch, while
 * the grid fragment reports a pick through onTreasureClicked. A location controller follows the
 * lifecycle as in the add-question screen, and a one-time dialog warns when no location is
 * available.
 */
package com.talvafen.trove.activity.addquestion;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.location.LocationRequest;
import com.talvafen.trove.AppConstants;
import com.talvafen.trove.R;
import com.talvafen.trove.activity.BaseActivity;
import com.talvafen.trove.appstart.TroveApplication;
import com.talvafen.trove.common.location.LocationController;
import com.talvafen.trove.common.location.LocationListener;
import com.talvafen.trove.common.location.LocationRequestConfig;
import com.talvafen.trove.common.location.LocationSource;
import com.talvafen.trove.fragment.treasures.TreasureGridFragment;
import com.talvafen.trove.fragment.treasures.TreasuresListener;

public class DiscoveryPickTreasureActivity extends BaseActivity implements
        SearchView.OnCloseListener,
        SearchView.OnQueryTextListener,
        LocationSource,
        TreasuresListener {

    private Long categoryId;
    private SearchView searchView;
    private Location location;

    private String className = DiscoveryPickTreasureActivity.class.getName();

    @Override
    public String getLogTag() {
        return className;
    }

    public static Intent newIntent(Context context) {
        return new Intent(context, DiscoveryPickTreasureActivity.class);
    }

    private LocationController locationProvider;
    private Toolbar toolbar;

    public DiscoveryPickTreasureActivity() {
        // callbacks for the location controller
        LocationListener locListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location loc) {
                location = loc;
            }
        };

        // create a location controller
        LocationRequestConfig locConfig = new LocationRequestConfig();
        // Balanced-power priority; here the fix is only kept and served through getLocation.
        locConfig.setPriority((Integer) LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        locationProvider = new LocationController(locListener, this, locConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discovery_pick_treasure);
        locationProvider.onCreate(savedInstanceState);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The grid is always limited to the first category; searches reuse the same id.
        categoryId = TroveApplication.getInstance().getDataComponent().getCategoryService().getFirstCategory().getRemoteId();

        FragmentManager fragmentManager = getFragmentManager();
        TreasureGridFragment treasureGridFragment = TreasureGridFragment.newInstance(categoryId, false);
        fragmentManager.beginTransaction().replace(R.id.container, treasureGridFragment).commit();
        Intent intent = getIntent();
        // When launched by the system search with ACTION_SEARCH, the query runs right away on top
        // of the initial grid, so clearing it returns to the full category.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            search(query);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The warning appears only when no location is known and the launch tracker says it has
        // not been shown; the flag is set only by the OK button.
        if (getLocation() == null && !TroveApplication.getInstance().getDataComponent().getLaunchTracker().hasShownNoLocationDialog()) {
            showNoLocationDialog();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        locationProvider.onResume();
    }

    @Override
    public void onConnected(Bundle bundle) {
        super.onConnected(bundle);
        locationProvider.onConnected(bundle);
    }

    @Override
    public void onPause() {
        locationProvider.onPause();
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        locationProvider.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public Location getLocation() {
        return locationProvider.getLocation();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_discovery_pick_treasure, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setIconifiedByDefault(true);
        searchView.setOnQueryTextListener(this);
        // On Ice Cream Sandwich and later, collapsing the search action view clears the search;
        // older versions rely on the close listener instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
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
        boolean handled = true;
        if (item.getItemId() == R.id.action_search) {
            // Opens the search field when the menu item is tapped.
            searchView.setIconified(false);
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        search(query);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // empty since this is handled by onQueryTextSubmit
        return false;
    }

    @Override
    public boolean onClose() {
        searchView.setIconified(true);
        clearSearch();
        return true;
    }

    public void clearSearch() {
        // Pops the back-stack entries pushed under the search name, including the one with that
        // name, which brings back the grid that sat below them.
        getFragmentManager().popBackStack(AppConstants.SEARCH_TEXT_KEY, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    public void search(String query) {
        FragmentManager fragmentManager = getFragmentManager();
        // Each search adds a new back-stack entry under the same name, so back steps through
        // earlier searches and clearSearch removes them together.
        TreasureGridFragment treasureGridFragment = TreasureGridFragment.newInstance(categoryId, query, false);
        fragmentManager.beginTransaction().addToBackStack(AppConstants.SEARCH_TEXT_KEY).replace(R.id.container, treasureGridFragment).commit();
    }

    @Override
    public void onTreasureClicked(Long treasureRemoteId) {
        // The caller reads the picked id under REMOTE_TREASURE_ID_KEY with RESULT_OK; the screen
        // closes at once.
        Intent result = new Intent();
        result.putExtra(AppConstants.REMOTE_TREASURE_ID_KEY, treasureRemoteId);
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public void onTouchDown() {

    }

    public void showNoLocationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.browsing_no_location_dialog_title)
                .setMessage(R.string.browsing_no_location_dialog_message)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        TroveApplication.getInstance().getDataComponent().getLaunchTracker().setShownNoLocationDialog(true);
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }
}
