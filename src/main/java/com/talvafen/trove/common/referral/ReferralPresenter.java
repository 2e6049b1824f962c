/*
 * Loads the current user and the referral promo in the background, has BranchTracker create a
 * shareable referral link, and reports progress to the host activity if it implements
 * ReferralListener. The user and promo sit in static fields, so all presenters share them until
 * clearCache empties them. restore fetches whatever is missing, and between onStart and onStop the
 * presenter listens on the EventBus, where save events trigger a refetch. Each load stores its
 * result, then either calls onReferralReady, when the promo already has a URL and a listener
 * exists, or calls generateReferralUrl, which does nothing until both values are loaded.
 */
package com.talvafen.trove.common.referral;

import android.os.Bundle;

import com.talvafen.trove.AppConstants;
import com.talvafen.trove.activity.BaseActivity;
import com.talvafen.trove.appstart.TroveApplication;
import com.talvafen.trove.bus.events.values.UserSavedEvent;
import com.talvafen.trove.bus.events.values.PromoSavedEvent;
import com.talvafen.trove.common.branch.session.BranchTracker;
import com.talvafen.trove.data.enums.UserType;
import com.talvafen.trove.task.AsyncDataTask;
import com.talvafen.trove.task.ReadyCheck;
import com.talvafen.trove.web.model.user.UserDetails;
import com.talvafen.trove.web.promo.Promo;

import de.greenrobot.event.EventBus;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import java.lang.ref.WeakReference;

public class ReferralPresenter<A extends BaseActivity> implements ReadyCheck {

    /**
     * Once DISABLED, no method here sets the state back, so restore and onStart do nothing for the
     * rest of this presenter's life.
     */
    private enum ReferralState {
        ACTIVE,
        INACTIVE,
        DISABLED
    }
    private ReferralState state = ReferralState.INACTIVE;
    /**
     * Tracked apart from state because disable can be called between onStart and onStop, and
     * onStop must still undo the registration.
     */
    private boolean registered;

    private static UserDetails currentUser;
    private static Promo referralPromo;

    private BranchTracker referralStorage = new BranchTracker(TroveApplication.getAppContext());

    private WeakReference<A> activityRef;
    private ReferralListener listener;

    /**
     * listener stays null unless the activity implements ReferralListener; in that case the null
     * checks below skip the callbacks.
     */
    public ReferralPresenter(A activity) {
        activityRef = new WeakReference<>(activity);
        if (activity instanceof ReferralListener) {
            listener = (ReferralListener)activity;
        }
    }

    public boolean isDisabled() {
        return state == ReferralState.DISABLED;
    }

    public void disable() {
        state = ReferralState.DISABLED;
    }

    /**
     * The bundle is not read. If the static cache is already filled, for example after a rotation
     * within the same process, nothing is reloaded.
     */
    public void restore(Bundle savedInstanceState) {
        if(!isDisabled()) {
            state = ReferralState.ACTIVE;

            if(currentUser == null || referralPromo == null || referralPromo.getReferralUrl() == null) {
                fetchReferralData();
            }
        }
    }

    public void onStart() {
        if(!isDisabled()) {
            EventBus.getDefault().register(this);
            registered = true;
        }
    }

    public void onStop() {
        if(!isDisabled()) {
            state = ReferralState.INACTIVE;
        }
        // Paired with the register call in onStart. Runs whenever onStart registered the presenter,
        // even if it was disabled since.
        if(registered) {
            registered = false;
            EventBus.getDefault().unregister(this);
        }
    }

    public static void clearCache() {
        currentUser = null;
        referralPromo = null;
    }

    /**
     * Starts both loads without refresh. When the cache is empty and no URL is known yet, the
     * first callback to finish finds the other value still null, so its generateReferralUrl
     * returns early; the second callback finds both values and requests the link.
     */
    public void fetchReferralData() {
        fetchUser(false, this);
        fetchPromo(false, this);
    }

    public Promo getReferralPromo() {
        return referralPromo;
    }

    /**
     * Returns the generated URL once onLinkCreate has stored it on the promo, and
     * AppConstants.REDEEM_LINK before that or when no promo is loaded.
     */
    public String getReferralUrl() {
        if(referralPromo != null && referralPromo.getReferralUrl() != null) {
            return referralPromo.getReferralUrl();
        }
        return AppConstants.REDEEM_LINK;
    }

    /**
     * Because this method is static, the anonymous task holds no hidden presenter reference and
     * reaches one only through getOwner().
     */
    private static void fetchUser(final boolean refresh, ReferralPresenter owner) {
        AsyncDataTask<ReferralPresenter, UserDetails> task = new AsyncDataTask<ReferralPresenter, UserDetails>(owner) {
            @Override
            protected UserDetails loadInBackground() {
                // refresh is true only when this is called from the UserSavedEvent handler.
                return TroveApplication.getInstance().getDataComponent().getSettingsStore().getCurrentUser(refresh);
            }

            @Override
            protected void onResult(UserDetails user) {
                currentUser = user;

                // If the referral URL is already known notify the listener, otherwise generate it
                ReferralPresenter presenter = (ReferralPresenter)getOwner();
                if(referralPromo != null && referralPromo.getReferralUrl() != null && presenter.listener != null) {
                    presenter.listener.onReferralReady();
                }
                else {
                    getOwner().generateReferralUrl();
                }
            }
        };

        task.execute();
    }

    private static void fetchPromo(final boolean refresh, ReferralPresenter owner) {
        AsyncDataTask<ReferralPresenter, Promo> task = new AsyncDataTask<ReferralPresenter, Promo>(owner) {
            @Override
            protected Promo loadInBackground() {
                return TroveApplication.getInstance().getDataComponent().getPromoService().getReferralPromo(refresh);
            }

            @Override
            protected void onResult(Promo promo) {
                // A null promo is stored too; the else branch then calls generateReferralUrl,
                // which returns early on it.
                referralPromo = promo;

                // If the referral URL is already known notify the listener, otherwise generate it
                ReferralPresenter presenter = (ReferralPresenter)getOwner();
                if(promo != null && promo.getReferralUrl() != null && presenter.listener != null) {
                    presenter.listener.onReferralReady();
                }
                else {
                    getOwner().generateReferralUrl();
                }
            }

        };

        task.execute();
    }



    /**
     * Logged-in users get their own display name and profile photo on the invite, while other
     * users get an empty name and the promo's photo. onReferralRequested is called as soon as the
     * request is made, but onReferralReady waits for onLinkCreate.
     */
    private synchronized void generateReferralUrl() {
        // Only continue if the data has already been loaded
        if (currentUser == null || referralPromo == null) return;

        if (currentUser.getRoleType() == UserType.LOGGED_IN_USER) {
            referralStorage.sendReferralInvite(currentUser.getRemoteId(), currentUser.getDisplayName(), currentUser.getProfilePhotoUrl(), referralPromo, new Branch.BranchLinkCreateListener() {
                @Override
                public void onLinkCreate(String url, BranchError error) {
                    // If clearCache ran while the link was being made, referralPromo is null here,
                    // so the URL is dropped and no listener is told.
                    if(referralPromo != null) {
                        referralPromo.setReferralUrl(url);

                        if(listener != null) {
                            listener.onReferralReady();
                        }
                    }
                }
            });
        }
        else {
            referralStorage.sendReferralInvite(currentUser.getRemoteId(), "", referralPromo.getPromoPhotoUrl(), referralPromo, new Branch.BranchLinkCreateListener() {
                @Override
                public void onLinkCreate(String url, BranchError error) {
                    if(referralPromo != null) {
                        referralPromo.setReferralUrl(url);

                        if(listener != null) {
                            listener.onReferralReady();
                        }
                    }
                }
            });
        }

        if(listener != null) {
            listener.onReferralRequested();
        }
    }



    // ReadyCheck

    @Override
    public boolean isSatisfied() {
        // Once the activity has been collected, the reference is cleared, which counts as not
        // satisfied.
        A activity = activityRef.get();
        return activity != null && !activity.isFinishing();
    }


    // Eventbus


    public void onEventMainThread(UserSavedEvent userUpdate) {
        // Refetch the user details
        fetchUser(true, this);
    }


    /**
     * EventBus calls both onEventMainThread handlers on the main thread, and only while onStart's
     * registration lasts. Each one reloads with refresh set, then notifies or regenerates the link
     * as its fetch method does.
     */
    public void onEventMainThread(PromoSavedEvent promoUpdate) {
        // Refetch the referral promo
        fetchPromo(true, this);
    }




}
