package app.network.parse;

import f.d.a.e_2;
import f.d.a.f_2;
import app.media.player.network.error.DataException;

public abstract class JsonParser {
    public static final int DEFAULT_FLAG = 0;

    // Creates and discards an empty JSON object and array when the class loads
    static {
        new f.d.a.c();
        new f.d.a.a();
    }

    /**
     * A parse failure is rethrown as DataException with its cause kept. A non-object result fails
     * the cast with an unwrapped ClassCastException.
     */
    public static f.d.a.c parseObject(String obj) throws DataException {
        try {
            return (f.d.a.c) e_2.c().a(obj);
        } catch (f_2 e) {
            throw new DataException("Could not parse JSON", e);
        }
    }
}
