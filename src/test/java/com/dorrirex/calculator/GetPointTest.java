package com.dorrirex.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AppServer;

/** Google Play point purchases on the point screen. */
@RunWith(RobolectricTestRunner.class)
public class GetPointTest {

    @BeforeClass
    public static void startServer() {
        AppServer.start();
    }

    @Before
    @After
    public void resetBilling() {
        // Runs both before and after each test, so that pending approvals and stored purchases
        // cannot carry over between tests.
        InAppBillingService.reset();
    }

    private static int points() {
        // Reads the point balance, returning -1 when the key is missing so that an absent balance
        // cannot pass for 0.
        return AppHost.prefs().getInt("PIMP", -1);
    }

    private static String pointText(Activity a) {
        return ((TextView) a.findViewById(R.id.point_text)).getText().toString();
    }

    @Test
    public void purchaseAddsPointsOnlyWhenPaidAndIsConsumed() {
        AppHost host = AppHost.launch();
        host.tap("OK");
        // A paid pt50 left unconsumed (the app died before consuming it) is consumed by the
        // inventory query when the point screen opens; it adds nothing.
        InAppBillingService.approveNextPurchase();
        // Runs the buy activity directly, outside the app, so one paid pt50 purchase is left
        // unconsumed, as the size check below confirms.
        Robolectric.buildActivity(InAppBillingService.BuyActivity.class,
                InAppBillingService.getBuyIntent(RuntimeEnvironment.getApplication(), "pt50", null)).setup();
        assertEquals(1, InAppBillingService.getPurchases().size());
        host.tap("MENU");
        Activity menu = host.top();
        host.tap("GET POINT");
        assertTrue(InAppBillingService.getPurchases().isEmpty());
        // The leftover purchase is consumed but not credited, so the balance stays at the 32 a
        // fresh launch leaves after the bonus screen.
        assertEquals(32, points());

        Activity screen = host.top();
        host.tapTag("1");
        // Without approveNextPurchase the purchase for tag 1 does not go through, so the balance
        // is unchanged, and leaving with back reports RESULT_CANCELED.
        assertEquals(32, points());
        host.back();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());

        host.tap("GET POINT");
        screen = host.top();
        InAppBillingService.approveNextPurchase();
        host.tapTag("3");
        // The approved purchase for tag 3 adds 150 points, so 32 becomes 182. It is consumed at
        // once, so no purchase is left.
        assertEquals(182, points());
        assertEquals("182", pointText(screen));
        assertTrue(InAppBillingService.getPurchases().isEmpty());
        host.back();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Closing with RESULT_OK makes the menu underneath refresh its point text to the new
        // balance.
        assertEquals("182", pointText(menu));
    }
}
