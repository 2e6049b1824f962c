/*
 * Covers the new-listing wizard and its camera screen under Robolectric, with a StandIn server
 * started and launched before each test. startWithOnePhoto runs the camera step and hands its
 * result back, so the wizard resumes at the category step. The tests then drive each step through
 * the fragment that shown finds in the wizard's container. Gallery is a ContentProvider registered
 * under both the media store and documents authorities, so a gallery pick resolves to a local
 * file. The end-to-end test checks the listing, its parameter and its photo through the server's
 * own responses.
 */
package com.talvafen.trove.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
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
        // Built with no intent: the wizard asks for the camera as it is created, read on the next
        // line as a start-for-result.
        NewListingActivity wizard = Robolectric.buildActivity(NewListingActivity.class).setup().get();
        Intent cameraIntent = shadowOf(wizard).getNextStartedActivityForResult().intent;
        final CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, cameraIntent).setup().get();
        camera.findViewById(R.id.take_picture_icon_imageview).performClick();
        // The grid holds one item beyond the photos, so a count above one means the first photo is
        // in.
        StandIn.await("the thumbnail", () -> ((GridView) camera.findViewById(R.id.thumbnail_listview)).getAdapter().getCount() > 1);
        camera.findViewById(R.id.arrow_forward_icon).performClick();
        // The forward arrow finishes the camera with RESULT_OK and puts the photo paths under
        // file_paths.
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        ArrayList<String> paths = shadowOf(camera).getResultIntent().getStringArrayListExtra("file_paths");
        assertEquals(1, paths.size());
        // Robolectric does not deliver results on its own; receiveResult hands the camera's result
        // to the wizard, which then moves on to the category step.
        shadowOf(wizard).receiveResult(cameraIntent, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
        return wizard;
    }

    /**
     * The wizard shows one step fragment in this container at a time, and the tests wait on its
     * class to know that a step has advanced.
     */
    private static Fragment shown(NewListingActivity wizard) {
        return wizard.getSupportFragmentManager().findFragmentById(R.id.new_listing_fragment_container);
    }

    @Test
    public void theWizardListsATreasureWithItsParametersAndPhoto() throws Exception {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(52.37);
        here.setLongitude(4.89);
        // A simulated GPS fix; the final search uses these coordinates, so the listing must have
        // been placed here.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        final NewListingActivity wizard = startWithOnePhoto();
        final ListView categories = StandIn.await("the categories", () -> {
            ListView list = (ListView) wizard.findViewById(R.id.new_listing_pick_category_list_view);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0 ? list : null;
        });
        // Takes the last row whose text contains Furniture; -1 remains if no row matches.
        int furniture = -1;
        for (int i = 0; i < categories.getAdapter().getCount(); i++) {
            if (categories.getAdapter().getItem(i).toString().contains("Furniture")) {
                furniture = i;
            }
        }
        shadowOf(categories).performItemClick(furniture);
        // Picking a category leads straight to the parameter rows. The first row's value is set to
        // Good, which the server later shows as Condition.
        StandIn.await("the details step", () -> wizard.findViewById(R.id.new_listing_parameter_linear_layout));
        LinearLayout rows = (LinearLayout) wizard.findViewById(R.id.new_listing_parameter_linear_layout);
        ((EditText) rows.getChildAt(0).findViewById(R.id.parameter_value)).setText("Good");
        wizard.findViewById(R.id.next_button).performClick();

        // The name is typed with spaces around it, and the detail check later expects it trimmed.
        StandIn.await("the description step", () -> shown(wizard) instanceof NewListingDescriptionFragment);
        ((EditText) wizard.findViewById(R.id.name_field)).setText(" Oak chair ");
        ((EditText) wizard.findViewById(R.id.description_field)).setText("Sturdy");
        wizard.findViewById(R.id.next_button).performClick();

        StandIn.await("the price step", () -> shown(wizard) instanceof NewListingPriceFragment);
        ((EditText) wizard.findViewById(R.id.price_field)).setText("40");
        wizard.findViewById(R.id.next_button).performClick();

        // The availability fragment is matched by its simple name, and its next button is reached
        // through its own view.
        StandIn.await("the availability step", () -> shown(wizard).getView() != null
                && shown(wizard).getClass().getSimpleName().equals("NewListingAvailabilityFragment"));
        shown(wizard).getView().findViewById(R.id.next_button).performClick();

        StandIn.await("the confirmation", () -> shown(wizard) instanceof NewListingConfirmationFragment);
        String price = ((TextView) shown(wizard).getView().findViewById(R.id.treasure_price_text_view)).getText().toString();
        assertTrue(price, price.endsWith("40"));
        // The created treasure carries the server's id once the wizard has submitted it.
        String id = wizard.getCreatedTreasure().getRemoteId().toString();
        // The photo uploads after the treasure exists, so the detail is polled until it contains a
        // photo URL.
        String detail = StandIn.await("the uploaded photo", () -> {
            String json = standIn.get("/treasures/" + id);
            return json.contains("/photos/") ? json : null;
        });
        assertTrue(detail, detail.contains("\"Oak chair\"") && detail.contains("{\"name\":\"Condition\",\"value\":\"Good\"}"));
        // The greedy leading .* makes the group capture the last original_size_url in the JSON.
        // With no match, replaceAll returns the whole string unchanged and the URL parse fails.
        String photoUrl = detail.replaceAll(".*\"original_size_url\":\"([^\"]+)\".*", "$1");
        // Opening the URL over HTTP checks that the server really serves the photo as JPEG.
        assertEquals("image/jpeg", new URL(photoUrl).openConnection().getContentType());
        assertTrue(standIn.get("/treasures/selling").contains("Oak chair"));
        // A search in category 1 at the fix's coordinates must find it as well.
        assertTrue(standIn.get("/treasures/category/1?lat=52.37&lng=4.89").contains("Oak chair"));
    }

    @Test
    public void anEmptyNameDoesNotAdvance() throws Exception {
        final NewListingActivity wizard = startWithOnePhoto();
        // showStep jumps straight to the description step, past the category and detail steps.
        wizard.showStep(NewListingActivity.Step.Description);
        StandIn.await("the description step", () -> shown(wizard) instanceof NewListingDescriptionFragment);
        wizard.findViewById(R.id.next_button).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(shown(wizard) instanceof NewListingDescriptionFragment);
        // With an empty name, next stays on the step and shows the title-required toast.
        assertEquals(wizard.getString(R.string.new_listing_title_required_toast), ShadowToast.getTextOfLatestToast());
    }

    /** The gallery: the documents provider names a picked image "image:ID", the media store gives its file. */
    public static class Gallery extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself; the test sets the file
         * path before registering it.
         */
        static String picked;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // A media store query gets an _ID and DATA row pointing at picked. Any other authority
            // returns the document id image:42, whose number matches the media store row's id of
            // 42.
            MatrixCursor cursor = new MatrixCursor(uri.getAuthority().equals(MediaStore.AUTHORITY)
                    ? new String[] {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA} : new String[] {"document_id"});
            cursor.addRow(uri.getAuthority().equals(MediaStore.AUTHORITY) ? new Object[] {42, picked} : new Object[] {"image:42"});
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
    }

    /** Nine shots keep the last eight; a slot is replaced from the gallery; an unreadable pick shows the picker error. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // MediaStore.insertImage decodes through ImageDecoder, which needs real graphics
    public void theCameraKeepsEightPhotosAndTakesGalleryPicks() throws Exception {
        final CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        final GridView grid = (GridView) camera.findViewById(R.id.thumbnail_listview);
        // Each shot adds one thumbnail, up to eight. For shot 3 the count is min(3, 8) + 1 = 4.
        // For shot 9 it stays at 9 (eight photos plus the extra item), and the item at index 7
        // must differ from the one there before the shot.
        for (int shot = 1; shot <= 9; shot++) {
            final Object last = shot == 9 ? grid.getAdapter().getItem(7) : null;
            final int count = Math.min(shot, 8) + 1;
            camera.findViewById(R.id.take_picture_icon_imageview).performClick();
            StandIn.await("shot " + shot, () -> grid.getAdapter().getCount() == count && grid.getAdapter().getItem(count - 2) != last);
        }

        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 300 by 200 JPEG, so decoding the pick has valid image data to read.
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Gallery.picked = photo.getPath();
        android.os.Environment.getExternalStorageDirectory().mkdirs();
        // The same provider class serves both authorities, so both the document lookup and the
        // media store query reach query above.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        Robolectric.setupContentProvider(Gallery.class, "com.android.providers.media.documents");
        final Object replaced = grid.getAdapter().getItem(2);
        // Clicking slot 2 asks to replace it; the camera starts a wrapper intent whose inner
        // intent is GET_CONTENT.
        grid.performItemClick(null, 2, 2);
        Intent pick = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) pick.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // A documents URI carrying the encoded id, which drives both provider queries.
        shadowOf(camera).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.providers.media.documents/document/image%3A42")));
        StandIn.await("the picked thumbnail", () -> grid.getAdapter().getItem(2) != replaced);

        // Slot 3 gets a plain file URI instead, which the camera answers with the picker error
        // dialog.
        grid.performItemClick(null, 3, 3);
        pick = shadowOf(camera).getNextStartedActivityForResult().intent;
        shadowOf(camera).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(camera.getString(R.string.camera_dialog_picker_error),
                shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        camera.findViewById(R.id.arrow_forward_icon).performClick();
        ArrayList<String> paths = shadowOf(camera).getResultIntent().getStringArrayListExtra("file_paths");
        // Still eight paths: the gallery pick replaced slot 2 rather than adding a photo, and the
        // failed pick left slot 3 as it was.
        assertEquals(8, paths.size());
        // The gallery pick is kept as a non-empty picked.jpg, not under the cache file's own path.
        assertTrue(paths.get(2), paths.get(2).endsWith("/picked.jpg") && new File(paths.get(2)).length() > 0);
    }
}
