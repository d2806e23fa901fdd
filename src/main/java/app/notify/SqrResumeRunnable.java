/*
 * Resumes the camera preview of ActivitySQR's scannerView, passing the activity itself, so the
 * resume can run as a deferred task.
 */
package app.notify;

import com.jallalor.ActivitySQR;

public class SqrResumeRunnable implements Runnable {
    public final ActivitySQR activity;

    public SqrResumeRunnable(ActivitySQR activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.scannerView.resumeCameraPreview(this.activity);
    }
}
