/*
 * A dialog without a title bar whose view holds the seller's name, a rating bar, a comment box and
 * confirm and cancel buttons. The treasure id and seller name come from the arguments built by
 * newInstance. The rating listener enables confirm only for a positive rating. A tap on confirm
 * goes through ConfirmDialogFragment$3 to onConfirmClicked, which builds a ReviewRequest from the
 * arguments and the two inputs, sends it and dismisses at once.
 */
package com.talvafen.trove.fragment.profile;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talvafen.trove.R;
import com.talvafen.trove.appstart.TroveApplication;
import com.talvafen.trove.fragment.BusDialogFragment;
import com.talvafen.trove.web.review.ReviewRequest;

/**
 * Lets the buyer of a settled treasure review its seller: a rating and a comment, sent with
 * requestAddReview.
 */
public class ConfirmDialogFragment extends BusDialogFragment {
    public static final String TAG = ConfirmDialogFragment.class.getName();

    /**
     * Argument keys: values are written in newInstance and read in onCreateView and
     * onConfirmClicked.
     */
    private static final String TREASURE_ID_KEY = "confirm_dialog_treasure_id";
    private static final String SELLER_NAME_KEY = "confirm_dialog_seller_name";

    /**
     * Kept as fields because onConfirmClicked reads them after onCreateView has set them.
     */
    private RatingBar ratingBar;
    private EditText commentText;

    public static ConfirmDialogFragment newInstance(long treasureId, String sellerName) {
        ConfirmDialogFragment dialog = new ConfirmDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putLong(TREASURE_ID_KEY, treasureId);
        arguments.putString(SELLER_NAME_KEY, sellerName);
        dialog.setArguments(arguments);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The window feature has to be requested before the dialog's content is set, so it is done
        // here on the freshly built dialog.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_confirm_dialog, container, false);

        TextView title = (TextView) view.findViewById(R.id.review_title_text_view);
        // The seller name is passed as the string's format argument; a missing name is passed as
        // null.
        title.setText(getString(R.string.review_seller_title, getArguments().getString(SELLER_NAME_KEY)));

        ratingBar = (RatingBar) view.findViewById(R.id.review_rating_bar);
        commentText = (EditText) view.findViewById(R.id.review_comment_edit_text);
        final Button confirmButton = (Button) view.findViewById(R.id.review_confirm_button);

        // A review can only be sent once it has at least one star.
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
                // Fires on any change, whether fromUser or not; moving the rating back to 0
                // disables confirm again.
                confirmButton.setEnabled(rating > 0);
            }
        });

        view.findViewById(R.id.review_cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        confirmButton.setOnClickListener(new ConfirmDialogFragment$3(this));

        return view;
    }

    /**
     * Sends the review and closes the dialog without waiting for the answer, which is shown as a
     * toast.
     */
    void onConfirmClicked() {
        ReviewRequest request = new ReviewRequest();
        // Sent as the decimal text of the id, e.g. 4521 becomes "4521".
        request.treasureId = String.valueOf(getArguments().getLong(TREASURE_ID_KEY));
        // Widened from float, e.g. a rating of 3.5 stays 3.5.
        request.rating = (double) ratingBar.getRating();
        // An untouched comment box sends an empty string, not null.
        request.detail = commentText.getText().toString();

        TroveApplication.getInstance().getWebComponent().getReviewWebService().requestAddReview(request, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                // Application context, since the dialog is already dismissed by the time the
                // answer arrives.
                Toast.makeText(TroveApplication.getAppContext(), R.string.submitted, Toast.LENGTH_SHORT).show();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(TroveApplication.getAppContext(), R.string.error_contact_trove, Toast.LENGTH_SHORT).show();
            }
        });

        // Runs right after the request is queued, before either listener is called.
        dismiss();
    }

    /**
     * Forwards a tap to the dialog's onConfirmClicked.
     */
    class ConfirmDialogFragment$3 implements View.OnClickListener {
        /**
         * Keeps a strong reference to the dialog for as long as the button holds this listener.
         */
        final ConfirmDialogFragment dialog;

        ConfirmDialogFragment$3(ConfirmDialogFragment dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View view) {
            this.dialog.onConfirmClicked();
        }
    }
}
