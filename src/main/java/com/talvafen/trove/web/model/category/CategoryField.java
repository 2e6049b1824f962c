/*
 * A named field of a category with an optional list of options. Call hasOptions before getOptions,
 * because the list view needs a non-null array.
 */
package com.talvafen.trove.web.model.category;

import com.talvafen.trove.web.common.BaseDto;

import java.util.Arrays;
import java.util.List;

public class CategoryField extends BaseDto {
    public String name;
    private String[] options;

    public Boolean hasOptions() {
        return options != null && options.length != 0;
    }

    public List<String> getOptions() {
        return Arrays.asList(options);
    }

    public void setOptions(List<String> options) {
        this.options = options.toArray(new String[options.size()]);
    }
}
