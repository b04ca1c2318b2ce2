/*
 * Wraps the context's key-value properties with typed getters that supply defaults when a key is
 * absent, plus matching setters. userScopedKey appends "_" and the stored user's id to a key when
 * asked. Only the open-app date uses that user scoping; the auth result and the open time are
 * stored under fixed keys.
 */
package app.feature;

import com.valsanor.xlsxedu.manager.base.BaseApiManager;
import com.valsanor.xlsxedu.model.prop.AuthResultModel;

import max.main.AppContext;

public class PropertyStore extends BaseApiManager {
    public PropertyStore(AppContext context) {
        super(context);
    }

    /**
     * With includeUser set and a stored user whose id is 42, "APP_PROP_OPEN_APP_DATE" becomes
     * "APP_PROP_OPEN_APP_DATE_42". Without a stored user, the base key is returned unchanged.
     * getCurrentAuthResult calls back into this method with false, which returns at once, so the
     * two calls do not loop.
     */
    private String userScopedKey(String baseKey, boolean includeUser) {
        if (includeUser) {
            AuthResultModel authResult = getCurrentAuthResult();
            if (authResult != null) {
                if (authResult.getUser() != null) {
                    baseKey += "_" + authResult.getUser().getId();
                }
            }
        }

        return baseKey;
    }

    public static PropertyStore create(AppContext context) {
        return new PropertyStore(context);
    }

    /**
     * An absent property reads as false.
     */
    public boolean getBooleanProp(String propName) {
        Boolean res = context.prop(propName, Boolean.class);
        return res == null ? false : res;
    }

    public boolean isAppStoreRated() {
        Boolean rated = context.prop("APP_PROP_APP_STORE_RATING", Boolean.class);
        return rated == null ? false : rated;
    }

    public AuthResultModel getCurrentAuthResult() {
        return context.prop(userScopedKey("APP_PROP_CURRENT_AUTH_RESULT", false), AuthResultModel.class);
    }

    /**
     * Unlike the other flags, caching counts as enabled when the property has never been set.
     */
    public boolean isCacheEnabled() {
        Boolean result = context.prop("APP_PROP_ENABLE_CACHE", Boolean.class);
        return result == null ? true : result.booleanValue();
    }

    /**
     * Returns an empty string when no date is stored under the current key; StatsManager treats
     * that as a first open.
     */
    public String getOpenAppDate() {
        String prop_name = userScopedKey("APP_PROP_OPEN_APP_DATE", true);
        if (context.propExist(prop_name)) {
            return context.prop(prop_name, String.class);
        }

        return "";
    }

    /**
     * A value of 0 means no open time has been recorded yet.
     */
    public long getOpenTime() {
        Long openTime = context.prop(userScopedKey("APP_PROP_OPEN_TIME", false), Long.class);
        return openTime == null ? 0L : openTime.longValue();
    }

    public boolean hasUsedInsertImage() {
        Boolean has = context.prop("APP_PROP_HASUSE_INSERT_IMAGE", Boolean.class);
        return has == null ? false : has.booleanValue();
    }

    /**
     * Removes the property only if it exists.
     */
    public void clearAuthResult() {
        String prop_name = userScopedKey("APP_PROP_CURRENT_AUTH_RESULT", false);
        if (context.propExist(prop_name)) {
            context.propRemove(prop_name);
        }
    }

    public void setBooleanProp(String propName, boolean value) {
        context.prop(propName, value);
    }

    public void setAppStoreRated(boolean rated) {
        context.prop("APP_PROP_APP_STORE_RATING", rated);
    }

    public void setCurrentAuthResult(AuthResultModel model) {
        context.prop(userScopedKey("APP_PROP_CURRENT_AUTH_RESULT", false), model);
    }

    public void setCacheEnabled(boolean enabled) {
        context.prop("APP_PROP_ENABLE_CACHE", enabled);
    }

    public void setHasUsedInsertImage(boolean has) {
        context.prop("APP_PROP_HASUSE_INSERT_IMAGE", has);
    }

    /**
     * The date is written under the key of whoever is signed in now, so a different user later
     * reads a different key and starts with no date.
     */
    public void setOpenAppDate(String date) {
        context.prop(userScopedKey("APP_PROP_OPEN_APP_DATE", true), date);
    }

    /**
     * Writes the current time only while the stored value is still 0, so only the first call
     * records anything.
     */
    public void recordOpenTime() {
        if (getOpenTime() == 0L) {
            context.prop(userScopedKey("APP_PROP_OPEN_TIME", false),
                    context.util().time().currentMillis());
        }
    }
}
