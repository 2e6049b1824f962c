package com.talvafen.trove.data.services.category;

import com.talvafen.trove.web.model.category.Category;
import com.talvafen.trove.web.model.category.CategoryField;

import java.util.List;
import java.util.Set;

/**
 * Contract for category storage. The processed set collects remote ids, and the implementation
 * adds to it. It must therefore be mutable and shared across the recursive save calls, which
 * return it.
 */
public interface ICategoryDataService {

    /**
     * Return the first category.
     */
    public Category getFirstCategory();

    /**
     * Returns a collection of displayable categories.
     */
    public List<Category> getDisplayableCategories();

    /**
     * Returns a collection of listable categories.
     */
    public List<Category> getListableCategories();

    /**
     * Returns true if categories exist.
     */
    public boolean hasCategories();

    /**
     * Save the categories into the database. We are inserting the parent categories before checking for child categories.
     * <p/>
     * This is a recursive operation because we do not know the depth of the categories. Each call to store a category will call
     * the store method again should it have children.
     */
    public Set<Long> saveCategories(List<Category> categories, Long ownerId, Set<Long> processed);

    /**
     * Save the category
     */
    public Set<Long> saveCategory(Category category, Long photoId, Integer position, Set<Long> processed);

    /**
     * Save category fields
     */
    public void saveFields(List<CategoryField> fields, Long categoryId);

}
