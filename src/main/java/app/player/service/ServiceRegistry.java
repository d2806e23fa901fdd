/*
 * Fixed, unmodifiable list with one YoutubeService whose id is 0; trying to add to it throws
 * UnsupportedOperationException.
 */
package app.player.service;

import app.player.service.platforms.youtube.YoutubeService;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public abstract class ServiceRegistry {
    public static final List<ServiceBase> SERVICES = Collections.unmodifiableList(Arrays.asList(new YoutubeService[]{new YoutubeService(0)}));
}
