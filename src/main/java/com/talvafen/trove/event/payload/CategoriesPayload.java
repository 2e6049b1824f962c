/*
 * Carries categories to PersistenceHandler, which saves them and then posts CategoriesEvent.
 */
package com.talvafen.trove.event.payload;

import com.talvafen.trove.web.model.category.Category;

import java.util.List;

public class CategoriesPayload {

    public final List<Category> categories;

    public CategoriesPayload(List<Category> categories) {
        this.categories = categories;
    }

}
