package util;

/**
 * Work handed to Utils' executors: run() on a worker thread, then onFinish on the main thread.
 */
public class AsyncTask {

    public interface AsyncTaskWork {
        Object run();

        void onFinish(Object result);
    }

    public interface AsyncTaskFinish {
        void onFinish();
    }
}
