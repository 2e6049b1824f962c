/*
 * Shows the host's available time slots in a single-choice list and routes each tap. An empty slot
 * or a slot of 30 minutes or less is reported straight to the host activity through
 * AppointmentListener. A longer slot replaces this list with AppointmentPickerFragment, so the
 * user can pick a time inside it and return with Back. The host activity supplies the initial
 * slots and can push new ones later through setAppointments.
 */
package com.talvafen.trove.fragment.appointment;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talvafen.trove.R;
import com.talvafen.trove.fragment.BusFragment;
import com.talvafen.trove.web.model.schedule.Availability;

import java.util.List;

import org.joda.time.Period;

public class AddOfferAppointmentFragment extends BusFragment {
    private ListView appointmentList;

    /**
     * The host activity, cast in onCreateView, which both supplies the slots and receives the
     * selections.
     */
    private AppointmentListener listener;
    private TimeSlotAdapter adapter;

    /**
     * Class name used as the tag when the fragment is added, so it can be found again by tag.
     */
    public static String fragmentTag() {
        return AddOfferAppointmentFragment.class.getName();
    }

    /**
     * Must be implemented by the hosting activity, because onCreateView casts getActivity() to
     * this type.
     */
    public interface AppointmentListener {
        public void onAppointmentSelected(Availability availability);

        public void onEmptySlotSelected();

        public List<Availability> getAppointments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.add_offer_pick_appointment, container, false);

        appointmentList = (ListView) v.findViewById(R.id.availability_list_view);
        appointmentList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Throws ClassCastException if the host activity does not implement AppointmentListener.
        listener = (AppointmentListener) getActivity();
        adapter = new TimeSlotAdapter(getActivity());
        // Seeds the adapter from the host, so the list reflects whatever slots the host holds when
        // the view is created.
        adapter.setItems(listener.getAppointments());
        appointmentList.setAdapter(adapter);
        appointmentList.setOnItemClickListener(new ListView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(adapter.getItemViewType(position) == 0) {
                    // it's an empty slot, there are no details to show
                    if(listener != null) {
                        listener.onEmptySlotSelected();
                    }
                } else {
                Availability availability = (Availability) adapter.getItemAt(position);
                // The slot's length in whole minutes decides the path: 10:00 to 11:00 gives 60,
                // which is over 30, so the details picker opens; 10:00 to 10:30 gives exactly 30,
                // so the slot is selected directly.
                Period timeDifference = new Period(availability.getStartDate(), availability.getEndDate());
                if (timeDifference.toStandardMinutes().getMinutes() > 30) {
                    // appointment is longer than 30 minutes. show the details fragment.
                    showDetails(availability);
                } else {
                    if (listener != null) {
                        listener.onAppointmentSelected(availability);
                    }
                }}
            }
        });
        return v;
    }

    /**
     * Before onCreateView has built the adapter, this call does nothing, so the host's
     * getAppointments must still return the latest list at view creation.
     */
    public void setAppointments(List<Availability> availabilities) {
        if(adapter != null) {
            adapter.setItems(availabilities);
        }
    }

    private void showDetails(Availability availability) {
        // The picker receives the slot's start and end so it can offer times inside that range.
        AppointmentPickerFragment fragment = AppointmentPickerFragment.newInstance(availability.getStartDate(), availability.getEndDate());
        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        // Replace whatever is in the fragment_container view with this fragment,
        // and add the transaction to the back stack so the user can navigate back
        transaction.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // Replaces the list inside the add_offer_fragment_container view, tagged so the picker can
        // be looked up later.
        transaction.replace(R.id.add_offer_fragment_container, fragment, AppointmentPickerFragment.fragmentTag());
        // An unnamed back-stack entry, so pressing Back pops the picker and shows this list again.
        transaction.addToBackStack(null);

        // Commit the transaction
        transaction.commit();
    }
}
