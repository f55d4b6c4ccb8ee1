/*
 * Robolectric tests of the calculator's mode buttons, and of what each mode opens when it is
 * locked or seen for the first time. They also cover the free-plan limit on equals in cry mode,
 * the menu button, and original-mode keys that open the shop. Each test starts as a returning user
 * and then edits the preference flags for its case before launching. State is read as the top
 * activity together with its "layout" extra, the background flipper index, and the resource each
 * image button was drawn from.
 */
package com.dorrirex.calculator;

import static com.dorrirex.calculator.AppHost.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import standin.AppServer;

/** Mode switch, free-plan limit, menu, original-mode editing. */
@RunWith(RobolectricTestRunner.class)
public class ModeTest {

    /**
     * Set by launch(). main stays the calculator activity, so its views can be read while another
     * page is on top.
     */
    private AppHost host;
    private Activity main;

    @BeforeClass
    public static void startServer() {
        AppServer.start();
    }

    /** A returning user who already had today's bonus. */
    @Before
    public void returningUser() {
        AppHost.returningUser();
    }


    private void launch() {
        host = AppHost.launch();
        main = host.top();
    }

    /** The screen on top, with the "layout" extra when it is a description page. */
    private String top() {
        // A description page's layout extra names the preference flag that page deals with, for
        // example "DescriptionActivity PBSULC".
        String layout = host.top().getIntent().getStringExtra("layout");
        return host.top().getClass().getSimpleName() + (layout == null ? "" : " " + layout);
    }

    private int background() {
        return ((ViewFlipper) main.findViewById(R.id.viewFlipperForBackground)).getDisplayedChild();
    }

    private int image(int id) {
        // Returns the drawable resource the button's image was created from, so button states can
        // be compared by resource id.
        return shadowOf(((ImageButton) main.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void cryOpensShareDescriptionAndCancelReturnsToNormal() {
        launch();

        host.tap("cry_mode");
        assertEquals("DescriptionActivity PBSULC", top());
        // While the cry share page is open, the main screen already shows cry (background 1,
        // cry_on). Backing out restores normal and both button images.
        assertEquals(1, background());
        assertEquals(R.drawable.cry_on, image(R.id.cry_mode));

        host.back();
        assertSame(main, host.top());
        assertEquals(0, background());
        assertEquals(R.drawable.normal_on, image(R.id.normal_mode));
        assertEquals(R.drawable.cry, image(R.id.cry_mode));
    }

    @Test
    public void modeSwitchOpensPlanPageWithoutPlanAndOriginalPageOnlyOnce() {
        prefs().edit().putBoolean("PBSULA", true).commit();
        launch();

        host.tap("angry_mode");
        // With the angry share unlocked but no angry plan, angry opens the plan page (PBSTDPA),
        // and backing out leaves normal mode.
        assertEquals("DescriptionActivity PBSTDPA", top());
        host.back();
        assertEquals(0, background());

        host.tap("original_mode");
        assertEquals("DescriptionActivity PBFO", top());
        assertTrue(prefs().getBoolean("PBFO", false));
        host.back();
        assertSame(main, host.top());
        // The original intro page sets PBFO. Backing out keeps original mode (background 3), and
        // later presses skip the page.
        assertEquals(3, background());
        assertEquals(R.drawable.original_on, image(R.id.original_mode));

        host.tap("normal_mode");
        host.tap("original_mode");
        assertSame(main, host.top());
    }

    @Test
    public void freePlanCountsEqualsInCryAndAngryAndOpensPlanPastTen() {
        prefs().edit().putBoolean("PBSULC", true).putBoolean("PBLULC", true).commit();
        launch();
        host.tap("bt_equal");
        // In normal mode, equals is not counted in PIUL.
        assertEquals(0, prefs().getInt("PIUL", 0));

        host.tap("cry_mode");
        assertSame(main, host.top());
        host.tap("bt_one");
        for (int i = 1; i <= 10; i++) {
            host.tap("bt_equal");
        }
        // Ten equals in cry mode count up to 10 and stay on the calculator.
        assertEquals(10, prefs().getInt("PIUL", 0));
        assertSame(main, host.top());

        host.tap("bt_equal");
        assertEquals(11, prefs().getInt("PIUL", 0));
        // The eleventh equals makes the count 11, which is past ten. It opens the cry plan page
        // and clears PBLULC.
        assertEquals("DescriptionActivity PBSTDPC", top());
        assertFalse(prefs().getBoolean("PBLULC", true));
        host.back();

        prefs().edit().putBoolean("PBSULA", true).putBoolean("PBSTDPA", true).commit();
        host.tap("angry_mode");
        host.tap("bt_equal");
        assertSame(main, host.top());
        // Once the angry plan flag PBSTDPA is set, equals in angry mode is no longer counted, so
        // PIUL stays at 11.
        assertEquals(11, prefs().getInt("PIUL", 0));
    }

    @Test
    public void menuButtonOpensMenu() {
        launch();

        host.tap("MENU");

        assertEquals("MenuActivity", top());
        // The menu opens on top of the calculator, which stays first in the activity stack.
        assertSame(main, host.activities().get(0));
    }

    @Test
    public void originalKeyWithoutVoiceOpensShopAndChoiceRedrawsKeys() {
        prefs().edit().putBoolean("PBFO", true).putBoolean("PBDOV_energy_one", true).commit();
        launch();
        host.longPress("bt_one");
        // Outside original mode a long press on key 1 opens nothing.
        assertSame(main, host.top());

        host.tap("original_mode");
        assertEquals(3, background());
        assertEquals(R.drawable.one_on, image(R.id.bt_one));
        host.tap("bt_one");
        assertEquals("PurchaseActivity", top());
        // In original mode, key 1 with no voice chosen opens the shop and does not type a digit.
        assertEquals("0", ((TextView) main.findViewById(R.id.result_text)).getText().toString());

        host.tapRow(0, "check");
        host.back();
        assertSame(main, host.top());
        assertEquals("energy_one", prefs().getString("PSCOV_1", ""));
        // Choosing energy_one stores it under PSCOV_1 and redraws key 1 as one, while key 2 keeps
        // two_on.
        assertEquals(R.drawable.one, image(R.id.bt_one));
        assertEquals(R.drawable.two_on, image(R.id.bt_two));
        assertEquals(3, background());

        host.tap("bt_one");
        assertSame(main, host.top());
        // With a voice chosen, key 1 now types 1.
        assertEquals("1", ((TextView) main.findViewById(R.id.result_text)).getText().toString());

        host.longPress("bt_one");
        assertEquals("PurchaseActivity", top());
        host.back();
        assertSame(main, host.top());
    }
}
