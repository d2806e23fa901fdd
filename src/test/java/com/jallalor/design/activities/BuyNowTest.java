/*
 * Robolectric tests of ActivityBuynow against the shared AppServer. Prices load in the background
 * and are polled with Screens.waitFor. The buy buttons start VIEW intents to the server's buy
 * page, and tapping the version on the about screen switches to test prices. A server that answers
 * 503 makes the lifetime price read 'unavailable', while the one-year price is asked for exactly
 * five times. The last test points jallalor.server_url at its own server, so every other test
 * depends on AppServers.get() setting it back in @Before.
 */
package com.jallalor.design.activities;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import server.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The buy-now screen: the prices from the servers' stand-in and the purchase pages. */
@RunWith(RobolectricTestRunner.class)
public class BuyNowTest {
    private AppServer server;

    /**
     * This runs before each test and restores the server_url property that the failing-server test
     * replaces.
     */
    @Before
    public void startServer() throws Exception {
        server = AppServers.get();
    }

    private static TextView view(android.app.Activity activity, int id) {
        return activity.findViewById(id);
    }

    @Test
    public void buyNowShowsThePricesAndOpensThePurchasePages() throws Exception {
        ActivityBuynow buy = Robolectric.buildActivity(ActivityBuynow.class).setup().get();
        Screens.waitFor(() -> view(buy, R.id.textViewPriceOneYear).getText().toString().equals("19.99 USD"));
        Screens.waitFor(() -> view(buy, R.id.textViewPriceLifetime).getText().toString().equals("49.99 USD"));
        Screens.waitFor(() -> view(buy, R.id.textViewPriceLifetimeWithDiscount).getText().toString().equals("39.99 USD"));
        // Only the lifetime price shows a discounted figure; the one-year discount view stays
        // GONE.
        assertEquals(View.VISIBLE, view(buy, R.id.textViewPriceLifetimeWithDiscount).getVisibility());
        assertEquals(View.GONE, view(buy, R.id.textViewPriceOneYearWithDiscount).getVisibility());

        buy.findViewById(R.id.buttonBuyNowOneYear).performClick();
        Intent page = shadowOf(buy).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The purchase page is the server's base url followed by buy?product= and the product
        // name.
        assertEquals(server.url() + "buy?product=one_year", page.getDataString());
        buy.findViewById(R.id.buttonBuyNowLifetime).performClick();
        assertEquals(server.url() + "buy?product=lifetime", shadowOf(buy).getNextStartedActivity().getDataString());
    }

    @Test
    public void theVersionOfTheAboutScreenTurnsTestModeOnForTestPrices() throws Exception {
        ActivityAbout about = Robolectric.buildActivity(ActivityAbout.class).setup().get();
        // Clicking the version shows the test-mode hint. A buy screen built after that gets the
        // test prices 0.01 and 0.02 USD.
        about.findViewById(R.id.textViewAboutVersion).performClick();
        assertEquals(View.VISIBLE, about.findViewById(R.id.textViewTestModeHint).getVisibility());
        ActivityBuynow buy = Robolectric.buildActivity(ActivityBuynow.class).setup().get();
        Screens.waitFor(() -> view(buy, R.id.textViewPriceOneYear).getText().toString().equals("0.01 USD"));
        Screens.waitFor(() -> view(buy, R.id.textViewPriceLifetime).getText().toString().equals("0.02 USD"));
    }

    @Test
    public void aFailingPriceServerIsAskedAgainForTheOneYearPriceOnly() throws Exception {
        AtomicInteger oneYear = new AtomicInteger();
        // Port 0 on the loopback address lets the system pick a free port, which is read back
        // later through getAddress().
        HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        failing.createContext("/", exchange -> {
            // Only one-year price requests are counted, but every request gets a 503 with the body
            // 'unavailable'.
            if (exchange.getRequestURI().getQuery().contains("one_year")) oneYear.incrementAndGet();
            byte[] body = "unavailable".getBytes();
            exchange.sendResponseHeaders(503, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        failing.start();
        System.setProperty("jallalor.server_url", "http://127.0.0.1:" + failing.getAddress().getPort() + "/");
        try {
            ActivityBuynow buy = Robolectric.buildActivity(ActivityBuynow.class).setup().get();
            Screens.waitFor(() -> view(buy, R.id.textViewPriceLifetime).getText().toString().equals("unavailable"));
            // The one-year price is retried until five requests have arrived. The sleep gives any
            // sixth request time to arrive before checking that the count is still 5 and the label
            // still starts with Loading.
            Screens.waitFor(() -> oneYear.get() == 5);
            Thread.sleep(300);
            assertEquals(5, oneYear.get());
            assertTrue(view(buy, R.id.textViewPriceOneYear).getText().toString().startsWith("Loading"));
        } finally {
            // Stopping with a delay of 0 frees the port at once. The property still names this
            // server until the next AppServers.get() call.
            failing.stop(0);
        }
    }
}
