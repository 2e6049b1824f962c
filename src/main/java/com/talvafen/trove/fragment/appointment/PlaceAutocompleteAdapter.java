/*
 * Supplies an autocomplete view with Places autocomplete predictions. The Filter from getFilter
 * runs queryPredictions on the filter's worker thread, which blocks for up to 60 seconds on the
 * Places GeoDataApi call and freezes the returned buffer into a list. publishResults then stores
 * that list in predictions on the UI thread and notifies observers. getCount, getItem and getView
 * all read predictions rather than the ArrayAdapter's own list. A query made while apiClient is
 * not connected yields null, and the list then shows no rows.
 */
package com.talvafen.trove.fragment.appointment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataBufferUtils;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.talvafen.trove.R;
import com.talvafen.trove.appstart.TroveApplication;
import com.talvafen.trove.common.logging.Logger;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Adapter that handles Autocomplete requests from the Places Geo Data API.
 * Results are encoded as AutocompletePredictions.
 *
 * The API client must be connected with the Places API for queries to run.
 */
public class PlaceAutocompleteAdapter extends ArrayAdapter implements Filterable {

  private static final String TAG = PlaceAutocompleteAdapter.class.getSimpleName();

  /**
   * Only publishResults assigns this, on the UI thread. A failed query stores null
   * here.
   */
  private ArrayList<AutocompletePrediction> predictions;
  private GoogleApiClient apiClient;
  /**
   * Set in the constructor to the box from latitude 10, longitude -160 to latitude 60, longitude
   * -45, and passed with every autocomplete query.
   */
  LatLngBounds bounds;
  private AutocompleteFilter autocompleteFilter;

  /**
   * Returning the prediction lets the autocomplete view hand it to the filter's
   * convertResultToString, which turns it into the description text.
   */
  @Override
  public Object getItem(int position) {
    return getPrediction(position);
  }

  public PlaceAutocompleteAdapter(Context context,
                                  GoogleApiClient apiClient,
                                  AutocompleteFilter autocompleteFilter) {
    // The ArrayAdapter's own item list stays empty; the row count and the rows come from
    // predictions through the overrides below.
    super(
        context,
        android.R.layout.simple_expandable_list_item_2,
        android.R.id.text1);
    this.apiClient = apiClient;
    this.autocompleteFilter = autocompleteFilter;
    bounds = new LatLngBounds(new LatLng(10, -160), new LatLng(60, -45));
  }

  @Override
  public int getCount() {
    // Zero before any query has been published, and after a failed or disconnected query stores
    // null.
    return predictions == null ? 0 : predictions.size();
  }

  public AutocompletePrediction getPrediction(int index) {
    // Callers must stay below getCount; a null list or an out-of-range index throws here.
    return predictions.get(index);
  }

    /**
     * Returns the view for a specific item in the list.
     */
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // The super call inflates or recycles the two-line row and fills text1 from getItem's
    // toString; text1 is then replaced with the prediction description.
    View row = super.getView(position, convertView, parent);
    AutocompletePrediction item = getPrediction(position);
    TextView textView1 = (TextView) row.findViewById(android.R.id.text1);
    TextView textView2 = (TextView) row.findViewById(android.R.id.text2);
    textView1.setTextColor(TroveApplication.getAppContext().getResources().getColor(R.color.trove_dark_blue));
    textView1.setText(item.getDescription());
    textView2.setTextColor(TroveApplication.getAppContext().getResources().getColor(R.color.trove_dark_blue));
    return row;
  }

    /**
     * Returns the filter for the current set of autocomplete filters.
     */
  @Override
  public Filter getFilter() {
    // A new Filter is created on each call, and each one reads and writes the adapter's shared
    // predictions field.
    return new Filter() {
      @Override
      protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults results = new FilterResults();
        // With a null constraint the results stay at their defaults, null values and a count of 0,
        // so publishResults invalidates the list.
        if (constraint != null) {
          ArrayList<AutocompletePrediction> queried = queryPredictions(constraint);
          if (queried != null) {
            results.values = queried;
            results.count = queried.size();
          }
        }
        return results;
      }

      @Override
      @SuppressWarnings("unchecked")
      protected void publishResults(CharSequence constraint, FilterResults results) {
        // Stores whatever the query produced, including null after a failure, which makes getCount
        // return 0.
        if (constraint != null && results != null) {
          predictions = (ArrayList<AutocompletePrediction>) results.values;
        }
        // A positive count refreshes the rows; zero or missing results invalidate the data set
        // instead.
        if (results != null && results.count > 0) {
          notifyDataSetChanged();
        } else {
          // The API returned no results or a null collection.
          notifyDataSetInvalidated();
        }
      }

      @Override
      public CharSequence convertResultToString(Object resultValue) {
        // Predictions become their description text in the field; any other value falls back to
        // the Filter default.
        if(resultValue instanceof AutocompletePrediction) {
          return ((AutocompletePrediction)resultValue).getDescription();
        } else {
          return super.convertResultToString(resultValue);
        }
      }
    };
  }

  private ArrayList<AutocompletePrediction> queryPredictions(CharSequence constraint) {
    ArrayList<AutocompletePrediction> resultList = null;
    // When the client is not connected, no request is made and null is returned after an info log.
    if (apiClient.isConnected()) {
      Logger.verbose(TAG, "Starting autocomplete query for: " + constraint);
      // The await call blocks the calling thread for up to 60 seconds, so this method must run off
      // the UI thread, as performFiltering does.
      AutocompletePredictionBuffer autocompletePredictions = Places.GeoDataApi
          .getAutocompletePredictions(apiClient, constraint.toString(),
              bounds, autocompleteFilter)
          .await(60, TimeUnit.SECONDS);

            // Confirm that the query completed successfully. If not, return null
      final Status status = autocompletePredictions.getStatus();
      // The buffer is released on failure as well, because the freeze step that closes it is never
      // reached on this path.
      if (!status.isSuccess()) {
        Logger.info(TAG, "Error getting autocomplete prediction API call: " + status.toString());
        autocompletePredictions.release();
        return null;
      }

      Logger.verbose(TAG, "Query completed. Received " + autocompletePredictions.getCount()
          + " predictions.");

            /**
             * Get the data from the results buffer so that they are still available
             * after the results buffer is released.
             */
      resultList = DataBufferUtils.freezeAndClose(autocompletePredictions);
    } else {
      Logger.info(TAG, "Google API client is not connected for autocomplete query.");
    }
    return resultList;
  }
}
