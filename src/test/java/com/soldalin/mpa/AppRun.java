package com.soldalin.mpa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Drives the app as Android would under Robolectric: starts activities, runs the main looper while
 * background work (network, files) goes on, follows started activities, and saves screens as PNG.
 */
public final class AppRun {
    private AppRun() {
    }

    /**
     * Starts the stand-in server in a process of its own, once for this JVM: Robolectric puts its
     * own security providers into this one, which the JDK's TLS server does not work with.
     */
    public static synchronized void startServer() throws IOException, InterruptedException {
        if (serverRunning()) {
            return;
        }
        Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-cp", System.getProperty("java.class.path"), "stubserver.StubServer")
                .redirectErrorStream(true).redirectOutput(new File("target/stub-server.log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        long end = System.currentTimeMillis() + 30_000;
        while (!serverRunning()) {
            if (!server.isAlive() || System.currentTimeMillis() > end) {
                throw new IOException("the stand-in server did not start: see target/stub-server.log");
            }
            Thread.sleep(100);
        }
    }

    /**
     * Loads native graphics from the calling (main) thread: when an app thread is the first to
     * load them, the native runtime can abort the JVM ("JniConstants: Class not found").
     */
    public static void startNativeGraphics() {
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).eraseColor(0);
    }

    private static boolean serverRunning() {
        try (java.net.Socket socket = new java.net.Socket("127.0.0.1", 443)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Runs the main looper until the condition holds, for real time up to the limit. */
    public static void waitUntil(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out after " + millis + " ms");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Runs the main looper for real time, so that background work can deliver. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitUntil(() -> System.currentTimeMillis() > end, millis + 1000);
    }

    /**
     * Subscribes and runs the main looper until the first value or the error arrives: the
     * repository's calls deliver on the main thread.
     */
    public static <T> T await(rx.Observable<T> observable) throws Throwable {
        Object[] result = new Object[1];
        Throwable[] error = new Throwable[1];
        boolean[] done = new boolean[1];
        rx.Subscription subscription = observable.first().subscribe(
                value -> { result[0] = value; done[0] = true; },
                e -> { error[0] = e; done[0] = true; });
        try {
            waitUntil(() -> done[0], 30_000);
        } finally {
            subscription.unsubscribe();
        }
        if (error[0] != null) {
            throw error[0];
        }
        @SuppressWarnings("unchecked") T value = (T) result[0];
        return value;
    }

    /**
     * Waits for the activity to start another one and returns its intent; the system's permission
     * request, which Robolectric records as a started activity, is passed over.
     */
    public static Intent nextStarted(Activity activity, long millis) {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null
                && next[0].getComponent() != null, millis);
        return next[0];
    }

    /** Starts and resumes the activity the intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** The first list in the view's tree, or null. */
    public static androidx.recyclerview.widget.RecyclerView findList(View view) {
        if (view instanceof androidx.recyclerview.widget.RecyclerView) {
            return (androidx.recyclerview.widget.RecyclerView) view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            androidx.recyclerview.widget.RecyclerView list = findList(((android.view.ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    /** The first text view in the view's tree that shows the text, or null. */
    public static android.widget.TextView findText(View view, String text) {
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            return (android.widget.TextView) view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            android.widget.TextView found = findText(((android.view.ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Saves what the activity's window shows as target/screens/NAME.png. */
    public static File saveScreen(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        int width = root.getWidth() > 0 ? root.getWidth() : 720;
        int height = root.getHeight() > 0 ? root.getHeight() : 1280;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
