package core;

import max.main.AppContext;

/**
 * Base of the JavaScript bridges given to a WebView: holds the page's context.
 */
public class BridgeBase {

    protected AppContext context;

    public BridgeBase(AppContext context) {
        this.context = context;
    }
}
