package app.player.service;

import java.util.Collections;
import java.util.List;

public class ServiceInfo2 {
    public final String name;

    /**
     * A null list throws NullPointerException from Collections.unmodifiableList.
     */
    public ServiceInfo2(String str, List<MediaCategory> list) {
        this.name = str;
        Collections.unmodifiableList(list);
    }
}
