/*
 * Shows a single-choice list of half-hour Availability slots running from a start time up to an
 * end time, and reports the tapped row to the hosting activity. newInstance stores both times as
 * epoch milliseconds in the arguments. onCreateView reads them back, preferring values saved by
 * onSaveInstanceState, builds the slots and hands them to a TimeSlotAdapter. Rows of view type 0
 * call onEmptySlotSelected, and every other row passes its Availability to onAppointmentSelected.
 */
package com.talvafen.trove.fragment.appointment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talvafen.trove.R;
import com.talvafen.trove.fragment.BusFragment;
import com.talvafen.trove.web.model.schedule.Availability;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Displays a list of half-hour time slots between a start and an end time.
 */
public class AppointmentPickerFragment extends BusFragment {

  private static String START_TIME_KEY = "start_time_key";
  private static String END_TIME_KEY = "end_time_key";

  private AddOfferAppointmentFragment.AppointmentListener callbacks;
  private ListView listView;
  private TimeSlotAdapter adapter;
  private DateTime startTime;
  private DateTime endTime;

  /**
   * Only the millisecond values are kept, so the time zone of the passed DateTime objects is not
   * preserved; the fragment rebuilds both times in the default zone.
   */
  public static AppointmentPickerFragment newInstance(DateTime startTime, DateTime endTime) {
    AppointmentPickerFragment f = new AppointmentPickerFragment();
    Bundle args = new Bundle();
    args.putLong(START_TIME_KEY, startTime.getMillis());
    args.putLong(END_TIME_KEY, endTime.getMillis());
    f.setArguments(args);
    return f;
  }

  public static String fragmentTag() {
    return AppointmentPickerFragment.class.getName();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.add_offer_pick_appointment, container, false);
    long timeMillis = getArguments().getLong(START_TIME_KEY);
    long endMillis = getArguments().getLong(END_TIME_KEY);

    if (savedInstanceState != null) {
      // A missing key falls back to the argument value, so the arguments remain the source of
      // truth unless a saved state overrides them.
      timeMillis = savedInstanceState.getLong(START_TIME_KEY, timeMillis);
      endMillis = savedInstanceState.getLong(END_TIME_KEY, endMillis);
    }
    startTime = new DateTime(timeMillis);
    endTime = new DateTime(endMillis);

    listView = (ListView) v.findViewById(R.id.availability_list_view);
    listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

    // The hosting activity must implement AppointmentListener, or this cast throws
    // ClassCastException.
    callbacks = (AddOfferAppointmentFragment.AppointmentListener) getActivity();
    adapter = new TimeSlotAdapter(getActivity());
    listView.setAdapter(adapter);
    // The adapter is attached before the items are set, so the list shows the slots from its first
    // layout pass.
    adapter.setItems(buildSlots());
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // getItemViewType comes from TimeSlotAdapter's base class; this code treats type 0 as the
        // empty-slot choice and any other type as a real slot.
        if (adapter.getItemViewType(i) == 0) {
          if (callbacks != null) {
            callbacks.onEmptySlotSelected();
          }
        } else {
          if (callbacks != null) {
            TimeSlotAdapter a = (TimeSlotAdapter) adapter;
            callbacks.onAppointmentSelected((Availability) a.getItemAt(i));
          }
        }
      }
    });
    return v;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    // Saving the current times lets a recreated fragment rebuild the same slots even if the
    // arguments were replaced.
    outState.putLong(START_TIME_KEY, startTime.getMillis());
    outState.putLong(END_TIME_KEY, endTime.getMillis());
    super.onSaveInstanceState(outState);
  }

  /**
   * Steps forward from startTime in 30-minute hops while the slot start is before endTime, so the
   * last slot can end after endTime: 9:00 to 10:15 gives 9:00–9:30, 9:30–10:00 and 10:00–10:30. If
   * startTime is not before endTime, the list is empty.
   */
  private List<Availability> buildSlots() {
    List<Availability> l = new ArrayList<Availability>();
    DateTime start = startTime;
    while (start.isBefore(endTime)) {
      DateTime end = start.plusMinutes(30);
      Availability a = new Availability();
      a.setIsDate();
      a.setStartDate(start);
      a.setEndDate(end);
      // Slots built here carry remote id -1, which TimeSlotAdapter.getItemId reports for type 1
      // rows.
      a.setRemoteId(-1L);
      l.add(a);
      start = end;
    }
    return l;
  }
}
