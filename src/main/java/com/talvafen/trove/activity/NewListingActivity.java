/*
 * Runs a step-by-step flow that builds a ParameterizedListing. The camera screen returns photo
 * paths, then each fragment step writes into the draft through this activity's setters, and the
 * Success step sends the draft to the treasure web service. A successful create stores the
 * returned Listing, starts the photo upload under its remote id, empties the back stack and shows
 * the confirmation fragment. A LocationController, fed the lifecycle callbacks, overwrites the
 * draft's location with each reverse-geocoded fix. The draft, category, created treasure and photo
 * paths go into the instance bundle as JSON or a string list and are read back on recreation.
 */
package com.talvafen.trove.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.location.LocationRequest;
import com.google.gson.Gson;
import com.talvafen.trove.R;
import com.talvafen.trove.appstart.TroveApplication;
import com.talvafen.trove.common.imaging.BitmapUtils;
import com.talvafen.trove.common.imaging.LocationUtils;
import com.talvafen.trove.common.location.LocationController;
import com.talvafen.trove.common.location.LocationListener;
import com.talvafen.trove.common.location.LocationRequestConfig;
import com.talvafen.trove.common.logging.Logger;
import com.talvafen.trove.data.enums.SettingKey;
import com.talvafen.trove.fragment.newlisting.NewListingAvailabilityFragment;
import com.talvafen.trove.fragment.newlisting.NewListingCategoryFragment;
import com.talvafen.trove.fragment.newlisting.NewListingConfirmationFragment;
import com.talvafen.trove.fragment.newlisting.NewListingDescriptionFragment;
import com.talvafen.trove.fragment.newlisting.NewListingDetailsFragment;
import com.talvafen.trove.fragment.newlisting.NewListingPriceFragment;
import com.talvafen.trove.web.listing.DeliveryMethods;
import com.talvafen.trove.web.listing.Listing;
import com.talvafen.trove.web.listing.ParameterizedListing;
import com.talvafen.trove.web.listing.PaymentMethods;
import com.talvafen.trove.web.model.category.Category;
import com.talvafen.trove.web.model.category.CategoryField;
import com.talvafen.trove.web.net.json.GsonFactory;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * New-listing wizard. It takes the photos in CameraActivity, then shows the steps of
 * fragment.newlisting one after another while it holds the listing being made. Leaving the
 * Availability step creates the treasure on the server, uploads its photos and shows the
 * confirmation with the share link.
 */
public class NewListingActivity extends BaseActivity implements NewListingDetailsFragment.DetailsListener {

    /**
     * Declared in the wizard's order. Within this class only Photo leads on to Category, once the
     * camera returns; the later steps come from calls to the public showStep.
     */
    public enum Step {
        Photo, Category, Parameters, Description, Price, Availability, Success
    }

    /**
     * Request code matched in onActivityResult; results with any other code go only to super.
     */
    private static final int TAKE_PHOTOS_REQUEST = 1;

    /**
     * The listing being made. Its cash and card flags start from the server's config values, and
     * its culture is the device locale, which gives the currency.
     */
    private ParameterizedListing draft = new ParameterizedListing();
    /**
     * Null until setCategory runs. getParameters reads its fields, so the Parameters step must
     * come after a category pick.
     */
    private Category category;
    /**
     * Paths from the camera result; the first one feeds getPhotoBitmap, and all are uploaded once
     * the treasure exists.
     */
    private ArrayList<String> photoPaths = new ArrayList<>();
    /**
     * Set only by a successful create. Once it is non-null, showStep(Success) does nothing, so a
     * draft is sent to the server at most once.
     */
    private Listing createdTreasure;
    private Bitmap photoBitmap;
    /**
     * True while the create request is pending, so a repeated Success step sends nothing; both the
     * response path and the error path clear it. It is not written to the instance state.
     */
    private boolean isSubmitting = false;

    private TextView actionBarTitle;
    private TextView actionBarInstruction;
    private LocationController locationProvider;

    private String className = NewListingActivity.class.getName();

    @Override
    public String getLogTag() {
        return className;
    }

    /**
     * Runs before onCreate, so these defaults hold on a fresh start. On recreation onCreate swaps
     * draft for the restored copy, and since the listener reads the draft field at each fix, it
     * writes into whichever draft is current.
     */
    public NewListingActivity() {
        // Every fix replaces the listing's location with its reverse-geocoded address.
        LocationListener locListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location loc) {
                draft.setLocation(LocationUtils.reverseGeocode(NewListingActivity.this, loc));
            }
        };
        LocationRequestConfig locConfig = new LocationRequestConfig();
        locConfig.setPriority((Integer) LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationProvider = new LocationController(locListener, this, locConfig);

        // Locale.toString gives forms such as en_US; getCurrencySymbol reaches the currency
        // through the draft, which is based on this value.
        draft.cultureInfo = Locale.getDefault().toString();
        draft.paymentMethods = new PaymentMethods();
        // False from the start, so isFixedPrice reports false until setFixedPrice is called.
        draft.fixedPrice = false;
        // The listing is picked up in person at the times of the Availability step.
        draft.deliveryMethods = new DeliveryMethods();
        draft.deliveryMethods.setInPersonPickupAllowed(true);
        draft.deliveryMethods.setShippingAllowed(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_listing);
        // The controller receives onCreate, onResume, onConnected, onPause and onSaveInstanceState
        // in step with this activity.
        locationProvider.onCreate(savedInstanceState);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        actionBarTitle = (TextView) findViewById(R.id.action_bar_title);
        actionBarInstruction = (TextView) findViewById(R.id.action_bar_instruction);
        // Assigned before hideLoading so the spinner starts hidden; showLoading is called again
        // only while the create request runs.
        loadingView = findViewById(R.id.loading_progress_indicator);
        hideLoading();

        if (savedInstanceState == null) {
            String credit = TroveApplication.getInstance().getDataComponent().getStringStore().getValue(SettingKey.CREDIT_PAYMENTS_ALLOWED.name());
            String cash = TroveApplication.getInstance().getDataComponent().getStringStore().getValue(SettingKey.CASH_PAYMENTS_ALLOWED.name());
            // Boolean.parseBoolean is true only for "true" in any letter case, so a missing
            // setting (null) or any other text leaves that payment off.
            draft.paymentMethods.creditPaymentsAllowed = Boolean.parseBoolean(credit);
            draft.paymentMethods.cashPaymentsAllowed = Boolean.parseBoolean(cash);
            // A fresh start goes straight to the camera, and no step fragment is shown until
            // photos come back.
            showStep(Step.Photo);
        } else {
            // The fragment manager restores the current step; the listing comes back from JSON.
            try {
                Gson gson = GsonFactory.create();
                // Gson writes an unset field as "null" and reads it back as null, so category and
                // createdTreasure come back null when they were never set. If a line throws, the
                // fields after it keep their constructor values and the error is only logged.
                draft = gson.fromJson(savedInstanceState.getString("new_listing_key"), ParameterizedListing.class);
                category = gson.fromJson(savedInstanceState.getString("new_listing_category_key"), Category.class);
                createdTreasure = gson.fromJson(savedInstanceState.getString("new_listing_created_key"), Listing.class);
                photoPaths = savedInstanceState.getStringArrayList("new_listing_photos_key");
            } catch (Exception e) {
                Logger.logException(e, "Error retrieving savedInstanceState");
            }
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
        // The controller pauses before super.onPause, the reverse of onResume, where super runs
        // first.
        locationProvider.onPause();
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // A failure while writing JSON is logged and skipped, so the controller's state and
        // super's state are still saved.
        try {
            Gson gson = GsonFactory.create();
            outState.putString("new_listing_key", gson.toJson(draft));
            outState.putString("new_listing_category_key", gson.toJson(category));
            outState.putString("new_listing_created_key", gson.toJson(createdTreasure));
            outState.putStringArrayList("new_listing_photos_key", photoPaths);
        } catch (Exception e) {
            Logger.logException(e, "Error saving savedInstanceState");
        }
        locationProvider.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * Photo opens the camera, Success creates the treasure; every other step replaces the shown
     * fragment, and all but the first can be left with back.
     */
    public void showStep(Step step) {
        switch (step) {
            case Photo:
                startActivityForResult(new Intent(this, CameraActivity.class), TAKE_PHOTOS_REQUEST);
                break;
            case Category:
                // Not added to the back stack, so back from Category has no earlier fragment to
                // return to and closes the activity instead of reopening the camera.
                showFragment(new NewListingCategoryFragment(), false);
                break;
            case Parameters:
                showFragment(new NewListingDetailsFragment(), true);
                break;
            case Description:
                showFragment(new NewListingDescriptionFragment(), true);
                break;
            case Price:
                showFragment(new NewListingPriceFragment(), true);
                break;
            case Availability:
                showFragment(new NewListingAvailabilityFragment(), true);
                break;
            case Success:
                // Both guards stop a second create, whether one is pending or one has succeeded;
                // the Availability fragment stays shown meanwhile.
                if (!isSubmitting && createdTreasure == null) {
                    isSubmitting = true;
                    showLoading();
                    // A weak reference lets the activity be collected while the request runs; if
                    // it is gone when the reply comes, the reply is dropped.
                    createTreasure(draft, new WeakReference<NewListingActivity>(this));
                }
                break;
        }
    }

    private void showFragment(Fragment fragment, boolean addToBackStack) {
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.new_listing_fragment_container, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TAKE_PHOTOS_REQUEST) {
            // Without photos there is nothing to list, so the wizard closes.
            if (resultCode == RESULT_OK && data != null && data.getStringArrayListExtra("file_paths") != null) {
                // The camera's list replaces any earlier paths rather than adding to them.
                photoPaths = data.getStringArrayListExtra("file_paths");
                showStep(Step.Category);
            } else {
                finish();
            }
        }
    }

    /**
     * Static, so the anonymous listeners hold no hidden reference to the activity and reach it
     * only through activityRef.
     */
    private static void createTreasure(ParameterizedListing listing, final WeakReference<NewListingActivity> activityRef) {
        TroveApplication.getInstance().getWebComponent().getTreasureWebService().requestCreateTreasure(listing, new Response.Listener<Listing>() {
            @Override
            public void onResponse(Listing response) {
                NewListingActivity activity = activityRef.get();
                if (activity != null) {
                    activity.onTreasureCreated(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NewListingActivity activity = activityRef.get();
                // The error handler has already told the user; the Availability step stays shown.
                if (activity != null) {
                    // Clearing the flag lets the user submit again from the same step.
                    activity.isSubmitting = false;
                    activity.hideLoading();
                }
            }
        });
    }

    private void onTreasureCreated(Listing listing) {
        // Stored first, so a later Success step or a restored instance sees the listing as
        // created.
        createdTreasure = listing;
        isSubmitting = false;
        hideLoading();

        List<File> photoFiles = new ArrayList<>();
        for (String path : photoPaths) {
            photoFiles.add(new File(path));
        }
        // The upload needs the remote id from the create response, so it can only start here and
        // not alongside the create request.
        TroveApplication.getInstance().getWebComponent().getPhotoUploadService().uploadTreasurePhotos(listing.getRemoteId(), photoFiles);

        // The steps before are done, so back leaves the wizard from the confirmation.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        showFragment(NewListingConfirmationFragment.newInstance(listing.shareLink), false);
    }

    public void setActionBarTitle(String title) {
        actionBarTitle.setText(title);
    }

    public void setInstruction(String instruction) {
        actionBarInstruction.setText(instruction);
    }

    /**
     * A new category drops the field values given for the one before.
     */
    public void setCategory(Category category) {
        this.category = category;
        draft.setRemoteCategoryId(category.getRemoteId());
        // An empty map replaces the old values, so only a later setValues call supplies parameters
        // for the new category.
        draft.setParameters(new HashMap<String, String>());
    }

    @Override
    public List<CategoryField> getParameters() {
        // Needs setCategory to have run, since category is null until then.
        return category.getFields();
    }

    @Override
    public void setValues(Map<String, String> values) {
        draft.setParameters(values);
    }

    /**
     * Sets the listing's name.
     */
    public void setName(String name) {
        draft.name = name;
    }

    public String getName() {
        return draft.name;
    }

    public String getDetails() {
        return draft.details;
    }

    public void setDetails(String details) {
        draft.details = details;
    }

    public void setPrice(Double price) {
        draft.price = price;
    }

    public boolean isFixedPrice() {
        // Boolean.TRUE.equals gives false for a null value instead of throwing on unboxing; the
        // two payment getters below work the same way.
        return Boolean.TRUE.equals(draft.fixedPrice);
    }

    public void setFixedPrice(boolean fixedPrice) {
        draft.fixedPrice = fixedPrice;
    }

    public boolean isCashPaymentsAllowed() {
        return Boolean.TRUE.equals(draft.paymentMethods.cashPaymentsAllowed);
    }

    public void setCashPaymentsAllowed(boolean allowed) {
        draft.paymentMethods.cashPaymentsAllowed = allowed;
    }

    public boolean isCreditPaymentsAllowed() {
        return Boolean.TRUE.equals(draft.paymentMethods.creditPaymentsAllowed);
    }

    public void setCreditPaymentsAllowed(boolean allowed) {
        draft.paymentMethods.creditPaymentsAllowed = allowed;
    }

    public String getCurrencySymbol() {
        return draft.getCurrency().getSymbol();
    }

    public Listing getCreatedTreasure() {
        return createdTreasure;
    }

    /**
     * The first photo, decoded once.
     */
    public Bitmap getPhotoBitmap() {
        if (photoBitmap == null && !photoPaths.isEmpty()) {
            // Decoded at most once with a 1200 by 1200 target and then kept; with no photo paths
            // it returns null on every call.
            photoBitmap = BitmapUtils.decodeSampled(new File(photoPaths.get(0)), 1200, 1200);
        }
        return photoBitmap;
    }
}
