/*
 * Keeps web-model promos in the local promo table and hands back the inviter-type promo as a
 * web-model Promo. savePromo upserts by remote id and posts a save event. updateReferralUrl sets
 * the one field that savePromo never writes. getReferralPromo reads the row back through
 * PromoMapper and wipes the table if the read fails. Every public method is synchronized on the
 * instance and refuses to run on the main thread.
 */
package com.talvafen.trove.data.services.promo;

import de.greenrobot.event.EventBus;

import com.talvafen.trove.bus.events.values.PromoSavedEvent;
import com.talvafen.trove.bus.events.values.ReferralPromoFetchEvent;
import com.talvafen.trove.data.access.DataAccessManager;
import com.talvafen.trove.data.enums.ReferralRole;
import com.talvafen.trove.data.services.BaseDataService;
import com.talvafen.trove.db.DaoSessionManager;
import com.talvafen.trove.db.models.PromoEntity;
import com.talvafen.trove.db.models.PromoEntityDao;
import com.talvafen.trove.web.client.WebServiceLocator;
import com.talvafen.trove.web.promo.Promo;

public class PromoDataService extends BaseDataService implements IPromoDataService {
    private static final String TAG = PromoDataService.class.getName();

    public PromoDataService(DataAccessManager dataAccessManager, WebServiceLocator webServiceLocator) {
        super(dataAccessManager, webServiceLocator);
    }

    @Override
    public synchronized Promo getReferralPromo(boolean suppressEvent) {
        throwIfOnMainThread();

        DaoSessionManager sessionManager = DaoSessionManager.getInstance(getDataSession().getDatabaseHelper());
        PromoEntityDao promoDao = sessionManager.getSession().getPromoEntityDao();

        PromoEntity promoEntity = null;

        try {
            promoEntity = promoDao.queryBuilder()
                    .where(PromoEntityDao.Properties.PromoType.eq(ReferralRole.REFERRAL_INVITER.getId()))
                    .unique();
        }
        catch(Exception e) {
            this.deleteAllPromos();
        }

        if (!suppressEvent) {
            EventBus.getDefault().post(new ReferralPromoFetchEvent());
        }

        return promoEntity!=null ? PromoMapper.promoFromEntity(promoEntity) : null;

    }

    @Override
    public synchronized boolean hasPromo() {

        throwIfOnMainThread();

        DaoSessionManager sessionManager = DaoSessionManager.getInstance(getDataSession().getDatabaseHelper());
        PromoEntityDao promoDao = sessionManager.getSession().getPromoEntityDao();

        // True when the table holds at least one promo of any type, not only the referral one.
        return promoDao.count() == 0 ? false : true;
    }

    @Override
    public synchronized void deleteAllPromos() {

        throwIfOnMainThread();

        DaoSessionManager sessionManager = DaoSessionManager.getInstance(getDataSession().getDatabaseHelper());
        PromoEntityDao promoDao = sessionManager.getSession().getPromoEntityDao();

        promoDao.deleteAll();
    }

    @Override
    public synchronized Long savePromo(Promo promo) {

        throwIfOnMainThread();

        DaoSessionManager sessionManager = DaoSessionManager.getInstance(getDataSession().getDatabaseHelper());
        PromoEntityDao promoDao = sessionManager.getSession().getPromoEntityDao();

        PromoEntity promoEntity = promoDao.queryBuilder()
                .where(PromoEntityDao.Properties.RemoteId.eq(promo.getRemoteId()))
                .unique();

        if (promoEntity == null) {
            promoEntity = new PromoEntity();
        }

        promoEntity.setRemoteId(promo.getRemoteId());
        promoEntity.setTitle(promo.getName());
        promoEntity.setSubtitle(promo.getSubtitle());
        promoEntity.setPromoTermsUrl(promo.getPromoTermsUrl());
        promoEntity.setPromoPhotoUrl(promo.getPromoPhotoUrl());
        promoEntity.setMinPurchaseAmount(promo.getMinPurchaseAmount());
        promoEntity.setPromoType(promo.getPromoType());
        promoEntity.setMessages(promo.getMessages());
        promoEntity.setFacebookShareMessage(promo.getShareMessages().getFacebook());
        promoEntity.setTwitterShareMessage(promo.getShareMessages().getTwitter());
        promoEntity.setEmailShareMessage(promo.getShareMessages().getEmail());
        promoEntity.setSmsShareMessage(promo.getShareMessages().getSms());
        promoEntity.setGoogleShareMessage(promo.getShareMessages().getGoogle());

        if (promo.getThermometer() != null) {
            promoEntity.setThermometerCurrent(promo.getThermometer().getCurrent());
            promoEntity.setThermometerTotal(promo.getThermometer().getTotal());
        }

        if(promo.getInviteeParameters()!=null) {
            promoEntity.setInviteeRemoteId(promo.getInviteeParameters().getRemoteId());
            promoEntity.setInviteeTitle(promo.getInviteeParameters().getTitle());
            promoEntity.setInviteeSubtitle(promo.getInviteeParameters().getSubtitle());
            promoEntity.setInviteeReferralAmount(promo.getInviteeParameters().getReferralAmount());
        }

        // insert assigns the id to a new entity; the update that follows then runs for both new
        // and existing rows.
        if (promoEntity.getId() == null) {
            promoDao.insert(promoEntity);
        }
        promoDao.update(promoEntity);

        EventBus.getDefault().post(new PromoSavedEvent());

        return promoEntity.getId();
    }

    @Override
    public synchronized Long updateReferralUrl(String url) {

        throwIfOnMainThread();

        DaoSessionManager sessionManager = DaoSessionManager.getInstance(getDataSession().getDatabaseHelper());
        PromoEntityDao promoDao = sessionManager.getSession().getPromoEntityDao();

        PromoEntity promo = promoDao.queryBuilder()
                .where(PromoEntityDao.Properties.PromoType.eq(ReferralRole.REFERRAL_INVITER.getId()))
                .unique();

        if (promo == null) {
            return null;
        }

        promo.setReferralUrl(url);
        promoDao.update(promo);

        return promo.getId();
    }

}
