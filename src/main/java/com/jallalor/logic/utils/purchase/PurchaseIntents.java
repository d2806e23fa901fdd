/*
 * Builds an explicit intent for ActivityBuynow on the application context; starting it outside an
 * activity needs FLAG_ACTIVITY_NEW_TASK.
 */
package com.jallalor.logic.utils.purchase;

import android.content.Intent;

import com.jallalor.ApplicationEx;
import com.jallalor.design.activities.ActivityBuynow;

public final class PurchaseIntents {
    /** Opens the buy-now screen. */
    public static Intent createBuyNowIntent() {
        return new Intent(ApplicationEx.getAppContext(), ActivityBuynow.class);
    }
}
