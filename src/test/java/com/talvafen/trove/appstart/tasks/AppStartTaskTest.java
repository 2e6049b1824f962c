package com.talvafen.trove.appstart.tasks;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.talvafen.trove.StandIn;
import com.talvafen.trove.appstart.TroveApplication;
import com.talvafen.trove.data.access.DataAccessManager;
import com.talvafen.trove.web.model.category.Category;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTaskTest {

    private StandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = StandIn.start();
    }

    @After
    public void tearDown() throws Exception {
        standIn.stop();
    }

    @Test
    public void firstStartLogsInAnonymouslyAndSavesTheCategories() throws Exception {
        final DataAccessManager data = TroveApplication.getInstance().getDataComponent();
        TroveApplication.getInstance().startSyncThread();

        assertNotNull(StandIn.await("the token", () -> data.getSettingsStore().getAuthToken()));
        assertNotNull(data.getSettingsStore().getRemoteUserId());

        List<Category> saved = StandIn.await("the categories", () -> {
            List<Category> categories = data.getCategoryService().getDisplayableCategories();
            return categories.size() == 9 ? categories : null;
        });
        List<String> names = new ArrayList<>();
        for (Category category : saved) {
            names.add(category.getName());
        }
        assertTrue(names.containsAll(Arrays.asList("Everything", "Seating", "Toys and games")));
    }
}
