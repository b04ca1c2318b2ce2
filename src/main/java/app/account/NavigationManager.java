/*
 * Loads navigation item lists by numeric id and acts on a tapped item. fetchNavigation delivers a
 * cached list right away when the cache parses. It then always requests the encrypted endpoint,
 * saves a good reply to the cache and delivers again, so one call can produce two results. The
 * public fetch methods fix the id at 6, 20 or 25, and fetchNavByTitle searches list 25. openTarget
 * reads an item's url string and picks a screen, a link, or nothing.
 */
package app.account;

import com.valsanor.xlsxedu.app.activity.main.ArticleDetailActivity;
import com.valsanor.xlsxedu.app.activity.main.CoinChangeActivity;
import com.valsanor.xlsxedu.app.activity.main.CoinTaskActivity;
import com.valsanor.xlsxedu.app.activity.main.LessonPlayHistoryActivity;
import com.valsanor.xlsxedu.app.activity.main.LessonPlayerActivity;
import com.valsanor.xlsxedu.app.activity.main.ResourceActivity;
import com.valsanor.xlsxedu.app.activity.main.ServiceCustomerActivity;
import com.valsanor.xlsxedu.manager.base.ApiResult;
import com.valsanor.xlsxedu.manager.base.BaseApiManager;

import app.feature.AppConfigManager;
import callback.ResultCallback;
import api.ApiPaths;
import framework.Decryption;
import max.main.AppContext;
import model.SliderItemModel;
import response.ResponseParser;

import java.util.List;

public class NavigationManager extends BaseApiManager {

    public NavigationManager(AppContext app) {
        super(app);
    }

    public static NavigationManager create(AppContext app) {
        return new NavigationManager(app);
    }

    /**
     * Returns the first item whose title equals key exactly. Returns null for a null or empty
     * list, or when nothing matches.
     */
    private SliderItemModel findByTitle(List<SliderItemModel> navs, String key) {
        if (navs != null && navs.size() > 0) {
            for (SliderItemModel navModel : navs) {
                if (navModel.getTitle().equals(key)) {
                    return navModel;
                }
            }
        }
        return null;
    }

    void deliverList(List<SliderItemModel> navs, ResultCallback callback) {
        this.callBackSuccessResult(callback, navs);
    }

    void fetchNavigation(int id, final ResultCallback callback) {
        final String url = max.util().string().format(ApiPaths.NAVIGATION, id);
        // The cache is read synchronously before the request. On a miss the parser is not
        // successful, so nothing is delivered until the network replies.
        ResponseParser parser = ResponseParser.fromCache(max, url);
        if (parser.isSuccess()) {
            deliverList(parser.getList(SliderItemModel.class), callback);
        }
        this.decryptGet(url, new Decryption.DecryptCallback() {
            @Override
            public void onFailure(Decryption.DecryptResult decryptResult) {
                callBackError(callback);
            }

            @Override
            public void onSuccess(Decryption.DecryptResult decryptResult) {
                ResponseParser parser = ResponseParser.parse(max, decryptResult.getResult());
                if (parser.isSuccess()) {
                    // Only successful replies are cached, so a failed fetch leaves the earlier
                    // cached list in place for the next call.
                    parser.saveCache(url);
                    deliverList(parser.getList(SliderItemModel.class), callback);
                } else {
                    callBackError(callback, parser.getMessage());
                }
            }
        });
    }

    public void fetchHomeNav(final ResultCallback callback) {
        fetchNavigation(6, callback);
    }

    public void fetchDiscoverNav(ResultCallback callback) {
        fetchNavigation(20, callback);
    }

    public void fetchLessonNav(ResultCallback callback) {
        fetchNavigation(25, callback);
    }

    /**
     * fetchNavigation may answer twice, so this callback may also run twice. For example, it may
     * succeed first with the cached item and then report an error if the fresh list no longer has
     * the title.
     */
    public void fetchNavByTitle(final String title, final ResultCallback callback) {
        this.fetchNavigation(25, new ResultCallback() {
            @Override
            public void onResult(ApiResult apiResultModel) {
                boolean hasNav = false;
                if (apiResultModel.isSuccess()) {
                    List<SliderItemModel> navList = apiResultModel.getDataAs(List.class);
                    SliderItemModel navItem = findByTitle(navList, title);
                    if (navItem != null) {
                        callBackSuccessResult(callback, navItem);
                        hasNav = true;
                    }
                }
                if (!hasNav) {
                    callBackError(callback);
                }
            }
        });
    }

    /**
     * Handled url forms: "post_ID", "file_ID" and "lesson_ID" open the article, resource and
     * lesson player screens. "connect_service" and "history" open fixed screens. "vip" and "task"
     * require login first. Any other non-empty url opens as a link.
     */
    public void openTarget(SliderItemModel item) {
        // "lessonlist" is matched by equality before the "lesson" prefix test below, so it never
        // reaches the lesson player branch.
        if (item.getUrl().equals("lessonlist")) {
            // the lesson list has no target to open here
        } else {
            if (item.getUrl().indexOf("post") == 0) {
                // Only the second piece is used: "post_42" gives "42", and "post_42_x" still gives
                // "42". A url with no underscore splits into one piece and opens nothing.
                String[] urlParts = item.getUrl().split("_");
                if (urlParts.length >= 2) {
                    ArticleDetailActivity.open(urlParts[1]);
                }
            } else if (item.getUrl().indexOf("file") == 0) {
                String[] urlParts = item.getUrl().split("_");
                if (urlParts.length >= 2) {
                    ResourceActivity.open(urlParts[1]);
                }
            } else if (item.getUrl().indexOf("lesson") == 0) {
                String[] urlParts = item.getUrl().split("_");
                if (urlParts.length >= 2) {
                    LessonPlayerActivity.open(urlParts[1]);
                }
            } else if (item.getUrl().equals("connect_service")) {
                ServiceCustomerActivity.open();
            } else if (item.getUrl().equals("history")) {
                LessonPlayHistoryActivity.open();
            } else if (item.getUrl().equals("vip")) {
                if (UserManager.create(max).requireLogin()) {
                    CoinChangeActivity.open();
                }
            } else if (item.getUrl().equals("task")) {
                if (UserManager.create(max).requireLogin()) {
                    CoinTaskActivity.open();
                }
            } else {
                if (max.util().string().isNotEmpty(item.getUrl())) {
                    // A leading "B" marks a link to expand and open in the system. For example,
                    // "Bpage" sends "page" to expandUrl. Other urls go to openUrlInWebBrowser
                    // unchanged.
                    if (item.getUrl().indexOf("B") == 0) {
                        String link = item.getUrl().substring(1, item.getUrl().length());
                        String url = ProfileManager.create(max).expandUrl(link);
                        AppConfigManager.create(max).openUrlInSystem(url);
                    } else {
                        AppConfigManager.create(max).openUrlInWebBrowser(item.getUrl());
                    }
                }
            }
        }
    }

}
