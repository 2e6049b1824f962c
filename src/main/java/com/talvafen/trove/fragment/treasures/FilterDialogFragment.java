/*
 * Modal filter editor for a search. It is seeded from an existing SearchParams and location label,
 * lets the user edit the min and max price, the shipping and pickup switches and the place, then
 * hands a freshly built SearchParams and the label to the host. State lives in the fields, filled
 * first from the arguments and then overridden by any saved instance state. The location button
 * starts the place picker, whose result replaces location and locationName. Apply validates the
 * prices, calls the host's FilterListener.onFilterSet and dismisses; cancel only dismisses.
 */
package com.talvafen.trove.fragment.treasures;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.common.base.Optional;
import com.talvafen.trove.R;
import com.talvafen.trove.data.search.SearchParams;
import com.talvafen.trove.fragment.BusDialogFragment;
import com.talvafen.trove.web.model.category.Category;

import java.util.List;

public class FilterDialogFragment extends BusDialogFragment {
    private static String minPriceKey = "no_strangers_descriptor_text";
    private static String maxPriceKey = "no_strangers_mustache_image_hidden";
    private static String locationKey = "location_parcellable";
    private static String locationStringKey = "location_string_key";
    private static String shippableKey = "shippable_key";
    private static String inPersonPickupKey = "in_person_pickup_key";

    private EditText minPriceField;
    private EditText maxPriceField;
    private Button changeLocationButton;
    private Button setFilterButton;
    private Button cancelButton;
    private TextView locationTextView;
    /**
     * May be null when the incoming search had no location; it is passed as is into the
     * SearchParams built on apply.
     */
    private Location location;
    private String locationName;
    private Switch shippableSwitch;
    private Switch pickupSwitch;

    /**
     * Boxed so that, after apply, null can stand for an empty price field; when loaded from a
     * bundle, 0 plays that role instead.
     */
    private Integer maxPrice;
    private Integer minPrice;
    private Boolean shippable;
    private Boolean inPersonPickup;

    private FilterListener listener;

    public static String getFragmentTag() {
        return FilterDialogFragment.class.getName();
    }

    public static final FilterDialogFragment newInstance(SearchParams searchParams,
                                                         List<Category> categories,
                                                         String locationString) {
        FilterDialogFragment dialog = newEmptyInstance();
        Bundle arguments = new Bundle();

        // Absent prices become 0, which onCreateView shows as an empty field.
        arguments.putInt(maxPriceKey, (int) Optional.fromNullable(searchParams.getMaxPrice()).or(0));
        arguments.putInt(minPriceKey, (int) Optional.fromNullable(searchParams.getMinPrice()).or(0));
        arguments.putParcelable(locationKey, searchParams.getLocation());

        // When no label is given the key is left out, so onCreateView falls back to the
        // current-location text.
        if(locationString != null){
            arguments.putString(locationStringKey, locationString);
        }

        // Absent flags default to true, so both switches start on.
        arguments.putBoolean(shippableKey, Optional.fromNullable(searchParams.getShippable()).or(true));
        arguments.putBoolean(inPersonPickupKey, Optional.fromNullable(searchParams.getInPersonPickup()).or(true));

        dialog.setArguments(arguments);

        return dialog;
    }

    /**
     * Shown as a dialog window (show() adds it without a container), through onCreateDialog and
     * configureDialog.
     */
    public static final FilterDialogFragment newEmptyInstance() {
        FilterDialogFragment dialog = new FilterDialogFragment();
        Bundle arguments = new Bundle();
        dialog.setArguments(arguments);
        dialog.setShowsDialog(true);
        // Not retained, so a rotation rebuilds the fragment and its values must come back through
        // onSaveInstanceState.
        dialog.setRetainInstance(false);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        configureDialog(dialog);
        return dialog;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        View view = inflater.inflate(R.layout.search_filter, container, false);

        shippable = arguments.getBoolean(shippableKey, true);
        inPersonPickup = arguments.getBoolean(inPersonPickupKey, true);
        minPrice = arguments.getInt(minPriceKey, 0);
        maxPrice = arguments.getInt(maxPriceKey, 0);
        location = (Location) arguments.getParcelable(locationKey);

        locationName = arguments.getString(locationStringKey, getActivity().getResources().getString(R.string.current_location));

        // Saved state wins over the arguments, so values from before a recreation survive; the
        // location is taken from it as is, even when null.
        if(savedInstanceState != null) {
            shippable = savedInstanceState.getBoolean(shippableKey, shippable);
            inPersonPickup = savedInstanceState.getBoolean(inPersonPickupKey, inPersonPickup);
            minPrice = savedInstanceState.getInt(minPriceKey, minPrice);
            maxPrice = savedInstanceState.getInt(maxPriceKey, maxPrice);

            location= (Location) savedInstanceState.getParcelable(locationKey);
            locationName = savedInstanceState.getString(locationStringKey, getActivity().getResources().getString(R.string.current_location));
        }

        maxPriceField = (EditText) view.findViewById(R.id.max_price_field);
        minPriceField = (EditText) view.findViewById(R.id.min_price_field);

        // A price of 0 leaves the field empty rather than showing "0".
        if (minPrice != 0 && minPrice != null){
            minPriceField.setText(minPrice.toString());
        }

        if (maxPrice != 0 && maxPrice != null){
            maxPriceField.setText(maxPrice.toString());
        }

        locationTextView = (TextView) view.findViewById(R.id.location_text_view);
        locationTextView.setText(locationName);

        changeLocationButton = (Button) view.findViewById(R.id.bt_change_location);
        cancelButton = (Button) view.findViewById(R.id.bt_cancel);
        setFilterButton = (Button) view.findViewById(R.id.bt_set_filter);

        shippableSwitch = (Switch) view.findViewById(R.id.shippable_filter);
        shippableSwitch.setChecked(shippable);

        pickupSwitch  = (Switch) view.findViewById(R.id.pickup_filter);
        pickupSwitch.setChecked(inPersonPickup);

        changeLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FilterDialogFragment.this.launchLocationPicker();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FilterDialogFragment.this.dismiss();
            }
        });

        setFilterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                inPersonPickup = pickupSwitch.isChecked();
                shippable = shippableSwitch.isChecked();

                // An empty field becomes null; a number outside the int range, e.g. 3000000000
                // (above 2147483647), throws NumberFormatException, shows the toast and keeps the
                // dialog open.
                try {
                    if(maxPriceField.getText().toString().isEmpty()){
                        maxPrice = null;
                    } else {
                        maxPrice = Integer.parseInt(maxPriceField.getText().toString());
                    }

                    if(minPriceField.getText().toString().isEmpty()){
                        minPrice = null;
                    } else {
                        minPrice = Integer.parseInt(minPriceField.getText().toString());
                    }
                } catch (NumberFormatException e) {
                    Toast.makeText(getActivity(), "Price is too large", Toast.LENGTH_LONG).show();
                    return;
                }

                // Max must be strictly greater than min: min 10 with max 10 is rejected, while min
                // 10 with max 11 passes; when only one bound is set, the check is skipped.
                if(maxPrice != null && minPrice != null && maxPrice <= minPrice){
                    Toast.makeText(getActivity(), R.string.error_maxprice_lower_than_minprice, Toast.LENGTH_LONG).show();
                    return;
                }

                // Built from scratch with just the five values set below.
                SearchParams searchParams = new SearchParams();

                searchParams.setLocation(location);
                searchParams.setMaxPrice(maxPrice);
                searchParams.setMinPrice(minPrice);
                searchParams.setShippable(shippable);
                searchParams.setInPersonPickup(inPersonPickup);

                // Called before dismiss, while the host is still attached.
                listener.onFilterSet(searchParams, locationName);
                dismiss();
            }
        });

        return view;
    }

    private void configureDialog(Dialog dialog) {
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setGravity(Gravity.CENTER);
        setStyle(STYLE_NORMAL, R.style.MyTheme);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the field values last loaded or applied; the current text of the price fields and
        // the switch positions are not read here.
        outState.putInt(maxPriceKey, maxPrice);
        outState.putInt(minPriceKey, minPrice);
        outState.putParcelable(locationKey, location);
        outState.putString(locationStringKey, locationName);
        outState.putBoolean(shippableKey, shippable);
        outState.putBoolean(inPersonPickupKey, inPersonPickup);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement FilterListener; any other host fails fast here with a
        // RuntimeException.
        if (activity instanceof FilterListener) {
            listener = (FilterListener) activity;
        } else {
            throw new RuntimeException(activity.toString() +
                    " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the dialog does not keep a reference to the detached activity.
        listener = null;
    }


    protected void launchLocationPicker() {
        PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
        try {
            Intent intent = builder.build(getActivity());
            // build can throw when Google Play services is missing or needs repair; any exception
            // only shows a toast.
            startActivityForResult(intent, 1);

        } catch(Exception e) {
            Toast.makeText(getActivity(), "Error launching location picker", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


        // Every OK result is taken as a place pick, whatever the request code.
        if (resultCode == Activity.RESULT_OK) {
            Place place  = PlacePicker.getPlace(data, getActivity());

            if(place != null){
                // A new Location that carries only latitude and longitude; "trove.filter" is just
                // its provider name.
                location = new Location("trove.filter");
                location.setLatitude(place.getLatLng().latitude);
                location.setLongitude(place.getLatLng().longitude);
                locationName = (String) place.getName();
                locationTextView.setText(locationName);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(getActivity(), R.string.error_could_not_pick_location, Toast.LENGTH_LONG).show();
            }

        }
    }


    /**
     * Implemented by the host activity, as onAttach requires.
     */
    public interface FilterListener {
        void onFilterSet(SearchParams searchParams, String locationName);
    }
}
