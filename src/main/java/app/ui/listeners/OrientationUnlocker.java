package app.ui.listeners;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.ralverex.player.gui.activity.MainPlayerActivity;

import java.util.Objects;

public final class OrientationUnlocker implements Runnable {
    public final MainPlayerActivity activity;

    public OrientationUnlocker(MainPlayerActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public final void run() {
        Activity activity2 = this.activity;
        Objects.requireNonNull(activity2);
        try {
            // -1 is SCREEN_ORIENTATION_UNSPECIFIED, so the system chooses orientation again.
            // Failures are only printed, so the posting caller never sees them.
            activity2.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
