/*
 * Builds a single-choice list for a navigation drawer whose rows and pick handling come from the
 * host activity through OnDrawerItemSelectedListener. onAttach binds the host, and onCreate
 * reports the saved or first row to it at once. onCreateView then builds the ListView and fills it
 * through refreshItems, and setUp later supplies the drawer to close. Every pick goes through
 * selectItem, which remembers the row, checks it, closes the drawer once set up, and calls the
 * host's selectCategory.
 */
package com.talvafen.trove.activity;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talvafen.trove.R;

import java.util.List;

/**
 * Drawer list declared in the host's layout. Its rows are the host's getCategoryNames(), and a
 * pick is handed to the host's selectCategory with the row position.
 */
public class NavigationDrawerFragment extends Fragment {

    /**
     * Implemented by the activity that declares this fragment.
     */
    public interface OnDrawerItemSelectedListener {
        void selectCategory(int position);

        List<String> getCategoryNames();
    }

    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";

    private OnDrawerItemSelectedListener listener;
    private DrawerLayout drawerLayout;
    private View fragmentContainerView;
    private ListView drawerListView;
    private ArrayAdapter<String> adapter;
    /**
     * Starts at 0 and is restored in onCreate from what onSaveInstanceState wrote, so a recreated
     * host is told the same row.
     */
    private int currentSelectedPosition = 0;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the activity does not implement the listener.
        // selectItem and refreshItems call listener without a null check.
        listener = (OnDrawerItemSelectedListener) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            currentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
        }

        // The first (or restored) row is shown at once, before the host has loaded its categories.
        selectItem(currentSelectedPosition);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built in code instead of inflated, so container and inflater go unused.
        drawerListView = new ListView(getActivity());
        drawerListView.setBackgroundColor(getResources().getColor(R.color.white));
        drawerListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        drawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
            }
        });

        // Starts empty until refreshItems fills it from the host. The activated row layout marks
        // the checked row.
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_activated_1,
                android.R.id.text1);
        drawerListView.setAdapter(adapter);
        refreshItems();

        return drawerListView;
    }

    /**
     * Keeps the views the drawer closes on a pick. The host syncs the toggle itself.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, ActionBarDrawerToggle drawerToggle) {
        // Null when fragmentId is not in the activity's layout, and then selectItem never closes
        // the drawer.
        this.fragmentContainerView = getActivity().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;
    }

    /**
     * Reloads the rows from the host, e.g. after it put a category first.
     */
    public void refreshItems() {
        // Calls made before onCreateView find no adapter and are ignored; onCreateView fills the
        // rows itself once the list exists.
        if (adapter == null) return;

        adapter.clear();
        adapter.addAll(listener.getCategoryNames());
        drawerListView.setItemChecked(currentSelectedPosition, true);
    }

    public void selectItem(int position) {
        currentSelectedPosition = position;

        if (drawerListView != null) {
            drawerListView.setItemChecked(position, true);
        }
        if (drawerLayout != null && fragmentContainerView != null) {
            drawerLayout.closeDrawer(fragmentContainerView);
        }
        // Always called, even for the row already selected, and position is never checked against
        // the row count.
        listener.selectCategory(position);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_SELECTED_POSITION, currentSelectedPosition);
    }
}
