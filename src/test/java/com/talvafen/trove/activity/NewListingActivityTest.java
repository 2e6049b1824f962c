package com.talvafen.trove.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talvafen.trove.R;
import com.talvafen.trove.StandIn;
import com.talvafen.trove.fragment.newlisting.NewListingConfirmationFragment;
import com.talvafen.trove.fragment.newlisting.NewListingDescriptionFragment;
import com.talvafen.trove.fragment.newlisting.NewListingPriceFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class NewListingActivityTest {

    private StandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = StandIn.start();
        standIn.launch();
    }

    @After
    public void tearDown() throws Exception {
        standIn.stop();
    }

    /** Starts the wizard, takes one photo in the camera and returns from it: the category step shows. */
    private NewListingActivity startWithOnePhoto() throws Exception {
        NewListingActivity wizard = Robolectric.buildActivity(NewListingActivity.class).setup().get();
        Intent cameraIntent = shadowOf(wizard).getNextStartedActivityForResult().intent;
        final CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, cameraIntent).setup().get();
        camera.findViewById(R.id.take_picture_icon_imageview).performClick();
        StandIn.await("the thumbnail", () -> ((GridView) camera.findViewById(R.id.thumbnail_listview)).getAdapter().getCount() > 1);
        camera.findViewById(R.id.arrow_forward_icon).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        ArrayList<String> paths = shadowOf(camera).getResultIntent().getStringArrayListExtra("file_paths");
        assertEquals(1, paths.size());
        shadowOf(wizard).receiveResult(cameraIntent, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
        return wizard;
    }

    private static Fragment shown(NewListingActivity wizard) {
        return wizard.getSupportFragmentManager().findFragmentById(R.id.new_listing_fragment_container);
    }

    @Test
    public void theWizardListsATreasureWithItsParametersAndPhoto() throws Exception {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(52.37);
        here.setLongitude(4.89);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        final NewListingActivity wizard = startWithOnePhoto();
        final ListView categories = StandIn.await("the categories", () -> {
            ListView list = (ListView) wizard.findViewById(R.id.new_listing_pick_category_list_view);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0 ? list : null;
        });
        int furniture = -1;
        for (int i = 0; i < categories.getAdapter().getCount(); i++) {
            if (categories.getAdapter().getItem(i).toString().contains("Furniture")) {
                furniture = i;
            }
        }
        shadowOf(categories).performItemClick(furniture);
        StandIn.await("the details step", () -> wizard.findViewById(R.id.new_listing_parameter_linear_layout));
        LinearLayout rows = (LinearLayout) wizard.findViewById(R.id.new_listing_parameter_linear_layout);
        ((EditText) rows.getChildAt(0).findViewById(R.id.parameter_value)).setText("Good");
        wizard.findViewById(R.id.next_button).performClick();

        StandIn.await("the description step", () -> shown(wizard) instanceof NewListingDescriptionFragment);
        ((EditText) wizard.findViewById(R.id.name_field)).setText(" Oak chair ");
        ((EditText) wizard.findViewById(R.id.description_field)).setText("Sturdy");
        wizard.findViewById(R.id.next_button).performClick();

        StandIn.await("the price step", () -> shown(wizard) instanceof NewListingPriceFragment);
        ((EditText) wizard.findViewById(R.id.price_field)).setText("40");
        wizard.findViewById(R.id.next_button).performClick();

        StandIn.await("the availability step", () -> shown(wizard).getView() != null
                && shown(wizard).getClass().getSimpleName().equals("NewListingAvailabilityFragment"));
        shown(wizard).getView().findViewById(R.id.next_button).performClick();

        StandIn.await("the confirmation", () -> shown(wizard) instanceof NewListingConfirmationFragment);
        String price = ((TextView) shown(wizard).getView().findViewById(R.id.treasure_price_text_view)).getText().toString();
        assertTrue(price, price.endsWith("40"));
        String id = wizard.getCreatedTreasure().getRemoteId().toString();
        String detail = StandIn.await("the uploaded photo", () -> {
            String json = standIn.get("/treasures/" + id);
            return json.contains("/photos/") ? json : null;
        });
        assertTrue(detail, detail.contains("\"Oak chair\"") && detail.contains("{\"name\":\"Condition\",\"value\":\"Good\"}"));
        String photoUrl = detail.replaceAll(".*\"original_size_url\":\"([^\"]+)\".*", "$1");
        assertEquals("image/jpeg", new URL(photoUrl).openConnection().getContentType());
        assertTrue(standIn.get("/treasures/selling").contains("Oak chair"));
        assertTrue(standIn.get("/treasures/category/1?lat=52.37&lng=4.89").contains("Oak chair"));
    }

    @Test
    public void anEmptyNameDoesNotAdvance() throws Exception {
        final NewListingActivity wizard = startWithOnePhoto();
        wizard.showStep(NewListingActivity.Step.Description);
        StandIn.await("the description step", () -> shown(wizard) instanceof NewListingDescriptionFragment);
        wizard.findViewById(R.id.next_button).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(shown(wizard) instanceof NewListingDescriptionFragment);
        assertEquals(wizard.getString(R.string.new_listing_title_required_toast), ShadowToast.getTextOfLatestToast());
    }
}
