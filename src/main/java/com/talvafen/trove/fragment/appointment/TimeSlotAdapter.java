/*
 * Adapts a list of Availability slots to a ListView, built on EndlessListAdapter. Each slot is
 * drawn with an AvailabilityViewGroup, and a footer row is labelled with the non-appointment text.
 * The row kind comes from getItemViewType in the base class; this class supplies the views and ids
 * for each kind.
 */
package com.talvafen.trove.fragment.appointment;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvafen.trove.R;
import com.talvafen.trove.endless.EndlessListAdapter;
import com.talvafen.trove.views.availability.AvailabilityViewGroup;
import com.talvafen.trove.web.model.schedule.Availability;

import java.util.ArrayList;

/**
 * Adapter for showing available appointments and empty appointments.
 */
public class TimeSlotAdapter extends EndlessListAdapter<Availability> {

  private static final String TAG = TimeSlotAdapter.class.getName();

  private Context context;

  public TimeSlotAdapter(Activity activity) {
    super(activity, new ArrayList<Availability>());
    this.context = activity;
  }

  @Override
  public long getItemId(int i) {
    // Only type 1 rows report the Availability's remote id; all other rows report -1.
    if (getItemViewType(i) == 1) {
      return items.get(i).getRemoteId();
    }
    return -1;
  }

  /**
   * The footer row is the "no appointment" choice, so it is clickable like the slots.
   */
  @Override
  public boolean isEnabled(int i) {
    // Returning true for every position keeps the footer row clickable as well as the slots.
    return true;
  }

  @Override
  public View getFooterView(int i, View convertView, ViewGroup viewGroup) {
    // The footer is inflated fresh on every call, and convertView is not reused.
    View v = View.inflate(context, R.layout.list_item_add_new, null);
    TextView title = (TextView) v.findViewById(R.id.main_text_view);
    title.setText(R.string.non_appointment_works);
    return v;
  }

  @Override
  public View getItemView(int i, View convertView, ViewGroup viewGroup) {
    View v;

    // A recycled view is reused only when its id is list_item_availability, so a recycled footer
    // view is never bound as a slot. The layout's root must be an AvailabilityViewGroup with that
    // id, or the cast below fails.
    v = convertView != null && convertView.getId() == R.id.list_item_availability ?
        convertView : View.inflate(context, R.layout.list_item_availability, null);

    AvailabilityViewGroup vg = (AvailabilityViewGroup) v;
    vg.bindAvailability(getItemAt(i), true);

    return v;
  }

}
