/*
 * Launches the whole app through AppHost as a returning user and checks the calculator display
 * after key taps, the sounds each mode plays, the language flag and the volume keys. Each test
 * builds its own host. The before-each method presets preferences and clears AppProperty's static
 * sound list, so a list loaded by an earlier test never counts as loaded. Sound tests first wait
 * with waitFor until the activity's lists reach their expected sizes, then check which resources
 * the shadow SoundPools recorded.
 */
package com.dorrirex.calculator;

import static com.dorrirex.calculator.AppHost.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.view.KeyEvent;
import android.widget.TextView;

import com.dorrirex.calculator.utility.FileMngForIntegerList;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import standin.AppServer;

/** Calculate, key voices, language, volume keys, and the calculator chain's rules. */
@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {

    private AppHost host;

    @BeforeClass
    public static void startServer() {
        AppServer.start();
    }

    /** A returning user who already had today's bonus. */
    @Before
    public void returningUser() {
        AppHost.returningUser();
        AppProperty.soundArrayForOriginal = null; // static state of an earlier test's process
    }


    /**
     * Taps each id in turn, settling after each, then reads the display. With no ids it just reads
     * the current text.
     */
    private String press(String... ids) {
        for (String id : ids) {
            host.tap(id);
        }
        return ((TextView) host.view("result_text")).getText().toString();
    }

    /**
     * T is unchecked, so a wrong type fails only at the caller's cast.
     */
    private <T> T field(String name) {
        return ReflectionHelpers.getField(host.top(), name);
    }

    private boolean loaded(String list, int size) {
        // A null list name stands for AppProperty's static list used by the original mode.
        List<?> l = list == null ? AppProperty.soundArrayForOriginal : (List<?>) field(list);
        return l != null && l.size() == size;
    }

    @Test
    public void keysCalculate() {
        host = AppHost.launch();
        assertEquals("MainActivity", host.top().getClass().getSimpleName());

        assertEquals("12", press("bt_one", "bt_two"));
        // 12 / 4 gives 3, and 3 - .5 gives 2.5.
        assertEquals("3", press("bt_div", "bt_four", "bt_equal"));
        assertEquals("2.5", press("bt_minus", "bt_dot", "bt_five", "bt_equal"));
        assertEquals("0", press("bt_ac"));
    }

    @Test
    public void chainRepeatsEqualsLocksOperatorsAndTakesPercentOfStack() {
        host = AppHost.launch();

        assertEquals("3", press("bt_one", "bt_plus", "bt_two", "bt_equal"));
        // Repeated equals applies the last operator and operand again: 3 + 2 gives 5, then 7.
        assertEquals("5", press("bt_equal"));
        assertEquals("7", press("bt_equal"));

        // 2, plus, times, 3 gives 6, so the later operator key is the one applied.
        assertEquals("6", press("bt_ac", "bt_two", "bt_plus", "bt_multi", "bt_three", "bt_equal"));

        // Percent of the stacked operand: 10% of 200 shows 20, and equals then gives 200 + 20 =
        // 220.
        assertEquals("20", press("bt_ac", "bt_two", "bt_zero", "bt_zero", "bt_plus", "bt_one", "bt_zero", "bt_perc"));
        assertEquals("220", press("bt_equal"));
    }

    @Test
    public void entryGroupsDigitsIgnoresSecondPointAndShowsEPastFifteenNines() {
        host = AppHost.launch();

        assertEquals("12,345", press("bt_one", "bt_two", "bt_three", "bt_four", "bt_five"));
        assertEquals("1,234", press("bt_bs"));
        // The second point is ignored, so 1.5.2 is entered as 1.52.
        assertEquals("1.52", press("bt_ac", "bt_one", "bt_dot", "bt_five", "bt_dot", "bt_two"));

        press("bt_ac");
        // Of sixteen nines only fifteen are kept; adding one then gives 1,000,000,000,000,000,
        // which is shown as E.
        for (int i = 0; i < 16; i++) {
            press("bt_nine");
        }
        assertEquals("999,999,999,999,999", press());
        assertEquals("E", press("bt_plus", "bt_one", "bt_equal"));
    }

    @Test
    public void resultsDropBinaryNoiseAndKeepTheirPointInACommaDecimalLocale() {
        host = AppHost.launch();
        // 0.1 + 0.2 shows 0.3, not the binary double 0.30000000000000004.
        assertEquals("0.3", press("bt_dot", "bt_one", "bt_plus", "bt_dot", "bt_two", "bt_equal"));

        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            // Under a German default locale the display still groups with commas and keeps a
            // decimal point.
            assertEquals("1,234.5", press("bt_ac", "bt_one", "bt_two", "bt_three", "bt_four", "bt_dot", "bt_five",
                    "bt_plus", "bt_zero", "bt_equal"));
        } finally {
            // Restored so later tests in the same process keep their default locale.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void keysPlayTheCurrentModesVoices() {
        prefs().edit().putBoolean("PBSULC", true).putBoolean("PBSTDPC", true).putBoolean("PBFO", true)
                .putString("PSCOV_1", "sweet_two").commit();
        // Nineteen entries, one per key index of SoundIndexForCalc; only key 1's entry is set, to
        // 20.
        ArrayList<Integer> voices = new ArrayList<Integer>(Collections.nCopies(19, 0));
        voices.set(AppProperty.SoundIndexForCalc.SE_ONE.getInt(), 20); // key 1 -> sweet_two
        FileMngForIntegerList.Save(RuntimeEnvironment.getApplication(), voices, "POOSL");
        host = AppHost.launch();
        // Waits for 5 main, 19 normal, 19 cry and 95 original sounds before any tap, so the
        // playback checks do not depend on loading time.
        assertTrue(host.waitFor(() -> loaded("soundArrayForMain", 5) && loaded("soundArrayForNormal", 19)
                && loaded("soundArrayForCry", 19) && loaded(null, 95)));

        host.tap("bt_one");
        assertTrue(shadowOf((SoundPool) field("spForNormal")).wasResourcePlayed(R.raw.normal_one));

        host.tap("cry_mode");
        host.tap("bt_two");
        assertTrue(shadowOf((SoundPool) field("spForMain")).wasResourcePlayed(R.raw.cry));
        assertTrue(shadowOf((SoundPool) field("spForCry")).wasResourcePlayed(R.raw.cry_two));

        host.tap("original_mode");
        host.tap("bt_one");
        assertTrue(shadowOf((SoundPool) field("spForMain")).wasResourcePlayed(R.raw.original));
        assertTrue(shadowOf(AppProperty.spForOriginal).wasResourcePlayed(R.raw.sweet_two));
        // energy_one not being played shows key 1 plays the saved selection.
        assertFalse(shadowOf(AppProperty.spForOriginal).wasResourcePlayed(R.raw.energy_one));
    }

    @Test
    public void flagTogglesLanguageAndReloadsVoices() {
        host = AppHost.launch();
        assertTrue(host.waitFor(() -> loaded("soundArrayForNormal", 19)));
        Activity main = host.top();
        List<?> japanese = field("soundArrayForNormal");

        host.tap("bt_lang");
        assertTrue(prefs().getBoolean("PBL", false));
        assertEquals(AppProperty.Language.TW, host.view("bt_lang").getTag());
        // != compares references, so the wait ends only once the field holds a newly loaded list
        // of 19 entries.
        assertTrue(host.waitFor(() -> field("soundArrayForNormal") != japanese && loaded("soundArrayForNormal", 19)));
        host.tap("bt_one");
        assertTrue(shadowOf((SoundPool) field("spForNormal")).wasResourcePlayed(R.raw.normal_one_tw));

        host.tap("bt_lang");
        assertFalse(prefs().getBoolean("PBL", true));
        // Toggling back keeps the same activity on top rather than starting another.
        assertSame(main, host.top());
        assertEquals(AppProperty.Language.JP, host.view("bt_lang").getTag());
    }

    @Test
    public void volumeKeysStepTheMusicStream() {
        host = AppHost.launch();
        AudioManager audio = (AudioManager) host.top().getSystemService(Context.AUDIO_SERVICE);
        int start = audio.getStreamVolume(AudioManager.STREAM_MUSIC);

        host.key(KeyEvent.KEYCODE_VOLUME_UP);
        // Each volume key press must move the music stream by exactly one step.
        assertEquals(start + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        host.key(KeyEvent.KEYCODE_VOLUME_DOWN);
        assertEquals(start, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
