package app.notify;

import com.jallalor.ActivitySQR;

public class SqrResumeRunnable implements Runnable {
    public final ActivitySQR activity;

    public SqrResumeRunnable(ActivitySQR activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        m.a.a.b.b scannerView = this.activity.scannerView;
        scannerView.F = this.activity;
        if (scannerView.l == null) {
            return;
        }
        scannerView.l.e();
    }
}
