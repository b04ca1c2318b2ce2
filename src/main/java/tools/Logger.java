package tools;

import android.util.Log;

/**
 * The log that util().log() and util().logger() hand out, tagged with the caller's class.
 */
public class Logger {

    public void debug(Class<?> type, String message) {
        Log.d(type.getSimpleName(), message);
    }

    public void info(Class<?> type, String message) {
        Log.i(type.getSimpleName(), message);
    }
}
