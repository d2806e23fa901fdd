/*
 * Lifetime licence button: the purchase screen opens its purchase page.
 */
package com.jallalor.design.activities;

import android.view.View;

public class LifetimeBuyClickListener implements View.OnClickListener {
    private final ActivityBuynow owner;

    public LifetimeBuyClickListener(ActivityBuynow owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.openPurchasePage();
    }
}
