/*
 * Converts stored category rows and their field rows into web-model Category and CategoryField
 * objects for the read methods of CategoryDataService.
 */
package com.talvafen.trove.data.services.category;

import com.talvafen.trove.db.models.CategoryEntity;
import com.talvafen.trove.db.models.CategoryFieldEntity;
import com.talvafen.trove.web.model.category.Category;
import com.talvafen.trove.web.model.category.CategoryField;

import java.util.ArrayList;
import java.util.List;

public class CategoryMapper {

    /**
     * Builds a Category from a stored row, mirroring CategoryDataService.saveCategory.
     */
    public static Category toCategory(CategoryEntity categoryEntity) {
        Category category = new Category();
        category.setRemoteId(categoryEntity.getRemoteId());
        category.setName(categoryEntity.getName());
        category.shortName = categoryEntity.getShortName();
        category.listable = categoryEntity.getListable();
        category.displayable = categoryEntity.getDisplayable();
        // Every field row attached to the entity is converted, but position, parent id and
        // subcategories are not copied, so each result stands alone without its place in the tree.
        List<CategoryField> fields = new ArrayList<>();
        for (CategoryFieldEntity fieldEntity : categoryEntity.getFieldEntities()) {
            fields.add(toCategoryField(fieldEntity));
        }
        category.setFields(fields);
        return category;
    }

    public static CategoryField toCategoryField(CategoryFieldEntity categoryFieldEntity) {
        CategoryField categoryField = new CategoryField();
        categoryField.name = categoryFieldEntity.getName();
        // Options are set only when the row reports a value; otherwise the field keeps whatever
        // default a new CategoryField has.
        if (categoryFieldEntity.hasValue()) {
            categoryField.setOptions(categoryFieldEntity.getValues());
        }
        return categoryField;
    }
}
