/*
 * Builds SmoothStreaming media source factories that load media chunks through the caching data
 * source and the manifest through a plain, uncached source. Sources get a minimum loadable retry
 * count of 5 and a live presentation delay of 10 seconds.
 */
package app.player.media;

import android.content.Context;

import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.TransferListener;

public class SmoothStreamingSourceFactory {
    private final DataSource.Factory plainSourceFactory;
    private final DataSource.Factory cacheSourceFactory;

    public SmoothStreamingSourceFactory(Context context, String userAgent, TransferListener transferListener) {
        // Constructing this also creates the shared on-disk cache if no CacheDataSourceFactory has
        // yet.
        cacheSourceFactory = new CacheDataSourceFactory(context, userAgent, transferListener);
        plainSourceFactory = new DefaultDataSourceFactory(context, userAgent, transferListener);
    }

    public SsMediaSource.Factory createMediaSource() {
        // The second factory argument loads the manifest, so manifest refreshes always bypass the
        // cache.
        return new SsMediaSource.Factory(
                new DefaultSsChunkSource.Factory(cacheSourceFactory),
                plainSourceFactory
        )
                .setLoadErrorHandlingPolicy(new DefaultLoadErrorHandlingPolicy(5))
                .setLivePresentationDelayMs(10_000);
    }
}
