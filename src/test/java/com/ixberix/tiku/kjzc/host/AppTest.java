/*
 * Base of the app tests. It starts the backend replacement, clears the app's statics before each
 * test, starts activities under Robolectric as the system would, and acts on their views.
 * Activities are created only through create, which records them in created, so started can find a
 * screen later even under pop-ups opened after it. Every wait runs the main looper and sleeps in
 * 20 ms steps against the wall clock, so work on the app's own threads can finish. After each test
 * it waits for those threads, stops the backend and resets ARouter.
 */
package com.ixberix.tiku.kjzc.host;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.account.bean.LoginBean;
import com.belrefen.account.model.User;
import com.belrefen.common.util.LearnStatistic;
import com.ixberix.tiku.kjzc.MainActivity;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import okhttp3.ResponseBody;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import server.Backend;

/**
 * The host's side of a run: the backend replacement on port 80 (the run maps the app's host names to this
 * machine), the app started from its launcher under Robolectric, and what a user does and sees on its screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Shared by all tests in the JVM; it is null while stopped and guarded by the class lock in
     * backend and stopBackend.
     */
    private static Backend backend;
    /**
     * Every activity this class created in the current test, oldest first; it is cleared before
     * each test.
     */
    private static final List<Activity> created = new ArrayList<>();

    /** The backend replacement on port 80, started for the test that asks for it. */
    public static synchronized Backend backend() throws IOException {
        // Port 80 may be held by another test run on this machine (a parallel build): wait for it, up to 10 minutes.
        for (long end = System.currentTimeMillis() + 600000; backend == null; ) {
            // Any exception other than a bind failure goes straight to the caller; once started,
            // the backend is reused until stopBackend.
            try {
                backend = new Backend(new File("stubs/server/data"), 80).start();
            } catch (java.net.BindException e) {
                if (System.currentTimeMillis() > end) throw e;
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException stop) {
                    // An interrupted wait gives up and throws the bind failure itself.
                    throw e;
                }
            }
        }
        return backend;
    }

    @Before
    public void forgetSignedInUser() throws Exception {
        // The app keeps its user and its live-list choices in statics; each test starts as a fresh install.
        Field me = User.class.getDeclaredField("ME");
        // The private statics are cleared by reflection; clearing created below keeps started from
        // returning an activity from a previous test.
        me.setAccessible(true);
        me.set(null, null);
        LearnStatistic.records.clear();
        Field lives = com.belrefen.zhibo.adapter.LiveState.class.getDeclaredField("instance");
        lives.setAccessible(true);
        lives.set(null, null);
        com.belrefen.zhibo.adapter.LiveState.lastTime = 0;
        created.clear();
    }

    @After
    public void stopBackend() {
        // The next test's backend starts again from its data files, as this test's app starts as a fresh install.
        // The app's requests still running (threads it starts per request) end first, against this test's backend,
        // so that no answer of theirs (a log-out, a re-login code) reaches the next test's app.
        for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end && requestsRunning(); ) sleep();
        // Held under the class lock so that a concurrent backend() call cannot hand out the
        // instance being stopped.
        synchronized (AppTest.class) {
            if (backend != null) backend.stop();
            backend = null;
        }
    }

    private static boolean requestsRunning() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Counts only live, non-daemon threads that carry the JVM's default Thread-N names,
            // the names given to threads created without one.
            if (t.isAlive() && !t.isDaemon() && t.getName().matches("Thread-\\d+")) return true;
        }
        return false;
    }

    @After
    public void releaseRouter() {
        // ARouter keeps the first Application in statics; in debug mode destroy lets the next test's app init it.
        ARouter.openDebug();
        ARouter.getInstance().destroy();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Logs in at the backend with a password and keeps the user as the app does after a login. */
    public static User loginStored(String phone, String password) throws Exception {
        backend();
        // The backend() call above makes sure something answers this login form.
        HttpURLConnection http = (HttpURLConnection) new URL("http://api.eduapp.example/api/member/apideaLogin").openConnection();
        http.setDoOutput(true);
        http.getOutputStream().write(("user=" + phone + "&password=" + password).getBytes(StandardCharsets.UTF_8));
        String answer = new String(readAll(http.getInputStream()), StandardCharsets.UTF_8);
        // The one-element array lets the lambda store the parsed user; the assert below requires
        // setLoginData to have called the listener before it returns.
        final User[] user = new User[1];
        LoginBean bean = new LoginBean();
        bean.setOnDataParseFinishedListener(u -> user[0] = u);
        bean.setLoginData(ResponseBody.create(null, answer), phone, app());
        // When the login is refused, the message carries the backend's whole answer.
        assertNotNull("login refused: " + answer, user[0]);
        // The user is saved through the app's own login, so an app started afterwards finds the
        // user signed in.
        User.me().login(app(), user[0]);
        return user[0];
    }

    /** Reads a stream to its end and closes it. */
    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Copies in 4 KB chunks until read reports the end of the stream; the stream is closed
        // only after a full read.
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        in.close();
        return out.toByteArray();
    }

    /** The page at the address, as the backend serves it. */
    public static String fetch(String url) throws IOException {
        return new String(readAll(new URL(url).openStream()), StandardCharsets.UTF_8);
    }

    /** Starts the app as the stored user, logged in on an earlier run, and returns Main. */
    public static MainActivity startAs(String phone, String password) throws Exception {
        // Login happens before start, so the app's first screen already sees a signed-in user.
        loginStored(phone, password);
        start();
        // Returns the last Main created rather than the last screen, because start may end on a
        // pop-up opened over Main.
        return started(MainActivity.class);
    }

    /** Starts the manifest's launcher activity and follows the app's navigation until it settles. */
    public static Activity start() {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertNotNull("no launcher activity in the manifest", launch);
        Activity current = create(launch);
        Intent next;
        // Follows at most 5 further activities and waits up to 3 s for each. For example, a splash
        // that starts a guide that starts Main takes two hops, after which no intent arrives and
        // the loop ends.
        for (int hops = 0; hops < 5 && (next = nextIntent(3000)) != null; hops++) {
            current = create(next);
        }
        return current;
    }

    /** The last screen of that type the app started, e.g. Main under a pop-up shown at the start. */
    public static <T extends Activity> T started(Class<T> type) {
        return started(type, page -> true);
    }

    /** The last activity of the type created that the filter takes (a dialog of one key, among others). */
    public static <T extends Activity> T started(Class<T> type, java.util.function.Predicate<T> which) {
        // Searches newest first, so when two activities match, the later one wins; no match fails
        // the test and lists what was created.
        for (int i = created.size() - 1; i >= 0; i--) {
            if (type.isInstance(created.get(i)) && which.test(type.cast(created.get(i)))) return type.cast(created.get(i));
        }
        throw new AssertionError("no " + type.getSimpleName() + " among " + created);
    }

    /** The next activity the app starts (by startActivity or ARouter), created as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Class<T> expected) {
        // Takes the oldest activity start the app has recorded and not yet handed out, waiting up
        // to 10 s; a start that no one took earlier is returned here instead.
        Intent intent = nextIntent(10000);
        assertNotNull("the app started no activity; expected " + expected.getSimpleName(), intent);
        Activity activity = create(intent);
        // When the activity is not of the expected type, the message names the class that was
        // actually started.
        assertTrue("started " + activity.getClass().getName(), expected.isInstance(activity));
        return (T) activity;
    }

    /** Runs the main looper, and lets background work finish, until the condition holds (10 s at most). */
    public static boolean waitUntil(BooleanSupplier condition) {
        // The limit is wall-clock time: a false condition costs the full 10 s, and the caller gets
        // false rather than a failure.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) return true;
            sleep();
        }
        return false;
    }

    public static void idle() {
        // Runs the tasks queued on the main looper that are due now; tasks posted for later wait
        // for idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // A missing view fails with the id's resource name rather than a null pointer.
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
        click(view);
    }

    public static void click(View view) {
        view.performClick();
        // Click handlers that post to the looper run before click returns.
        idle();
    }

    /** Taps the view that shows the text, or the clickable view (or list row) around it, on the screen or its latest dialog. */
    public static void tap(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The dialog is searched only when the screen has no such text and the latest dialog is
        // still showing.
        if (view == null && dialog != null && dialog.isShowing()) view = find(dialog.getWindow().getDecorView(), text);
        assertNotNull("no " + text + " among " + texts(activity), view);
        // A view counts as tappable when it is clickable or has a click listener; the climb stops
        // at the window's top view.
        while (!view.isClickable() && !view.hasOnClickListeners() && view.getParent() instanceof View) {
            // Rows of an AdapterView take clicks through the list's item listener, so the row's
            // position and id go to performItemClick instead of clicking a parent.
            if (view.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                idle();
                return;
            }
            view = (View) view.getParent();
        }
        click(view);
    }

    public static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        // contentEquals compares the full text, styled text too; a partial match does not count.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        // Searches depth-first in child order: the first match wins, and an invisible group hides
        // all its children.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The texts the screen shows, in drawing order. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Follows the same visibility and order rules as find, but keeps every non-empty text.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    private static Intent nextIntent(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            idle();
            // Besides running due tasks, each round moves the looper clock on by 2 s so that
            // starts posted with a delay run; the do-while makes at least one round even when
            // millis has already run out.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
            // Takes and removes the oldest activity start the app has recorded.
            Intent intent = shadowOf(app()).getNextStartedActivity();
            if (intent != null) return intent;
            sleep();
        } while (System.currentTimeMillis() < end);
        return null;
    }

    private static Activity create(Intent intent) {
        try {
            // The intent must name its component; an implicit intent fails here on getComponent().
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup takes the activity through create, start and resume and makes it visible, as a
            // launch would.
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            created.add(activity);
            // Runs what the new screen posted during creation before the caller looks at it.
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            // The interrupt flag is restored rather than thrown, so callers keep looping until
            // their deadline.
            Thread.currentThread().interrupt();
        }
    }
}
