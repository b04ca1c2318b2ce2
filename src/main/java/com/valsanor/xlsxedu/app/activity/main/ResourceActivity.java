/*
 * Loads one resource by the string id from its intent. Once the request succeeds, it fills in the
 * title and description and wires the download button to open the resource URL. A failed load
 * toasts the message and finishes the activity.
 */
package com.valsanor.xlsxedu.app.activity.main;

import android.content.Intent;

import app.account.ResourceDetailManager;
import app.feature.AppConfigManager;

import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.Element;
import com.valsanor.xlsxedu.app.activity.base.BaseActivity;
import com.valsanor.xlsxedu.model.response.unmix.ResourceModel;

/**
 * A downloadable resource ("秘籍"); the download opens its file in the system browser.
 */
public class ResourceActivity extends BaseActivity {

    /**
     * The id is stored under the "id" extra, which onInit reads back.
     */
    public static void open(String id) {
        Intent it = new Intent(curr_max.getContext(), ResourceActivity.class);
        it.putExtra("id", id);
        curr_max.getActivity(BaseActivity.class).startActivityAnimate(it);
    }

    Element tv_title, tv_description, btn_download;

    @Override
    protected int onLayout() {
        return R.layout.activity_resource;
    }

    @Override
    protected void onInit() {
        showNavBar("秘籍", true);
        openLoading();
        // The id is read straight from the intent. The second argument is passed as false.
        ResourceDetailManager.create(appContext).fetchResource(getIntent().getStringExtra("id"), false, result -> {
            closeLoading();
            if (!result.isSuccess()) {
                appContext.toast(result.getMessage());
                finish();
                return;
            }
            ResourceModel resourceModel = result.getDataAs(ResourceModel.class);
            tv_title.text(resourceModel.getTitle());
            tv_description.text(resourceModel.getDescription());
            // The click handler is set only after a successful load, so the button has no handler
            // from this code until then. The lambda captures the loaded model, and tapping it
            // gives the model's URL to openUrlInSystem.
            btn_download.click(v -> AppConfigManager.create(appContext).openUrlInSystem(resourceModel.getUrl()));
        });
    }
}
