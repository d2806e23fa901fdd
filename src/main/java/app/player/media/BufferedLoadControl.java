/*
 * Wraps a DefaultLoadControl built with custom buffer durations and forwards each LoadControl call
 * to it unchanged, except shouldStartPlayback. That method also lets playback start as soon as a
 * fixed minimum amount of media is buffered. The delegate still owns the allocator and decides
 * when loading continues.
 */
package app.player.media;

import android.content.Context;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.Allocator;

public class BufferedLoadControl implements LoadControl {
    /**
     * 500,000 µs is half a second of media, scaled by playback speed in shouldStartPlayback.
     */
    private final long minStartBufferUs = 500_000;
    private final LoadControl delegate;

    public BufferedLoadControl(Context context) {
        DefaultLoadControl.Builder builder = new DefaultLoadControl.Builder();
        // Arguments are min buffer 25 s, max buffer 60 s, and 500 ms needed to start playback both
        // initially and after a rebuffer.
        builder.setBufferDurationsMs(25_000, 60_000, 500, 500);
        delegate = builder.createDefaultLoadControl();
    }

    @Override
    public Allocator getAllocator() {
        return delegate.getAllocator();
    }

    @Override
    public long getBackBufferDurationUs() {
        return delegate.getBackBufferDurationUs();
    }

    @Override
    public void onPrepared() {
        delegate.onPrepared();
    }

    @Override
    public void onReleased() {
        delegate.onReleased();
    }

    @Override
    public void onStopped() {
        delegate.onStopped();
    }

    @Override
    public void onTracksSelected(Renderer[] renderers, TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        delegate.onTracksSelected(renderers, trackGroups, trackSelections);
    }

    @Override
    public boolean retainBackBufferFromKeyframe() {
        return delegate.retainBackBufferFromKeyframe();
    }

    @Override
    public boolean shouldContinueLoading(long bufferedDurationUs, float playbackSpeed) {
        return delegate.shouldContinueLoading(bufferedDurationUs, playbackSpeed);
    }

    @Override
    public boolean shouldStartPlayback(long bufferedDurationUs, float playbackSpeed,
                                       boolean rebuffering) {
        // The threshold grows with speed: at 2x it is 1,000,000 µs, so 800,000 µs buffered fails
        // this check.
        boolean isMin = bufferedDurationUs >= minStartBufferUs * playbackSpeed;
        boolean delegateResult = delegate.shouldStartPlayback(bufferedDurationUs, playbackSpeed, rebuffering);
        // Because the results are ORed, this can start playback earlier than the delegate would,
        // never later.
        return isMin || delegateResult;
    }
}
