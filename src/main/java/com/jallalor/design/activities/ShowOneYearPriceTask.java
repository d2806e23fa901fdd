/*
 * ShowPriceTask aimed at the buy-now screen's one-year price view.
 */
package com.jallalor.design.activities;

public class ShowOneYearPriceTask extends ShowPriceTask {
    public ShowOneYearPriceTask(ActivityBuynow owner, String text) {
        super(owner.priceOneYearText, text);
    }
}
