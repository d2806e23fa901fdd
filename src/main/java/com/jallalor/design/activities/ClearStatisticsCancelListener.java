/*
 * Cancel button of the clear-statistics dialog; it only dismisses the dialog.
 */
package com.jallalor.design.activities;

public class ClearStatisticsCancelListener extends DismissListener {
    public ClearStatisticsCancelListener(ActivitySettingsTraffic owner) {
    }
}
