// Stand-in for greenDAO 2.1.0's WhereCondition under its second obfuscated name: b.a.a.c.WhereCondition over a real condition.
package b.a.a.c;

import java.util.List;

public class h implements WhereCondition {

    private final de.greenrobot.dao.query.WhereCondition condition;

    public h(de.greenrobot.dao.query.WhereCondition condition) {
        this.condition = condition;
    }

    @Override
    public void appendTo(StringBuilder builder, String tableAlias) {
        condition.appendTo(builder, tableAlias);
    }

    @Override
    public void appendValuesTo(List<Object> values) {
        condition.appendValuesTo(values);
    }
}
