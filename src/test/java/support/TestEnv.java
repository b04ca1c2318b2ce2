package support;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import max.main.Utils;
import server.StubServer;

/**
 * Test helpers: the server stand-in, started once per JVM, and waiting on the paused main looper, whose
 * clock moves on 10 ms a round so that delayed work runs too.
 */
public final class TestEnv {
    private static StubServer server;

    private TestEnv() {
    }

    public static synchronized StubServer server() {
        if (server == null) {
            server = StubServer.start(0);
        }
        System.setProperty("xlsxedu.server", server.url());
        countWork();
        return server;
    }

    /** The app's workers (every request runs on them), counting the work under way. */
    static final class Counting extends ThreadPoolExecutor {
        final AtomicInteger working = new AtomicInteger();

        Counting() {
            super(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS, new SynchronousQueue<>());
        }

        @Override
        public void execute(Runnable work) {
            working.incrementAndGet();
            super.execute(() -> {
                try {
                    work.run();
                } finally {
                    working.decrementAndGet();
                }
            });
        }
    }

    static Counting counting;

    static void countWork() {
        try {
            Field workers = Utils.Async.class.getDeclaredField("workers");
            workers.setAccessible(true);
            Object current = workers.get(Utils.getInstance().async());
            counting = current instanceof Counting ? (Counting) current : new Counting();
            workers.set(Utils.getInstance().async(), counting);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Until every request the app has made is answered and its answer handled on the main thread. */
    public static void waitForAnswers() {
        waitFor(() -> counting.working.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** A finger down at fromY, moved to toY and lifted there; then the main looper runs what it set off. */
    public static void drag(View view, int fromY, int toY) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, toY, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 30 s");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
