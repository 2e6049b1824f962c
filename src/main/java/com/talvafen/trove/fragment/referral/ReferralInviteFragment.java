/*
 * Shows a referral invitation screen with a title, a description, a credit message, the user's
 * referral link and the terms, plus buttons for inviting friends or sharing. The host activity
 * must implement InviteHost; onCreateView casts it once, and every later data read and button tap
 * goes through that reference. The link first shown comes from the argument set by newInstance,
 * and updateViews later replaces all the text with the host's current values. The loading
 * indicator is shown when an invite button is tapped and is hidden again by onResume or
 * updateViews.
 */
package com.talvafen.trove.fragment.referral;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.talvafen.trove.AppConstants;
import com.talvafen.trove.R;
import com.talvafen.trove.common.analytics.tracker.AnalyticsTracker;
import com.talvafen.trove.fragment.BusSupportFragment;

import java.util.List;

public class ReferralInviteFragment extends BusSupportFragment {

    /**
     * Keeps the URL in the fragment arguments, which the framework restores with the fragment, so
     * onCreateView can read it even after the fragment is re-created.
     */
    public static ReferralInviteFragment newInstance(String referralUrl) {
        ReferralInviteFragment fragment = new ReferralInviteFragment();
        Bundle args = new Bundle();
        args.putString("referral_url", referralUrl);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The activity hosting this fragment must implement this interface: the getters supply the
     * text for updateViews, and the on* methods receive the button taps.
     */
    public static interface InviteHost {
        public String getReferralTitle();
        public String getDescription();
        public List<String> getCreditMessages();
        public String getReferralUrl();
        public String getTermsUrl();
        public void onFacebookInvite();
        public void onEmailInvite();
        public void onShare();
    }

    /**
     * Assigned in onCreateView, so any listener or updateViews call before the view exists would
     * meet null.
     */
    private InviteHost inviteHost;

    /**
     * Null until onCreateView runs, which is why showProgress and hideProgress check it first.
     */
    private ProgressBarCircularIndeterminate loadingIndicator;

    private TextView headerTitleView;
    private TextView descriptionView;
    private TextView creditMessageView;
    private TextView referralUrlView;
    private TextView termsView;

    public ReferralInviteFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Throws ClassCastException when the activity does not implement InviteHost.
        inviteHost = (InviteHost) getActivity();

        View view = inflater.inflate(R.layout.fragment_new_referral, container, false);

        loadingIndicator = (ProgressBarCircularIndeterminate) view.findViewById(R.id.loading_progress_indicator);
        // Makes sure a freshly created view starts with the spinner hidden, whatever the layout
        // sets.
        hideProgress();

        // header title
        headerTitleView = (TextView) view.findViewById(R.id.new_referral_header_title_textview);

        // description
        descriptionView = (TextView) view.findViewById(R.id.new_referral_description_textview);

        // current credit message
        creditMessageView = (TextView) view.findViewById(R.id.new_referral_current_credit_message_textview);

        // referral URL
        referralUrlView = (TextView) view.findViewById(R.id.new_referral_url_textview);
        // The link is shown in a fixed-width font; updateViews sets it again after replacing the
        // text.
        referralUrlView.setTypeface(Typeface.MONOSPACE);
        referralUrlView.setText(getArguments().getString("referral_url"));

        // terms
        termsView = (TextView) view.findViewById(R.id.promo_terms);
        // The terms are formatted with the app's website URL here, while updateViews formats them
        // with the host's terms URL instead.
        String terms = getString(R.string.new_referral_terms, AppConstants.WEBSITE_URL);
        termsView.setText(Html.fromHtml(terms));
        // Without LinkMovementMethod the links parsed from the HTML would display but not respond
        // to taps.
        termsView.setMovementMethod(LinkMovementMethod.getInstance());

        ImageView facebookInviteImageView = ((ImageView) view.findViewById(R.id.facebook_invite_imageview));
        facebookInviteImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spinner stays up after the host's invite call returns and is cleared only by
                // onResume or updateViews.
                showProgress();
                inviteHost.onFacebookInvite();
                // Analytics errors are caught and dropped, so a tracking failure never blocks the
                // invite that was already started.
                try {
                    AnalyticsTracker.getInstance().trackEvent("InviteFacebookFriendsPressed");
                } catch (Exception e) {
                    // pass
                }
            }
        });

        ImageView emailInviteImageView = ((ImageView) view.findViewById(R.id.email_invite_imageview));
        emailInviteImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgress();
                inviteHost.onEmailInvite();
                try {
                    AnalyticsTracker.getInstance().trackEvent("InviteEmailPressed");
                } catch (Exception e) {
                    // pass
                }
            }
        });

        ImageView smsInviteImageView = ((ImageView) view.findViewById(R.id.sms_invite_imageview));
        smsInviteImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgress();
                inviteHost.onEmailInvite();
                try {
                    AnalyticsTracker.getInstance().trackEvent("InviteSMSPressed");
                } catch (Exception e) {
                    // pass
                }
            }
        });

        ImageView copyImageView = ((ImageView) view.findViewById(R.id.share_imageview));
        copyImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other three buttons, sharing does not show the loading indicator.
                inviteHost.onShare();
                try {
                    AnalyticsTracker.getInstance().trackEvent("InviteSharePressed");
                } catch (Exception e) {
                    // pass
                }
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears any spinner left over from an invite tap once the user comes back to this screen.
        hideProgress();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Must run only after onCreateView, because it writes to view fields that are null before
     * then. It pulls every value from the host again, so it can be called repeatedly to refresh
     * the screen.
     */
    public void updateViews() {
        // header title
        headerTitleView.setText(Html.fromHtml(inviteHost.getReferralTitle()));
        headerTitleView.invalidate();

        // description
        descriptionView.setText(Html.fromHtml(inviteHost.getDescription()));
        descriptionView.invalidate();

        // current credit message
        List<String> creditMessages = inviteHost.getCreditMessages();
        // Only the first message is shown. With an empty list the old text stays in place, and a
        // null list would throw.
        if (!creditMessages.isEmpty()) {
            creditMessageView.setText(Html.fromHtml(creditMessages.get(0)));
            creditMessageView.invalidate();
        }

        // referral URL
        referralUrlView.setText(inviteHost.getReferralUrl());
        referralUrlView.setTypeface(Typeface.MONOSPACE);
        referralUrlView.invalidate();

        // terms
        String terms = getString(R.string.new_referral_terms, inviteHost.getTermsUrl());
        // Same terms template as in onCreateView, but it now carries the host's terms URL.
        termsView.setText(Html.fromHtml(terms));
        termsView.setMovementMethod(LinkMovementMethod.getInstance());
        termsView.invalidate();

        // Finishing a refresh always clears the spinner, even if an invite tap showed it.
        hideProgress();
    }

    /**
     * Does nothing before the view has been created.
     */
    public void showProgress() {
        if(loadingIndicator != null) {
            loadingIndicator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing before the view has been created.
     */
    public void hideProgress() {
        if(loadingIndicator != null) {
            loadingIndicator.setVisibility(View.GONE);
        }
    }
}
