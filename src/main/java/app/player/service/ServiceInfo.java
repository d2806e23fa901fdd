/*
 * Holds a service's display name, fixed at construction.
 */
package app.player.service;

import java.util.Collections;
import java.util.List;

public class ServiceInfo {
    public final String name;

    /**
     * A null list throws NullPointerException from Collections.unmodifiableList.
     */
    public ServiceInfo(String name, List<MediaCategory> mediaTypes) {
        this.name = name;
        Collections.unmodifiableList(mediaTypes);
    }
}
