package app.data.db.dao;

import e.u.f0;
import e.u.v;

public class StreamHistoryClearQuery extends f0 {

    @Override
    public String c() {
        // No WHERE clause: removes every history row and leaves streams untouched.
        return "DELETE FROM stream_history";
    }

    public StreamHistoryClearQuery(final StreamHistoryDao streamHistoryDao, v db) {
        super(db);
    }
}
