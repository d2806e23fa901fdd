/*
 * Requests the license again on a background thread. If the reply has status 200 and
 * ActivationManager accepts it as valid, the task saves it and reapplies device info. start runs
 * fetchLicense and then onResult on the shared executor. fetchLicense puts any exception in the
 * error field, and onResult checks that field after calling onComplete.
 */
package com.jallalor.logic;

import com.jallalor.logic.utils.AppExecutors;
import com.jallalor.config.ActivationManager;

import java.util.Map;

public class ReactivateLicenseTask {
    private Exception error;
    private RetrieveLicenseTaskListener listener;


    private Map.Entry<Integer, String> fetchLicense() {
        try {
            // Passes no request body, so no filter list or extra parameters are sent.
            return ActivationManager.requestLicense(null, true);
        } catch (Exception e) {
            e.printStackTrace();
            error = e;
        }
        return null;
    }

    public void start(RetrieveLicenseTaskListener listener) {
        this.listener = listener;
        Runnable task = new Runnable() {
            @Override
            public void run() {
                Map.Entry<Integer, String> result = fetchLicense();
                onResult(result);
            }
        };
        AppExecutors.executor.execute(task);
    }

    private void onResult(Map.Entry<Integer, String> result) {
        // onComplete is the only callback this task makes. It fires on success, failure and
        // exception alike, before any result is checked.
        if (listener != null)
            listener.onComplete();

        if (error != null)
            return;

        if (result == null)
            return;

        if (result.getKey() != 200)
            return;

        String reply = result.getValue();
        // A reply that fails validation is dropped without telling the listener.
        if (ActivationManager.getInstance().isValidLicense(reply)) {
            storeLicense(reply);
        }
    }

    private void storeLicense(String reply) {
        final ActivationManager am = ActivationManager.getInstance();
        am.saveLicense(reply);
        am.applyDeviceInfo(am.getDeviceInfo());
    }
}
