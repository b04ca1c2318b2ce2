/*
 * Sends usage counters to the stat endpoint and ignores the replies. reportDailyOpen compares the
 * open date stored by PropertyStore with today's date, so it reports at most once per calendar
 * day.
 */
package app.feature;

import framework.Decryption;

import com.valsanor.xlsxedu.manager.base.BaseApiManager;

import max.main.AppContext;

import api.ApiPaths;

public class StatsManager extends BaseApiManager {
    public StatsManager(AppContext context) {
        super(context);
    }

    public static StatsManager create(AppContext context) {
        return new StatsManager(context);
    }

    /**
     * Fills the statPath placeholders in order with the type, the channel and the placeholder
     * value; both reply paths are empty.
     */
    public void reportStat(int type) {
        String channel = AppConfigManager.create(context).getChannel();
        String holder = AppConfigManager.create(context).getPlaceholder();
        String path = context.util().strings().format(ApiPaths.statPath, type, channel, holder);
        decryptGet(path, new Decryption.DecryptCallback() {
            @Override
            public void onError(Decryption.DecryptResult result) {

            }

            @Override
            public void onSuccess(Decryption.DecryptResult result) {

            }
        });
    }

    public void reportFirstEntry(String by, String name) {
    }

    public void reportOldUserEntry(String by, String name) {
    }

    public void reportNewUserEntry(String by, String name) {
    }

    /**
     * If the stored date equals today in "yyyy-MM-dd" form, the method returns without reporting
     * or writing anything. A different stored date reports type 2, and no stored date reports type
     * 1.
     */
    public void reportDailyOpen() {
        PropertyStore prop = PropertyStore.create(context);
        String date = prop.getOpenAppDate();
        String now = context.util().time().format(context.util().time().now(), "yyyy-MM-dd");
        if (context.util().strings().isNotEmpty(date)) {
            if (date.equals(now)) return;

            reportFirstEntry("2", "进入首页");
            reportFirstEntry("4", "老用户进入首页");
            reportStat(2);
        } else {
            reportStat(1);
            reportFirstEntry("2", "进入首页");
            reportFirstEntry("3", "新用户进入首页");
        }

        // Today's date is stored after reporting, so later calls on the same day stop at the
        // equality check.
        prop.setOpenAppDate(now);
    }

    public void reportAppStart() {
    }
}
