/*
 * Produces data sources that read media through one on-disk cache, fetching misses from the
 * network-capable DefaultDataSourceFactory upstream and writing them back in 512 KB fragments. The
 * cache lives in an "exoplayer" folder under the app's external cache directory, is capped at 64
 * MB and evicts least recently used content. It is held statically, so the first constructed
 * factory creates it and all later factories share it.
 */
package app.player.media;

import android.content.Context;
import android.util.Log;

import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.upstream.cache.CacheDataSink;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;

public class CacheDataSourceFactory implements DataSource.Factory {
    /**
     * Shared by all instances; a SimpleCache locks its directory, so a second one on the same
     * folder is not allowed.
     */
    private static SimpleCache cache = null;

    private final DefaultDataSourceFactory upstreamFactory;
    private final File cacheDir;
    private final long fragmentSize = FormatUtil.TO_512KB;

    public CacheDataSourceFactory(Context context, String userAgent, TransferListener transferListener) {
        upstreamFactory = new DefaultDataSourceFactory(context, userAgent, transferListener);
        File baseCacheDir = context.getExternalCacheDir();
        cacheDir = new File(baseCacheDir, "exoplayer");
        if (!cacheDir.exists())
            cacheDir.mkdir();
        // Later instances skip this and reuse the cache, so their cacheDir only feeds the log
        // message.
        if (cache == null) {
            LeastRecentlyUsedCacheEvictor cacheEvictor = new LeastRecentlyUsedCacheEvictor(FormatUtil.TO_64MB);
            cache = new SimpleCache(cacheDir, cacheEvictor, new ExoDatabaseProvider(context));
        }
    }

    @Override
    public DataSource createDataSource() {
        Log.d("CacheFactory", "initExoPlayerCache: cacheDir = " + cacheDir.getAbsolutePath());
        DefaultDataSource upstream = upstreamFactory.createDataSource();
        FileDataSource fileDataSource = new FileDataSource();
        // Cached data is written as separate files of at most fragmentSize bytes each.
        CacheDataSink cacheDataSink = new CacheDataSink(cache, fragmentSize);
        // FLAG_BLOCK_ON_CACHE waits when another reader holds the same cached span;
        // FLAG_IGNORE_CACHE_ON_ERROR reads straight from upstream after a cache error.
        return new CacheDataSource(cache, upstream, fileDataSource, cacheDataSink,
                CacheDataSource.FLAG_BLOCK_ON_CACHE | CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR, null);
    }
}
