// Stand-in for greenDAO 2.1.0's Property under its obfuscated name: a real de.greenrobot.dao.Property (DaoConfig finds the Properties fields by this type).
package b.a.a;

import java.util.Collection;

import b.a.a.c.h;
import de.greenrobot.dao.Property;

public class g extends Property {

    public g(int ordinal, Class<?> type, String name, boolean primaryKey, String columnName) {
        super(ordinal, type, name, primaryKey, columnName);
    }

    /** eq */
    public h a(Object value) {
        return new h(eq(value));
    }

    /** like */
    public h a(String value) {
        return new h(like(value));
    }

    /** in */
    public h a(Collection<?> values) {
        return new h(in(values));
    }

    /** in */
    public h a(Object... values) {
        return new h(in(values));
    }

    /** gt */
    public h b(Object value) {
        return new h(gt(value));
    }

    /** lt */
    public h c(Object value) {
        return new h(lt(value));
    }
}
