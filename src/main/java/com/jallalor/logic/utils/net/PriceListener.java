/*
 * One callback per outcome. Which callback a failure reaches depends on the product and on whether
 * the server answered.
 */
package com.jallalor.logic.utils.net;

/** Hears the prices PriceLoader loads (on its thread): a price, a reason to try again, or an error. */
public interface PriceListener {
    void showOneYearPrice(String price);

    void showLifetimePrice(String price);

    void showDiscountPrice(String discountPrice);

    void showLifetimeError(String error);

    void retryOneYearPrice(String error);

    void retryLifetimePrice(String error);
}
