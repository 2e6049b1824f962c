/*
 * Numbered steps of the offer flow, from price entry to submission, with each constant carrying
 * its fixed step number from 1 to 4.
 */
package com.talvafen.trove.common.analytics.constants;

public enum OfferStep {
    
    ENTER_PRICE_STEP(1),
    ENTER_CREDIT_CARD_STEP(2),
    ENTER_APPOINTMENT_STEP(3),
    OFFER_SUBMITTED_STEP(4);
    
    private int stepNumber;
    private OfferStep(int stepNumber){
        this.stepNumber = stepNumber;
    }
    
    public int getStepNumber() {
        return stepNumber;
    }
}
