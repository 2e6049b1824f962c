/*
 * Saves a category tree parsed from server JSON through CategoryDataService and reads it back with
 * the listable and displayable queries. The tree is saved twice, to show that a second save
 * replaces the stored rows rather than adding to them. Every service call goes through
 * StandIn.offMain, because the second test shows a direct call throws IllegalStateException.
 * StandIn is started before and stopped after each test, and the second test relies on starting
 * with nothing stored.
 */
package com.talvafen.trove.data.services.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.gson.reflect.TypeToken;
import com.talvafen.trove.StandIn;
import com.talvafen.trove.appstart.TroveApplication;
import com.talvafen.trove.web.model.category.Category;
import com.talvafen.trove.web.net.json.GsonFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** The category tree from the server saved with its fields and subcategories, and read back as the pickers do. */
@RunWith(RobolectricTestRunner.class)
public class CategoryDataServiceTest {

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
    public void categoryTreeWithFieldsReadsBackAndSavesAgainInPlace() throws Exception {
        // Gson's fromJson reads leniently, so single-quoted JSON parses. Home is both listable and
        // displayable, its child Lamps is listable only, and Cars is displayable only. The ids are
        // strings in the JSON and come back as longs.
        final List<Category> tree = GsonFactory.create().fromJson("[{'category_id':'1','name':'Home','listable':true,'displayable':true,"
                + "'fields':[{'name':'Condition','options':['new','used']},{'name':'Color'}],"
                + "'sub_categories':[{'category_id':'2','name':'Lamps','listable':true,'displayable':false,'fields':[{'name':'Style'}]}]},"
                + "{'category_id':'3','name':'Cars','listable':false,'displayable':true}]", new TypeToken<List<Category>>() {}.getType());
        final CategoryDataService service = TroveApplication.getInstance().getDataComponent().getCategoryService();

        List<Category> listable = StandIn.offMain(() -> {
            // The two identical saves would double the counts below if saving appended instead of
            // updating in place.
            service.saveCategories(tree, null, new HashSet<Long>());
            service.saveCategories(tree, null, new HashSet<Long>());
            return service.getListableCategories();
        });
        // The listable result is flattened from parent to child, giving Home then Lamps. Cars is
        // dropped because it is not listable.
        assertEquals(2, listable.size());
        Category home = listable.get(0);
        assertEquals("Home", home.getName());
        assertEquals(2, home.getFields().size());
        assertEquals("Condition", home.getFields().get(0).name);
        assertEquals(Arrays.asList("new", "used"), home.getFields().get(0).getOptions());
        // Color has no options key in the JSON, so hasOptions reports false.
        assertFalse(home.getFields().get(1).hasOptions());
        assertEquals("Lamps", listable.get(1).getName());
        assertEquals("Style", listable.get(1).getFields().get(0).name);

        List<Category> displayable = StandIn.offMain(() -> service.getDisplayableCategories());
        // Displayable keeps ids 1 and 3 in that order, and drops child 2, which is not
        // displayable.
        assertEquals(Arrays.asList(1L, 3L), Arrays.asList(displayable.get(0).getRemoteId(), displayable.get(1).getRemoteId()));
        assertTrue(StandIn.offMain(() -> service.hasCategories()));
    }

    @Test
    public void noCategoriesStoredGivesNoFirstCategoryAndTheMainThreadIsRefused() throws Exception {
        CategoryDataService service = TroveApplication.getInstance().getDataComponent().getCategoryService();
        // Called directly from the test thread, the query throws IllegalStateException, while the
        // same call through offMain returns normally.
        assertThrows(IllegalStateException.class, () -> service.hasCategories());
        assertFalse(StandIn.offMain(() -> service.hasCategories()));
        // With nothing stored, getFirstCategory returns null instead of throwing.
        assertNull(StandIn.offMain(() -> service.getFirstCategory()));
    }
}
