/*
 * Renders payout rows and the footer for the endless list used by PayoutItemsFragment. getItemView
 * fills a list_item_payout view from the Payout at the position, and getFooterView supplies the
 * add-new row or an end-of-list notice. getItemId and isPayoutRow let the fragment tell which kind
 * of row was tapped and which payout it holds, with view type 1 for data rows and 0 for the
 * footer.
 */
package com.talvafen.trove.fragment.settings;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvafen.trove.R;
import com.talvafen.trove.endless.EndlessListAdapter;
import com.talvafen.trove.common.logging.Logger;
import com.talvafen.trove.data.enums.PayoutMethod;
import com.talvafen.trove.web.common.payout.Payout;

import java.util.List;

public class PayoutListAdapter extends EndlessListAdapter<Payout> {
    private static final String TAG = PayoutListAdapter.class.getName();
    private Context context;

    public PayoutListAdapter(Activity activity, List<Payout> dataRows) {
        super(activity, dataRows);
        this.context = activity;
    }

    @Override
    public View getItemView(int position, View view, ViewGroup parent) {
        View v;

        Logger.debug("[getDataRow]  position " + position);

        // A recycled view is reused only when its id is list_item_payout; anything else is
        // replaced by a fresh inflation so the findViewById calls below find the payout text
        // views.
        if (view == null || view.getId() != R.id.list_item_payout) {
            v = View.inflate(context, R.layout.list_item_payout, null);
        } else {
            v = view;
        }

        TextView payoutTypeView = (TextView) v.findViewById(R.id.payout_type_text_view);
        TextView defaultText = (TextView) v.findViewById(R.id.default_text_view);
        TextView detailsView = (TextView) v.findViewById(R.id.payout_details_text_view);

        // The type id picks label and details: bank shows the last-four label followed by
        // lastFour, and the Venmo types show the e-mail or the phone number.
        PayoutMethod payoutMethod = PayoutMethod.fromId(getItemAt(position).type);
        switch (payoutMethod) {
            case BANK:
                payoutTypeView.setText(context.getString(R.string.bank_payout_type));
                detailsView.setText(context.getString(R.string.bank_account_last_four) +
                        getItemAt(position).lastFour);
                break;
            case VENMO_EMAIL:
                payoutTypeView.setText(context.getString(R.string.venmo_email_payout_type));
                detailsView.setText(getItemAt(position).email);
                break;
            case VENMO_PHONE:
                payoutTypeView.setText(context.getString(R.string.venmo_phone_payout_type));
                detailsView.setText(getItemAt(position).phoneNumber);
                break;
        }

        if (getItemAt(position).isDefault) {
            defaultText.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the default label's space, so default and
            // non-default rows lay out alike.
            defaultText.setVisibility(View.INVISIBLE);
        }
        return v;
    }

    /**
     * Data rows report the payout's remote id, which PayoutItemsFragment receives as the click id
     * and sends with the delete and set-default requests; other rows report -1.
     */
    @Override
    public long getItemId(int i) {
        // View type 1 is a data row
        return getItemViewType(i) == 1 ? items.get(i).getRemoteId() : -1L;
    }

    @Override
    public View getFooterView(int position, View convertView, ViewGroup container) {
        View footerView = convertView;
        TextView footerTextView = null;

        // Past the limit, when one is set (limit > 0), a new centered TextView with a hint ends
        // the list; otherwise the add-new layout is inflated, and only when no view is recycled.
        if (position >= limit && limit > 0) {
            //Handle the end of the list
            footerTextView = new TextView(activity);
            footerView = footerTextView;
            footerTextView.setHint("Reached the last row.");
            footerTextView.setGravity(Gravity.CENTER);
        } else {
            // Don't do this if convertView is already set
            if (footerView == null) {
                footerView = activity.getLayoutInflater().inflate(R.layout.list_item_add_new, container, false);
            }
        }
        return footerView;
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row is clickable, including the footer, which is how the add-new row reaches
        // PayoutItemsFragment's click listener.
        return true;
    }

    public boolean isPayoutRow(int position) {
        // View type 0 is the footer row
        if (getItemViewType(position) == 0) {
            return true;
        }
        return false;
    }
}
