package start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/** Starts the app under Robolectric (its host here) against the server stand-in: see README. Not a test. */
public final class AppStart {
    private AppStart() {
    }

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(LaunchRun.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
