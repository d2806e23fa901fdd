package app.ui.listeners;

import android.content.pm.ActivityInfo;

import com.ralverex.player.gui.activity.MainPlayerActivity;

import java.util.Objects;

public final class OrientationUnlocker implements Runnable {
    public final MainPlayerActivity activity;

    public OrientationUnlocker(MainPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Objects.requireNonNull(activity);
        try {
            // With the orientation unspecified, the system chooses it again.
            // Failures are only printed, so the posting caller never sees them.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
