/*
 * Cancel button of the clear-DNS-cache dialog; it only dismisses the dialog.
 */
package com.jallalor.design.activities;

public class ClearCacheCancelListener extends DismissListener {
    public ClearCacheCancelListener(ActivityDomainsList owner) {
    }
}
