/*
 * Robolectric tests of start-up: the bonus screen and user id on first launch, the daily bonus
 * keyed to the stored last-update date, and first-boot defaults chosen from the default locale.
 * Each test writes the preferences it needs before calling AppHost.launch. It then checks the
 * activity stack by class name, together with the stored points, flags and date.
 */
package com.dorrirex.calculator;

import static com.dorrirex.calculator.AppHost.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import standin.AppServer;

/** Launch, daily bonus, first boot. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void startServer() {
        AppServer.start();
    }


    private static String day(int offset) {
        // Formats today plus offset days as yyyy/MM/dd, the format these tests store in
        // LAST_UPDATE_DATETIME.
        return new SimpleDateFormat("yyyy/MM/dd").format(new Date(System.currentTimeMillis() + offset * 86400000L));
    }

    private static String names(AppHost host) {
        StringBuilder s = new StringBuilder();
        for (Activity a : host.activities()) {
            s.append(a.getClass().getSimpleName()).append(' ');
        }
        // Class names of the stacked activities, bottom first, separated by single spaces.
        return s.toString().trim();
    }

    @Test
    public void launchOpensCalculatorWithBonusAndStoresIssuedUserId() {
        AppHost host = AppHost.launch();

        // A fresh launch puts the bonus screen above the calculator. The user id is stored
        // asynchronously, so the test polls for it.
        assertEquals("MainActivity LoginEventActivity", names(host));
        assertTrue(host.waitFor(() -> !prefs().getString("PSUSERID", "").isEmpty()));
        assertTrue(prefs().getString("PSUSERID", ""), prefs().getString("PSUSERID", "").matches("u\\d+[0-9a-f]+"));
        host.tap("OK");
        assertEquals("MainActivity", names(host));
        assertEquals("0", ((TextView) host.view("result_text")).getText().toString());
    }

    @Test
    public void firstStartOfDayAddsTwoPointsAndShowsBonus() {
        prefs().edit().putBoolean("PBFB", true).putInt("PIMP", 10).putString("LAST_UPDATE_DATETIME", day(-1)).commit();

        AppHost host = AppHost.launch();

        // Yesterday's date with PBFB set means first boot is done and a new day has begun, so 10
        // points become 12 and the date is moved to today.
        assertEquals(12, prefs().getInt("PIMP", 0));
        assertEquals(day(0), prefs().getString("LAST_UPDATE_DATETIME", ""));
        assertEquals("MainActivity LoginEventActivity", names(host));
        host.tap("OK");
        assertEquals("MainActivity", names(host));
    }

    @Test
    public void dailyBonusIsGivenOncePerDayAndNotWhenTheClockGoesBack() {
        SharedPreferences p = prefs();
        p.edit().putBoolean("PBFB", true).putInt("PIMP", 10).putString("LAST_UPDATE_DATETIME", day(0)).commit();
        // With today's date stored, no bonus screen appears and the balance stays at 10.
        assertEquals("MainActivity", names(AppHost.launch()));
        assertEquals(10, p.getInt("PIMP", 0));

        p.edit().putString("LAST_UPDATE_DATETIME", day(3)).commit();
        assertEquals("MainActivity", names(AppHost.launch()));
        assertEquals(10, p.getInt("PIMP", 0));
        // A stored date three days ahead gives no bonus and is left as it is.
        assertEquals(day(3), p.getString("LAST_UPDATE_DATETIME", ""));

        p.edit().putString("LAST_UPDATE_DATETIME", day(-1)).commit();
        assertEquals("MainActivity LoginEventActivity", names(AppHost.launch()));
        // Back on yesterday's date the bonus is given once (10 to 12). A second launch the same
        // day gives nothing.
        assertEquals(12, p.getInt("PIMP", 0));
        assertEquals("MainActivity", names(AppHost.launch()));
        assertEquals(12, p.getInt("PIMP", 0));
    }

    @Test
    public void firstBootSetsDefaultsAndLanguageFromLocale() {
        Locale saved = Locale.getDefault();
        Object[][] cases = {{Locale.JAPAN, false}, {Locale.TAIWAN, true}, {Locale.US, true}};
        try {
            for (Object[] c : cases) {
                SharedPreferences p = prefs();
                // Clearing everything but today's date forces first boot while keeping the daily
                // bonus out of the balance check.
                p.edit().clear().putString("LAST_UPDATE_DATETIME", day(0)).commit();
                Locale.setDefault((Locale) c[0]);

                AppHost host = AppHost.launch();

                String at = c[0].toString();
                assertTrue(at, p.getBoolean("PBFB", false));
                // Japan gives PBL false and the JP language button. Taiwan and the US give true
                // and TW.
                assertEquals(at, c[1], p.getBoolean("PBL", !(Boolean) c[1]));
                assertEquals(at, c[1] == Boolean.TRUE ? AppProperty.Language.TW : AppProperty.Language.JP,
                        host.view("bt_lang").getTag());
                // First boot grants 30 points and sample01, owned, tried and current.
                assertEquals(at, 30, p.getInt("PIMP", 0));
                assertTrue(at, p.getBoolean("PBDOI_sample01", false));
                assertTrue(at, p.getBoolean("PBTOI_sample01", false));
                assertEquals(at, "sample01", p.getString("PSCOI", ""));
            }
        } finally {
            // Restores the default locale, so later tests are not run under the last case's
            // locale.
            Locale.setDefault(saved);
        }
    }

    @Test
    public void firstBootRunsOnlyOnce() {
        prefs().edit().putString("LAST_UPDATE_DATETIME", day(0)).commit();
        AppHost.launch();
        prefs().edit().putInt("PIMP", 5).putBoolean("PBL", false).putString("PSCOI", "sample07").commit();

        AppHost.launch();

        // Values edited after the first launch survive the second launch, so the first-boot
        // defaults are not applied again.
        assertEquals(5, prefs().getInt("PIMP", 0));
        assertFalse(prefs().getBoolean("PBL", true));
        assertEquals("sample07", prefs().getString("PSCOI", ""));
    }
}
