/*
 * ShowPriceTask aimed at the buy-now screen's lifetime price view.
 */
package com.jallalor.design.activities;

public class ShowLifetimePriceTask extends ShowPriceTask {
    public ShowLifetimePriceTask(ActivityBuynow owner, String text) {
        super(owner.priceLifetimeText, text);
    }
}
