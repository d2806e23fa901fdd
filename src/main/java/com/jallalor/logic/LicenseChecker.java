/*
 * A process-wide singleton that keeps a volatile reference to whatever service was last passed to
 * attach, and answers status questions from it. The methods that test for null read the field once
 * into a local, so a concurrent attach cannot change it between the test and the use.
 */
package com.jallalor.logic;

import com.jallalor.config.ActivationManager;

/**
 * Holds the running VPN service for the health checks and the watchdog, and answers whether the
 * licence is valid (the licence answer is ActivationManager's).
 */
public class LicenseChecker {
    private static final LicenseChecker INSTANCE = new LicenseChecker();

    /**
     * Null until attach is called; until then getService returns null, isFiltering and
     * isLicenseActive return false, and refresh does nothing.
     */
    private volatile JallalorVpnService service;

    public static LicenseChecker getInstance() {
        return INSTANCE;
    }

    public void attach(JallalorVpnService service) {
        this.service = service;
    }

    public IVpnLogicRunnable getService() {
        return service;
    }

    /**
     * Does not depend on the attached service; the answer comes from ActivationManager alone.
     */
    public boolean isValid() {
        return ActivationManager.getInstance().isActivated();
    }

    /** Whether the VPN service runs and filters. */
    public boolean isFiltering() {
        JallalorVpnService s = service;
        return s != null && s.isRunning();
    }

    /** The protection is on: the same as isFiltering, under the watchdog's name. */
    public boolean isLicenseActive() {
        return isFiltering();
    }

    /** Reloads the attached service's filter tables. */
    public void refresh() {
        JallalorVpnService s = service;
        if (s != null) {
            s.initHashesAndDNSFilter(10, 12, 20, 30, 40, 41, 100100, 900, 905);
        }
    }
}
