/*
 * Opens customer-support channels: an in-app screen, a QQ chat through an intent, or a WeChat
 * support page in the system browser. The QQ and WeChat paths need the CloudUser config from
 * AppConfigManager. When that config is absent, the WeChat path fetches it and shows a loading
 * indicator until the reply.
 */
package app.account;

import android.content.Intent;
import android.net.Uri;

import cn.sharesdk.framework.ShareSDK;

import com.valsanor.xlsxedu.app.activity.base.AnimatedActivity;
import com.valsanor.xlsxedu.app.activity.main.ServiceCustomerActivity;
import com.valsanor.xlsxedu.manager.base.ApiResult;
import com.valsanor.xlsxedu.manager.base.BaseApiManager;

import callback.ResultCallback;

import max.main.AppContext;

import model.CloudUser;

import app.feature.AppConfigManager;

public class CustomerServiceHelper extends BaseApiManager {
	
	public CustomerServiceHelper(AppContext appContext) {
		super(appContext);
	}
	
	public static CustomerServiceHelper create(AppContext appContext) {
		return new CustomerServiceHelper(appContext);
	}
	
	public void openCustomerService() {
		ServiceCustomerActivity.open();
	}
	
	/**
	 * QQ客服
	 */
	public void openQqService() {
		CloudUser config = AppConfigManager.create(appContext)
			.getConfig();
		if(config != null) {
			// The QQ number is copied to the clipboard before the launch attempt, so it can still
			// be pasted if the chat does not open.
			appContext.clipboardText(config.getQq());
			// The QQ number fills the {0} slot of the chat URI template.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appContext.util().str().format("mqqwpa://im/chat?chat_type=wpa&uin={0}", config.getQq())));
			appContext.getActivity(AnimatedActivity.class).startActivityAnimate(intent);
		} else {
			appContext.toast("无法连接到QQ，请重试！你也可以自己添加QQ客服好友，客服QQ已经自动复制");
		}
	}
	
	/**
	 * 微信客服
	 */
	public void openWechatService() {
		CloudUser config = AppConfigManager.create(appContext).getConfig();
		if(config != null) {
			openWechatChat(config);
		} else {
			appContext.openLoading();
			// 请求更新配置
			AppConfigManager.create(appContext).fetchConfig(new ResultCallback() {
				@Override
				public void onResult(ApiResult result) {
					// Loading is closed before branching, so it is dismissed on success and
					// failure alike.
					appContext.closeLoading();
					CloudUser chatConfig = null;
					if(result.isSuccess()) {
						chatConfig = config;
					} 
					openWechatChat(chatConfig);
				}
			});			
		}
	}
	
	void openWechatChat(CloudUser config) {
		AppConfigManager manager = AppConfigManager.create(appContext);
		// 判断是否安装微信
		if(!manager.isWechatInstalled()) {
			appContext.alert("检测到您没有安装微信，无法联系微信客服。");
			return;
		}
		
		ShareSDK.getDevinfo("Wechat", "AppId");
		// A null config or an empty WeChat URL falls back to a fixed support page.
		if(config == null || !appContext.util().str().isNotEmpty(config.getWechatUrl())) {
			String url = "https://work.weixin.qq.com/kfid/YOUR_KF_ID";
			manager.openUrlInSystem(url);
		} else {
			manager.openUrlInSystem(config.getWechatUrl());
		}
	}
}
