/*
 * Edits a shipping address. onFinishInflate looks up the form fields, bind copies a
 * LocationAddress into them, and getValues reads the form back into a new LocationAddress. For an
 * approximate address, bind hides the extra fields and the addressee instead of filling the
 * street, city, state, postal code and country. No field is null-checked, so the layout must
 * contain every id looked up here, and onFinishInflate must have run before bind, getValues,
 * showFields or hideFields.
 */
package com.talvafen.trove.views.offer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.talvafen.trove.R;
import com.talvafen.trove.views.DataBinder;
import com.talvafen.trove.web.location.LocationAddress;

public class ShippingAddressViewGroup extends LinearLayout implements DataBinder<LocationAddress> {

    public ViewHolder views;

    public ShippingAddressViewGroup(Context context) {
        super(context);
    }

    public ShippingAddressViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShippingAddressViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        views = new ViewHolder();
        views.extraFields = (LinearLayout) findViewById(R.id.shipping_address_extra_fields);
        views.addressee = (EditText) findViewById(R.id.shipping_addressee_text);
        views.streetLine1 = (AutoCompleteTextView) findViewById(R.id.shipping_street_line1_text);
        views.streetLine2 = (EditText) findViewById(R.id.shipping_street_line2_text);
        views.city = (EditText) findViewById(R.id.shipping_city_text);
        views.state = (EditText) findViewById(R.id.shipping_state_text);
        views.postalCode = (EditText) findViewById(R.id.shipping_postal_code_text);

        views.country = (TextView) findViewById(R.id.shipping_country_text);
        views.phone = (EditText) findViewById(R.id.shipping_phone_text);
    }

    @Override
    public void bind(LocationAddress address) {
        // The addressee is written whenever it is non-null, even when empty, while the phone below
        // is written only when non-empty.
        if(address.getAddressee() != null) {views.addressee.setText(address.getAddressee());}

        if(!Strings.isNullOrEmpty(address.getPhone())) {
            views.phone.setText(address.getPhone());
        }

        if(!address.getIsApproximateAddress()) {
            showFields();
            fillAddress(address);
        } else {
            // This branch writes no street fields, so any text already in them stays and is still
            // returned by getValues.
            hideFields();
        }
    }

    /**
     * Each part is written only when non-empty, so blank parts of the address leave the text
     * already in the form alone.
     */
    public void fillAddress(LocationAddress address){
        if(!Strings.isNullOrEmpty(address.getStreetLine1())) {
            views.streetLine1.setText(address.getStreetLine1());
            // Setting text on an AutoCompleteTextView can start filtering and open the suggestion
            // list, so it is closed right after a programmatic fill.
            views.streetLine1.dismissDropDown();
        }

        if(!Strings.isNullOrEmpty(address.getStreetLine2())){
            views.streetLine2.setText(address.getStreetLine2());
        }

        if(!Strings.isNullOrEmpty(address.getCity())){
            views.city.setText(address.getCity());
        }

        // The area fills the state field and the region fills the country field; getValues maps
        // them back the same way.
        if(!Strings.isNullOrEmpty(address.getArea())){
            views.state.setText(address.getArea());
        }

        if (!Strings.isNullOrEmpty(address.getPostalCode())) {
            views.postalCode.setText(address.getPostalCode());
        }

        if (!Strings.isNullOrEmpty(address.getRegion())) {
            views.country.setText(address.getRegion());
        }
    }

    /**
     * Builds a new address from whatever text is shown, including fields hidden by hideFields.
     * Empty fields become empty strings, not null, and the result is always marked as not
     * approximate.
     */
    public LocationAddress getValues(){
        LocationAddress address = new LocationAddress();

        address.setAddressee(views.addressee.getText().toString());
        address.setPhone(views.phone.getText().toString());
        address.setStreetLine1(views.streetLine1.getText().toString());
        address.setStreetLine2(views.streetLine2.getText().toString());
        address.setCity(views.city.getText().toString());
        address.setArea(views.state.getText().toString());
        address.setPostalCode(views.postalCode.getText().toString());

        address.setRegion(views.country.getText().toString());
        address.setIsApproximateAddress(false);

        return address;
    }

    public void showFields(){
        views.extraFields.setVisibility(VISIBLE);
        views.addressee.setVisibility(VISIBLE);
    }

    /**
     * INVISIBLE rather than GONE keeps the space these views take up, so the rest of the form does
     * not shift.
     */
    public void hideFields(){
        views.extraFields.setVisibility(INVISIBLE);
        views.addressee.setVisibility(INVISIBLE);
    }

    public static class ViewHolder {
        public LinearLayout extraFields;
        public EditText addressee;
        public AutoCompleteTextView streetLine1;
        public EditText streetLine2;
        public EditText city;
        public EditText state;
        public EditText postalCode;
        public TextView country;
        public EditText phone;
    }
}
