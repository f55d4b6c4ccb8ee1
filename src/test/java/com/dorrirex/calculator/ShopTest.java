/*
 * Robolectric tests of the original-mode shop and its popups, where voices and images are tried or
 * downloaded for points. They also check the rule that points are taken only when the balance
 * covers the price. The shop is reached by long-pressing key 1 in original mode, after the
 * original voice list has loaded. Points and grants are read back from preferences, and the
 * popup's state from the dialog flipper index.
 */
package com.dorrirex.calculator;

import static com.dorrirex.calculator.AppHost.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dorrirex.calculator.utility.FileMngForIntegerList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import standin.AppServer;

/** Shop, popups, and the rule that points are taken only when the balance covers them. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    @BeforeClass
    public static void startServer() {
        AppServer.start();
    }

    private static int points() {
        return prefs().getInt("PIMP", -1);
    }

    private static boolean flag(String key) {
        return prefs().getBoolean(key, false);
    }

    private static int rows(AppHost host) {
        return ((ListView) host.view("listView")).getAdapter().getCount();
    }

    private static int dialog(AppHost host) {
        // Returns the popup's dialog flipper index. In these tests 0 is try, 1 is download, 2
        // follows a paid image trial, and 3 is the short-balance notice.
        return ((ViewFlipper) host.view("viewFlipperForDialog")).getDisplayedChild();
    }

    /** Original mode (its intro page already seen), then a long press on key 1 opens the shop. */
    private static Activity openShopForKeyOne(AppHost host) {
        host.tap("ORIGINAL");
        // Waits for the 19 original-mode key entries to load, because a long press made before
        // that might not open the shop.
        assertTrue(host.waitFor(() -> AppProperty.soundIndexArrayForOriginal != null
                && AppProperty.soundIndexArrayForOriginal.size() == 19));
        host.longPress("bt_one");
        assertTrue(host.top() instanceof PurchaseActivity);
        return host.top();
    }

    @Test
    public void shopListsVoicesAndImagesAndKeepsTheChoices() {
        prefs().edit().putBoolean("PBFO", true).putBoolean("PBDOV_energy_two", true)
                .putBoolean("PBDOI_sample05", true).commit();
        AppHost host = AppHost.launch();
        host.tap("OK");
        Activity shop = openShopForKeyOne(host);
        assertTrue(host.waitFor(() -> PurchaseActivity.mRet));
        // The voice list has 95 rows and the image list has 20.
        assertEquals(95, rows(host));
        host.tap("SWITCH LIST");
        assertEquals(20, rows(host));
        host.tapRow(4, "check");
        // Checking image row 4 stores sample05 as the current image.
        assertEquals("sample05", prefs().getString("PSCOI", ""));
        host.tap("SWITCH LIST");
        assertEquals(95, rows(host));
        host.tapRow(1, "check");
        assertEquals("energy_two", prefs().getString("PSCOV_1", ""));
        // Choosing voice row 1 for key 1 stores energy_two and writes 1 at index 12 of the POOSL
        // list file.
        assertEquals(Integer.valueOf(1),
                FileMngForIntegerList.Load(RuntimeEnvironment.getApplication(), "POOSL").get(12));

        // While a popup is shown, UpdateService's broadcasts refresh the shop's point text.
        host.tapRow(0, "play");
        assertTrue(host.top() instanceof PopupActivity);
        prefs().edit().putInt("PIMP", 77).commit();
        host.idleFor(Duration.ofSeconds(2));
        // While the popup is on top, the shop still refreshes its point text from preferences
        // within the two seconds idled.
        assertEquals("77", ((TextView) shop.findViewById(R.id.point_text)).getText().toString());
        host.tap("CANCEL");
        host.back();
        // The shop reports RESULT_OK after a choice was made. Opened again and closed without one,
        // it reports RESULT_CANCELED.
        assertEquals(Activity.RESULT_OK, shadowOf(shop).getResultCode());

        shop = openShopForKeyOne(host);
        host.back();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(shop).getResultCode());
    }

    @Test
    public void popupsTryDownloadPlayAndSendShortUsersToThePointScreen() {
        prefs().edit().putBoolean("PBFO", true).commit();
        AppHost host = AppHost.launch();
        host.tap("OK");
        openShopForKeyOne(host);
        // The fresh launch leaves 32 points.
        assertEquals(32, points());

        host.tapRow(2, "play");
        Activity popup = host.top();
        assertEquals(0, dialog(host));
        host.tap("PLAY");
        // A voice trial costs 1 (32 to 31), sets its trial flag and closes the popup with
        // RESULT_OK.
        assertEquals(31, points());
        assertTrue(flag("PBTOV_energy_three"));
        assertEquals(Activity.RESULT_OK, shadowOf(popup).getResultCode());

        host.tapRow(3, "download");
        assertEquals(1, dialog(host));
        host.tap("DL");
        // A voice download costs 15 (31 to 16) and sets both its download and trial flags.
        assertEquals(16, points());
        assertTrue(flag("PBDOV_energy_four") && flag("PBTOV_energy_four"));

        host.tap("SWITCH LIST");
        host.tapRow(1, "play");
        host.tap("PLAY");
        assertEquals(15, points());
        assertTrue(flag("PBTOI_sample02"));
        // An image trial costs 1 (16 to 15) and moves the popup to dialog 2, whose DL goes on to
        // the download dialog.
        assertEquals(2, dialog(host));
        host.tap("DL");
        assertEquals(1, dialog(host));
        host.tap("DL");
        // The image download costs the 15 left, so the balance lands exactly on 0 and the shop is
        // back on top.
        assertEquals(0, points());
        assertTrue(flag("PBDOI_sample02"));
        assertTrue(host.top() instanceof PurchaseActivity);

        host.tapRow(2, "play");
        host.tap("PLAY");
        assertEquals(3, dialog(host));
        assertEquals(0, points());
        // At 0 points a trial shows dialog 3, takes nothing and grants nothing. POINT on that
        // dialog opens the point screen.
        assertFalse(flag("PBTOI_sample03"));
        host.tap("POINT");
        assertTrue(host.top() instanceof GetPointActivity);
    }

    @Test
    public void aShortBalanceTakesNoPoints() {
        MenuTest.returningUser(44);
        prefs().edit().putBoolean("PBSULA", true).putBoolean("PBFO", true).commit();
        AppHost host = AppHost.launch();
        host.tap("MENU");
        host.tap("UPGRADE ANGRY");
        // The angry plan costs 45, so 44 is one short. The menu sends the user to the point screen
        // and takes nothing.
        assertTrue(host.top() instanceof GetPointActivity);
        assertEquals(44, points());
        assertFalse(flag("PBSTDPA"));
        host.back();
        host.back();

        host.tap("ANGRY");
        assertTrue(host.top() instanceof DescriptionActivity);
        host.tap("UPGRADE");
        // The plan page's upgrade behaves the same with 44 points.
        assertTrue(host.top() instanceof GetPointActivity);
        assertEquals(44, points());
        assertFalse(flag("PBSTDPA"));
        host.back();
        host.back();

        prefs().edit().putInt("PIMP", 14).commit();
        openShopForKeyOne(host);
        host.tapRow(0, "download");
        host.tap("DL");
        assertEquals(3, dialog(host));
        // 14 is one short of the 15 a download costs, so dialog 3 shows and neither the balance
        // nor the flag changes.
        assertEquals(14, points());
        assertFalse(flag("PBDOV_energy_one"));
    }
}
