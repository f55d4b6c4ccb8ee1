package com.dorrirex.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AppServer;

/** Share page, plan page, original page. */
@RunWith(RobolectricTestRunner.class)
public class DescriptionTest {

    @BeforeClass
    public static void startServer() {
        // Started before any test, because the share preview fields and the user id are fetched
        // from this server.
        AppServer.start();
    }

    private static boolean flag(String key) {
        // Reads a boolean preference, treating a missing key as false, so a flag that was never
        // written counts as not granted.
        return AppHost.prefs().getBoolean(key, false);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int background(AppHost host) {
        // Returns the background flipper's child index. In these tests 0 is normal mode, 1 is cry
        // and 2 is angry.
        return ((ViewFlipper) host.view("viewFlipperForBackground")).getDisplayedChild();
    }

    @Test
    public void sharePageShowsPromoPreviewAndFacebookShareUnlocksCry() {
        AppHost host = AppHost.launch();
        // Closes the bonus screen that a fresh launch shows over the calculator.
        host.tap("OK");
        host.tap("CRY");
        Activity page = host.top();
        assertTrue(page instanceof DescriptionActivity);
        // The preview title arrives asynchronously, so the test polls until it appears before
        // reading the other preview fields.
        assertTrue(host.waitFor(() -> text(page, R.id.ogp_title).equals("Voice Calculator")));
        assertEquals("Four voice modes: normal, cry, angry and your own.", text(page, R.id.ogp_description));
        assertEquals("Voice Calculator Promo", text(page, R.id.ogp_sitename));

        host.tap("FACEBOOK");
        host.tap("CANCEL");
        // A cancelled Facebook share closes the page with RESULT_CANCELED, leaves PBSULC unset and
        // puts the background back on normal (0).
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
        assertTrue(host.top() instanceof MainActivity);
        assertFalse(flag("PBSULC"));
        assertEquals(0, background(host));

        // A second CRY tap opens a new page instance, so its result is read from that instance and
        // not from the first page.
        host.tap("CRY");
        Activity again = host.top();
        host.tap("FACEBOOK");
        host.tap("POST");
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        assertTrue(flag("PBSULC"));
        assertEquals(1, background(host));
    }

    @Test
    public void lineShareUnlocksAngryOnlyWhenLineIsInstalled() {
        AppHost host = AppHost.launch();
        host.tap("OK");
        host.tap("ANGRY");
        Activity page = host.top();
        assertTrue(host.waitFor(() -> text(page, R.id.ogp_title).equals("Angry Voice Calculator")));
        host.tap("LINE");
        // With no LINE package installed, tapping LINE closes the page as cancelled and grants
        // nothing.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
        assertFalse(flag("PBSULA"));

        PackageInfo line = new PackageInfo();
        line.packageName = "jp.naver.line.android";
        line.applicationInfo = new ApplicationInfo();
        line.applicationInfo.packageName = line.packageName;
        // Registers a package named like LINE with the shadow package manager, so the app's
        // installed check now succeeds.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(line);
        host.tap("ANGRY");
        Activity second = host.top();
        // Clicking directly and settling separately lets the test inspect the intent sent to LINE
        // before the page's result is delivered.
        host.view("LINE").performClick();
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("jp.naver.line.android", sent.getPackage());
        assertTrue(sent.getDataString().startsWith("line://msg/text/"));
        host.settle();
        assertEquals(Activity.RESULT_OK, shadowOf(second).getResultCode());
        assertTrue(flag("PBSULA"));
        // A completed LINE share sets PBSULA and switches the background to angry (2).
        assertEquals(2, background(host));
    }

    @Test
    public void planPageUpgradesFor45Points() {
        MenuTest.returningUser(45);
        // With the cry share already unlocked, CRY opens the plan page (detail flipper child 1)
        // and not the share page.
        AppHost.prefs().edit().putBoolean("PBSULC", true).commit();
        AppHost host = AppHost.launch();
        host.tap("CRY");
        Activity page = host.top();
        assertEquals(1, ((ViewFlipper) host.view("viewFlipperForDetail")).getDisplayedChild());
        host.tap("UPGRADE");
        // The upgrade costs exactly the 45 points held, so the balance drops to 0 and the cry plan
        // flag PBSTDPC is set.
        assertEquals(0, AppHost.prefs().getInt("PIMP", -1));
        assertTrue(flag("PBSTDPC"));
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals(1, background(host));
    }

    @Test
    public void originalPageSetsItsFlagAndAShareOwnsTheFirstVoice() {
        AppHost host = AppHost.launch();
        host.tap("OK");
        host.tap("ORIGINAL");
        Activity page = host.top();
        assertTrue(page instanceof DescriptionActivity);
        // The original page sets PBFO as soon as it opens, before any share is made.
        assertTrue(flag("PBFO"));

        host.tap("FACEBOOK");
        // Backing out of the Facebook dialog returns to the same page without granting the first
        // voice.
        host.back();
        assertSame(page, host.top());
        assertFalse(flag("PBDOV_energy_one"));
        host.tap("FACEBOOK");
        host.tap("POST");
        // A posted share grants both flags for energy_one.
        assertTrue(flag("PBDOV_energy_one"));
        assertTrue(flag("PBTOV_energy_one"));
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }
}
