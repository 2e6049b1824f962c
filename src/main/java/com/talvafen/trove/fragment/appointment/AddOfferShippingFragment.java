/*
 * Collects a shipping address and hands it to the host activity through ShippingListener.
 * savedAddress holds the address known from the server (the first of the user's addresses fetched
 * in onResume) or the one restored from saved state. The street field offers Places autocomplete,
 * and choosing a suggestion fills the form and sets placeSelected, so a later fetch does not
 * overwrite it. On Next, an address equal to savedAddress is passed on directly; any other address
 * is first sent to the web service, and the address that comes back is passed on. The network
 * methods are static and hold the fragment only through a WeakReference.
 */
package com.talvafen.trove.fragment.appointment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.places.Places;
import com.google.common.base.Strings;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.talvafen.trove.R;
import com.talvafen.trove.appstart.GoogleApiProvider;
import com.talvafen.trove.appstart.TroveApplication;
import com.talvafen.trove.common.imaging.LocationUtils;
import com.talvafen.trove.common.logging.Logger;
import com.talvafen.trove.data.session.SessionManager;
import com.talvafen.trove.fragment.BusFragment;
import com.talvafen.trove.views.offer.ShippingAddressViewGroup;
import com.talvafen.trove.web.listing.ListingDetails;
import com.talvafen.trove.web.location.LocationAddress;
import com.talvafen.trove.web.net.json.GsonFactory;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONObject;

public class AddOfferShippingFragment extends BusFragment {
    /**
     * Survives recreation as JSON under "address_key"; it is compared with the form's values on
     * Next to skip an unneeded save.
     */
    private LocationAddress savedAddress;
    private ShippingAddressViewGroup addressView;
    private PlaceAutocompleteAdapter autocompleteAdapter;
    private Button nextButton;
    private ShippingListener listener;
    /**
     * Becomes true once an autocomplete place fills the form, so fetched addresses stop replacing
     * the user's entry.
     */
    private boolean placeSelected = false;

    public static String fragmentTag() {
        return AddOfferShippingFragment.class.getName();
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        if (view != null)
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public interface ShippingListener {
        public void onAddressSelected(LocationAddress address);

        public void onAddressesReady();
    }

    /**
     * The listing is not stored; the fragment gets an empty arguments bundle.
     */
    public static AddOfferShippingFragment newInstance(ListingDetails listingDetails) {
        AddOfferShippingFragment fragment = new AddOfferShippingFragment();
        Bundle arguments = new Bundle();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v;

        if (savedInstanceState != null) {
            // Same key that onSaveInstanceState writes.
            String addressJson = savedInstanceState.getString("address_key");
            if (!Strings.isNullOrEmpty(addressJson)) {
                // If parsing fails, the error is logged and savedAddress stays null, so the next
                // Next press saves the form's address to the server.
                try {
                    savedAddress = GsonFactory.create().fromJson(addressJson, LocationAddress.class);
                } catch (Exception e) {
                    Logger.logException(e, "Error retrieving savedInstanceState " + addressJson);
                }
            }
        }

        v = inflater.inflate(R.layout.add_offer_shipping_address_section, container, false);
        addressView = (ShippingAddressViewGroup) v.findViewById(R.id.shipping_address);
        nextButton = (Button) v.findViewById(R.id.next_button);

        // The host activity must implement ShippingListener; it must also implement
        // GoogleApiProvider for the autocomplete below.
        listener = (ShippingListener) getActivity();
        nextButton.setText(R.string.add_offer_continue);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextButton.requestFocus();
                hideKeyboard(getActivity());
                final LocationAddress address = addressView.getValues();
                // Depends on LocationAddress.equals. When the form is unchanged from the known
                // address, no network call is made.
                if (savedAddress != null && address.equals(savedAddress)) {
                    listener.onAddressSelected(savedAddress);
                } else {
                    // On a failed save the error listener does nothing, so the user stays on this
                    // screen and can press Next again.
                    saveAddress(address, new WeakReference<AddOfferShippingFragment>(AddOfferShippingFragment.this));
                }
            }
        });

        // Only the first street line gets autocomplete suggestions.
        final AutoCompleteTextView addressField = addressView.views.streetLine1;
        addressField.requestFocus();
        addressField.setOnItemClickListener(onItemClickListener);
        autocompleteAdapter = new PlaceAutocompleteAdapter(getActivity().getApplicationContext(), ((GoogleApiProvider)getActivity()).getApiClient(), null);
        addressField.setAdapter(autocompleteAdapter);
        addressField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus closes the suggestion list and shows the rest of the address
                // fields.
                if(addressView != null && !hasFocus) {
                    addressField.dismissDropDown();
                    addressView.showFields();
                }
            }
        });
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching the user's addresses runs on every resume, but only while
        // SessionManager.canShowInviteReminder() is true.
        if (SessionManager.canShowInviteReminder()) {
            requestAddresses(new WeakReference<AddOfferShippingFragment>(this));
        }
    }

    private static void requestAddresses(final WeakReference<AddOfferShippingFragment> fragmentRef) {
        TroveApplication.getInstance().getWebComponent().getLocationAddressWebService().requestUserAddresses(
            new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    handleAddresses((List<LocationAddress>)response);
                }

                public void handleAddresses(List<LocationAddress> addresses) {
                    AddOfferShippingFragment fragment = fragmentRef.get();
                    // Does nothing when the fragment has been collected or the list is null or
                    // empty.
                    if (fragment != null && addresses != null && addresses.size() != 0) {
                        // savedAddress is updated even after a place was chosen; only the form is
                        // protected by placeSelected.
                        fragment.savedAddress = addresses.get(0);
                        if(!fragment.placeSelected) {
                            fragment.addressView.bind(addresses.get(0));
                        }
                        if(fragment.listener != null) {
                            fragment.listener.onAddressesReady();
                        }
                    }
                }
            },
            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
    }

    private static void saveAddress(final LocationAddress address, final WeakReference<AddOfferShippingFragment> fragmentRef) {
        TroveApplication.getInstance().getWebComponent().getLocationAddressWebService().requestEditUserAddress(
                address,
                new Response.Listener() {

                    @Override
                    public void onResponse(Object response) {
                        handleSavedAddress((LocationAddress)response);
                    }

                    // Passes on the address returned by the server rather than the one entered. A
                    // null response or a collected fragment ends the flow silently.
                    public void handleSavedAddress(LocationAddress savedAddress) {
                        AddOfferShippingFragment fragment = fragmentRef.get();
                        if (fragment != null && savedAddress != null) {
                            fragment.listener.onAddressSelected(savedAddress);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        );
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Serialization errors are logged and state is saved without the address, so a recreated
        // fragment treats the form as unsaved.
        if (savedAddress != null) {
            try {
                JSONObject addressObject = GsonFactory.toJsonObject(savedAddress);
                outState.putString("address_key",
                        !(addressObject instanceof JSONObject) ? addressObject.toString()
                        : JSONObjectInstrumentation.toString((JSONObject) addressObject));
            } catch (Exception ex) {
                Logger.logException(ex, "Error saving savedInstanceState");
            }
        }

        super.onSaveInstanceState(outState);
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // The adapter position maps to a Places prediction, whose place id drives the details
            // lookup.
            final com.google.android.gms.location.places.AutocompletePrediction item = autocompleteAdapter.getPrediction(i);
            final String placeId = item.getPlaceId();

            Logger.verbose("Autocomplete item selected: " + item.getDescription());

            // Request the details of the selected place.
            Places.GeoDataApi.getPlaceById(((GoogleApiProvider)getActivity()).getApiClient(), placeId).setResultCallback(placeDetailsCallback);
            Logger.verbose("Called getPlaceById to get Place details for " + placeId);
        }
    };

    private ResultCallback<com.google.android.gms.location.places.PlaceBuffer> placeDetailsCallback = new ResultCallback<com.google.android.gms.location.places.PlaceBuffer>() {
        @Override
        public void onResult(com.google.android.gms.location.places.PlaceBuffer places) {
            // On a failed query the buffer is still released and the form is left as it was.
            if (!places.getStatus().isSuccess()) {
                Logger.info("Place query did not complete. Error: " + places.getStatus().toString());
                // Request did not complete successfully
                places.release();
                return;
            }
            // Get the Place object from the buffer.
            final com.google.android.gms.location.places.Place place = places.get(0);
            // fromPlace can return null, in which case the form is not filled and placeSelected
            // stays false.
            LocationAddress address = LocationUtils.fromPlace(TroveApplication.getAppContext(), place, new LocationAddress());
            if(address != null) {
                addressView.showFields();
                placeSelected = true;
                addressView.fillAddress(address);
            }
            Logger.verbose("Place details received: " + place.getName());

            // Released only after the last read from place, because data from the buffer is not
            // valid once it is released.
            places.release();
        }
    };
}
