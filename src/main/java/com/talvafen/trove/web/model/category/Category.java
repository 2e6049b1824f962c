/*
 * A product category as sent by the server, with names, meta data, nested subcategories and the
 * fields that an item in it may carry. Arrays back these collections and are exposed as fixed-size
 * list views. hasSubCategories and hasFields report whether those arrays are present and
 * non-empty, and they should be checked before the matching getters. The category id is kept as
 * text and converted to a Long remote id.
 */
package com.talvafen.trove.web.model.category;

import com.talvafen.trove.web.common.BaseDto;
import com.talvafen.trove.web.common.RemoteEntity;

import java.util.Arrays;
import java.util.List;

public class Category extends BaseDto implements RemoteEntity {
    public String categoryId;
    public Boolean displayable;
    public String shortName;
    public Boolean listable;
    private CategoryField[] fields;
    private String name;
    private String metaTitle;
    private Category[] subCategories;
    private String[] metaKeywords;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMetaTitle() {
        return metaTitle;
    }

    public void setMetaTitle(String metaTitle) {
        this.metaTitle = metaTitle;
    }

    public Boolean hasSubCategories() {
        // Both a null array and an empty one count as having no subcategories.
        return subCategories != null && subCategories.length != 0;
    }

    public List<Category> getSubCategories() {
        // Returns a fixed-size view backed by the array; check hasSubCategories first, since an
        // unset array cannot be wrapped.
        return Arrays.asList(subCategories);
    }

    public void setSubCategories(List<Category> subCategories) {
        // Copies the list into a new array, so later edits to the caller's list do not reach this
        // category.
        this.subCategories = subCategories.toArray(new Category[subCategories.size()]);
    }

    public boolean hasFields() {
        return fields != null && fields.length != 0;
    }

    public List<CategoryField> getFields() {
        // Returns a fixed-size view backed by the array; check hasFields first.
        return Arrays.asList(fields);
    }

    public void setFields(List<CategoryField> fieldList) {
        fields = fieldList.toArray(new CategoryField[fieldList.size()]);
    }

    @Override
    public Long getRemoteId() {
        // Parses the decimal text on every call, so "12" gives 12L, while a null or non-numeric id
        // throws NumberFormatException.
        return Long.valueOf(categoryId);
    }

    @Override
    public void setRemoteId(Long aLong) {
        categoryId = aLong.toString();
    }

    /**
     * @return the category's meta keywords as a list
     */
    public List<String> hasMetaKeywords() {
        // Returns the keywords as a fixed-size list view; metaKeywords must have been set first.
        return Arrays.asList(metaKeywords);
    }

    public void setMetaKeywords(List<String> metaKeywords) {
        this.metaKeywords = metaKeywords.toArray(new String[metaKeywords.size()]);
    }

    @Override
    public String toString() {
        // The text form is the name alone, which is null when unset.
        return name;
    }
}
