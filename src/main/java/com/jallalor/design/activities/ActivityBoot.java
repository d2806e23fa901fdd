/*
 * Asks for VPN permission at boot and, once it is granted, starts the VPN service and closes
 * itself. onStart calls prepareVpn a single time. If the system needs the user's consent, its
 * dialog is started with request code 1 and onActivityResult passes the answer to handleVpnResult;
 * otherwise handleVpnResult is called directly. A refusal or an error turns protection off in the
 * watchdog, if one is running, and finishes.
 */
package com.jallalor.design.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

import com.jallalor.design.common.activities.ScreenUtils;
import com.jallalor.logic.JallalorVpnService;
import com.jallalor.logic.service.ToastHelper;
import com.jallalor.logic.service.WatchdogService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ActivityBoot extends Activity {
    private static final Logger logger = LoggerFactory.getLogger(ActivityBoot.class);
    /**
     * Guards prepareVpn, because onStart runs again when the consent dialog returns.
     */
    private boolean started = false;
    private void prepareVpn() {
        try {
            Intent prepareIntent = JallalorVpnService.prepare(this);
            // A null intent means permission is already granted, so control falls through to the
            // RESULT_OK call.
            if (prepareIntent != null) {
                startActivityForResult(prepareIntent, 1);
                return;
            }
        } catch (ActivityNotFoundException e) {
            // No activity can handle the consent intent, so VPN is reported as unsupported.
            ScreenUtils.showVpnNotSupported(this);
            handleVpnResult(RESULT_CANCELED);
            return;
        } catch (Exception e) {
            ToastHelper.show(this, R.string.errorpreparingvpn);
            handleVpnResult(RESULT_CANCELED);
            return;
        }
        handleVpnResult(RESULT_OK);
    }

    private void handleVpnResult(int result) {
        if (result == RESULT_OK) {
            launchVpn();
        } else {
            WatchdogService watchdog = WatchdogService.getInstance();
            if (watchdog != null) {
                watchdog.setProtectionEnabled(false);
            }
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boot);
    }

    private void launchVpn() {
        JallalorVpnService.sendStart("boot", this);
        finish();
    }

    @Override
    public void onStart() {
        super.onStart();

        if (!started) {
            started = true;
            prepareVpn();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            handleVpnResult(resultCode);
        } else {
            // Any other request code is treated as a refusal.
            handleVpnResult(RESULT_CANCELED);
        }
    }

}
