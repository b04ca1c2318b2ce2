/*
 * Wires two service rows to CustomerServiceHelper and a submit button to FeedbackManager.
 * Submitting shows the loading view, sends the text box contents, then thanks the user and closes
 * on success, or toasts the server message on failure.
 */
package com.valsanor.xlsxedu.app.activity.main;

import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.Element;
import com.valsanor.xlsxedu.app.activity.base.BaseActivity;

import app.account.CustomerServiceHelper;
import app.account.FeedbackManager;

/**
 * 使用反馈: QQ and WeChat customer service, and a feedback form (an empty message is refused by
 * FeedbackManager before any request).
 */
public class ServiceCustomerActivity extends BaseActivity {

    Element rl_action_qq, rl_action_wechat, et_feedback, btn_submit;

    public static void open() {
        BaseActivity.open(ServiceCustomerActivity.class);
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_service_customer;
    }

    @Override
    protected void onInit() {
        showNavBar("使用反馈", true);

        rl_action_qq.click((e) -> CustomerServiceHelper.create(appContext).openQqService());
        rl_action_wechat.click((e) -> CustomerServiceHelper.create(appContext).openWechatService());

        // The loading view is opened before the request, and both branches of the callback close
        // it.
        btn_submit.click((e) -> {
            openLoading();
            // The text is read when the button is tapped, not when the activity starts.
            FeedbackManager.create(appContext).submitFeedback(et_feedback.text(), (result) -> {
                closeLoading();
                if (result.isSuccess()) {
                    appContext.toast("感谢您的反馈");
                    // The activity closes only on success; after a failure the typed text stays so
                    // the user can retry.
                    finish();
                } else {
                    appContext.toast(result.getMessage());
                }
            });
        });
    }
}
