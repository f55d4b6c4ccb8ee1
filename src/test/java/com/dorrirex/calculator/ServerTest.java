package com.dorrirex.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AppServer;

/** User id, Gash points from the server, the Gash purchase page. */
@RunWith(RobolectricTestRunner.class)
public class ServerTest {

    @BeforeClass
    public static void startServer() {
        AppServer.start();
    }

    private static String userId() {
        // Returns the stored user id, or an empty string before the server has issued one.
        return AppHost.prefs().getString("PSUSERID", "");
    }

    private static int points() {
        return AppHost.prefs().getInt("PIMP", -1);
    }

    private static String pointText(Activity a) {
        return ((TextView) a.findViewById(R.id.point_text)).getText().toString();
    }

    /** Launches, closes the bonus screen and waits for the user id and the start-up fetch. */
    private static AppHost launchWithUserId() {
        AppHost host = AppHost.launch();
        host.tap("OK");
        // Waits until the user id is stored and the start-up fetch has reported completion through
        // MainApplication.mRet.
        assertTrue(host.waitFor(() -> !userId().isEmpty() && MainApplication.mRet));
        return host;
    }

    @Test
    public void firstLaunchStoresTheUserIdTheServerIssued() {
        launchWithUserId();
        // The issued id is "u", then digits, then hex digits.
        assertTrue(userId(), userId().matches("u\\d+[0-9a-f]+"));
    }

    @Test
    public void refusedRequestsNeitherThrowNorReportPoints() {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        GashGetPoint.initForConnection(app);
        // With the server stopped, both calls must return without throwing, and the Gash point
        // fetch must report false. The finally block restarts the server for the tests that
        // follow.
        AppServer.stop();
        try {
            app.connectToGetUserId();
            assertFalse(GashGetPoint.connectToGetGashPoint("u1"));
        } finally {
            AppServer.start();
        }
    }

    @Test
    public void creditedGashPointsArriveOnceWhenTheMenuOpens() {
        AppHost host = launchWithUserId();
        int before = points();
        AppServer.credit(userId(), "itemg02");
        host.tap("MENU");
        Activity menu = host.top();
        // itemg02 is worth 100, so the menu shows the old balance plus 100 once the fetch
        // completes.
        assertTrue(host.waitFor(() -> pointText(menu).equals(String.valueOf(before + 100))));
        assertEquals(before + 100, points());

        host.back();
        host.tap("MENU");
        assertTrue(host.waitFor(() -> MenuActivity.mRet));
        host.settle();
        // Opening the menu again fetches again, but the credit is not applied twice.
        assertEquals(before + 100, points());
        assertEquals(String.valueOf(before + 100), pointText(host.top()));
    }

    @Test
    public void gashPageShowsThisUsersPurchasePageAndPointsAreFetchedWhenItCloses() {
        AppHost host = launchWithUserId();
        host.tap("MENU");
        host.tap("GET POINT");
        Activity screen = host.top();
        assertTrue(host.waitFor(() -> MenuActivity.mRet && GetPointActivity.mRet));
        host.tap("WEB POINT");
        assertTrue(host.top() instanceof GashWebActivity);
        WebView web = (WebView) host.view("webView");
        // The web page loads the Gash purchase URL with this user's id as the user_id query
        // parameter.
        assertEquals(AppProperty.URL_GASH_PURCHASE + "?user_id=" + userId(), shadowOf(web).getLastLoadedUrl());

        int before = points();
        AppServer.credit(userId(), "itemg01");
        host.back();
        assertSame(screen, host.top());
        // Closing the web page fetches points, so the itemg01 credit of 50 shows on the point
        // screen underneath.
        assertTrue(host.waitFor(() -> pointText(screen).equals(String.valueOf(before + 50))));
        assertEquals(before + 50, points());
    }

    @Test
    public void gashItemIdsGiveTheirPoints() throws Exception {
        GashGetPoint.initForConnection(RuntimeEnvironment.getApplication());
        String[][] items = {{"itemg01", "50"}, {"itemg02", "100"}, {"itemg03", "150"}, {"itemg04", "300"},
                {"itemg05", "500"}, {"itemg06", "1000"}, {"itemg07", "3000"}, {"itemg08", "5000"},
                {"item01", "50"}, {"item02", "100"}, {"item03", "150"}, {"item04", "300"}, {"item05", "500"},
                {"item06", "1000"}, {"item07", "1200"}, {"item08", "1500"}, {"item09", "2000"},
                {"item10", "3000"}, {"item11", "5000"}, {"item001", "1"}, {"item0001", "1"},
                {"itemg001", "1"}, {"itemg0001", "1"}, {"item12", "0"}, {"itemg09", "0"}, {"ITEMG01", "0"}};
        for (String[] item : items) {
            // The balance is reset to 7 before each item, so each item's expected value is checked
            // alone. For example, itemg04 gives 7 + 300 = 307.
            AppHost.prefs().edit().putInt("PIMP", 7).commit();
            GashGetPoint.parseJsonForGashPoint("[{\"item_id\":\"" + item[0] + "\"}]");
            assertEquals(item[0], 7 + Integer.parseInt(item[1]), points());
        }
        // Starting from the 7 left by ITEMG01, the two itemg02 entries add 100 each and "nothing"
        // adds 0. The empty and "[]" inputs add nothing, leaving 207.
        GashGetPoint.parseJsonForGashPoint("[{\"item_id\":\"itemg02\"},{\"item_id\":\"nothing\"},{\"item_id\":\"itemg02\"}]");
        GashGetPoint.parseJsonForGashPoint("");
        GashGetPoint.parseJsonForGashPoint("[]");
        assertEquals(207, points());
    }
}
