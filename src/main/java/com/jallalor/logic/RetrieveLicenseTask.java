/*
 * Requests a license on a background thread and reports the outcome through a
 * RetrieveLicenseTaskListener. start stores the listener and runs fetchLicense then onResult on
 * the shared executor. fetchLicense sends a request built from the filter list and extra
 * parameters when extraParams is non-null, and a bare request otherwise. It records any exception
 * in the error field. onResult turns error, missing result, status code and license validity into
 * exactly one of onSuccess, onFailure or onException.
 */
package com.jallalor.logic;

import com.jallalor.ApplicationEx;
import com.jallalor.logic.utils.AppExecutors;
import com.jallalor.config.ActivationManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RetrieveLicenseTask {

    private RetrieveLicenseTaskListener listener;
    private Exception error;
    private ArrayList<String> filterList;
    private HashMap<String, String> extraParams;

    /**
     * Passing null extraParams makes fetchLicense ignore filterList as well.
     */
    public RetrieveLicenseTask(final ArrayList<String> filterList, final HashMap<String, String> extraParams) {
        this.filterList = filterList;
        this.extraParams = extraParams;
    }

    /**
     * Runs on the executor thread, so all listener callbacks arrive there. The listener must be
     * non-null, because it is dereferenced here without a check.
     */
    protected void onResult(Map.Entry<Integer, String> result) {
        if (error != null) {
            listener.onException(error);
            return;
        }

        if (result == null) {
            // Reached only when no exception was recorded, so onException receives null here.
            listener.onException(error);
            return;
        }

        int statusCode = result.getKey();

        String reason = result.getValue();

        if (statusCode != 200) {
            // For example, a 403 reply calls onFailure(403, body) and nothing is saved.
            listener.onFailure(statusCode, result.getValue());
            return;
        }

        if (ActivationManager.getInstance().isValidLicense(reason)) {
            storeLicense(reason);
            listener.onSuccess();
        } else {
            // A 200 reply whose body fails validation is reported as an exception with a null
            // argument.
            listener.onException(null);
        }
    }

    private void storeLicense(String reason) {
        final ActivationManager am = ActivationManager.getInstance();
        am.saveLicense(reason);
        am.applyDeviceInfo(am.getDeviceInfo());
    }

    protected Map.Entry<Integer, String> fetchLicense() {
        Map.Entry<Integer, String> v = null;
        try {
            if (extraParams != null) {
                v = ActivationManager.requestLicense(ActivationManager.buildRequest(ApplicationEx.getAppContext(), filterList, extraParams), false);
            } else {
                v = ActivationManager.requestLicense(null, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            error = e;
        }
        return v;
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
}
