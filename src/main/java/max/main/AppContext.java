/*
 * Wraps either a plain Context or a Fragment and gives the screens one object for HTTP, stored
 * properties, dialogs, events, inflation and device facts. With a fragment, UI work resolves the
 * context through the fragment's current activity, while properties always go through the
 * application context. request builds the full URL, runs the connection in run on an AsyncTask
 * worker and passes the text and status to the callback in onFinish. Properties are Gson JSON
 * strings in one SharedPreferences file. The loading dialog is the only mutable state, created by
 * openLoading and reused until closeLoading hides it.
 */
package max.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.valsanor.xlsxedu.app.Element;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import api.ApiPaths;
import binder.ViewBinder;
import core.EventBus;
import dialog.AlertHelper;
import framework.Decryption.DecryptCallback;
import framework.Decryption.DecryptResult;
import max.main.android.opt.BaseRecyclerAdapter;
import toolkit.RefreshManager;
import util.AsyncTask;

/**
 * The context of one host (activity, fragment or custom view), handed to every manager, adapter
 * and dialog it makes.
 */
public class AppContext {

    /**
     * Every AppContext reads and writes this same preferences file, because props() always goes
     * through the application context.
     */
    static final String PROPS = "max_props";
    static final String FORM = "application/x-www-form-urlencoded; charset=UTF-8";
    static final String JSON = "application/json; charset=UTF-8";

    final Context context;
    final Fragment fragment;
    /**
     * Created on the first openLoading call and then kept for the life of this AppContext.
     */
    Dialog loading;

    public AppContext(Context context) {
        this.context = context;
        // With no fragment, getContext returns this context as given.
        this.fragment = null;
    }

    /**
     * Made once the fragment is attached. It keeps the application, so the properties stay readable
     * for answers that come after the fragment left its activity.
     */
    public AppContext(Fragment fragment) {
        // requireContext throws if the fragment is not attached, so this constructor must run
        // after attachment.
        this.context = fragment.requireContext().getApplicationContext();
        this.fragment = fragment;
    }

    public Utils util() {
        return Utils.getInstance();
    }

    public Context getContext() {
        // A detached fragment has no activity and this returns null, so the UI helpers below need
        // the fragment attached.
        return fragment != null ? fragment.getActivity() : context;
    }

    public Activity getActivity() {
        Context c = getContext();
        // Unwraps wrapper contexts such as a themed wrapper around an activity until an Activity
        // is reached; callers need a context that is or wraps an Activity.
        while (!(c instanceof Activity) && c instanceof ContextWrapper) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return (Activity) c;
    }

    public <T> T getActivity(Class<T> type) {
        Activity activity = getActivity();
        // Returns null when the host activity is of another class.
        return type.isInstance(activity) ? type.cast(activity) : null;
    }

    public Element element(View view) {
        return new Element(this, view);
    }

    public void binder(Object source, Object target) {
        ViewBinder.bind(this, source, target);
    }

    // ---- HTTP: a relative url goes to ApiPaths.baseUrl; the callback answers on the main thread.

    public void get(String url, DecryptCallback callback) {
        request("GET", url, null, null, null, callback);
    }

    public void get(String url, Map<String, String> query, DecryptCallback callback) {
        request("GET", url, query, null, null, callback);
    }

    public void post(String url, Map<String, String> body, DecryptCallback callback) {
        post(url, null, body, callback);
    }

    public void post(String url, Map<String, String> query, Map<String, String> body, DecryptCallback callback) {
        // The body map is encoded as a query string and sent with the form content type.
        request("POST", url, query, util().getUrlUtil().buildQuery(body), FORM, callback);
    }

    public void put(String url, Map<String, String> query, Map<String, String> body, DecryptCallback callback) {
        request("PUT", url, query, util().getUrlUtil().buildQuery(body), FORM, callback);
    }

    public void postJson(String url, String json, DecryptCallback callback) {
        postJson(url, null, json, callback);
    }

    public void postJson(String url, Map<String, String> query, String json, DecryptCallback callback) {
        request("POST", url, query, json, JSON, callback);
    }

    void request(String method, String url, Map<String, String> query, String body, String type, DecryptCallback callback) {
        // The prefix test also accepts "https"; "user/info" becomes ApiPaths.baseUrl +
        // "user/info", and a full URL is kept as it is.
        String base = url.startsWith("http") ? url : ApiPaths.baseUrl + url;
        String q = util().getUrlUtil().buildQuery(query);
        // The query is joined with "&" when the URL already has one: base "a?x=1" with "y=2" gives
        // "a?x=1&y=2", and base "a" gives "a?y=2".
        String full = q.isEmpty() ? base : base + (base.contains("?") ? "&" : "?") + q;
        util().async().execute(new AsyncTask.AsyncTaskWork() {
            // Written on the worker thread in run and read in onFinish; it stays 0 when the
            // connection fails before a status arrives.
            int code;

            @Override
            public Object run() {
                try {
                    // The URL is escaped first so that spaces or non-ASCII characters do not break
                    // the connection.
                    HttpURLConnection conn = (HttpURLConnection) new URL(ascii(full)).openConnection();
                    conn.setRequestMethod(method);
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(30000);
                    // Only calls with a body write one; GET passes null, so no output stream is
                    // opened.
                    if (body != null) {
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", type);
                        try (OutputStream out = conn.getOutputStream()) {
                            out.write(body.getBytes(StandardCharsets.UTF_8));
                        }
                    }
                    code = conn.getResponseCode();
                    // Status 400 and above has its text in the error stream, which can be null,
                    // hence the empty-text case.
                    InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
                    return in == null ? "" : new String(util().io().readBytes(in), StandardCharsets.UTF_8);
                } catch (IOException | RuntimeException e) {
                    // A failed connection or read returns null, so onFailure then gets a
                    // DecryptResult whose body is null.
                    return null;
                }
            }

            @Override
            public void onFinish(Object text) {
                // Only exactly 200 counts as success: a 201 or 204 with a readable body still goes
                // to onFailure.
                if (text != null && code == 200) {
                    callback.onSuccess(new DecryptResult((String) text));
                } else {
                    callback.onFailure(new DecryptResult((String) text));
                }
            }
        });
    }

    /**
     * Non-ASCII characters, spaces and the others a URL may not carry percent-encoded as UTF-8
     * (as Android's connection sends them); an existing %XX stays as it is.
     */
    static String ascii(String url) {
        StringBuilder sb = new StringBuilder();
        // Works on UTF-8 bytes so that each byte of a multi-byte character is escaped on its own:
        // "é" becomes "%C3%A9" and "a b" becomes "a%20b".
        for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
            // Masking turns Java's signed bytes into 0 to 255, so the comparisons below see bytes
            // 0x80 and above as high values.
            int c = b & 0xff;
            // Escapes control bytes and space (up to 0x20), DEL and every byte above it, and the
            // listed punctuation; "%" is not in the list.
            if (c <= 0x20 || c >= 0x7f || "\"<>\\^`{|}".indexOf(c) >= 0) {
                sb.append(String.format("%%%02X", c));
            } else {
                sb.append((char) c);
            }
        }
        return sb.toString();
    }

    // ---- properties: every value is kept as JSON in SharedPreferences.

    SharedPreferences props() {
        // Going through the application context gives the same file whether the host is an
        // activity, a fragment or a view.
        return context.getApplicationContext().getSharedPreferences(PROPS, Context.MODE_PRIVATE);
    }

    public <T> T prop(String key, Class<T> type) {
        String json = props().getString(key, null);
        // A missing key gives null; a present value is parsed by Gson into the requested type.
        return json == null ? null : AppRuntime.getInstance().json().fromJson(json, type);
    }

    public void prop(String key, Object value) {
        // Values are stored as JSON, so prop("n", 3) stores "3" and the string "a" is stored with
        // its quotes; apply writes the file in the background.
        props().edit().putString(key, AppRuntime.getInstance().json().toJson(value)).apply();
    }

    public boolean propExist(String key) {
        // Checks only the key, so a key holding the JSON text "null" still counts as present.
        return props().contains(key);
    }

    public void propRemove(String key) {
        props().edit().remove(key).apply();
    }

    // ---- messages and dialogs

    void ui(Runnable run) {
        // On the main thread the work runs at once; otherwise it is posted to the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            run.run();
        } else {
            new Handler(Looper.getMainLooper()).post(run);
        }
    }

    public void toast(String message) {
        // Passing through ui lets callers on worker threads show a toast.
        ui(() -> Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show());
    }

    public void alert(String message) {
        alert(message, null);
    }

    public void alert(String message, AlertHelper.ClickListener onOk) {
        // Not passed through ui, so it must be called on the main thread; the dialog cannot be
        // cancelled, so the button is the only way out.
        new AlertDialog.Builder(getContext()).setMessage(message).setCancelable(false)
                .setPositiveButton("确定", (d, w) -> click(onOk)).show();
    }

    public void confirm(String message, AlertHelper.ClickListener onOk, AlertHelper.ClickListener onCancel) {
        // Fills in the default title and button texts used by the longer form below.
        confirm("提示", message, "确定", "取消", onOk, onCancel);
    }

    public void confirm(String title, String message, String okText, String cancelText,
                        AlertHelper.ClickListener onOk, AlertHelper.ClickListener onCancel) {
        new AlertDialog.Builder(getContext()).setTitle(title).setMessage(message).setCancelable(false)
                .setPositiveButton(okText, (d, w) -> click(onOk))
                .setNegativeButton(cancelText, (d, w) -> click(onCancel)).show();
    }

    /**
     * A null listener makes the button only close the dialog.
     */
    void click(AlertHelper.ClickListener listener) {
        if (listener != null) {
            listener.onClick();
        }
    }

    /**
     * One busy indicator per host; opening it again while it shows does nothing.
     */
    public void openLoading() {
        if (loading == null) {
            loading = new Dialog(getContext());
            loading.setContentView(new ProgressBar(getContext()));
            loading.setCancelable(false);
            // A transparent window background leaves only the spinner visible.
            loading.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Skips showing when the activity is finishing, because showing a dialog on a finishing
        // activity can throw.
        if (!loading.isShowing() && !getActivity().isFinishing()) {
            loading.show();
        }
    }

    public void closeLoading() {
        // Does nothing if openLoading was never called or the dialog is already hidden.
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }

    // ---- events

    public void setEvent(String name, EventBus.EventListener listener) {
        // EventBus is process-wide, so this replaces a listener another host set under the same
        // name.
        EventBus.set(name, listener);
    }

    public void fireEvent(String name) {
        fireEvent(name, false);
    }

    /**
     * The listener runs on the main thread: at once when fired there, else (or when async is
     * true) from the main looper.
     */
    public void fireEvent(String name, boolean async) {
        // Fires with null data, so EventData.getData returns null for any type.
        Runnable fire = () -> EventBus.fire(name, null);
        if (async) {
            // With async true the listener always runs later, even when fired from the main
            // thread, after the current work is done.
            new Handler(Looper.getMainLooper()).post(fire);
        } else {
            ui(fire);
        }
    }

    // ---- views, fragments and screens

    public void inputShow(FragmentEvent element) {
        // The view takes focus first, because the soft keyboard is shown for a focused view.
        element.toView().requestFocus();
        inputMethod().showSoftInput(element.toView(), InputMethodManager.SHOW_IMPLICIT);
    }

    public void inputHide(FragmentEvent element) {
        inputMethod().hideSoftInputFromWindow(element.toView().getWindowToken(), 0);
    }

    InputMethodManager inputMethod() {
        return (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public FragmentEvent layoutInflateResId(int layout) {
        // With no parent the root's layout_* attributes are not applied, and the view is left
        // unattached.
        return element(LayoutInflater.from(getContext()).inflate(layout, null));
    }

    public FragmentEvent layoutInflateResId(int layout, ViewGroup parent) {
        return layoutInflateResId(layout, parent, true);
    }

    /**
     * The element is the inflated view, also when it is attached to parent.
     */
    public FragmentEvent layoutInflateResId(int layout, ViewGroup parent, boolean attach) {
        // Inflating against parent applies its layout params; attaching by hand keeps the returned
        // view as the inflated one rather than parent.
        View view = LayoutInflater.from(getContext()).inflate(layout, parent, false);
        if (attach) {
            // parent must not be null when attach is true, which is the default in the
            // two-argument form.
            parent.addView(view);
        }
        return element(view);
    }

    public void replaceFragment(int containerId, Fragment fragment) {
        // A fragment host uses its child manager; otherwise the activity must be a
        // FragmentActivity for this cast.
        FragmentManager manager = this.fragment != null ? this.fragment.getChildFragmentManager()
                : ((FragmentActivity) getActivity()).getSupportFragmentManager();
        manager.beginTransaction().replace(containerId, fragment).commit();
    }

    public <A extends BaseRecyclerAdapter> RefreshManager<A> createRefreshManager(Class<A> adapterClass, FragmentEvent recycler,
                                                                                  int pageSize, RefreshManager.RefreshListener listener, View footer) {
        try {
            // The adapter class must have a public constructor taking an AppContext; reflection
            // failures are rethrown as IllegalStateException.
            A adapter = adapterClass.getConstructor(AppContext.class).newInstance(this);
            return new RefreshManager<>(adapter, recycler, pageSize, listener, footer);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public void startActivity(Class<? extends Activity> activity, int animateType) {
        getActivity().startActivity(new Intent(getContext(), activity));
        // The transition is applied right after starting or finishing, where Android takes it
        // from; any non-zero type gives the same fade.
        transition(animateType);
    }

    public void finishActivity(int animateType) {
        getActivity().finish();
        transition(animateType);
    }

    public void finish() {
        getActivity().finish();
    }

    void transition(int animateType) {
        if (animateType != 0) {
            getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    public void requestPermission(String[] permissions, int requestCode) {
        getActivity().requestPermissions(permissions, requestCode);
    }

    public TypedArray obtainStyledAttr(AttributeSet attrs, int[] styleable) {
        // Null attrs give a null array; otherwise the caller owns the TypedArray and recycles it.
        return attrs == null ? null : getContext().obtainStyledAttributes(attrs, styleable);
    }

    // ---- device and app facts

    public int px(float dp) {
        // Adding 0.5 before truncating rounds to nearest: 10 dp at density 2.75 is 27.5 + 0.5 =
        // 28.0, so 28 px.
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    public int statusHeight() {
        int id = getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the platform has no such dimension.
        return id > 0 ? getContext().getResources().getDimensionPixelSize(id) : 0;
    }

    public Rect displaySize() {
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        return new Rect(0, 0, metrics.widthPixels, metrics.heightPixels);
    }

    public String stringResId(int id) {
        return getContext().getString(id);
    }

    public int dimenResId(int id) {
        return getContext().getResources().getDimensionPixelSize(id);
    }

    public String dirCache() {
        return getContext().getCacheDir().getAbsolutePath();
    }

    public String dirSDCard() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public String packageName() {
        return getContext().getPackageName();
    }

    public String appVersion() {
        try {
            return getContext().getPackageManager().getPackageInfo(packageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed, so this exception is only rethrown and
            // not expected.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The application meta-data value as text, "" when there is none.
     */
    public String metaDataApplication(String key) {
        try {
            ApplicationInfo info = getContext().getPackageManager()
                    .getApplicationInfo(packageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(key);
            // Any meta-data type is turned into text, so an integer 5 reads as "5".
            return value == null ? "" : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The asset as UTF-8 text, "" when it cannot be read.
     */
    public String assetsFile(String name) {
        try {
            return new String(util().io().readBytes(getContext().getAssets().open(name)), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // An unreadable asset and an empty one both give "", so callers cannot tell them
            // apart.
            return "";
        }
    }

    public void clipboardText(String text) {
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip has no label, only the plain text.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
    }
}
