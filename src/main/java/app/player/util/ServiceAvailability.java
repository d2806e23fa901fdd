/*
 * Checks a service id against the registry's list bounds before it is used.
 */
package app.player.util;

import app.player.service.ServiceRegistry;

/** Whether a video service with the id is registered. */
public final class ServiceAvailability {
    public static boolean isAvailable(int serviceId) {
        // Valid ids run from 0 to size minus one; with three services, both 3 and -1 fail.
        return serviceId >= 0 && serviceId < ServiceRegistry.SERVICES.size();
    }
}
