/*
 * One-year licence button: the purchase screen opens its renewal page.
 */
package com.jallalor.design.activities;

import android.view.View;

public class OneYearBuyClickListener implements View.OnClickListener {
    private final ActivityBuynow owner;

    public OneYearBuyClickListener(ActivityBuynow owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.openRenewPage();
    }
}
