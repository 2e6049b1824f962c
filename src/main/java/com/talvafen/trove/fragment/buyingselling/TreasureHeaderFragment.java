/*
 * Shows one treasure's header. onCreate reads the treasure id from the arguments set by
 * newInstance, and onStart starts a background read through the treasure service. The result is
 * kept in treasure and bound to headerView, and onCreateView binds any treasure already held, so a
 * rebuilt view shows it before the next read ends. When the bus reports that this treasure was
 * saved, it is read again with skipEvent true. The fragment must be made through newInstance, as
 * onCreate needs its arguments.
 */
package com.talvafen.trove.fragment.buyingselling;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvafen.trove.AppConstants;
import com.talvafen.trove.R;
import com.talvafen.trove.appstart.TroveApplication;
import com.talvafen.trove.bus.events.values.TreasureDetailSavedEvent;
import com.talvafen.trove.fragment.BusFragment;
import com.talvafen.trove.task.AsyncDataTask;
import com.talvafen.trove.views.treasure.TreasureDetailViewGroup;
import com.talvafen.trove.web.listing.ListingDetails;

/**
 * Header of the seller's treasure screen: the treasure's image, title and price. The treasure is
 * read from the local store; the first read also asks for a fresh copy from the server, and the
 * saved copy arrives as TreasureDetailSavedEvent.
 */
public class TreasureHeaderFragment extends BusFragment {

    /**
     * Set once in onCreate; it keys every read and filters the bus events.
     */
    private long treasureId;
    private ListingDetails treasure;
    private TreasureDetailViewGroup headerView;

    public static TreasureHeaderFragment newInstance(long treasureId) {
        TreasureHeaderFragment fragment = new TreasureHeaderFragment();
        Bundle args = new Bundle();
        args.putLong(AppConstants.REMOTE_TREASURE_ID_KEY, treasureId);
        fragment.setArguments(args);
        return fragment;
    }

    public static String getTagName() {
        return TreasureHeaderFragment.class.getName();
    }

    /**
     * Null until the treasure has loaded.
     */
    public ListingDetails getTreasure() {
        return treasure;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null unless newInstance set the arguments, and this line would then
        // throw.
        treasureId = getArguments().getLong(AppConstants.REMOTE_TREASURE_ID_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        headerView = (TreasureDetailViewGroup) inflater.inflate(R.layout.fragment_treasure_header, container, false);
        if (treasure != null) {
            headerView.bind(treasure);
        }
        return headerView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, each time with skipEvent false; only the bus handler passes true.
        loadTreasure(false, this);
    }

    /**
     * Static, so the task reaches the fragment only through getOwner().
     */
    private static void loadTreasure(final boolean skipEvent, final TreasureHeaderFragment fragment) {
        // Copied to a local so the worker thread reads a plain value instead of touching the
        // fragment.
        final long treasureId = fragment.treasureId;
        new AsyncDataTask<TreasureHeaderFragment, ListingDetails>(fragment) {
            @Override
            protected ListingDetails loadInBackground() {
                return TroveApplication.getInstance().getDataComponent().getTreasureService().getTreasureDetail(treasureId, skipEvent);
            }

            @Override
            protected void onResult(ListingDetails result) {
                if (result != null) {
                    // A null result leaves both the held treasure and the shown header as they
                    // were.
                    getOwner().treasure = result;
                    getOwner().headerView.bind(result);
                }
            }
        }.execute();
    }

    /**
     * A saved copy of this treasure is read back without asking the server again.
     */
    public void onEventMainThread(TreasureDetailSavedEvent event) {
        // The boxed id is compared by value; events with no value or for other treasures are
        // ignored.
        if (event.value != null && event.value.longValue() == treasureId) {
            loadTreasure(true, this);
        }
    }
}
