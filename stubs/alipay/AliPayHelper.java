// Stand-in for alipay.AliPayHelper (the maker's Alipay wrapper; not public). Billing here never
// succeeds: there is no Alipay client, so every payment ends unpaid (status 0, failure).
package alipay;

import max.main.AppContext;

public class AliPayHelper {

    public interface AliPayListener {
        /** status: 1 paid, 0 failed, -1 cancelled. */
        void onFinish(int status, AliPayResult result);
    }

    public AliPayHelper(AppContext context) {
    }

    /** The order goes nowhere: there is no Alipay client to hand it to. */
    public void setOrderInfo(String orderInfo) {
    }

    public void pay(AliPayListener listener) {
        listener.onFinish(0, new AliPayResult());
    }
}
