package com.jallalor.logic;

/**
 * Callbacks the license tasks use to report their outcomes.
 */
public interface RetrieveLicenseTaskListener {
    void onSuccess();
    void onFailure(int errorCode, String reason);
    void onException(Exception e);
    void onComplete();
}
