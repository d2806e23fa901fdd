/*
 * ShowPriceTask aimed at the buy-now screen's lifetime discount price view.
 */
package com.jallalor.design.activities;

public class ShowDiscountPriceTask extends ShowPriceTask {
    public ShowDiscountPriceTask(ActivityBuynow owner, String text) {
        super(owner.priceLifetimeDiscountText, text);
    }
}
