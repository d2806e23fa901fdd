/*
 * Purchase screen that loads the one-year and lifetime prices and opens purchase or renewal pages
 * through VIEW intents. onCreate shows a loading text in each price view, hides the discount views
 * and asks PriceLoader for both prices. PriceLoader reports back through the PriceListener
 * methods, either with a price or with a retry request. Price and error callbacks post tasks to
 * the UI thread, and retries for both prices are capped by one shared counter.
 */
package com.jallalor.design.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jallalor.logic.utils.net.PriceListener;
import com.jallalor.logic.utils.net.PriceLoader;
import com.jallalor.logic.utils.share.PurchaseFlags;

public class ActivityBuynow
        extends Activity
        implements PriceListener {
    /**
     * Read once per instance and passed to every price load.
     */
    final boolean testMode =
            PurchaseFlags.isTestMode();
    private Button buyOneYearButton;
    private Button buyLifetimeButton;
    TextView priceOneYearText;
    TextView priceOneYearDiscountText;

    /**
     * Shared by both retry callbacks, so the cap covers one-year and lifetime failures together.
     */
    private int retryCount = 0;
    private int oneYearAttempts = 0;
    private int lifetimeAttempts = 0;
    private int discountAttempts = 0;
    private int maxRetries = 5;
    TextView priceLifetimeText;

    TextView priceLifetimeDiscountText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_buynow2);

        ActionBar bar = getActionBar();
        bar.setDisplayHomeAsUpEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            bar.setElevation(0);
        }
        int newColor = getResources().getColor(R.color.bg);
        bar.setBackgroundDrawable(new ColorDrawable(newColor));

        getResources().getString(R.string.lic_loading_price_in_progress);

        this.priceOneYearText = findViewById(R.id.textViewPriceOneYear);
        this.priceOneYearText.setText(R.string.lic_loading_price_in_progress);


        this.priceLifetimeDiscountText = findViewById(R.id.textViewPriceLifetimeWithDiscount);
        this.priceLifetimeDiscountText.setText(R.string.lic_loading_price_in_progress);


        this.priceLifetimeText = findViewById(R.id.textViewPriceLifetime);
        this.priceLifetimeText.setText(R.string.lic_loading_price_in_progress);


        this.priceOneYearDiscountText = findViewById(R.id.textViewPriceOneYearWithDiscount);
        this.priceOneYearDiscountText.setText(R.string.lic_loading_price_in_progress);


        this.buyOneYearButton = findViewById(R.id.buttonBuyNowOneYear);
        this.buyOneYearButton.setOnClickListener(new OneYearBuyClickListener(this));

        this.buyLifetimeButton = findViewById(R.id.buttonBuyNowLifetime);
        this.buyLifetimeButton.setOnClickListener(new LifetimeBuyClickListener(this));

        retryCount = 0;
        oneYearAttempts = 0;
        lifetimeAttempts = 0;
        discountAttempts = 0;
        // The discount views start hidden, and only the price labels show the loading text.
        this.priceOneYearDiscountText.setVisibility(View.GONE);
        this.priceLifetimeDiscountText.setVisibility(View.GONE);



        // Both loads start here; their results arrive through the listener callbacks below.
        PriceLoader.loadLifetimePrice(this, this.testMode);
        PriceLoader.loadOneYearPrice(this, this.testMode);
    }

    /**
     * Package-private, so helper classes in this package can open the purchase URL from
     * PriceLoader in whatever app handles VIEW intents.
     */
    final void openPurchasePage() {
        String purchaseUrl = PriceLoader.getPurchaseUrl();
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse(purchaseUrl));
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                return true;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    final void openRenewPage() {
        String renewUrl = PriceLoader.getRenewUrl();
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse(renewUrl));
        startActivity(intent);
    }


    @Override
    public void retryLifetimePrice(String error) {
        // Nothing is reloaded once the activity is finishing or destroyed.
        if (isFinishing()) {
            return;
        }
        if (isDestroyed()) {
            return;
        }
        // The counter is raised before the check. With maxRetries 5, failures 1 to 4 each trigger
        // a reload and the fifth does not. Because one-year and lifetime failures add to the same
        // counter, there are at most four reloads in total.
        retryCount += 1;
        if (retryCount < maxRetries) {
            PriceLoader.loadLifetimePrice(this, testMode);
        }
    }

    @Override
    public void retryOneYearPrice(String error) {
        if (isFinishing()) {
            return;
        }
        if (isDestroyed()) {
            return;
        }
        // Uses the same shared counter as retryLifetimePrice.
        retryCount += 1;
        if (retryCount < maxRetries) {
            PriceLoader.loadOneYearPrice(this, testMode);
        }
    }




    @Override
    public void showOneYearPrice(final String price) {
        // Update on UI thread
        runOnUiThread(new ShowOneYearPriceTask(this,price));
    }


    @Override
    public void showLifetimePrice(final String price) {
        // Update on UI thread
        runOnUiThread(new ShowLifetimePriceTask(this,price));
    }

    @Override
    public void showDiscountPrice(final String discountPrice) {
        // Update on UI thread
        runOnUiThread(new ShowDiscountPriceTask(this,discountPrice));
    }

    @Override
    public void showLifetimeError(final String error) {
        // Update on UI thread
        runOnUiThread(new ShowLifetimeErrorTask(this,error));
    }


}
