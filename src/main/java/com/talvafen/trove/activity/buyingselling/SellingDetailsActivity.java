/*
 * Seller's screen for one treasure, identified by the remote treasure id in the launch intent: a
 * header fragment and a details fragment show the treasure, and the details fragment gets its list
 * header from this activity. Offers are declined, cancelled or accepted through confirmation
 * dialogs that call the offer web service. Accepting needs a meeting location: either the
 * listing's stored location is confirmed, or the user picks a place with PlacePicker, which
 * Geocoder turns into a street address before the request is sent. remoteOfferId carries the offer
 * id through the picker round trip and through saved instance state. Scroll callbacks fade in the
 * toolbar colour and move the header and list background for a parallax effect.
 */
package com.talvafen.trove.activity.buyingselling;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.android.volley.Response;
import com.compat.view.ViewOffsets;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.talvafen.trove.R;
import com.talvafen.trove.activity.BaseActivity;
import com.talvafen.trove.appstart.ComponentProvider;
import com.talvafen.trove.appstart.TroveApplication;
import com.talvafen.trove.common.analytics.props.EventProperties;
import com.talvafen.trove.common.analytics.tracker.AnalyticsTracker;
import com.talvafen.trove.common.imaging.ShareIntents;
import com.talvafen.trove.common.logging.Logger;
import com.talvafen.trove.data.ids.OffsetIdConverter;
import com.talvafen.trove.fragment.buyingselling.SellingDetailsFragment;
import com.talvafen.trove.fragment.buyingselling.TreasureHeaderFragment;
import com.talvafen.trove.web.listing.ListingDetails;
import com.talvafen.trove.web.model.location.LocationItem;
import com.talvafen.trove.web.offer.AcceptOfferRequest;
import com.talvafen.trove.AppConstants;

import java.io.IOException;
import java.util.List;

/**
 * As HeaderViewProvider, the activity supplies the spacer view placed above the details list; as
 * ObservableScrollViewCallbacks, it gets that list's scroll position.
 */
public class SellingDetailsActivity extends BaseActivity implements ObservableScrollViewCallbacks, SellingDetailsFragment.HeaderViewProvider {

    private Toolbar toolbar;

    /**
     * Comes from the intent extra, which is 0 when the extra is absent. On recreation it is
     * replaced by the value saved in onSaveInstanceState.
     */
    private Long treasureId; // current treasure id

    private SellingDetailsFragment detailsFragment;

    private TreasureHeaderFragment headerFragment;

    /**
     * The offer being accepted. It is set before a dialog or the picker opens, read back in
     * onActivityResult, and saved under "current_remote_offer_id".
     */
    private Long remoteOfferId;

    private String screenName = SellingDetailsActivity.class.getName();
    private View listBackground;
    private FrameLayout headerContainer;
    /**
     * Pixel height of the parallax header. It sets the spacer view's height and is the scroll
     * distance over which the toolbar becomes fully opaque.
     */
    private int headerHeight;

    @Override
    public String getLogTag () {
        return screenName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selling_details);
        headerContainer = (FrameLayout) findViewById(R.id.header_container);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        int color = getResources().getColor(R.color.trove_blue);
        // Alpha 0 makes the toolbar fully transparent at first. onScrollChanged later replaces
        // this colour with trove_dark_blue at a scroll-dependent alpha.
        int backgroundColor = ScrollUtils.getColorWithAlpha(0.f, color);
        toolbar.setBackgroundColor(backgroundColor);
        headerHeight = getResources().getDimensionPixelSize(R.dimen.parallax_treasure_header_height);
        listBackground = findViewById(R.id.list_background);
        treasureId = getIntent().getLongExtra(AppConstants.REMOTE_TREASURE_ID_KEY, 0);
        // Fragments are created only on the first launch. On recreation the fragment manager has
        // already restored them, so they are looked up again instead of being added a second time.
        if (savedInstanceState == null) {
            detailsFragment = SellingDetailsFragment.newInstance(treasureId);
            headerFragment = TreasureHeaderFragment.newInstance(treasureId);

            // The header is added with a tag because the restore branch finds it by tag, while the
            // details fragment is found by its container id.
            getFragmentManager().beginTransaction().replace(R.id.header_container, headerFragment, TreasureHeaderFragment.getTagName()).commit();

            getFragmentManager().beginTransaction().replace(R.id.selling_details_fragment_container, detailsFragment).commit();
        } else {
            headerFragment = (TreasureHeaderFragment) getFragmentManager().findFragmentByTag(TreasureHeaderFragment.getTagName());
            detailsFragment = (SellingDetailsFragment) getFragmentManager().findFragmentById(R.id.selling_details_fragment_container);
            // Bundle.getLong returns 0 when the key is missing, which happens when
            // onSaveInstanceState had a null treasureId.
            treasureId = savedInstanceState.getLong(AppConstants.REMOTE_TREASURE_ID_KEY);
            // If no offer id was saved, this becomes 0 rather than null, because getLong defaults
            // to 0.
            remoteOfferId = savedInstanceState.getLong("current_remote_offer_id");
        }
        try {
            EventProperties properties = new EventProperties();
            properties.put("treasure_id", treasureId);
            AnalyticsTracker.getInstance().trackEventWithProperties("ViewSellingDetails", properties);
        } catch (Exception ex) {
        }
    }

    /**
     * Starts acceptance of an offer, using the treasure already loaded by the header fragment. The
     * request itself is sent later, from a dialog button or from onActivityResult.
     */
    public void acceptOffer(final long offerId) {
        final ListingDetails listing = headerFragment.getTreasure();
        // Stored before any dialog appears, so the picker result can still find the offer id.
        remoteOfferId = new Long(offerId);
        if (listing != null) {
            // With a stored location, the user either confirms it and the request goes out at
            // once, or chooses to pick a new address. Without one, the user can only open the
            // picker or cancel.
            if (listing.getLocation().isLocationPopulated()) {
                // we have an anonymized location already
                // present the user with an option to use it, or change it.
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
                // The message shows the street address line above the city and area line of the
                // listing's location.
                builder.setTitle(R.string.confirm_address_title)
                        .setMessage(listing.getLocation().getStreetAddressText() + '\n' + listing.getLocation().getCityAreaText())
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                submitAcceptedOffer(offerId, listing.getLocation());
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(R.string.pick_new_address, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                launchLocationPicker(offerId);
                                dialog.cancel();
                            }
                        } );
                android.app.AlertDialog dialog = builder.create();
                dialog.show();
            }
            else {
                // show a dialog box thing asking the user to fill out their address
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.pick_location_title)
                        .setMessage(R.string.pick_location_message)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                launchLocationPicker(offerId);
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        } );
                android.app.AlertDialog dialog = builder.create();
                dialog.show();
            }
        }
        else {
            // TODO - ERROR - we really shouldn't have a null treasure...
            Logger.info("Error: treasure shouldn't be null when accepting an offer");
        }
    }

    /**
     * Sends the accept request with the offer's remote id and the chosen location. The success
     * listener shows the "accepted" toast through the application context and records the
     * accepted-offer analytics event, so that event is tracked only after a response.
     */
    private void submitAcceptedOffer(final long offerId, final LocationItem location) {
        AcceptOfferRequest request = new AcceptOfferRequest();
        request.setRemoteId(offerId);
        request.location = location;
        ((ComponentProvider)getApplication()).getWebComponent().getOfferWebService().requestAcceptOffer(request, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                android.widget.Toast.makeText(TroveApplication.getAppContext(), R.string.accepted, android.widget.Toast.LENGTH_SHORT).show();
                try {
                    EventProperties props = new EventProperties();
                    props.put("offer_id", offerId);
                    AnalyticsTracker.getInstance().trackEventWithProperties("MixpanelEventFlowOfferAccepted", props);
                } catch (Exception ex) { }
            }
        }, null);
    }

    /**
     * Reads the id from the treasure loaded by the header fragment, not from the treasureId field.
     */
    public long getTreasureRemoteId() {
        return headerFragment.getTreasure().getRemoteId();
    }

    /**
     * Asks for confirmation before declining. On OK, the cancel-active-offer request is sent and
     * the decline analytics event is recorded straight away, before any response arrives. The
     * success toast appears later.
     */
    public void declineOffer(final long offerId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.decline_offer_confirmation_title)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((ComponentProvider) getApplication()).getWebComponent().getOfferWebService().requestCancelActiveOffer(offerId, new Response.Listener() {
                            @Override
                            public void onResponse(Object response) {
                                android.widget.Toast.makeText(TroveApplication.getAppContext(), R.string.declined, android.widget.Toast.LENGTH_SHORT).show();
                            }
                        }, null);
                        try {
                            EventProperties props = new EventProperties();
                            props.put("offer_id", offerId);
                            AnalyticsTracker.getInstance().trackEventWithProperties("MixpanelEventFlowOfferDeclined", props);
                        } catch (Exception ex) { }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.never_mind, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                } );
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Asks for confirmation and shows an explanatory message before cancelling an offer that was
     * already accepted. On OK, it sends the request with the offer id and 1L and records the
     * analytics event right after sending, as declineOffer does.
     */
    public void cancelAcceptedOffer(final long offerId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.cancel_accepted_offer_confirmation_title)
                .setMessage(R.string.cancel_accepted_offer_confirmation_message)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((ComponentProvider) getApplication()).getWebComponent().getOfferWebService().requestCancelAcceptedOffer(offerId, 1L, new Response.Listener() {
                            @Override
                            public void onResponse(Object response) {
                                android.widget.Toast.makeText(TroveApplication.getAppContext(), R.string.cancelled, android.widget.Toast.LENGTH_SHORT).show();
                            }
                        }, null);
                        try {
                            EventProperties props = new EventProperties();
                            props.put("offer_id", offerId);
                            AnalyticsTracker.getInstance().trackEventWithProperties("MixpanelEventFlowOfferCanceledBySeller", props);
                        } catch (Exception ex) { }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.never_mind, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                } );
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Opens PlacePicker near the listing's stored coordinates. The picker's result is handled in
     * onActivityResult, which reads remoteOfferId, so the id is stored here as well for the retry
     * paths that come through showLocationError.
     */
    protected void launchLocationPicker(final long offerId) {
        remoteOfferId = new Long(offerId);
        final ListingDetails listing = headerFragment.getTreasure();
        LatLng latLng = new LatLng(listing.getLocation().getLat(), listing.getLocation().getLng());
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(latLng);
        builder.build();
        // The bounds are built from a single point, so they form a zero-size box that centres the
        // picker on the listing's coordinates.
        LatLngBounds bounds = builder.build();
        PlacePicker.IntentBuilder locationPickerBuilder = new PlacePicker.IntentBuilder();
        locationPickerBuilder.setLatLngBounds(bounds);
        Intent intent;
        // Any exception while building or starting the picker intent leaves the user with a short
        // error toast, and the accept flow stops there.
        try {
            intent = locationPickerBuilder.build(SellingDetailsActivity.this);
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            android.widget.Toast.makeText(this, "Error launching location picker", android.widget.Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only non-null values are written. onCreate reads both keys back when the activity is
     * recreated.
     */
    @Override
    public void onSaveInstanceState (Bundle savedInstanceState) {
        if (remoteOfferId != null) {
            savedInstanceState.putLong("current_remote_offer_id", remoteOfferId);
        }
        if (treasureId != null) {
            savedInstanceState.putLong(AppConstants.REMOTE_TREASURE_ID_KEY, treasureId);
        }
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Shown whenever a picked place can't be turned into a usable address. OK reopens the picker
     * for the same offer, and Cancel ends the accept flow.
     */
    protected void showLocationError(final long offerId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.pick_location_error_title)
                .setMessage(R.string.pick_location_error_message)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        launchLocationPicker(offerId);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                } );
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Handles the picker started by launchLocationPicker. A location is submitted only if a place
     * was returned and its first geocoder result has a state or province, a city and a street.
     * Every other outcome of RESULT_OK or RESULT_CANCELED shows the location error dialog, and any
     * other result code does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Unboxes the offer id kept across the picker round trip, either set before launch or
        // restored from saved state.
        final long offerId = remoteOfferId;
        if (resultCode == RESULT_OK) {
            Place place = PlacePicker.getPlace(data, this);

            LocationItem location = new LocationItem();

            if (place != null) {
                // A long toast echoes the chosen place's name before the address lookup.
                android.widget.Toast.makeText(this, String.format("Place: %s", place.getName()), android.widget.Toast.LENGTH_LONG).show();

                location.setLat(place.getLatLng().latitude);
                location.setLng(place.getLatLng().longitude);

                Geocoder geocoder = new Geocoder(this);

                try {
                    // Reverse geocodes the picked coordinates, asking for up to 10 results, though
                    // only the first is used. Geocoder throws IOException when the lookup can't be
                    // done, and that ends in the same error dialog.
                    List<Address> streetAddresses = geocoder.getFromLocation(place.getLatLng().latitude, place.getLatLng().longitude, 10);
                    if (streetAddresses.size() < 1) {
                        showLocationError(offerId);
                    } else {
                        // Admin area, locality and thoroughfare are required, and they are checked
                        // in that order. For example, a point with a city but no street name fails
                        // the third check, and nothing is sent.
                        if (streetAddresses.get(0).getAdminArea() == null) {
                            showLocationError(offerId);
                        } else if (streetAddresses.get(0).getLocality() == null) {
                            showLocationError(offerId);
                        } else if (streetAddresses.get(0).getThoroughfare() == null) {
                            showLocationError(offerId);
                        } else {
                            // got everything...
                            location.setArea(streetAddresses.get(0).getAdminArea()); // State, Province
                            location.setCity(streetAddresses.get(0).getLocality()); // City, Town
                            // store county or region (as region)
                            location.setRegion(streetAddresses.get(0).getSubAdminArea());
                            if (location.getRegion() == null) {
                                location.setRegion("");
                            }
                            location.setPostalCode(streetAddresses.get(0).getPostalCode()); // Zip Code
                            if (location.getPostalCode() == null) {
                                location.setPostalCode("");
                            }
                            location.setStreet(streetAddresses.get(0).getThoroughfare()); // Street name
                            location.setNumber(streetAddresses.get(0).getSubThoroughfare()); // Street number
                            if (location.getNumber() == null) {
                                location.setNumber("");
                            }

                            // This is the only place a picked location is submitted. The location
                            // also carries the lat and lng set from the place earlier.
                            submitAcceptedOffer(offerId, location);
                        }
                    }
                } catch (IOException e) {
                    showLocationError(offerId);
                }
            }
            else {
                showLocationError(offerId);
            }
        }
        else if (resultCode == RESULT_CANCELED) {
            showLocationError(offerId);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_share) {
            try {
                AnalyticsTracker.getInstance().trackEvent("TreasureDetailsSharePressed");
            } catch (Exception ex) { }
            // The share link is the configured host, a slash, and the treasure id encoded by
            // OffsetIdConverter, rather than the raw numeric id.
            String url = AppConstants.SHARE_LINK_HOST + '/' + OffsetIdConverter.encodeId(treasureId);
            startActivity(ShareIntents.createShareIntent(this, SellingDetailsActivity.this.getString(R.string.share_my_treasure_text), url));
            return true;
        }

        // Every item other than share, including Up navigation, is left to the superclass.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Required by ObservableScrollViewCallbacks; touch start and end need no handling here.
     */
    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {

    }

    /**
     * Worked example with headerHeight 300: at scrollY 150, alpha = 0.5, the header moves up 75 px
     * (half the scroll speed), and the list background moves down 150 px. At scrollY 400, alpha is
     * capped at 1 and the background offset is clamped to 0. -scrollY/2 is integer division, so
     * 151 gives -75.
     */
    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        int baseColor = getResources().getColor(R.color.trove_dark_blue);
        float alpha = Math.min(1, (float) scrollY / headerHeight);
        toolbar.setBackgroundColor(ScrollUtils.getColorWithAlpha(alpha, baseColor));
        ViewOffsets.setTranslationY(headerContainer, -scrollY /2);
        ViewOffsets.setTranslationY(listBackground, Math.max(0, -scrollY + headerHeight));
    }

    /**
     * Returns a spacer exactly headerHeight tall to sit at the top of the details list, so the
     * first real rows start below the header drawn behind the list. Making the spacer clickable
     * means it consumes its own taps instead of leaving them to the list.
     */
    @Override
    public View createHeaderView() {
        View spacerView = new View(SellingDetailsActivity.this);
        spacerView.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, headerHeight));
        spacerView.setClickable(true);
        return spacerView;
    }
}
