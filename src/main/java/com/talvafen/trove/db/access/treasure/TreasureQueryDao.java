/*
 * Queries active, recently synced treasures for a search. The requested categories are widened to
 * their whole subtrees, keywords become case-variant LIKE conditions on name and description, and
 * results come back newest first, one page at a time. getCategoryTreeIds walks child categories
 * recursively to build the category id set, and buildSearchConditions supplies the OR group of the
 * treasure query.
 */
package com.talvafen.trove.db.access.treasure;

import de.greenrobot.dao.query.WhereCondition;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;
import com.talvafen.trove.LimitsConfig;
import com.talvafen.trove.common.imaging.TextHelper;
import com.talvafen.trove.data.search.SearchParams;
import com.talvafen.trove.data.enums.TreasureStatus;
import com.talvafen.trove.db.access.BaseDaoAccess;
import com.talvafen.trove.db.models.CategoryEntity;
import com.talvafen.trove.db.models.CategoryEntityDao;
import com.talvafen.trove.db.models.DaoSession;
import com.talvafen.trove.db.models.Treasure;
import com.talvafen.trove.db.models.TreasureEntityDao;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class TreasureQueryDao extends BaseDaoAccess
{
    private static final String logTag = TreasureQueryDao.class.getName();

    /**
     * Converts a Long id to its decimal string; a null id throws NullPointerException.
     */
    public static Function<Long, String> idToString = new Function<Long, String>()
    {
        @Override
        public String apply(final Long id)
        {
            return id.toString();
        }
    };

    public TreasureQueryDao(DaoSession session)
    {
        super(session);
    }

    // Name and description conditions for every case variant of each keyword;
    // without keywords a single id condition is used instead.
    public static WhereCondition[] buildSearchConditions(List<String> words)
    {
        List<WhereCondition> result = new ArrayList<>();

        for (String letterForm : words)
        {
            // Each variant adds two conditions, so one keyword with three case variants produces
            // six.
            for (String variant : TextHelper.getCaseVariants(letterForm))
            {
                result.add(TreasureEntityDao.Properties.Name.like("%" + variant + "%"));
                result.add(TreasureEntityDao.Properties.Description.like("%" + variant + "%"));
            }
        }

        // The Id > 0 condition keeps the OR group in getTreasures non-empty, so with no keywords
        // that group matches every row with a positive id.
        if (words.isEmpty())
        {
            result.add(TreasureEntityDao.Properties.Id.gt(0));
        }

        return result.toArray(new WhereCondition[result.size()]);
    }

    public synchronized List<Treasure> getTreasures(SearchParams params, int limit, int offset)
    {
        CategoryEntityDao categoryEntityDao = this.getSession().getCategoryEntityDao();
        TreasureEntityDao treasureEntityDao = this.getSession().getTreasureEntityDao();

        List<CategoryEntity> categories = categoryEntityDao
                .queryBuilder()
                .where(CategoryEntityDao.Properties.RemoteId.in(params.getIds()))
                .list();
        ImmutableSet.Builder<Long> builder = ImmutableSet.builder();
        for (CategoryEntity category : categories)
        {
            builder = builder.addAll(getCategoryTreeIds(category.getRemoteId()));
        }

        // The ImmutableSet keeps a single copy of any id that appears in more than one requested
        // subtree.
        final ImmutableSet<Long> idsWithSubs = builder
                .build();

        // The conditions are ANDed, except the whereOr group, which a row passes with a negative
        // remote id, a negative local id or any keyword match. Only treasures synced within the
        // last maxSyncAgeDays days, counted back from now in UTC, qualify; with a value of 7, one
        // last synced eight days ago is left out. Sorting comes before offset and limit, so offset
        // 20 with limit 10 returns the 21st to 30th newest matches.
        return treasureEntityDao
                .queryBuilder()
                .where(TreasureEntityDao.Properties.RemoteCategoryId.in(idsWithSubs))
                .where(TreasureEntityDao.Properties.State.eq(TreasureStatus.ACTIVE.getId()))
                .whereOr(TreasureEntityDao.Properties.RemoteId.lt(0),
                        TreasureEntityDao.Properties.Id.lt(0), buildSearchConditions(params.getKeywordList()))
                .where(TreasureEntityDao.Properties.LastSyncDate
                        .gt(DateTime.now().withZone(DateTimeZone.UTC).minusDays(LimitsConfig.maxSyncAgeDays).toDate()))
                .orderDesc(TreasureEntityDao.Properties.RemoteCreatedDate)
                .offset(offset)
                .limit(limit)
                .list();
    }

    /**
     * Returns remoteId plus the remote ids found by recursing into each child. There is one level of
     * recursion per tree level, and no visited set, so a cycle in the category data would never
     * end.
     */
    private synchronized Set<Long> getCategoryTreeIds(Long remoteId)
    {
        // uniqueOrThrow throws when no category has this remote id, so one child that is not
        // stored aborts the whole lookup.
        CategoryEntity category = getSession().getCategoryEntityDao()
                .queryBuilder().where(CategoryEntityDao.Properties.RemoteId.in(remoteId)).uniqueOrThrow();

        Set<Long> result = new HashSet<>();
        result.add(remoteId);
        for (CategoryEntity node : category.getChildren())
        {
            // Sets.union returns an unmodifiable view, so result nests one view per child instead
            // of copying the ids.
            result = Sets.union(result, getCategoryTreeIds(node.getRemoteId()));
        }

        return result;
    }
}
