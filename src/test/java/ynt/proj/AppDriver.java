package ynt.proj;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubserver.Db;
import stubserver.StubServer;
import ynt.proj.utils.SharedPreferencesUtils;
import ynt.proj.volley.app.App;
import ynt.proj.yntschproject.R;

/** Drives the app's screens under Robolectric against the stand-in server, as a user would. */
public final class AppDriver {

    private AppDriver() {
    }

    public static StubServer server() {
        return StubServer.shared();
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Saves the stand-in's address as the server path, as the Pathportset screen does. */
    public static void usePath() {
        Context ctx = app();
        // savePath takes the port before the host.
        SharedPreferencesUtils.savePath(String.valueOf(server().port()), "127.0.0.1", ctx);
        // App reads the path only at start-up, so it is set again here for the requests that
        // follow.
        App.setBasePath(SharedPreferencesUtils.getPath(ctx));
    }

    /** The manifest's MAIN/LAUNCHER entry of the named activity (WelcomeActivity or OMarketMain). */
    public static Intent launcher(String simpleName) {
        // Looked up in the manifest, so the test starts the same entry a launcher would.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app().getPackageName());
        for (android.content.pm.ResolveInfo ri : app().getPackageManager().queryIntentActivities(main, 0)) {
            // The leading dot makes the whole class name match, not just its tail.
            if (ri.activityInfo.name.endsWith("." + simpleName)) {
                return new Intent(main).setComponent(new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name));
            }
        }
        throw new AssertionError("no launcher entry " + simpleName);
    }

    /** The screens the app has opened and not yet closed, the top one last. */
    private static final Deque<Screen> STACK = new ArrayDeque<>();

    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        /**
         * -1 when the screen was not started for a result; back() then hands no result down.
         */
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.requestCode = requestCode;
        }
    }

    /** Forgets the screens of an earlier run. */
    public static void reset() {
        STACK.clear();
    }

    /**
     * Starts the app as a user does: the launcher entry's splash waits its 3 s; on a first run the
     * server address screen gets 127.0.0.1 and the stand-in's port; returns MainActivity.
     */
    public static ynt.proj.yntschproject.MainActivity startApp() {
        // Screens left from an earlier test must not be paused or resumed by this one.
        reset();
        launch(launcher("WelcomeActivity"));
        // The splash's 3 s delay runs by moving the main looper's clock instead of waiting.
        pass(3000);
        Activity screen = next();
        // The address screen comes only when no server path has been saved yet.
        if (screen instanceof ynt.proj.yntschproject.Pathportset) {
            type(screen, R.id.pathtext, "127.0.0.1");
            type(screen, R.id.porttext, String.valueOf(server().port()));
            click(screen, R.id.submitbut);
            screen = next();
        }
        // Lets MainActivity's first requests be answered before it is handed back.
        settle();
        return (ynt.proj.yntschproject.MainActivity) screen;
    }

    /** Logs in from the 我的 tab of MainActivity, as a user does, and comes back to it. */
    public static void login(Activity main, String userName, String password) {
        click(main, R.id.for_tab);
        click(main, R.id.headiamgeview);
        Activity login = next();
        type(login, R.id.login_username, userName);
        type(login, R.id.login_password, password);
        clickText(login, "登录");
        // The login screen finishes only on respcode 200, so this also waits for the server's
        // answer.
        await("login of " + userName, login::isFinishing);
        // Closes the finished login screen and resumes the 我的 tab's screen.
        back();
    }

    /** Creates, starts and resumes the activity the intent names, over the current screen. */
    public static <T extends Activity> T launch(Intent intent) {
        return open(intent, -1);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(Intent intent, int requestCode) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // The screen below is paused before the new one is created and stopped after it has
            // resumed, as when one activity starts over another.
            Screen below = STACK.peekLast();
            // A finishing screen below is left alone; back() tears it down.
            if (below != null && !below.controller.get().isFinishing()) {
                below.controller.pause();
            }
            // setup runs create, start, postCreate, resume and makes the window visible.
            ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
            if (below != null && !below.controller.get().isFinishing()) {
                below.controller.stop();
            }
            STACK.addLast(new Screen(c, requestCode));
            // Runs what the new screen posted while starting.
            idle();
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static <T extends Activity> T launch(Class<T> cls) {
        return launch(new Intent(app(), cls));
    }

    /** The screen on top. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T top() {
        return (T) STACK.peekLast().controller.get();
    }

    /** The intent of the activity most recently asked to start, or null. */
    public static Intent nextIntent() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens the screen the app asked to start last (with its request code); fails if none. */
    public static <T extends Activity> T next() {
        int requestCode = -1;
        Screen topScreen = STACK.peekLast();
        // Drains every start-for-result of the top screen and keeps the last request code, taken
        // as the one for the most recent intent.
        if (topScreen != null) {
            ShadowActivity.IntentForResult r;
            while ((r = shadowOf(topScreen.controller.get()).getNextStartedActivityForResult()) != null) {
                requestCode = r.requestCode;
            }
        }
        // Takes the intent off the application's queue, so the same start is not opened twice.
        Intent i = nextIntent();
        if (i == null) {
            throw new AssertionError("no activity was started");
        }
        // Only an explicit intent names a class to build; an outside app started for a result goes
        // through answer().
        if (i.getComponent() == null) {
            throw new AssertionError("implicit intent started: " + i);
        }
        return open(i, requestCode);
    }

    /**
     * Answers an outside app (an implicit intent with the given action, e.g. the camera) that the
     * top screen started for a result: the screen is stopped while that app runs, then gets
     * onActivityResult and resumes. Returns the screen.
     */
    public static <T extends Activity> T answer(String action, int resultCode, Intent data) {
        Screen topScreen = STACK.peekLast();
        ShadowActivity.IntentForResult r = shadowOf(topScreen.controller.get()).getNextStartedActivityForResult();
        if (r == null || !action.equals(r.intent.getAction())) {
            throw new AssertionError("no " + action + " was started for a result");
        }
        // Takes the same intent off the application's queue so a later next() does not try to open
        // it.
        nextIntent();
        // The screen is stopped while the other app is in front, as on a device.
        topScreen.controller.pause().stop();
        try {
            // onActivityResult is protected in Activity, so it is called through reflection with
            // access turned on.
            java.lang.reflect.Method m = Activity.class.getDeclaredMethod("onActivityResult",
                    int.class, int.class, Intent.class);
            m.setAccessible(true);
            m.invoke(topScreen.controller.get(), r.requestCode, resultCode, data);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Restart then resume, the order of coming back to a stopped activity.
        topScreen.controller.restart().resume();
        idle();
        return top();
    }

    /**
     * Closes the finished screens on top (the Back key first when the top one is still open),
     * hands their results to the screens that asked for them, and resumes the screen below;
     * returns it.
     */
    public static <T extends Activity> T back() {
        Screen topScreen = STACK.peekLast();
        if (topScreen != null && !topScreen.controller.get().isFinishing()) {
            // Back finishes the screen unless the screen handles the key itself.
            topScreen.controller.get().onBackPressed();
            idle();
        }
        // Several screens may have finished, e.g. a login screen that closed an earlier one; all
        // are taken off from the top down.
        while (!STACK.isEmpty() && STACK.peekLast().controller.get().isFinishing()) {
            Screen done = STACK.removeLast();
            Activity a = done.controller.get();
            done.controller.pause().stop().destroy();
            Screen below = STACK.peekLast();
            // A result goes down only when this screen was opened for one, with the code it was
            // started with.
            if (below != null && done.requestCode >= 0) {
                ShadowActivity sa = shadowOf(a);
                try {
                    java.lang.reflect.Method m = Activity.class.getDeclaredMethod("onActivityResult",
                            int.class, int.class, Intent.class);
                    m.setAccessible(true);
                    // Without setResult the code is RESULT_CANCELED and the intent null.
                    m.invoke(below.controller.get(), done.requestCode, sa.getResultCode(), sa.getResultIntent());
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            }
            // A finishing screen below is not resumed; the loop closes it next.
            if (below != null && !below.controller.get().isFinishing()) {
                below.controller.restart().resume();
            }
        }
        idle();
        return STACK.isEmpty() ? null : top();
    }

    /**
     * Registers a new user from the login screen (没有账号？立即注册, the agreement ticked), logs in
     * as it and returns to the screen below; its userId.
     */
    public static String registerNewUser(Activity login) {
        // A new name per call, the nanosecond clock in base 36, so repeated runs on the same
        // database do not clash.
        String name = "u" + Long.toString(System.nanoTime(), 36);
        clickText(login, "没有账号？立即注册");
        Activity reg = next();
        type(reg, R.id.reg_username, name);
        type(reg, R.id.reg_password, "abc123");
        type(reg, R.id.reg_password2, "abc123");
        type(reg, R.id.true_stuno, "2015099");
        type(reg, R.id.stu_idcard, "110101199001011234");
        click(reg, R.id.agreement_image);
        click(reg, R.id.register_submit);
        await("registered", reg::isFinishing);
        // Registering starts a new login screen with the name filled in and finishes; only the
        // password is typed.
        Activity again = next();
        type(again, R.id.login_password, "abc123");
        clickText(again, "登录");
        await("logged in", again::isFinishing);
        back();
        // The userId is read from the server database's users table, not from the app.
        return Db.text(server().db.find("users", "userName", name).get("userId"));
    }

    /** Taps the shown view under root whose text is exactly the label, or its nearest clickable parent. */
    public static void tap(View root, String label) {
        View v = findText(root, label);
        // Climbs to the nearest clickable ancestor, as a touch on a label inside a row lands on
        // the row.
        while (v != null && !v.isClickable()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        if (v == null) {
            throw new AssertionError("nothing to tap at '" + label + "'");
        }
        click(v);
    }

    /** The shown TextView under v whose text is exactly the given one, or null. */
    public static View findText(View v, String text) {
        // Invisible and gone subtrees are skipped; the first match in depth-first order wins.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** Taps the named rows of the area picker (AreaListActivity), level by level. */
    public static void pickArea(Activity picker, String... names) {
        ListView list = picker.findViewById(R.id.list);
        ListAdapter shown = null;
        for (String name : names) {
            ListAdapter before = shown;
            // Each level waits for a new adapter, so the name is looked up in the list the
            // previous tap loaded.
            await("area " + name, () -> list.getAdapter() != before && areaPosition(list, name) >= 0);
            shown = list.getAdapter();
            int p = areaPosition(list, name);
            // A freshly made row view stands for the touched row; the position doubles as the id.
            list.performItemClick(shown.getView(p, null, list), p, p);
        }
    }

    private static int areaPosition(ListView list, String name) {
        ListAdapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            // Only rows that are maps with a "name" key can match.
            if (a.getItem(i) instanceof Map && name.equals(((Map<?, ?>) a.getItem(i)).get("name"))) {
                return i;
            }
        }
        return -1;
    }

    /** Types into the search box and presses the keyboard's search key (the box has the focus). */
    public static void imeSearch(Activity a, int id, String text) {
        EditText box = a.findViewById(id);
        box.requestFocus();
        // Focus is not moved by requestFocus alone here; the shadow makes getCurrentFocus return
        // the box.
        shadowOf(a).setCurrentFocus(box);
        box.setText(text);
        // Runs the box's editor-action listener as the keyboard's search key would.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
    }

    /** Taps the clickable view whose text is exactly the given one. */
    public static void clickText(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        if (v == null) {
            throw new AssertionError("no clickable '" + text + "' on " + a.getClass().getSimpleName());
        }
        click(v);
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Unlike findText, only clickable TextViews match, and no parent is tried.
        if (v instanceof TextView && v.isClickable() && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Lets time pass on the main looper (delayed posts run). */
    public static void pass(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** Waits (at most 10 s) until the condition holds, running the main looper so replies arrive. */
    public static void await(String what, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Volley delivers replies by posting to the main looper, so it is run each round.
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                // Real time must pass so the network thread can answer.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the server's replies to what the screen asked for arrive (about 1.5 s). */
    public static void settle() {
        // 30 rounds of 50 ms give about 1.5 s.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Delivers what arrived during the last sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the text shows on the activity's screen. */
    public static void awaitText(Activity a, String text) {
        await("'" + text + "' on " + a.getClass().getSimpleName(), () -> texts(a).contains(text));
    }

    /** Taps a view and runs what it posted. */
    public static void click(View v) {
        if (v == null) {
            throw new AssertionError("no such view");
        }
        // Runs the listener directly; no touch events are sent.
        v.performClick();
        idle();
    }

    public static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    /**
     * Sets the text as typing would end up, firing text watchers but not focus or key events.
     */
    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** The text of the latest toast, or null. */
    public static String toast() {
        // Stays set until ShadowToast.reset(), so an old toast can still be returned.
        return ShadowToast.getTextOfLatestToast();
    }

    /** The latest dialog that is showing, or null. */
    public static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // A dismissed dialog stays the latest one, so it is filtered out here.
        return d != null && d.isShowing() ? d : null;
    }

    /** The shown texts of the latest showing dialog, or "". */
    public static String dialogText() {
        Dialog d = dialog();
        return d == null || d.getWindow() == null ? "" : texts(d.getWindow().getDecorView());
    }

    /** The texts the activity's screen shows, separated by " | ". */
    public static String texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    public static String texts(View root) {
        StringBuilder sb = new StringBuilder();
        collect(root, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) {
                // Empty texts are skipped; every text is followed by " | ", so the result ends
                // with one.
                sb.append(t).append(" | ");
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), sb);
            }
        }
    }

    /** Draws the activity's window into target/screens/NAME.png (run with native graphics). */
    public static File screenshot(Activity a, String name) {
        View root = a.getWindow().getDecorView();
        // A fixed 480x854 size; the window is measured and laid out at it before drawing.
        int w = 480;
        int h = 854;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        // The "screens.dir" system property overrides the folder.
        File dir = new File(System.getProperty("screens.dir", "target/screens"));
        dir.mkdirs();
        File f = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // PNG is lossless, so the quality argument has no effect.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        return f;
    }

    /** A handler put in front of an endpoint's own one, which it may call. */
    public interface Around {
        Object handle(StubServer.Req req, StubServer.Handler old) throws Exception;
    }

    /** Runs the steps while the endpoint's (its path after /api/request/) answers pass through around, then puts its handler back. */
    public static void whileRouted(String endpoint, Around around, Runnable steps) {
        // An array so the lambda can reach the previous handler, which route returns only after
        // the lambda is made.
        StubServer.Handler[] old = {null};
        old[0] = server().route(endpoint, req -> around.handle(req, old[0]));
        try {
            steps.run();
        } finally {
            // Put back even when a step fails, so later tests get the normal endpoint.
            server().route(endpoint, old[0]);
        }
    }

    /** Runs r while the endpoint (its path after /api/request/) fails with HTTP 500, then puts its handler back. */
    public static void whileFailing(String endpoint, Runnable r) {
        whileRouted(endpoint, (req, old) -> {
            // The thrown exception makes the server answer HTTP 500.
            throw new java.io.IOException("endpoint down for this step");
        }, r);
    }

    /** Runs the step while the endpoint fails, and waits for the screen's failure toast. */
    public static void failing(String endpoint, String toast, Runnable step) {
        // Forgets earlier toasts, so one with the same text left from before cannot end the wait.
        ShadowToast.reset();
        whileFailing(endpoint, () -> {
            step.run();
            await(toast, () -> toast.equals(toast()));
        });
    }

    /**
     * Runs r while the endpoint (its path after /api/request/) holds back its answers; then they
     * go out as HTTP 500s (Volley's error listener runs), and it keeps failing until answered holds.
     */
    public static void whileHeldThenFailing(String endpoint, Runnable r, BooleanSupplier answered) {
        java.util.concurrent.CountDownLatch hold = new java.util.concurrent.CountDownLatch(1);
        StubServer.Handler old = server().route(endpoint, req -> {
            // Each request waits up to 10 s for the release after r, then fails.
            hold.await(10, TimeUnit.SECONDS);
            throw new java.io.IOException("endpoint down for this step");
        });
        try {
            r.run();
            hold.countDown();
            await("the answers of " + endpoint, answered);
        } finally {
            // Releases the held requests even if r threw; a second countDown changes nothing.
            hold.countDown();
            server().route(endpoint, old);
        }
    }

    /** Drags a finger 400px down over the list, as a user scrolls back up to its first rows or pulls it to refresh. */
    public static void dragDown(ListView list) {
        // All events share one down time, so the list sees a single gesture.
        long t = android.os.SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        float y = list.getHeight() / 4f;
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of 40 px, 10 ms apart, from a quarter of the height: 400 px in all, lifted at
        // 110 ms.
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, android.view.MotionEvent.ACTION_MOVE, x, y + i * 40, 0));
        }
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 110, android.view.MotionEvent.ACTION_UP, x, y + 400, 0));
        idle();
    }
}
