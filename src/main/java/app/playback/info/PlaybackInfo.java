package app.playback.info;

import app.model.StreamType;

import java.util.List;

/**
 * Playback details shown by the video player view.
 */
public final class PlaybackInfo {
    /**
     * The current playing progress info.
     */
    public PlaybackInfo.Progress progressInfo;

    /**
     * A list of label options for the current selected media.
     * A null list corresponds to no available quality selection.
     */
    public List<String> qualityLabels;

    /**
     * A label describing the current selected media quality.
     * This can be null if no quality selected.
     */
    public String title;

    // The list of caption tags to show in the ui
    public List<String> captionTracks;

    /**
     * The current stream type handled by the player. May be null.
     */
    public StreamType mediaType;

    /**
     * The current playback rate. This can be null if not available.
     */
    public Float playbackRate;

    /**
     * Null leaves the view's current aspect ratio alone. A value equal to the view's ratio is
     * skipped too.
     */
    public Float aspectRatio;

    /**
     * Strong typed representation of media progress data
     */
    public static final class Progress {
        public final int duration;
        public final int position;
        public final int buffered;

        /**
         * Constructs the type representing the progress info.
         *
         * @param duration length of the media.
         * @param position current position.
         * @param buffered percent buffered.
         */
        public Progress(int duration, int position, int buffered) {
            // duration and position must share one unit, since both feed the seek bar and
            // formatTime.
            this.duration = duration;
            this.position = position;
            // buffered is scaled as a percent. For example, 50 with a seek bar max of 120000 gives
            // a secondary progress of 60000.
            this.buffered = buffered;
        }

        /**
         * Compares duration, position and buffered percent.
         *
         * @param object object to compare against.
         * @return true if the object is equal or false otherwise.
         */
        @Override
        public boolean equals(Object object) {
            // Only these three fields decide equality. Null or another type gives false.
            if (object instanceof Progress) {
                Progress other = (Progress) object;
                return buffered == other.buffered && position == other.position && duration == other.duration;
            }
            return false;
        }
    }
}
