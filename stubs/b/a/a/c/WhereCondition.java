// Stand-in for greenDAO 2.1.0's WhereCondition under its obfuscated package: the real de.greenrobot.dao.query.WhereCondition.
package b.a.a.c;

public interface WhereCondition extends de.greenrobot.dao.query.WhereCondition {
}
