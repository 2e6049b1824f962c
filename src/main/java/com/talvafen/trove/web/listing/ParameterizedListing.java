/*
 * Listing fields plus details text and parameters, which can be supplied as ListingParameter
 * objects or as a string map that is converted into them.
 */
package com.talvafen.trove.web.listing;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class ParameterizedListing extends ListingBase {
    private ListingParameter[] parameters;
    public String details;

    public List<ListingParameter> getParameters() {
        return Arrays.asList(parameters);
    }

    public void setParameters(List<ListingParameter> parameters) {
        this.parameters = parameters.toArray(new ListingParameter[parameters.size()]);
    }

    public void setParameters(Map<String, String> parameters) {
        // Builds one ListingParameter per map entry in the map's iteration order, then hands the
        // list to the list overload, which copies it into the array; e.g. {color=red} yields one
        // parameter named color with value red.
        ArrayList<ListingParameter> parameterList = new ArrayList<ListingParameter>(parameters.size());
        for (Map.Entry<String, String> paramEntry : parameters.entrySet()) {
            String paramName = paramEntry.getKey();
            String paramValue = paramEntry.getValue();
            ListingParameter parameter = new ListingParameter();
            parameter.name = paramName;
            parameter.value = paramValue;
            parameterList.add(parameter);
        }
        setParameters(parameterList);
    }
}
