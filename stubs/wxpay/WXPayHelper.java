// Stand-in for wxpay.WXPayHelper (the maker's WeChat Pay wrapper; not public). Billing here never
// succeeds: there is no WeChat client, so every payment ends unpaid (onFailure).
package wxpay;

import max.main.AppContext;

public class WXPayHelper {

    public interface WXPayListener {
        void onCancel();

        void onFailure();

        void onSuccess();
    }

    private WXPayListener listener;

    public static WXPayHelper create(AppContext context) {
        return new WXPayHelper();
    }

    public void setListener(WXPayListener listener) {
        this.listener = listener;
    }

    public void pay(String order) {
        if (listener != null) listener.onFailure();
    }
}
