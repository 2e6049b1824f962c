/*
 * Stores a server category tree in the local database and reads it back as web-model Category
 * objects. Reads select rows by the Displayable or Listable flag, or by lowest Position, and map
 * each one with CategoryMapper. Saving walks the tree depth first: saveCategories numbers the
 * siblings and calls saveCategory, which upserts the row by remote id, saves its fields under the
 * row id, and recurses into the children with that id as their parent. Every method synchronizes
 * on the service instance, and because Java locks are reentrant the recursion takes the same lock
 * again without blocking.
 */
package com.talvafen.trove.data.services.category;

import com.talvafen.trove.data.access.DataAccessManager;
import com.talvafen.trove.data.services.BaseDataService;
import com.talvafen.trove.db.DaoSessionManager;
import com.talvafen.trove.db.models.CategoryEntity;
import com.talvafen.trove.db.models.CategoryEntityDao;
import com.talvafen.trove.db.models.CategoryFieldEntity;
import com.talvafen.trove.db.models.CategoryFieldEntityDao;
import com.talvafen.trove.web.client.WebServiceLocator;
import com.talvafen.trove.web.model.category.Category;
import com.talvafen.trove.web.model.category.CategoryField;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class CategoryDataService extends BaseDataService implements ICategoryDataService {

    @SuppressWarnings("unused")
    private static final String TAG = CategoryDataService.class.getName();

    public CategoryDataService(DataAccessManager pDataSession, WebServiceLocator webContext) {
        super(pDataSession, webContext);
    }

    /**
     * Return the first category.
     */
    @Override
    public synchronized Category getFirstCategory() {
        CategoryEntityDao categoriesDao = DaoSessionManager.getInstance(getDataSession().getDatabaseHelper()).getSession().getCategoryEntityDao();
        // Ascending Position with limit(1) fetches only the lowest-positioned row.
        List<CategoryEntity> photoCategories = categoriesDao.queryBuilder()
                                                            .orderAsc(CategoryEntityDao.Properties.Position)
                                                            .limit(1)
                                                            .list();
        // An empty table yields null rather than an exception.
        return photoCategories.size() == 0 ? null : CategoryMapper.toCategory(photoCategories.get(0));
    }

    /**
     * Returns a collection of displayable categories.
     */
    @Override
    public synchronized List<Category> getDisplayableCategories() {
        CategoryEntityDao categoriesDao = DaoSessionManager.getInstance(getDataSession().getDatabaseHelper()).getSession().getCategoryEntityDao();
        // Position is the sibling index written by saveCategories and restarts at 0 under each
        // parent, so categories from different levels interleave in this order: a top-level
        // category and its first child both have position 0.
        List<CategoryEntity> photoCategories = categoriesDao.queryBuilder().where(CategoryEntityDao.Properties.Displayable.eq(true))
                                                            .orderAsc(CategoryEntityDao.Properties.Position)
                                                            .list();
        List<Category> categories = new ArrayList<>();
        for (CategoryEntity category : photoCategories) {
            categories.add(CategoryMapper.toCategory(category));
        }
        return categories;
    }

    /**
     * Returns a collection of listable categories.
     */
    @Override
    public synchronized List<Category> getListableCategories() {
        throwIfOnMainThread();

        CategoryEntityDao categoriesDao = DaoSessionManager.getInstance(getDataSession().getDatabaseHelper()).getSession().getCategoryEntityDao();
        // Same query as the displayable one, filtered on the Listable flag instead.
        List<CategoryEntity> photoCategories = categoriesDao.queryBuilder().where(CategoryEntityDao.Properties.Listable.eq(true))
                                                            .orderAsc(CategoryEntityDao.Properties.Position)
                                                            .list();
        List<Category> categories = new ArrayList<>();
        for (CategoryEntity category : photoCategories) {
            categories.add(CategoryMapper.toCategory(category));
        }
        return categories;
    }

    /**
     * Returns true if categories exist.
     */
    @Override
    public synchronized boolean hasCategories() {
        throwIfOnMainThread();

        CategoryEntityDao categoriesDao = DaoSessionManager.getInstance(getDataSession().getDatabaseHelper()).getSession().getCategoryEntityDao();
        return categoriesDao.count() != 0L;
    }

    /**
     * Save the categories into the database. We are inserting the parent categories before checking for child categories.
     * <p/>
     * This is a recursive operation because we do not know the depth of the categories. Each call to store a category will call
     * the store method again should it have children.
     */
    @Override
    public synchronized Set<Long> saveCategories(List<Category> categories, Long ownerId, Set<Long> processed) {
        throwIfOnMainThread();

        // position counts only the categories actually saved: for A, B (already processed) and C,
        // A gets 0 and C gets 1. The same processed set is changed and returned, so one set is
        // shared across the whole tree.
        int position = 0;
        for (Category category : categories) {
            // A remote id already in processed is skipped, so a category that appears a second
            // time in one run is not saved again.
            if (!processed.contains(category.getRemoteId())) {
                saveCategory(category, ownerId, position++, processed);
            }
        }
        return processed;
    }

    @Override
    public synchronized Set<Long> saveCategory(Category category, Long photoId, Integer position, Set<Long> processed) {
        throwIfOnMainThread();

        CategoryEntityDao categoriesDao = DaoSessionManager.getInstance(getDataSession().getDatabaseHelper()).getSession().getCategoryEntityDao();
        // The row is looked up by remote id so that a resave updates it instead of adding a
        // duplicate; unique() expects at most one matching row.
        CategoryEntity categoryEntity = categoriesDao.queryBuilder()
                                                     .where(CategoryEntityDao.Properties.RemoteId.eq(category.getRemoteId()))
                                                     .unique();
        if (categoryEntity == null) {
            categoryEntity = new CategoryEntity();
        }
        categoryEntity.setRemoteId(category.getRemoteId());
        // A null photoId keeps whatever parent id the row already had.
        if (photoId != null)
            categoryEntity.setParentId(photoId);
        categoryEntity.setName(category.getName());
        categoryEntity.setShortName(category.shortName);
        categoryEntity.setListable(category.listable);
        categoryEntity.setDisplayable(category.displayable);
        // The caller's position overwrites any stored one, so a reordering on the server shows up
        // after a resave.
        categoryEntity.setPosition(position);
        // Only new rows are inserted; the insert assigns the id used below for fields and
        // children, and attaches the entity so that its own update() can run.
        if (categoryEntity.getId() == null) {
            categoriesDao.insert(categoryEntity);
        }

        // For a row that already existed this writes the values set above; for a new row it
        // repeats what the insert wrote.
        categoryEntity.update();

        // Fields are saved only after the row has an id, since they are keyed by it.
        if (category.hasFields()) {
            saveFields(category.getFields(), categoryEntity.getId());
        }

        if (category.hasSubCategories()) {
            // Children receive this row's id as their parentId. The recursion goes as deep as the
            // category tree.
            saveCategories(category.getSubCategories(), categoryEntity.getId(), processed);
        }

        // The remote id is added after the children are saved, so a category is marked processed
        // only once its whole subtree is stored.
        processed.add(categoryEntity.getRemoteId());

        return processed;
    }

    @Override
    public synchronized void saveFields(List<CategoryField> fields, Long categoryId) {
        throwIfOnMainThread();

        CategoryFieldEntityDao entityDao = DaoSessionManager.getInstance(getDataSession().getDatabaseHelper()).getSession().getCategoryFieldEntityDao();
        CategoryFieldEntity fieldEntity;
        // Each field is matched by category id plus name, so the name acts as the field's key
        // within its category; a field renamed on the server gets a new row, and the old row
        // stays.
        for (CategoryField field : fields) {
            // Attempt to find existing entity
            fieldEntity = entityDao.queryBuilder()
                                   .where(CategoryFieldEntityDao.Properties.CategoryId.eq(categoryId))
                                   .where(CategoryFieldEntityDao.Properties.Name.eq(field.name))
                                   .unique();

            // If none was found then create a new entity and add it to the table
            if (fieldEntity == null) {
                // A new row is inserted with only its category id; the name and values are filled
                // in by the update below.
                fieldEntity = new CategoryFieldEntity();
                fieldEntity.setCategoryId(categoryId);
                entityDao.insert(fieldEntity);
            }
            // Assign values
            fieldEntity.setName(field.name);
            // Without options the stored values are left as they were, so a field that loses its
            // options keeps the old ones.
            if (field.hasOptions()) {
                fieldEntity.setValues(field.getOptions());
            }

            fieldEntity.update();
        }
    }

}
