/*
 * ShowPriceTask writing an error text into the lifetime price view.
 */
package com.jallalor.design.activities;

public class ShowLifetimeErrorTask extends ShowPriceTask {
    public ShowLifetimeErrorTask(ActivityBuynow owner, String text) {
        super(owner.priceLifetimeText, text);
    }
}
