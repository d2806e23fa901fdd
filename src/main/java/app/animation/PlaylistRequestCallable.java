/*
 * Builds a playlist request and runs it against the service chosen by sourceId. A new
 * PlaylistRequestBuilder turns uploaderUrl, the video list and the name into a request.
 * PlaylistRequests.submit then runs it against that service, and its result becomes the Callable's
 * return value. Extraction and I/O exceptions propagate to whoever runs the Callable.
 */
package app.animation;

import core.util.CoreUtils;

import app.player.service.ServiceBase;
import app.player.service.exceptions.ExtractionException;
import app.player.service.playlist.PlaylistRequests;
import app.player.service.sites.main.PlaylistRequestBuilder;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Builds a playlist request and submits it to the service.
 */
public final class PlaylistRequestCallable implements Callable {

    public final int sourceId;
    public final String uploaderUrl;
    /**
     * A raw List that is handed to the builder as it is; this class does not check its element
     * types.
     */
    public final List video;
    public final String name;

    public PlaylistRequestCallable(int sourceId, String uploaderUrl,
                                   List videos, final String name) {
        this.sourceId = sourceId;
        this.uploaderUrl = uploaderUrl;
        this.video = videos;
        this.name = name;
    }

    @Override
    public final Object call() throws ExtractionException, IOException {
        ServiceBase ExService = CoreUtils.getService(sourceId);

        CoreUtils.getService(sourceId);

        PlaylistRequestBuilder request = new PlaylistRequestBuilder();
        return PlaylistRequests.submit(ExService, request.build(uploaderUrl, video, name));
    }
}
