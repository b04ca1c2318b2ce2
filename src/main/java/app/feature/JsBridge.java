/*
 * Exposes methods to page JavaScript running in WebBrowserActivity. Each page signal registers an
 * EventBus listener under a fixed event name and then fires that event, so the effect on the
 * activity's pull-to-refresh layout runs through the context's event dispatch. Helper methods that
 * are not exposed write the same message into the refresh header and footer. An AppConfigManager
 * created in the constructor opens in-app links.
 */
package app.feature;

import android.webkit.JavascriptInterface;

import core.BridgeBase;
import core.EventBus;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.XRefreshViewFooter;
import com.andview.refreshview.XRefreshViewHeader;
import com.valsanor.xlsxedu.app.activity.main.WebBrowserActivity;

import java.util.ArrayList;
import java.util.Arrays;

import max.main.AppContext;

import preview.ImagePreview;

public class JsBridge extends BridgeBase {
    /**
     * Created once per bridge and used only by openUrlInApp.
     */
    AppConfigManager configManager = null;

    public JsBridge(AppContext context) {
        super(context);
        configManager = AppConfigManager.create(context);
    }

    public static JsBridge create(AppContext context) {
        return new JsBridge(context);
    }

    @JavascriptInterface
    public void back() {
        // The listener is registered before firing so the fire reaches it; when triggered, it
        // finishes the current screen.
        context.setEvent("webview_back", new EventBus.EventListener() {
            @Override
            public void onEvent(EventBus.EventData data) {
                context.finish();
            }
        });

        context.fireEvent("webview_back", true);
    }

    /**
     * Any failure while looking up the layout, the refresh view or the footer is printed and
     * swallowed, so it does not propagate back into the page's call.
     */
    void setRefreshFooterMessage(final String message) {
        try{
            WebBrowserActivity activity = context.getActivity(WebBrowserActivity.class);
            if(activity != null){
                XRefreshView refreshView = activity.getWebLayout().toView(XRefreshView.class);
                XRefreshViewFooter footer = refreshView.getFooterView(XRefreshViewFooter.class);
                footer.setMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void fireEvent(String name) {
        context.fireEvent(name);
    }

    void setRefreshHeaderMessage(final String message) {
        try{
            WebBrowserActivity activity = context.getActivity(WebBrowserActivity.class);
            if(activity != null){
                XRefreshView refreshView = activity.getWebLayout().toView(XRefreshView.class);
                XRefreshViewHeader header = refreshView.getHeaderView(XRefreshViewHeader.class);
                header.setMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The header gets the message first, then the footer; each step catches its own errors, so a
     * header failure does not stop the footer.
     */
    void setRefreshMessages(String msg) {
        setRefreshHeaderMessage(msg);
        setRefreshFooterMessage(msg);
    }

    @JavascriptInterface
    public void loadDone() {
        // When the listener runs it stops only the load-more state; the pull-refresh state is left
        // as it is.
        context.setEvent("webview_load_done", new EventBus.EventListener() {
            @Override
            public void onEvent(EventBus.EventData data) {
                WebBrowserActivity activity = context.getActivity(WebBrowserActivity.class);
                if (activity != null) {
                    activity.getWebLayout().refreshLoadMoreStop();
                }
            }
        });

        context.fireEvent("webview_load_done", true);
    }

    @JavascriptInterface
    public void loadError(String msg) {
        // Stops both load-more and refresh, then shows the page-supplied message in the header and
        // footer.
        context.setEvent("webview_load_error", new EventBus.EventListener() {
            @Override
            public void onEvent(EventBus.EventData data) {
                WebBrowserActivity activity = context.getActivity(WebBrowserActivity.class);
                if (activity != null) {
                    activity.getWebLayout().refreshLoadMoreStop();
                    activity.getWebLayout().refreshStop();

                    setRefreshMessages(msg);
                }
            }
        });

        context.fireEvent("webview_load_error", true);
    }

    @JavascriptInterface
    public void loadSuccess() {
        // Behaves the same as loadDone and stops only the load-more state.
        context.setEvent("webview_load_success", new EventBus.EventListener() {
            @Override
            public void onEvent(EventBus.EventData data) {
                WebBrowserActivity activity = context.getActivity(WebBrowserActivity.class);
                if (activity != null) {
                    activity.getWebLayout().refreshLoadMoreStop();
                }
            }
        });

        context.fireEvent("webview_load_success", true);
    }

    @JavascriptInterface
    public void openUrlInApp(String url) {
        // Opens the address in another in-app browser screen.
        configManager.openUrlInWebBrowser(url);
    }

    @JavascriptInterface
    public void showImage(String pathlist, int index) {
        // The split argument is a regular expression, so the pipe is escaped. For example,
        // "a.png|b.png" gives two images, and index picks the one shown first.
        String[] images = pathlist.split("\\|");
        ArrayList<String> imageList = new ArrayList<>();
        imageList.addAll(Arrays.asList(images));
        new ImagePreview.Builder(context.getActivity()).setImages(imageList).setIndex(index).setShowDownload(true).show();
    }
}
