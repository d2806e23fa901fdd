package app.playback.info;

/** The details of the current stream, as the details screen shows them (PlayerStore.lastCommand). */
public class PlayerCommand {
}
