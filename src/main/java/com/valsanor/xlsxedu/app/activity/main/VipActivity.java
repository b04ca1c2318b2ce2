package com.valsanor.xlsxedu.app.activity.main;

/**
 * The VIP page is PurchaseVipActivity; this opens it from the current screen.
 */
public class VipActivity extends PurchaseVipActivity {

    public static void open() {
        open(curr_max);
    }
}
