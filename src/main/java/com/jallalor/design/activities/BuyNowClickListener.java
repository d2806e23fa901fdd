/*
 * Opens the purchase screen from the about screen, named by its class.
 */
package com.jallalor.design.activities;

public class BuyNowClickListener extends OpenScreenClickListener {
    public BuyNowClickListener(ActivityAbout owner) {
        super(owner, ActivityBuynow.class.getName());
    }
}
