/*
 * Groups small helpers behind one process-wide object: worker-thread jobs with main-thread
 * callbacks, bitmap loading and JPEG shrinking, Base64, stream reading, time formatting, query
 * strings, URI paths, colour parsing and a logger. Each helper is made once as a final field of
 * the single instance. The many accessor methods return that same object under different names, so
 * every alias shares state such as Async's one thread pool. Apart from that executor the helpers
 * hold no state, and none of them calls another helper.
 */
package max.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tools.Logger;
import util.AsyncTask;
import utils.StringUtil;

/**
 * The helper hub behind AppContext.util(). Each helper is one object, handed out under every
 * name the callers use.
 */
public class Utils {

    /**
     * Created eagerly when the class loads; getInstance hands out this same object every time.
     */
    static final Utils instance = new Utils();

    /**
     * One Async per Utils, so asyncTask(), thread(), timer() and the other aliases all submit to
     * the same cached pool.
     */
    final Async async = new Async();
    final Bitmaps bitmaps = new Bitmaps();
    final Codec codec = new Codec();
    final Io io = new Io();
    final Time time = new Time();
    final Urls urls = new Urls();
    final Files files = new Files();
    final Colors colors = new Colors();
    final Logger logger = new Logger();

    public static Utils getInstance() {
        return instance;
    }

    /**
     * The other five StringUtil accessors route through here, so they all return whatever
     * StringUtil.instance() gives.
     */
    public StringUtil str() {
        return StringUtil.instance();
    }

    public StringUtil string() {
        return str();
    }

    public StringUtil strings() {
        return str();
    }

    public StringUtil stringUtil() {
        return str();
    }

    public StringUtil getStringUtil() {
        return str();
    }

    public StringUtil validator() {
        return str();
    }

    public Async asyncTask() {
        return async;
    }

    public Async async() {
        return async;
    }

    public Async thread() {
        return async;
    }

    public Async threads() {
        return async;
    }

    public Async task() {
        return async;
    }

    public Async timer() {
        return async;
    }

    public Bitmaps bitmap() {
        return bitmaps;
    }

    public Bitmaps bitmaps() {
        return bitmaps;
    }

    public Bitmaps image() {
        return bitmaps;
    }

    public Bitmaps images() {
        return bitmaps;
    }

    public Codec base64() {
        return codec;
    }

    public Codec codec() {
        return codec;
    }

    public Io io() {
        return io;
    }

    public Time time() {
        return time;
    }

    public Time date() {
        return time;
    }

    public Urls getUrlUtil() {
        return urls;
    }

    public Files getFileUtil() {
        return files;
    }

    public Colors color() {
        return colors;
    }

    public Colors colorUtil() {
        return colors;
    }

    public Colors colors() {
        return colors;
    }

    public Logger log() {
        return logger;
    }

    public Logger logger() {
        return logger;
    }

    /**
     * Work on a worker thread, answers and delays on the main thread.
     */
    public static class Async {
        /**
         * A cached pool starts a thread when none is idle and reuses idle ones, so many execute
         * calls at once can run in parallel.
         */
        final ExecutorService workers = Executors.newCachedThreadPool();

        public void execute(AsyncTask.AsyncTaskWork work) {
            workers.execute(() -> {
                // run() executes on the worker thread; if it throws, that task ends there and
                // onFinish is never posted.
                Object result = work.run();
                // Posting to a handler on the main looper makes onFinish run on the UI thread,
                // only after run() has returned its result.
                new Handler(Looper.getMainLooper()).post(() -> work.onFinish(result));
            });
        }

        public void run(AsyncTask.AsyncTaskWork work) {
            execute(work);
        }

        public void delay(long millis, AsyncTask.AsyncTaskFinish finish) {
            // Does not use the pool: the callback runs on the main thread at least millis ms
            // later, and the handler is not kept, so it cannot be cancelled.
            new Handler(Looper.getMainLooper()).postDelayed(finish::onFinish, millis);
        }

        public void schedule(long millis, AsyncTask.AsyncTaskFinish finish) {
            delay(millis, finish);
        }
    }

    public static class Bitmaps {

        public Bitmap load(Context context, Uri uri) {
            // Try-with-resources closes the stream on every path; decodeStream returns null when
            // the data is not a decodable image.
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            } catch (IOException | RuntimeException e) {
                return null;
            }
        }

        public Bitmap fromUri(Context context, Uri uri) {
            return load(context, uri);
        }

        /**
         * Shrinks the longer side to maxSide px, then lowers the JPEG quality from quality in
         * steps of 10 until the data fits maxKb.
         */
        public Bitmap compress(Bitmap bitmap, int maxSide, int maxKb, double quality) {
            // Ratio is maxSide over the longer side, capped at 1 so images are never enlarged. For
            // 4000x3000 with maxSide 1000 the ratio is 0.25, giving 1000x750.
            float ratio = Math.min(1f, maxSide / (float) Math.max(bitmap.getWidth(), bitmap.getHeight()));
            Bitmap scaled = ratio < 1f ? Bitmap.createScaledBitmap(bitmap,
                    Math.round(bitmap.getWidth() * ratio), Math.round(bitmap.getHeight() * ratio), true) : bitmap;
            // The quality is truncated, not rounded: 85.9 becomes 85.
            int q = (int) quality;
            byte[] data = toBytes(scaled, Bitmap.CompressFormat.JPEG, q);
            // Each pass re-encodes the scaled bitmap 10 lower. Starting at 85 it tries 85, 75, …
            // 15, 5 and then stops; the last encoding is kept even if it is still over maxKb.
            while (data.length > maxKb * 1024 && q > 10) {
                q -= 10;
                data = toBytes(scaled, Bitmap.CompressFormat.JPEG, q);
            }
            // Returns the decoded final JPEG rather than its bytes, so the result carries the
            // compression loss but not the size.
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        }

        public Bitmap scale(Bitmap bitmap, int maxSide, int maxKb, double quality) {
            return compress(bitmap, maxSide, maxKb, quality);
        }

        public byte[] toBytes(Bitmap bitmap, Bitmap.CompressFormat format) {
            // Quality 100 is the best JPEG setting; lossless formats such as PNG ignore the value.
            return toBytes(bitmap, format, 100);
        }

        /**
         * Package-private overload used by compress to re-encode at each quality step.
         */
        byte[] toBytes(Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(format, quality, out);
            return out.toByteArray();
        }
    }

    public static class Codec {

        public String encode(byte[] data) {
            // NO_WRAP gives a single line with no newline characters in it.
            return Base64.encodeToString(data, Base64.NO_WRAP);
        }

        public String encodeBase64(byte[] data) {
            return encode(data);
        }
    }

    public static class Io {

        public byte[] readBytes(InputStream in) {
            // Try-with-resources closes the caller's stream as well, so it cannot be read again
            // afterwards.
            try (InputStream input = in) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                // Copies up to 8192 bytes per read and stops when read reports end of stream.
                for (int n; (n = input.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                return out.toByteArray();
            } catch (IOException e) {
                // Wrapped unchecked so callers need not declare IOException.
                throw new UncheckedIOException(e);
            }
        }
    }

    public static class Time {

        public long now() {
            // Wall-clock milliseconds since the epoch; currentMillis and timestamp give the same
            // value.
            return System.currentTimeMillis();
        }

        public long currentMillis() {
            return now();
        }

        public long timestamp() {
            return now();
        }

        public String format(long millis, String pattern) {
            // A new formatter on each call, using the device's default locale and time zone; an
            // invalid pattern throws IllegalArgumentException.
            return new SimpleDateFormat(pattern).format(new Date(millis));
        }
    }

    public static class Urls {

        /**
         * k=v&... with URL-encoded values; "" for a null or empty map.
         */
        public String buildQuery(Map<String, String> params) {
            StringBuilder sb = new StringBuilder();
            if (params != null) {
                // Pairs come out in the map's own iteration order.
                for (Map.Entry<String, String> e : params.entrySet()) {
                    // The '&' goes only between pairs, never before the first.
                    if (sb.length() > 0) sb.append('&');
                    // Both parts use UTF-8 form encoding, so {"q": "a b"} becomes "q=a+b";
                    // String.valueOf turns a null value into the text "null".
                    sb.append(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8)).append('=')
                            .append(URLEncoder.encode(String.valueOf(e.getValue()), StandardCharsets.UTF_8));
                }
            }
            return sb.toString();
        }
    }

    public static class Files {

        public String toPath(String uri) {
            return Uri.parse(uri).getPath();
        }
    }

    public static class Colors {

        public int parse(String color) {
            // Accepts #RRGGBB, #AARRGGBB and some colour names; anything else throws
            // IllegalArgumentException.
            return Color.parseColor(color);
        }

        public int parseColor(String color) {
            return parse(color);
        }

        public int[] toRgb(int color) {
            // Alpha is dropped: 0xFF217346 gives {33, 115, 70}.
            return new int[]{Color.red(color), Color.green(color), Color.blue(color)};
        }
    }
}
