/*
 * Gathers app-wide helpers on top of the API base class: runtime permission requests, channel and
 * installed-app checks, a cached server config fetch, decryption of bundled assets, update-state
 * classification, feedback submission and opening policy pages. The fetched config lives in a
 * static field shared by every instance. Its first successful fetch also rewrites
 * RuntimeConfig.host and ApiPaths.baseUrl, and later fetches answer from the cache until
 * refreshConfig(true) empties it. Permission replies come back through a listener that is
 * installed on the PermissionActivity before the request is made and matched on request code 100.
 * Pages open either through a system VIEW intent or in WebBrowserActivity, which receives the
 * address in the "STRING_EXTRA_URL" extra.
 */
package app.feature;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import app.account.UserManager;

import framework.Decryption;

import cn.sharesdk.framework.ShareSDK;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.valsanor.xlsxedu.app.activity.main.WebBrowserActivity;
import com.valsanor.xlsxedu.manager.base.ApiResult;
import com.valsanor.xlsxedu.manager.base.BaseApiManager;

import callback.ResultCallback;

import runtime.RuntimeConfig;

import response.ResponseParser;

import max.main.AppContext;
import max.main.AppRuntime;
import max.main.android.activity.PermissionActivity;

import model.CloudUser;

import api.ApiPaths;

import feedback.FeedbackType;

import dialog.AlertHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppConfigManager extends BaseApiManager {
    /**
     * Shared by all instances. It stays null until a fetch succeeds or after refreshConfig(true)
     * clears it, and only the success path of fetchConfig fills it.
     */
    private static CloudUser cachedConfig = null;

    public AppConfigManager(AppContext context) {
        super(context);
    }

    public static AppConfigManager create(AppContext context) {
        return new AppConfigManager(context);
    }

    /**
     * The listener is installed before the request so the reply to code 100 can find it. Below API
     * level M there are no runtime permissions, so success is reported at once and no dialog
     * appears.
     */
    public void requestPermissions(String[] permissions, ResultCallback callback) {
        context.getActivity(PermissionActivity.class).setActivityRequestPermissionsResult(
                new PermissionActivity.PermissionResultListener() {
                    @Override
                    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                        // Replies with any other request code are ignored and the callback is not
                        // called.
                        if (requestCode == 100) {
                            if (grantResults != null && grantResults.length > 0) {
                                // Only the first grant result decides the outcome. For example, if
                                // two permissions are requested and only the first is granted, the
                                // result is still success.
                                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                                    callback.onResult(ApiResult.success());
                                } else {
                                    callback.onResult(ApiResult.errorMessage("被拒绝"));
                                }
                            } else {
                                callback.onResult(ApiResult.errorMessage("未知操作"));
                            }
                        }
                    }
                });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            context.requestPermission(permissions, 100);
        } else {
            callback.onResult(ApiResult.success());
        }
    }

    public void setPrivacyAgreed(boolean agreed) {

    }

    /**
     * The manifest meta-data value is dereferenced, so it must be present. If it still holds the
     * literal "{APPSTORE_CHANNEL}" text, a fixed default channel name is used instead. Every
     * result gets the "XLSX_" prefix, so a value of "huawei" becomes "XLSX_huawei".
     */
    public String getChannel() {
        String res = context.metaDataApplication("APPSTORE_CHANNEL");
        return "XLSX_" + (res.equals("{APPSTORE_CHANNEL}") ? "小米" : res);
    }

    /**
     * Asks the package manager to resolve a VIEW intent for the scheme URI. The result is true
     * only when some installed activity can handle that scheme.
     */
    public boolean isAlipayInstalled() {
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent alipayIntent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = alipayIntent.resolveActivity(context.getContext().getPackageManager());
        return componentName != null;
    }

    /**
     * Builds the API with the app id that ShareSDK holds for this platform. A supported-API level
     * above zero is taken as installed.
     */
    public boolean isWechatInstalled() {
        String id = ShareSDK.getDevinfo("Wechat", "AppId");
        IWXAPI api = WXAPIFactory.createWXAPI(context.getContext(), id);
        return api.getWXAppSupportAPI() > 0;
    }

    /**
     * Prepends the server root, taken from the "xlsxedu.server" system property or the built-in
     * default. When args are given, placeholders such as {0} are then filled in, so
     * buildUrl("a?v={0}", "1.2") gives root + "a?v=1.2". Without args the text is returned
     * unformatted and any braces stay literal.
     */
    public String buildUrl(String url, Object... args) {
        url = System.getProperty("xlsxedu.server", "http://203.0.113.10:8002/") + url;
        if (args != null && args.length > 0) {
            return context.util().strings().format(url, args);
        } else return url;
    }

    /**
     * A non-null cache is returned immediately with no request. Otherwise the app version and
     * channel are sent to the config endpoint and the decrypted reply is parsed. The callback
     * always runs once, on either the error path or the success path.
     */
    public void fetchConfig(ResultCallback callback) {
        CloudUser config = cachedConfig;
        if (config == null) {
            String channel = getChannel();
            String version = context.appVersion();

            // A fresh instance is created only to build the URL. The version goes into {0} and the
            // channel into {1}.
            String url = create(context).buildUrl("main/app/get_config?app=1&version={0}&channel={1}", version, channel);

            decryptGet(url, new Decryption.DecryptCallback() {
                @Override
                public void onError(Decryption.DecryptResult result) {
                    callBackError(callback);
                }

                @Override
                public void onSuccess(Decryption.DecryptResult result) {
                    ResponseParser parser = ResponseParser.parse(context, result.getBody());
                    if (parser.isSuccess()) {
                        // A success reply that carries no data still leaves a default CloudUser in
                        // the cache, so later calls do not fetch again.
                        cachedConfig = parser.getDataAs(CloudUser.class);
                        if (cachedConfig == null) {
                            cachedConfig = new CloudUser(context);
                        }

                        // The global host is overridden only by a non-empty value; an empty host
                        // leaves the previous one in place.
                        if (context.util().strings().isNotEmpty(cachedConfig.getHost())) {
                            RuntimeConfig.host = cachedConfig.getHost();
                        }

                        if (context.util().strings().isNotEmpty(cachedConfig.getApiPrefix())) {
                            // The base URL is rebuilt from the server root plus the returned
                            // prefix, so every later reader of ApiPaths.baseUrl sees the new
                            // prefix.
                            ApiPaths.baseUrl = ApiPaths.getServerRoot() + cachedConfig.getApiPrefix();
                        }

                        callBackSuccessResult(callback, cachedConfig);
                    } else {
                        // On a parser failure the cache stays null, so the next fetchConfig call
                        // tries the network again.
                        callBackError(callback, parser.error());
                    }
                }
            });
        } else {
            callBackSuccessResult(callback, config);
        }
    }

    /**
     * With clear false this behaves exactly like fetchConfig and may answer from the cache.
     */
    public void refreshConfig(boolean clear, ResultCallback callback) {
        if (clear) {
            cachedConfig = null;
        }

        fetchConfig(callback);
    }

    /**
     * Returns null until a fetch has succeeded, and again after a cleared refresh.
     */
    public CloudUser getConfig() {
        return cachedConfig;
    }

    /**
     * Reads the "detail.data" asset and decrypts it with the runtime crypto helper. Any exception
     * is printed and turned into an empty string, so callers cannot tell a failure from empty
     * content.
     */
    public String readDetailAsset() {
        String data = context.assetsFile("detail.data");

        try {
            AppRuntime app = AppRuntime.getInstance();
            String result = app.crypto().decrypt(data, "YOUR_ASSET_KEY");
            return result;
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }

    /**
     * Does the same as readDetailAsset for "loading.data", with the same empty-string result on
     * any exception.
     */
    public String readLoadingAsset() {
        String data = context.assetsFile("loading.data");

        try {
            AppRuntime app = AppRuntime.getInstance();
            String result = app.crypto().decrypt(data, "YOUR_ASSET_KEY");
            return result;
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }

    public String getPlaceholder() {
        return null;
    }

    /**
     * If isOlderThan holds for the current version against the latest version, the result is 2
     * when it also holds against the minimum version and 1 otherwise. Null data, or no match
     * against the latest version, gives 0.
     */
    public int checkUpdateState(CloudUser data) {
        if (data != null) {
            String minVersion = data.getMinVersion();
            String newVersion = data.getLatestVersion();
            String nowVersion = context.appVersion();
            if (data.isOlderThan(nowVersion, newVersion)) {
                if (data.isOlderThan(nowVersion, minVersion)) {
                    return 2;
                } else {
                    return 1;
                }
            }
        }
        return 0;
    }

    /**
     * Asks for consent first, and only the positive button scans the installed packages. The
     * callback runs once, on the first package that matches either name; if none matches, a toast
     * is shown instead. If the package list is too short, a retry dialog is offered when a
     * callback exists, and a plain alert is shown otherwise.
     */
    public void checkQqInstalled(Runnable callback) {
        context.confirm("为了判断QQ是否安装，需要读取应用的安装列表，是否继续？",
                new AlertHelper.ClickListener() {
                    @Override
                    public void onClick() {
                        PackageManager packageManager = context.getContext().getPackageManager();
                        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
                        // a list of two or fewer packages means the installed-apps permission was not granted
                        if (packageInfos != null && packageInfos.size() > 2) {
                            boolean exist = false;
                            for (int i = 0; i < packageInfos.size(); i++) {
                                String packageName = packageInfos.get(i).packageName;
                                // The comparison ignores case, and either of the two package names
                                // counts as a match.
                                if (packageName.equalsIgnoreCase("com.tencent.qqlite") || packageName.equalsIgnoreCase("com.tencent.mobileqq")) {
                                    if (callback != null) {
                                        callback.run();
                                    }

                                    exist = true;
                                    break;
                                }
                            }

                            if (!exist) {
                                context.toast("抱歉，您没有安装QQ应用");
                            }
                        } else {
                            if (callback != null) {
                                context.confirm("提示：", "您需要允许读取已安装列表权限，您可在设置 > 应用 > 搜索本应用 > 其他权限 > 选择允许读取已安装应用列表", "重试", "取消", new AlertHelper.ClickListener() {
                                    @Override
                                    public void onClick() {
                                        // Retrying re-enters the method, so the consent dialog is
                                        // shown again before the next scan.
                                        checkQqInstalled(callback);
                                    }
                                }, new AlertHelper.ClickListener() {
                                    @Override
                                    public void onClick() {

                                    }
                                });
                            } else {
                                context.alert("您需要允许读取已安装列表权限，您可在设置 > 应用 > 搜索本应用 > 其他权限 > 选择允许读取已安装应用列表");
                            }
                        }
                    }
                },
                new AlertHelper.ClickListener() {
                    @Override
                    public void onClick() {
                    }
                });
    }

    /**
     * Passes no callback, so the caller never learns whether the submission succeeded.
     */
    public void submitFeedback(FeedbackType type, String device, String message) {
        submitFeedbackWithCallback(type, device, message, null);
    }

    /**
     * The "uid" field is sent only when a user is signed in, and "app" is always "1". The feedback
     * kind is sent as its rank converted to a string, for example rank 3 becomes "3". The reply
     * body is not parsed; only success or error is reported.
     */
    public void submitFeedbackWithCallback(FeedbackType type, String device, String message, ResultCallback callback) {
        Map<String, String> params = new HashMap<>();
        UserManager account = UserManager.create(context);
        if (account.isAuth()) {
            params.put("uid", account.getUser().getId());
        }
        params.put("app", "1");
        params.put("name", device);
        params.put("description", message);
        params.put("type", "" + type.getRank());

        decryptPost(ApiPaths.feedbackPath, params, new Decryption.DecryptCallback() {
            @Override
            public void onError(Decryption.DecryptResult result) {
                callBackError(callback);
            }

            @Override
            public void onSuccess(Decryption.DecryptResult result) {
                callBackSuccess(callback);
            }
        });
    }

    /**
     * Both branches open the same page; the in-app branch also appends the disablePull and loading
     * query flags.
     */
    public void openPrivacyPolicy(boolean system_browser) {
        if (system_browser)
            openUrlInSystem("https://www.app-portal.example/portal/page/privacyby?by=xlsx&v=104");
        else
            openUrlInWebBrowser("https://www.app-portal.example/portal/page/privacyby?by=xlsx&v=104" + "&disablePull=1&loading=1");
    }

    public void showPrivacyPolicy() {
        openPrivacyPolicy(false);
    }

    public void openCollectionList() {
        openUrlInWebBrowser("https://www.app-portal.example/portal/page/collectionlist?type=2&v=104" + "&disablePull=1&loading=1");
    }

    /**
     * A null or empty address is ignored. Otherwise the address starts from the current activity
     * as a VIEW intent.
     */
    public void openUrlInSystem(String url) {
        if (context.util().strings().isNotEmpty(url)) {
            Intent intent = new Intent();
            intent.setData(Uri.parse(url));
            intent.setAction(Intent.ACTION_VIEW);
            context.getActivity().startActivity(intent);
        }
    }

    /**
     * The address is passed to WebBrowserActivity as given, with no empty check.
     */
    public void openUrlInWebBrowser(String url) {
        Intent intent = new Intent(context.getContext(), WebBrowserActivity.class);
        intent.putExtra("STRING_EXTRA_URL", url);
        context.getActivity().startActivity(intent);
    }

    /**
     * Works like openPrivacyPolicy but for the user-agreement page, with the same extra flags on
     * the in-app branch.
     */
    public void openUserPrivacy(boolean system_browser) {
        if (system_browser)
            openUrlInSystem("http://www.app-portal.example/portal/page/privacyby?by=xlsx_user&v=104");
        else
            openUrlInWebBrowser("http://www.app-portal.example/portal/page/privacyby?by=xlsx_user&v=104" + "&disablePull=1&loading=1");
    }

    /**
     * Always opens in the in-app browser.
     */
    public void openVipPrivacy() {
        openUrlInWebBrowser("https://www.app-portal.example/portal/page/privacyby?by=xlsx_vip&v=104" + "&disablePull=1&loading=1");
    }

    public void showUserPrivacy() {
        openUserPrivacy(false);
    }

    /**
     * Same as openCollectionList except that it uses type=1 instead of type=2.
     */
    public void openOtherCollectionList() {
        openUrlInWebBrowser("https://www.app-portal.example/portal/page/collectionlist?type=1&v=104" + "&disablePull=1&loading=1");
    }
}
