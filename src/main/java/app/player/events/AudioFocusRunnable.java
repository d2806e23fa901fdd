/*
 * Defers an audio focus change: it holds a focus listener and a focus-change code, and when run
 * passes the code to the manager that owns that listener.
 */
package app.player.events;

import com.google.android.exoplayer2.AudioFocusManager;

public final class AudioFocusRunnable implements Runnable {
    public final AudioFocusManager.AudioFocusListener listener;
    public final int focusChange;

    public AudioFocusRunnable(AudioFocusManager.AudioFocusListener audioFocusListener, int focusChange) {
        this.listener = audioFocusListener;
        this.focusChange = focusChange;
    }

    @Override
    public final void run() {
        this.listener.this$0.handlePlatformAudioFocusChange(this.focusChange);
    }
}
