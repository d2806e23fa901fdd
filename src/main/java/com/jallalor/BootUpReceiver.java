/*
 * Reacts to boot and quick-boot broadcasts by resuming filtering or shutting the process down,
 * depending on the autostart switch read through MainActivity. With autostart on, filtering starts
 * only if the user had enabled it. With autostart off and the core running, filtering is stopped
 * and flagged as stopped by this receiver. The process then exits unless JallalorTile.instance is
 * set. Any other action is only logged.
 */
package com.jallalor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootUpReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        int pid = android.os.Process.myPid();
        MainActivity.log_via_core("AutoStart - onReceive. PID - " + pid);

        // Three actions count as a boot: the standard constant and two vendor quick-boot actions,
        // compared as plain strings. Any other action falls through to the logging branch at the
        // end.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()) ||
        "android.intent.action.QUICKBOOT_POWERON".equals(intent.getAction()) || 
        "com.htc.intent.action.QUICKBOOT_POWERON".equals(intent.getAction())) {
            
            // The switch getters return ints, so any nonzero value means on.
            boolean autostart_enabled = MainActivity.get_switch_autostart_enabled() != 0;
                        
            if (autostart_enabled) {
                // ---
                // Start filtering
                // ---
                if (MainActivity.get_switch_filtration_enabled_byuser() != 0) {
                    MainActivity.start_filtering(false);
                }
                MainActivity.log_via_core("AutoStart - App is already running. PID - " + pid);
            } else {
                // ---
                // Stop filtering and exit the process
                // ---
                if (!autostart_enabled) {
                    // A positive core status is treated as the core running. Zero or below goes
                    // straight to the exit.
                    int coreStatus = MainActivity.get_core_status();
                    if (coreStatus > 0) {
                        MainActivity.log_via_core("AutoStart - is disabled but process is running. .... PID - " + pid);

                        boolean tileRunning = JallalorTile.instance != null;

                        MainActivity.log_via_core("Start - onReceive SetStoppedByBootUpReceiver(true)");
                        if ( (MainActivity.get_switch_filtration_enabled_byuser() != 0) || (MainActivity.get_status_filtration_is_running() != 0) ) {
                            // The flag is set before stop_filtering, and only when filtering was
                            // enabled by the user or is currently running.
                            MainActivity.set_stopped_by_bootupreceiver(1);
                            MainActivity.stop_filtering();
                        }

                        // With a tile instance present the receiver returns here, so System.exit
                        // below is skipped and the process keeps running.
                        if (tileRunning) return;

                        MainActivity.log_via_core("Start - onReceive no TileService. Exiting...");

                        // System.exit follows as soon as this call returns.
                        MainActivity.waitForFiltrationToggle();
                    } else {
                        MainActivity.log_via_core("AutoStart -  is disabled. Exiting.... PID - " + pid);
                    }
                    
                    // Ends the whole process, not just this receiver. It is reached from both the
                    // running-core and the not-running paths.
                    System.exit(0);
                }
            }
        } else {
            MainActivity.log_via_core("AutoStart - wrong action. PID - " + pid);
        }
    }
}
