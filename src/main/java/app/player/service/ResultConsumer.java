package app.player.service;

import java.util.List;
import java.util.Objects;

public final class ResultConsumer implements i.b.y.b {
    public final PlayerService playerService;

    public ResultConsumer(PlayerService playerService2) {
        this.playerService = playerService2;
    }

    /**
     * A non-null value that is not an e_2 goes to listListener as a list; for an e_2, its field e
     * goes to errorListener; null is ignored.
     */
    @Override
    public final void d(Object obj) {
        Throwable th = null;
        PlayerService playerService2 = this.playerService;
        i.b.i_2 notification = (i.b.i_2) obj;
        Objects.requireNonNull(playerService2);
        Object obj2 = notification.a_3;
        if (obj2 != null && !(obj2 instanceof i.b.z.j.e_2)) {
            if (obj2 instanceof i.b.z.j.e_2) {
                obj2 = null;
            }
            // The cast throws ClassCastException if the value is not a List.
            playerService2.listListener.onList((List) obj2);
        } else if (obj2 instanceof i.b.z.j.e_2) {
            if (obj2 instanceof i.b.z.j.e_2) {
                th = ((i.b.z.j.e_2) obj2).e;
            }
            playerService2.errorListener.onError(th);
        }
    }
}
