// Stand-in for greenDAO 2.1.0's Query under its obfuscated name: hands on to de.greenrobot.dao.query.Query.
package b.a.a.c;

import java.util.List;

import de.greenrobot.dao.query.Query;

public class e<T> {

    private final Query<T> query;

    public e(Query<T> query) {
        this.query = query;
    }

    /** forCurrentThread */
    public e<T> b() {
        return new e<T>(query.forCurrentThread());
    }

    /** setParameter */
    public void a(int index, Object parameter) {
        query.setParameter(index, parameter);
    }

    /** list */
    public List<T> c() {
        return query.list();
    }
}
