/*
 * Builds the add-payout form in code: three buttons that switch the method, one detail field and a
 * save button. newInstance stores the starting method's id in the arguments, and onCreateView
 * reads it back and applies it through selectOption, which sets the method field and the detail
 * field's hint and input type. createPayout then fills the one CreatePayoutRequest field that
 * matches the method and sends it. The host activity has to implement PayoutListener and
 * ComponentProvider for the casts in onAttach and createPayout.
 */
package com.talvafen.trove.fragment.settings;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.talvafen.trove.R;
import com.talvafen.trove.appstart.ComponentProvider;
import com.talvafen.trove.data.enums.PayoutMethod;
import com.talvafen.trove.web.common.payout.CreatePayoutRequest;
import com.talvafen.trove.web.model.response.DeleteResponse;

/**
 * The add-payout form. It starts on the method it was created for; the three option buttons switch
 * between bank, Venmo e-mail and Venmo phone. A created payout tells the host "doneadd".
 */
public class PayoutListFragment extends Fragment {
    /**
     * Argument key for the method; the enum is stored as its id and turned back with
     * PayoutMethod.fromId.
     */
    private static final String METHOD_KEY = "payout_method_key";

    public interface PayoutListener {
        void onPayoutAction(String action);
    }

    private PayoutListener listener;
    private PayoutMethod method;
    private EditText detailField;

    /**
     * Use this rather than the constructor: onCreateView reads METHOD_KEY from getArguments, which
     * is null when no arguments were set.
     */
    public static PayoutListFragment newInstance(PayoutMethod method) {
        PayoutListFragment fragment = new PayoutListFragment();
        Bundle args = new Bundle();
        args.putInt(METHOD_KEY, method.getId());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host does not implement PayoutListener.
        listener = (PayoutListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);

        Button first = new Button(getActivity());
        first.setText(R.string.bank_payout_type);
        first.setOnClickListener(new OnFirstButtonClickListener());
        root.addView(first);
        Button second = new Button(getActivity());
        second.setText(R.string.venmo_email_payout_type);
        second.setOnClickListener(new OnSecondButtonClickListener());
        root.addView(second);
        Button third = new Button(getActivity());
        third.setText(R.string.venmo_phone_payout_type);
        third.setOnClickListener(new OnThirdButtonClickListener());
        root.addView(third);

        // Must exist before selectOption runs at the end of onCreateView, since selectOption
        // writes to this field.
        detailField = new EditText(getActivity());
        root.addView(detailField);

        Button saveButton = new Button(getActivity());
        saveButton.setText(R.string.add_new);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createPayout();
            }
        });
        root.addView(saveButton);

        // Also sets method, which createPayout reads; without this call method stays null until a
        // button is pressed.
        selectOption(PayoutMethod.fromId(getArguments().getInt(METHOD_KEY)));
        return root;
    }

    /**
     * The three getters give the methods the option buttons switch to: bank, then Venmo e-mail,
     * then Venmo phone.
     */
    PayoutMethod getFirstOption() {
        return PayoutMethod.BANK;
    }

    PayoutMethod getSecondOption() {
        return PayoutMethod.VENMO_EMAIL;
    }

    PayoutMethod getThirdOption() {
        return PayoutMethod.VENMO_PHONE;
    }

    /**
     * Switches the form to the method: the detail field asks for the account number, the Venmo
     * e-mail or the Venmo phone number.
     */
    void selectOption(PayoutMethod option) {
        // Text already typed stays in the field when the option changes, so on save it is sent
        // under the newly selected method.
        method = option;
        switch (option) {
            case BANK:
                detailField.setHint(R.string.bank_payout_type);
                detailField.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case VENMO_EMAIL:
                detailField.setHint(R.string.settings_email);
                detailField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                break;
            case VENMO_PHONE:
                detailField.setHint(R.string.settings_phone);
                detailField.setInputType(InputType.TYPE_CLASS_PHONE);
                break;
        }
    }

    private void createPayout() {
        String detail = detailField.getText().toString().trim();
        // Blank or whitespace-only input sends nothing and shows no message.
        if (detail.isEmpty()) {
            return;
        }
        CreatePayoutRequest request = new CreatePayoutRequest();
        // Only the detail field matching the method is filled; the other two keep the request's
        // defaults.
        request.type = method.getId();
        switch (method) {
            case BANK:
                request.accountNumber = detail;
                break;
            case VENMO_EMAIL:
                request.email = detail;
                break;
            case VENMO_PHONE:
                request.phoneNumber = detail;
                break;
        }
        ((ComponentProvider) getActivity()).getWebComponent().getPayoutWebService()
                .requestCreatePayout(request, new Response.Listener<DeleteResponse>() {
                    @Override
                    public void onResponse(DeleteResponse response) {
                        // The host hears "doneadd" only while the fragment is attached; listener
                        // is never cleared in this class, so the getActivity check is what drops a
                        // late response.
                        if (listener != null && getActivity() != null) {
                            listener.onPayoutAction("doneadd");
                        }
                    }
                }, null);
    }

    /**
     * Each option button calls selectOption with its getter's method, so changing a getter changes
     * what its button selects.
     */
    class OnFirstButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            selectOption(getFirstOption());
        }
    }

    class OnSecondButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            selectOption(getSecondOption());
        }
    }

    class OnThirdButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            selectOption(getThirdOption());
        }
    }
}
