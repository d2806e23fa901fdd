package app.data.db.dao;

import e.u.f_2;
import e.u.v;

import app.data.db.entity.StreamHistoryEntity;

public class StreamHistoryDeleteAdapter extends f_2<StreamHistoryEntity> {

    @Override
    public String c() {
        // Matches on both stream_id and last_view_time, so the same stream's other views stay.
        return "DELETE FROM `stream_history` WHERE `stream_id` = ? AND `last_view_time` = ?";
    }

    public StreamHistoryDeleteAdapter(final StreamHistoryDao streamHistoryDao, v db) {
        super(db);
    }
}
