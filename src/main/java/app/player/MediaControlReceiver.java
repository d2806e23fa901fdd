/*
 * Broadcast receiver that turns media control intents into calls on the shared MediaInfoHolder:
 * pausing when audio becomes noisy, toggling play and pause, seeking by the player's seek
 * increment, moving to the next or previous item, and closing. Intents with a null action are
 * ignored, and actions not listed fall through the switch with no effect.
 */
package app.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MediaControlReceiver extends BroadcastReceiver {
    public final MediaInfoHolder player;

    public MediaControlReceiver(MediaInfoHolder player) {
        this.player = player;
    }

    @Override
    public void onReceive(Context sourceContext, Intent intent) {
        if (intent != null && intent.getAction() != null) {
            String action = intent.getAction();
            switch (action) {
                case "android.media.AUDIO_BECOMING_NOISY":
                    // This only sets play-when-ready to false, so the player and its position are
                    // kept, unlike the close branch, which stops the player.
                    boolean playerReady = player.queueSubscription != null && player.exoPlayer != null;
                    if (playerReady) {
                        player.queueSubscription.cancel();
                        player.exoPlayer.setPlayWhenReady(false);
                    }
                    break;
                case "com.ralverex.jallalor.player.PLAY_PAUSE":
                    player.playPause();
                    break;
                case "com.ralverex.jallalor.player.ACTION_FAST_FORWARD":
                    long forwardIncr = player.getSeekIncrement();
                    // Seeks from the current position by the increment; e.g. at 30000 with an
                    // increment of 10000 the target is 40000, and the rewind branch negates it to
                    // reach 20000.
                    player.seekTo(player.exoPlayer.getCurrentPosition() + forwardIncr);
                    break;
                case "com.ralverex.jallalor.player.ACTION_FAST_REWIND":
                    long rewindIncr = -player.getSeekIncrement();
                    player.seekTo(player.exoPlayer.getCurrentPosition() + rewindIncr);
                    break;
                case "com.ralverex.jallalor.player.ACTION_PLAY_NEXT":
                    player.playNext();
                    break;
                case "com.ralverex.jallalor.player.ACTION_PLAY_PREVIOUS":
                    player.playPrevious();
                    break;
                case "com.ralverex.jallalor.player.CLOSE":
                case "com.ralverex.jallalor.player.action_show_and_finish":
                    // Both close actions share this branch; the closed state is set before the
                    // subscription is cancelled and the player stopped.
                    player.setState(MediaInfoHolder.PlayerState.STATE_CLOSED);
                    boolean playerActive = player.queueSubscription != null && player.exoPlayer != null;
                    if (playerActive) {
                        player.queueSubscription.cancel();
                        player.exoPlayer.stop();
                    }
            }
        }
    }
}
