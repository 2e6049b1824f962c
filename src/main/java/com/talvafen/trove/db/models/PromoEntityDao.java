/*
 * Maps PromoEntity objects to and from rows of the PROMO_ENTITY SQLite table for greenDAO's
 * AbstractDao, which calls these methods when it inserts, loads or updates rows. The Properties
 * ordinals, the column order in createTable, the parameter indices in bindValues and the cursor
 * offsets in both readEntity methods all follow one column order: ordinal n is bind index n+1 and
 * cursor column offset+n. Every column is nullable, so each value is bound or read only after a
 * null check. createTable must run before any other call touches the table, and dropTable removes
 * the table together with its rows.
 */
package com.talvafen.trove.db.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table PROMO_ENTITY.
*/
public class PromoEntityDao extends AbstractDao<PromoEntity, Long> {

    /**
     * Table name for the SQL in createTable and dropTable; those statements spell the name out
     * instead of using this constant, so renaming the table means changing all three.
     */
    public static final String TABLENAME = "PROMO_ENTITY";

    /**
     * Properties of entity PromoEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag set to true marks Id as the key; its column is
         * "_id", matching the INTEGER PRIMARY KEY column in createTable.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property RemoteId = new Property(1, Long.class, "remoteId", false, "REMOTE_ID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Subtitle = new Property(3, String.class, "subtitle", false, "SUBTITLE");
        public final static Property PromoType = new Property(4, Integer.class, "promoType", false, "PROMO_TYPE");
        /**
         * The messages property is backed by getMessagesString and setMessagesString on the
         * entity, so this column holds the entity's string form of its messages.
         */
        public final static Property Messages = new Property(5, String.class, "messages", false, "MESSAGES");
        public final static Property FacebookShareMessage = new Property(6, String.class, "facebookShareMessage", false, "FACEBOOK_SHARE_MESSAGE");
        public final static Property TwitterShareMessage = new Property(7, String.class, "twitterShareMessage", false, "TWITTER_SHARE_MESSAGE");
        public final static Property EmailShareMessage = new Property(8, String.class, "emailShareMessage", false, "EMAIL_SHARE_MESSAGE");
        public final static Property SmsShareMessage = new Property(9, String.class, "smsShareMessage", false, "SMS_SHARE_MESSAGE");
        public final static Property GoogleShareMessage = new Property(10, String.class, "googleShareMessage", false, "GOOGLE_SHARE_MESSAGE");
        public final static Property ThermometerCurrent = new Property(11, Integer.class, "thermometerCurrent", false, "THERMOMETER_CURRENT");
        public final static Property ThermometerTotal = new Property(12, Integer.class, "thermometerTotal", false, "THERMOMETER_TOTAL");
        public final static Property PromoTermsUrl = new Property(13, String.class, "promoTermsUrl", false, "PROMO_TERMS_URL");
        public final static Property PromoPhotoUrl = new Property(14, String.class, "promoPhotoUrl", false, "PROMO_PHOTO_URL");
        public final static Property MinPurchaseAmount = new Property(15, Integer.class, "minPurchaseAmount", false, "MIN_PURCHASE_AMOUNT");
        public final static Property ReferralUrl = new Property(16, String.class, "referralUrl", false, "REFERRAL_URL");
        public final static Property InviteeRemoteId = new Property(17, Long.class, "inviteeRemoteId", false, "INVITEE_REMOTE_ID");
        public final static Property InviteeTitle = new Property(18, String.class, "inviteeTitle", false, "INVITEE_TITLE");
        public final static Property InviteeSubtitle = new Property(19, String.class, "inviteeSubtitle", false, "INVITEE_SUBTITLE");
        /**
         * Ordinal 20 is the last column; adding a property means appending ordinal 21 here, a
         * column at the end of createTable, bind index 22 in bindValues and offset + 21 in both
         * readEntity methods.
         */
        public final static Property InviteeReferralAmount = new Property(20, Integer.class, "inviteeReferralAmount", false, "INVITEE_REFERRAL_AMOUNT");
    }


    /**
     * The session is handed only to the base class; this DAO keeps no session field and does not
     * override attachEntity.
     */
    public PromoEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "PROMO_ENTITY"
        // (...), so running it against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id" INTEGER PRIMARY KEY makes the key an alias of SQLite's rowid, so an insert with no
        // bound id gets a fresh key; none of the other columns is NOT NULL.
        String sql = "CREATE TABLE " + constraint + "\"PROMO_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"REMOTE_ID\" INTEGER," + // 1: remoteId
                "\"TITLE\" TEXT," + // 2: title
                "\"SUBTITLE\" TEXT," + // 3: subtitle
                "\"PROMO_TYPE\" INTEGER," + // 4: promoType
                "\"MESSAGES\" TEXT," + // 5: messages
                "\"FACEBOOK_SHARE_MESSAGE\" TEXT," + // 6: facebookShareMessage
                "\"TWITTER_SHARE_MESSAGE\" TEXT," + // 7: twitterShareMessage
                "\"EMAIL_SHARE_MESSAGE\" TEXT," + // 8: emailShareMessage
                "\"SMS_SHARE_MESSAGE\" TEXT," + // 9: smsShareMessage
                "\"GOOGLE_SHARE_MESSAGE\" TEXT," + // 10: googleShareMessage
                "\"THERMOMETER_CURRENT\" INTEGER," + // 11: thermometerCurrent
                "\"THERMOMETER_TOTAL\" INTEGER," + // 12: thermometerTotal
                "\"PROMO_TERMS_URL\" TEXT," + // 13: promoTermsUrl
                "\"PROMO_PHOTO_URL\" TEXT," + // 14: promoPhotoUrl
                "\"MIN_PURCHASE_AMOUNT\" INTEGER," + // 15: minPurchaseAmount
                "\"REFERRAL_URL\" TEXT," + // 16: referralUrl
                "\"INVITEE_REMOTE_ID\" INTEGER," + // 17: inviteeRemoteId
                "\"INVITEE_TITLE\" TEXT," + // 18: inviteeTitle
                "\"INVITEE_SUBTITLE\" TEXT," + // 19: inviteeSubtitle
                "\"INVITEE_REFERRAL_AMOUNT\" INTEGER);"; // 20: inviteeReferralAmount
        // The statement is executed through SQLiteInstrumentation.execSQL with the given database.
        if (db instanceof SQLiteDatabase) {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
        } else {
            db.execSQL(sql);
        }
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL throw; with true
        // the statement reads DROP TABLE IF EXISTS and succeeds either way.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PROMO_ENTITY\"";
        if (db instanceof SQLiteDatabase) {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
        } else {
            db.execSQL(sql);
        }
    }

    /** Binds the entity's values to the insert statement. */
    @Override
    protected void bindValues(SQLiteStatement stmt, PromoEntity entity) {
        // Clearing comes first because null fields are skipped below: a reused statement would
        // otherwise keep the previous entity's value at that index, while a cleared index is bound
        // as SQL NULL.
        stmt.clearBindings();
 
        // Bind indices are one-based and equal the property ordinal plus one, e.g. Id (ordinal 0)
        // goes to index 1 and Title (ordinal 2) to index 3; a null id leaves _id NULL, so SQLite
        // assigns the key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long remoteId = entity.getRemoteId();
        if (remoteId != null) {
            stmt.bindLong(2, remoteId);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String subtitle = entity.getSubtitle();
        if (subtitle != null) {
            stmt.bindString(4, subtitle);
        }
 
        // Integer fields are widened to long for bindLong and stored in INTEGER columns;
        // readEntity narrows them back with getInt.
        Integer promoType = entity.getPromoType();
        if (promoType != null) {
            stmt.bindLong(5, promoType);
        }
 
        // Stores the entity's string form of messages; the three-argument readEntity hands it back
        // through setMessagesString.
        String messages = entity.getMessagesString();
        if (messages != null) {
            stmt.bindString(6, messages);
        }
 
        String facebookShareMessage = entity.getFacebookShareMessage();
        if (facebookShareMessage != null) {
            stmt.bindString(7, facebookShareMessage);
        }
 
        String twitterShareMessage = entity.getTwitterShareMessage();
        if (twitterShareMessage != null) {
            stmt.bindString(8, twitterShareMessage);
        }
 
        String emailShareMessage = entity.getEmailShareMessage();
        if (emailShareMessage != null) {
            stmt.bindString(9, emailShareMessage);
        }
 
        String smsShareMessage = entity.getSmsShareMessage();
        if (smsShareMessage != null) {
            stmt.bindString(10, smsShareMessage);
        }
 
        String googleShareMessage = entity.getGoogleShareMessage();
        if (googleShareMessage != null) {
            stmt.bindString(11, googleShareMessage);
        }
 
        Integer thermometerCurrent = entity.getThermometerCurrent();
        if (thermometerCurrent != null) {
            stmt.bindLong(12, thermometerCurrent);
        }
 
        Integer thermometerTotal = entity.getThermometerTotal();
        if (thermometerTotal != null) {
            stmt.bindLong(13, thermometerTotal);
        }
 
        String promoTermsUrl = entity.getPromoTermsUrl();
        if (promoTermsUrl != null) {
            stmt.bindString(14, promoTermsUrl);
        }
 
        String promoPhotoUrl = entity.getPromoPhotoUrl();
        if (promoPhotoUrl != null) {
            stmt.bindString(15, promoPhotoUrl);
        }
 
        Integer minPurchaseAmount = entity.getMinPurchaseAmount();
        if (minPurchaseAmount != null) {
            stmt.bindLong(16, minPurchaseAmount);
        }
 
        String referralUrl = entity.getReferralUrl();
        if (referralUrl != null) {
            stmt.bindString(17, referralUrl);
        }
 
        Long inviteeRemoteId = entity.getInviteeRemoteId();
        if (inviteeRemoteId != null) {
            stmt.bindLong(18, inviteeRemoteId);
        }
 
        String inviteeTitle = entity.getInviteeTitle();
        if (inviteeTitle != null) {
            stmt.bindString(19, inviteeTitle);
        }
 
        String inviteeSubtitle = entity.getInviteeSubtitle();
        if (inviteeSubtitle != null) {
            stmt.bindString(20, inviteeSubtitle);
        }
 
        Integer inviteeReferralAmount = entity.getInviteeReferralAmount();
        if (inviteeReferralAmount != null) {
            // Index 21 is the last parameter and matches the 21 columns that createTable defines.
            stmt.bindLong(21, inviteeReferralAmount);
        }
    }

    /** Reads the primary key from the cursor. */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column, so the key sits at offset + 0;
        // with offset 0 that is column 0, and a NULL _id yields null rather than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** Creates an entity from the cursor row. */
    @Override
    public PromoEntity readEntity(Cursor cursor, int offset) {
        // Each column is read at offset plus its ordinal and checked with isNull first, because
        // the primitive cursor getters cannot return null; the constructor arguments follow the
        // same order as Properties.
        PromoEntity entity = new PromoEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // remoteId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // subtitle
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // promoType
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // messages
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // facebookShareMessage
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // twitterShareMessage
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // emailShareMessage
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // smsShareMessage
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // googleShareMessage
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // thermometerCurrent
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // thermometerTotal
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // promoTermsUrl
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // promoPhotoUrl
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // minPurchaseAmount
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // referralUrl
            cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17), // inviteeRemoteId
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // inviteeTitle
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // inviteeSubtitle
            cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20) // inviteeReferralAmount
        );
        return entity;
    }
     
    /** Fills an existing entity from the cursor row. */
    @Override
    public void readEntity(Cursor cursor, PromoEntity entity, int offset) {
        // Every field is written through a setter, the key included, so one object can be
        // refreshed from a newer row; a field whose column is NULL is set to null rather than left
        // unchanged.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRemoteId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSubtitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPromoType(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setMessagesString(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFacebookShareMessage(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTwitterShareMessage(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setEmailShareMessage(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setSmsShareMessage(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setGoogleShareMessage(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setThermometerCurrent(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setThermometerTotal(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setPromoTermsUrl(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setPromoPhotoUrl(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setMinPurchaseAmount(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setReferralUrl(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setInviteeRemoteId(cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17));
        entity.setInviteeTitle(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setInviteeSubtitle(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setInviteeReferralAmount(cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20));
     }
    
    /** Stores the new row id as the entity's key. */
    @Override
    protected Long updateKeyAfterInsert(PromoEntity entity, long rowId) {
        // rowId is the value SQLite returned for the insert, and because _id is the rowid alias it
        // equals the new key; e.g. inserting with a null id into an empty table gives rowId 1 and
        // sets id to 1.
        entity.setId(rowId);
        return rowId;
    }
    
    /** Returns the entity's key, or null for a null entity. */
    @Override
    public Long getKey(PromoEntity entity) {
        // A null entity yields a null key instead of throwing, and an entity whose id is still
        // null also yields null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true reports to the base class that this entity's fields, the key included,
        // can be set after construction, as updateKeyAfterInsert and the three-argument readEntity
        // do.
        return true;
    }
    
}
