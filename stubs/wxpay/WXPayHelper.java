// Stand-in for wxpay.WXPayHelper (the maker's WeChat Pay wrapper; not public). Billing here never
// succeeds: there is no WeChat client, so every payment ends unpaid (onFailure). As the payment
// leaves the app, the page's loading is closed before the answer.
package wxpay;

import max.main.AppContext;

public class WXPayHelper {

    public interface WXPayListener {
        void onCancel();

        void onFailure();

        void onSuccess();
    }

    private final AppContext context;
    private WXPayListener listener;

    private WXPayHelper(AppContext context) {
        this.context = context;
    }

    public static WXPayHelper create(AppContext context) {
        return new WXPayHelper(context);
    }

    public void setListener(WXPayListener listener) {
        this.listener = listener;
    }

    public void pay(String order) {
        context.closeLoading();
        if (listener != null) listener.onFailure();
    }
}
