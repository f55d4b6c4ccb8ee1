/*
 * Robolectric test of the menu screen: the balance shown, buying the cry plan with points, folding
 * each plan's detail line, and the Facebook page link. It also provides returningUser, which other
 * tests use to start from a known balance with no first-boot or bonus screen in the way.
 */
package com.dorrirex.calculator;

import static com.dorrirex.calculator.AppHost.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import standin.AppServer;

/** The menu screen. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    @BeforeClass
    public static void startServer() {
        AppServer.start();
    }


    /** A user past the first boot who already had today's bonus, holding these points. */
    static void returningUser(int points) {
        // Marks first boot and today's bonus as done, so that the point value written next is the
        // exact starting balance.
        AppHost.returningUser();
        prefs().edit().putInt("PIMP", points).commit();
    }

    @Test
    public void menuShowsBalanceSellsCryPlanFoldsLinesAndOpensFacebookPage() {
        returningUser(45);
        AppHost host = AppHost.launch();
        host.tap("MENU");
        TextView point = (TextView) host.view("point_text");
        // The menu shows the stored balance, 45, as plain text.
        assertEquals("45", point.getText().toString());

        host.tap("UPGRADE CRY");
        assertTrue(host.top() instanceof MenuActivity);
        // Buying the cry plan spends all 45 points, sets both the plan flag and the cry share
        // flag, and stays on the menu.
        assertEquals(0, prefs().getInt("PIMP", -1));
        assertTrue(prefs().getBoolean("PBSTDPC", false));
        assertTrue(prefs().getBoolean("PBSULC", false));
        assertEquals("0", point.getText().toString());

        for (String line : new String[] {"cry", "angry"}) {
            View upgrade = host.view("upgrade_" + line);
            // Each tap on a line row toggles its upgrade view, so two taps return it to VISIBLE.
            host.tap(line + "_line");
            assertEquals(View.GONE, upgrade.getVisibility());
            host.tap(line + "_line");
            assertEquals(View.VISIBLE, upgrade.getVisibility());
        }

        // Clicked directly, so the browser intent it starts can be read next from the
        // application's started activities.
        host.view("FACEBOOK PAGE").performClick();
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("www.facebook.com", browser.getData().getHost());
    }
}
