// Stand-in for greenDAO 2.1.0's QueryBuilder under its obfuscated name: hands on to de.greenrobot.dao.query.QueryBuilder.
package b.a.a.c;

import java.util.List;

import b.a.a.g;
import de.greenrobot.dao.query.QueryBuilder;

public class f<T> {

    private final QueryBuilder<T> builder;

    public f(QueryBuilder<T> builder) {
        this.builder = builder;
    }

    /** where */
    public f<T> a(WhereCondition condition, WhereCondition... more) {
        builder.where(condition, more);
        return this;
    }

    /** whereOr */
    public f<T> a(WhereCondition first, WhereCondition second, WhereCondition... more) {
        builder.whereOr(first, second, more);
        return this;
    }

    /** orderAsc */
    public f<T> a(g... properties) {
        builder.orderAsc(properties);
        return this;
    }

    /** orderDesc */
    public f<T> b(g... properties) {
        builder.orderDesc(properties);
        return this;
    }

    /** offset */
    public f<T> b(int offset) {
        builder.offset(offset);
        return this;
    }

    /** limit */
    public f<T> a(int limit) {
        builder.limit(limit);
        return this;
    }

    /** build */
    public e<T> a() {
        return new e<T>(builder.build());
    }

    /** list */
    public List<T> c() {
        return builder.list();
    }

    /** unique */
    public T d() {
        return builder.unique();
    }

    /** uniqueOrThrow */
    public T e() {
        return builder.uniqueOrThrow();
    }

    /** count */
    public long f() {
        return builder.count();
    }
}
