/*
 * Runs the app under Robolectric as a device would, keeping its own stack of Screen records.
 * settle() alternates idling the main looper with step(). step() builds each activity and service
 * the app asked to start, destroys stopped services, closes finishing screens and hands their
 * results to their callers, then resumes the new top. Tests call launch() once and then act
 * through view lookups, taps, keys and perform() steps, each of which ends in settle(). screen(),
 * played() and screenshots() read back what the stack shows and plays. waitFor only polls; it
 * never runs work on other threads itself.
 */
package com.dorrirex.calculator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import standin.AppServer;

/**
 * The app's host under Robolectric. It keeps the activity stack that Android keeps: it starts the
 * activities and services that the app starts (the stand-ins' screens too), hands each result back
 * to its caller when an activity finishes, and lets a user's taps and keys reach the screen shown.
 */
public class AppHost {

    /**
     * requestCode is -1 for a plain start. For a start-for-result, requestCode and caller tell
     * close() where to deliver the result. resumed is true from the host's resume until its next
     * pause.
     */
    static class Screen {
        ActivityController<? extends Activity> controller;
        Intent intent;
        int requestCode;
        Activity caller;
        boolean resumed;

        Activity activity() {
            return controller.get();
        }
    }

    /**
     * Index 0 is the bottom and the last entry is the top; top() and step() look only at the last
     * entry.
     */
    private final List<Screen> stack = new ArrayList<Screen>();
    /**
     * Keyed by class name, so a second start of a running service reuses its controller and only
     * delivers another start command.
     */
    private final Map<String, ServiceController<? extends Service>> services =
            new HashMap<String, ServiceController<? extends Service>>();
    private final Application app = RuntimeEnvironment.getApplication();

    /** Set by the start command: screens that start and finish are told on the console. */
    public boolean verbose;

    /** Starts the stand-in server, then the app from its launcher entry. */
    public static AppHost launch() {
        // The server is running before the first activity is built.
        AppServer.start();
        AppHost host = new AppHost();
        host.start(host.app.getPackageManager().getLaunchIntentForPackage(host.app.getPackageName()));
        // Runs the launch screen's posted work and answers any screens it starts before launch
        // returns.
        host.settle();
        return host;
    }

    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(AppProperty.APP_PREFERENCE, 0);
    }

    /** Presets a user past the first boot who already had today's bonus (before launch()). */
    public static void returningUser() {
        // Uses commit rather than apply so the values are written before launch() builds the first
        // activity. The date is formatted as yyyy/MM/dd from the current day.
        prefs().edit().putBoolean("PBFB", true)
                .putString("LAST_UPDATE_DATETIME", new SimpleDateFormat("yyyy/MM/dd").format(new Date())).commit();
    }

    public Activity top() {
        // Null once the stack is empty, for example after the last screen finishes.
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).activity();
    }

    public List<Activity> activities() {
        List<Activity> list = new ArrayList<Activity>();
        for (Screen s : stack) {
            list.add(s.activity());
        }
        return list;
    }

    /** Runs posted work and answers started screens until the app is quiet. */
    public void settle() {
        // Stops after four quiet rounds in a row, or after 400 rounds in all. Each quiet round
        // sleeps 15 ms so work on other threads can post back before the next check. Any change
        // resets the count, so settle returns at least four idle rounds, about 60 ms, after the
        // last change.
        int quiet = 0;
        for (int round = 0; round < 400 && quiet < 4; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (step()) {
                quiet = 0;
            } else {
                quiet++;
                sleep(15);
            }
        }
    }

    /** Waits (up to ten seconds) for work on other threads, such as a server fetch. */
    public boolean waitFor(BooleanSupplier condition) {
        // Up to 500 tries, each a settle plus a 20 ms sleep. The ten seconds counts only these
        // sleeps; the time settle itself takes comes on top.
        for (int i = 0; i < 500; i++) {
            settle();
            if (condition.getAsBoolean()) {
                return true;
            }
            sleep(20);
        }
        return false;
    }

    /** Lets the clock run, for delayed work such as UpdateService's broadcasts. */
    public void idleFor(Duration duration) {
        // Advances the looper's clock so delayed messages due within the duration run, then settle
        // handles whatever they started.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
        settle();
    }

    /**
     * The return value tells settle whether to reset its quiet count. Activities are started
     * first, then services, then finishing screens are closed, and only then is the top resumed,
     * so one pass can both close a screen and bring back its caller.
     */
    private boolean step() {
        boolean changed = false;
        ShadowApplication shadowApp = shadowOf(app);
        Intent started;
        // Each intent is taken off the shadow application's queue, so it is handled once.
        while ((started = shadowApp.getNextStartedActivity()) != null) {
            start(started);
            changed = true;
        }
        while ((started = shadowApp.getNextStartedService()) != null) {
            String name = started.getComponent().getClassName();
            // The service is created once per class name. Every start intent, the first included,
            // gets onStartCommand with flags 0 and start id 1.
            if (!services.containsKey(name)) {
                services.put(name, Robolectric.buildService(serviceClass(name), started).create());
            }
            services.get(name).startCommand(0, 1);
            changed = true;
        }
        while ((started = shadowApp.getNextStoppedService()) != null) {
            // A stop for a service the host never built still counts as a change.
            ServiceController<? extends Service> service = services.remove(started.getComponent().getClassName());
            if (service != null) {
                service.destroy();
            }
            changed = true;
        }
        // Iterates over a copy because close() removes entries from the stack.
        for (Screen s : new ArrayList<Screen>(stack)) {
            if (s.activity().isFinishing()) {
                close(s);
                changed = true;
            }
        }
        // Only the top screen is resumed. This is how the caller under a closed screen comes back,
        // after close() has delivered its result.
        if (!stack.isEmpty() && !stack.get(stack.size() - 1).resumed) {
            Screen s = stack.get(stack.size() - 1);
            s.controller.resume().topActivityResumed(true);
            s.resumed = true;
            changed = true;
        }
        return changed;
    }

    private void start(Intent intent) {
        int requestCode = -1;
        Activity caller = top();
        if (caller != null) {
            // The caller's next pending start-for-result is consumed only when filterEquals
            // matches this intent (action, data, type, component, categories; extras are ignored).
            // A plain start leaves that record in place.
            ShadowActivity.IntentForResult forResult = shadowOf(caller).peekNextStartedActivityForResult();
            if (forResult != null && forResult.intent.filterEquals(intent)) {
                shadowOf(caller).getNextStartedActivityForResult();
                requestCode = forResult.requestCode;
            }
        }
        Class<? extends Activity> activityClass = activityClass(intent);
        // An intent without a component, or naming a class that cannot be loaded, is printed and
        // dropped, and the caller is not paused.
        if (activityClass == null) {
            System.out.println("  (leaves the app: " + intent + ")");
            return;
        }
        // The caller is paused before the new screen is built, matching Android's order.
        if (caller != null && stack.get(stack.size() - 1).resumed) {
            stack.get(stack.size() - 1).controller.pause();
            stack.get(stack.size() - 1).resumed = false;
        }
        Screen s = new Screen();
        s.intent = intent;
        s.requestCode = requestCode;
        s.caller = caller;
        if (verbose) {
            System.out.println("  (starts " + activityClass.getSimpleName()
                    + (requestCode >= 0 ? " for result " + requestCode : "") + ")");
        }
        // setup() drives the activity through create, start and resume and makes it visible, so
        // the new screen is marked resumed and step() does not resume it again.
        s.controller = Robolectric.buildActivity(activityClass, intent).setup();
        s.resumed = true;
        stack.add(s);
    }

    private void close(Screen s) {
        // Removed first, so top() already names the screen below while the callbacks that follow
        // run.
        stack.remove(s);
        // Only a screen still marked resumed needs a pause before stop.
        if (s.resumed) {
            s.controller.pause();
        }
        s.controller.stop().destroy();
        // A result goes only to a caller that started for result and is not finishing itself. The
        // code and intent are whatever the finished activity set, read from its shadow. The
        // verbose line prints every code other than RESULT_OK as RESULT_CANCELED.
        if (s.requestCode >= 0 && s.caller != null && !s.caller.isFinishing()) {
            ShadowActivity finished = shadowOf(s.activity());
            if (verbose) {
                System.out.println("  (" + s.activity().getClass().getSimpleName() + " returns "
                        + (finished.getResultCode() == Activity.RESULT_OK ? "RESULT_OK" : "RESULT_CANCELED") + ")");
            }
            // onActivityResult is protected, so it is called by reflection. The caller is still
            // paused at this point; step() resumes it afterwards if it is on top, keeping
            // onActivityResult before onResume.
            ReflectionHelpers.callInstanceMethod(Activity.class, s.caller, "onActivityResult",
                    ClassParameter.from(int.class, s.requestCode),
                    ClassParameter.from(int.class, finished.getResultCode()),
                    ClassParameter.from(Intent.class, finished.getResultIntent()));
        }
    }

    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // A null return tells start() that the intent leaves the app.
            return intent.getComponent() == null ? null
                    : Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private static Class<? extends Service> serviceClass(String name) {
        try {
            return Class.forName(name).asSubclass(Service.class);
        } catch (ClassNotFoundException e) {
            // A started service whose class cannot be loaded fails the run instead of being
            // skipped.
            throw new IllegalStateException(e);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that catching the exception clears.
            Thread.currentThread().interrupt();
        }
    }

    // ---------------------------------------------------------------------------------------------
    // What a user does
    // ---------------------------------------------------------------------------------------------

    /** The shown view on the top screen whose id name, or else whose label, is `name`. */
    public View view(final String name) {
        // getIdentifier returns 0 when the app has no id of that name, and only then is the name
        // compared with content descriptions. view("bt_one") therefore matches by id, and a name
        // with no id resource matches a label.
        final int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        View found = find(top().getWindow().getDecorView(), new Predicate<View>() {
            public boolean test(View v) {
                return id != 0 ? v.getId() == id : name.equals(v.getContentDescription());
            }
        });
        if (found == null) {
            throw new AssertionError("no view " + name + " shown on " + top().getClass().getSimpleName());
        }
        return found;
    }

    private static View find(View v, Predicate<View> wanted) {
        // A hidden view is skipped along with all its children. The search is depth-first in child
        // order, and the first match wins.
        if (!v.isShown()) {
            return null;
        }
        if (wanted.test(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), wanted);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** Taps a view named by id or label. */
    public void tap(String name) {
        view(name).performClick();
        settle();
    }

    public void tapTag(final String tag) {
        View v = find(top().getWindow().getDecorView(), new Predicate<View>() {
            public boolean test(View v) {
                // Compared with equals on the tag object, so only a tag equal to this string
                // matches.
                return tag.equals(v.getTag());
            }
        });
        if (v == null) {
            throw new AssertionError("no view tagged " + tag + " shown on " + top().getClass().getSimpleName());
        }
        v.performClick();
        settle();
    }

    public void longPress(String idName) {
        view(idName).performLongClick();
        settle();
    }

    /** Taps the button with that id in row `position` of the shown list. */
    public void tapRow(int position, String idName) {
        // The top screen must show a list with id listView. The row is a fresh view from the
        // adapter, built without a convertView rather than taken from the screen. Tapping it runs
        // that position's listeners even when the row is scrolled off.
        ListView list = (ListView) view("listView");
        View row = list.getAdapter().getView(position, null, list);
        row.findViewById(app.getResources().getIdentifier(idName, "id", app.getPackageName())).performClick();
        settle();
    }

    public void back() {
        key(KeyEvent.KEYCODE_BACK);
    }

    /** Sends a key, down and up, to the top screen. */
    public void key(int keyCode) {
        // Sent through the activity, so its key handling sees both the down and the up event.
        top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        settle();
    }

    /**
     * One step as the start command takes it: "back", "key:NAME" (a KeyEvent.KEYCODE_ name),
     * "wait:MS", "long:ID", "tag:TAG", "row:N:ID", or a view's id or label to tap.
     */
    public void perform(String step) {
        // The limit of 3 keeps any further colons in the last part, so "row:2:bt_x" gives row, 2
        // and bt_x. "back" is compared as a whole.
        String[] p = step.split(":", 3);
        if (step.equals("back")) {
            back();
        } else if (p[0].equals("key")) {
            // The name is resolved by reflection, so "key:VOLUME_UP" sends
            // KeyEvent.KEYCODE_VOLUME_UP.
            key(ReflectionHelpers.<Integer>getStaticField(KeyEvent.class, "KEYCODE_" + p[1]));
        } else if (p[0].equals("wait")) {
            // Waits in real time so other threads can run, then advances the looper clock by the
            // same amount for delayed posts.
            sleep(Long.parseLong(p[1]));
            idleFor(Duration.ofMillis(Long.parseLong(p[1])));
        } else if (p[0].equals("long")) {
            longPress(p[1]);
        } else if (p[0].equals("tag")) {
            tapTag(p[1]);
        } else if (p[0].equals("row")) {
            tapRow(Integer.parseInt(p[1]), p[2]);
        } else {
            tap(step);
        }
    }

    // ---------------------------------------------------------------------------------------------
    // What the screen shows
    // ---------------------------------------------------------------------------------------------

    /** The texts of the shown views and the shown flipper children, screen by screen. */
    public String screen() {
        StringBuilder out = new StringBuilder();
        for (Screen s : stack) {
            // Screens are listed from the bottom of the stack to the top.
            out.append("== ").append(s.activity().getClass().getSimpleName()).append('\n');
            describe(s.activity().getWindow().getDecorView(), out);
        }
        AudioManager audio = (AudioManager) app.getSystemService(Application.AUDIO_SERVICE);
        return out.append("music volume: ").append(audio.getStreamVolume(AudioManager.STREAM_MUSIC))
                .append('\n').toString();
    }

    /**
     * The raw sounds played since the last call, by resource name, read from the SoundPools that
     * the screens of the stack hold and from AppProperty.spForOriginal; their records are cleared.
     */
    public List<String> played() throws IllegalAccessException {
        // A LinkedHashSet reads a pool held by several fields or screens only once, in the order
        // found. Only fields declared on each activity's own class are searched.
        Set<SoundPool> pools = new LinkedHashSet<SoundPool>();
        for (Activity a : activities()) {
            for (Field f : a.getClass().getDeclaredFields()) {
                if (f.getType() == SoundPool.class) {
                    f.setAccessible(true);
                    pools.add((SoundPool) f.get(a));
                }
            }
        }
        pools.add(AppProperty.spForOriginal);
        // Drops fields that have not been set yet and an unset spForOriginal.
        pools.remove(null);
        List<String> names = new ArrayList<String>();
        for (SoundPool pool : pools) {
            for (Field raw : R.raw.class.getFields()) {
                // A sound played twice is listed twice. clearPlayed then resets the pool, so the
                // next call reports only new plays.
                for (int i = shadowOf(pool).getResourcePlaybacks(raw.getInt(null)).size(); i > 0; i--) {
                    names.add(raw.getName());
                }
            }
            shadowOf(pool).clearPlayed();
        }
        return names;
    }

    private void describe(View v, StringBuilder out) {
        if (!v.isShown()) {
            return;
        }
        // Only ids in the app's package, whose top byte is 0x7f (for example 0x7f0a0012 >>> 24 is
        // 0x7f), get a name; other ids print as null.
        String name = v.getId() > 0 && (v.getId() >>> 24) == 0x7f
                ? app.getResources().getResourceEntryName(v.getId()) : null;
        // A TextView with empty text is not printed. Buttons are TextViews, so their labels
        // appear.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append("  text ").append(name).append(": ").append(((TextView) v).getText()).append('\n');
        } else if (v instanceof ViewFlipper) {
            out.append("  flipper ").append(name).append(": child ")
                    .append(((ViewFlipper) v).getDisplayedChild()).append('\n');
        } else if (v instanceof WebView) {
            out.append("  web ").append(name).append(": ").append(shadowOf((WebView) v).getLastLoadedUrl())
                    .append('\n');
        } else if (v instanceof ListView) {
            out.append("  list ").append(name).append(": ").append(((ListView) v).getAdapter().getCount())
                    .append(" rows\n");
        }
        // Children of every ViewGroup are walked, but hidden views stop the walk, so only a
        // flipper's displayed child adds lines.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                describe(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Writes each screen of the stack as a PNG into the folder (NATIVE graphics only). */
    public void screenshots(File folder) throws IOException {
        folder.mkdirs();
        int n = 1;
        for (Screen s : stack) {
            View root = s.activity().getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // Files are numbered from the bottom of the stack, for example 1-MainActivity.png
            // first.
            File file = new File(folder, (n++) + "-" + s.activity().getClass().getSimpleName() + ".png");
            try (OutputStream os = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            }
            System.out.println("screenshot: " + file);
        }
    }
}
