/*
 * Lists the user's availabilities and lets them add, edit or delete one through a day-and-time
 * picker. A tap fills the picker with the row's weekday and times, or today's weekday from 9:00 to
 * 17:00 for the add-new row. A single shared listener turns the picked values into a UTC day
 * Schedule and sends it to the availability web service, choosing add or update by the row id. The
 * list is loaded off the main thread by refreshAvailabilities on every start, on a swipe and on an
 * AvailabilitiesSavedEvent, and each result replaces the adapter's items and stops the spinner.
 */
package com.talvafen.trove.fragment.availability;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.github.jjobes.slidedaytimepicker.SlideDayTimePicker;
import com.talvafen.trove.R;
import com.talvafen.trove.activity.BaseActivity;
import com.talvafen.trove.endless.EndlessListAdapter;
import com.talvafen.trove.appstart.TroveApplication;
import com.talvafen.trove.bus.events.values.AvailabilitiesSavedEvent;
import com.talvafen.trove.common.analytics.props.EventProperties;
import com.talvafen.trove.common.analytics.tracker.AnalyticsTracker;
import com.talvafen.trove.common.imaging.DateFormats;
import com.talvafen.trove.fragment.BusSupportFragment;
import com.talvafen.trove.task.AsyncDataTask;
import com.talvafen.trove.web.model.schedule.Availability;
import com.talvafen.trove.web.model.schedule.Schedule;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class AvailabilityListFragment extends BusSupportFragment {

    /**
     * Set in onCreateView and read again by the load task's result through its owner, so the task
     * never reaches them before the view exists.
     */
    private ListView listView;
    private SwipeRefreshLayout refreshLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_availability_list, container, false);

        listView = (ListView) view.findViewById(R.id.availability_list_view);

        // One listener instance serves every picker this fragment opens. Its id argument alone
        // decides between adding, updating and deleting.
        final com.github.jjobes.slidedaytimepicker.SlideDayTimeListener listener = new com.github.jjobes.slidedaytimepicker.SlideDayTimeListener() {

            // Builds the day Schedule from the picked weekday and times. An id of -1 sends an add
            // request, and any other id sends an update for that remote id.
            @Override
            public void a(long id, int selectedDay, int startHour,
                                          int startMinute, int endHour, int endMinute) {
                final Schedule schedule = new Schedule();
                schedule.setIsDay();

                //create start/end dates
                DateTime startDate = DateFormats.nextDayOfWeek(selectedDay).toLocalDate().toDateTimeAtStartOfDay();
                // startDate is midnight, in the device's default zone, of the date the helper
                // gives for the picked weekday. endDate copies that same midnight, so both times
                // fall on one date.
                DateTime endDate = new DateTime(startDate);

                // Example: a start of 9:00 and an end of 17:00 give 09:00 and 17:00 on that date.
                // A span past midnight, such as 22:00 to 02:00, ends before it starts and is
                // refused below.
                startDate = startDate.plusHours(startHour).plusMinutes(startMinute);
                endDate = endDate.plusHours(endHour).plusMinutes(endMinute);

                //if start date is after then end date
                if(startDate.compareTo(endDate) > 0) {
                    Toast.makeText(getActivity(), TroveApplication.getAppContext().getString(R.string.availability_dialog_error_range), Toast.LENGTH_SHORT).show();
                    return;
                }

                //otherwise submit to server
                schedule.setStartDate(startDate.withZone(DateTimeZone.UTC));
                // withZone keeps the instant and only changes the zone. A 09:00 local start is
                // therefore stored as the same moment in UTC, which the row-click code turns back
                // into local time.
                schedule.setEndDate(endDate.withZone(DateTimeZone.UTC));

                // Both branches queue their request and return at once. The callbacks only show
                // toasts and leave the list as it is until the next reload.
                switch ((int)id) {
                    case -1:
                        ((TroveApplication)getActivity().getApplicationContext()).getWebComponent().getAvailabilityWebService()
                                .requestAddAvailability(schedule,
                                        new Response.Listener<Object>() {
                                            @Override
                                            public void onResponse(Object response) {
                                                Toast.makeText(TroveApplication.getAppContext(),
                                                        "New Availability Created",
                                                        Toast.LENGTH_SHORT).show();
                                            }
                                        },
                                        new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                Toast.makeText(TroveApplication.getAppContext(),
                                                        "Error Saving Availability",
                                                        Toast.LENGTH_SHORT).show();
                                            }
                                        });

                        // Tracking runs after the request is queued, and any exception from it is
                        // dropped, so it cannot stop the request already sent.
                        try{
                            AnalyticsTracker.getInstance().trackEvent("SubmitAddAvailability");
                        }catch (Exception e){ }
                        return;
                    default:
                        ((TroveApplication)getActivity().getApplicationContext()).getWebComponent().getAvailabilityWebService()
                                .requestUpdateAvailability(id, schedule,
                                        new Response.Listener<Object>() {
                                            @Override
                                            public void onResponse(Object response) {
                                                Toast.makeText(TroveApplication.getAppContext(),
                                                        "Availability Updated",
                                                        Toast.LENGTH_SHORT).show();
                                            }
                                        },
                                        new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                Toast.makeText(TroveApplication.getAppContext(),
                                                        "Error Saving Availability",
                                                        Toast.LENGTH_SHORT).show();
                                            }
                                        });

                        // Records which remote id was edited. A tracking failure is ignored here
                        // as well.
                        try{
                            EventProperties eventProperties = new EventProperties();
                            eventProperties.put("availability_id", id);
                            AnalyticsTracker.getInstance().trackEventWithProperties("SubmitEditAvailability", eventProperties);
                        }catch (Exception e){ }
                        return;
                }
            }

            // Sends a delete request for the given remote id. -1, the id the adapter gives rows
            // that are not availabilities, sends nothing and tracks nothing.
            @Override
            public void a(long name) {
                if(name != -1) {
                    ((TroveApplication) AvailabilityListFragment.this.getActivity()
                                .getApplicationContext()).getWebComponent()
                                .getAvailabilityWebService()
                                .requestDeleteAvailability(name,
                                        new Response.Listener<Object>() {
                                            @Override
                                            public void onResponse(Object response) {
                                                Toast.makeText(TroveApplication.getAppContext(),
                                                        "Availability Deleted",
                                                        Toast.LENGTH_SHORT).show();
                                            }
                                        },
                                        new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                Toast.makeText(TroveApplication.getAppContext(),
                                                        "Error Deleting Availability",
                                                        Toast.LENGTH_SHORT).show();
                                            }
                                        });

                    // Only a delete that was actually requested is tracked.
                    try {
                        AnalyticsTracker.getInstance().trackEvent("DeleteAvailability");
                    } catch (Exception e){ }
                }
            }
        };

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // ListView passes the adapter's getItemId as id, so the add-new row arrives with -1
            // and an availability row with its remote id. The defaults below, today's weekday from
            // 9:00 to 17:00 with a cancel label, survive only for the add-new row.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Availability availability = null;
                int selectedDay = DateTime.now().getDayOfWeek();
                int startHour = 9;
                int startMinute = 0;
                int endHour = 17;
                int endMinute = 0;
                String deleteButtonText = getString(R.string.availability_dialog_cancel);

                // Any row the adapter does not mark as add-new is treated as an availability, so
                // its item is read and its values replace every default.
                if(!((AvailabilityAdapter)listView.getAdapter()).isAddNewRow(position)) {
                    //load availability at this position
                    availability = (Availability) ((EndlessListAdapter) listView.getAdapter()).getItemAt(position);

                    // Day and times are read in the device's zone, as the rows show them. A save
                    // converts them back to UTC.
                    selectedDay =  availability.getStartDate().withZone(DateTimeZone.getDefault()).getDayOfWeek();
                    startHour = availability.getStartDate().withZone(DateTimeZone.getDefault()).getHourOfDay();
                    startMinute = availability.getStartDate().withZone(DateTimeZone.getDefault()).getMinuteOfHour();
                    endHour = availability.getEndDate().withZone(DateTimeZone.getDefault()).getHourOfDay();
                    endMinute = availability.getEndDate().withZone(DateTimeZone.getDefault()).getMinuteOfHour();
                    // An existing entry gets a delete label in place of cancel.
                    deleteButtonText = getString(R.string.availability_dialog_delete);

                    try{
                        EventProperties eventProperties = new EventProperties();
                        eventProperties.put("availability_id", availability.getRemoteId());
                        AnalyticsTracker.getInstance().trackEventWithProperties("StartEditAvailability", eventProperties);
                    }catch (Exception e){ }

                }
                else {
                    //add new
                    try{
                        AnalyticsTracker.getInstance().trackEvent("StartAddAvailability");
                    }catch (Exception e){ }
                }

                // The clicked id, weekday, times and label all go to the picker, and the shared
                // listener is set on it so the picked result comes back to the code above.
                new SlideDayTimePicker.Builder(((BaseActivity)getActivity()).getSupportFragmentManager())
                        .setListener(listener)
                        .a(id)
                        .setInitialDay(selectedDay)
                        .b(startHour)
                        .c(startMinute)
                        .d(endHour)
                        .e(endMinute)
                        .a(deleteButtonText)
                        .build()
                        .show();
            }
        });

        /* Attach the adapter for backing data into the list. */
        listView.setAdapter(new AvailabilityAdapter(getActivity(), new ArrayList<Availability>()));

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);

        // The layout may lack the swipe container, so the swipe hook is attached only when one is
        // found.
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    ListAdapter adapter = listView.getAdapter();
                    adapter.getCount();
                    // A swipe reloads with refresh false, exactly as a start does.
                    refreshAvailabilities(false, AvailabilityListFragment.this);
                }
            });
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Posted rather than called directly, so the spinner is switched on from the main thread's
        // queue on a later pass. The load's result switches it off.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });

        refreshAvailabilities(false, this);
    }

    /**
     * Static, so the anonymous task holds no hidden reference to a fragment and reaches the list
     * and spinner only through the owner it is given. The refresh flag goes unchanged to the data
     * service.
     */
    private static void refreshAvailabilities(final boolean refresh, final AvailabilityListFragment fragment) {
        new AsyncDataTask<AvailabilityListFragment, List<? extends Availability>>(fragment) {

            @Override
            protected List<? extends Availability> loadInBackground() {
                return TroveApplication.getInstance().getDataComponent().getAvailabilityService().getMyAvailabilities(refresh);
            }

            @Override
            protected void onResult(List<? extends Availability> availabilities) {
                // Runs after the background load. It replaces all adapter items with the new list,
                // then stops the spinner only if the layout has one.
                EndlessListAdapter adapter = (EndlessListAdapter) getOwner().listView.getAdapter();
                adapter.setItems(availabilities);
                if (getOwner().refreshLayout != null) {
                    getOwner().refreshLayout.setRefreshing(false);
                }
            }
        }.execute();
    }

    /**
     * Any AvailabilitiesSavedEvent reloads with refresh true. This is the only path that passes true.
     */
    public void onEventMainThread(final AvailabilitiesSavedEvent event) {
        refreshAvailabilities(true, this);
    }
}
