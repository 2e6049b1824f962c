/*
 * Lists the user's payouts and turns taps into dialogs. onCreateView installs an empty adapter and
 * starts loadPayouts, whose response swaps in a new adapter. A tap on the footer row opens a type
 * picker whose choice goes through addPayout to the host's listener. A tap on a payout row either
 * explains that the default can't be changed or offers to make it default or remove it. Remove and
 * set-default send a web request and, on success, call loadPayouts again, so the list is rebuilt
 * from the server rather than edited in place.
 */
package com.talvafen.trove.fragment.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.talvafen.trove.R;
import com.talvafen.trove.endless.EndlessListAdapter;
import com.talvafen.trove.appstart.ComponentProvider;
import com.talvafen.trove.appstart.TroveApplication;
import com.talvafen.trove.common.analytics.props.EventProperties;
import com.talvafen.trove.common.analytics.tracker.AnalyticsTracker;
import com.talvafen.trove.data.enums.PayoutMethod;
import com.talvafen.trove.web.common.payout.Payout;
import com.talvafen.trove.web.model.response.DeleteResponse;

import org.joda.time.DateTime;

import java.util.ArrayList;
import java.util.List;

/**
 * The payout methods list (PayoutActivity's PayoutMethodsFragment): the user's payouts with an
 * add-new footer. Adding is handed to the host by action string.
 */
public class PayoutItemsFragment extends Fragment {

    /**
     * Implemented by the host activity; from this fragment it receives "addbank", "addvenmoemail"
     * or "addvenmophone".
     */
    public interface PayoutMethodsListener {
        void onPayoutAction(String action);
    }

    private ListView payoutListView;
    private PayoutMethodsListener listener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException when the host does not implement
        // PayoutMethodsListener, and addPayout relies on listener being set here.
        listener = (PayoutMethodsListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        payoutListView = new ListView(getActivity());
        // An empty adapter is set first so the list, and the adapter casts in the click listener,
        // have an adapter to work with before the request returns.
        payoutListView.setAdapter(new PayoutListAdapter(getActivity(), new ArrayList<Payout>()));
        payoutListView.setOnItemClickListener(new PayoutItemClickListener());
        loadPayouts();
        return payoutListView;
    }

    /**
     * Fetches the payouts and shows them in a fresh adapter. A response after the fragment left
     * its activity is dropped.
     */
    private void loadPayouts() {
        // The web service is reached by casting the activity to ComponentProvider, so a detached
        // fragment cannot request anything.
        if (getActivity() == null) {
            return;
        }
        ((ComponentProvider) getActivity()).getWebComponent().getPayoutWebService()
                .requestPayouts(new Response.Listener<List<Payout>>() {
                    @Override
                    public void onResponse(List<Payout> payouts) {
                        if (getActivity() == null || payoutListView == null) {
                            return;
                        }
                        // Replacing the whole adapter, rather than adding to the old one, is what
                        // lets the reloads after remove or set-default show the server's current
                        // list.
                        payoutListView.setAdapter(new PayoutListAdapter(getActivity(), new ArrayList<Payout>(payouts)));
                    }
                }, null);
    }

    /**
     * Maps the picked method to the host's action string; a method matching none of these cases
     * sends nothing.
     */
    private void addPayout(PayoutMethod method) {
        switch (method) {
            case BANK:
                listener.onPayoutAction("addbank");
                break;
            case VENMO_EMAIL:
                listener.onPayoutAction("addvenmoemail");
                break;
            case VENMO_PHONE:
                listener.onPayoutAction("addvenmophone");
                break;
        }
    }

    /**
     * Chooses the dialog by row type: isPayoutRow is true for view type 0, the footer, so that
     * branch offers a new payout, while every other row is treated as a payout.
     */
    class PayoutItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            int dayOfWeek = DateTime.now().getDayOfWeek();
            int hourOfDay = DateTime.now().getHourOfDay();
            int adjustedHour = DateTime.now().getHourOfDay() + 4;
            if (((PayoutListAdapter) payoutListView.getAdapter()).isPayoutRow(position)) {
                //Handle the footer row: pick a payout type to add...
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                String items[] = {getString(R.string.bank_payout_type), getString(R.string.venmo_email_payout_type),
                        getString(R.string.venmo_phone_payout_type)};
                // The picker's entries come from the payout_methods array, not from the local
                // strings above, and the index picked there is what PayoutTypePickListener passes
                // on.
                builder.setTitle(R.string.pick_payout_type)
                        .setItems(R.array.payout_methods, new PayoutTypePickListener())
                        .setNegativeButton(R.string.cancel, new CancelPayoutTypeListener());
                builder.create().show();
            } else {
                //Handle payout rows...
                Payout payout = (Payout)
                        ((EndlessListAdapter) payoutListView.getAdapter()).getItemAt(position);
                // The row is read from the adapter by position, but the buttons below get
                // onItemClick's id, which PayoutListAdapter.getItemId sets to the payout's remote
                // id for data rows.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                // The default payout gets only an explanation with an OK button, so it can be
                // neither removed nor set again from here.
                if (payout.isDefault) {
                    // The bank message is the starting value, so a type that matches no case still
                    // has a message.
                    int msg = R.string.no_change_default_message;
                    switch (PayoutMethod.fromId(payout.type)) {
                        case BANK:
                            msg = R.string.no_change_default_message;
                            break;
                        case VENMO_EMAIL:
                            msg = R.string.no_change_default_message_venmo;
                            break;
                        case VENMO_PHONE:
                            msg = R.string.no_change_default_message_venmo;
                            break;
                    }
                    builder.setTitle(R.string.no_change_default_title)
                            .setMessage(msg)
                            .setPositiveButton(R.string.ok, new DismissOnClickListener());
                    builder.create().show();
                } else {
                    // For a non-default payout: the positive button makes it the default, the
                    // neutral one removes it, the negative one closes the dialog with no request.
                    builder.setTitle(R.string.make_default_question)
                            .setPositiveButton(R.string.default_payout,
                                    new SetDefaultPayoutListener(id))
                            .setNeutralButton(R.string.remove_payout,
                                    new RemovePayoutListener(id))
                            .setNegativeButton(R.string.never_mind,
                                    new CancelOnClickListener());
                    builder.create().show();
                }
            }
        }

        class DismissOnClickListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        }

        class CancelOnClickListener implements DialogInterface.OnClickListener {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        }

        /**
         * Removes the payout whose id was captured when the dialog was built.
         */
        class RemovePayoutListener implements DialogInterface.OnClickListener {
            private final long payoutId;

            public RemovePayoutListener(long id) {
                payoutId = id;
            }

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Analytics failures are swallowed so that the delete request below is still sent.
                try {
                    EventProperties eventProperties = new EventProperties();
                    eventProperties.put("payout_id", payoutId);
                    AnalyticsTracker.getInstance().trackEventWithProperties("RemovePayout", eventProperties);
                } catch (Exception E) {

                }

                ((ComponentProvider) getActivity()).getWebComponent().getPayoutWebService()
                        .requestDeletePayout(payoutId, new RemovePayoutResponseListener(), null);
                dialogInterface.dismiss();
            }

            /**
             * On success a toast is shown through the application context, which needs no attached
             * activity, then the list reloads; loadPayouts returns early if the fragment has been
             * detached.
             */
            class RemovePayoutResponseListener implements Response.Listener<DeleteResponse> {

                @Override
                public void onResponse(DeleteResponse deleteResponse) {
                    Toast.makeText(TroveApplication.getAppContext(), R.string.removed, Toast.LENGTH_SHORT).show();
                    loadPayouts();
                }
            }
        }

        /**
         * Same flow as RemovePayoutListener, but the server is asked to make this payout the
         * default; the response type is again DeleteResponse.
         */
        class SetDefaultPayoutListener implements DialogInterface.OnClickListener {
            private final long payoutId;

            public SetDefaultPayoutListener(long id) {
                this.payoutId = id;
            }

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                try {
                    EventProperties eventProperties = new EventProperties();
                    eventProperties.put("payout_id", payoutId);
                    AnalyticsTracker.getInstance().trackEventWithProperties("ChangeDefaultPayout", eventProperties);
                } catch (Exception E) {

                }

                ((ComponentProvider) getActivity()).getWebComponent().getPayoutWebService()
                        .requestSetDefaultPayout(payoutId, new SetDefaultPayoutResponseListener(), null);
                dialogInterface.dismiss();
            }

            class SetDefaultPayoutResponseListener implements Response.Listener<DeleteResponse> {

                @Override
                public void onResponse(DeleteResponse deleteResponse) {
                    Toast.makeText(TroveApplication.getAppContext(), R.string.set_as_default, Toast.LENGTH_SHORT).show();
                    loadPayouts();
                }
            }
        }

        class CancelPayoutTypeListener implements DialogInterface.OnClickListener {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Toast.makeText(TroveApplication.getAppContext(), R.string.ok, Toast.LENGTH_SHORT).show();
                dialogInterface.cancel();
            }
        }

        class PayoutTypePickListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The picked item index is passed straight to PayoutMethod.fromId as an id, so the
                // order of payout_methods has to follow the ids fromId expects.
                addPayout(PayoutMethod.fromId(i));
                dialogInterface.dismiss();
            }
        }
    }
}
