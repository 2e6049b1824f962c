package com.talvafen.trove.common.referral;

/**
 * Callbacks from ReferralPresenter. onReferralReady runs whenever a referral URL is known or newly
 * set.
 */
public interface ReferralListener {

    void onReferralRequested();
    void onReferralReady();
}
